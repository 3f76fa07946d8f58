package dorrerio;

import static com.garlevel.gamebook.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import minesweeper.IntPair;

import org.junit.BeforeClass;
import org.junit.Test;

public class SudokuTest {
	private SudokuScreen sudoku;

	@BeforeClass
	public static void start() {
		startGames();
	}

	private IntPair cell(int i) {
		// The 81 cells go row by row. first is the digit (0 empty). second is the state: 0 given,
		// 1 entry, 2 red, 3 right after Solve.
		return ((IntPair[]) field(sudoku, "data"))[i];
	}

	private int solution(int i) {
		// solution is 9x9. i/9 is the row and i%9 the column.
		return ((int[][]) field(sudoku, "solution"))[i / 9][i % 9];
	}

	private int blanks() {
		int count = 0;
		for (int i = 0; i < 81; i++) {
			// A cell that is not given counts as a blank, filled or not.
			if (cell(i).getSecond() != 0) {
				count++;
			}
		}
		return count;
	}

	private void open(int level) {
		sudoku = (SudokuScreen) openGame(1, level);
		key(SOFT_RIGHT); // closes the help
		// Three frames let the help close before the menu flag is read.
		frames(3);
		assertFalse("the in-game menu stays closed", boolField(sudoku, "isMenu"));
	}

	/** Moves the board's cursor to cell i with the arrow keys. */
	private void moveTo(int i) {
		int at = intField(sudoku, "selected");
		// Columns move first, then rows. The assert checks the cursor landed on i.
		for (; at % 9 < i % 9; at++) key(Canvas.RIGHT);
		for (; at % 9 > i % 9; at--) key(Canvas.LEFT);
		for (; at / 9 < i / 9; at += 9) key(Canvas.DOWN);
		for (; at / 9 > i / 9; at -= 9) key(Canvas.UP);
		assertEquals(i, intField(sudoku, "selected"));
	}

	/** Opens the digit chooser on cell i and picks option o (0..8 the digits 1..9, 9 the eraser). */
	private void enter(int i, int option) {
		moveTo(i);
		key(Canvas.FIRE);
		assertTrue(boolField(sudoku, "pick"));
		// The chooser is three rows of three digits with the eraser below. For example, option 5
		// (digit 6) is one DOWN and two RIGHT, and option 9 is three DOWN.
		for (int r = 0; r < option / 3; r++) key(Canvas.DOWN);
		for (int c = 0; c < option % 3; c++) key(Canvas.RIGHT);
		key(Canvas.FIRE);
		assertFalse(boolField(sudoku, "pick"));
	}

	private int firstBlank() {
		for (int i = 0; i < 81; i++) {
			// A blank still empty: not given, and its digit is 0.
			if (cell(i).getSecond() != 0 && cell(i).getFirst() == 0) {
				return i;
			}
		}
		return -1;
	}

	/** A digit given in cell i's row, column or block. */
	private int givenNear(int i, int kind) {
		for (int j = 0; j < 81; j++) {
			// kind 0 is the row, 1 the column, anything else the block. The block row is j/27 and
			// the block column j%9/3. For example, cell 40 is block 1,1.
			boolean near = kind == 0 ? j / 9 == i / 9 : kind == 1 ? j % 9 == i % 9
					: j / 27 == i / 27 && j % 9 / 3 == i % 9 / 3;
			// Only given cells (state 0) count. If none is found, the test fails.
			if (near && cell(j).getSecond() == 0) {
				return cell(j).getFirst();
			}
		}
		throw new AssertionError("no given digit near " + i);
	}

	/** Whether digit d stands in another cell of cell i's row, column or block. */
	private boolean clashes(int i, int d) {
		for (int j = 0; j < 81; j++) {
			// The cell itself is skipped, so its own digit never counts as a clash.
			boolean near = j / 9 == i / 9 || j % 9 == i % 9 || j / 27 == i / 27 && j % 9 / 3 == i % 9 / 3;
			if (near && j != i && cell(j).getFirst() == d) {
				return true;
			}
		}
		return false;
	}

	/** Job 7: enter digits, a clash shows red, erase; the menu opens and resumes; a full correct board wins; Replay. */
	@Test
	public void playsAPuzzleToTheEnd() {
		open(0);
		// Level 0 has 27 blanks, level 1 has 45 and level 2 has 54.
		assertEquals(27, blanks());
		int blank = firstBlank();
		// The option is the digit minus 1. A digit given in the same row must show red.
		enter(blank, givenNear(blank, 0) - 1);
		assertEquals(2, cell(blank).getSecond()); // red
		enter(blank, 9); // eraser
		assertEquals(0, cell(blank).getFirst());
		assertEquals(1, cell(blank).getSecond());
		key(SOFT_RIGHT); // Pause
		assertTrue(boolField(sudoku, "isMenu"));
		key(Canvas.FIRE); // Resume
		frames(3);
		assertFalse(boolField(sudoku, "isMenu"));
		// Each blank is filled with its solution until firstBlank finds none.
		for (int i = firstBlank(); i != -1; i = firstBlank()) {
			enter(i, solution(i) - 1);
			assertEquals(1, cell(i).getSecond());
		}
		// State 2 is the won board.
		assertEquals(2, sudoku.state);
		assertTrue(boolField(sudoku, "solved"));
		paint(); // Congratulations and the time
		String time = app.menu.GameTimer.getInstance().getTimeText();
		// 13 frames wait 1170 ms, more than a second, so a running clock would show a new time.
		frames(13);
		paint();
		assertEquals("the clock stops once won", time, app.menu.GameTimer.getInstance().getTimeText());
		key(SOFT_LEFT); // Replay
		assertEquals(0, sudoku.state);
		assertEquals(27, blanks());
		assertFalse(boolField(sudoku, "solved"));
	}

	/** A digit clashing in its column or in its block shows red; the right digit shows as a plain entry. */
	@Test
	public void clashesInColumnAndBlockShowRed() {
		open(1);
		assertEquals(45, blanks());
		int blank = firstBlank();
		enter(blank, givenNear(blank, 1) - 1);
		assertEquals(2, cell(blank).getSecond());
		enter(blank, givenNear(blank, 2) - 1);
		assertEquals(2, cell(blank).getSecond());
		enter(blank, solution(blank) - 1);
		assertEquals(1, cell(blank).getSecond());

		// Two blanks of a row take a digit that clashes with nothing else: the second shows red until the first is erased.
		for (int a = firstBlank(); ; a++) {
			for (int b = a + 1; b < a / 9 * 9 + 9; b++) {
				for (int d = 1; d <= 9; d++) {
					// Both cells must still be empty, and d must clash with nothing on the board,
					// so only a can turn b red.
					if (cell(a).getFirst() == 0 && cell(a).getSecond() != 0 && cell(b).getFirst() == 0 && cell(b).getSecond() != 0
							&& !clashes(a, d) && !clashes(b, d)) {
						enter(a, d - 1);
						enter(b, d - 1);
						assertEquals(2, cell(b).getSecond());
						enter(a, 9); // eraser
						assertEquals(1, cell(b).getSecond());
						return;
					}
				}
			}
		}
	}

	/** Solve from the in-game menu fills the rest and marks right and wrong entries. */
	@Test
	public void solveFillsTheBoardAndMarksEntries() {
		open(2);
		assertEquals(54, blanks());
		int right = firstBlank();
		enter(right, solution(right) - 1);
		int wrong = firstBlank();
		// solution % 9 as the option picks the next digit, with 9 wrapping to 1, so the entry is
		// always wrong. For example, 4 gives 5.
		enter(wrong, solution(wrong) % 9);
		int untouched = firstBlank();
		key(SOFT_RIGHT); // Pause
		// Three DOWN presses reach Solve, the pause menu's fourth row.
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		key(Canvas.FIRE); // Solve
		// State 10 follows Solve, and the left label turns to Replay.
		assertEquals(10, sudoku.state);
		assertEquals("Replay", sudoku.title);
		for (int i = 0; i < 81; i++) {
			assertEquals(solution(i), cell(i).getFirst());
		}
		assertEquals(3, cell(right).getSecond());
		assertEquals(2, cell(wrong).getSecond());
		assertEquals(1, cell(untouched).getSecond());
		paint();
	}

	/** DorreRio's grids: every row, column and block holds 1..9. */
	@Test
	public void generatedGridsAreSudokus() {
		DorreRio generator = new DorreRio(3);
		for (int n = 0; n < 20; n++) {
			generator.generate(true);
			int[][] grid = generator.getGrid();
			for (int a = 0; a < 9; a++) {
				// Size 10 lets each digit 1 to 9 index its own slot.
				boolean[] row = new boolean[10], col = new boolean[10], block = new boolean[10];
				for (int b = 0; b < 9; b++) {
					row[grid[a][b]] = true;
					col[grid[b][a]] = true;
					// Cell b of block a: block row a/3, block column a%3. For example, a = 4 and b
					// = 5 give grid[4][5].
					block[grid[a / 3 * 3 + b / 3][a % 3 * 3 + b % 3]] = true;
				}
				for (int v = 1; v <= 9; v++) {
					assertTrue(row[v] && col[v] && block[v]);
				}
			}
		}
	}
}
