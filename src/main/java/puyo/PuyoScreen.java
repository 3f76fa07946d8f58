/*
 * Runs a falling-puyo game: it owns the board grid, converts pixel positions to cells for
 * PuyoPair, clears groups of four or more same-colored puyos, scores them, and animates the puyos
 * above into the gaps. The paint thread drives play: drawBoard ticks the pair, advances falling
 * puyos and, when the last one lands, starts an UpdateThread to resolve any chain reaction.
 * resolveMatches busy-waits on the flashing flag, which only drawBoard clears after ten frames, so
 * it must run off the paint thread. Game state 0 is playing and 1 is game over.
 */
package puyo;

import app.font.BitmapFont;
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
import javax.microedition.lcdui.Image;

public final class PuyoScreen extends Screen implements MenuListener, SignalListener
{
	private BitmapFont bigFont = GameResources.largeFont;
	private BitmapFont smallFont = GameResources.smallFont;
	/**
	 * One image per color index 0 to 3; flashing values 4 to 7 reuse them through col - 4.
	 */
	private static Image[] puyoImages = {GameResources.blueSprite.getImage(), GameResources.greenSprite.getImage(), GameResources.redSprite.getImage(),    GameResources.yellowSprite.getImage()};
	/**
	 * Pixel origin of the board's top-left cell, shared by every drawing and coordinate
	 * conversion.
	 */
	private static int boardX;
	private static int boardY;
	/**
	 * Height of the score and level bar drawn just above the board.
	 */
	private int rowHeight = this.smallFont.getCharHeight('A') + 8;
	private int boardWidth;
	private int boardHeight;
	/**
	 * Indexed [row][column]; -1 is empty, 0 to 3 a color, 4 to 7 a color that is flashing before
	 * it is cleared.
	 */
	private int[][] grid;
	private int columns;
	private int rows;
	PuyoPair pair;
	/**
	 * Flattened cells (row * columns + column) of the group being collected; clearCount is how
	 * many are valid. It is sized for the whole board, so the largest group fits.
	 */
	private int[] clearCells;
	private int clearCount;
	private boolean firstFrame = true;
	private int score = 0;
	/**
	 * Puyos animating toward their landing cells. Both the paint thread and the resolving thread
	 * use it, so landing and target selection synchronize on it.
	 */
	private Vector fallingPuyos = new Vector();
	private static int level = 1;
	/**
	 * Pixel y of the rising "Level Up" banner.
	 */
	private static int levelUpY;
	private boolean levelUpShowing = false;
	private boolean levelUpRising = true;
	/**
	 * The next level that triggers the banner.
	 */
	private static int levelUpTarget = 2;
	private MenuList buttons;
	private boolean pauseMenuShown = false;
	/**
	 * score / 300 + 1 once score reaches 300; it sets both the level and the pair's fall speed.
	 */
	private static int speedFactor = 1;
	/**
	 * Set by resolveMatches and cleared by drawBoard after more than 10 frames; it is the
	 * handshake that ends the flash wait.
	 */
	private boolean flashing = false;
	private long flashTicks = 0L;
	
	public PuyoScreen(final BitmapFont font, final String title, final String label)
	{
		super(font, title, title, label);
		super.setListener(this);
		super.showPopup("1.Drag/Press Up to rotate Puyo pair.\n\n2.Drag/Press Down to Quick fall\n\n3.Drag/Press Left to move left\n\n4.Drag/Press Right to move right");
		super.setPopupShown(true);
		// Cell size comes from the sprite width, and the fast-drop step is one pixel less than a
		// cell.
		GameResources.cellSize = GameResources.yellowSprite.getImage().getWidth();
		GameResources.cellSpacing = GameResources.cellSize - 1;
		GameResources.cellPadding = 0;
		GameResources.selectedIndex = 4;
		// The board is centered in the screen's leftover pixels. selectedIndex 4 reserves four
		// cell rows, half of them above the board. With a 240x320 screen and 16-pixel cells,
		// boardX is 0, boardY is 32, and the board has 15 columns and 16 rows.
		boardX = (GameResources.screenWidth - GameResources.screenWidth / GameResources.cellSize * GameResources.cellSize) / 2 + 0 * GameResources.cellSize / 2;
		boardY = (GameResources.screenHeight - GameResources.screenHeight / GameResources.cellSize * GameResources.cellSize) / 2 + GameResources.selectedIndex * GameResources.cellSize / 2;
		this.columns = GameResources.screenWidth / GameResources.cellSize;
		this.rows = GameResources.screenHeight / GameResources.cellSize - GameResources.selectedIndex;
		this.boardWidth = this.columns * GameResources.cellSize;
		this.boardHeight = this.rows * GameResources.cellSize;
		this.grid = new int[this.rows][this.columns];
		// The pair spawns at the middle column (columns >> 1) on the board's top edge.
		this.pair = new PuyoPair(PuyoScreen.boardX + (this.columns >> 1) * GameResources.cellSize, PuyoScreen.boardY, this);
		this.clearCells = new int[this.rows * this.columns];
		(this.buttons = new MenuList(font, GameResources.lostMenuItems)).setListener(this);
		Screen.paused = true;
	}
	
	public final Vector getFallingPuyos()
	{
		return this.fallingPuyos;
	}
	
	public final void placePuyo(final int x, final int y, final int type)
	{
		// Pixel y maps to the grid row one below its cell offset: with cellSize 16, y = boardY +
		// 20 gives (20 + 16) / 16 = row 2. isEmptyCell uses the same mapping.
		final int row = (y - boardY + GameResources.cellSize) / GameResources.cellSize;
		final int col = (x - boardX) / GameResources.cellSize;
		this.grid[row][col] = type;
		// Landing in the top row ends the game.
		if (row == 0) {
			this.setGameState(1);
			return;
		}
		SoundManager.getInstance().play(10);
	}
	
	private void setGameState(int state) {
		super.setState(state);
		if (state == 1) {
			this.font = this.smallFont;
			// Title "Replay" and label "Home" are what onChoice later tests to decide what each
			// choice does after game over.
			this.title = "Replay";
			Screen.paused = false;
			this.font = this.smallFont;
			this.label = "Home";
		}
		if (state == 0) {
			this.title = "";
			Screen.paused = true;
		}
	}
	
	public final void dropPuyo(final int x, final int y, final int type) {
		// Only called at spawn: a blocked spawn cell gets the new color written over it and ends
		// the game with its own sound.
		if (!this.isEmptyCell(x, y)) {
			this.placePuyo(x, y, type);
			this.setGameState(1);
			SoundManager.getInstance().play(11);
		}
	}
	
	public final void resolveMatches() {
		if (this.firstFrame) {
			this.firstFrame = false;
			return;
		}
		// Each cell is flood-filled from scratch, and empty cells leave clearCount at 0.
		for (int row = 0; row < this.grid.length; ++row) {
			for (int col = 0; col < this.grid[row].length; ++col) {
				this.clearCount = 0;
				final int cell = this.grid[row][col];
				if (cell != -1) {
					this.collectGroup(row, col, cell);
				}
				if (this.clearCount >= 4) {
					// Each puyo in a group is worth 10, so a group of 5 adds 50.
					this.score += this.clearCount * 10;
					if (this.score >= 300) {
						// Score 650 gives speedFactor 3 and level 3.
						PuyoScreen.speedFactor = this.score / 300 + 1;
						if (PuyoScreen.speedFactor < 2) {
							PuyoScreen.level = 1;
						}
						else {
							PuyoScreen.level = PuyoScreen.speedFactor;
						}
					}
					// Fall speed is only raised while speedFactor is below cellSize.
					if (PuyoScreen.speedFactor < GameResources.cellSize) {
						PuyoPair.setFallSpeed(PuyoScreen.speedFactor);
					}
					if (this.clearCount > 0) {
						// Mark the matched cells as flashing and wait until the flash is over.
						this.flashing = true;
						this.flashTicks = 0L;
						SoundManager.getInstance().play(8);
						for (int i = 0; i < this.clearCount; ++i) {
							// Adding 4 turns color c into c + 4, which drawPuyo blinks; resetting
							// the cells to -1 afterwards removes them.
							this.grid[this.clearCells[i] / this.columns][this.clearCells[i] % this.columns] += 4;
						}
						// Blocks this thread until the paint thread has drawn enough frames to
						// clear flashing.
						while (this.flashing) {
							Thread.yield();
						}
					}
					for (int i = 0; i < this.clearCount; ++i) {
						this.grid[this.clearCells[i] / this.columns][this.clearCells[i] % this.columns] = -1;
					}
					// Let puyos above empty cells fall down.
					for (int r = this.grid.length - 2; r >= 0; --r) {
						// Rows go bottom-up, so puyos below are already turned into falling puyos,
						// with their cells at -1 and their targets busy, before the ones above
						// choose. For example, in a column with rows 5 and 7 full and 6 and 8
						// empty, row 7 targets 8 first; row 5 then sees 6 and 7 empty and 8 busy,
						// and takes 7.
						for (int c = 0; c < this.grid[r].length; ++c) {
							if (this.grid[r][c] != -1) {
								int dropRow = -1;
								// No falling puyo lands (on the paint thread) while the target row is chosen.
								synchronized (this.fallingPuyos) {
									// Every free row below that no falling puyo has claimed
									// overwrites dropRow, so the lowest one wins.
									for (int ty = r + 1; ty < this.rows; ++ty) {
										if (this.grid[ty][c] == -1) {
											final int col2 = c;
											final int wrow = ty;
											boolean busy = false;
											for (int i = 0; i < this.fallingPuyos.size(); ++i) {
												final FallingPuyo puyo = (FallingPuyo)this.fallingPuyos.elementAt(i);
												if (puyo.getCol() == col2 && puyo.getRow() == wrow) {
													busy = true;
													break;
												}
											}
											if (!busy) {
												dropRow = ty;
											}
										}
									}
								}
								if (dropRow != -1) {
									this.fallingPuyos.addElement((Object)new FallingPuyo(dropRow, c, r, c, this.grid[r][c]));
									this.grid[r][c] = -1;
									// Resets the shared animation speed that a DOWN press may have
									// raised to cellSize - 1.
									FallingPuyo.setSpeed(3);
								}
							}
						}
					}
					// Restart the scan from the first row.
					row = -1;
					// Setting row to -1 and breaking lets the outer ++row restart at row 0 on the
					// changed board. Puyos still in flight are -1 in the grid, so chains they form
					// are resolved later by UpdateThread.
					break;
				}
			}
		}
	}
	
	private void collectGroup(final int row, final int column, final int matchVal) {
		// Depth-first fill: each cell is recorded before its four neighbours are tried, and
		// recursion depth can reach the group size.
		this.clearCells[this.clearCount++] = row * this.columns + column;
		if (this.matchesColor(row + 1, column, matchVal)) {
			this.collectGroup(row + 1, column, matchVal);
		}
		if (this.matchesColor(row - 1, column, matchVal)) {
			this.collectGroup(row - 1, column, matchVal);
		}
		if (this.matchesColor(row, column + 1, matchVal)) {
			this.collectGroup(row, column + 1, matchVal);
		}
		if (this.matchesColor(row, column - 1, matchVal)) {
			this.collectGroup(row, column - 1, matchVal);
		}
	}
	
	private boolean matchesColor(final int row, final int column, final int color) {
		// Cells already in clearCells are rejected, so the fill visits each cell once and
		// terminates.
		if (row >= 0 && column >= 0 && row < this.rows && column < this.columns && this.grid[row][column] == color && !MathUtil.contains(this.clearCells, this.clearCount, row * this.columns + column)) {
			return true;
		}
		return false;
	}
	
	public final boolean isEmptyCell(final int cx, final int cy) {
		final int x = cx - boardX;
		final int y = cy - boardY;
		// Anything outside the board reads as occupied, so the walls and floor stop movement. With
		// cellSize 16 and 16 rows (boardHeight 256), y = 239 maps to row 15, while y = 240 is
		// refused.
		return x >= 0 && y >= 0 && x < this.boardWidth && y + GameResources.cellSize < this.boardHeight && this.grid[(y + GameResources.cellSize) / GameResources.cellSize][x / GameResources.cellSize] == -1;
	}
	
	public final void paintContent(final Graphics g)
	{
		g.setColor(16777215);
		g.drawImage(GameResources.backgroundSprite.getImage(), 0, 0, 0);
		g.setColor(0, 82, 121);
		g.drawRect(PuyoScreen.boardX, PuyoScreen.boardY - this.rowHeight, this.boardWidth / 2, this.rowHeight);
		g.setColor(0, 82, 121);
		g.drawRect(PuyoScreen.boardX, PuyoScreen.boardY - this.rowHeight, this.boardWidth - 1, this.rowHeight);
		this.smallFont.drawString(g, "Score " + this.score, PuyoScreen.boardX + 5, PuyoScreen.boardY - this.rowHeight + (this.rowHeight / 2 - this.smallFont.getCharHeight('A') / 2), 20);
		this.smallFont.drawString(g, "Level " + PuyoScreen.level, GameResources.screenWidth - PuyoScreen.boardX - this.smallFont.getCharAdvance('a'), PuyoScreen.boardY - this.rowHeight + (this.rowHeight / 2 - this.smallFont.getCharHeight('A') / 2), 24);
		switch (super.state) {
		case 0: {
			this.drawBoard(g);
			if (this.pauseMenuShown) {
				GameCanvas.popupFrame.paint(g, GameResources.screenWidth / 6, GameResources.screenHeight - this.bigFont.getCharHeight('A') * (GameResources.flagMenuItems.length << 1) >> 1, GameResources.screenWidth / 6 << 2, this.bigFont.getCharHeight('A') * (GameResources.flagMenuItems.length << 1));
				this.buttons.paint(g, GameResources.screenWidth / 6, GameResources.screenHeight - this.bigFont.getCharHeight('A') * (GameResources.flagMenuItems.length << 1) >> 1, GameResources.screenWidth / 6 << 2, this.bigFont.getCharHeight('A') * (GameResources.flagMenuItems.length << 1));
			}
			if (PuyoScreen.level == PuyoScreen.levelUpTarget) {
				if (!this.levelUpShowing) {
					PuyoScreen.levelUpY = GameResources.screenHeight;
					this.levelUpShowing = true;
					this.levelUpRising = true;
				}
				this.bigFont.drawString(g, "Level Up", GameResources.screenWidth / 2 - (this.bigFont.getCharAdvance('a') << 3) / 2, PuyoScreen.levelUpY, 20);
				// The banner starts at the screen bottom and rises 10 pixels per frame. Once it is
				// a full line above the top, the target moves to the next level so the following
				// level-up shows it again.
				if (this.levelUpRising && (PuyoScreen.levelUpY -= 10) <= -this.bigFont.getLineHeight()) {
					this.levelUpRising = false;
					++PuyoScreen.levelUpTarget;
					this.levelUpShowing = false;
				}
			}
			break;
		}
		case 1: {
			this.drawBoard(g);
			GameCanvas.popupFrame.paint(g, GameResources.screenWidth / 2 - (GameResources.screenWidth / 6 << 2) / 2, GameResources.screenHeight / 2 - (this.bigFont.getLineHeight() + (this.smallFont.getLineHeight() << 2)) / 2, GameResources.screenWidth / 6 << 2, this.bigFont.getLineHeight() + (this.smallFont.getLineHeight() << 2));
			this.bigFont.setColor(1);
			this.bigFont.drawString(g, "Game Over", GameResources.screenWidth / 2 - this.bigFont.getStringWidth("Game Over") / 2, GameResources.screenHeight / 2 - this.smallFont.getCharHeight('a') / 2 - this.bigFont.getCharHeight('a') - this.smallFont.getCharHeight('a') / 2, 20);
			this.bigFont.setColor(0);
			this.smallFont.drawString(g, "Score " + this.score, GameResources.screenWidth / 2 - this.smallFont.getStringWidth("Score 000") / 2, GameResources.screenHeight / 2 - this.smallFont.getCharHeight('a') / 2, 20);
			this.smallFont.drawString(g, "Level " + PuyoScreen.level, GameResources.screenWidth / 2 - this.smallFont.getStringWidth("Level 00") / 2, GameResources.screenHeight / 2 - this.smallFont.getCharHeight('a') / 2 + this.smallFont.getCharHeight('a') + this.bigFont.getCharHeight('a') / 2, 20);
			break;
		}
		default: {
			break;
		}
		}
		g.setColor(0, 82, 121);
		g.drawRect(PuyoScreen.boardX, PuyoScreen.boardY, this.boardWidth - 1, this.boardHeight);
	}
	
	private void drawBoard(final Graphics g) {
		for (int y = 0; y < this.grid.length; ++y) {
			for (int x = 0; x < this.grid[y].length; ++x) {
				final int wx = PuyoScreen.boardX + x * GameResources.cellSize;
				final int wy = PuyoScreen.boardY + y * GameResources.cellSize;
				if (this.grid[y][x] != -1) {
					this.drawPuyo(g, wx, wy, this.grid[y][x]);
				}
			}
		}
		// Counts frames for the flash; passing 10 releases the busy-wait in resolveMatches.
		++this.flashTicks;
		if (this.flashTicks > 10L) {
			this.flashing = false;
		}
		this.pair.draw(g);
		// The pair only moves while playing, with no pause menu or popup open.
		if (super.state != 1 && !this.pauseMenuShown && !this.isPopupShown()) {
			this.pair.tick();
		}
		if (this.fallingPuyos.size() > 0) {
			// Keeps the pair's spawn thread waiting while settled puyos fall.
			this.pair.setSuspended(true);
			for (int i = 0; i < this.fallingPuyos.size(); ++i) {
				final FallingPuyo fp = (FallingPuyo)this.fallingPuyos.elementAt(i);
				if (!fp.advance()) {
					synchronized (this.fallingPuyos) {
						// Removal and the grid write happen together under the lock, so a
						// concurrent resolveMatches never sees the puyo both gone from the list
						// and missing from the grid.
						this.fallingPuyos.removeElement((Object)fp);
						this.grid[fp.getRow()][fp.getCol()] = fp.getColor();
					}
					// Removal shifts later elements left, so the index steps back; the landed puyo
					// is still drawn once at its final spot this frame.
					--i;
				}
				this.drawPuyo(g, PuyoScreen.boardX + fp.getCol() * GameResources.cellSize, PuyoScreen.boardY + fp.getY(), fp.getColor());
			}
			if (this.fallingPuyos.size() == 0) {
				// The last landing may have formed new groups, so matching runs on its own thread,
				// which then lifts the suspension.
				new UpdateThread(this).start();
			}
		}
	}
	
	public final void drawPuyo(final Graphics g, final int x, final int y, final int col) {
		// Values of 4 and above are flashing puyos, drawn every other tick.
		if (col >= 4) {
			if (this.flashTicks % 2L == 0L) {
				// Anchor 0x10 | 0x4 is Graphics.TOP | Graphics.LEFT. Flashing puyos appear only on
				// even frame counts, so they blink.
				g.drawImage(PuyoScreen.puyoImages[col - 4], x, y, 0x10 | 0x4);
			}
		}
		else {
			g.drawImage(PuyoScreen.puyoImages[col], x, y, 0x10 | 0x4);
		}
	}
	
	protected final void handleKey(final int action) {
		if (this.pauseMenuShown) {
			this.buttons.onKey(action);
			return;
		}
		// While puyos fall, the only accepted key is DOWN, which speeds up every falling puyo
		// through the shared static speed.
		if (this.fallingPuyos.size() > 0) {
			if (action == Canvas.DOWN) {
				FallingPuyo.setSpeed(GameResources.cellSize - 1);
			}
		}
		else if (super.state != 1) {
			this.pair.handleKey(action);
		}
	}
	
	public final void update() {
		// firstFrame makes the spawn thread's first resolveMatches return at once on the freshly
		// cleared board.
		this.firstFrame = true;
		for (int y = 0; y < this.grid.length; ++y) {
			for (int x = 0; x < this.grid[y].length; ++x) {
				this.grid[y][x] = -1;
			}
		}
		this.setGameState(0);
		this.pair.startThread();
		this.score = 0;
		PuyoScreen.level = 1;
		PuyoScreen.speedFactor = 1;
		PuyoScreen.levelUpTarget = 2;
		this.label = "Pause";
		Screen.paused = true;
		PuyoPair.setFallSpeed(1);
	}
	
	public final void onAction(final int actionId) {
	}
	
	public final void onChoice(final int index) {
		// After game over the label is "Home", which leaves to GameCanvas state 3; during play
		// this choice opens the pause menu unless the popup is up.
		if (index == 1) {
			if (MathUtil.equalsIgnoreCase(this.label.toString(), "Home")) {
				GameCanvas.setState(3);
			}
			else if (!this.isPopupShown()) {
				this.pauseMenuShown = true;
			}
		}
		// Replay is possible only once setGameState(1) has set the title.
		if (index == 0 && MathUtil.equalsIgnoreCase(this.title, "Replay")) {
			this.update();
			Screen.paused = true;
			this.label = "Pause";
		}
	}
	
	public final void onItemTap(final int index) {
	}
	
	public final void pointerMoved(final int px, final int py) {
	}
	
	public final boolean pointerPressed(final int px, final int py) {
		// The pause menu only gets the press when the base screen did not handle it; the method
		// always reports false.
		if (!super.pointerPressed(px, py) && this.pauseMenuShown) {
			this.buttons.onPointerPressed(px, py);
		}
		return false;
	}
	
	public final void onSignal(final int signal) {
		switch (signal) {
		// Signal 2 re-shows the popup and closes the pause menu, 0 just closes the menu, and 3
		// leaves to GameCanvas state 3.
		case 2: {
			super.setPopupShown(true);
			this.pauseMenuShown = false;
			break;
		}
		case 0: {
			Screen.paused = true;
			this.pauseMenuShown = false;
			return;
		}
		case 1: {
			return;
		}
		case 3: {
			GameCanvas.setState(3);
			Screen.paused = false;
			this.pauseMenuShown = false;
			return;
		}
		default: {
			break;
		}
		}
	}
	
	public final void onHide() {
		// Opening the pause menu also stops drawBoard from ticking the pair while the screen is
		// hidden.
		if (!this.isPopupShown()) {
			this.pauseMenuShown = true;
		}
	}
}
