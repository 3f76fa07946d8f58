/*
 * Runs a grid-based snake game. The constructor sizes and centers the grid from sprite dimensions,
 * update() starts or restarts a round, and handleKey, onEnter and checkCollisions advance and
 * judge the snake. Body and food are held in grid cells while obstacles are held in pixels, and
 * rectsOverlap compares the two after cells are converted to pixels. A key press queues a step
 * through pendingMove, which the next key press in play carries out; onEnter moves and checks
 * directly. State 10 is game over, and the label and title strings then steer onChoice between
 * Home and Replay.
 */
package game.snake;

import app.font.BitmapFont;
import app.menu.GameTimer;
import app.menu.MenuList;
import app.menu.MenuListener;
import app.menu.Screen;
import app.menu.SignalListener;
import app.menu.SoundManager;

import com.garlevel.gamebook.GameCanvas;
import com.garlevel.gamebook.GameResources;
import com.garlevel.util.MathUtil;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Screen implements
        MenuListener, SignalListener 
{
	private GameTimer timer = GameTimer.getInstance();
	
	/**
	 * Grid size in cells, static and so shared by every instance; set by the constructor.
	 */
	private static   int             columns;
    private static   int             rows;

    private boolean      running = true;

    /**
     * Snake segments in grid cells, head at index 0 and tail at the end.
     */
    private Vector body = new Vector();
    // 0 = up, 1 = down, 2 = left, 3 = right
    private static   int             direction;
    /**
     * Only written, as a temporary, by the food loop in paintContent; checkCollisions uses its own
     * local head.
     */
    private Cell               head;
    
    /**
     * Rises by 5 per food eaten; level increments whenever score lands on a multiple of 20.
     */
    private static int score = 0;
    private static int level = 0;
    
    /**
     * Set by handleKey and cleared by moveSnake, so a queued step is applied on the next key press
     * in play.
     */
    private boolean pendingMove = false;
    /**
     * Position the last segment left on the latest step; eating food appends a copy of it.
     */
    private Cell               tail;
    private Vector food = new Vector();
    /**
     * Number of obstacles update() adds per round; difficulty 0, 1 or 2 sets it to that number,
     * any other difficulty keeps the previous value.
     */
    private static int foodCount=5;
    private BitmapFont  smallFont =  GameResources.smallFont;
    private MenuList    menu;
    /**
     * True while the resume menu is shown; keys and taps then go to the menu instead of the game.
     */
    private boolean overlay = false;
    /**
     * Obstacle boxes stored as pixel positions, not grid cells.
     */
    private Vector 		obstacles = new Vector();
    
    
	public GameScreen(BitmapFont font, String textTop, String textLeft, String textRight ) {
		super( font, textTop, textLeft, textRight );
        setListener( this );

        showPopup(	"1.Drag/Press Up to move up\n\n2.Drag/Press Down to move down\n\n3.Drag/Press Left to move left\n\n4.Drag/Press Right to move right");
        setPopupShown(true);
       
        // Every grid cell is one snake-head image wide and tall.
        GameResources.gapX = GameResources.snakeHeadSprite.getImage().getWidth();
        GameResources.gapY = GameResources.snakeHeadSprite.getImage().getHeight();
       
        GameResources.screenOffsetX = 2;
        GameResources.screenOffsetY = GameResources.smallFont.getLineHeight() + 2;
        
        // Now figure out how many columns and rows can fit
        columns = ( ( getScreenWidth() - ( GameResources.screenOffsetX << 1 ) ) / GameResources.gapX );
        
        // Integer division drops partial cells, e.g. width 240, offset 2, gap 10 gives (240-4)/10
        // = 23 columns and a 230-pixel grid.
        final int gameWidth = columns * GameResources.gapX;
        
        // Height left after the top offset and getButtonY() is divided into whole rows.
        rows = ( ( getScreenHeight() - ( GameResources.screenOffsetY + getButtonY() ) ) / GameResources.gapY );
       
        
        final int gameHeight = rows * GameResources.gapY;
        
        rows = gameHeight / GameResources.gapY;
        columns = gameWidth / GameResources.gapX;

        // Center the game area
        GameResources.screenOffsetX = ( getScreenWidth() - gameWidth ) >> 1;
        // Leftover pixels are split evenly, e.g. (240-230)>>1 = 5 on each side.
        GameResources.screenOffsetY = ( getScreenHeight() - gameHeight ) >> 1;

        menu = new MenuList( font, GameResources.resumeMenuItems );
        menu.setListener(this);
    }

    
	
	
    protected final void paintContent(Graphics g)
    {
    	// Frame uses the GameResources screen size inset by the offset on both sides.
    	g.setColor( 0, 82, 121 );
    	g.drawRect( GameResources.screenOffsetX, GameResources.screenOffsetY,
	        GameResources.screenWidth - ( GameResources.screenOffsetX << 1 ),
	        GameResources.screenHeight - ( GameResources.screenOffsetY << 1 ) );

        switch( state ) {
	        case 0:
	        	paused = true;
	        	drawBoard( g );
	        	int fx = GameResources.screenOffsetX +  ( GameResources.gapX >> 1 );
	        	int fy =  GameResources.screenOffsetY + ( GameResources.gapY >> 1 );
	        	for( int i=0 ; i<food.size() ; i++ ) {
	                // Food cells are grid positions, scaled by gap and offset by half a cell for
	                // the centered anchor.
	                head = (Cell)food.elementAt(i);
	                g.drawImage(GameResources.ballSprite.getImage(), fx + head.x * GameResources.gapX,
	                            fy + head.y * GameResources.gapY , Graphics.HCENTER | Graphics.VCENTER );
	        	}
	        	drawObstacles( g );
	        	if( overlay ) {
	        		// Overlay is two character rows tall per resume item, starts at one sixth of
	        		// the width and spans four sixths, so it is centered; e.g. width 240 gives x
	        		// 40 and width 160. The shift binds after the subtraction, so y is
	        		// (screenHeight - height) halved.
	        		font = GameResources.largeFont;
	        		GameCanvas.popupFrame.paint( g, GameResources.screenWidth / 6,
		                    GameResources.screenHeight - ( font.getCharHeight( 'A' ) * ( GameResources.resumeMenuItems.length << 1 ) ) >> 1,
		                    GameResources.screenWidth / 6 << 2, font.getCharHeight( 'A' ) * ( GameResources.resumeMenuItems.length << 1 ) );

							menu.paint( g, GameResources.screenWidth / 6,
							GameResources.screenHeight - ( font.getCharHeight
							( 'A' ) * ( GameResources.resumeMenuItems.length << 1 ) ) >> 1,
							GameResources.screenWidth / 6 << 2, 
							font.getCharHeight( 'A' ) * ( GameResources.resumeMenuItems.length << 1 ) );
	        	}
	        	break;


	        case 10:
	        	running = false;
	            drawBoard( g );
	            drawObstacles( g );

	            // Game-over frame is centered, four sixths wide and one large line plus four small
	            // lines tall.
	            GameCanvas.popupFrame.paint( g, GameResources.screenWidth / 2 -
	                    ( ( GameResources.screenWidth / 6 << 2 ) / 2 ),
	                    GameResources.screenHeight / 2 -
	                    ( ( font.getLineHeight() + 
	                            ( smallFont.getLineHeight() << 2 ) ) / 2 ),
	                    GameResources.screenWidth / 6 << 2,
	                    font.getLineHeight() + ( smallFont.getLineHeight() << 2 ) );
	            font.setColor( 1 );
	            // Horizontal centering assumes nine characters of the width of 'a', the length of
	            // "Game Over".
	            font.drawString( g, "Game Over", ( ( GameResources.screenWidth / 2 ) -
	                             ( font.getCharAdvance('a') * 9 / 2) ),
	                             ( ( GameResources.screenHeight / 2 ) -
	            		          ( smallFont.getCharHeight( 'a' ) / 2 ) ) -
	            		          ( font.getCharHeight('a') + ( smallFont.getCharHeight('a') / 2 )), Graphics.TOP | Graphics.LEFT );

	            font.setColor( 0 );
	            smallFont.drawString( g, "Score " + score, ( ( GameResources.screenWidth / 2 ) -
	                              ( smallFont.getCharAdvance('a') * 9 / 2) ),
	                              ( ( GameResources.screenHeight / 2 ) - ( smallFont.getCharHeight('a') / 2 ) ), Graphics.TOP | Graphics.LEFT );
	            if( !running ) {
	                // Elapsed time is drawn one small line below the score.
	                smallFont.drawString( g, "Time " + timer.getTimeText(),
	                        ( ( GameResources.screenWidth / 2 ) - ( smallFont.getStringWidth( "Time:00:00:00" ) / 2 ) ),
	                        ( ( GameResources.screenHeight / 2 ) - ( smallFont.getCharHeight('a') / 2 ) ) 
	                        + smallFont.getCharHeight('a') + (font.getCharHeight('a')/2 ), Graphics.TOP | Graphics.LEFT );
	            }
	            break;
	            case 4:
	    	            return;
	    	        default:
	    	        	break;
            }
    }
	
	    private void drawBoard(Graphics g)
	    {
	        // Info row sits one small line plus 2 pixels above the grid.
	        int infoY = GameResources.screenOffsetY - smallFont.getLineHeight() - 2;
	        int offX =  GameResources.screenOffsetX + ( GameResources.gapX >> 1 );
	        int offY =  GameResources.screenOffsetY + ( GameResources.gapY >> 1 );
	        // Leaves room at the right edge for a time text as wide as "00:00:00".
	        int minX = getScreenWidth() - GameResources.screenOffsetX -
            smallFont.getStringWidth( "00:00:00" );
            smallFont.drawString( g, "Score "  + score,  GameResources.screenOffsetX + smallFont.getCharAdvance('a'), infoY, Graphics.TOP | Graphics.LEFT );
	        // The timer only ticks here while running with no popup; otherwise its last text is
	        // shown.
	        if( running && !isPopupShown()) {
	        	smallFont.drawString( g, "" + timer.tickAndGetTime(),
	                minX -  smallFont.getCharAdvance('a'), infoY, Graphics.TOP | Graphics.LEFT );
	        } else {
	        	smallFont.drawString( g, "" + timer.getTimeText(),
	                minX - smallFont.getCharAdvance('a'), infoY, Graphics.TOP | Graphics.LEFT );
	        }
	       
	        for( int i=0 ; i<body.size() ; i++ )
	        {
	            Cell c = (Cell)body.elementAt(i);

	            // Index 0 gets the head sprite, the last index the tail sprite, and marked middle
	            // segments the big body sprite.
	            if( i == 0 ) {
	                // Draw the head
	            	g.drawImage( GameResources.snakeHeadSprite.getImage(), offX + c.x * GameResources.gapX, 
	            			offY + c.y * GameResources.gapY, Graphics.HCENTER | Graphics.VCENTER );
	            } else if( i == ( body.size() - 1 ) ) {
	                // Draw the tail
	            	g.drawImage( GameResources.snakeTailSprite.getImage(), offX + c.x * GameResources.gapX, 
	            			offY + c.y * GameResources.gapY, Graphics.HCENTER | Graphics.VCENTER );
	            } else if( c.marked ) {
	                // Draw the body
	            	g.drawImage( GameResources.snakeBigBodySprite.getImage(),  offX + c.x * GameResources.gapX,
	            			offY + c.y * GameResources.gapY, Graphics.HCENTER | Graphics.VCENTER );
	            } else {
	                // Draw the body
	            	g.drawImage( GameResources.snakeBodySprite.getImage(),  offX + c.x * GameResources.gapX,
	            			offY + c.y * GameResources.gapY, Graphics.HCENTER | Graphics.VCENTER );
	            }
	        }
	    }
	    
	    private void drawObstacles( Graphics g ) {
		    	int offX =  ( GameResources.screenOffsetX + ( GameResources.gapX >> 1 ) );
				int offY =  ( GameResources.screenOffsetY + ( GameResources.gapY >> 1 ) );
			
				for( int i=0;i<obstacles.size();i++ ) {
					Cell cell =(Cell) obstacles.elementAt( i );
					// Pixel positions are added to the offsets without scaling by gap, and drawn
					// from the top-left corner.
					g.drawImage( GameResources.boxSprite.getImage(),  (offX + cell.x),
			            			( offY + cell.y ), Graphics.LEFT | Graphics.TOP );
				}       
	    }

	
	    private void moveSnake()
	    {
	        // Created once and then reused, so each step overwrites its position.
	        if( tail == null ) {
	            tail = new Cell( 0, 0 );
	        }
	        
	        Cell headBeforeSnakeTail = (Cell)body.elementAt(body.size() - 1);
	        // Remember the position of the last segment.
	        tail.setPosition(headBeforeSnakeTail.x, headBeforeSnakeTail.y);
	        
            // Move the Snake body.
	        for( int i = body.size() - 1 ; i > 0; i-- ) {
	        	Cell ahead = (Cell)body.elementAt(i - 1);
	        	Cell segment =(Cell)body.elementAt(i);
	        	
	        	segment.x = ahead.x;
	        	segment.y = ahead.y;
	        	segment.marked = ahead.marked;
	        }

	        if( body.size() > 0 ) {
	            // Move the head

	        	Cell c = (Cell)body.elementAt(0);

	        	// Directions: 0 up, 1 down, 2 left, 3 right; y grows downward.
	        	switch( direction ) {
	                case 0:
	                	c.setPosition(c.x, c.y - 1);
	                	break;
	                case 1:
	                	c.setPosition(c.x, c.y + 1);
	                	break;
	                case 2:
	                	c.setPosition(c.x - 1, c.y);
	                	break;
	                case 3:
	                	c.setPosition(c.x + 1, c.y);
	                	break;
	        	}

	        	// Edges wrap: with 23 columns, x 22 moving right becomes 23 and wraps to 0, and x
	        	// -1 wraps to 22.
	        	if( c.x >= columns ) {
	                c.setPosition(0, c.y);
	            }
	        	if( c.x < 0 ) {
	                c.setPosition(columns - 1, c.y);
	            }
	        	if( c.y >= rows ) {
	                c.setPosition(c.x, 0);
	            }
	        	if( c.y < 0 ) {
	                c.setPosition(c.x, rows - 1);
	            }
	        }

	        pendingMove = false;
	    }
	    
	    public final void setState( int s ) {
	    	state = s;
	        
	        // State 10 is game over: label "Home" and title "Replay" are what onChoice tests next.
	        if( state == 10 ) {
	        	SoundManager.getInstance().play( 11 );
		        paused = false;
		        label = "Home";
		        title = "Replay";
	            running = false;
		     } else {
	            paused = true;

		     }
	    }

	    public final void update() {
	    	
	    	// Starts or restarts a round; the timer restarts every time.
	    	timer.reset();
	        
	    	running = true;
	    	if( GameCanvas.difficulty == 0 ) {
	            foodCount = 0;
	      	}
	      	if( GameCanvas.difficulty == 1 ) {
	            foodCount = 1;
	      	}
	      	if( GameCanvas.difficulty == 2 ) {
	      		foodCount = 2;
	      	}
	      	title = "";
	        body.removeAllElements();
	        overlay = false;
	        // Fresh snake of four cells in row 1, head at x 4 down to x 1, facing right.
	        for( int i = 0 ; i < 4 ; i++ ) {
	        	body.addElement(new Cell( 0 + ( 4 - i), 1));
	        }
	        direction = 3;
	       
	        // Only after game over are score, obstacles and food cleared; otherwise existing
	        // obstacles and food stay and new obstacles are added to them.
	        if( state == 10 ) {
	        	paused = false;
	        	label = "Home";
	            score = 0;
	            obstacles.removeAllElements();
	            food.removeAllElements();
	        } 
			
	        setState(0);
	        int x;
		    int y;
	      	x = 0;
	     	 y = 0;
		       
		    // Obstacles get random pixel positions kept inside the area by one box size plus the
		    // offsets.
		    for( int i=0 ; i < foodCount ; i++ ) {
		    	x = MathUtil.randomBetween( ( GameResources.screenOffsetX + GameResources.boxSprite.getImage().getWidth()), (GameResources.screenWidth- (  GameResources.boxSprite.getImage().getWidth() + ( GameResources.screenOffsetX << 1 ) ) ));
		    	
		    	y =( MathUtil.randomBetween(GameResources.screenOffsetY +  GameResources.boxSprite.getImage().getHeight(), GameResources.screenHeight - ( GameResources.screenOffsetY << 1  ) - GameResources.boxSprite.getImage().getHeight() ));
		    	obstacles.addElement(new Cell( x, y ) );
		    }
	        placeFood();
	        label = "Pause";
	        paused = true;
	    }
	    
	    /**
	     * Called with an obstacle box as the first rectangle and a cell's pixel square as the
	     * second.
	     */
	    private static boolean rectsOverlap(
	            int x1, int y1, int w1, int h1,
	            int x2, int y2, int w2, int h2) {
	        // true if a corner of the second rectangle lies inside the first
	        if (MathUtil.inRect(x1, y1, w1, h1, x2, y2)) 
	            return true;
	        if (MathUtil.inRect(x1, y1, w1, h1, x2 + w2, y2)) 
	            return true;
	        if (MathUtil.inRect(x1, y1, w1, h1, x2, y2 + h2))
	            return true;
	        if (MathUtil.inRect(x1, y1, w1, h1, x2 + w2, y2 + h2)) 
	            return true;
	        
	        return false;
	    }
	    
	    private void placeFood()
	    {
	    	int x = 0;
	        int y = 0;
	        int delta = 0;
	        // Places foodSize + 1 items, since the loop runs while i <= foodSize.
	        int foodSize = MathUtil.randomBetween(1, 3);
	        for( int i=0 ; i <= foodSize ; i++ )
	        {
	        	delta = 0;
	                
	        	// Row and column 0 are never drawn as food positions.
	        	x = MathUtil.randomBetween( 1, columns - 1 );
	            y = MathUtil.randomBetween( 1, rows - 1 );
	        
	            for(int j = 0; j < obstacles.size(); j++) {
	            	Cell c = (Cell)obstacles.elementAt(j);
	            	
	            	// The candidate cell becomes a pixel square centered on the cell, with gapY
	            	// used for both sides.
	            	if( delta == 0 && rectsOverlap(c.x, c.y, GameResources.boxSprite.getImage().getWidth() ,GameResources.boxSprite.getImage().getHeight(),x * GameResources.gapX - ( GameResources.gapX >> 1 ), 
	                        y  * GameResources.gapY - ( GameResources.gapY >> 1 ), GameResources.gapY, GameResources.gapY ) ) {
	                    delta = 1;
	                    break;
	                 }
	            }

	            if( delta == 0 ) {
	              
	                food.addElement( new Cell( x, y ) );
	            } else {
	                // A rejected cell does not count; the loop retries the same index with new
	                // random values.
	                i--;
	            }
	        }
	    }
	   
	    private void checkCollisions()
	    {
	        Cell head =(Cell)body.elementAt(0);
	        
	        // Nothing is judged while the screen size is still zero.
	        if( GameResources.screenWidth == 0 || GameResources.screenHeight == 0 )
	            return;

	        if( body.size() > 0 )
	        {
	            // Find collisions with food
	            for( int i=0 ; i<food.size() ; i++ )
	            {
	                // Cell.equals compares coordinates, so eating means the head sits exactly on a
	                // food cell.
	                if (head.equals(food.elementAt(i)))
	                {
	                	SoundManager.getInstance().play( 1 );
	                    // Growth reuses the spot the last segment just vacated in moveSnake, so
	                    // the new tail sits behind the old one.
	                    body.addElement(new Cell( tail ) );
	                    food.removeElement((Cell)food.elementAt(i));
	                    // Stepping back keeps the element that shifted into the removed slot from
	                    // being skipped.
	                    i--;
	                    score += 5;
	                    // E.g. the fourth food brings score to 20, then the eighth to 40, each
	                    // raising level by one.
	                    if((score%20)==0)
	                    	level++;
	                    
	                    // Marks the segment behind the head; moveSnake then moves the mark down
	                    // the body one step at a time.
	                    Cell cell =(Cell)body.elementAt(1);
	                    cell.marked = true;
	                    
	                    // Food is refilled only once every item has been eaten.
	                    if( food.isEmpty() ) {
	                        placeFood();
	                    }
	                    
	                }
	             }
	       

	            // Find collisions with the snake itself
	            for (int i = 1; i < body.size()-1; i++)
	            {
	                // Indices 1 to size-2 skip the head itself and the last segment.
	                if (head.equals(body.elementAt(i)))
	                {
	                    setState(10);
	                    break;
	                }
	            }
	            
	            for(int i = 0; i < obstacles.size(); i++) {
	            	Cell cell = (Cell)obstacles.elementAt(i);
	            	
	            	// The head cell is converted to a pixel square and tested against each
	            	// obstacle box; any overlap ends the game.
	            	if( rectsOverlap(cell.x, cell.y, GameResources.boxSprite.getImage().getWidth(),
	            			GameResources.boxSprite.getImage().getHeight(), head.x * GameResources.gapX - ( GameResources.gapX >> 1),
	            			head.y * GameResources.gapY - ( GameResources.gapY >> 1 ), GameResources.gapY, GameResources.gapY) ) {
	            		 setState(10);
	            		 return;
	            	 }
	             }
	        }
	    }

	   
	    // *****************Event functions**********************
	    
	    
	    protected final void handleKey( int keyCode ) {
	    	// While the resume menu is open, keys only drive the menu.
	    	if( overlay ) {
	    		menu.onKey( keyCode );
	    		return;
	    	}
	    	if( state == 0 ) {
	    		 // Applies the step queued by the previous key press before reading the new key.
	    		 if( pendingMove && !isPopupShown()) {
	    	            moveSnake();
	    	        }

	        // A key that would reverse straight into the body is ignored, e.g. UP while moving
	        // down.
	        switch( keyCode ) {
	            case Canvas.UP:
		                if( direction != 1 ) {
	                    direction = 0;
	                }
	                break;
	                
	            case Canvas.DOWN:
		                if( direction != 0 ) {
	                    direction = 1;
	                }
	                break;
	                
	            case Canvas.LEFT:
		                if( direction != 3 ) {
	                    direction = 2;
	                }
		                break;
	                
	            case Canvas.RIGHT:
		                if( direction != 2 ) {
	                    direction = 3;
	                }
		                break;
	        }

	        // Queues a step for later and checks the current head position now.
	        pendingMove = true;
	        checkCollisions();
	    }
	}
	
	
    public final void pointerMoved( int x, int y ) {
    }

	
	public final boolean pointerPressed(int x, int y) {
		// Taps the base screen handles are not passed on.
		if( super.pointerPressed( x, y ) ) {
			return false;
		}
		// Taps reach the menu only while the overlay is open and no popup is showing.
		if( !overlay || isPopupShown() ) {
			return false;
		}
		menu.onPointerPressed( x, y );
		// Reads the menu's static selection after the tap; index 2 resets the score.
		if( MenuList.selectedIndex == 2) {
			score = 0;
		}
		
		return true;
	}
	 
	
	  public final void onChoice( int selected )
	    {
	    	// Choice 1 means going Home after game over and pausing during play.
	    	if( selected == 1 ) {
	    		
	    		if(MathUtil.equalsIgnoreCase( label, "Home") ) {
	    			score = 0;
	                GameCanvas.setState( 3 );
	    		} else { 
	    			// Pause opens the overlay only in play with no popup; running stops either
	    			// way, which freezes the timer in drawBoard.
	    			if(!isPopupShown()) {
	    				if(state == 0){
	    					overlay = true;
	    				}
	    			}
	    			running = false;
	    		}
	    	}
	    	if( selected == 0 ) {
	    		// Title is "Replay" only after game over, since update() clears it.
	    		if(MathUtil.equalsIgnoreCase( title, "Replay" ) ) {
	    			update();
	    			label = "Pause";
	    			paused = true;
		     }
	    	}
	    } 
    
 
    public final void onItemTap( int index ) {
    }

    
/**
 * Leaving the screen stops the round and, unless a popup is up, opens the resume menu.
 */
public final void onHide() {
if( !isPopupShown() ) {
	overlay = true;
}
running = false;
    }

  
    /**
     * Resumes only when neither a popup nor the overlay is showing.
     */
    public final void onEnter() {
    	if ( !isPopupShown() && !overlay) {
    		running = true;
    	}
	// Advances the snake one step and judges the new position.
	if( state == 0 && !overlay && !isPopupShown()) {
    	 moveSnake();
         checkCollisions();
	}      
    }

	
    public final void onAction( int actionID ) {
    }
	
    /**
     * Signals 0 and 1 resume, 2 stops and shows the popup, 3 switches GameCanvas to state 3.
     */
    public final void onSignal( int signalID ) {
        switch( signalID )
        {
	        case 0:
                 running = true;
                 break;
	        case 1:
	        	this.running = true;
	        	break;
	        case 2:
	        	this.running = false;
	        	setPopupShown(true);
	        	paused = false;
	        	break;
	        case 3:
	        	GameCanvas.setState( 3 );
	        	paused = true;
	        	break;
        }
        // Every signal, including unlisted IDs, closes the overlay and leaves paused false.
        overlay = false;
        paused = false;
    }
}
