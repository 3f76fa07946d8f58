/*
 * Animates one settled puyo sliding down a column to a target grid cell. row and col are the
 * target cell. y is the current pixel offset from the board top and starts at the source row times
 * cellSize. Each advance call steps by a speed that the static field shares across every instance.
 */
package puyo;

public final class FallingPuyo {
    private int row;
    private int col;
    private int color;
    private int y;
    private static int speed = 3;

    public FallingPuyo(final int r, final int c, final int y, final int x, final int col) {
        this.row = r;
        this.col = c;
        this.color = col;
        this.y = y * com.garlevel.gamebook.GameResources.cellSize;
    }

    public static void setSpeed(final int s) {
        FallingPuyo.speed = s;
    }

    public final int getColor() {
        return this.color;
    }

    public final int getCol() {
        return this.col;
    }

    public final int getRow() {
        return this.row;
    }

    // Moves the puyo down; returns false once it has reached its target row.
    public final boolean advance() {
        // With cellSize 16, a start row of 2 (y 32), target row 5 and speed 3, y climbs 35, 38 and
        // on to 77. The next step would reach 80, so the call returns false and y is left at 77.
        if (this.y + this.speed >= this.row * com.garlevel.gamebook.GameResources.cellSize) {
            return false;
        }
        this.y += this.speed;
        return true;
    }

    public final int getY() {
        return this.y;
    }
    
}
