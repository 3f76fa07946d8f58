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

public final class BombScreen extends Screen implements MenuListener, SignalListener
{
	private GameTimer	gameMenu;
	private int			boardHeight;
	private int			boardWidth;
	private BitmapFont	font6;
	private BitmapFont	activeFont;
	private boolean pauseRequested;
	private int board1;

	private static final int	cellSize	= GameResources.bSprite.getImage().getWidth();
	private int					rowCount;
	private int					columnCount;

	private int					cellCount;
	private int					boardTop;
	private int					boardLeft;
	private int					totalBombs;
	private int					cursorIndex;
	private static int					flagCount;
	private static int					remainingBombs;
	private int					difficultyPercent	= 0;

	// marks cycled through by the Flag key
	private static final byte[]	cellStates			= { 0, 1, 2 };

	private boolean				paused4;
	private SpriteSheet soundPlayer;
	private boolean				cursorHighlighted;
	private boolean				cellSelected;
	private IntPair[]				cells;
	private int					pointerX;
	private int					pointerY;
	private GlyphTable				cursorSprite;
	private int[][]				buttonBounds;
	private MenuList			clock;

	public BombScreen( BitmapFont font, String header, String setting, String help )
	{
		super( font, header, setting, help );
		this.gameMenu = GameTimer.getInstance();
		this.font6 = GameResources.smallFont;
		this.cursorHighlighted = true;
		this.cellSelected = false;
		this.buttonBounds = new int[4][2];
		setListener( this );

		showPopup( "Select cell to open Bomb.\n\n" + "Press Flag to mark a Bomb.\n" );
		setPopupShown( true );

		this.activeFont = font;
		this.rowCount = GameResources.screenHeight / cellSize - 2;
		this.columnCount = ( GameResources.screenWidth - 20 ) / cellSize;
		this.cellCount = rowCount * columnCount;
		 
		boardTop = ( GameResources.screenHeight - rowCount * cellSize ) / 2;
		boardLeft = ( GameResources.screenWidth - columnCount * cellSize ) / 2;

		this.boardWidth = rowCount * cellSize;
		this.boardHeight = columnCount * cellSize;

		this.pauseRequested = false;

		this.soundPlayer = new SpriteSheet();
		soundPlayer.load( SpriteSheet.openResource( "/feedback.GT" ), true );
		this.cursorIndex = 0;
		this.cells = new IntPair[cellCount];
		this.cursorSprite = new GlyphTable( soundPlayer );
		this.clock = new MenuList( font, GameResources.wonMenuItems );
		clock.setListener( this );
	}

	public final void update()
	{
		this.gameMenu.reset();
		this.pauseRequested = false;
		this.cursorHighlighted = true;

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

		totalBombs = rowCount * columnCount * difficultyPercent / 100;

		this.cursorIndex = 0;
		this.title = "Flag";
		this.label = "Pause";
		this.paused = true;
		this.paused4 = false;

		for ( int index = 0; index < this.cellCount; index++ )
		{
			this.cells[index] = new IntPair( 0, 2 );
		}

		remainingBombs = flagCount = totalBombs;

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
				int cellIndex = index;
				BombScreen self = this;
				int count = 0;

				int col = cellIndex % self.columnCount;
				int row = cellIndex / self.columnCount;

				for ( int dx = -1; dx <= 1; ++dx )
				{
					for ( int dy = -1; dy <= 1; ++dy )
					{
						int neighbor = col + dx + ( row + dy ) * self.columnCount;

						if ( ( dx != 0 || dy != 0 ) && col + dx >= 0 && row + dy >= 0 && col + dx < self.columnCount && row + dy < self.rowCount && neighbor >= 0 && neighbor < self.cellCount
								&& self.cells[neighbor].getFirst() == -1 )
						{
							count++;
						}
					}
				}

				cell.setFirst( count );
			}

		}
		setState( 0 );
	}

	public final void setState( int state )
	{
		this.board1 = state;

		if ( this.board1 == 2 )
		{
			SoundManager.getInstance().play( 12 );
		}
		if ( this.board1 == 1 )
		{
			SoundManager.getInstance().play( 11 );
		}

	}

	protected final void paintContent( Graphics graphics )
	{
		activeFont.setColor( 0 );
		switch ( this.board1 )
		{
		case 0:

			drawBoard( graphics );
			if ( cursorHighlighted && !paused4 && !isPopupShown() )
			{
				cursorSprite.getGlyph( 0 ).draw( graphics, boardLeft + cellSize * ( cursorIndex % columnCount ), boardTop + cellSize * ( cursorIndex / columnCount ), 0, true );
			}
			else
			{
				if ( !cursorHighlighted && !isPopupShown() )
					cursorSprite.getGlyph( 0 ).draw( graphics, boardLeft + cellSize * ( cursorIndex % columnCount ), boardTop + cellSize * ( cursorIndex / columnCount ), 0, false );
			}

			if ( cellSelected && cells[cursorIndex].getSecond() != 3 && !paused4 && !isPopupShown() && state == 0 )
			{
				int pointX = pointerX;
				int pointY = pointerY;
				int anchorX = pointX;
				Graphics graphicsCopy = graphics;
				BombScreen self = this;
				if ( MathUtil.inRect( boardLeft, self.boardTop, cellSize * self.columnCount, cellSize * self.rowCount, anchorX, pointY ) )
				{
					for ( int slot = 0; slot < 4; slot++ )
					{
						if ( anchorX + 4 * GameResources.popSprite.getImage().getWidth() > GameResources.screenWidth )
						{
							if ( anchorX - 4 * GameResources.popSprite.getImage().getWidth() < 0 )
							{

								graphicsCopy.drawImage( GameResources.popSprite.getImage(), self.boardLeft + slot * GameResources.popSprite.getImage().getWidth(), pointY,
										Graphics.TOP | Graphics.LEFT );
								self.buttonBounds[slot][0] = self.boardLeft + slot * GameResources.popSprite.getImage().getWidth();
								self.buttonBounds[slot][1] = pointY;

							}
							else
							{
								graphicsCopy.drawImage( GameResources.popSprite.getImage(), anchorX - slot * GameResources.popSprite.getImage().getWidth(), pointY, Graphics.TOP
										| Graphics.RIGHT );
								self.buttonBounds[slot][0] = anchorX - ( slot + 1 ) * GameResources.popSprite.getImage().getWidth();
								self.buttonBounds[slot][1] = pointY;
							}

						}
						else
						{

							graphicsCopy.drawImage( GameResources.popSprite.getImage(), anchorX + slot * GameResources.popSprite.getImage().getWidth(), pointY, Graphics.TOP
									| Graphics.LEFT );
							self.buttonBounds[slot][0] = anchorX + slot * GameResources.popSprite.getImage().getWidth();
							self.buttonBounds[slot][1] = pointY;

						}

					}

					if ( anchorX + 4 * GameResources.popSprite.getImage().getWidth() > GameResources.screenWidth )
					{
						if ( anchorX - 4 * GameResources.popSprite.getImage().getWidth() < 0 )
						{
							graphicsCopy.drawImage( GameResources.openSprite.getImage(), self.boardLeft + 0 * GameResources.popSprite.getImage().getWidth(), pointY, Graphics.TOP | Graphics.LEFT );
							graphicsCopy.drawImage( GameResources.flagSprite.getImage(), self.boardLeft + 1 * GameResources.popSprite.getImage().getWidth(), pointY, Graphics.TOP | Graphics.LEFT );
							graphicsCopy.drawImage( GameResources.questionSprite.getImage(), self.boardLeft + 2 * GameResources.popSprite.getImage().getWidth(), pointY, Graphics.TOP
									| Graphics.LEFT );
							graphicsCopy.drawImage( GameResources.eraserSprite.getImage(), self.boardLeft + 3 * GameResources.popSprite.getImage().getWidth(), pointY, Graphics.TOP
									| Graphics.LEFT );
						}
						else
						{
							graphicsCopy.drawImage( GameResources.openSprite.getImage(), anchorX - 0 * GameResources.popSprite.getImage().getWidth(), pointY, Graphics.TOP | Graphics.RIGHT );
							graphicsCopy.drawImage( GameResources.flagSprite.getImage(), anchorX - 1 * GameResources.popSprite.getImage().getWidth(), pointY, Graphics.TOP | Graphics.RIGHT );
							graphicsCopy.drawImage( GameResources.questionSprite.getImage(), anchorX - 2 * GameResources.popSprite.getImage().getWidth(), pointY, Graphics.TOP | Graphics.RIGHT );
							graphicsCopy.drawImage( GameResources.eraserSprite.getImage(), anchorX - 3 * GameResources.popSprite.getImage().getWidth(), pointY, Graphics.TOP | Graphics.RIGHT );
						}
					}
					else
					{
						graphicsCopy.drawImage( GameResources.openSprite.getImage(), anchorX, pointY, Graphics.TOP | Graphics.LEFT );
						graphicsCopy.drawImage( GameResources.flagSprite.getImage(), anchorX + 1 * GameResources.popSprite.getImage().getWidth(), pointY, Graphics.TOP | Graphics.LEFT );
						graphicsCopy.drawImage( GameResources.questionSprite.getImage(), anchorX + 2 * GameResources.popSprite.getImage().getWidth(), pointY, Graphics.TOP | Graphics.LEFT );
						graphicsCopy.drawImage( GameResources.eraserSprite.getImage(), anchorX + 3 * GameResources.popSprite.getImage().getWidth(), pointY, Graphics.TOP | Graphics.LEFT );
					}

				}
			}

			if ( paused4 )
			{

				GameCanvas.popupFrame.paint( graphics, ( boardLeft + ( rowCount * cellSize / 4 ) ) >> 1, ( ( GameResources.screenHeight - activeFont.getCharHeight( 'A' )
						* ( GameResources.flagMenuItems.length << 1 ) ) >> 1 ), ( ( GameResources.screenWidth - ( ( boardLeft + ( rowCount * cellSize / 4 ) ) >> 1 << 1 ) ) ), ( activeFont
						.getCharHeight( 'A' ) * ( GameResources.flagMenuItems.length << 1 ) ) );
				clock.paint( graphics, ( boardLeft + ( rowCount * cellSize / 4 ) ) >> 1, ( ( GameResources.screenHeight - activeFont.getCharHeight( 'A' ) * ( GameResources.flagMenuItems.length << 1 ) ) >> 1 ), ( ( GameResources.screenWidth - ( ( boardLeft + ( rowCount * cellSize / 4 ) ) >> 1 << 1 ) ) ), ( activeFont
						.getCharHeight( 'A' ) * ( GameResources.flagMenuItems.length << 1 ) ) );

				return;
			}
			break;
		case 1:

			drawBoard( graphics );
			activeFont.setColor( 1 );

			GameCanvas.popupFrame.paint( graphics, GameResources.screenWidth / 2 - ( ( GameResources.screenWidth / 6 ) << 2 ) / 2, GameResources.screenHeight / 2 - ( ( GameResources.screenHeight / 8 ) << 1 ) / 2,
					(GameResources.screenWidth / 6) << 2, (GameResources.screenHeight / 8 ) << 1 );

			activeFont.drawString( graphics, "Game Over", GameResources.screenWidth / 2 - activeFont.getStringWidth( "Game Over" ) / 2, GameResources.screenHeight / 8 * 3
					+ ( ( ( GameResources.screenHeight / 8 ) << 1 ) - ( activeFont.getLineHeight() << 1 ) ) / 2, Graphics.TOP | Graphics.LEFT );

			GameResources.smallFont.drawString( graphics, "Time " + gameMenu.getTimeText(),

			GameResources.screenWidth / 2 - font6.getStringWidth( "Time 00:00:00" ) / 2, GameResources.screenHeight / 8 * 3 + ( ( ( GameResources.screenHeight / 8 ) << 1 )
					- ( activeFont.getLineHeight() << 1 ) ) / 2 + activeFont.getLineHeight(), Graphics.TOP | Graphics.LEFT );
			return;
		case 2:

			drawBoard( graphics );
			activeFont.setColor( 1 );
			GameCanvas.popupFrame.paint( graphics, GameResources.screenWidth / 2 - ( ( GameResources.screenWidth / 6 ) << 2 ) / 2, GameResources.screenHeight / 2 - ( ( GameResources.screenHeight / 8 ) << 1 ) / 2,
					(GameResources.screenWidth / 6) << 2, (GameResources.screenHeight / 8 ) << 1 );

			activeFont.drawString( graphics, "Congratulation!", GameResources.screenWidth / 2 - GameResources.largeFont.getStringWidth( "Congratulation!" ) / 2, GameResources.screenHeight / 8 * 3
					+ ( ( ( GameResources.screenHeight / 8 ) << 1 ) - activeFont.getLineHeight() * 3 ) / 2, Graphics.TOP | Graphics.LEFT );

			activeFont.drawString( graphics, "You Won",
					GameResources.screenWidth / 2 - GameResources.largeFont.getStringWidth( "You Won" ) / 2, GameResources.screenHeight / 8 * 3 + ( ( ( GameResources.screenHeight / 8 ) << 1 )
							- activeFont.getLineHeight() * 3 ) / 2 + activeFont.getLineHeight(), Graphics.TOP | Graphics.LEFT );

			GameResources.smallFont.drawString( graphics, "Time " + gameMenu.getTimeText(),

			GameResources.screenWidth / 2 - font6.getStringWidth( "Time 00:00:00" ) / 2,
					GameResources.screenHeight / 8 * 3 + ( ( ( GameResources.screenHeight / 8 ) << 1 ) - activeFont.getLineHeight() * 3 ) / 2 + activeFont.getLineHeight() + activeFont.getLineHeight(),
					Graphics.TOP | Graphics.LEFT );

			this.paused = false;
			break;

		case 3:

			break;
		case 4:
			
			GameCanvas.setState(8);
			break;
			
		case 5:
			drawBoard(graphics);
			break;
		case 6:
			break;
		}

	}

	private void drawBoard( Graphics graphics )
	{
		activeFont.setColor( 0 );
		activeFont = GameResources.smallFont;
		if ( !pauseRequested && !isPopupShown() )
		{
			activeFont.drawString( graphics, "Time " + gameMenu.tickAndGetTime(),

			GameResources.screenWidth - ( activeFont.getStringWidth( "Time 00:00:00" ) + boardLeft ), boardTop - ( GameResources.smallFont.getLineHeight() + 2 ), Graphics.TOP | Graphics.LEFT );

		}
		else
		{
			activeFont.drawString( graphics, "Time " + gameMenu.getTimeText(),

			GameResources.screenWidth - ( activeFont.getStringWidth( "Time 00:00:00" ) + boardLeft ), boardTop - ( GameResources.smallFont.getLineHeight() + 2 ), Graphics.TOP | Graphics.LEFT );

		}

		activeFont = GameResources.largeFont;
		graphics.setColor( 0x00FF0000 );

		for ( int index = 0; index < cells.length; ++index )
		{
			int cellIndex = index;
			Graphics graphicsCopy = graphics;
			BombScreen self = this;
			if ( cells[cellIndex].getSecond() == 3 || self.cells[cellIndex].getSecond() == 5 || self.cells[cellIndex].getSecond() == 4 )
			{
				graphicsCopy.drawImage( GameResources.bSprite.getImage(), self.boardLeft + cellSize * ( cellIndex % self.columnCount ), self.boardTop + cellSize
						* ( cellIndex / self.columnCount ), 0 );
			}
			else
			{
				graphicsCopy.drawImage( GameResources.b1Sprite.getImage(), self.boardLeft + cellSize * ( cellIndex % self.columnCount ), self.boardTop + cellSize
						* ( cellIndex / self.columnCount ), 0 );
			}

			if ( self.cells[cellIndex].getSecond() != 0 && self.cells[cellIndex].getSecond() != 5 )
			{
				if ( self.cells[cellIndex].getSecond() == 1 )
				{
					graphicsCopy.drawImage( GameResources.questionSprite.getImage(), self.boardLeft + cellSize * ( cellIndex % self.columnCount ), self.boardTop + cellSize
							* ( cellIndex / self.columnCount ), 0 );
				}
				else if ( self.cells[cellIndex].getSecond() == 6 )
				{
					graphicsCopy.drawImage( GameResources.lostSprite.getImage(), self.boardLeft + cellSize * ( cellIndex % self.columnCount ), self.boardTop + cellSize
							* ( cellIndex / self.columnCount ), 0 );
				}
				else if ( self.cells[cellIndex].getSecond() == 3 )
				{
					if ( self.cells[cellIndex].getFirst() != 0 )
					{

						switch ( self.cells[cellIndex].getFirst() )
						{
						case 1:
							graphicsCopy.drawImage( GameResources.oneSprite.getImage(), self.boardLeft + cellSize * ( cellIndex % self.columnCount ), self.boardTop + cellSize
									* ( cellIndex / self.columnCount ), 0 );
							break;
						case 2:
							graphicsCopy.drawImage( GameResources.twoSprite.getImage(), self.boardLeft + cellSize * ( cellIndex % self.columnCount ), self.boardTop + cellSize
									* ( cellIndex / self.columnCount ), 0 );
							break;
						case 3:
							graphicsCopy.drawImage( GameResources.threeSprite.getImage(), self.boardLeft + cellSize * ( cellIndex % self.columnCount ), self.boardTop + cellSize
									* ( cellIndex / self.columnCount ), 0 );
							break;
						case 4:
							graphicsCopy.drawImage( GameResources.fourSprite.getImage(), self.boardLeft + cellSize * ( cellIndex % self.columnCount ), self.boardTop + cellSize
									* ( cellIndex / self.columnCount ), 0 );
							break;
						default:
							graphicsCopy.drawImage( GameResources.bSprite.getImage(), self.boardLeft + cellSize * ( cellIndex % self.columnCount ), self.boardTop + cellSize
									* ( cellIndex / self.columnCount ), 0 );
						}
					}
				}
				else if ( self.cells[cellIndex].getSecond() == 4 )
				{
					remainingBombs--;

					graphicsCopy.drawImage( GameResources.mineSprite.getImage(), self.boardLeft + cellSize * ( cellIndex % self.columnCount ), self.boardTop + cellSize
							* ( cellIndex / self.columnCount ), 0 );
				}

			}
			else
			{
				graphicsCopy.drawImage( GameResources.flagSprite.getImage(), self.boardLeft + cellSize * ( cellIndex % self.columnCount ), self.boardTop + cellSize * ( cellIndex / self.columnCount ), 0 );
				if ( self.cells[cellIndex].getSecond() == 5 )
				{
					graphicsCopy.drawImage( GameResources.crossSprite.getImage(), self.boardLeft + cellSize * ( cellIndex % self.columnCount ), self.boardTop + cellSize
							* ( cellIndex / self.columnCount ), 0 );
				}
			}

		}
	}

	protected final void handleKey( int key )
	{

		if ( board1 != 0 )
		{
			return;
		}

		if ( paused4 == true )
		{
			clock.onKey( key );
			return;
		}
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
			openCell();

			checkWin();

		}

	}

	public final void onAction( int action )
	{

	}

	public final void onChoice( int choice )
	{
		if ( choice == 0 )
		{
			if ( ( board1 == 1 || board1 == 2 ) && MathUtil.equalsIgnoreCase( title, "Replay" ) )
			{
				update();
				this.paused = true;

			}
			else if ( board1 == 0 )
			{
				if ( isPopupShown() )
				{
					this.title = "Flag";
				}
				else if ( !isPopupShown() && !paused4 )
				{
					if ( cellSelected )
					{
						cellSelected = !cellSelected;
					}

					int previousState = cells[cursorIndex].getSecond();
					// cycle the selected cell's mark
					BombScreen self = this;
					int current = self.cells[self.cursorIndex].getSecond();
					byte[] states = cellStates;

					int value = current;
					int scan = 0;

					int found;
					while ( true )
					{
						if ( scan >= states.length )
						{
							found = -1;
							break;
						}

						if ( value == states[scan] )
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
					if ( cells[cursorIndex].getSecond() == 0 )
						SoundManager.getInstance().play( 6 );
					if ( cells[cursorIndex].getSecond() == 1 )
						SoundManager.getInstance().play( 7 );
					if ( cells[cursorIndex].getSecond() == 2 )
						SoundManager.getInstance().play( 3 );
					updateFlagCount( previousState );
					checkWin();

				}
			}
		}
		if ( choice == 1 )
		{
			if ( MathUtil.equalsIgnoreCase( label.toString(), "Home" ) )
			{
				GameCanvas.setState( 3 );

				return;
			}
			if ( !isPopupShown() )
			{
				if ( cellSelected )
				{
					cellSelected = !cellSelected;
				}
				paused4 = true;

				pauseRequested = true;
			}
		}

	}

	private void updateFlagCount( int previousState )
	{
		if ( cells[cursorIndex].getSecond() == previousState )
			return;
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
		if ( closedCount == totalBombs
		        && flagCount == 0 
		        && unsafeFound == 0 )
		{
		    setState( 2 );
		    this.title = "Replay";
		    this.label = "Home";
		    pauseRequested = true;
		}
	}

	private void openCell()
	{
		if ( cells[cursorIndex].getSecond() == 4 || cells[cursorIndex].getSecond() == 3 )
		{
			return;
		}
		if ( cells[cursorIndex].getFirst() == -1 )
		{

			SoundManager.getInstance().play( 5 );

			cells[cursorIndex].setSecond( 6 );
			for ( int i = 0; i < cellCount; i++ )
			{
				if ( i != cursorIndex )
				{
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
			if ( cells[cursorIndex].getFirst() == 0 ) revealNeighbors( cursorIndex );

		}
	}

	public final boolean pointerPressed( int x, int y )
	{

		if ( super.pointerPressed( x, y ) )
		{
			return false;
		}
		if ( ( ( y / cellSize ) == rowCount ) )
		{
			pointerY = y - GameResources.smallFont.getLineHeight();
		}
		else
		{
			pointerY = y;
		}

		pointerX = x;

		if ( board1 != 0 )
		{
			return false;
		}
		boolean selected = false;
		if ( !paused4 && !isPopupShown() )
		{
			if ( cellSelected )
			{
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
						updateFlagCount( previousState );

						cellSelected = false;
						selected = true;
					}
				}

				checkWin();

			}

			if ( !selected && MathUtil.inRect( boardLeft + 1, boardTop + 1, boardHeight - 2, boardWidth - 2, x, y ) )
			{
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

				if ( cells[cursorIndex].getSecond() == 0 || cells[cursorIndex].getSecond() == 2 || cells[cursorIndex].getSecond() == 1 )
				{
					cellSelected = true;
				}
			}
		}

		if ( paused4 )
		{
			this.clock.onPointerPressed( x, y );
		}

		return false;
	}

	private void revealNeighbors( int cell )
	{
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
		if ( paused4 && cursorHighlighted )
			cursorHighlighted = !cursorHighlighted;

		if ( !isPopupShown() && !paused4 )
		{
			pauseRequested = false;
		}
		if ( board1 == 1 || board1 == 2 )
		{
			pauseRequested = true;

		}

	}

	public final void onHide()
	{
		if ( board1 != 0 )
		{
			return;
		}
		if ( cellSelected )
		{
			cellSelected = !cellSelected;
		}
		if ( !isPopupShown() )
		{
			paused4 = true;
		}

		pauseRequested = true;

	}

	public final void onSignal( int signal )
	{
		switch ( signal )
		{
		case 0:
			System.out.println( "Resume" );
			pauseRequested = true;
			break;

		case 1:
			System.out.println( "sound on /off" );

			break;

		case 2:

			setPopupShown( true );
			break;

		case 3:
			this.paused = false;
			GameCanvas.setState( 3 );

			cellSelected = false;
			break;

		}
		cursorHighlighted = true;
		paused4 = false;

	}

	public final void onItemTap( int index )
	{

	}

}
