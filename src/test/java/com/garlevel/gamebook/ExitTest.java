package com.garlevel.gamebook;

import static com.garlevel.gamebook.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	/** Job 4: Exit in the main menu ends the MIDlet: the emulator's launcher comes back. */
	@Test
	public void exitEndsTheMidlet() {
		startGames();
		assertSame(GameMidlet.getInstance(), MIDletBridge.getCurrentMIDlet());
		// Three DOWN presses from Games reach Exit, the fourth row.
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		key(Canvas.FIRE); // Exit
		waitFor("the launcher", new Check() { public boolean ok() { return MIDletBridge.getCurrentMIDlet() != GameMidlet.getInstance(); } });
		// After the MIDlet ends, the launcher is the current MIDlet.
		assertTrue(MIDletBridge.getMIDletContext().isLauncher());
	}
}
