/*
 * Runs a five-round tic-tac-toe set between the player and a computer opponent on a 3x3 grid sized
 * to fit the screen. A tap or key press writes the player's piece into the shared static board and
 * flips playerTurn. onEnter then scores the board with evaluateBoard and, when the turn belongs to
 * the computer, switches to a waiting state and starts a BoardTask thread. makeAiMove picks a cell
 * using win, block, corner, fork and center rules or a Solver, then hands the turn back. Finished
 * rounds show a result popup; onChoice advances roundNumber, and update() clears the board and
 * resets scores once the set is over.
 */
package game.board;

import app.font.BitmapFont;
import app.font.SpriteInstance;
import app.font.SpriteSheet;
import app.menu.MenuList;
import app.menu.MenuListener;
import app.menu.Screen;
import app.menu.SignalListener;
import app.menu.SoundManager;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TicTacToeScreen extends Screen implements MenuListener,
		SignalListener {

	private BitmapFont largeFont;
	/**
	 * Round phase shared by all instances: 0 playing, 1 computer completed a line (shown as You
	 * Lost), 2 player completed a line (You Won), 3 draw, 5 computer thinking (Please Wait).
	 * Painting, input and evaluation all branch on it.
	 */
	private static int gameState = 0;
	private SpriteSheet assets = new SpriteSheet();
	/**
	 * Cell id 0–8 of the highlighted cell for key input and hint stripes; cell id n sits at column
	 * n % 3, row n / 3.
	 */
	private static int cursor;
	/**
	 * When false, drawBoard stripes the cursor cell. Key presses and update() clear it and pointer
	 * presses set it, so the hint appears only during key-driven play.
	 */
	private static boolean hintSuppressed = true;

	/**
	 * One SpriteInstance per placed piece, in placement order; drawBoard paints pieces from this
	 * list, not from board.
	 */
	private static Vector placedPieces = new Vector();
	/**
	 * Highlighted copies of the three winning pieces, looked up by cell when the original carries
	 * the marker tag.
	 */
	private static Vector highlightPieces = new Vector();

	/**
	 * Indexed [column][row], so cell n is board[n % 3][n / 3]; 0 empty, 1 computer, 2 player. It
	 * is static, so every instance and the static AI code share it.
	 */
	private static int[][] board = new int[3][3];
	private boolean playerTurn = true;
	private Board evaluator = new Board(board, playerTurn);

	/**
	 * Cell ids of the eight lines: rows, then columns, then the 0-4-8 and 2-4-6 diagonals.
	 * addWinHighlight decodes winLine using exactly this order.
	 */
	private static final int[][] WIN_LINES = { { 0, 1, 2 }, { 3, 4, 5 },
			{ 6, 7, 8 }, { 0, 3, 6 }, { 1, 4, 7 }, { 2, 5, 8 }, { 0, 4, 8 },
			{ 2, 4, 6 } };
	/**
	 * Each row lists three cells that must be free of the opponent, followed by three further
	 * cells that findForkMove checks for room.
	 */
	private static final int[][] THREAT_LINES = {
			{ 0, 2, 6, 1, 3, 4 }, { 0, 6, 8, 3, 7, 4 }, { 6, 8, 2, 7, 5, 4 },
			{ 0, 2, 8, 1, 5, 4 }, { 6, 4, 8, 0, 2, 7 }, { 0, 4, 6, 3, 2, 8 },
			{ 0, 2, 4, 1, 6, 8 }, { 2, 4, 8, 0, 5, 6 } };
	/**
	 * Pairs of diagonally opposite corners, used by the opposite-corner rule and then the
	 * free-corner rule.
	 */
	private static final int[][] CORNER_CELLS = { { 0, 8 }, { 2, 6 } };
	/**
	 * Pools for the early-game random swap in makeAiMove: a corner choice is swapped for any
	 * corner, an edge choice for any edge.
	 */
	private int[] CORNER_CELLS_ALT = { 0, 2, 6, 8 };
	private int[] EDGE_CELLS = { 1, 3, 5, 7 };

	/**
	 * Index into WIN_LINES of the line found by the last evaluateBoard call that saw a win; -1
	 * after update().
	 */
	private static int winLine;
	/**
	 * Set true only when the computer wins a round; pointerPressed ignores board taps while it is
	 * true.
	 */
	private static boolean lineWon = false;
	/**
	 * Player's wins this set, drawn beside the O sprite.
	 */
	private static int scoreO = 0;
	/**
	 * Computer's wins this set, drawn beside the X sprite under the AI label.
	 */
	private static int scoreX = 0;
	/**
	 * Cutoff set from difficulty. makeAiMove runs its rule-based branch only when a random draw
	 * exceeds it, so a higher value sends more moves without a win or block to the Solver.
	 */
	private static int aiThreshold;
	/**
	 * Current round, 1 to 5; 6 marks a finished or abandoned set and makes the next update() reset
	 * the scores.
	 */
	private static int roundNumber = 1;
	/**
	 * Tag object set on a placed piece so drawBoard paints its highlighted copy instead.
	 */
	private static Object marker = new Object();

	private MenuList menu;
	private boolean menuOpen = false;

	/**
	 * Board geometry in pixels, computed once in the constructor; cells are cellSize square with
	 * 4-pixel bars between them.
	 */
	private int boardY;
	private int boardX = 0;
	private int cellSize;
	/**
	 * Scratch coordinates reused by drawBoard and pointerPressed.
	 */
	private int cellX;
	private int cellY;

	/**
	 * Width of each of the two score panels; the screen splits into left margin, panel, gap,
	 * panel, right margin.
	 */
	private int panelWidth;
	private int panelHeight;
	/**
	 * Computer moves made this round; makeAiMove randomizes only the first two.
	 */
	private int aiMoves;
	/**
	 * Stays 0 until the computer has moved this round; onEnter evaluates the board only once it is
	 * non-zero.
	 */
	private int moveCount = 0;
	/**
	 * Scratch cell value written by the move search code while it scans the board.
	 */
	private int cellState;

	public TicTacToeScreen(BitmapFont largeFont, String title,
			String left, String right) {
		super(largeFont, title, left, right);
		this.largeFont = largeFont;
		// Frames 0 and 1 hold the computer and player pieces; addWinHighlight uses the frame two
		// higher for each piece's highlighted form.
		assets.load(SpriteSheet.openResource("/OX.GT"), true);

		com.garlevel.gamebook.GameResources.sideMargin = 10;
		// Landscape: the board sits below the title lines and score panels, with cells sized to
		// the remaining height, and is centered horizontally. The 8 accounts for the two 4-pixel
		// grid bars.
		if (com.garlevel.gamebook.GameResources.screenHeight < com.garlevel.gamebook.GameResources.screenWidth) {
			boardY = (com.garlevel.gamebook.GameResources.largeFont.getLineHeight() << 1) + 1;
			cellSize = (com.garlevel.gamebook.GameResources.screenHeight - (2
					* com.garlevel.gamebook.GameResources.rowHeight + 8 + boardY)) / 3;
			boardX = (com.garlevel.gamebook.GameResources.screenWidth - cellSize * 3) / 2;
		}

		// Portrait: cells fill the width inside the side margins and the board is centered
		// vertically. For example, a 240x320 screen with sideMargin 10 gives cellSize (240 - 28) /
		// 3 = 70 and boardY (320 - 210) / 2 + 1 = 56.
		if (com.garlevel.gamebook.GameResources.screenWidth < com.garlevel.gamebook.GameResources.screenHeight) {
			cellSize = (com.garlevel.gamebook.GameResources.screenWidth - (2
					* com.garlevel.gamebook.GameResources.sideMargin + 8)) / 3;
			boardY = (com.garlevel.gamebook.GameResources.screenHeight - (cellSize * 3)) / 2 + 1;
			boardX = com.garlevel.gamebook.GameResources.sideMargin;
		}
		// For example, (240 - 30) / 2 = 105 on a 240-pixel-wide screen.
		panelWidth = (com.garlevel.gamebook.GameResources.screenWidth - 3 * com.garlevel.gamebook.GameResources.sideMargin) / 2;

		menu = new MenuList(largeFont, com.garlevel.gamebook.GameResources.wonMenuItems);
		setListener(this);
		menu.setListener(this);

		// Intro text shown as a popup at construction. onHide opens the pause menu only while no
		// popup is shown.
		String message = "Select cell to mark your entry.\n"
				+ "\n"
				+ "Win the 5 games to win the set.";

		showPopup(message);
		setPopupShown(true);

	}

	/**
	 * Every listed state paints the board. State 5 adds the Please Wait box while the computer
	 * thinks, and state 0 overlays the pause menu when menuOpen is set; drawBoard itself adds the
	 * result popups for states 1 to 3. States not listed draw nothing.
	 */
	protected final void paintContent(Graphics graphics) {

		switch (gameState) {

		case 1:
			drawBoard(graphics);
			break;

		case 2:
			drawBoard(graphics);
			break;

		case 3:
			drawBoard(graphics);
			break;

		case 5:
			drawBoard(graphics);

			com.garlevel.gamebook.GameCanvas.popupFrame.paint(graphics, com.garlevel.gamebook.GameResources.screenWidth / 6,
					(com.garlevel.gamebook.GameResources.screenHeight / 8) * 3, (com.garlevel.gamebook.GameResources.screenWidth / 6) << 2,
					(com.garlevel.gamebook.GameResources.screenHeight / 8) << 1);

			largeFont.drawWrapped(graphics, "Please Wait", com.garlevel.gamebook.GameResources.screenWidth / 6,
					(com.garlevel.gamebook.GameResources.screenHeight / 8) * 3, (com.garlevel.gamebook.GameResources.screenWidth / 6) << 2,
					(com.garlevel.gamebook.GameResources.screenHeight / 8) << 1, 65);

			break;

		case 0:
			drawBoard(graphics);
			if (menuOpen) {

				largeFont = com.garlevel.gamebook.GameResources.largeFont;

				// The menu box is two character heights tall per pause menu item, centered
				// vertically and inset one sixth of the width on each side.
				com.garlevel.gamebook.GameCanvas.popupFrame.paint(
						graphics,
						com.garlevel.gamebook.GameResources.screenWidth / 6,
						(com.garlevel.gamebook.GameResources.screenHeight - largeFont
								.getCharHeight('A') * (com.garlevel.gamebook.GameResources.pauseMenuItems.length << 1)) >> 1,
						(com.garlevel.gamebook.GameResources.screenWidth / 6) << 2,
						largeFont.getCharHeight('A')
								* (com.garlevel.gamebook.GameResources.pauseMenuItems.length << 1));
				menu.paint(
						graphics,
						com.garlevel.gamebook.GameResources.screenWidth / 6,
						(com.garlevel.gamebook.GameResources.screenHeight - largeFont
								.getCharHeight('A') * (com.garlevel.gamebook.GameResources.pauseMenuItems.length << 1)) >> 1,
						(com.garlevel.gamebook.GameResources.screenWidth / 6) << 2,
						largeFont.getCharHeight('A')
								* (com.garlevel.gamebook.GameResources.pauseMenuItems.length << 1));

			}

			break;
		}
	}

	/**
	 * Records the phase and plays the matching sound: 12 when the player wins, 11 when the
	 * computer wins or on a draw. States 0 and 5 are silent.
	 */
	public final void setState(int stat) {
		gameState = stat;
		if (gameState == 2) {
			SoundManager.getInstance().play(12);
		}
		if (gameState == 1) {
			SoundManager.getInstance().play(11);
		}
		if (gameState == 3) {
			SoundManager.getInstance().play(11);
		}

	}

	/**
	 * Adds a sprite for the piece and writes who into board at cell i. who is 1 for the computer
	 * (frame 0) or 2 for the player (frame 1); callers first make sure the cell is empty.
	 */
	private void placePiece(int i, int who) {
		SpriteInstance piece = null;

		if (who == 1) {
			piece = new SpriteInstance(assets, 0);
		} else if (who == 2) {
			piece = new SpriteInstance(assets, 1);
		}

		piece.setCell(i);
		if (piece != null) {
			placedPieces.addElement(piece);
		}

		board[i % 3][i / 3] = who;
	}

	/**
	 * Paints the two score panels, the grid, the hint stripes, every placed piece and, once a
	 * round ends, the result popup. At the end of round 5 it also switches the soft labels to
	 * Replay and Home.
	 */
	private void drawBoard(Graphics graphics) {

		// Panel height fits whichever is taller, a lowercase glyph or the small X sprite, plus 4
		// pixels of padding.
		if (largeFont.getCharHeight('a') >= com.garlevel.gamebook.GameResources.smallXSprite.getImage()
				.getHeight()) {
			panelHeight = largeFont.getCharHeight('a') + 4;
		} else {
			panelHeight = com.garlevel.gamebook.GameResources.smallXSprite.getImage().getHeight() + 4;
		}

		graphics.setColor(0x025F7F);

		graphics.drawRect(com.garlevel.gamebook.GameResources.sideMargin, com.garlevel.gamebook.GameResources.rowHeight,
				panelWidth, panelHeight);

		// Width of the space on each side of the sprite box inside a panel; names and scores are
		// centered in these side strips. With panelWidth 105 and a 15-pixel sprite it is 45, so AI
		// is centered 22 pixels in.
		int cellWidth = (panelWidth - com.garlevel.gamebook.GameResources.smallXSprite.getImage().getWidth()) / 2;
		largeFont.drawString(graphics, "AI", com.garlevel.gamebook.GameResources.sideMargin + (cellWidth >> 1),
				com.garlevel.gamebook.GameResources.rowHeight
						+ ((panelHeight - largeFont.getMaxHeight("AI")) >> 1),
				Graphics.TOP | Graphics.HCENTER);

		graphics.drawRect(
				com.garlevel.gamebook.GameResources.sideMargin + ((panelWidth - com.garlevel.gamebook.GameResources.smallXSprite.getImage()
						.getWidth()) / 2) - 2, com.garlevel.gamebook.GameResources.rowHeight,
				com.garlevel.gamebook.GameResources.smallXSprite.getImage().getWidth() + 4, panelHeight);

		graphics.drawImage(
				com.garlevel.gamebook.GameResources.smallXSprite.getImage(),
				com.garlevel.gamebook.GameResources.sideMargin
						+ (panelWidth - com.garlevel.gamebook.GameResources.smallXSprite.getImage().getWidth()) / 2,
				panelHeight / 2
						- (com.garlevel.gamebook.GameResources.smallXSprite.getImage().getHeight() / 2)
						+ com.garlevel.gamebook.GameResources.rowHeight, Graphics.TOP | Graphics.LEFT);

		largeFont.drawString(graphics, "" + scoreX, com.garlevel.gamebook.GameResources.sideMargin + panelWidth
				- (cellWidth >> 1), com.garlevel.gamebook.GameResources.rowHeight
				+ ((panelHeight - largeFont.getMaxHeight("" + scoreX)) >> 1),
				Graphics.TOP | Graphics.HCENTER);

		graphics.drawRect(com.garlevel.gamebook.GameResources.screenWidth - panelWidth
				- com.garlevel.gamebook.GameResources.sideMargin, com.garlevel.gamebook.GameResources.rowHeight, panelWidth,
				panelHeight);

		largeFont.drawString(graphics, "You", com.garlevel.gamebook.GameResources.screenWidth - panelWidth
				- com.garlevel.gamebook.GameResources.sideMargin + (cellWidth >> 1),
				com.garlevel.gamebook.GameResources.rowHeight
						+ ((panelHeight - largeFont.getMaxHeight("You")) >> 1),
				Graphics.TOP | Graphics.HCENTER);

		graphics.drawRect(
				com.garlevel.gamebook.GameResources.screenWidth
						- panelWidth
						- com.garlevel.gamebook.GameResources.sideMargin
						+ ((panelWidth - com.garlevel.gamebook.GameResources.smallXSprite.getImage().getWidth()) / 2) - 2,
				com.garlevel.gamebook.GameResources.rowHeight,
				com.garlevel.gamebook.GameResources.smallXSprite.getImage().getWidth() + 4, panelHeight);

		graphics.drawImage(
				com.garlevel.gamebook.GameResources.smallOSprite.getImage(),
				com.garlevel.gamebook.GameResources.screenWidth
						- panelWidth
						- com.garlevel.gamebook.GameResources.sideMargin
						+ (panelWidth - com.garlevel.gamebook.GameResources.smallXSprite.getImage().getWidth()) / 2,
				panelHeight / 2
						- (com.garlevel.gamebook.GameResources.smallXSprite.getImage().getHeight() / 2)
						+ com.garlevel.gamebook.GameResources.rowHeight, Graphics.TOP | Graphics.LEFT);

		// This is the same center as the left score when both small sprites are equally wide:
		// panel left + spriteWidth + 1.5 * cellWidth equals panel right - cellWidth / 2.
		largeFont.drawString(graphics, "" + scoreO, com.garlevel.gamebook.GameResources.screenWidth
				- panelWidth - com.garlevel.gamebook.GameResources.sideMargin
				+ com.garlevel.gamebook.GameResources.smallOSprite.getImage().getWidth() + (cellWidth * 3)
				/ 2, com.garlevel.gamebook.GameResources.rowHeight
				+ ((panelHeight - largeFont.getMaxHeight("" + scoreO)) >> 1),
				Graphics.TOP | Graphics.HCENTER);

		boolean wonBoard = lineWon;

		graphics.setColor(0xff0000);
		graphics.setColor(0x041B35);
		// The outer frame spans three cells plus the two 4-pixel bars.
		graphics.drawRect(boardX, boardY, cellSize * 3 + 8, cellSize * 3 + 8);
		graphics.setColor(0x025F7F);

		// Vertical bars sit right after each of the first two columns. With cellSize 70 they start
		// at boardX + 70 and boardX + 144, so column k begins at boardX + k * 74.
		for (int i = 0; i < 2; ++i) {
			graphics.setColor(0x025F7F);
			graphics.fillRect(cellSize + boardX + (cellSize + 4) * i, boardY,
					4, cellSize * 3 + 8);
		}

		// Horizontal bars, placed the same way down the rows.
		for (int j = 0; j < 2; ++j) {
			graphics.setColor(0x025F7F);
			graphics.fillRect(boardX, cellSize + boardY + (cellSize + 4) * j,
					cellSize * 3 + 8, 4);
		}

		if (!hintSuppressed) {
			drawHintLines(graphics, cellSize);
		}

		SpriteInstance piece;

		for (int i = 0; i < placedPieces.size(); ++i) {
			piece = (SpriteInstance) placedPieces.elementAt(i);

			// Centers the piece in its cell, assuming pieces are as wide as the circle sprite.
			int offset = (cellSize - com.garlevel.gamebook.GameResources.circleSprite.getImage()
					.getWidth()) >> 1;

			int cellId = piece.getCell();
			cellX = boardX + ((cellId % 3) * (cellSize + 4));
			cellY = boardY + ((cellId / 3) * (cellSize + 4));
			// Tagged pieces belong to the winning line and are drawn from their highlighted copy
			// instead.
			if (piece.getTag() == null) {
				piece.paint(graphics, cellX + offset, cellY + offset, 0, false);
			} else {
				findHighlightPiece(piece.getCell()).paint(graphics, cellX + offset,
						cellY + offset, 0, true);
			}
		}
		
		
		
		// Result popups for rounds 1 to 4; in round 5 the set summary below replaces them.
		if (gameState == 2) {
			if(roundNumber!=5)
			{
				com.garlevel.gamebook.GameCanvas.popupFrame.paint(graphics, com.garlevel.gamebook.GameResources.screenWidth/6, (com.garlevel.gamebook.GameResources.screenHeight/8)*3,
				    		(com.garlevel.gamebook.GameResources.screenWidth/6)<<2,(com.garlevel.gamebook.GameResources.screenHeight/8)<<1);
				
				    	largeFont.drawString(graphics, "You Won", com.garlevel.gamebook.GameResources.screenWidth/2-largeFont.getStringWidth("You Won")/2, com.garlevel.gamebook.GameResources.screenHeight/2-largeFont.getCharHeight('a')/2, Graphics.TOP|Graphics.LEFT);
			}
		} else {
			if(gameState == 3){
				if(roundNumber!=5)
				{
					com.garlevel.gamebook.GameCanvas.popupFrame.paint(graphics, com.garlevel.gamebook.GameResources.screenWidth/6, (com.garlevel.gamebook.GameResources.screenHeight/8)*3,
			    		(com.garlevel.gamebook.GameResources.screenWidth/6)<<2,(com.garlevel.gamebook.GameResources.screenHeight/8)<<1);				
			    	largeFont.drawString(graphics, "Game Draw", com.garlevel.gamebook.GameResources.screenWidth/2-largeFont.getStringWidth("Game Draw")/2, com.garlevel.gamebook.GameResources.screenHeight/2-largeFont.getCharHeight('a')/2, Graphics.TOP|Graphics.LEFT);
				}
			}else {
				if(gameState == 1){	
					if(roundNumber!=5)
					{
						com.garlevel.gamebook.GameCanvas.popupFrame.paint(graphics, com.garlevel.gamebook.GameResources.screenWidth/6, (com.garlevel.gamebook.GameResources.screenHeight/8)*3,
				    		(com.garlevel.gamebook.GameResources.screenWidth/6)<<2,(com.garlevel.gamebook.GameResources.screenHeight/8)<<1);
			
				    	largeFont.drawString(graphics, "You Lost", com.garlevel.gamebook.GameResources.screenWidth/2-largeFont.getStringWidth("You Lost")/2, com.garlevel.gamebook.GameResources.screenHeight/2-largeFont.getCharHeight('a')/2, Graphics.TOP|Graphics.LEFT);
					}
				}
			}
		}
		// At the end of the last round the summary compares totals. scoreX is the computer's, so a
		// higher scoreX means the player lost the set. Setting title to Replay and label to Home
		// steers the next onChoice.
		if(roundNumber== 5){
			if(gameState == 1 ||gameState == 3 || gameState == 2){
				com.garlevel.gamebook.GameCanvas.popupFrame.paint(graphics, com.garlevel.gamebook.GameResources.screenWidth/6, (com.garlevel.gamebook.GameResources.screenHeight/8)*3,
		    		(com.garlevel.gamebook.GameResources.screenWidth/6)<<2,(com.garlevel.gamebook.GameResources.screenHeight/8)<<1);
				if(scoreX > scoreO ){
					largeFont.setColor(1);
					largeFont.drawWrapped(graphics, "You lost this set", com.garlevel.gamebook.GameResources.screenWidth/6, (com.garlevel.gamebook.GameResources.screenHeight/8)*3,
							(com.garlevel.gamebook.GameResources.screenWidth/6)<<2, (com.garlevel.gamebook.GameResources.screenHeight/8)<<1, 65);
					largeFont.setColor(0);
				}else  if(scoreX < scoreO ){
					largeFont.setColor(1);
					largeFont.drawWrapped(graphics, "You won this set", com.garlevel.gamebook.GameResources.screenWidth/6, (com.garlevel.gamebook.GameResources.screenHeight/8)*3,
							(com.garlevel.gamebook.GameResources.screenWidth/6)<<2, (com.garlevel.gamebook.GameResources.screenHeight/8)<<1, 65);
					largeFont.setColor(0);
				}else{
					largeFont.setColor(1);
					largeFont.drawWrapped(graphics, "This set is draw", com.garlevel.gamebook.GameResources.screenWidth/6, (com.garlevel.gamebook.GameResources.screenHeight/8)*3,
							(com.garlevel.gamebook.GameResources.screenWidth/6)<<2, (com.garlevel.gamebook.GameResources.screenHeight/8)<<1, 65);
					largeFont.setColor(0);
				}
				largeFont.setColor(0);
				title = "Replay";
				Screen.paused = false;
				label = "Home";
			}
		}	
	}

	/**
	 * Draws 2-pixel stripes every 5 pixels down the cursor cell; a 70-pixel cell gets 14 stripes.
	 * The loop bound is fixed from the cell top, so advancing py does not change the count.
	 */
	private void drawHintLines(Graphics g, int cellSize) {
		int px = boardX + ((cursor % 3) * (cellSize + 4));
		int py = boardY + ((cursor / 3) * (cellSize + 4));
		int top = py;
		for (int i = py; i < (top + cellSize); i += 5) {
			g.setColor(0x03352A);
			g.fillRect(px + 1, py + 1, cellSize - 2, 2);
			py += 5;
		}
	}

	public final void pointerMoved(int x, int y) {
	}

	/**
	 * Lets the base screen handle the tap first. During the player's turn, and unless the computer
	 * has won, a tap inside a cell places the piece if that cell is empty, flips the turn and
	 * moves the cursor there, returning true. A tap on an occupied cell still moves the cursor.
	 * While the pause menu is open, taps go to the menu.
	 */
	public final boolean pointerPressed(int x, int y) {

		hintSuppressed = true;
		if (super.pointerPressed(x, y)) {
			return false;
		}
		if (!menuOpen) {
			if (playerTurn) {
				for (int i = 0; i < 3; ++i) {
					for (int j = 0; j < 3; ++j) {

						// Here i is the column and j the row, so the tapped cell id is j * 3 + i.
						cellX = boardX + ((cellSize + 4) * i);
						cellY = boardY + ((cellSize + 4) * j);
						if (!lineWon && com.garlevel.util.MathUtil.inRect(cellX, cellY, cellSize, cellSize, x, y)) {
							if (board[i][j] == 0) {

								SoundManager.getInstance().play(2);
								placePiece(j * 3 + i, 2);
								playerTurn = !playerTurn;

							}
							cursor = j * 3 + i;

							return true;

						}
					}
				}

			} else {
				return false;
			}
		}
		if (menuOpen) {
			menu.onPointerPressed(x, y);
		}
		return false;
	}

	/**
	 * Starts a new round: clears the board, both piece lists, the win line and the counters, and
	 * gives the first move to the player. When roundNumber is 6 it also resets the set to round 1
	 * with zero scores and restores the Pause label.
	 */
	public final void update() {

		hintSuppressed = false;

		for (int i = 0; i < 3; ++i) {
			for (int j = 0; j < 3; ++j) {
				board[i][j] = 0;
			}
		}

		if (roundNumber == 6) {
			
			label="Pause";
			Screen.paused=true;
			roundNumber = 1;
			scoreX = 0;
			scoreO = 0;
		}
		title = "";
		placedPieces.removeAllElements();
		highlightPieces.removeAllElements();
		gameState = 0;
		// The board was just cleared, so this puts the cursor on cell 0.
		cursor = board[0][0];
		moveCount = 0;
		playerTurn = true;
		winLine = -1;
		setState(0);
		lineWon = false;
		aiMoves = 0;
	}

	/**
	 * Picks and plays the computer's move. A winning move, then a block, is searched first. Only
	 * if a random draw beats aiThreshold does it try opposite corner, own fork, fork block,
	 * center, free corner and any free cell, in that order. A move still unset goes to the Solver,
	 * and afterwards the turn returns to the player in state 0.
	 */
	static void makeAiMove(TicTacToeScreen screen) 
	{

		int move = -1;
		// Difficulty 0, 1 and 2 map to cutoffs 65, 75 and 100; any other value keeps the previous
		// cutoff.
		if (com.garlevel.gamebook.GameCanvas.difficulty == 0) 
		{
			aiThreshold = 65;
		} 
		else if (com.garlevel.gamebook.GameCanvas.difficulty == 1) 
		{
			aiThreshold = 75;
		} 
		else if (com.garlevel.gamebook.GameCanvas.difficulty == 2) 
		{
			aiThreshold = 100;
		}
		
		move = screen.findWinMove(1);//complete winning moves
		if (move == -1) 
		{
			move = screen.findWinMove(2);//block player winning moves
		}
		int num = com.garlevel.util.MathUtil.randomInt(100);
		if (num > aiThreshold)
		{
			if (move == -1) 
			{
				boolean myCorner = false;
				move = -1;
				// Opposite-corner rule: looks for a diagonal pair where the player holds one
				// corner and the other is empty. With the player on 8 and cell 0 empty, pair {0,
				// 8} yields move 0.
				outer: for (int i = 0; i < CORNER_CELLS.length; i++)
				{
					int[] corner = CORNER_CELLS[i];
					myCorner = false;
					move = -1;

					for (int j = 0; j < corner.length; j++) 
					{
						screen.cellState = board[corner[j] % 3][corner[j] / 3];
						if (screen.cellState == 2) 
						{
							myCorner = true;
						} 
						else if (screen.cellState == 0) 
						{
							move = corner[j];
						}
						if (myCorner && move != -1) 
						{
							break outer;
						}
					}
				}
				if (!myCorner)
				{
					move = -1;// no free corner opposite one of the player's
				}
			}

			if (move == -1)
			{
				move = screen.findForkMove(1);// create fork
			}
			if (move == -1)
			{
				move = screen.findForkMove(2);// block player fork creating moves
			}
			// 4 % 3 and 4 / 3 give column 1, row 1, the center cell.
			if (move == -1 && board[4 % 3][4 / 3] == 0) 
			{
				move = 4;// take center if not taken
			}
			if (move == -1)
			{
				move = -1;
				// Takes the first empty corner in the order 0, 8, 2, 6.
				outer: for (int i = 0; i < CORNER_CELLS.length; i++) 
				{
					int[] corner = CORNER_CELLS[i];

					for (int j = 0; j < corner.length; j++)
					{
						screen.cellState = board[corner[j] % 3][corner[j] / 3];

						if (screen.cellState == 0) 
						{
							move = corner[j];
							break outer;
						}
					}
				}
			}

			if (move == -1)
			{
				// There is no break, so this keeps the highest-numbered free cell; with cells 1
				// and 5 free it picks 5.
				for (int i = 0; i < 9; i++) 
				{
					if (board[i % 3][i / 3] == 0) 
					{
						move = i;
					}
				}
			}
		}

		if (move == -1)
		{
			// The Solver gets a fresh Board built from the shared array and the current turn flag.
			move = new Solver().bestMove(new Board(board, screen.playerTurn));
		}
		
		// In the computer's first two moves, when randomInt(5) returns 1, a corner choice is
		// swapped for a random corner and an edge choice for a random edge; the center is never
		// swapped. This can replace a winning or blocking move, and the new cell may already be
		// taken.
		if (screen.aiMoves <= 1 && com.garlevel.util.MathUtil.randomInt(5) == 1) {
			if (com.garlevel.util.MathUtil.contains(screen.CORNER_CELLS_ALT, screen.CORNER_CELLS_ALT.length, move)) {
				move = screen.CORNER_CELLS_ALT[com.garlevel.util.MathUtil.randomInt(screen.CORNER_CELLS_ALT.length)];
			} else if (com.garlevel.util.MathUtil.contains(screen.EDGE_CELLS, screen.EDGE_CELLS.length, move)) {
				move = screen.EDGE_CELLS[com.garlevel.util.MathUtil.randomInt(screen.EDGE_CELLS.length)];
			}
		}
		

		// If the chosen cell is occupied, this falls back to the lowest-numbered empty cell.
		if ( move != -1 && board[move % 3][move / 3] != 0) 
		{
			for ( int i = 0; i < 9; i++) 
			{
				if (board[i % 3][i / 3] == 0) 
				{
					move = i;
					break;
				}
			}
		}
		screen.aiMoves++;
		screen.placePiece(move, 1);
		screen.playerTurn = !screen.playerTurn;
		// A non-zero moveCount lets onEnter evaluate the board from now on, and setState(0) ends
		// the Please Wait state.
		screen.moveCount = 2;
		screen.setState(0);

	}

	/**
	 * Returns a cell that prepares two threats for who. A row of THREAT_LINES qualifies when its
	 * first three cells hold no opponent piece, at least two of its last three are own or empty,
	 * and at least one of those is empty; the answer is the last empty cell among the first three.
	 * For example, the computer on 0 with 2, 6, 1, 3 and 4 empty matches row {0, 2, 6, 1, 3, 4}
	 * and returns 6.
	 */
	private int findForkMove(int who) {
		int[] entry;
		int hope, empty, support;
		// loop through every line
		for (int i = 0; i < THREAT_LINES.length; ++i) {
			entry = THREAT_LINES[i];
			hope = 0;
			empty = 0;
			support = 0;
			int hopeCell = -1;
			boolean hollowGoodContent = false;
			// the first three cells must all be ours or empty
			for (int j = 0; j < 3; ++j) {
				cellState = board[entry[j] % 3][entry[j] / 3];
				if (cellState == who) {
					hope++;
				} else if (cellState == 0) {
					empty++;
					hopeCell = entry[j];
				}
			}

			// the remaining cells must still leave room for the second line
			for (int j = 3; j < entry.length; ++j) {
				cellState = board[entry[j] % 3][entry[j] / 3];
				if (cellState == who || cellState == 0) {
					support++;
				}
				if (cellState == 0) {
					hollowGoodContent = true;
				}
			}

			// we can fork
			if (empty + hope == 3 && support >= 2 && hollowGoodContent)
			{
				return hopeCell;
			}

		}

		return -1;

	}

	/**
	 * Returns the empty cell of the first line, in WIN_LINES order, where who holds the other two
	 * cells, or -1. With the computer on 0 and 1 and cell 2 empty, line {0, 1, 2} gives 2. A line
	 * with two own cells and an opponent's has no empty cell and is skipped.
	 */
	private int findWinMove(int who) {
		// loop through every line
		int[] entry;
		int found = -1;
		int c;
		for (int i = 0; i < WIN_LINES.length; ++i) {
			entry = WIN_LINES[i];
			c = 0;
			found = -1;
			for (int j = 0; j < entry.length; ++j) {
				cellState = board[entry[j] % 3][entry[j] / 3];
				if (cellState == who) {
					++c;
				} else if (cellState == 0) {
					found = entry[j];
				}
			}
			// two of our own in this line: take the empty cell, if any
			if (c == 2 && found != -1) {
				return found;
			}
		}
		return -1;
	}

	/**
	 * Static check of a board in the same [column][row] layout: -1 when the computer (1) fills a
	 * line, -2 when the player (2) does, -3 when no cell is empty, else 0. Lines are tested before
	 * fullness, so a full board with a line counts as a win, and winLine records the line found.
	 */
	public static int evaluateBoard(int[][] board) {
		int[] entry;
		boolean won, lost;
		for (int i = 0; i < WIN_LINES.length; ++i) {
			entry = WIN_LINES[i];
			won = true;
			lost = true;
			for (int j = 0; j < entry.length; ++j) {
				if (board[entry[j] % 3][entry[j] / 3] != 1) {
					won = false;
				}
				if (board[entry[j] % 3][entry[j] / 3] != 2) {
					lost = false;
				}
				if (board[entry[j] % 3][entry[j] / 3] == 0) {
					won = false;
					lost = false;
				}

			}
			if (won) {
				winLine = i;
				return -1;
			}
			if (lost) {
				winLine = i;
				return -2;
			}
		}

		// draw
		boolean draw = true;
		for (int i = 0; i < 3 * 3; ++i) {

			if (board[i % 3][i / 3] == 0) {
				draw = false;
			}

		}
		if (draw) {
			return -3;
		}

		// no won board
		return 0;

	}

	/**
	 * Linear search by cell id; returns null when no piece is there.
	 */
	private static SpriteInstance findPlacedPiece(int id) {
		for (int i = 0; i < placedPieces.size(); ++i) {
			if (((SpriteInstance) placedPieces.elementAt(i)).getCell() == id) {
				return (SpriteInstance) placedPieces.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * Same search over the highlighted copies.
	 */
	private static SpriteInstance findHighlightPiece(int id) {
		for (int i = 0; i < highlightPieces.size(); ++i) {
			if (((SpriteInstance) highlightPieces.elementAt(i)).getCell() == id) {
				return (SpriteInstance) highlightPieces.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * Adds highlighted copies (frame + 2) of the three pieces on winLine and tags the originals
	 * with marker so drawBoard paints the copies. Rows 0–2 cover cells winLine * 3 to winLine * 3
	 * + 2; columns 3–5 cover index, index + 3 and index + 6 with index = winLine - 3 (winLine 4
	 * gives 1, 4, 7); 6 and 7 are the two diagonals. It relies on winLine from the evaluateBoard
	 * call just before.
	 */
	private void addWinHighlight() {
		SpriteInstance copy;
		switch (winLine) {
		case 0:
		case 1:
		case 2:
			int index = winLine * 3;
			for (int i = 0; i < 3; ++i) {
				copy = new SpriteInstance(assets, findPlacedPiece(index + i).getFrame() + 2);
				copy.setCell(index + i);
				highlightPieces.addElement(copy);
				findPlacedPiece(index + i).setTag(marker);
			}
			break;

		case 3:
		case 4:
		case 5:
			index = winLine - 3;
			for (int i = 0; i < 3; ++i) {
				copy = new SpriteInstance(assets, findPlacedPiece(index + i * 3).getFrame() + 2);
				copy.setCell(index + i * 3);
				highlightPieces.addElement(copy);
				findPlacedPiece(index + i * 3).setTag(marker);
			}

			break;
		case 6:
			for (int i = 0; i <= 8; i += 4) {
				copy = new SpriteInstance(assets, findPlacedPiece(i).getFrame()
						+ 2);
				copy.setCell(i);
				highlightPieces.addElement(copy);
				findPlacedPiece(i).setTag(marker);
			}
			break;
		case 7:
			for (int i = 2; i <= 6; i += 2) {
				copy = new SpriteInstance(assets, findPlacedPiece(i).getFrame()
						+ 2);
				copy.setCell(i);
				highlightPieces.addElement(copy);
				findPlacedPiece(i).setTag(marker);
			}
			break;
		}
	}

	/**
	 * Evaluates the board only while playing and after the computer has moved once this round. A
	 * result sets the end state, the Next soft label and the score; because the state then leaves
	 * 0, each round is scored once.
	 */
	public final void onEnter() {
		int result;
		if (moveCount != 0 && gameState == 0) {

			result = evaluateBoard(board);
			if (result == -1) 
			{
				addWinHighlight();
				setState(1);
				title = "Next";
				label = "";
				Screen.paused = false;
			}
			else if (result == -2) 
			{
				addWinHighlight();
				
				setState(2);
				title = "Next";
				label = "";
				Screen.paused = false;
			}
			else if (result == -3) 
			{
				setState(3);
				title = "Next";
				label = "";
				Screen.paused = false;
			}
			// A computer win also blocks further taps through lineWon.
			if (result == -1 && gameState != 3) 
			{
				scoreX++;
				lineWon = true;

			}
			else if (result == -2 && gameState != 3) 
			{
				scoreO++;
				lineWon = false;
			}
		}

		// When the turn has passed to the computer, state 5 shows Please Wait and keeps this block
		// from running again while a BoardTask runs on its own thread.
		if (!playerTurn && gameState == 0) 
		{
			setState(5);
			new Thread(new BoardTask(this)).start();
		}
	}

	public final void onAction(int action) {
	}

	/**
	 * Choice 1 leaves to canvas state 3 when the label reads Home, marking the set finished, or
	 * opens the pause menu during play. Choice 0 advances the round after a finished round and
	 * starts the next one. At the end of round 5, roundNumber becomes 6 and update() resets the
	 * set and clears title, so the Next and Replay checks below do not run.
	 */
	public final void onChoice(int choice) {
		if (choice == 1) {
			if (com.garlevel.util.MathUtil.equalsIgnoreCase(label.toString(), "Home")) {
				roundNumber = 6;
				com.garlevel.gamebook.GameCanvas.setState(3);
			}

			else if (gameState == 0) {
				menuOpen = true;
			}
		}
		if (choice == 0) {
			if (roundNumber <= 5) {
				if (gameState == 3 || gameState == 2 || gameState == 1) {
					roundNumber++;
				}
			}
			if (roundNumber == 6) {
				update();
			}
			if (com.garlevel.util.MathUtil.equalsIgnoreCase(title, "Next")) {
				label="Pause";
				Screen.paused=true;
				update();
			}
			if (com.garlevel.util.MathUtil.equalsIgnoreCase(title, "Replay")) {
				
				label = "Pause";
				Screen.paused=true;
				update();
				
			}
		}
	}

	/**
	 * Keys go to the pause menu when it is open, and otherwise act only during play. FIRE places
	 * the player's piece on an empty cursor cell and passes the turn; the arrow keys move the
	 * cursor and clamp at the grid edge.
	 */
	protected final void handleKey(int keyCode) {

		hintSuppressed = false;
		if (menuOpen) {
			menu.onKey(keyCode);
			return;
		}

		int y = cursor / 3;
		int x = cursor % 3;

		if (gameState == 0) {
			if (keyCode == Canvas.FIRE) {
				if (playerTurn) {
					if (board[cursor % 3][cursor / 3] == 0) {

						SoundManager.getInstance().play(2);

						placePiece(cursor, 2);
						playerTurn = !playerTurn;

					}
				}
				return;
			} else if (keyCode == Canvas.RIGHT) {

				// The net effect is min(x + 1, 2): from column 2 the cursor stays at 2.
				x = Math.max(x + 1 - 1, 0);
				x = Math.min(x + 1, 2);
				cursor = x + y * 3;
				return;

			} else if (keyCode == Canvas.LEFT) {

				x = Math.max(x - 1, 0);
				x = Math.min(x, 2);
				cursor = x + y * 3;
				return;

			} else if (keyCode == Canvas.UP) {

				y = Math.max(y - 1, 0);
				y = Math.min(y, 2);
				cursor = x + y * 3;
				return;

			} else if (keyCode == Canvas.DOWN) {

				y = Math.max(y + 1 - 1, 0);
				y = Math.min(y + 1, 2);
				cursor = x + y * 3;

			}
		}
	}

	/**
	 * Signal 2 reshows the popup; signal 3 marks the set finished and leaves to canvas state 3.
	 * Every signal closes the pause menu.
	 */
	public final void onSignal(int id) {
		switch (id) {
		case 2:
			setPopupShown(true);
			break;
		case 3:
			roundNumber = 6;
			Screen.paused = false;

			com.garlevel.gamebook.GameCanvas.setState(3);
			break;

		default:
			break;
		}

		menuOpen = false;
	}

	/**
	 * Hiding the screen mid-round with no popup showing opens the pause menu, so play resumes
	 * paused.
	 */
	public final void onHide() {
		if (!isPopupShown() && gameState == 0) {
			menuOpen = true;
		}
	}

	@Override
	public final void onItemTap(int item) {
	}
}
