/*
 * Drives the app from one full-screen canvas. The constructor starts a background thread whose
 * loop makes frames of about 83 ms, while the paint, key and pointer callbacks go to whichever
 * screen matches the shared static screenState. In state 1 a logo shows while the loop loads
 * fonts, sprites and menus, then the state moves to the splash (2). A key or touch on the splash
 * leads to the main menu (3). State 0 with selectedGame set makes the loop build or reuse that
 * game's screen and switch to state 7. setState also drives the sound player and clears the cached
 * game screens.
 */
package com.garlevel.gamebook;

import app.font.BitmapFont;
import app.font.SpriteSheet;

import app.menu.AboutScreen;
import app.menu.BorderFrame;
import app.menu.MainMenu;
import app.menu.MainMenu2;
import app.menu.OptionsMenu;
import app.menu.Screen;
import app.menu.SettingsMenu;
import app.menu.SoundManager;
import app.menu.TouchController;

import minesweeper.BombScreen;

import com.garlevel.util.ImageCache;
import com.garlevel.util.MathUtil;

import game.board.TicTacToeScreen;
import game.snake.GameScreen;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import dorrerio.SudokuScreen;

import puyo.PuyoScreen;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Current screen: 0 launch the selected game, 1 logo and loading, 2 splash, 3 main menu, 4
     * game list, 5 and 6 the other menus, 7 game in play, 9 credits. It is volatile because the
     * loop thread and the UI callbacks both read it and change it through setState.
     */
    public static volatile int screenState = 1;
    /**
     * Read by the loop in state 0, in the same order as GameResources.gameChoiceItems: 0 snake, 1
     * Sudoku, 2 Puyo, 3 TicTacToe, 4 minesweeper. Any other value launches nothing and leaves the
     * state at 0.
     */
    public static int selectedGame;
    /**
     * Reset to 0 during loading.
     */
    public static int difficulty;
    public MainMenu mainMenu;
    private OptionsMenu gameChoiceMenu;
    private MainMenu2 optionsScreen;
    private SettingsMenu difficultyMenu;
    private AboutScreen creditsScreen;
    /**
     * Target of paint and input in state 7. It keeps its last screen after a return to the menu,
     * even though setState(3) clears the static screen fields below.
     */
    private Screen activeGame = null;
    private static GameCanvas instance;
    /**
     * Each game screen is created on that game's first launch and reused after. setState(3) clears
     * all five, so a return to the main menu forces a fresh screen next time.
     */
    private static TicTacToeScreen ticTacToeScreen;
    private static GameScreen snakeScreen;
    private static BombScreen minesweeperScreen;
    private static PuyoScreen puyoScreen;
    private static SudokuScreen sudokuScreen;
    /**
     * Built during loading from the eight pop sprites.
     */
    public static BorderFrame popupFrame;
    /**
     * Counts paint calls in state 2 to blink the splash prompt.
     */
    private long blinkCounter = 0;

    /**
     * instance is set before the thread starts, so the loop can pass this canvas on while loading.
     * The loop begins in state 1 and pauses one second before it reads the canvas size.
     */
    public GameCanvas() {
        this.setFullScreenMode(true);
        SoundManager.getInstance().loadSounds();
        instance = this;
        new Thread(this).start();
    }

    public static GameCanvas getInstance() {
        return instance;
    }

    /**
     * Only draws. The logo is the one asset read here, on first paint, so it can show while the
     * loop is still loading. States 0 and 8 draw nothing.
     */
    protected final void paint(Graphics g) {
        switch(screenState) {
            case 1:
                // White (0xFFFFFF) fill behind the logo.
                g.setColor(16777215);
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
                if (GameResources.logoImage == null) {
                    try {
                        GameResources.logoImage = Image.createImage("/appon_logo.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Centred on both axes, e.g. a 200 pixel wide logo on a 360 pixel canvas is drawn
                // at x = (360 - 200) / 2 = 80.
                g.drawImage(GameResources.logoImage, (this.getWidth() - GameResources.logoImage.getWidth()) / 2, (this.getHeight() - GameResources.logoImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                return;
            case 2:
                g.drawImage(GameResources.splashSprite.getImage(), 0, 0, Graphics.TOP | Graphics.LEFT);
                GameResources.largeFont.setColor(1);
                // The counter is tested before it increments, so the prompt shows on every other
                // paint call and blinks.
                if (this.blinkCounter++ % 2L == 0L) {
                    // Sits in a box two lines tall at the bottom, centred across the full width:
                    // with height 640 and line height 20 the box starts at y 600 and is 40 high.
                    GameResources.largeFont.drawWrapped(g, "Touch/Fire to Continue", 0, GameResources.screenHeight - (GameResources.largeFont.getLineHeight() << 1), GameResources.screenWidth, GameResources.largeFont.getLineHeight() << 1, Graphics.TOP | Graphics.HCENTER);
                }

                // Colour goes back to 0, so later text drawn with the shared font does not keep
                // the prompt colour.
                GameResources.largeFont.setColor(0);
                return;
            case 3:
                if (this.mainMenu != null) {
                    this.mainMenu.paint(g);
                }
                break;
            case 4:
                this.gameChoiceMenu.paint(g);
                break;
            case 5:
                this.optionsScreen.paint(g);
                break;
            case 6:
                this.difficultyMenu.paint(g);
                break;
            case 7:
                if (this.activeGame != null) {
                    this.activeGame.paint(g);
                }

                break;
            case 9:
                this.creditsScreen.paint(g);
        }

    }

    /**
     * The game is told the canvas was hidden, and the player stops unless sound is muted.
     * showNotify restarts only the menu music.
     */
    protected final void hideNotify() {
        if (this.activeGame != null) {
            this.activeGame.onHide();
        }

        if (!SoundManager.getInstance().getMuted()) {
            SoundManager.getInstance().stopPlayer();
        }

    }

    /**
     * Turns the key code into a game action and sends both to the current screen.
     */
    protected final void keyPressed(int keyCode) {
        this.dispatchKey(keyCode, this.getGameAction(keyCode));
    }

    public final int getGameAction(int keyCode) {
        return super.getGameAction(keyCode);
    }

    /**
     * Ends a swipe for the two gesture-steered games, Puyo and snake. pointerPressed gave
     * TouchController the start point, and pointerDragged enabled it.
     */
    protected final void pointerReleased(int pointerX, int pointerY) {
        if (screenState == 7 && (this.activeGame instanceof PuyoScreen || this.activeGame instanceof GameScreen)) {
            TouchController.getInstance().handleGesture(pointerX, pointerY);
        }

    }

    /**
     * Drags scroll the credits in state 9 or go to the game in state 7. Other states ignore them.
     */
    protected final void pointerDragged(int pointerX, int pointerY) {
        if (screenState == 9) {
            this.creditsScreen.pointerMoved(pointerX, pointerY);
        } else {
            if (screenState == 7) {
                if (this.activeGame != null) {
                    this.activeGame.dispatchPointerMove(pointerX, pointerY);
                }

                // The state is checked again because dispatchPointerMove may have left state 7.
                if (screenState == 7 && (this.activeGame instanceof PuyoScreen || this.activeGame instanceof GameScreen)) {
                    TouchController.getInstance().enable();
                }
            }

        }
    }

    protected final void pointerPressed(int pointerX, int pointerY) {
        switch(screenState) {
            case 2:
                // The rectangle covers the whole canvas, so any touch leaves the splash. State 1
                // ignores touches.
                if (MathUtil.inRect(0, 0, this.getWidth(), this.getHeight(), pointerX, pointerY)) {
                    setState(3);
                }
                break;
            case 3:
                this.mainMenu.pointerPressed(pointerX, pointerY);
                break;
            case 4:
                this.gameChoiceMenu.pointerPressed(pointerX, pointerY);
                break;
            case 5:
                this.optionsScreen.pointerPressed(pointerX, pointerY);
                break;
            case 6:
                this.difficultyMenu.pointerPressed(pointerX, pointerY);
                break;
            case 7:
                this.activeGame.pointerPressed(pointerX, pointerY);

                break;
            case 9:
                this.creditsScreen.pointerPressed(pointerX, pointerY);
        }

        // Checked after dispatch, so a press that moved the state away from 7 records no swipe
        // start.
        if (screenState == 7 && (this.activeGame instanceof PuyoScreen || this.activeGame instanceof GameScreen)) {
            TouchController.getInstance().setStart(pointerX, pointerY);
        }

    }

    /**
     * Never returns. Each pass handles the current state once, repaints, then yields until 83 ms
     * have passed since the pass began. An exception in a pass is printed, and the loop goes on
     * with the next frame.
     */
    public final void run() {
        while(true) {
            long frameStart = System.currentTimeMillis();

            try {
                switch(screenState) {
                    case 0:
                        // A cached screen is reused when there is one. Its update runs before the
                        // switch to state 7, so the game is updated before painting in state 7
                        // begins.
                        switch(selectedGame) {
                            case 0:
                                if (snakeScreen == null) {
                                    snakeScreen = new GameScreen(GameResources.largeFont, "", "pause", "");
                                }

                                this.activeGame = snakeScreen;
                                this.activeGame.update();
                                setState(7);
                                break;
                            case 1:
                                if (sudokuScreen == null) {
                                    sudokuScreen = new SudokuScreen(GameResources.largeFont, "", "Pause", "");
                                }

                                this.activeGame = sudokuScreen;
                                this.activeGame.update();
                                setState(7);
                                break;
                            case 2:
                                if (puyoScreen == null) {
                                    puyoScreen = new PuyoScreen(GameResources.largeFont, "OK", "");
                                }

                                this.activeGame = puyoScreen;
                                this.activeGame.update();
                                setState(7);
                                break;
                            case 3:
                                if (ticTacToeScreen == null) {
                                    ticTacToeScreen = new TicTacToeScreen(GameResources.largeFont, "", "Pause", "");
                                }

                                this.activeGame = ticTacToeScreen;
                                this.activeGame.update();
                                setState(7);
                                break;
                            case 4:
                                if (minesweeperScreen == null) {
                                    minesweeperScreen = new BombScreen(GameResources.largeFont, "Flag", "Pause", "");
                                }

                                this.activeGame = minesweeperScreen;
                                this.activeGame.update();
                                setState(7);
                        }
                        break;
                    case 1:
                        // The logo stays up for a second. Only after that are the canvas size and
                        // the scaled layout worked out, and rescaleLayout needs the screenWidth
                        // and screenHeight set just here.
                        Thread.sleep(1000L);
                        GameResources.screenWidth = this.getWidth();
                        GameResources.screenHeight = this.getHeight();
                        GameResources.rescaleLayout();
                        difficulty = 0;
                        ImageCache.getInstance();
                        ImageCache.setScreenSize(this);
                        GameResources.splashSprite.load();
                        TouchController.getInstance().setController(this);
                        // The fonts must exist before the menus, which all take largeFont, and
                        // before the footer maths, which reads smallFont.
                        GameResources.largeFont = new BitmapFont(SpriteSheet.openResource("/font_verdana.GT"), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-/?,.~", true);
                        GameResources.digitFont = new BitmapFont(SpriteSheet.openResource("/no.GT"), "0123456789", true);
                        GameResources.smallFont = new BitmapFont(SpriteSheet.openResource("/fontsmall_verdana.GT"), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-/?,.~", true);
                        this.mainMenu = new MainMenu(GameResources.largeFont, "Exit", "OK", "");
                        this.gameChoiceMenu = new OptionsMenu(GameResources.largeFont, "Back", "OK", "");
                        this.optionsScreen = new MainMenu2(GameResources.largeFont, "Back", "OK", "");
                        this.difficultyMenu = new SettingsMenu(GameResources.largeFont, "Back", "OK", "");
                        // Sprites are loaded before getImage is used below for popupFrame and the
                        // footer height.
                        GameResources.backgroundSprite.load();
                        GameResources.menuSprite.load();
                        GameResources.iconSprite.load();
                        GameResources.circleSprite.load();
                        GameResources.snakeHeadSprite.load();
                        GameResources.snakeTailSprite.load();
                        GameResources.snakeBodySprite.load();
                        GameResources.ballSprite.load();
                        GameResources.oneSprite.load();
                        GameResources.twoSprite.load();
                        GameResources.threeSprite.load();
                        GameResources.fourSprite.load();
                        GameResources.b1Sprite.load();
                        GameResources.flagSprite.load();
                        GameResources.bSprite.load();
                        GameResources.mineSprite.load();
                        GameResources.crossSprite.load();
                        GameResources.lostSprite.load();
                        GameResources.questionSprite.load();
                        GameResources.choiceTile.load();
                        GameResources.highlightTile.load();
                        GameResources.eraserSprite.load();
                        GameResources.popSprite.load();
                        GameResources.openSprite.load();
                        GameResources.snakeBigBodySprite.load();
                        GameResources.snakeBodySprite.load();
                        GameResources.snakeHeadSprite.load();
                        GameResources.ballSprite.load();
                        GameResources.boxSprite.load();
                        GameResources.blueSprite.load();
                        GameResources.greenSprite.load();
                        GameResources.redSprite.load();
                        GameResources.yellowSprite.load();
                        GameResources.popDownlineSprite.load();
                        GameResources.popLeftDownSprite.load();
                        GameResources.popLeftMidSprite.load();
                        GameResources.popLeftTopSprite.load();
                        GameResources.popRightDownSprite.load();
                        GameResources.popRightMidSprite.load();
                        GameResources.popRightTopSprite.load();
                        GameResources.popTopLineSprite.load();
                        GameResources.smallOSprite.load();
                        GameResources.smallXSprite.load();
                        GameResources.pauseButtonSprite.load();
                        GameResources.snakeTailSprite.load();
                        GameResources.backSprite.load();
                        // Frame pieces are passed as corners first (top left, top right, bottom
                        // left, bottom right), then the top, left, right and bottom edges.
                        popupFrame = new BorderFrame(GameResources.popLeftTopSprite.getImage(), GameResources.popRightTopSprite.getImage(), GameResources.popLeftDownSprite.getImage(), GameResources.popRightDownSprite.getImage(), GameResources.popTopLineSprite.getImage(), GameResources.popLeftMidSprite.getImage(), GameResources.popRightMidSprite.getImage(), GameResources.popDownlineSprite.getImage(), 201777);
                        if (GameResources.smallFont.getLineHeight() > GameResources.pauseButtonSprite.getImage().getHeight()) {
                            GameResources.footerY = GameResources.screenHeight - GameResources.smallFont.getLineHeight() - 2;
                            GameResources.footerRowY = GameResources.footerY;
                        } else {
                            GameResources.footerY = GameResources.screenHeight - GameResources.pauseButtonSprite.getImage().getHeight() - 2;
                            GameResources.footerRowY = GameResources.footerY;
                        }

                        // Horizontal bounds one pixel in from the left and two from the right,
                        // e.g. 1 and 358 on a 360 pixel wide screen.
                        GameResources.leftLimit = 1;
                        GameResources.rightLimit = GameResources.screenWidth - 2;
                        this.creditsScreen = new AboutScreen(GameResources.largeFont, "", "OK", "Credits");
                        Thread.sleep(1000L);
                        setState(2);
                        // Released after the state change, so a state 1 paint cannot load the logo
                        // again once it has been dropped.
                        GameResources.logoImage = null;
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    default:
                        break;
                    case 7:
                        // Runs on every frame while a game is in play.
                        if (this.activeGame != null) {
                            this.activeGame.onEnter();
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.repaint();

            // Keep each frame at least 83 ms long.
            while(System.currentTimeMillis() - frameStart < 83L) {
                Thread.yield();
            }
        }
    }

    /**
     * Entering the main menu (3) plays sound 0 and drops every cached game screen. Entering state
     * 0 stops the player before the loop launches a game. This runs on the caller's thread, which
     * may be a UI callback.
     */
    public static void setState(int state) {
        screenState = state;
        if (state == 3) {
            SoundManager.getInstance().play(0);
            ticTacToeScreen = null;
            snakeScreen = null;
            sudokuScreen = null;
            puyoScreen = null;
            minesweeperScreen = null;
        }

        if (screenState == 0) {
            SoundManager.getInstance().stopPlayer();
        }

    }

    /**
     * On the splash any key opens the main menu. In state 1 keys are ignored.
     */
    private void dispatchKey(int keyCode, int gameAction) {
        switch(screenState) {
            case 1:
                break;
            case 2:
                setState(3);
                break;
            case 3:
                this.mainMenu.keyPressed(keyCode, gameAction);
                break;
            case 4:
                this.gameChoiceMenu.keyPressed(keyCode, gameAction);
                break;
            case 5:
                this.optionsScreen.keyPressed(keyCode, gameAction);
                break;
            case 6:
                this.difficultyMenu.keyPressed(keyCode, gameAction);
                break;
            case 7:
                this.activeGame.keyPressed(keyCode, gameAction);

                break;
            case 9:
                this.creditsScreen.keyPressed(keyCode, gameAction);
        }

    }

    /**
     * Sends a game action with no real key, using Integer.MAX_VALUE as the key code. FIRE is
     * dropped and never reaches a screen.
     */
    public final void dispatchKeyAction(int gameAction) {
        if (gameAction != FIRE) {
            this.dispatchKey(Integer.MAX_VALUE, gameAction);
        }

    }

    protected final void showNotify() {
        System.out.println("show notify is called ");
        // Menu music resumes only on the main menu, the game list and the state 6 menu, and only
        // when sound is not muted.
        if (!SoundManager.getInstance().getMuted() && (screenState == 3 || screenState == 4 || screenState == 6)) {
            SoundManager.getInstance().play(0);
        }

    }
}
