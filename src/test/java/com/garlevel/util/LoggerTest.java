package com.garlevel.util;

import static com.garlevel.gamebook.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LoggerTest {
	/** Job 14: the Logger lists the records of "Logger", once however often it comes back; Clear deletes the store, and clears the list only then; Exit ends the MIDlet. */
	@Test
	public void listsClearsAndExits() throws Exception {
		start("com.garlevel.util.LoggerMidlet");
		final MIDlet logger = MIDletBridge.getCurrentMIDlet();
		assertTrue(logger instanceof LoggerMidlet);
		// Records are written straight into the store the Logger reads.
		RecordStore store = RecordStore.openRecordStore("Logger", true);
		store.addRecord("first".getBytes(), 0, 5);
		store.addRecord("second".getBytes(), 0, 6);
		store.closeRecordStore();
		// Calling startApp again acts like a resume, and the Logger reads the store anew.
		MIDletBridge.getMIDletAccess().startApp(); // the MIDlet comes back to the front and reads the store
		Form form = (Form) field(logger, "logForm");
		assertEquals(2, form.size());
		String shown = ((StringItem) form.get(0)).getText() + " " + ((StringItem) form.get(1)).getText();
		assertTrue(shown, shown.indexOf("first") >= 0 && shown.indexOf("second") >= 0);
		// A second resume must rebuild the list, not add to it.
		MIDletBridge.getMIDletAccess().startApp(); // back again: the same two lines
		assertEquals(2, form.size());

		store = RecordStore.openRecordStore("Logger", true); // an open store can't be deleted
		// The store is still open here, so deleting fails and the two lines must stay.
		display().commandAction((Command) field(logger, "clearCommand"), form);
		settle();
		assertEquals("the lines stay while the records do", 2, form.size());
		// With the store closed, the next Clear deletes it and empties the form.
		store.closeRecordStore();
		display().commandAction((Command) field(logger, "clearCommand"), form);
		settle();
		assertEquals(0, form.size());
		String[] stores = RecordStore.listRecordStores();
		// listRecordStores returns null when no store exists, so null or an empty list both mean
		// it is gone.
		assertTrue(stores == null || stores.length == 0);

		display().commandAction((Command) field(logger, "exitCommand"), form);
		// Exit ends the MIDlet, and another becomes current.
		waitFor("the launcher", new Check() { public boolean ok() { return MIDletBridge.getCurrentMIDlet() != logger; } });
	}
}
