/*
 * Runs a Sudoku game screen. update() takes a full grid from DorreRio and blanks cells block by
 * block to build a puzzle. paintContent() draws the board, timer, pause menu and a pop-up digit
 * chooser, while the key and pointer handlers move the selection and pass the chosen option to
 * enterDigit(). Each of the 81 cells lives in data as a pair of value and status, and valid()
 * checks a value against the cell's row, column and block. enterDigit() flags conflicts, clears
 * flags that no longer hold and ends the round on a full, unflagged grid; menu signals can instead
 * reveal the solution and switch drawing to the marked end state.
 */
package dorrerio;

import app.menu.GameTimer;
import app.menu.MenuList;
import app.menu.MenuListener;
import app.menu.Screen;
import app.menu.SignalListener;
import app.menu.SoundManager;
import app.font.BitmapFont;
import com.garlevel.gamebook.GameCanvas;
import com.garlevel.gamebook.GameResources;
import com.garlevel.util.MathUtil;
import minesweeper.IntPair;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SudokuScreen extends Screen implements MenuListener, SignalListener {

	private int boardTop;
	/**
	 * Board geometry in pixels, set once in the constructor; cell i is drawn at boardLeft + (i %
	 * 9) * cellSize, boardTop + (i / 9) * cellSize.
	 */
	private int cellSize;
	private int boardLeft;
	private BitmapFont font3;
	/**
	 * Number of cells blanked in each 3x3 block, set by update() from GameCanvas.difficulty to 3,
	 * 5 or 6; static, so every instance shares it.
	 */
	private static int diff = 0;
	/**
	 * index of the selected cell on the board
	 */
	private int selected = 0;
	/**
	 * Chooser option index 0..10 laid out as a 4x3 grid, subSelected = row * 3 + col: 0..8 enter
	 * digits 1..9, 9 erases the cell and 10 closes the chooser.
	 */
	private int subSelected = 0;
	/**
	 * Top-left corner of each of the 11 chooser tiles as last painted; pointerPressed() hit-tests
	 * against these, so a tap matches the tiles of the previous paint.
	 */
	private int[][] choiceAxis = new int[11][2];
	/**
	 * Anchor of the chooser: the tap position, or the centre of the selected cell when FIRE opens
	 * it.
	 */
	private int pressX, pressY;
	/**
	 * Full grid from the generator, read as solution[row][col]; used to seed data and to reveal
	 * answers on signal 3.
	 */
	private int[][] solution;
	/**
	 * game timer object which will be used in timing the game
	 */
	private GameTimer timer = GameTimer.getInstance();
	/**
	 * game timer start when start new game and stops when open menu
	 * resumes when menu or pause dialog is closed
	 */
	private static boolean timeRun = true;
	/**
	 * DorreRio generates the filled sudoku puzzle
	 * where the puzzle in this game remove some numbers from the generated puzzle
	 */
	private DorreRio sudokuPuzzle = new DorreRio(3);
	/**
	 * Working storage for pickCellsToHide(), reused across its nine calls per game.
	 */
	private Vector candidateCells = new Vector();
	private int[] keptCells;
	private int keptCount = 0;
	/**
	 * One pair per cell, index row * 9 + col. First is the value, 0 meaning empty; second is a
	 * status: 0 given clue, 1 editable and unflagged, 2 conflicting (or wrong after the reveal), 3
	 * correct after the reveal; 6 is set only briefly inside enterDigit().
	 */
	private IntPair[] data;
	/**
	 * Set once the solution is revealed; switches drawBoard() to right/wrong colouring and stops
	 * board taps.
	 */
	private boolean over = false;
	/**
	 * True after a pointer press and false after a key press; the chooser highlight is drawn only
	 * for key navigation.
	 */
	private boolean pressed = false;
	/**
	 * True while the digit chooser is open for the selected cell.
	 */
	private boolean pick = false;
	/**
	 * Set when enterDigit() finds a full grid with no flagged cell; together with title Replay it
	 * shows the congratulation box.
	 */
	private boolean solved = false;
	/**
	 * While true, keys and taps go to optList instead of the board.
	 */
	private boolean isMenu = false;
	private MenuList optList;
	/**
	 * Congratulation box size: text width plus two 'a' advances, and four large-font lines high.
	 */
	private int lblWidth;
	private int lblHeight;
	/**
	 * Cells turned down by pickCellsToHide() for breaking the two-per-row or two-per-column limit,
	 * used as a stack once candidates run out; nine slots cover every cell of a block.
	 */
	private int[] rejectedCells = new int[9];
	private int rejectedCount;



	/**
	 * Computes the layout once. In landscape the nine rows must fit the height minus two text
	 * lines and a 10-pixel margin, e.g. height 240 and line height 12 give (240 - 34) / 9 = 22
	 * pixels per cell; in portrait the width minus margins is split instead and the board is
	 * centred vertically. Both centre it horizontally.
	 */
	public SudokuScreen(BitmapFont font, String leftTitle, String rightLabel, String header) {
		super(font, leftTitle, rightLabel, header);
		setListener(this);
		lblWidth = GameResources.largeFont.getStringWidth("Congratulations!")
				+ (GameResources.largeFont.getCharAdvance('a') << 1);
		lblHeight = GameResources.largeFont.getLineHeight() << 2;
		showPopup("Select cell to enter values.\n\nEntries donot follow Sudoku rule will be shown red.\n\nSolve the puzzle by going in Ingame menu.");
		setPopupShown(true);
		data = new IntPair[81];
		if (GameResources.screenHeight < GameResources.screenWidth) {
			cellSize = (GameResources.screenHeight - (10 + 2 * font.getLineHeight())) / 9;
			boardLeft = (GameResources.screenWidth - cellSize * 9) / 2;
			boardTop = font.getLineHeight();
		} else {

			cellSize = (GameResources.screenWidth - (10 + GameResources.sideMargin))
					/ 9;
			boardLeft = (GameResources.screenWidth - cellSize * 9) / 2;
			boardTop = (GameResources.screenHeight - cellSize * 9)
					/ 2;
		}
		// Placeholder cells so data holds no null before the first update().
		for (int i = 0; i < data.length; i++) {
			data[i] = new IntPair(0, 1);
		}
		subSelected = 0;
		optList = new MenuList(font, GameResources.pauseMenuItems);
		optList.setListener(this);
	}

	/**
	 * Starts a new game: resets selection, menu, flags and timer, generates a full grid, copies it
	 * into data, blanks diff cells in each block and marks the rest as given clues.
	 */
	public void update() {
		pressed = false;
		// Difficulty 0, 1 and 2 blank 3, 5 and 6 cells per block; any other value leaves diff as
		// it was.
		if (GameCanvas.difficulty == 0) {
			diff = 3;
		}
		if (GameCanvas.difficulty == 2) {
			diff = 6;
		}
		if (GameCanvas.difficulty == 1) {
			diff = 5;
		}
		solved = false;
		selected = 0;
		subSelected = 0;
		title = "";
		label = "Pause";
		Screen.paused = true;
		isMenu = false;
		timer.reset();
		timeRun = true;
		over = false;
		sudokuPuzzle.generate(true);
		solution = sudokuPuzzle.getGrid();


		// Fresh pairs each game so no status from the previous game survives.
		for (int i = 0; i < data.length; i++) {
			data[i] = new IntPair(0, 1);
		}
		for (int i = 0; i < data.length; i++) {
			// Row-major copy: cell i takes solution[i / 9][i % 9].
			data[i].setFirst(solution[i / 9][i % 9]);
		}
		for (int l = 0; l < data.length; l++){
			System.out.println("val "
					+ data[l].getFirst());
		}

		// i steps over block columns and j over block rows, so block (i, j) starts at index i * 3
		// + j * 27. Local cell k sits k / 3 rows and k % 3 columns in, e.g. i = 1, j = 2, k = 4
		// gives 57 + 1 + 9 = 67, row 7 column 4.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				int[] values = pickCellsToHide(diff);
				int off = (i * 3) + (j * 27);
				for (int li = 0; li < values.length; li++) {
					data[off + (values[li] % 3 + (values[li] / 3) * 9)]
							.setFirst(0);
				}
			}
		}

		// Cells still holding a value become given clues; blanked cells become editable.
		for (int k = 0; k < data.length; k++) {
			if (data[k].getFirst() != 0) {
				data[k].setSecond(  0);
			} else {
				data[k].setSecond(  1);
			}
		}
		setState(  0);
	}

	/**
	 * Returns local indices 0..8 of the cells to blank in one block. It first keeps 9 - hideCount
	 * random cells, accepting a cell only while fewer than two kept cells share its block column
	 * (cell % 3) and fewer than two share its block row (cell / 3), so the clues spread over the
	 * block; the cells not kept are returned in ascending order.
	 */
	private int[] pickCellsToHide(int hideCount) {
		int keepCount = 9 - hideCount;
		keptCount = 0;
		candidateCells.removeAllElements();
		// Reallocated only when the keep count changes with difficulty.
		if (keptCells == null || keptCells.length != keepCount) {
			keptCells = new int[keepCount];
		}
		for (int i = 0; i < 9; i++) {
			candidateCells.addElement(new Integer(i));
		}
		rejectedCount = 0;
		while (keptCount < keepCount) {
			int t = MathUtil.randomInt(candidateCells.size());
			// When random candidates run out before enough cells are kept, the most recently
			// rejected cells are taken without the row and column limit.
			if (candidateCells.isEmpty()) {
				keptCells[keptCount++] = rejectedCells[--rejectedCount];
			} else {
				int cell = ((Integer) candidateCells.elementAt(t)).intValue();
				candidateCells.removeElementAt(t);
				int col = 0;
				int value = cell % 3;
				for (int i = 0; i < keptCount; i++) {
					if (keptCells[i] % 3 == value) {
						col = col + 1;
					}
				}
				boolean accepted = true;
				if (col < 2) {
					int row = 0;
					value = cell / 3;
					for (int i = 0; i < keptCount; i++) {
						if (keptCells[i] / 3 == value) {
							row = row + 1;
						}
					}
					if (row < 2) {
						accepted = true;
					} else {
						accepted = false;
					}
				} else {
					accepted = false;
				}
				if (accepted) {
					keptCells[keptCount++] = cell;
				} else {
					rejectedCells[rejectedCount++] = cell;
				}
			}
		}
		// Rebuild the list 0..8 and strike out the kept cells; the rest are the cells to hide. For
		// kept cells 0, 1, 4, 5, 6 and 8 (two per row and column) the result is 2, 3 and 7.
		for (int i = 0; i < 9; i++) {
			candidateCells.addElement(new Integer(i));
		}
		for (int i = 0; i < keptCells.length; i++) {
			for (int p = 0; p < candidateCells.size(); p++) {
				Integer candidate = (Integer) candidateCells.elementAt(p);
				if (candidate.intValue() == keptCells[i]) {
					candidateCells.removeElement(candidate);
				}
			}
		}

		int[] cellsToHide = new int[candidateCells.size()];
		for (int i = 0; i < candidateCells.size(); i++) {
			cellsToHide[i] = ((Integer) candidateCells.elementAt(i)).intValue();
		}
		return cellsToHide;
	}

	/**
	 * Draws by screen state: 0 is play with the optional pause menu and chooser; 2 (solved), 5 and
	 * 10 (solution revealed) draw just the board; 4 switches the canvas to state 8.
	 */
	protected void paintContent(Graphics g) {
		switch (state) {
		case 0:
			g.setColor(0x25f7f);
			font3 = GameResources.smallFont;

			g.setColor(0x0001);
			g.drawRect(boardLeft, boardTop, cellSize * 9, cellSize * 9);
			drawBoard(g);

			// Menu frame and list share one box: one sixth of the width from the left, four sixths
			// wide, centred vertically, two character heights per menu item.
			if (isMenu) {
				font3 = GameResources.largeFont;
				GameCanvas.popupFrame.paint(g, GameResources.screenWidth / 6,
						((GameResources.screenHeight
								- font3.getCharHeight('A') * (GameResources.pauseMenuItems.length << 1)) >> 1),
						((GameResources.screenWidth / 6) << 2),
						(font3.getCharHeight('A') * (GameResources.pauseMenuItems.length << 1)));
				optList.paint(g, GameResources.screenWidth / 6,
						((GameResources.screenHeight
								- font3.getCharHeight('A') * (GameResources.pauseMenuItems.length << 1)) >> 1),
						((GameResources.screenWidth / 6) << 2),
						(font3.getCharHeight('A') * (GameResources.pauseMenuItems.length << 1)));
			}

			// The chooser appears only for an editable cell: 11 tiles in a 4x3 grid, the last row
			// holding two. By default it opens right of and below the anchor; it flips left when
			// three tiles would pass the right edge, grows upward when four would pass the board
			// area's bottom, and is pinned to the board's left or top edge when the flip would
			// also leave the screen.
			if (pick
					&& data[selected].getSecond() != 0) {
				int x = pressX;
				int y = pressY;

				if (MathUtil.inRect(boardLeft, boardTop, cellSize * 9,
						cellSize * 9, x, y)) {
					int c = 0;
					// c counts tiles; the break at row 3 column 1 comes before c++, so c runs
					// 0..10 and every choiceAxis slot is refreshed.
					for (int i = 0; i < 4; i++) {
						for (int j = 0; j < 3; j++) {
							{
								// Anchor 20 is TOP | LEFT and 24 is TOP | RIGHT; a tile
								// right-anchored at x - (2 - j) * w has its left edge at x - (3 -
								// j) * w, which is what is stored, so choiceAxis always holds
								// top-left corners.
								if(x + 3*GameResources.choiceTile.getImage().getWidth() >= GameResources.screenWidth){
									if((x - 3*GameResources.choiceTile.getImage().getWidth()) < 0){
									// Pinned to boardLeft, the columns are mirrored: column 0
									// lands two tiles in.
									g.drawImage(
											GameResources.choiceTile.getImage(),
											boardLeft + ((2 - j) * GameResources.choiceTile.getImage().getWidth()),
											y + i * GameResources.choiceTile.getImage().getWidth(), 20);
									choiceAxis[c][0] = boardLeft
											+ ((2 - j) * GameResources.choiceTile.getImage().getWidth());
									choiceAxis[c][1] = y + i
											* GameResources.choiceTile.getImage().getWidth();
								}else if(y + 4*GameResources.choiceTile.getImage().getHeight() > (GameResources.screenHeight - boardTop)){
									if((y - 4*GameResources.choiceTile.getImage().getHeight()) < boardTop){
										g.drawImage(
												GameResources.choiceTile.getImage(),
												x - ((3 - j) * GameResources.choiceTile.getImage().getWidth()),
												boardTop + ((i+1) * GameResources.choiceTile.getImage().getWidth()), 20);
										choiceAxis[c][0] = x - ((3 - j) * GameResources.choiceTile.getImage().getWidth());
										choiceAxis[c][1] = boardTop + ((i+1) * GameResources.choiceTile.getImage().getWidth());
									}else{
										g.drawImage(
												GameResources.choiceTile.getImage(),
												x - ((2 - j) * GameResources.choiceTile.getImage().getWidth()),
												y - ((3-i) * GameResources.choiceTile.getImage().getWidth()), 24);
										choiceAxis[c][0] = x - ((3 - j) * GameResources.choiceTile.getImage().getWidth());
										choiceAxis[c][1] = y	- ((3-i) * GameResources.choiceTile.getImage().getWidth());
									}
								}else{
									g.drawImage(
											GameResources.choiceTile.getImage(),
										x - ((2 - j) * GameResources.choiceTile.getImage().getWidth()),
											y + i * GameResources.choiceTile.getImage().getWidth(), 24);
									choiceAxis[c][0] = x - ((3 - j) * GameResources.choiceTile.getImage().getWidth());
									choiceAxis[c][1] = y
											+ i * GameResources.choiceTile.getImage().getWidth();
								}
								}else{
									if(y + 4*GameResources.choiceTile.getImage().getHeight() > (GameResources.screenHeight - boardTop)){
										if((y - 4*GameResources.choiceTile.getImage().getHeight()) < boardTop){
									g.drawImage(
											GameResources.choiceTile.getImage(),
											x
													+ j
													* GameResources.choiceTile.getImage().getWidth(),
											boardTop
													+ i
													* GameResources.choiceTile.getImage().getWidth(), 20);
									choiceAxis[c][0] = x
											+ j
											* GameResources.choiceTile.getImage().getWidth();
									choiceAxis[c][1] = boardTop
											+ i
											* GameResources.choiceTile.getImage().getWidth();
									}else{
										g.drawImage(
												GameResources.choiceTile.getImage(),
												x
														+ j
														* GameResources.choiceTile.getImage().getWidth(),
												y - (4-i)
														* GameResources.choiceTile.getImage().getWidth(), 20);
										choiceAxis[c][0] = x
												+ j
												* GameResources.choiceTile.getImage().getWidth();
										choiceAxis[c][1] = y - (4-i)
												* GameResources.choiceTile.getImage().getWidth();
									}
									}else{
										
										g.drawImage(
												GameResources.choiceTile.getImage(),
												x
														+ j
														* GameResources.choiceTile.getImage().getWidth(),
														y
														+ i
														* GameResources.choiceTile.getImage().getWidth(), 20);
										choiceAxis[c][0] = x
												+ j
												* GameResources.choiceTile.getImage().getWidth();
										choiceAxis[c][1] = y
												+ i
												* GameResources.choiceTile.getImage().getWidth();
										}
									
								}
								}
							if (i == 3 && j == 1) {
								break;
							}
							c++;
						}
						if (i == 3) {
							break;
						}
					}
					// Offsets that put a glyph in the middle of a tile; digits 1..9 are drawn at
					// each tile corner plus these, while slots 9 and 10 show the eraser and back
					// icons.
					int fh = (GameResources.choiceTile.getImage().getHeight() - font3
							.getCharHeight('4')) >> 1;
					int fw = (GameResources.choiceTile.getImage().getWidth() - font3
							.getCharAdvance('9')) >> 1;
					font3 = GameResources.digitFont;
					font3.setColor(5);
					for (int i = 0; i < choiceAxis.length; i++) {
						String num = "" + (i + 1);
						if (i == 9) {
							g.drawImage(GameResources.eraserSprite.getImage(),
									choiceAxis[i][0], choiceAxis[i][1], 0);
						} else if (i == 10) {
							g.drawImage(GameResources.backSprite.getImage(),
									choiceAxis[i][0], choiceAxis[i][1], 0);
						} else {
							if(x + 3*GameResources.choiceTile.getImage().getWidth() <= GameResources.screenWidth &&
									y + 4*GameResources.choiceTile.getImage().getHeight() > GameResources.screenHeight &&
											(y - 4*GameResources.choiceTile.getImage().getHeight()) >= boardTop){
								font3.drawString(g, num, choiceAxis[i][0]
										+ fw, choiceAxis[i][1] + fh, 0);
							}else{
								
							font3.drawString(g, num, choiceAxis[i][0]
									+ fw, choiceAxis[i][1] + fh, 0);
							}
						}
					}
					font3.setColor(0);

				}
			}

			// A tap on a given clue sets pick without showing a chooser; it is dropped here so
			// keys move the board cursor again.
			if (pick && data[selected].getSecond() == 0) {
				pick = false;
			}

			// After a tap (pressed true) the highlight stays hidden until a key is pressed.
			for (int i = 0; i < choiceAxis.length; i++) {
				if (i == subSelected && pick && !pressed) {
					g.drawImage(GameResources.highlightTile.getImage(), choiceAxis[i][0],
							choiceAxis[i][1], 0);
				}
			}
			break;

		case 2:
			drawBoard(g);
			break;

		case 3:
			break;
		case 4:
			GameCanvas.setState(8);
			break;

		case 5:
			drawBoard(g);
			break;

		case 6:
			break;
		case 10:
			drawBoard(g);
			break;
		}
	}

	/**
	 * Draws the timer, grid, cursor and cell values, plus the congratulation box after a solve.
	 * The running timer text comes from tickAndGetTime(), the frozen one from getTimeText().
	 */
	private void drawBoard(Graphics g) {
		// The timer line sits one small-font line plus 2 pixels above the board, with y capped at
		// headerHeight.
		int y = boardTop - (GameResources.smallFont.getLineHeight() + 2);
		if(y > GameResources.headerHeight){
			y = GameResources.headerHeight;
		}
		if(timeRun && !isPopupShown()){
		GameResources.smallFont.drawString(g, "Time "+ timer.tickAndGetTime(),  
				Screen.getScreenWidth()  - ((GameResources.smallFont.getStringWidth("Time 00:00:00") + boardLeft)),
				y, Graphics.TOP | Graphics.LEFT);
		}else{
			GameResources.smallFont.drawString(g, "Time "+ timer.getTimeText(),  
					Screen.getScreenWidth() - ((GameResources.smallFont.getStringWidth("Time 00:00:00") + boardLeft) ),
					y, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(0x25f7f);
		g.drawRect(boardLeft, boardTop, cellSize * 9, cellSize * 9);
		// Eight inner lines each way, one pixel wide; after every third cell (i = 2 and 5) a
		// two-pixel line marks the block border.
		for (int i = 0; i < 8; i++) {
			g.fillRect(boardLeft + cellSize + (cellSize * i), boardTop, 1,
					cellSize * 9);
			if ((i + 1) % 3 == 0) {
				g.fillRect(boardLeft + cellSize + (cellSize * i), boardTop, 2,
						cellSize * 9);
			}
		}
		for (int i = 0; i < 8; i++) {
			g.fillRect(boardLeft, boardTop + cellSize + (cellSize * i),
					cellSize * 9, 1);
			if ((i + 1) % 3 == 0) {
				g.fillRect(boardLeft, boardTop + cellSize + (cellSize * i),
						cellSize * 9, 2);
			}
		}
		// Here x is the row (i / 9) and y1 the column (i % 9).
		for (int i = 0; i < data.length; i++) {
			int x = i / 9;
			int y1 = i % 9;
			if (i == selected) {
				g.setColor(0x40BF09);
				g.drawRect(boardLeft + (y1 * cellSize), boardTop + (x
						* cellSize), cellSize, cellSize);
			}
		}
		// Digits are centred in their cell. Given clues use colour 0. During play a flagged entry
		// uses colour 3 and any other filled entry colour 2, and empty cells draw nothing; after
		// the reveal colour 3 marks wrong entries, 2 correct ones and 4 cells the player left
		// empty.
		for (int i = 0; i < data.length; i++) {
			String s = "" + data[i].getFirst();
			font3 = GameResources.digitFont;
			if (data[i].getSecond() == 0) {
				font3.setColor(0x0);
				font3.drawString(g, s, boardLeft
						+ ((cellSize - font3.getStringWidth(s)) >> 1)
						+ (cellSize * (i % 9)) + 1, boardTop
						+ ((cellSize - font3.getLineHeight()) >> 1)
						+ (cellSize * (i / 9)) + 2, Graphics.TOP
						| Graphics.LEFT);
			}
			if (!over) {

				if (data[i].getSecond() == 2) {
					font3.setColor(0x3);
					font3.drawString(g, s, boardLeft
							+ ((cellSize - font3.getStringWidth(s)) >> 1)
							+ (cellSize * (i % 9)) + 1, boardTop
							+ ((cellSize - font3.getLineHeight()) >> 1)
							+ (cellSize * (i / 9)) + 2, Graphics.TOP
							| Graphics.LEFT);
				} else if (data[i].getFirst() != 0
						&& data[i].getSecond() != 0) {
					font3.setColor(0x2);
					font3.drawString(g, s, boardLeft
							+ ((cellSize - font3.getStringWidth(s)) >> 1)
							+ (cellSize * (i % 9)) + 1, boardTop
							+ ((cellSize - font3.getLineHeight()) >> 1)
							+ (cellSize * (i / 9)) + 2, Graphics.TOP
							| Graphics.LEFT);
				}
			}
			if (over) {
				if (data[i].getSecond() == 2) {
					font3.setColor(0x3);
					font3.drawString(g, s, boardLeft
							+ ((cellSize - font3.getStringWidth(s)) >> 1)
							+ (cellSize * (i % 9)) + 1, boardTop
							+ ((cellSize - font3.getLineHeight()) >> 1)
							+ (cellSize * (i / 9)) + 2, Graphics.TOP
							| Graphics.LEFT);
				} else if (data[i].getSecond() == 3) {
					font3.setColor(0x2);
					font3.drawString(g, s, boardLeft
							+ ((cellSize - font3.getStringWidth(s)) >> 1)
							+ (cellSize * (i % 9)) + 1, boardTop
							+ ((cellSize - font3.getLineHeight()) >> 1)
							+ (cellSize * (i / 9)) + 2, Graphics.TOP
							| Graphics.LEFT);
				} else if (data[i].getSecond() == 1) {
					font3.setColor(0x4);
					font3.drawString(g, s, boardLeft
							+ ((cellSize - font3.getStringWidth(s)) >> 1)
							+ (cellSize * (i % 9)) + 1, boardTop
							+ ((cellSize - font3.getLineHeight()) >> 1)
							+ (cellSize * (i / 9)) + 2, Graphics.TOP
							| Graphics.LEFT);
				}
			}
		}
		// Shown only once a solve has set title to Replay; the frame is centred and sized by
		// lblWidth and lblHeight.
		if (solved && MathUtil.equalsIgnoreCase(title, "Replay")) {
			font3 = GameResources.largeFont;
			GameCanvas.popupFrame.paint(g, GameResources.screenWidth / 2 - lblWidth
					/ 2, GameResources.screenHeight / 2 - lblHeight / 2, lblWidth,
					lblHeight);
			font3.setColor(0x1);
			font3.drawWrapped(g, "Congratulations!",
					GameResources.screenWidth / 2
							- font3.getStringWidth("Congratulations!") / 2,
					GameResources.screenHeight / 2 - font3.getLineHeight(), lblWidth,
					(GameResources.largeFont.getLineHeight() << 1),
					Graphics.TOP | Graphics.LEFT);
			font3.setColor(0x0);
			GameResources.smallFont.drawString(g, "Time-"
					+ timer.getTimeText(), GameResources.screenWidth / 2
					- GameResources.smallFont.getStringWidth("Time-00:00:00") / 2,
					GameResources.screenHeight / 2, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * With the chooser closed, arrows move the board cursor, clamped to the grid; with it open,
	 * they move the chooser highlight. FIRE on an editable cell opens the chooser at the cell
	 * centre, and FIRE again enters the highlighted option. While the pause menu is up every key
	 * goes to optList.
	 */
	protected void handleKey(int key) {
		pressed = false;
		if (isMenu) {
			optList.onKey(key);
		} else {

			int row = selected / 9;
			int val = selected;
			int col = val % 9;
			int subRow = subSelected / 3;
			int subCol = subSelected % 3;

			if (key == Canvas.DOWN) {
				if (!pick) {
					if (row < 8) {
						row += 1;
					}
					selected = (row * 9) + col;
				} else if (pick) {
					// The last chooser row holds only options 9 and 10, so down from row 2 column
					// 2 and right from row 3 column 1 stay put; row 3 column 1 is 3 * 3 + 1 = 10,
					// the close option.
					if (subRow < 3) {
						if (subRow == 2 && subCol == 2) {
							subRow = subRow;
						} else {
							subRow += 1;
						}
					}
					subSelected = subRow * 3 + subCol;
				}
			} else if (key == Canvas.RIGHT) {
				if (!pick) {
					if (col < 8) {
						col += 1;
					}
					selected = (row * 9) + col;
				} else if (pick) {
					if (subCol < 2) {
						if (subCol == 1 && subRow == 3) {
							subCol = subCol;
						} else {
							subCol += 1;
						}
					}
					subSelected = subRow * 3 + subCol;
				}
			} else if (key == Canvas.UP) {
				if (!pick) {
					if (row > 0) {
						row -= 1;
					}
					selected = (row * 9) + col;
				} else if (pick) {
					if (subRow > 0) {
						subRow -= 1;
					}
					subSelected = subRow * 3 + subCol;
				}
			} else if (key == Canvas.LEFT) {
				if (!pick) {
					if (col > 0) {
						col -= 1;
					}
					selected = col + (row * 9);
				} else if (pick) {
					if (subCol > 0) {
						subCol -= 1;
					}
					subSelected = subRow * 3 + subCol;
				}
			} else if (key == Canvas.FIRE) {
				// On a given clue FIRE does nothing.
				if(data[selected].getSecond() != 0 ){
					
				if (!pick) {
					// Anchors the chooser at the cell centre, as a tap there would.
					pressX = selected % 9 * cellSize + boardLeft + cellSize / 2;
					pressY = selected / 9 * cellSize + boardTop + cellSize / 2;
					pick = true;

					subSelected = 0;
				} else if (pick ) {
					if(pick && data[selected].getSecond() != 0){
					enterDigit(subSelected);
					pick = false;
					}
				}
				}
			}
		}
	}

	/**
	 * Id 0 starts a new game once the round has ended (title Replay). Id 1 leaves for canvas state
	 * 3 after the end (label Home); during play it opens the pause menu and closes the chooser
	 * unless a popup is up, and stops the timer either way.
	 */
	public void onChoice(int id) {
		if (id == 0 && MathUtil.equalsIgnoreCase(title, "Replay")) {
			update();
			Screen.paused = true;
			label = "Pause";
		}
		if (id == 1) {
			if (MathUtil.equalsIgnoreCase(label.toString(), "Home")) {
				GameCanvas.setState(3);
			} else {
				if (!isPopupShown()) {
					if (pick) {
						pick = !pick;
					}
					isMenu = true;
				}
				timeRun = false;
			}
		}

	}

	public void pointerMoved(int x, int y) {

	}

	/**
	 * The base class sees the tap first and only unconsumed taps are handled here. In play a tap
	 * on a chooser tile enters that option; otherwise a tap inside the board selects the cell
	 * under it and opens the chooser. E.g. boardLeft 10, boardTop 12, cellSize 22 and a tap at
	 * (60, 70) give column 50 / 22 = 2, row 58 / 22 = 2, cell 20. Returns true only for a board
	 * selection.
	 */
	public boolean pointerPressed(int x, int y) {
		pressed = true;

		if (!super.pointerPressed(x, y)) {

			pressX = x;
			pressY = y;

			boolean digitChosen = false;
			if (state == 0 && !isMenu && !over && !isPopupShown()) {
				if (pick && data[selected].getSecond() != 0) {
					for (int i = 0; i < choiceAxis.length; i++) {
						if (MathUtil.inRect(choiceAxis[i][0], choiceAxis[i][1],
								GameResources.choiceTile.getImage().getWidth(),
								GameResources.choiceTile.getImage().getHeight(), x, y)) {
							enterDigit(i);
							pick = false;
							digitChosen = true;
							break;
						}
					}

				}
				if (!digitChosen && (!over || !solved)) {
					if (MathUtil.inRect(boardLeft, boardTop, cellSize * 9,
							cellSize * 9, x, y)) {
						int xVal = x - boardLeft;
						int yVal = y - boardTop;
						xVal = xVal / cellSize;
						yVal = yVal / cellSize;
						selected = (yVal * 9) + (xVal);

						pick = true;

						subSelected = 0;
						return true;
					}

				}

			}

			// Taps while the pause menu is up go to the menu list.
			if (isMenu) {
				optList.onPointerPressed(x, y);
			}
		}
		return false;

	}

	/**
	 * Enters the chosen option into the selected cell and checks it against
	 * the sudoku rules; earlier conflicts in its row, column and block are re-checked.
	 * @param val index of the chosen option (9 clears the cell, 10 closes the chooser)
	 */
	private void enterDigit(int val) {
			if (val == 9) {
				SoundManager.getInstance().play(3);
				data[selected].setSecond(1);
				data[selected].setFirst(0);
			} else if (val == 10) {
				subSelected = 0;
				pick = false;
			} else {
				// Status 6 marks the cell as filled while valid() runs; valid() reads only values,
				// and the status is replaced right after.
				data[selected].setFirst(val + 1);
				data[selected].setSecond(6);
				if (!valid(data[selected].getFirst(), selected)) {
					data[selected].setSecond(2);
					SoundManager.getInstance().play(5);
				} else {
					// Entry does not conflict with any other cell
					SoundManager.getInstance().play(4);
					data[selected].setSecond(1);
					// Checking row for old errors
					int groupIndex = selected;
					int checkRow = groupIndex - (groupIndex % 9);
					for (int i = 0; i < 9; i++) {
						int index = checkRow + i;
						if (index != selected) {
								if (data[index].getSecond() != 0) {
									if (data[index].getSecond() == 2) {
										if (valid(data[index].getFirst(), index)) {
											data[index].setSecond(1);
										}
									}
								}
						}
					}

					// Checking column for old errors
					int checkCol = groupIndex % 9;
					for (int i = 0; i < 9; i++) {
						int index = checkCol + (i * 9);
						if (index != selected) {
								if (data[index].getSecond() != 0) {
									if (data[index].getSecond() == 2) {
										if (valid(data[index].getFirst(), index)) {
											data[index].setSecond(1);
										}
									}
								}
						}
					}

					// Checking block for old errors
					int ind = groupIndex % 9;
					// ind ends as the block's top-left index, (col / 3) * 3 + (row / 3) * 27.
					ind = ind / 3;
					ind = ind * 3;
					int blockRow = groupIndex / 9;
					blockRow = blockRow / 3;
					blockRow = blockRow * 3 * 9;
					ind = ind + blockRow;
					for (int i = 0; i < 9; i++) {
						int index = ind + (i % 3 + (i / 3) * 9);
						if (index != selected) {
								if (data[index].getSecond() != 0) {
									if (data[index].getSecond() == 2) {
										if (valid(data[index].getFirst(), index)) {
											data[index].setSecond(1);
										}
									}
								}
						}

					}
					// checking all cells if any error or empty cell exists
					boolean errorExist = false;
					// Solved is judged by the rules, not against solution: any full grid with no
					// flagged cell counts.
					for (int i = 0; i < data.length; i++) {
						if (data[i].getSecond() == 2
								|| data[i].getFirst() == 0) {
							errorExist = true;
							break;
						}
					}
					// Ends the round: state 2 draws the board with the congratulation box, the
					// timer stops, and the soft keys become Replay and Home.
					if (!errorExist) {
						solved = true;
						title = "Replay";
						label = "Home";
						Screen.paused = false;
						setState(  2);
						timeRun = false;
					}
				}
			}
			// An erased or changed entry may have ended the conflicts of others
			for (int i = 0; i < data.length; i++) {
				if (data[i].getSecond() == 2 && valid(data[i].getFirst(), i)) {
					data[i].setSecond(1);
				}
			}
		}

	/**
	 * Resumes the clock on entry unless a popup or the pause menu is up, and keeps it stopped
	 * after a solve (state 2) or a reveal (state 10).
	 */
	public void onEnter() {
		if (!isPopupShown() && !isMenu) {
			timeRun = true;
		}
		if (state == 2 || state == 10) {
			timeRun = false;
		}
	}

	/**
	 * Checks whether the value may stand in the given cell, i.e. no other cell
	 * of its row, column or block holds the same value.
	 * @param value value to be searched
	 * @param excludingIndex index of the cell being checked
	 * @return true or false
	 */
	private boolean valid(int value, int excludingIndex) {
		// Callers pass 1..9; a value of 0 would match every empty cell in the groups.
		int groupIndex = excludingIndex;
		int checkRow = groupIndex - (groupIndex % 9);
		for (int i = 0; i < 9; i++) {
			int index = checkRow + i;
			if (index != excludingIndex) {
				if (data[index].getFirst() == value) {
					return false;
				}
			}
		}
		int checkCol = groupIndex % 9;
		for (int i = 0; i < 9; i++) {
			int index = checkCol + (i * 9);
			if (index != excludingIndex) {
				if (data[index].getFirst() == value) {
					return false;
				}
			}
		}
		// Block start is (col / 3) * 3 + (row / 3) * 27; e.g. cell 50, row 5 column 5, gives 3 +
		// 27 = 30, and the loop visits 30, 31, 32, 39, 40, 41, 48, 49 and 50.
		int ind = groupIndex % 9;
		ind = ind / 3;
		ind = ind * 3;
		int blockRow = groupIndex / 9;
		blockRow = blockRow / 3;
		blockRow = blockRow * 3 * 9;
		ind = ind + blockRow;
		for (int i = 0; i < 9; i++) {
			int index = ind + (i % 3 + (i / 3) * 9);
			if (index != excludingIndex) {
				if (data[index].getFirst() == value) {
					return false;
				}
			}
		}
		return true;

	}


	/**
	 * Handles pause-menu signals: 0 resumes the clock, 2 shows the popup, 3 gives up and reveals
	 * the solution, 4 leaves for canvas state 3. Every signal closes the pause menu.
	 */
	public void onSignal(int signal) {

		switch (signal) {

		case  0:
			timeRun = true;
			break;


		case  2:
			setPopupShown(true);
			break;

		case  3:

			Screen.paused = false;
			label = "Home";
			title = "Replay";
			timeRun = false;
			// reveal the solution and mark right and wrong entries
			for (int i = 0; i < data.length; i++) {
				// Given clues are left alone; every other cell takes its solution value, with
				// status 3 if the player had it right, 2 if it held a different digit, and 1 if it
				// was empty, which drawBoard() colours by status.
				byte v = (byte) solution[i / 9][i % 9];
				if (data[i].getSecond() != 0) {
					if (data[i].getFirst() == v) {
						data[i].setSecond(3);
					} else if (data[i].getFirst() != v
							&& data[i].getFirst() != 0) {
						data[i].setSecond(2);
					}
					data[i].setFirst(v);
				}
			}
			selected = 0;
			over = true;
			setState(  10);
			break;

		case  4:
			Screen.paused = false;

			GameCanvas.setState(3);
			break;
		}
		isMenu = false;
	}

	public void onAction(int action) {

	}

	public void onItemTap(int index) {

	}

	/**
	 * Hiding pauses the game: the pause menu comes up unless a popup is shown, the chooser closes
	 * and the clock stops until onEnter() resumes it.
	 */
	public void onHide() {
		if (!isPopupShown()) {
			isMenu = true;
		}
		if (pick) {
			pick = !pick;
		}
		timeRun = false;
	}



}
