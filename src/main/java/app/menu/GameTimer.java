/*
 * Counts elapsed play time from reset() by advancing static second, minute and hour counters on
 * each tickAndGetTime() call and formatting them as zero-padded HH:MM:SS text; getTimeText()
 * returns the last formatted value without reading the clock.
 */
package app.menu;

/** Tracks elapsed time as HH:MM:SS since the last reset(). */
public final class GameTimer {
	private static GameTimer instance = null;
	private String hoursText;
	private String minutesText;
	private String secondsText;

	/** Timestamp of previous second. */
	private long lastTickMillis;
	/** Elapsed seconds. */
	private static int seconds = 0;
	/** Elapsed minutes. */
	private static int minutes = 0;
	/** Elapsed hours. */
	private static int hours = 0;

	public GameTimer() {
		hoursText = "00";
		minutesText = "00";
		secondsText = "00";
		lastTickMillis = 0;
	}

	public static GameTimer getInstance() {
		if (instance == null) {
			instance = new GameTimer();
		}
		return instance;
	}

	public final void reset() {
		lastTickMillis = 0;
		seconds = 0;
		minutes = 0;
		hours = 0;
		this.minutesText = "00";
		this.secondsText = "00";
		this.hoursText = "00";
		// The baseline is taken after zeroing, so the first second is counted one second after
		// this call.
		lastTickMillis = System.currentTimeMillis();
	}

	public final String getTimeText() {
		return "" + hoursText + ":" + minutesText + ":" + secondsText;
	}

	public final String tickAndGetTime() {
		long elapsed = System.currentTimeMillis() - lastTickMillis;
		if (elapsed >= 1000) {
			seconds++;
			// Adds one second per call and keeps the sub-second remainder: with elapsed 1300 the
			// baseline moves by 1000, leaving 300 ms toward the next tick.
			lastTickMillis += elapsed - elapsed % 1000;
		}
		// Rollover keeps seconds and minutes within 0..59, while hours keep growing and are padded
		// only below 10.
		if (seconds > 59) {
			minutes++;
			seconds = 0;
		}
		if (minutes > 59) {
			hours++;
			minutes = 0;
		}
		if (hours < 10) {
			this.hoursText = "0" + hours;
		} else {
			this.hoursText = "" + hours;
		}
		if (minutes < 10) {
			this.minutesText = "0" + minutes;
		} else {
			this.minutesText = "" + minutes;
		}
		if (seconds < 10) {
			this.secondsText = "0" + seconds;
		} else {
			this.secondsText = "" + seconds;
		}
		return "" + hoursText + ":" + minutesText + ":" + secondsText;
	}
}
