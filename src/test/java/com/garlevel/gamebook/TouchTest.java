package com.garlevel.gamebook;

import static com.garlevel.gamebook.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

import app.menu.MenuList;
import game.snake.GameScreen;
import puyo.PuyoScreen;

public class TouchTest {
	/** The centre of menu row i: rows start at GameResources.menuItemsY, a line and topMargin apart. */
	private static int row(int i) {
		// The +5 moves the tap just below the row's top edge.
		return GameResources.menuItemsY + i * (GameResources.largeFont.getLineHeight() + GameResources.topMargin) + 5;
	}

	/** Job 12: taps pick menu items and soft keys; swipes steer PuyoPuyo and Snake. */
	@Test
	public void tapsAndSwipes() {
		startGames();
		tap(180, row(0)); // Games
		assertEquals(4, GameCanvas.screenState);
		// Row 2 of the game list is PuyoPuyo, which sets selectedGame to 2.
		tap(180, row(2)); // PuyoPuyo
		assertEquals(6, GameCanvas.screenState);
		assertEquals(2, GameCanvas.selectedGame);
		tap(180, row(0)); // Easy
		waitForState(7);
		final PuyoScreen puyo = (PuyoScreen) field(canvas(), "activeGame");
		assertTrue(puyo.isPopupShown());
		tap(300, 620); // Continue
		assertFalse(puyo.isPopupShown());
		// A swipe moves only a pair in play, so this waits until the pair has stopped waiting.
		paintUntil("a pair", new Check() { public boolean ok() { return !boolField(field(puyo, "pair"), "waiting"); } });
		int col = intField(field(puyo, "pair"), "col");
		// A 100-pixel leftward swipe with a 10-pixel drift lowers col by 30, one step. The back
		// swipe undoes it.
		swipe(200, 300, 100, 310);
		assertEquals(col - 30, intField(field(puyo, "pair"), "col"));
		swipe(100, 300, 200, 290);
		assertEquals(col, intField(field(puyo, "pair"), "col"));

		// The Pause button sits in the bottom-right corner.
		tap(340, 620); // the Pause button
		paint();
		assertTrue(boolField(puyo, "pauseMenuShown"));
		MenuList menu = (MenuList) field(puyo, "buttons");
		// Entry 3 of the pause buttons is Main Menu, and its position is its top-left corner.
		int[] mainMenu = ((int[][]) field(menu, "itemPositions"))[3];
		tap(mainMenu[0] + 5, mainMenu[1] + 5);
		assertEquals(3, GameCanvas.screenState);

		GameScreen snake = (GameScreen) openGame(0, 0);
		tap(300, 620); // Continue
		// dy 150 against dx 10 reads as down (direction 1). direction is static on GameScreen.
		swipe(100, 200, 110, 350);
		assertEquals(1, intField(GameScreen.class, "direction")); // down
		// dx -140 against dy -10 reads as left (2).
		swipe(200, 300, 60, 290);
		assertEquals(2, intField(GameScreen.class, "direction")); // left
		assertEquals(7, GameCanvas.screenState);
		assertFalse(snake.isPopupShown());
	}
}
