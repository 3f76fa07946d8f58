package app.menu;

import app.font.BitmapFont;
import com.garlevel.gamebook.GameCanvas;
import com.garlevel.gamebook.GameResources;

/**
 * Difficulty picker: selecting an item stores its index in {@link GameCanvas#difficulty} and switches the canvas state
 * to start the game.
 */

public final class SettingsMenu extends Menu implements MenuListener {

	/**
	 * Creates the menu.
	 *
	 * @param font   Font used to render the items and labels.
	 * @param left   Left button label.
	 * @param center Center button label.
	 * @param right  Right button label, null hides the button.
	 */
	public SettingsMenu(BitmapFont font, String left, String center, String right) {
		super(font, GameResources.difficultyItems, left, center, right);
		setListener(this);
	}

	/** Sets the difficulty level for the activated item and starts the game. */
	public final void onAction(int item) {
		switch (item) {
			case 0:
				GameCanvas.difficulty = 0;
				break;
			case 1:
				GameCanvas.difficulty = 1;
				break;
			case 2:
				GameCanvas.difficulty = 2;
				break;
		}
		// State 0 is set for any index. An index outside 0..2 keeps the previous difficulty.
		GameCanvas.setState(0);
	}

	/** Handles the soft keys: key 0 goes back, key 1 starts the game with the selected item. */
	public final void onChoice(int key) {
		switch (key) {
			case 0:
				// Key 0 goes back to state 4, the state main menu item 0 opens.
				GameCanvas.setState(4);
				break;
			case 1:
				onAction(selected);
				// onAction has already switched to state 0, so this sets it a second time.
				GameCanvas.setState(0);
				break;
		}
	}

	/** Sets the difficulty level for the tapped item and starts the game. */
	public final void onItemTap(int index) {
		switch (index) {
			case 0:
				GameCanvas.difficulty = 0;
				GameCanvas.setState(0);
				return;
			case 1:
				GameCanvas.difficulty = 1;
				GameCanvas.setState(0);
				return;
			case 2:
				GameCanvas.difficulty = 2;
				GameCanvas.setState(0);
				return;
		}
	}
}
