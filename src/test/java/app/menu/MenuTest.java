package app.menu;

import static com.garlevel.gamebook.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

import org.junit.BeforeClass;
import org.junit.Test;

import app.font.BitmapFont;

import com.garlevel.gamebook.GameCanvas;
import com.garlevel.gamebook.GameResources;

public class MenuTest {
	private static SoundManager sound;

	@BeforeClass
	public static void start() {
		startGames();
		sound = SoundManager.getInstance();
	}

	private static int current() {
		return intField(sound, "currentIndex");
	}

	/** Forgets when the last sound was asked for, as if more than half a second had passed. */
	private static void later() {
		// lastPlayTime is static, so it is set on the class. A value of 0 puts the last request
		// far in the past.
		setField(SoundManager.class, "lastPlayTime", new Long(0));
	}

	/** Job 2: the Sound row flips Sound On / Sound Off and mutes, in the main menu and in a game's menu. */
	@Test
	public void soundRowTogglesMute() {
		// State 3 is the main menu. Its rows are Games, Sound, Credits and Exit, reached with DOWN
		// from row 0.
		GameCanvas.setState(3);
		Menu main = (Menu) canvas().mainMenu;
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		assertTrue(sound.getMuted());
		// choices[1] is the Sound row's option: 1 is Sound Off, 0 is Sound On.
		assertEquals(1, ((int[]) field(main, "choices"))[1]); // Sound Off
		key(Canvas.FIRE);
		assertFalse(sound.getMuted());
		assertEquals(0, ((int[]) field(main, "choices"))[1]); // Sound On
		// A tap on the right soft key's area acts like Fire and toggles the sound again.
		tap(300, 620); // OK, by touch
		assertTrue(sound.getMuted());
		assertEquals(1, ((int[]) field(main, "choices"))[1]);
		key(Canvas.FIRE);
		assertFalse(sound.getMuted());
		// This leaves the static selection on row 0, which menuSelectionWraps expects.
		key(Canvas.UP);

		Screen game = openGame(4, 0);
		key(SOFT_RIGHT); // closes the help
		key(SOFT_RIGHT); // Pause
		MenuList menu = (MenuList) field(game, "pauseMenu");
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		assertTrue(sound.getMuted());
		assertEquals(1, ((int[]) field(menu, "optionIndices"))[1]);
		// A mute from the game's menu also shows in the main menu, since both read the one
		// SoundManager.
		assertEquals(1, ((int[]) field(main, "choices"))[1]);
		key(Canvas.FIRE);
		assertFalse(sound.getMuted());
		assertEquals(0, ((int[]) field(menu, "optionIndices"))[1]);
	}

	/** Job 3: Credits shows the credits panel; OK goes back to the main menu. */
	@Test
	public void creditsAndBack() {
		GameCanvas.setState(3);
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		assertEquals(9, GameCanvas.screenState);
		paint();
		key(SOFT_RIGHT); // OK
		assertEquals(3, GameCanvas.screenState);
	}

	/** The credits' panel, when its text overflows: the arrow keys scroll to either end and no further; given room again, it shows the text from the top. */
	@Test
	public void scrollPanelStopsAtItsEnds() {
		BitmapFont font = GameResources.smallFont;
		Image arrow = GameResources.pauseButtonSprite.getImage();
		int step = font.getCharHeight('a');
		// This rounds the arrows' room (two arrows plus 4) down to whole steps, then adds a step
		// and a pixel. For example, arrows 20 high and step 10 give 44/10*10 + 10 + 1 = 51.
		int overflow = ((arrow.getHeight() << 1) + 4) / step * step + step + 1; // not a whole number of steps
		String text = "";
		for (int i = 0; i < 40; i++) {
			text += "Line\n";
		}
		int content = 40 * font.getLineHeight();
		// The region is the content plus the arrows' room minus overflow, so the text overflows by
		// exactly overflow.
		ScrollPanel panel = new ScrollPanel(text, font, 300, content + (arrow.getHeight() << 1) + 4 - overflow, arrow, 20);
		assertEquals(content, panel.getContentHeight());
		for (int i = 0; i < 40; i++) {
			panel.scroll(Canvas.DOWN);
		}
		// Forty presses overshoot, and the offset stops at -overflow rather than at a multiple of
		// step.
		assertEquals(-overflow, intField(panel, "scrollOffset"));
		for (int i = 0; i < 40; i++) {
			panel.scroll(Canvas.UP);
		}
		assertEquals(0, intField(panel, "scrollOffset"));
		panel.scroll(Canvas.DOWN);
		// Once the region fits the content, the offset returns to the top.
		panel.setRegionHeight(content);
		assertEquals(0, intField(panel, "scrollOffset"));
	}

	/** The main menu's selection wraps at both ends. */
	@Test
	public void menuSelectionWraps() {
		GameCanvas.setState(3);
		assertEquals(0, Menu.selected);
		key(Canvas.UP);
		assertEquals(3, Menu.selected);
		key(Canvas.DOWN);
		assertEquals(0, Menu.selected);
	}

	/** Job 13: a sound of higher priority interrupts a lower one; a lower one is ignored while one plays; nothing while muted. */
	@Test
	public void soundPriorityAndMute() {
		later();
		sound.play(1); // the bite, priority 3
		assertEquals(1, current());
		// This reports the bite as started, so it counts as playing when the next sound is asked
		// for.
		sound.playerUpdate(null, PlayerListener.STARTED, null);
		later();
		sound.play(9); // a shift, priority 2: ignored while the bite plays
		assertEquals(1, current());
		later();
		sound.play(12); // the win tune, priority 4: interrupts
		assertEquals(12, current());
		sound.playerUpdate(null, PlayerListener.END_OF_MEDIA, null);
		later();
		sound.play(9); // nothing plays: taken
		assertEquals(9, current());
		sound.play(10); // within half a second, priority not above the last: ignored
		assertEquals(9, current());
		sound.toggleMute();
		later();
		sound.play(12);
		assertEquals(9, current());
		// Unmuting here lets the other tests start with sound on.
		sound.toggleMute();
	}
}
