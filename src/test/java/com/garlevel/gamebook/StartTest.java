package com.garlevel.gamebook;

import static com.garlevel.gamebook.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import app.menu.Screen;

import dorrerio.SudokuScreen;
import game.board.TicTacToeScreen;
import game.snake.GameScreen;
import minesweeper.BombScreen;
import puyo.PuyoScreen;

public class StartTest {
	/** Job 1: logo, splash, then Fire shows the main menu. Job 5: each game opens at the chosen level; Back on each list. */
	@Test
	public void startsAndOpensEveryGame() {
		startGames();
		assertEquals(3, GameCanvas.screenState);
		// The order follows the game list: row g opens games[g].
		Class[] games = { GameScreen.class, SudokuScreen.class, PuyoScreen.class, TicTacToeScreen.class, BombScreen.class };
		for (int g = 0; g < games.length; g++) {
			// g % 3 walks the three levels: 0, 1, 2, 0, 1.
			Screen screen = openGame(g, g % 3);
			assertTrue(games[g].isInstance(screen));
			assertEquals(g % 3, GameCanvas.difficulty);
			// Each game opens with its help popup shown.
			assertTrue(screen.isPopupShown());
			paint();
		}
		// Back from the level list, then from the game list.
		GameCanvas.setState(3);
		// Fire on Games, then Fire on the first game, leads to the level list (state 6).
		key(Canvas.FIRE);
		key(Canvas.FIRE);
		assertEquals(6, GameCanvas.screenState);
		// The left soft key is Back in both lists.
		key(SOFT_LEFT);
		assertEquals(4, GameCanvas.screenState);
		key(SOFT_LEFT);
		assertEquals(3, GameCanvas.screenState);
	}

	/** The layout, made for 640 lines, grows with a taller screen: each margin once. */
	@Test
	public void layoutScalesOnceToTheScreenHeight() {
		startGames();
		int top = GameResources.topMargin, header = GameResources.headerHeight;
		GameResources.screenHeight = 1280;
		GameResources.rescaleLayout();
		int scaledTop = GameResources.topMargin, scaledHeader = GameResources.headerHeight;
		// 320 halves the doubled values back to the 640 layout. The height is then reset without
		// another rescale.
		GameResources.screenHeight = 320; // back to the 640 layout
		GameResources.rescaleLayout();
		GameResources.screenHeight = 640;
		// 1280 is twice 640, so each value doubles exactly once. A rescale that compounded would
		// give more.
		assertEquals(2 * header, scaledHeader);
		assertEquals(2 * top, scaledTop);
	}
}
