package minesweeper;

import static com.garlevel.gamebook.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import app.menu.GameTimer;

import com.garlevel.gamebook.GameCanvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class MinesweeperTest {
	/**
	 * The width and height of one cell in pixels, as tapButton uses them.
	 */
	private static final int CELL = 30;

	private BombScreen mines;

	private int columns;

	@BeforeClass
	public static void start() {
		startGames();
	}

	private IntPair[] cells() {
		return (IntPair[]) field(mines, "cells");
	}

	private int flagCount() {
		return intField(BombScreen.class, "flagCount");
	}

	private void open() {
		mines = (BombScreen) openGame(4, 0);
		key(SOFT_RIGHT); // closes the help
		columns = intField(mines, "columnCount");
	}

	/**
	 * Moves the cursor by arrow keys, columns first and then rows, one key press per cell: from 0
	 * to 23 with 10 columns, three Right and two Down.
	 */
	private void moveTo(int i) {
		int at = intField(mines, "cursorIndex");
		for (; at % columns < i % columns; at++) key(Canvas.RIGHT);
		for (; at % columns > i % columns; at--) key(Canvas.LEFT);
		for (; at / columns < i / columns; at += columns) key(Canvas.DOWN);
		for (; at / columns > i / columns; at -= columns) key(Canvas.UP);
		assertEquals(i, intField(mines, "cursorIndex"));
	}

	/** Flags every mine not flagged yet and opens every closed cell, by keys. */
	private void clearBoard() {
		// The cells are read again for every index, since opening a blank also opens the cells
		// around it.
		for (int i = 0; i < cells().length; i++) {
			// Skips cells already opened (3) and mines already flagged (0).
			if (cells()[i].getSecond() == 3 || (cells()[i].getFirst() == -1 && cells()[i].getSecond() == 0)) {
				continue;
			}
			moveTo(i);
			if (cells()[i].getFirst() == -1) {
				key(SOFT_LEFT); // Flag
				assertEquals(0, cells()[i].getSecond());
			} else {
				key(Canvas.FIRE);
				assertEquals(3, cells()[i].getSecond());
			}
		}
	}

	private void assertWon() {
		// The count drops by one for each flag, so 0 means every mine is flagged.
		assertEquals(0, flagCount());
		assertEquals(2, intField(mines, "gameState"));
		assertEquals("Replay", mines.title);
		assertEquals("Home", mines.label);
		paint(); // Congratulation!, You Won, the time
	}

	private int find(int value, int fromRow) {
		for (int i = fromRow * columns; i < cells().length; i++) {
			if (cells()[i].getFirst() == value) return i;
		}
		throw new AssertionError("no cell of " + value);
	}

	/** Taps a cell, then one of the four popup buttons: 0 open, 1 flag, 2 ?, 3 erase. */
	private void tapButton(int cell, int button) {
		int left = intField(mines, "boardLeft"), top = intField(mines, "boardTop");
		// Taps the middle of the cell: cell 23 with 10 columns is at 105 pixels right and 75 down
		// from the board's corner.
		tap(left + cell % columns * CELL + CELL / 2, top + cell / columns * CELL + CELL / 2);
		assertTrue(boolField(mines, "cellSelected"));
		paint(); // lays out the popup's buttons
		int[] bounds = ((int[][]) field(mines, "buttonBounds"))[button];
		// Five pixels in from the button's corner, inside its bounds.
		tap(bounds[0] + 5, bounds[1] + 5);
		assertFalse(boolField(mines, "cellSelected"));
	}

	/** Job 10: Fire on a blank opens its neighbours; flagging every mine and opening every other cell wins. */
	@Test
	public void blankOpensNeighboursAndClearingTheBoardWins() {
		open();
		// A cell of value 0 has no mine around it.
		int blank = find(0, 0);
		moveTo(blank);
		key(Canvas.FIRE);
		int rows = intField(mines, "rowCount");
		for (int dy = -1; dy <= 1; dy++) {
			for (int dx = -1; dx <= 1; dx++) {
				int c = blank % columns + dx, r = blank / columns + dy;
				if (c >= 0 && r >= 0 && c < columns && r < rows) {
					// Every neighbour inside the board is open, including the blank itself.
					assertEquals(3, cells()[r * columns + c].getSecond());
				}
			}
		}
		clearBoard();
		assertWon();
	}

	/** The Flag soft key cycles flag, ?, none; a flag taken back off a safe cell still lets the game be won. */
	@Test
	public void flagTakenBackByKeysStillWins() {
		open();
		moveTo(find(1, 0));
		key(SOFT_LEFT);
		// The first press flags the cell (0), the second marks it ? (1), the third clears it (2).
		assertEquals(0, cells()[intField(mines, "cursorIndex")].getSecond());
		key(SOFT_LEFT);
		assertEquals(1, cells()[intField(mines, "cursorIndex")].getSecond());
		key(SOFT_LEFT);
		assertEquals(2, cells()[intField(mines, "cursorIndex")].getSecond());
		clearBoard();
		assertWon();
	}

	/** On touch, the popup's flag, erase and flag again on a mine count it once; the game can still be won. */
	@Test
	public void flagTakenBackByTouchStillWins() {
		open();
		int mine = find(-1, 0);
		assertTrue(mine / columns < 17); // above the soft keys' touch areas
		int before = flagCount();
		tapButton(mine, 1);
		assertEquals(before - 1, flagCount());
		tapButton(mine, 3);
		assertEquals(before, flagCount());
		// A ? mark leaves the count unchanged.
		tapButton(mine, 2);
		assertEquals(1, cells()[mine].getSecond());
		tapButton(mine, 1);
		// Flagging a flagged mine again does not count it twice.
		tapButton(mine, 1);
		assertEquals(before - 1, flagCount());
		clearBoard();
		assertWon();
	}

	/** Opening a mine ends the game, showing every other mine and each wrong flag. */
	@Test
	public void mineEndsTheGameShowingMinesAndWrongFlags() {
		open();
		int safe = find(1, 0);
		moveTo(safe);
		key(SOFT_LEFT); // a wrong flag
		int mine = find(-1, 0);
		moveTo(mine);
		key(Canvas.FIRE);
		assertEquals(1, intField(mines, "gameState"));
		// The opened mine shows as 6, the wrong flag as 5 and every other mine as 4.
		assertEquals(6, cells()[mine].getSecond());
		assertEquals(5, cells()[safe].getSecond());
		for (int i = 0; i < cells().length; i++) {
			if (i != mine && cells()[i].getFirst() == -1) {
				assertEquals(4, cells()[i].getSecond());
			}
		}
		paint();
		key(SOFT_LEFT); // Replay
		assertEquals(0, intField(mines, "gameState"));
	}

	/** Every safe cell counts the mines around it; Easy, Medium and Hard lay 9, 11 and 18 percent. */
	@Test
	public void cellsCountTheirNeighbouringMines() {
		for (int level = 0; level < 3; level++) {
			mines = (BombScreen) openGame(4, level);
			columns = intField(mines, "columnCount");
			int rows = intField(mines, "rowCount"), count = 0;
			for (int i = 0; i < cells().length; i++) {
				if (cells()[i].getFirst() == -1) {
					count++;
					continue;
				}
				int around = 0;
				for (int r = Math.max(0, i / columns - 1); r <= Math.min(rows - 1, i / columns + 1); r++) {
					for (int c = Math.max(0, i % columns - 1); c <= Math.min(columns - 1, i % columns + 1); c++) {
						if (cells()[r * columns + c].getFirst() == -1) around++;
					}
				}
				assertEquals(around, cells()[i].getFirst());
			}
			// Integer division rounds down: 192 cells at 9 percent lay 17 mines.
			assertEquals(rows * columns * new int[] { 9, 11, 18 }[level] / 100, count);
		}
	}

	/** The game's clock shows the whole seconds gone since its reset, though the frames read it up to half a second late. */
	@Test
	public void clockKeepsUpWhenReadLate() {
		GameCanvas.setState(3); // no game reads the clock meanwhile
		waitForState(3);
		GameTimer timer = GameTimer.getInstance();
		timer.reset();
		long start = System.currentTimeMillis(), before = 0, after = 0;
		// Nine reads 450 ms apart, about 4050 ms in all.
		for (int i = 0; i < 9; i++) {
			sleep(450);
			before = System.currentTimeMillis() - start;
			timer.tickAndGetTime();
			after = System.currentTimeMillis() - start;
		}
		// The seconds follow a six-character prefix in the time text.
		int shown = Integer.parseInt(timer.getTimeText().substring(6));
		// The time shown must be the whole seconds gone, between those before and after the last
		// read: 4049 and 4052 ms both give 4.
		assertTrue(shown + " s shown after " + before + " ms", shown >= before / 1000 && shown <= after / 1000);
	}
}
