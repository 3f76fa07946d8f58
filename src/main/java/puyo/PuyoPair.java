/*
 * Drives the player's falling pair in pixel coordinates on a PuyoScreen. run, on a fresh thread,
 * spawns each pair: it marks the pair as waiting and has the screen resolve matches. It busy-waits
 * until no settled puyos are falling and the screen has lifted the suspension, then sets colors
 * and positions. tick, called from the paint loop, and handleKey share the position fields under
 * this object's lock and ignore the pair while it is waiting. Each landed half is written into the
 * screen grid, and the landing of a lone half starts the next spawn thread.
 */
package puyo;

import app.menu.SoundManager;
import com.garlevel.gamebook.GameCanvas;
import com.garlevel.gamebook.GameResources;
import com.garlevel.util.MathUtil;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PuyoPair implements Runnable
{
	/**
	 * 1 while both halves are in play, 0 once one has landed and only the first-half fields are
	 * moved.
	 */
	private int mode;
	/**
	 * Where the second half sits around the first: 0 below, 1 right, 2 above, 3 left, cycled by
	 * UP.
	 */
	private int rotation;
	private int col;
	private int row;
	/**
	 * Pixel position of the second half, kept one cell from (col, row) according to rotation.
	 */
	private int secondX;
	private int secondY;
	private int firstColor;
	private int secondColor;
	private int startX;
	private int startY;
	private PuyoScreen screen;
	/**
	 * 0 after DOWN makes tick step by cellSpacing instead of fallSpeed until the next spawn resets
	 * it to 1.
	 */
	private int fastDrop;
	/**
	 * True from spawn start until run has placed the new pair, so draw, handleKey and tick skip a
	 * half-built pair.
	 */
	private boolean waiting = true;
	private static int fallSpeed = 1;
	/**
	 * Set by the screen while settled puyos animate; run will not spawn while it is true.
	 */
	private boolean suspended = false;
	
	public PuyoPair(final int startX, final int startY, final PuyoScreen screen)
	{
		this.startX = startX;
		this.startY = startY;
		this.screen = screen;
	}
	
	/**
	 * Difficulty 1 adds 2 and difficulty 2 adds 3, so a request of 2 at difficulty 2 gives 5
	 * pixels per tick.
	 */
	public static void setFallSpeed(int speed) {
		if (GameCanvas.difficulty != 0) {
			if (GameCanvas.difficulty == 1) {
				speed += 2;
			}
			else if (GameCanvas.difficulty == 2) {
				speed += 3;
			}
		}
		if (speed != PuyoPair.fallSpeed) {
			PuyoPair.fallSpeed = speed;
		}
	}
	
	public final void startThread() {
		new Thread(this).start();
	}
	
	public final void draw(final Graphics g) {
		if (this.waiting) {
			return;
		}
		this.screen.drawPuyo(g, this.col, this.row, this.firstColor);
		if (this.mode == 1) {
			this.screen.drawPuyo(g, this.secondX, this.secondY, this.secondColor);
		}
	}
	
	public final void handleKey(final int action) {
		synchronized (this) {
			// Column snapshots taken before moving; a change afterwards means a sideways move
			// happened and the other actions are skipped.
			final int scol = this.col;
			final int secondCol = this.secondX;
			if (this.waiting) {  return;}
			if (action == Canvas.LEFT || action == Canvas.RIGHT) {
				int shift = GameResources.cellSize;
				if (action == Canvas.LEFT) {
					shift = -shift;
				}
				if (this.mode == 0) {
					if (this.screen.isEmptyCell(this.col + shift, this.row)) {
						this.col += shift;
					}
				}
				else if (this.col == this.secondX) {
					// Stacked vertically, both halves sit in the same column, so the target cell
					// of each half must be free.
					if (this.screen.isEmptyCell(this.col + shift, this.row) && this.screen.isEmptyCell(this.secondX + shift, this.secondY)) {
						this.col += shift;
						this.secondX += shift;
					}
				}
				else if ((shift > 0 && this.screen.isEmptyCell(Math.max(this.col, this.secondX) + shift, this.row)) || (shift < 0 && this.screen.isEmptyCell(Math.min(this.col, this.secondX) + shift, this.row))) {
					// Side by side, only the outer half in the direction of travel can hit
					// anything, so only that cell was tested.
					this.col += shift;
					this.secondX += shift;
				}
			}
			if (scol != this.col || secondCol != this.secondX) {
				SoundManager.getInstance().play(9);
			}
			else if (action == Canvas.DOWN) {
				this.fastDrop = 0;
			}
			else if (action == Canvas.UP) {
				// Rotation wraps after 3: from 3, UP gives 0, which puts the second half back
				// below the first.
				int rot = this.rotation;
				if (++rot > 3) {
					rot = 0;
				}
				if (this.mode == 1 && this.rotation != rot) {
					final int rotte = rot;
					boolean canRotte = false;
					// Only the cell the second half would occupy is tested; the first half stays
					// put during rotation.
					switch (rotte) {
					case 0: {
						canRotte = this.screen.isEmptyCell(this.col, this.row + GameResources.cellSize);
						break;
					}
					case 1: {
						canRotte = this.screen.isEmptyCell(this.col + GameResources.cellSize, this.row);
						break;
					}
					case 2: {
						canRotte = this.screen.isEmptyCell(this.col, this.row - GameResources.cellSize);
						break;
					}
					case 3: {
						canRotte = this.screen.isEmptyCell(this.col - GameResources.cellSize, this.row);
						break;
					}
					}
					if (canRotte) {
						this.rotation = rot;
						switch (this.rotation) {
						case 0: {
							this.secondX = this.col;
							this.secondY = this.row + GameResources.cellSize;
							break;
						}
						case 1: {
							this.secondX = this.col + GameResources.cellSize;
							this.secondY = this.row;
							break;
						}
						case 2: {
							this.secondX = this.col;
							this.secondY = this.row - GameResources.cellSize;
							break;
						}
						case 3: {
							this.secondX = this.col - GameResources.cellSize;
							this.secondY = this.row;
							break;
						}
						}
					}
				}
			}
		}
	}
	
	public final void tick() {
		synchronized (this) {
			if (this.waiting) {
				return;
			}
			try {
				// ry is the pixel step for this tick: fallSpeed normally, or cellSpacing (cellSize
				// - 1) while fast-dropping.
				int ry = PuyoPair.fallSpeed;
				if (this.fastDrop == 0) {
					ry = GameResources.cellSpacing;
				}
				// Move the lower puyo first so the pair does not collide with itself.
				if (this.mode == 0) {
					this.moveFirst(ry);
				}
				else if (Math.max(this.row, this.secondY) == this.row) {
					this.moveFirst(ry);
					this.moveSecond(ry);
				}
				else {
					this.moveSecond(ry);
					this.moveFirst(ry);
				}
			}
			catch (Exception e) {
				// Exceptions are printed and swallowed so a failing tick does not escape into the
				// paint loop that calls it.
				e.printStackTrace();
			}
		}
	}
	
	private void moveFirst(final int delta) {
		// A half falls only when its destination is free; otherwise it lands at its current pixel
		// position.
		if (this.screen.isEmptyCell(this.col, this.row + delta)) {
			this.row += delta;
			return;
		}
		// The screen converts the pixel position to a grid cell and may end the game here.
		this.screen.placePuyo(this.col, this.row, this.firstColor);
		if (this.mode == 0) {
			// The last half has landed, so a new thread resolves matches and spawns the next pair.
			this.startThread();
			return;
		}
		// The second half takes over the first-half fields so that later ticks move it as a single
		// puyo.
		this.col = this.secondX;
		this.row = this.secondY;
		this.firstColor = this.secondColor;
		this.mode = 0;
	}
	
	private void moveSecond(final int delta) {
		if (this.screen.isEmptyCell(this.secondX, this.secondY + delta)) {
			this.secondY += delta;
			return;
		}
		// After the second half lands, the first continues alone in mode 0.
		this.screen.placePuyo(this.secondX, this.secondY, this.secondColor);
		this.mode = 0;
	}
	
	public final void setSuspended(final boolean s) {
		this.suspended = s;
	}
	
	public final void run() {
		// Set before resolving so the paint thread stops ticking and drawing the old pair while
		// chains clear.
		this.waiting = true;
		this.screen.resolveMatches();
		// Busy-waits until the screen has no settled puyos falling and has cleared the suspension
		// flag.
		while (this.screen.getFallingPuyos().size() > 0 || this.suspended) {
			Thread.yield();
		}
		// Each new pair starts vertical, rotation 0, with the second half one cell below the first
		// at the start position.
		this.mode = 1;
		this.firstColor = MathUtil.randomInt(4);
		this.secondColor = MathUtil.randomInt(4);
		this.rotation = 0;
		this.row = this.startY;
		this.col = this.startX;
		this.secondX = this.startX;
		this.secondY = this.startY + GameResources.cellSize;
		this.fastDrop = 1;
		// dropPuyo ends the game if a spawn cell is already occupied.
		this.screen.dropPuyo(this.col, this.row, this.firstColor);
		this.screen.dropPuyo(this.secondX, this.secondY, this.secondColor);
		this.waiting = false;
	}
}
