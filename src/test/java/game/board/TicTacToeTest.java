package game.board;

import static com.garlevel.gamebook.Emulator.*;
import static org.junit.Assert.*;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import com.garlevel.util.MathUtil;

import org.junit.BeforeClass;
import org.junit.Test;

public class TicTacToeTest {
	private TicTacToeScreen game;

	@BeforeClass
	public static void start() {
		startGames();
	}

	private static int[][] board() {
		// The static board is indexed [column][row], so cell c sits at [c%3][c/3].
		return (int[][]) field(TicTacToeScreen.class, "board");
	}

	private static int state() {
		return intField(TicTacToeScreen.class, "gameState");
	}

	/** A board from nine characters, cell 0 first: X the computer (1), O the player (2), '.' empty. */
	private static int[][] cells(String s) {
		int[][] cells = new int[3][3];
		for (int c = 0; c < 9; c++) {
			// indexOf gives 0 for empty, 1 for X and 2 for O. Any other character gives -1.
			cells[c % 3][c / 3] = ".XO".indexOf(s.charAt(c));
		}
		return cells;
	}

	private void playerMoves() {
		int target = 0;
		while (board()[target % 3][target / 3] != 0) target++;
		// Two LEFT and two UP presses aim the cursor at cell 0. It then steps right and down to
		// the target, and the assert checks the piece landed.
		for (int i = 0; i < 2; i++) {
			key(Canvas.LEFT);
			key(Canvas.UP);
		}
		for (int i = 0; i < target % 3; i++) key(Canvas.RIGHT);
		for (int i = 0; i < target / 3; i++) key(Canvas.DOWN);
		key(Canvas.FIRE);
		assertEquals(2, board()[target % 3][target / 3]);
	}

	/** Plays one game to its end; returns the end state: 1 lost, 2 won, 3 draw. */
	private int playGame() {
		while (true) {
			waitFor("the player's turn or the end", new Check() {
				// It waits for the player's turn in an open game (state 0), or for an end state 1,
				// 2 or 3.
				public boolean ok() { return state() == 0 && boolField(game, "playerTurn") || state() == 1 || state() == 2 || state() == 3; }
			});
			frames(2); // the frame after the computer's move judges the board
			if (state() != 0) {
				return state();
			}
			playerMoves();
		}
	}

	/** Job 9: you (O) against the computer (X) for a set of five games; a line wins and blinks; scores count. */
	@Test
	public void playsASetOfFiveGames() {
		game = (TicTacToeScreen) openGame(3, 2);
		key(SOFT_RIGHT); // closes the help
		int[] ends = new int[4];
		for (int round = 1; round <= 5; round++) {
			int end = playGame();
			ends[end]++;
			paint();
			assertEquals(round < 5 ? "Next" : "Replay", game.title);
			// A win leaves its line's three pieces highlighted; a draw leaves none.
			assertEquals(end == 3 ? 0 : 3, ((Vector) field(TicTacToeScreen.class, "highlightPieces")).size());
			// scoreX counts the computer's wins and scoreO the player's.
			assertEquals(ends[1], intField(TicTacToeScreen.class, "scoreX"));
			assertEquals(ends[2], intField(TicTacToeScreen.class, "scoreO"));
			if (round < 5) {
				key(SOFT_LEFT); // Next
				assertEquals(round + 1, intField(TicTacToeScreen.class, "roundNumber"));
				assertEquals(0, state());
			}
		}
		// After the fifth game, the right soft key reads Home.
		assertEquals("Home", game.label);
		key(SOFT_LEFT); // Replay
		assertEquals(1, intField(TicTacToeScreen.class, "roundNumber"));
		assertEquals(0, intField(TicTacToeScreen.class, "scoreX") + intField(TicTacToeScreen.class, "scoreO"));
		setField(TicTacToeScreen.class, "roundNumber", new Integer(5)); // straight to a set's last game
		playGame();
		paint();
		key(SOFT_RIGHT); // Home
		assertEquals(3, com.garlevel.gamebook.GameCanvas.screenState);
	}

	/** Lays out board s on a new game, lets the computer move, and returns the cell it took. */
	private int computerMove(String s) throws Exception {
		game.update();
		// placePiece(cell, player) is private, so it is called by reflection.
		java.lang.reflect.Method place = TicTacToeScreen.class.getDeclaredMethod("placePiece", new Class[] { int.class, int.class });
		place.setAccessible(true);
		for (int c = 0; c < 9; c++) {
			if (s.charAt(c) != '.') place.invoke(game, new Object[] { new Integer(c), new Integer(".XO".indexOf(s.charAt(c))) });
		}
		setField(game, "aiMoves", new Integer(2)); // past the opening's random corner
		setField(game, "playerTurn", Boolean.FALSE); // the computer's turn
		waitFor("the computer's move", new Check() { public boolean ok() { return boolField(game, "playerTurn"); } });
		frames(2);
		for (int c = 0; c < 9; c++) {
			// The computer's move is the cell that was empty in s and now holds X.
			if (s.charAt(c) == '.' && board()[c % 3][c / 3] == 1) return c;
		}
		throw new AssertionError("no move on " + s);
	}

	/** The computer completes its open line though an earlier line of its two is blocked (X the computer, O you). */
	@Test
	public void computerWinsPastABlockedLine() throws Exception {
		game = (TicTacToeScreen) openGame(3, 0);
		key(SOFT_RIGHT); // closes the help
		assertEquals(6, computerMove("XXOX.O.O.")); // X wins at 6; O's 2 and 5 ask X to block at 8
		assertEquals(1, state());
		setField(TicTacToeScreen.class, "scoreX", new Integer(0)); // the set's test counts from nought
	}

	/** Past its draw against the level, the computer plays by rule: with no corner of yours it looks for a fork; with nothing else left, any free cell. */
	@Test
	public void ruleMovesForkElseTakeAFreeCell() throws Exception {
		game = (TicTacToeScreen) openGame(3, 0);
		key(SOFT_RIGHT); // closes the help
		Object random = field(MathUtil.class, "random");
		// A Random whose nextInt always returns 99 fixes what MathUtil draws. The finally block
		// restores it for the other tests.
		setField(MathUtil.class, "random", new Random() { public int nextInt() { return 99; } });
		try {
			// The player holds edges 1 and 3 and no corner. The computer answers at 8.
			assertEquals(8, computerMove(".O.OX...."));
			// Only 3 and 5 are free and neither side can win, so the computer takes a free cell,
			// 5.
			assertEquals(5, computerMove("OXO.O.XOX"));
		} finally {
			setField(MathUtil.class, "random", random);
		}
	}

	/** evaluateBoard: a line of the computer's, of the player's, a full board without a line, and a game still open. */
	@Test
	public void evaluatesWinLossDrawAndOpen() {
		// The codes are -1 for a computer line, -2 for a player line, -3 for a full board without
		// a line, and 0 for an open game.
		assertEquals(-1, TicTacToeScreen.evaluateBoard(cells("XO.XO.X..")));
		// O holds the diagonal 2, 4, 6.
		assertEquals(-2, TicTacToeScreen.evaluateBoard(cells("X.OXO.O.X")));
		assertEquals(-3, TicTacToeScreen.evaluateBoard(cells("XOXXOOOXX")));
		assertEquals(0, TicTacToeScreen.evaluateBoard(cells("XO..X...O")));
	}

	/** The solver completes its own line first, else blocks the player's; where every move loses, it still takes a free cell. */
	@Test
	public void solverWinsElseBlocks() {
		// Both sides can complete a line, X at 2 and O at 5. The solver takes its own win first.
		assertEquals(2, new Solver().bestMove(new Board(cells("XX.OO...."), false)));
		// O holds 0 and 3, so X blocks at 6.
		assertEquals(6, new Solver().bestMove(new Board(cells("O..OX...."), false)));
		assertEquals(2, new Solver().bestMove(new Board(cells("OO..X...."), false)));
		// X's line is blocked at 2, and O threatens both 5 and 6. No move saves X, yet a free
		// cell, 3, is still returned.
		assertEquals(3, new Solver().bestMove(new Board(cells("XXO.O...O"), false)));
	}
}
