/*
 * On start it shows every entry of the "Logger" record store in a form with Exit and Clear
 * commands. Clear deletes the store and empties the form, while Exit goes through destroyApp,
 * which builds a table of string settings and hands it, with this MIDlet, to a MonetizationManager
 * before calling invokeApplication.
 */
package com.garlevel.util;

import com.garlevel.gamebook.MonetizationManager;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class LoggerMidlet extends MIDlet implements CommandListener {
    private Form logForm = new Form("Logger");
    private static RecordStore logStore = null;
    private Command exitCommand = new Command("Exit", Command.EXIT, 0);
    private Command clearCommand = new Command("Clear", Command.BACK, 0);

    public void startApp() {
        // Emptying the form first stops entries from piling up when startApp runs again after a
        // pause.
        logForm.deleteAll();
        try {
            // Open/create record store
            RecordStore store = RecordStore.openRecordStore("Logger", true);
            // Enumerate the records
            RecordEnumeration re = store.enumerateRecords(null, null, true);
            while (re.hasNextElement()) {
                byte[] b = re.nextRecord();
                // The bytes are decoded with the platform's default encoding.
                String s = new String(b);
                logForm.append(s);
            }
            re.destroy();
            // Close record store
            store.closeRecordStore();
        } catch (Exception e) {
            // A record store failure is shown as text in the form instead of stopping startup.
            logForm.append(e.toString());
        }

        // Adding the same Command objects again on a later startApp has no effect, as the form
        // already holds them.
        logForm.addCommand(exitCommand);
        logForm.addCommand(clearCommand);
        logForm.setCommandListener(this);
        Display.getDisplay(this).setCurrent(logForm);

    }

    public void pauseApp() {
    }

    static Hashtable configHashTable;

    public void destroyApp(boolean unconditional) {
    	
    	try {
    		//========Insert Config File Here=========
    		configHashTable = new Hashtable();
    		configHashTable.put("confirmationAlertTitle", "Confirmation");
    		configHashTable.put("showMenuHeader", "false");
    		configHashTable.put("waitingTextBgColor", "8A8A8A");
    		configHashTable.put("verticalSpacingAfterHeaderLogos", "10");
    		configHashTable.put("canvasBgColor", "FFFFFF");
    		configHashTable.put("connectionRefusedMsg", "You will need data connection. Please allow.");
    		configHashTable.put("zoneId", "YOUR_ZONE_ID");
    		configHashTable.put("waitingText", "Please wait|Please Wait");
    		configHashTable.put("menuHeaderBgColor", "8A8A8A");
    		configHashTable.put("footerLogoBgColor", "EA1A22");
    		configHashTable.put("waitingTextFontColor", "000000");
    		configHashTable.put("headerLogoAlignment", "left");
    		configHashTable.put("confirmationAlertLSK", "Yes");
    		configHashTable.put("menuOptionsAlignment", "left");
    		configHashTable.put("gamePlayStatusHeader","Game Play Status\n");
    		configHashTable.put("gamePlays", "0");
    		configHashTable.put("backCommandLabel", "Back");
    		configHashTable.put("tbStatus",  "Your gameplay validity expires on <expiryTime>");
    		configHashTable.put("showSuggestiveTipText", "true");
    		configHashTable.put("verticalSpacingBetweenMenuOptions", "5");
    		configHashTable.put("menuOptionsSelectedFontColor", "FFFFFF");
    		configHashTable.put("confirmationAlertRSK", "No");
    		configHashTable.put("ConnectionErrorMsg", "Connection Error");
    		configHashTable.put("menuHeaderFontColor", "000000");
    		configHashTable.put("verticalSpacingBetweenWaitingText", "2");
    		configHashTable.put("okCommandLabel", "Ok");
    		configHashTable.put("suggestiveTipText", "You will need data connection. Please allow.");
    		configHashTable.put("suggestiveTipTextFontColor", "000000");
    		configHashTable.put("pppAndtbStatus", "You have <gamePlays> plays left and Your gameplay validity expires on <expiryTime>");
    		configHashTable.put("menuOptionsFontColor", "000000");
    		configHashTable.put("pppStatus", "You have <gamePlays> plays left");
    		configHashTable.put("gameOptions", "Start Game|launch|My Gameplay status|gpstatus");
    		configHashTable.put("verticalSpacingBetweenSuggestiveTipText", "2");
    		configHashTable.put("footerLogoAlignment", "center");
    		configHashTable.put("showConfirmationText", "true");
    		configHashTable.put("timeoutInSeconds", "30");
    		configHashTable.put("footerLogo", "true");
    		configHashTable.put("headerLogo", "true");
    		configHashTable.put("verticalSpacingAfterMenuHeader", "15");
    		configHashTable.put("headerLogoBgColor", "EA1A22");
    		configHashTable.put("timeoutErrorMsg", "Connection Timedout");
    		configHashTable.put("confirmationText","Are you sure you want to buy <pricepoint>?");
    		configHashTable.put("adPosition", "2");
    		configHashTable.put("injection", "end");
    		
    		
    		// Exceptions from building the table or from the manager are swallowed, so destroyApp
    		// returns quietly on failure.
    		MonetizationManager mnt = new MonetizationManager(this,configHashTable);
    		mnt.invokeApplication();
    		
    	} catch (Exception e) {
    	}

    	 
    }

    public void commandAction(Command c, Displayable d) {
        // Clear is told apart from the other command by equals; anything else is handled as Exit.
        if (c.equals(clearCommand)) {
            try {
                // The whole store is deleted; if that throws, the error is ignored and the form
                // keeps its entries.
                RecordStore.deleteRecordStore("Logger");
                logForm.deleteAll();
            } catch (Exception e) {

            }
        } else {
            destroyApp(true);
        }
    }
}
