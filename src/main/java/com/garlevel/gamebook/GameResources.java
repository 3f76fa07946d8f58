/*
 * Holds the app's shared static state: layout numbers designed for a 360x640 screen, the image
 * resources, menu label tables, three bitmap fonts and the screen size and footer values.
 * GameCanvas fills in the screen size and fonts while loading, calls rescaleLayout to adapt the
 * layout numbers, and calls load on each image resource. Until then these fields hold null or
 * their defaults. Each menu table holds one array per row, with a second entry where a row carries
 * two labels.
 */
package com.garlevel.gamebook;

import app.font.BitmapFont;

import com.garlevel.util.ImageResource;
import com.garlevel.util.MathUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameResources {

    /**
     * Design values for 360x640. rescaleLayout overwrites every value from sideMargin to
     * menuTitleY except gapX and gapY, so read them only after loading.
     */
    public static int topMargin = 10; 
    public static int sideMargin = 0; 
    public static int rowHeight = 40; 
    public static int headerHeight = 38;
    public static int buttonHeight = 26; 
    public static int menuItemsY = 300;
    public static int menuTitleY = 221; 
    public static int gapX = 10; 
    public static int gapY = 10; 
    public static Image logoImage; // Logo shown briefly on launch.
    /**
     * Only constructed here. GameCanvas calls load on each one during start-up, before the screens
     * that draw them can appear.
     */
    public static final ImageResource splashSprite = new ImageResource("splash", (byte) 3);
    public static final ImageResource menuSprite = new ImageResource("menu", (byte) 3);
    public static final ImageResource iconSprite = new ImageResource("icon", (byte) 0);
    public static final ImageResource backgroundSprite = new ImageResource("bground", (byte) 3);
    public static final ImageResource circleSprite = new ImageResource("O", (byte) 3);
    public static final ImageResource snakeHeadSprite = new ImageResource("snake_head", (byte) 0);
    public static final ImageResource snakeBodySprite = new ImageResource("snake_body", (byte) 0);
    public static final ImageResource snakeBigBodySprite = new ImageResource("snake_big_body", (byte) 0);
    public static final ImageResource ballSprite = new ImageResource("ball", (byte) 0);
    public static final ImageResource boxSprite = new ImageResource("box", (byte) 3);
    public static final ImageResource snakeTailSprite = new ImageResource("snake_tail", (byte) 0);
    public static final ImageResource oneSprite = new ImageResource("one", (byte) 0);
    public static final ImageResource twoSprite = new ImageResource("two", (byte) 0);
    public static final ImageResource threeSprite = new ImageResource("three", (byte) 0);
    public static final ImageResource fourSprite = new ImageResource("four", (byte) 0);
    public static final ImageResource flagSprite = new ImageResource("flag", (byte) 0);
    public static final ImageResource mineSprite = new ImageResource("mine", (byte) 0);
    public static final ImageResource bSprite = new ImageResource("b_2", (byte) 0);
    public static final ImageResource b1Sprite = new ImageResource("b_1", (byte) 0);
    public static final ImageResource crossSprite = new ImageResource("cross", (byte) 0);
    public static final ImageResource lostSprite = new ImageResource("lost", (byte) 0);
    public static final ImageResource questionSprite = new ImageResource("qus", (byte) 0);
    public static final ImageResource choiceTile = new ImageResource("popup", (byte) 0);
    public static final ImageResource highlightTile = new ImageResource("highlight", (byte) 0);
public static final ImageResource eraserSprite = new ImageResource("eraser", (byte) 0);
  public static final ImageResource popSprite = new ImageResource("pop", (byte) 0);
  public static final ImageResource openSprite = new ImageResource("open", (byte) 0);
  public static final ImageResource pauseButtonSprite = new ImageResource("pause_button", (byte) 0);
    // Main menu rows.
    public static final String[][] mainMenuItems = new String[][] { { "Games" }, { "Sound On", "Sound Off" }, { "Credits" }, { "Exit" } };
    /**
     * Order matches GameCanvas.selectedGame, from Snake at 0 to Minesweeper at 4.
     */
    public static final String[][] gameChoiceItems = new String[][] { { "Snake" }, { "Sudoku" }, { "PuyoPuyo" }, { "TicTacToe" }, { "Minesweeper" } };
    /**
     * The Sound row holds both of its labels. Of these tables only this one has a Solve row.
     */
    public static final String[][] pauseMenuItems = new String[][] { { "Resume" }, { "Sound On", "Sound Off" }, { "Hints" }, { "Solve" }, { "Main Menu" } };
    /**
     * The resume, lost, won and flag tables hold the same four rows.
     */
    public static final String[][] resumeMenuItems = new String[][] { { "Resume" }, { "Sound On", "Sound Off" }, { "Hints" }, { "Main Menu" } };
    public static final String[][] lostMenuItems = new String[][] { { "Resume" }, { "Sound On", "Sound Off" }, { "Hints" }, { "Main Menu" } };
    public static final String[][] wonMenuItems = new String[][] { { "Resume" }, { "Sound On", "Sound Off" }, { "Hints" }, { "Main Menu" } };
    public static final String[][] flagMenuItems = new String[][] { { "Resume" }, { "Sound On", "Sound Off" }, { "Hints" }, { "Main Menu" } };
    public static final String[][] newGameItems = new String[][] { { "NewGame" } };
    public static final String[][] difficultyItems = new String[][] { { "Easy" }, { "Medium" }, { "Hard" } };
    
    /**
     * Null until GameCanvas loading builds them. digitFont knows only the ten digits, while the
     * other two share one character set.
     */
    public static BitmapFont largeFont;
    public static BitmapFont digitFont;
    public static BitmapFont smallFont;

	public static int screenOffsetX;
	
	public static int screenOffsetY;
	
	public static int selectedIndex = 0;
	
    public static final ImageResource blueSprite = new ImageResource("blue", (byte) 0);
	
    public static final ImageResource redSprite = new ImageResource("red", (byte) 0);
	
    public static final ImageResource yellowSprite = new ImageResource("yellow", (byte) 0);
	
    public static final ImageResource greenSprite = new ImageResource("green", (byte) 0);
	
	public static int cellPadding;
	
	/**
	 * Stays at 32, since rescaleLayout does not touch it.
	 */
	public static int cellSize = 32;
	
	public static int cellSpacing;
	
    /**
     * These eight sprites make up GameCanvas.popupFrame, so they must be loaded before that frame
     * is built.
     */
    public static final ImageResource popDownlineSprite = new ImageResource("pop_downline", (byte) 3);
	
	public final static ImageResource popLeftDownSprite= new ImageResource("pop_left_down", (byte) 3);
	
	public final static ImageResource popLeftMidSprite=new ImageResource("pop_left_mid", (byte) 3);
	
	public final static ImageResource popLeftTopSprite = new ImageResource("pop_left_top", (byte) 3);
	
	public final static ImageResource popRightDownSprite = new ImageResource("pop_right_down", (byte) 3);
	
	public final static ImageResource popRightMidSprite = new ImageResource("pop_right_mid", (byte) 3);
	
	public final static ImageResource popRightTopSprite = new ImageResource("pop_right_top", (byte) 3);
	
	public final static ImageResource popTopLineSprite = new ImageResource("pop_topline", (byte) 3);
	
	public final static ImageResource smallXSprite = new ImageResource("small-X", (byte) 3);
	
	public final static ImageResource smallOSprite = new ImageResource("small-O", (byte) 3);
	
	public final static ImageResource backSprite = new ImageResource("back", (byte) 3);
	
	  static {
	        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	    }
	  
	/**
	 * Zero until loading copies the canvas size here, just before rescaleLayout.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	public static int leftLimit;
	/**
	 * footerY and footerRowY get the same value during loading.
	 */
	public static int footerY;
	
	public static int rightLimit;
	
	public static int footerRowY;
	
	// Scales the layout values, designed for a 360x640 screen, to the actual screen size.
	public static void rescaleLayout() {
        // Percent difference from the design size, cut toward zero by integer division. A 240x320
        // screen gives wPer = 100*(240-360)/360 = -33 and hPer = 100*(320-640)/640 = -50, and a
        // 360x640 screen gives 0 for both. The values are rescaled in place, so a second call
        // would scale the already-scaled numbers again.
        int wPer = 100 * (GameResources.screenWidth - 360) / 360;
        int hPer = 100 * (GameResources.screenHeight - 640) / 640;
        // Only sideMargin follows the width. The other values follow the height.
        GameResources.sideMargin = MathUtil.applyPercent(sideMargin, wPer);
        GameResources.rowHeight = MathUtil.applyPercent(rowHeight, hPer);
        GameResources.topMargin = MathUtil.applyPercent(topMargin, hPer);
        GameResources.headerHeight = MathUtil.applyPercent(headerHeight, hPer);
        GameResources.buttonHeight = MathUtil.applyPercent(buttonHeight, hPer);
        
     GameResources.menuItemsY = MathUtil.applyPercent(menuItemsY, hPer);
     GameResources.menuTitleY = MathUtil.applyPercent(menuTitleY, hPer);
    }

}
