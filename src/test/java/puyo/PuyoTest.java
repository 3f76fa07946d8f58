package puyo;

import static com.garlevel.gamebook.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class PuyoTest {
	private PuyoScreen puyo;

	@BeforeClass
	public static void start() {
		startGames();
	}

	private int[][] grid() {
		return (int[][]) field(puyo, "grid");
	}

	private PuyoPair pair() {
		return puyo.pair;
	}

	private void open() {
		puyo = (PuyoScreen) openGame(2, 0);
		key(SOFT_RIGHT); // closes the help
		paintUntil("a pair to fall", new Check() { public boolean ok() { return !boolField(pair(), "waiting"); } });
	}

	private int count(int color) {
		int n = 0;
		for (int r = 0; r < grid().length; r++) {
			for (int c = 0; c < grid()[r].length; c++) {
				if (grid()[r][c] == color) n++;
			}
		}
		return n;
	}

	/** Lets the game resolve the board as it does after a landing, painting until done. */
	private void resolve(Check done) {
		// On its own thread, so this thread stays free to paint while the matches resolve.
		new Thread() {
			public void run() {
				puyo.resolveMatches();
			}
		}.start();
		paintUntil("the matches resolved", done);
	}

	/** Lays four of one colour along the bottom row and lets them vanish. */
	private void clearFour() {
		final int bottom = grid().length - 1;
		for (int c = 0; c < 4; c++) {
			grid()[bottom][c] = 2;
		}
		resolve(new Check() { public boolean ok() { return grid()[bottom][0] == -1 && puyo.getFallingPuyos().isEmpty(); } });
	}

	/** Job 8: a pair falls; left/right move it, up rotates it, down drops it fast; it lands and the next one falls. */
	@Test
	public void pairFallsMovesRotatesAndLands() {
		open();
		int col = intField(pair(), "col");
		final int row = intField(pair(), "row");
		paintUntil("the pair to fall", new Check() { public boolean ok() { return intField(pair(), "row") > row; } });
		key(Canvas.LEFT);
		// The pair's column is in pixels, 30 to a cell.
		assertEquals(col - 30, intField(pair(), "col"));
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		assertEquals(col + 30, intField(pair(), "col"));
		key(Canvas.UP);
		assertEquals(1, intField(pair(), "rotation"));
		assertEquals(intField(pair(), "row"), intField(pair(), "secondY"));
		// At rotation 1 the second puyo sits one cell right of the first: 30 for the move back
		// plus 30 more.
		assertEquals(col + 60, intField(pair(), "secondX"));
		key(Canvas.DOWN);
		final int empty = count(-1);
		// A landing fills two empty cells.
		paintUntil("the pair to land", new Check() { public boolean ok() { return count(-1) == empty - 2; } });
		int bottom = grid().length - 1;
		assertTrue(grid()[bottom][7] != -1 && grid()[bottom][8] != -1);
		paintUntil("the next pair", new Check() { public boolean ok() { return !boolField(pair(), "waiting") && intField(pair(), "mode") == 1; } });
		assertEquals(0, puyo.state);
	}

	/** Four or more joined of one colour vanish and score 10 each; the puyo above falls into the gap. */
	@Test
	public void fourJoinedVanishAndThoseAboveFall() {
		open();
		key(SOFT_RIGHT); // the in-game menu holds the pair
		int bottom = grid().length - 1;
		for (int c = 0; c < 4; c++) {
			grid()[bottom][c] = 2;
		}
		// A puyo of another colour on the second of the four, which should fall into the gap.
		grid()[bottom - 1][1] = 3;
		grid()[bottom][5] = 2; // not joined: stays
		resolve(new Check() { public boolean ok() { return grid()[bottom][1] == 3 && puyo.getFallingPuyos().isEmpty(); } });
		// Four puyo at 10 points each.
		assertEquals(40, intField(puyo, "score"));
		assertEquals(-1, grid()[bottom][0]);
		assertEquals(-1, grid()[bottom - 1][1]);
		assertEquals(2, grid()[bottom][5]);
		key(Canvas.FIRE); // Resume
	}

	/** 300 points is Level 2 and its banner; a puyo landing in the top row ends the game; Replay clears the board and starts again at Level 1's speed. */
	@Test
	public void aFullColumnEndsTheGame() {
		open();
		key(SOFT_RIGHT);
		setField(puyo, "score", new Integer(290));
		// 290 and 40 give 330, past the 300 of Level 2.
		clearFour();
		assertEquals(2, intField(PuyoScreen.class, "level"));
		assertEquals(2, intField(PuyoPair.class, "fallSpeed"));
		paintUntil("the Level Up banner", new Check() { public boolean ok() { return intField(PuyoScreen.class, "levelUpTarget") == 3; } });
		int bottom = grid().length - 1;
		for (int r = 2; r <= bottom; r++) {
			// Rows 2 to the bottom of column 6 alternate colours 0 and 1, so no four join and none
			// vanish; the pair dropped next lands in one of the two rows above.
			grid()[r][6] = (bottom - r) % 2;
		}
		key(Canvas.FIRE); // Resume
		key(Canvas.DOWN);
		paintUntil("game over", new Check() { public boolean ok() { return puyo.state == 1; } });
		assertEquals("Replay", puyo.title);
		key(SOFT_LEFT);
		assertEquals(0, puyo.state);
		// Replay empties every cell.
		assertEquals(grid().length * grid()[0].length, count(-1));
		paintUntil("a pair to fall", new Check() { public boolean ok() { return !boolField(pair(), "waiting"); } });
		key(SOFT_RIGHT);
		clearFour();
		assertEquals(40, intField(puyo, "score"));
		// Replay sets the speed back to Level 1's.
		assertEquals(1, intField(PuyoPair.class, "fallSpeed"));
		assertEquals(2, intField(PuyoScreen.class, "levelUpTarget")); // the banner comes again at Level 2
		key(Canvas.FIRE); // Resume
	}
}
