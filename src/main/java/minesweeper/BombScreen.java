/*
 * Runs a minesweeper board on a MIDP canvas. update lays random bombs and counts each cell's bomb
 * neighbours, paintContent draws the board and the overlay for the current game state, and the
 * key, softkey and pointer handlers change cell marks and call openCell and checkWin. Each IntPair
 * cell holds its neighbour count (or -1 for a bomb) as its first value, and its mark as its
 * second: 0 flagged, 1 question, 2 closed, 3 opened, 4 bomb shown after a loss, 5 wrong flag, 6
 * the bomb that was hit. Input acts only while gameState is 0; a loss sets 1 and a win sets 2.
 */
package minesweeper;

import app.font.BitmapFont;
import app.font.SpriteSheet;
import app.font.GlyphTable;
import app.menu.GameTimer;
import app.menu.MenuList;
import app.menu.MenuListener;
import app.menu.Screen;
import app.menu.SignalListener;
import app.menu.SoundManager;

import com.garlevel.gamebook.GameCanvas;
import com.garlevel.gamebook.GameResources;
import com.garlevel.util.MathUtil;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Registers itself both as the screen's listener and as the pause menu's listener, so the same
 * callbacks serve both.
 */
public final class BombScreen extends Screen implements MenuListener, SignalListener
{
	private GameTimer	timer;
	private int			boardWidth;
	private int			boardHeight;
	/**
	 * Used only to measure the "Time 00:00:00" template when centring the time in the end dialogs.
	 */
	private BitmapFont	timeFont;
	/**
	 * Starts as the constructor font. drawBoard switches it to smallFont for the time and then
	 * leaves it as largeFont, so after the first board paint every later use draws in largeFont.
	 */
	private BitmapFont	activeFont;
	/**
	 * While true, drawBoard shows the stored time text instead of making the ticking timer call,
	 * so the clock stands still.
	 */
	private boolean pauseRequested;
	/**
	 * 0 playing, 1 lost, 2 won; paintContent also has branches for 3 to 6.
	 */
	private int gameState;

	/**
	 * Taken from the closed-cell sprite's width when the class loads, so cells are square and
	 * GameResources.bSprite must be loaded before this class is initialised.
	 */
	private static final int	cellSize	= GameResources.bSprite.getImage().getWidth();
	private int					rowCount;
	private int					columnCount;

	/**
	 * Cells are stored row-major: index = row * columnCount + col.
	 */
	private int					cellCount;
	private int					boardTop;
	private int					boardLeft;
	private int					totalBombs;
	/**
	 * Row-major index of the cell that the keys, the Flag softkey and the button popup act on.
	 */
	private int					cursorIndex;
	/**
	 * Counts bombs not yet flagged: it starts at totalBombs, drops when a bomb is flagged and
	 * rises when a flag leaves a bomb. checkWin needs it at 0. It is static, so it is shared
	 * across instances and reset by update.
	 */
	private static int					flagCount;
	/**
	 * Starts at totalBombs, goes down one per flag placed and up one per flag removed.
	 */
	private static int					remainingBombs;
	/**
	 * Percentage of cells that get bombs; it stays 0 until update maps a known difficulty.
	 */
	private int					difficultyPercent	= 0;

	// marks cycled through by the Flag key
	private static final byte[]	cellStates			= { 0, 1, 2 };

	/**
	 * While true, keys and pointer presses go to pauseMenu, and the cursor and button popup are
	 * not drawn.
	 */
	private boolean				pauseMenuShown;
	private SpriteSheet cursorSheet;
	/**
	 * Chooses the last argument of the cursor glyph draw. onEnter clears it while the pause menu
	 * is up; arrow keys, update and onSignal set it again.
	 */
	private boolean				cursorHighlighted;
	/**
	 * True while the four-button popup is open for the cursor cell. Tapping a flagged, question or
	 * closed cell sets it; hitting a button, the Flag softkey or pausing clears it.
	 */
	private boolean				cellSelected;
	private IntPair[]				cells;
	private int					pointerX;
	private int					pointerY;
	private GlyphTable				cursorSprite;
	/**
	 * Top-left x and y of each of the four popup buttons as last painted; pointerPressed hit-tests
	 * against these, so a press is matched to the previous paint's layout.
	 */
	private int[][]				buttonBounds;
	private MenuList			pauseMenu;

	public BombScreen( BitmapFont font, String header, String setting, String help )
	{
		super( font, header, setting, help );
		this.timer = GameTimer.getInstance();
		this.timeFont = GameResources.smallFont;
		this.cursorHighlighted = true;
		this.cellSelected = false;
		// One slot each for open, flag, question and eraser, in that order.
		this.buttonBounds = new int[4][2];
		setListener( this );

		showPopup( "Select cell to open Bomb.\n\n" + "Press Flag to mark a Bomb.\n" );
		// The help popup is up on entry. While it shows, the timer does not tick and the cursor
		// and button popup are hidden.
		setPopupShown( true );

		this.activeFont = font;
		// Two cell rows are left free above and below the board, and at least 20 pixels across.
		// Example: a 240x320 screen with 20-pixel cells gives 320/20-2 = 14 rows, 220/20 = 11
		// columns and 154 cells.
		this.rowCount = GameResources.screenHeight / cellSize - 2;
		this.columnCount = ( GameResources.screenWidth - 20 ) / cellSize;
		this.cellCount = rowCount * columnCount;
		 
		// Centres the board; with the example, boardTop = (320-280)/2 = 20 and boardLeft =
		// (240-220)/2 = 10.
		boardTop = ( GameResources.screenHeight - rowCount * cellSize ) / 2;
		boardLeft = ( GameResources.screenWidth - columnCount * cellSize ) / 2;

		this.boardHeight = rowCount * cellSize;
		this.boardWidth = columnCount * cellSize;

		this.pauseRequested = false;

		this.cursorSheet = new SpriteSheet();
		cursorSheet.load( SpriteSheet.openResource( "/feedback.GT" ), true );
		this.cursorIndex = 0;
		// The entries stay null until update fills them, so update must run before any paint or
		// input reaches the board.
		this.cells = new IntPair[cellCount];
		this.cursorSprite = new GlyphTable( cursorSheet );
		this.pauseMenu = new MenuList( font, GameResources.wonMenuItems );
		pauseMenu.setListener( this );
	}

	/**
	 * Starts a new round. It resets the timer, counters and softkey labels, rebuilds every cell,
	 * places the bombs and fills in the neighbour counts.
	 */
	public final void update()
	{
		this.timer.reset();
		this.pauseRequested = false;
		this.cursorHighlighted = true;

		// Any difficulty other than 0, 1 or 2 keeps the previous percentage.
		if ( GameCanvas.difficulty == 0 )
		{
			this.difficultyPercent = 9;
		}
		else if ( GameCanvas.difficulty == 1 )
		{
			this.difficultyPercent = 11;
		}
		else if ( GameCanvas.difficulty == 2 )
		{
			this.difficultyPercent = 18;
		}

		// Integer division drops the fraction: 154 cells at 11% gives 1694/100 = 16 bombs.
		totalBombs = rowCount * columnCount * difficultyPercent / 100;

		this.cursorIndex = 0;
		// onChoice compares these inherited softkey texts, so they also act as round state.
		this.title = "Flag";
		this.label = "Pause";
		this.paused = true;
		this.pauseMenuShown = false;

		for ( int index = 0; index < this.cellCount; index++ )
		{
			// Every cell starts with count 0 and mark 2 (closed). Fresh objects keep marks from
			// the last round from carrying over.
			this.cells[index] = new IntPair( 0, 2 );
		}

		remainingBombs = flagCount = totalBombs;

		// When the random cell already holds a bomb, index is stepped back so the loop still
		// places exactly totalBombs distinct bombs. At no more than 18% of cells, free cells
		// always remain.
		for ( int index = 0; index < totalBombs; ++index )
		{
			int random = MathUtil.randomInt( cellCount );

			if ( cells[random].getFirst() == -1 )
			{
				index--;
				continue;
			}

			cells[random].setFirst( -1 );
		}

		for ( int index = 0; index < cellCount; index++ )
		{
			if ( cells[index].getFirst() == -1 )
				continue;

			{
				IntPair cell = cells[index];
				int count = 0;

				int col = index % columnCount;
				int row = index / columnCount;

				for ( int dx = -1; dx <= 1; ++dx )
				{
					for ( int dy = -1; dy <= 1; ++dy )
					{
						int neighbor = col + dx + ( row + dy ) * columnCount;

						// The column and row bounds checks stop wrapping across rows. For a cell
						// in column 0, dx = -1 would otherwise reach the last cell of the previous
						// row.
						if ( ( dx != 0 || dy != 0 ) && col + dx >= 0 && row + dy >= 0 && col + dx < columnCount && row + dy < rowCount && neighbor >= 0 && neighbor < cellCount
								&& cells[neighbor].getFirst() == -1 )
						{
							count++;
						}
					}
				}

				// Safe cells get their count here; bombs keep -1 because the loop skips them.
				cell.setFirst( count );
			}

		}
		setState( 0 );
	}

	/**
	 * Stores the game state; only states 1 (sound 11) and 2 (sound 12) play a sound. Callers set
	 * title and label themselves.
	 */
	public final void setState( int state )
	{
		this.gameState = state;

		if ( this.gameState == 2 )
		{
			SoundManager.getInstance().play( 12 );
		}
		if ( this.gameState == 1 )
		{
			SoundManager.getInstance().play( 11 );
		}

	}

	protected final void paintContent( Graphics graphics )
	{
		activeFont.setColor( 0 );
		switch ( this.gameState )
		{
		case 0:

			drawBoard( graphics );
			// With no overlay, the cursor is drawn highlighted. Once onEnter clears
			// cursorHighlighted, it is drawn unhighlighted unless the help popup covers it.
			if ( cursorHighlighted && !pauseMenuShown && !isPopupShown() )
			{
				cursorSprite.getGlyph( 0 ).draw( graphics, boardLeft + cellSize * ( cursorIndex % columnCount ), boardTop + cellSize * ( cursorIndex / columnCount ), 0, true );
			}
			else
			{
				if ( !cursorHighlighted && !isPopupShown() )
					cursorSprite.getGlyph( 0 ).draw( graphics, boardLeft + cellSize * ( cursorIndex % columnCount ), boardTop + cellSize * ( cursorIndex / columnCount ), 0, false );
			}

			// The button popup needs an open selection on a cell that is not opened, no overlay,
			// and the inherited state field at 0.
			if ( cellSelected && cells[cursorIndex].getSecond() != 3 && !pauseMenuShown && !isPopupShown() && state == 0 )
			{
				if ( MathUtil.inRect( boardLeft, boardTop, cellSize * columnCount, cellSize * rowCount, pointerX, pointerY ) )
				{
					for ( int slot = 0; slot < 4; slot++ )
					{
						// Buttons run rightwards from the pointer. If they would pass the right
						// edge, they run leftwards and end at pointerX; if that also passes the
						// left edge, they start at boardLeft. Example: screen 240, button width
						// 30, pointer x 200: 200+120 > 240 and 200-120 = 80 ≥ 0, so the buttons
						// span 80 to 200.
						if ( pointerX + 4 * GameResources.popSprite.getImage().getWidth() > GameResources.screenWidth )
						{
							if ( pointerX - 4 * GameResources.popSprite.getImage().getWidth() < 0 )
							{

								graphics.drawImage( GameResources.popSprite.getImage(), boardLeft + slot * GameResources.popSprite.getImage().getWidth(), pointerY,
										Graphics.TOP | Graphics.LEFT );
								buttonBounds[slot][0] = boardLeft + slot * GameResources.popSprite.getImage().getWidth();
								buttonBounds[slot][1] = pointerY;

							}
							else
							{
								graphics.drawImage( GameResources.popSprite.getImage(), pointerX - slot * GameResources.popSprite.getImage().getWidth(), pointerY, Graphics.TOP
										| Graphics.RIGHT );
								// With the RIGHT anchor, an image drawn at pointerX - slot*w has
								// its left edge one more width to the left, hence slot + 1.
								buttonBounds[slot][0] = pointerX - ( slot + 1 ) * GameResources.popSprite.getImage().getWidth();
								buttonBounds[slot][1] = pointerY;
							}

						}
						else
						{

							graphics.drawImage( GameResources.popSprite.getImage(), pointerX + slot * GameResources.popSprite.getImage().getWidth(), pointerY, Graphics.TOP
									| Graphics.LEFT );
							buttonBounds[slot][0] = pointerX + slot * GameResources.popSprite.getImage().getWidth();
							buttonBounds[slot][1] = pointerY;

						}

					}

					// Icons are drawn over the same four backgrounds in slot order (open, flag,
					// question, eraser), matching the slot numbers pointerPressed acts on.
					if ( pointerX + 4 * GameResources.popSprite.getImage().getWidth() > GameResources.screenWidth )
					{
						if ( pointerX - 4 * GameResources.popSprite.getImage().getWidth() < 0 )
						{
							graphics.drawImage( GameResources.openSprite.getImage(), boardLeft + 0 * GameResources.popSprite.getImage().getWidth(), pointerY, Graphics.TOP | Graphics.LEFT );
							graphics.drawImage( GameResources.flagSprite.getImage(), boardLeft + 1 * GameResources.popSprite.getImage().getWidth(), pointerY, Graphics.TOP | Graphics.LEFT );
							graphics.drawImage( GameResources.questionSprite.getImage(), boardLeft + 2 * GameResources.popSprite.getImage().getWidth(), pointerY, Graphics.TOP
									| Graphics.LEFT );
							graphics.drawImage( GameResources.eraserSprite.getImage(), boardLeft + 3 * GameResources.popSprite.getImage().getWidth(), pointerY, Graphics.TOP
									| Graphics.LEFT );
						}
						else
						{
							graphics.drawImage( GameResources.openSprite.getImage(), pointerX - 0 * GameResources.popSprite.getImage().getWidth(), pointerY, Graphics.TOP | Graphics.RIGHT );
							graphics.drawImage( GameResources.flagSprite.getImage(), pointerX - 1 * GameResources.popSprite.getImage().getWidth(), pointerY, Graphics.TOP | Graphics.RIGHT );
							graphics.drawImage( GameResources.questionSprite.getImage(), pointerX - 2 * GameResources.popSprite.getImage().getWidth(), pointerY, Graphics.TOP | Graphics.RIGHT );
							graphics.drawImage( GameResources.eraserSprite.getImage(), pointerX - 3 * GameResources.popSprite.getImage().getWidth(), pointerY, Graphics.TOP | Graphics.RIGHT );
						}
					}
					else
					{
						graphics.drawImage( GameResources.openSprite.getImage(), pointerX, pointerY, Graphics.TOP | Graphics.LEFT );
						graphics.drawImage( GameResources.flagSprite.getImage(), pointerX + 1 * GameResources.popSprite.getImage().getWidth(), pointerY, Graphics.TOP | Graphics.LEFT );
						graphics.drawImage( GameResources.questionSprite.getImage(), pointerX + 2 * GameResources.popSprite.getImage().getWidth(), pointerY, Graphics.TOP | Graphics.LEFT );
						graphics.drawImage( GameResources.eraserSprite.getImage(), pointerX + 3 * GameResources.popSprite.getImage().getWidth(), pointerY, Graphics.TOP | Graphics.LEFT );
					}

				}
			}

			if ( pauseMenuShown )
			{

				// Frame and menu share one rectangle. x = (boardLeft + rowCount*cellSize/4)/2 and
				// width = screenWidth - 2x, so it is centred across. Its height is two character
				// heights per flagMenuItems entry, centred down the screen.
				GameCanvas.popupFrame.paint( graphics, ( boardLeft + ( rowCount * cellSize / 4 ) ) >> 1, ( ( GameResources.screenHeight - activeFont.getCharHeight( 'A' )
						* ( GameResources.flagMenuItems.length << 1 ) ) >> 1 ), ( ( GameResources.screenWidth - ( ( boardLeft + ( rowCount * cellSize / 4 ) ) >> 1 << 1 ) ) ), ( activeFont
						.getCharHeight( 'A' ) * ( GameResources.flagMenuItems.length << 1 ) ) );
				pauseMenu.paint( graphics, ( boardLeft + ( rowCount * cellSize / 4 ) ) >> 1, ( ( GameResources.screenHeight - activeFont.getCharHeight( 'A' ) * ( GameResources.flagMenuItems.length << 1 ) ) >> 1 ), ( ( GameResources.screenWidth - ( ( boardLeft + ( rowCount * cellSize / 4 ) ) >> 1 << 1 ) ) ), ( activeFont
						.getCharHeight( 'A' ) * ( GameResources.flagMenuItems.length << 1 ) ) );

				// Returns so nothing else is drawn over the pause menu.
				return;
			}
			break;
		case 1:

			drawBoard( graphics );
			activeFont.setColor( 1 );

			// The loss dialog is 4/6 of the screen wide and 1/4 high, centred: on 240x320 that is
			// 160x80 at (40, 120).
			GameCanvas.popupFrame.paint( graphics, GameResources.screenWidth / 2 - ( ( GameResources.screenWidth / 6 ) << 2 ) / 2, GameResources.screenHeight / 2 - ( ( GameResources.screenHeight / 8 ) << 1 ) / 2,
					(GameResources.screenWidth / 6) << 2, (GameResources.screenHeight / 8 ) << 1 );

			// screenHeight/8*3 is the dialog top (half height minus an eighth). The two lines,
			// title and time, are centred vertically inside the dialog.
			activeFont.drawString( graphics, "Game Over", GameResources.screenWidth / 2 - activeFont.getStringWidth( "Game Over" ) / 2, GameResources.screenHeight / 8 * 3
					+ ( ( ( GameResources.screenHeight / 8 ) << 1 ) - ( activeFont.getLineHeight() << 1 ) ) / 2, Graphics.TOP | Graphics.LEFT );

			// Shows the stored time without ticking, centred by the width of the template string.
			GameResources.smallFont.drawString( graphics, "Time " + timer.getTimeText(),

			GameResources.screenWidth / 2 - timeFont.getStringWidth( "Time 00:00:00" ) / 2, GameResources.screenHeight / 8 * 3 + ( ( ( GameResources.screenHeight / 8 ) << 1 )
					- ( activeFont.getLineHeight() << 1 ) ) / 2 + activeFont.getLineHeight(), Graphics.TOP | Graphics.LEFT );
			return;
		case 2:

			drawBoard( graphics );
			activeFont.setColor( 1 );
			GameCanvas.popupFrame.paint( graphics, GameResources.screenWidth / 2 - ( ( GameResources.screenWidth / 6 ) << 2 ) / 2, GameResources.screenHeight / 2 - ( ( GameResources.screenHeight / 8 ) << 1 ) / 2,
					(GameResources.screenWidth / 6) << 2, (GameResources.screenHeight / 8 ) << 1 );

			// Width is measured with largeFont, which is what activeFont holds after drawBoard, so
			// the three lines centre correctly.
			activeFont.drawString( graphics, "Congratulation!", GameResources.screenWidth / 2 - GameResources.largeFont.getStringWidth( "Congratulation!" ) / 2, GameResources.screenHeight / 8 * 3
					+ ( ( ( GameResources.screenHeight / 8 ) << 1 ) - activeFont.getLineHeight() * 3 ) / 2, Graphics.TOP | Graphics.LEFT );

			activeFont.drawString( graphics, "You Won",
					GameResources.screenWidth / 2 - GameResources.largeFont.getStringWidth( "You Won" ) / 2, GameResources.screenHeight / 8 * 3 + ( ( ( GameResources.screenHeight / 8 ) << 1 )
							- activeFont.getLineHeight() * 3 ) / 2 + activeFont.getLineHeight(), Graphics.TOP | Graphics.LEFT );

			GameResources.smallFont.drawString( graphics, "Time " + timer.getTimeText(),

			GameResources.screenWidth / 2 - timeFont.getStringWidth( "Time 00:00:00" ) / 2,
					GameResources.screenHeight / 8 * 3 + ( ( ( GameResources.screenHeight / 8 ) << 1 ) - activeFont.getLineHeight() * 3 ) / 2 + activeFont.getLineHeight() + activeFont.getLineHeight(),
					Graphics.TOP | Graphics.LEFT );

			// Cleared on every paint while the win dialog shows.
			this.paused = false;
			break;

		case 3:

			break;
		case 4:
			
			// Switches GameCanvas to state 8 each time this state is painted.
			GameCanvas.setState(8);
			break;
			
		case 5:
			// Draws only the board, with no cursor or overlay.
			drawBoard(graphics);
			break;
		case 6:
			break;
		}

	}

	/**
	 * Draws the time above the board and then each cell: a background, followed by a mark, digit
	 * or bomb sprite chosen by the cell's mark.
	 */
	private void drawBoard( Graphics graphics )
	{
		activeFont.setColor( 0 );
		activeFont = GameResources.smallFont;
		// The ticking timer call is made only when there is no pause request and no popup.
		// Otherwise the stored text is drawn unchanged.
		if ( !pauseRequested && !isPopupShown() )
		{
			activeFont.drawString( graphics, "Time " + timer.tickAndGetTime(),

			GameResources.screenWidth - ( activeFont.getStringWidth( "Time 00:00:00" ) + boardLeft ), boardTop - ( GameResources.smallFont.getLineHeight() + 2 ), Graphics.TOP | Graphics.LEFT );

		}
		else
		{
			activeFont.drawString( graphics, "Time " + timer.getTimeText(),

			GameResources.screenWidth - ( activeFont.getStringWidth( "Time 00:00:00" ) + boardLeft ), boardTop - ( GameResources.smallFont.getLineHeight() + 2 ), Graphics.TOP | Graphics.LEFT );

		}

		// Left as largeFont for paintContent's dialogs that follow.
		activeFont = GameResources.largeFont;
		graphics.setColor( 0x00FF0000 );

		for ( int index = 0; index < cells.length; ++index )
		{
			// Opened, wrong-flag and revealed-bomb cells use the bSprite background; every other
			// mark uses b1Sprite.
			if ( cells[index].getSecond() == 3 || cells[index].getSecond() == 5 || cells[index].getSecond() == 4 )
			{
				graphics.drawImage( GameResources.bSprite.getImage(), boardLeft + cellSize * ( index % columnCount ), boardTop + cellSize
						* ( index / columnCount ), 0 );
			}
			else
			{
				graphics.drawImage( GameResources.b1Sprite.getImage(), boardLeft + cellSize * ( index % columnCount ), boardTop + cellSize
						* ( index / columnCount ), 0 );
			}

			// Marks 0 and 5 go to the else branch, which draws a flag and, for 5, a cross over it.
			if ( cells[index].getSecond() != 0 && cells[index].getSecond() != 5 )
			{
				if ( cells[index].getSecond() == 1 )
				{
					graphics.drawImage( GameResources.questionSprite.getImage(), boardLeft + cellSize * ( index % columnCount ), boardTop + cellSize
							* ( index / columnCount ), 0 );
				}
				else if ( cells[index].getSecond() == 6 )
				{
					graphics.drawImage( GameResources.lostSprite.getImage(), boardLeft + cellSize * ( index % columnCount ), boardTop + cellSize
							* ( index / columnCount ), 0 );
				}
				else if ( cells[index].getSecond() == 3 )
				{
					// Opened cells with count 0 show only the background. Counts 1 to 4 get digit
					// sprites; 5 to 8 fall to default, which redraws bSprite with no digit.
					if ( cells[index].getFirst() != 0 )
					{

						switch ( cells[index].getFirst() )
						{
						case 1:
							graphics.drawImage( GameResources.oneSprite.getImage(), boardLeft + cellSize * ( index % columnCount ), boardTop + cellSize
									* ( index / columnCount ), 0 );
							break;
						case 2:
							graphics.drawImage( GameResources.twoSprite.getImage(), boardLeft + cellSize * ( index % columnCount ), boardTop + cellSize
									* ( index / columnCount ), 0 );
							break;
						case 3:
							graphics.drawImage( GameResources.threeSprite.getImage(), boardLeft + cellSize * ( index % columnCount ), boardTop + cellSize
									* ( index / columnCount ), 0 );
							break;
						case 4:
							graphics.drawImage( GameResources.fourSprite.getImage(), boardLeft + cellSize * ( index % columnCount ), boardTop + cellSize
									* ( index / columnCount ), 0 );
							break;
						default:
							graphics.drawImage( GameResources.bSprite.getImage(), boardLeft + cellSize * ( index % columnCount ), boardTop + cellSize
									* ( index / columnCount ), 0 );
						}
					}
				}
				else if ( cells[index].getSecond() == 4 )
				{
					remainingBombs--;

					graphics.drawImage( GameResources.mineSprite.getImage(), boardLeft + cellSize * ( index % columnCount ), boardTop + cellSize
							* ( index / columnCount ), 0 );
				}

			}
			else
			{
				graphics.drawImage( GameResources.flagSprite.getImage(), boardLeft + cellSize * ( index % columnCount ), boardTop + cellSize * ( index / columnCount ), 0 );
				if ( cells[index].getSecond() == 5 )
				{
					graphics.drawImage( GameResources.crossSprite.getImage(), boardLeft + cellSize * ( index % columnCount ), boardTop + cellSize
							* ( index / columnCount ), 0 );
				}
			}

		}
	}

	protected final void handleKey( int key )
	{

		// Keys do nothing once the round has ended; a new round starts through the Replay softkey.
		if ( gameState != 0 )
		{
			return;
		}

		if ( pauseMenuShown == true )
		{
			pauseMenu.onKey( key );
			return;
		}
		// Arrow moves are clamped at the board edges and never wrap.
		int row = cursorIndex / columnCount;
		int col = cursorIndex % columnCount;

		if ( key == Canvas.DOWN )
		{
			cursorHighlighted = true;
			if ( row < rowCount - 1 )
			{
				row++;
			}
			cursorIndex = row * columnCount + col;
		}
		else if ( key == Canvas.RIGHT )
		{
			cursorHighlighted = true;
			if ( col < columnCount - 1 )
			{
				col++;
			}
			cursorIndex = row * columnCount + col;
		}
		else if ( key == Canvas.UP )
		{
			cursorHighlighted = true;
			if ( row > 0 )
			{
				row--;
			}
			cursorIndex = row * columnCount + col;
		}
		else if ( key == Canvas.LEFT )
		{
			cursorHighlighted = true;
			if ( col > 0 )
			{
				col--;
			}
			cursorIndex = col + row * columnCount;
		}
		else if ( key == Canvas.FIRE )
		{
			// The win check runs after each open, since opening the last safe cell can finish the
			// round.
			openCell();

			checkWin();

		}

	}

	public final void onAction( int action )
	{

	}

	public final void onChoice( int choice )
	{
		// Choice 0 is checked against title (Flag or Replay); choice 1 against label (Pause or
		// Home).
		if ( choice == 0 )
		{
			if ( ( gameState == 1 || gameState == 2 ) && MathUtil.equalsIgnoreCase( title, "Replay" ) )
			{
				update();
				this.paused = true;

			}
			else if ( gameState == 0 )
			{
				// While the help popup is up, this choice only resets title; the popup's
				// visibility is not changed here.
				if ( isPopupShown() )
				{
					this.title = "Flag";
				}
				else if ( !isPopupShown() && !pauseMenuShown )
				{
					if ( cellSelected )
					{
						cellSelected = !cellSelected;
					}

					int previousState = cells[cursorIndex].getSecond();
					// cycle the selected cell's mark

					int scan = 0;

					int found;
					while ( true )
					{
						if ( scan >= cellStates.length )
						{
							found = -1;
							break;
						}

						if ( previousState == cellStates[scan] )
						{
							found = scan;
							break;
						}

						scan++;
					}

					int next = found;

					if ( found != -1 )
					{
						next++;
						if ( next >= cellStates.length ) next = 0;
						this.cells[this.cursorIndex].setSecond( cellStates[next] );
					}
					// Sounds match the popup buttons: 6 for flag, 7 for question, 3 for closed.
					if ( cells[cursorIndex].getSecond() == 0 )
						SoundManager.getInstance().play( 6 );
					if ( cells[cursorIndex].getSecond() == 1 )
						SoundManager.getInstance().play( 7 );
					if ( cells[cursorIndex].getSecond() == 2 )
						SoundManager.getInstance().play( 3 );
					// Counters are updated before the win check, because flagging the last bomb
					// can end the round.
					updateFlagCount( previousState );
					checkWin();

				}
			}
		}
		if ( choice == 1 )
		{
			// Once the round has ended and label reads Home, this returns to GameCanvas state 3.
			if ( MathUtil.equalsIgnoreCase( label.toString(), "Home" ) )
			{
				GameCanvas.setState( 3 );

				return;
			}
			// Otherwise it opens the pause menu and freezes the timer, unless the help popup is
			// up.
			if ( !isPopupShown() )
			{
				if ( cellSelected )
				{
					cellSelected = !cellSelected;
				}
				pauseMenuShown = true;

				pauseRequested = true;
			}
		}

	}

	private void updateFlagCount( int previousState )
	{
		// An unchanged mark moves no counters.
		if ( cells[cursorIndex].getSecond() == previousState )
			return;
		// A flag was placed: remainingBombs drops by one, and flagCount drops only if the cell
		// holds a bomb. With 10 bombs, flagging a bomb makes flagCount 9; flagging a safe cell
		// leaves it at 10.
		if ( cells[cursorIndex].getSecond() == 0 )
		{
			remainingBombs--;
			if ( cells[cursorIndex].getSecond() == 2 || cells[cursorIndex].getSecond() == 1 )
			{
				flagCount++;
			}
			if ( cells[cursorIndex].getFirst() == -1 )
			{
				System.out.println( "remaining bomb" + flagCount );
				flagCount--;
			}
		}
		else if ( previousState == 0 )
		{
			remainingBombs++;
			if ( cells[cursorIndex].getFirst() == -1 )
				flagCount++;
		}
	}

	private void checkWin()
	{
		int closedCount = 0;
		int unsafeFound = 0;
		for (int index = 0; index < cells.length; ++index)
		{
		    // Counts cells with mark 0, that is, flags.
		    if ( cells[index].getSecond() == 0 )
		    {
		        ++closedCount;
		    }
		    else if ( cells[index].getSecond() != 3 )
		    {
		        if ( cells[index].getFirst() != -1 )
		        {
		            unsafeFound = 1;
		            break;
		        }
		    }
		}
		// Example: 16 bombs, all flagged, no other flags, every safe cell opened gives 16, 0 and
		// 0, a win. A 17th flag on a safe cell makes the count 17, so there is no win.
		if ( closedCount == totalBombs
		        && flagCount == 0 
		        && unsafeFound == 0 )
		{
		    setState( 2 );
		    this.title = "Replay";
		    this.label = "Home";
		    // Freezes the timer on the win screen.
		    pauseRequested = true;
		}
	}

	private void openCell()
	{
		// Opened and revealed cells are ignored. Flagged and question cells can still be opened.
		if ( cells[cursorIndex].getSecond() == 4 || cells[cursorIndex].getSecond() == 3 )
		{
			return;
		}
		if ( cells[cursorIndex].getFirst() == -1 )
		{

			SoundManager.getInstance().play( 5 );

			// Marks the hit bomb so drawBoard shows the lost sprite there.
			cells[cursorIndex].setSecond( 6 );
			for ( int i = 0; i < cellCount; i++ )
			{
				if ( i != cursorIndex )
				{
					// Flagged safe cells become wrong flags (5). Unflagged bombs become revealed
					// bombs (4). Flagged bombs keep mark 0 and still show a flag.
					if ( cells[i].getFirst() != -1 && cells[i].getSecond() == 0 )
					{
						cells[i].setSecond( 5 );

					}
					else if ( cells[i].getFirst() == -1 && cells[i].getSecond() != 5 && cells[i].getSecond() != 0 )
					{
						cells[i].setSecond( 4 );
					}

				}
			}

			setState( 1 );

			this.title = "Replay";

			this.paused = false;

			this.label = "Home";
		}
		else
		{
			SoundManager.getInstance().play( 4 );
			cells[cursorIndex].setSecond( 3 );
			// A cell with no bomb neighbours starts the flood fill.
			if ( cells[cursorIndex].getFirst() == 0 ) revealNeighbors( cursorIndex );

		}
	}

	public final boolean pointerPressed( int x, int y )
	{

		// If the superclass consumed the press, board handling is skipped. This method always
		// returns false.
		if ( super.pointerPressed( x, y ) )
		{
			return false;
		}
		// A press in the band just below the last row, where y/cellSize equals rowCount, moves the
		// popup anchor up by one small-font line.
		if ( ( ( y / cellSize ) == rowCount ) )
		{
			pointerY = y - GameResources.smallFont.getLineHeight();
		}
		else
		{
			pointerY = y;
		}

		pointerX = x;

		// The pointer position is stored even after the round ends, but nothing else is done then.
		if ( gameState != 0 )
		{
			return false;
		}
		boolean selected = false;
		if ( !pauseMenuShown && !isPopupShown() )
		{
			if ( cellSelected )
			{
				// Hit-tests the buttons as last painted: slot 0 opens the cell, 1 flags it, 2
				// marks it question, 3 returns it to closed.
				for ( int i = 0; i < buttonBounds.length; i++ )
				{
					if ( MathUtil.inRect( buttonBounds[i][0], buttonBounds[i][1], GameResources.popSprite.getImage().getWidth(), GameResources.popSprite.getImage().getHeight(), x, y ) )
					{
						int previousState = cells[cursorIndex].getSecond();
						switch ( i )
						{
						case 0:
							openCell();
							break;
						case 1:

							cells[cursorIndex].setSecond( 0 );
							SoundManager.getInstance().play( 6 );
							break;

						case 2:

							cells[cursorIndex].setSecond( 1 );
							SoundManager.getInstance().play( 7 );
							break;
						case 3:

							cells[cursorIndex].setSecond( 2 );
							SoundManager.getInstance().play( 3 );
							break;
						default:
							cells[cursorIndex].setSecond( 2 );
							break;
						}
						// The counters are adjusted from the mark the cell had before the button
						// acted.
						updateFlagCount( previousState );

						cellSelected = false;
						selected = true;
					}
				}

				// Runs after any press while the popup is open, even if no button was hit.
				checkWin();

			}

			// The board rectangle is inset by one pixel, so presses on its outer edge pixels are
			// ignored. selected keeps a button press over the board from also moving the cursor.
			if ( !selected && MathUtil.inRect( boardLeft + 1, boardTop + 1, boardWidth - 2, boardHeight - 2, x, y ) )
			{
				// Converts to board coordinates. With cellSize 20, boardLeft 10 and boardTop 20, a
				// press at (75, 63) gives (65, 43), column 3, row 2, index 2*11+3 = 25.
				x -= boardLeft;
				y -= boardTop;
				System.out.println( "Boxsize   " + cellSize );
				int col = x / cellSize;
				int row = y / cellSize;
				int target = row * columnCount + col;
				if ( target >= cells.length )
				{
					return false;
				}
				cursorIndex = target;

				// Only flagged, question and closed cells open the popup; other cells just move
				// the cursor.
				if ( cells[cursorIndex].getSecond() == 0 || cells[cursorIndex].getSecond() == 2 || cells[cursorIndex].getSecond() == 1 )
				{
					cellSelected = true;
				}
			}
		}

		// The pause menu gets unshifted coordinates, because the board branch only runs while the
		// menu is hidden.
		if ( pauseMenuShown )
		{
			this.pauseMenu.onPointerPressed( x, y );
		}

		return false;
	}

	private void revealNeighbors( int cell )
	{
		// The cell is marked opened before its neighbours are scanned. A cell reached again has
		// mark 3 and fails the mark-2 tests, so each cell recurses at most once.
		cells[cell].setSecond( 3 );
		int col = cell % columnCount;
		int row = cell / columnCount;
		for ( int dx = -1; dx <= 1; dx++ )
		{
			for ( int dy = -1; dy <= 1; dy++ )
			{
				int neighbor = col + dx + ( row + dy ) * columnCount;
				if ( ( dx == 0 && dy == 0 ) || col + dx < 0 || row + dy < 0 || col + dx >= columnCount || row + dy >= rowCount )
				{
					continue;
				}

				if ( neighbor >= 0 && neighbor < cellCount )
				{
					// Only closed (mark 2) neighbours are touched; flagged and question cells stay
					// as they are. Zero-count neighbours recurse, while numbered ones just open.
					if ( cells[neighbor].getFirst() == 0 && cells[neighbor].getSecond() == 2 )
					{
						revealNeighbors( neighbor );
					}
					else if ( cells[neighbor].getFirst() != -1 && cells[neighbor].getSecond() == 2 )
					{
						cells[neighbor].setSecond( 3 );
					}
				}
			}
		}

	}

	public final void pointerMoved( int x, int y )
	{

	}

	public final void onEnter()
	{
		// With the pause menu up, the cursor is drawn unhighlighted.
		if ( pauseMenuShown && cursorHighlighted )
			cursorHighlighted = !cursorHighlighted;

		// With no overlay, the timer is allowed to tick again.
		if ( !isPopupShown() && !pauseMenuShown )
		{
			pauseRequested = false;
		}
		// After a loss or win the clock stays frozen.
		if ( gameState == 1 || gameState == 2 )
		{
			pauseRequested = true;

		}

	}

	public final void onHide()
	{
		// Hiding after the round has ended changes nothing. During play it closes the button
		// popup, opens the pause menu unless the help popup is up, and freezes the timer.
		if ( gameState != 0 )
		{
			return;
		}
		if ( cellSelected )
		{
			cellSelected = !cellSelected;
		}
		if ( !isPopupShown() )
		{
			pauseMenuShown = true;
		}

		pauseRequested = true;

	}

	public final void onSignal( int signal )
	{
		switch ( signal )
		{
		case 0:
			System.out.println( "Resume" );
			// pauseRequested stays set here; onEnter or update clears it later.
			pauseRequested = true;
			break;

		case 1:
			System.out.println( "sound on /off" );

			break;

		case 2:

			// Brings the help popup back.
			setPopupShown( true );
			break;

		case 3:
			// Leaves for GameCanvas state 3, as Home does.
			this.paused = false;
			GameCanvas.setState( 3 );

			cellSelected = false;
			break;

		}
		// Every signal closes the pause menu and restores the cursor highlight.
		cursorHighlighted = true;
		pauseMenuShown = false;

	}

	public final void onItemTap( int index )
	{

	}

}
