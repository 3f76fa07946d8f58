/*
 * Grid position plus a marked flag; equality compares only x and y, and the copy constructor
 * treats a null source as position (0, 0).
 */
package game.snake;

public final class Cell {
    int   x;
    int   y;
    
    boolean marked = false;

    public Cell(int x, int y) {
        this.x = x;
        this.y = y;
    }

    
    public Cell( Cell src ) {
    	if( src != null ) {
    		this.x = src.x;
            this.y = src.y;
    	} else {
    		this.x = 0;
            this.y = 0;
    	}
    }

    
    public final void setPosition( int x, int y ) {
    	this.x = x;
        this.y = y;
    }

    
   
    // Simple equality test
    public final boolean equals(Object obj) {
    	// The argument is cast to Cell before any check, so only Cell arguments can be compared.
    	Cell c = (Cell) obj;
    	
   
        if( c.x == this.x && c.y == this.y ) {
            return true;
        }
       

        return false;
    }
}
