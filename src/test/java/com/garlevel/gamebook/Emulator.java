package com.garlevel.gamebook;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import app.menu.Screen;

/** Test helper: runs a MIDlet of the suite in MicroEmulator's headless mode and drives it as a user would. */
public final class Emulator {
	/**
	 * These are raw, negative key codes, so key() sends them unmapped.
	 */
	public static final int SOFT_LEFT = -6;
	public static final int SOFT_RIGHT = -7;

	/**
	 * Tests in one JVM share one emulator and one MIDlet. This flag keeps Headless.main from being
	 * called twice.
	 */
	private static boolean started;

	/** Starts the MIDlet once per test JVM. */
	public static synchronized void start(String midletClass) {
		if (!started) {
			started = true;
			// The screen is 360x640, the size paint() draws and the taps aim at.
			Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", "360", "640", midletClass });
		}
	}

	/** Starts the game suite and waits for the main menu: logo, splash, then Fire. */
	public static void startGames() {
		start("com.garlevel.gamebook.GameMidlet");
		// A second call finds the main menu (state 3) already shown and skips the splash (state 2)
		// and its Fire.
		if (GameCanvas.screenState != 3) {
			waitFor("the splash", new Check() { public boolean ok() { return GameCanvas.screenState == 2; } });
			key(Canvas.FIRE);
		}
		waitForState(3);
	}

	/** Opens a game from the main menu: Games, the game's row, then the level's row. */
	public static Screen openGame(int game, int level) {
		// States: 3 is the main menu, 4 the game list, 6 the level list, 7 playing. game and level
		// are row indices counted with DOWN.
		GameCanvas.setState(3);
		waitForState(3);
		key(Canvas.FIRE);
		waitForState(4);
		for (int i = 0; i < game; i++) {
			key(Canvas.DOWN);
		}
		key(Canvas.FIRE);
		waitForState(6);
		for (int i = 0; i < level; i++) {
			key(Canvas.DOWN);
		}
		key(Canvas.FIRE);
		waitForState(7);
		return screen();
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static GameCanvas canvas() {
		return GameCanvas.getInstance();
	}

	public static Screen screen() {
		return (Screen) field(canvas(), "activeGame");
	}

	/** A key press and release, as the handset sends them; a game action (Canvas.UP, FIRE...) or a soft key. */
	public static void key(int code) {
		// Negative codes are sent as they are (soft keys). Others are game actions mapped to the
		// canvas's key code.
		int keyCode = code < 0 ? code : canvas().getKeyCode(code);
		DisplayAccess display = display();
		display.keyPressed(keyCode);
		display.keyReleased(keyCode);
		// Waiting here means the assertion after a key sees its effect.
		settle();
	}

	public static void tap(int x, int y) {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		settle();
	}

	public static void swipe(int x1, int y1, int x2, int y2) {
		display().pointerPressed(x1, y1);
		// A middle drag point gives handlers movement to read before the release.
		display().pointerDragged((x1 + x2) / 2, (y1 + y2) / 2);
		display().pointerDragged(x2, y2);
		display().pointerReleased(x2, y2);
		settle();
	}

	/** Paints the canvas into an off-screen image, as the emulator's screen would. */
	public static Image paint() {
		Image image = Image.createImage(360, 640);
		canvas().paint(image.getGraphics());
		return image;
	}

	/** Waits until the events sent so far are handled. */
	public static void settle() {
		final Object done = new Object();
		final boolean[] flag = new boolean[1];
		// Between two MIDlets there is no display to queue on, so it only sleeps.
		if (MIDletBridge.getCurrentMIDlet() == null) {
			sleep(100); // between two MIDlets
			return;
		}
		// callSerially runs after the events already queued, so the flag marks them as handled.
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
			public void run() {
				synchronized (done) {
					flag[0] = true;
					done.notifyAll();
				}
			}
		});
		synchronized (done) {
			// After 5 seconds it returns without failing. An interrupt also ends the wait quietly.
			long end = System.currentTimeMillis() + 5000;
			while (!flag[0] && System.currentTimeMillis() < end) {
				try {
					done.wait(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public interface Check {
		boolean ok();
	}

	public static void waitFor(String what, Check check) {
		// Polls every 20 ms for up to 15 seconds, then fails the test.
		long end = System.currentTimeMillis() + 15000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(20);
		}
	}

	/** Paints frame after frame, as the emulator's screen would, until the check holds. */
	public static void paintUntil(String what, Check check) {
		long end = System.currentTimeMillis() + 15000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out painting until " + what);
			}
			paint();
			// Keeps painting with a 2 ms pause until the check holds, for up to 15 seconds.
			sleep(2);
		}
	}

	public static void waitForState(final int state) {
		waitFor("screen state " + state, new Check() { public boolean ok() { return GameCanvas.screenState == state; } });
	}

	/** Lets the game loop run the given number of frames (83 ms each). */
	public static void frames(int count) {
		// 90 ms per frame is a little over 83, so at least count frames pass. For example, 3
		// frames wait 270 ms.
		sleep(count * 90L);
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Finds a field of an object (or, given a Class, a static one), private or inherited: the games keep their state there. */
	private static java.lang.reflect.Field find(Object owner, String name) {
		// A Class owner means a static field. The search climbs the superclasses and takes the
		// first declared match.
		for (Class type = owner instanceof Class ? (Class) owner : owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				java.lang.reflect.Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException(name);
	}

	public static Object field(Object owner, String name) {
		try {
			// Static fields take null as the target.
			return find(owner, name).get(owner instanceof Class ? null : owner);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static void setField(Object owner, String name, Object value) {
		try {
			find(owner, name).set(owner instanceof Class ? null : owner, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static int intField(Object owner, String name) {
		// The value comes boxed, and a field of another type fails the cast.
		return ((Integer) field(owner, name)).intValue();
	}

	public static boolean boolField(Object owner, String name) {
		return ((Boolean) field(owner, name)).booleanValue();
	}
}
