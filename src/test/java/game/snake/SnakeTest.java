package game.snake;

import static com.garlevel.gamebook.Emulator.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import com.garlevel.gamebook.GameCanvas;

public class SnakeTest {
	private GameScreen snake;

	@BeforeClass
	public static void start() {
		startGames();
	}

	private Vector body() {
		return (Vector) field(snake, "body");
	}

	private Cell head() {
		return (Cell) body().elementAt(0);
	}

	private int score() {
		return intField(GameScreen.class, "score");
	}

	private void open() {
		snake = (GameScreen) openGame(0, 0);
		// Pause and this key are both the right soft key: a second press here would open the
		// in-game menu.
		key(SOFT_RIGHT); // closes the help
		assertFalse(snake.isPopupShown());
	}

	/** Pauses through the Pause soft key, lays the snake out, and resumes from the in-game menu. */
	private void layOut(int[][] cells, int direction) {
		key(SOFT_RIGHT);
		assertTrue(boolField(snake, "overlay"));
		frames(1); // lets a frame under way finish
		body().removeAllElements();
		for (int i = 0; i < cells.length; i++) {
			body().addElement(new Cell(cells[i][0], cells[i][1]));
		}
		setField(GameScreen.class, "direction", new Integer(direction));
		key(Canvas.FIRE); // Resume
		assertFalse(boolField(snake, "overlay"));
	}

	/** Job 6: the snake moves and turns; a ball scores 5 and grows it, each of two laid on one cell. */
	@Test
	public void snakeMovesTurnsAndEats() {
		open();
		final int x = head().x;
		// The snake starts moving right with no key pressed.
		waitFor("a move to the right", new Check() { public boolean ok() { return head().x != x; } });
		final int y = head().y;
		key(Canvas.DOWN);
		// Two rows down, so one step cannot pass this check.
		waitFor("a turn down", new Check() { public boolean ok() { return head().y > y + 1; } });
		assertEquals(0, score());
		Vector food = (Vector) field(snake, "food");
		food.removeAllElements();
		// Three rows ahead of the head, taken modulo the row count so the cell stays on the board
		// near its lower edge.
		final Cell ball = new Cell(head().x, (head().y + 3) % intField(GameScreen.class, "rows"));
		food.addElement(ball);
		food.addElement(new Cell(ball)); // a second ball laid on the same cell
		waitFor("the ball eaten", new Check() { public boolean ok() { return score() >= 5; } });
		// Once the head leaves the ball's cell, both balls have had their one step to be eaten.
		waitFor("the next step", new Check() { public boolean ok() { return head().y != ball.y; } });
		assertTrue("both balls eaten in one step", score() >= 10);
		key(SOFT_RIGHT); // Pause: more balls are laid at random and may be eaten too
		frames(1);
		// The snake starts with four cells and grows one for each 5 points: a score of 10 gives 6
		// cells.
		assertEquals(4 + score() / 5, body().size());
	}

	/** Job 6: hitting itself ends the game with Game Over; Replay starts again, Home goes to the main menu. */
	@Test
	public void hittingItselfEndsTheGameThenReplayAndHome() {
		open();
		// Head at (5,5) going left, into its own body at (4,5).
		layOut(new int[][] { { 5, 5 }, { 5, 4 }, { 4, 4 }, { 4, 5 }, { 4, 6 }, { 5, 6 } }, 2);
		waitFor("game over", new Check() { public boolean ok() { return snake.state == 10; } });
		paint();
		assertEquals("Replay", snake.title);
		assertEquals("Home", snake.label);
		// Replay.
		key(SOFT_LEFT);
		assertEquals(0, snake.state);
		assertEquals(0, score());
		// Replay starts the snake again at four cells.
		assertEquals(4, body().size());
		layOut(new int[][] { { 5, 5 }, { 5, 4 }, { 4, 4 }, { 4, 5 }, { 4, 6 }, { 5, 6 } }, 2);
		waitFor("game over", new Check() { public boolean ok() { return snake.state == 10; } });
		// Home.
		key(SOFT_RIGHT);
		assertEquals(3, GameCanvas.screenState);
	}

	/** The tail's cell is free: the head may follow its own tail; a box ahead ends the game. */
	@Test
	public void followingTheTailIsSafeButABoxEndsTheGame() {
		open();
		// A ring of four: the head moves into the cell the tail leaves.
		layOut(new int[][] { { 5, 5 }, { 5, 6 }, { 6, 6 }, { 6, 5 } }, 3);
		frames(4);
		// Four steps round the ring and the game still runs.
		assertEquals(0, snake.state);
		int gapX = com.garlevel.gamebook.GameResources.gapX;
		int gapY = com.garlevel.gamebook.GameResources.gapY;
		key(SOFT_RIGHT);
		frames(1);
		body().removeAllElements();
		for (int i = 0; i < 4; i++) {
			body().addElement(new Cell(8 - i, 10));
		}
		setField(GameScreen.class, "direction", new Integer(3));
		// A box over cell (10, 10), in board pixels.
		((Vector) field(snake, "obstacles")).addElement(new Cell(10 * gapX - 2, 10 * gapY - 2));
		key(Canvas.FIRE);
		waitFor("the crash", new Check() { public boolean ok() { return snake.state == 10; } });
		// The head stops on the box's cell, two steps from (8,10).
		assertEquals(10, head().x);
	}

	/** Job 11: the Pause soft key opens the in-game menu: Hints shows the help, Resume plays on, Main Menu leaves. */
	@Test
	public void inGameMenuShowsHintsResumesAndLeaves() {
		open();
		key(SOFT_RIGHT);
		assertTrue(boolField(snake, "overlay"));
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		key(Canvas.FIRE); // Hints
		assertTrue(snake.isPopupShown());
		assertFalse(boolField(snake, "overlay"));
		key(SOFT_RIGHT); // Continue
		assertFalse(snake.isPopupShown());
		key(SOFT_RIGHT);
		key(Canvas.FIRE); // Resume
		assertFalse(boolField(snake, "overlay"));
		final int x = head().x;
		waitFor("the snake to move on", new Check() { public boolean ok() { return head().x != x; } });
		key(SOFT_RIGHT);
		// From the first row, the third is Hints and the fourth is Main Menu.
		key(Canvas.UP); // the menu stops at its first row
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		key(Canvas.FIRE); // Main Menu
		assertEquals(3, GameCanvas.screenState);
	}
}
