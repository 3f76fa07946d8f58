package com.garlevel.gamebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
		Emulator.startGames();
		assertEquals(3, GameCanvas.screenState);
		Class[] games = { GameScreen.class, SudokuScreen.class, PuyoScreen.class, TicTacToeScreen.class, BombScreen.class };
		for (int g = 0; g < games.length; g++) {
			Screen screen = Emulator.openGame(g, g % 3);
			assertTrue(games[g].isInstance(screen));
			assertEquals(g % 3, GameCanvas.loadStep);
			assertTrue(screen.isPopupShown());
			Emulator.paint();
		}
		// Back from the level list, then from the game list.
		GameCanvas.setState(3);
		Emulator.key(javax.microedition.lcdui.Canvas.FIRE);
		Emulator.key(javax.microedition.lcdui.Canvas.FIRE);
		assertEquals(6, GameCanvas.screenState);
		Emulator.key(Emulator.SOFT_LEFT);
		assertEquals(4, GameCanvas.screenState);
		Emulator.key(Emulator.SOFT_LEFT);
		assertEquals(3, GameCanvas.screenState);
	}
}
