package app.menu;

import app.font.BitmapFont;
import com.garlevel.gamebook.GameCanvas;
import com.garlevel.gamebook.GameResources;
import com.garlevel.util.MathUtil;
import javax.microedition.lcdui.Graphics;

/**
 * Scrollable About/credits screen: shows version, company and team credits inside a {@link ScrollPanel}.
 */
public final class AboutScreen extends Screen implements MenuListener {

	private ScrollPanel infoPanel;

	/**
	 * Creates the screen.
	 *
	 * @param font   Font used to render labels.
	 * @param left   Left button label.
	 * @param center Center button label.
	 * @param right  Right button label, null hides the button.
	 */
	public AboutScreen(BitmapFont font, String left, String center, String right) {
		super(font, left, center, right);
		// The panel keeps the side margin free, and its height leaves room for one large-font line
		// plus an eighth of the screen. For example, a 320-pixel screen with 20-pixel lines gives
		// 320 - 20 - 40 = 260 pixels. The pause sprite serves as the scroll arrow, and 20 is
		// Graphics.TOP | Graphics.LEFT.
		infoPanel = new ScrollPanel("5 in One Classics\nVersion 1.0 ~ 2012\nExample Games Inc.\n\nINFO www.studio.example\ninfo@studio.example\n\nPROGRAMMER\nMr. Alan Brook \nMr. Ben Carter\nMiss. Clara Dean \n\nART DIRECTOR\nD.Evans\n\nQUALITY ASSUR.\nEric Ford\n\nC.T.O\nFrank Green", GameResources.smallFont, GameResources.screenWidth - GameResources.sideMargin, GameResources.screenHeight - GameResources.largeFont.getLineHeight() - (GameResources.screenHeight >> 3), GameResources.pauseButtonSprite.getImage(), 20);
		setListener(this);
	}

	/** No items to activate on this screen, empty override is intentional. */
	public final void onAction(int item) {
	}

	/** No items are tappable on this screen, empty override is intentional. */
	public final void onItemTap(int index) {
	}

	/** Handles soft-key activations, key 1 leaves the screen. */
	public final void onChoice(int key) {
		switch (key) {
			case 0:
				return;
			case 1:
				// Switches to the same state as a hit on the Back button area in pointerPressed.
				GameCanvas.setState(3);
				break;
		}
	}

	/** Renders the scrollable info panel between content margins. */
	protected final void paintContent(Graphics g) {
		// The vertical offset of an eighth of the screen height is the same eighth taken off the
		// panel height in the constructor.
		infoPanel.paint(g, GameResources.screenWidth >> 4, GameResources.screenHeight >> 3);
	}

	/** Drives the info panel's drag-scrolling. */
	public final void pointerMoved(int px, int py) {
		infoPanel.onPointerDragged(px, py);
	}

	/** Passes the press to the info panel when the base screen does not handle it, otherwise checks the Back button. */
	public final boolean pointerPressed(int px, int py) {
		// A press the base screen does not claim goes to the panel and returns true. A claimed
		// press is tested against the Back area at the right end of the footer row and returns
		// false.
		if (!super.pointerPressed(px, py)) {
			infoPanel.onPointerPressed(px, py);
			return true;
		}
		if (MathUtil.inRect(GameResources.rightLimit - Screen.pauseWidth, GameResources.footerRowY, Screen.pauseWidth, Screen.charHeight, px, py)) {
			GameCanvas.setState(3);
		}
		return false;
	}

	/** Forwards cursor keys to the info panel to manually scroll the content. */
	protected final void handleKey(int key) {
		// Only UP and DOWN move the panel, and scroll ignores every other key.
		infoPanel.scroll(key);
	}
}
