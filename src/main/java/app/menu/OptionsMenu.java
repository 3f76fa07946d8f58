package app.menu;

import app.font.BitmapFont;
import com.garlevel.gamebook.GameCanvas;
import com.garlevel.gamebook.GameResources;

/**
 * Submenu of five items: each item stores its index as the selected game and switches the canvas state to the difficulty menu.
 */
public final class OptionsMenu extends Menu implements MenuListener {

	/**
	 * Creates the menu.
	 *
	 * @param font   Font used to render the items and labels.
	 * @param left   Left button label.
	 * @param center Center button label.
	 * @param right  Right button label, null hides the button.
	 */
	public OptionsMenu(BitmapFont font, String left, String center, String right) {
		super(font, GameResources.gameChoiceItems, left, center, right);
		setListener(this);
	}

	/** Sets the selected game for the activated item and opens the difficulty menu. */
	public final void onAction(int item) {
		switch (item) {
			case 0:
				// The item index is stored directly as selectedGame. All five items open state 6.
				GameCanvas.selectedGame = 0;
				GameCanvas.setState(6);
				return;
			case 1:
				GameCanvas.selectedGame = 1;
				GameCanvas.setState(6);
				break;
			case 2:
				GameCanvas.selectedGame = 2;
				GameCanvas.setState(6);
				return;
			case 3:
				GameCanvas.selectedGame = 3;
				GameCanvas.setState(6);
				return;
			case 4:
				GameCanvas.selectedGame = 4;
				GameCanvas.setState(6);
				return;
		}
	}

	/** Handles the soft keys and resets the selection afterwards. */
	public final void onChoice(int key) {
		switch (key) {
			case 0:
				// Key 0 returns to state 3, the same state the About screen goes back to.
				GameCanvas.setState(3);
				break;
			case 1:
				onAction(selected);
				break;
		}
		// The selection resets after either key, so the menu reopens on item 0.
		selected = 0;
	}

	/** Sets the selected game for the tapped item and opens the difficulty menu. */
	public final void onItemTap(int index) {
		// This uses the same index-to-game mapping as onAction, for direct taps.
		switch (index) {
			case 0:
				GameCanvas.selectedGame = 0;
				GameCanvas.setState(6);
				return;
			case 1:
				GameCanvas.selectedGame = 1;
				GameCanvas.setState(6);
				return;
			case 2:
				GameCanvas.selectedGame = 2;
				GameCanvas.setState(6);
				return;
			case 3:
				GameCanvas.selectedGame = 3;
				GameCanvas.setState(6);
				return;
			case 4:
				GameCanvas.selectedGame = 4;
				GameCanvas.setState(6);
				return;
		}
	}
}
