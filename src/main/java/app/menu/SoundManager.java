package app.menu;

import com.garlevel.gamebook.GameCanvas;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Plays game audio on a worker thread: a play request sets the current sound and wakes the thread. A new sound only
 * interrupts the current one when its priority is higher.
 */
public final class SoundManager implements Runnable, PlayerListener {
	/**
	 * The worker thread creates the player; stopPlayer may close it from other threads.
	 */
	private Player player;

	/** All sound resource descriptors, indexed by sound id. */
	private Vector sounds;

	/** Index of the sound currently being loaded or played. */
	private int currentIndex;

	/** Whether sound is muted. */
	private boolean muted;

	/** Lock shared by {@link #play} and the worker thread. */
	private static Object lock = new Object();

	/** Singleton instance. */
	private static SoundManager instance;

	/** Last play time, used to damp rapid sound triggers. */
	private static long lastPlayTime;

	/** Whether a sound is presently playing. */
	private boolean playing = false;

	/** Whether the worker thread has been started yet. */
	private boolean threadStarted = false;

	/** Initializes the manager in the unmuted state and prepares the sound table. */
	private SoundManager() {
		muted = false;
		sounds = new Vector();
		player = null;
		playing = false;
		// The instance is also assigned here, so a construction that does not go through
		// getInstance still registers itself.
		instance = this;
	}

	/** Toggles the mute state and stops any current playback when muting. */
	public final void toggleMute() {
		muted = !muted;
		// GameCanvas must already exist with its main menu. The option shows the unmuted text
		// while sound is on.
		GameCanvas.getInstance().mainMenu.setOption(!muted);
		if (muted) {
			stopPlayer();
		}
	}


	/** Worker-thread loop that plays the current sound and then waits for the next request. */
	public final void run() {
		// The worker holds the lock for its whole life and releases it only inside wait(). A
		// play() call therefore blocks until the current player has been created and started.
		synchronized (lock) {
			do {
				// The first pass plays the sound chosen by the play() call that started the
				// thread.
				if (sounds.size() != 0) {
					InputStream dataIn;
					SoundResource resource = (SoundResource) sounds.elementAt(currentIndex);
					if (resource.getCached()) {
						dataIn = null;
						try {
							stopPlayer();
							if (resource.getLoadPending()) {
								dataIn = new ByteArrayInputStream(resource.getData());
							} else {
								dataIn = getClass().getResourceAsStream("/" + resource.path);
							}
							// The MIME type is chosen by file ending: names ending in "wav" play
							// as WAV, and all others play as MIDI.
							if (resource.path.endsWith("wav")) {
								player = Manager.createPlayer(dataIn, "audio/x-wav");
							} else {
								player = Manager.createPlayer(dataIn, "audio/x-midi");
							}
							player.addPlayerListener(this);
							if (SoundResource.isLooping(resource)) {
								// In MMAPI a loop count of -1 repeats the media without end.
								player.setLoopCount(-1);
							}
							player.prefetch();
							player.start();
						} catch (Exception e) {
							try {
								player.deallocate();
							} catch (Exception ignored) {}
						} catch (Error e) {
							try {
								player.deallocate();
							} catch (Exception ignored) {}
							System.gc();
						} finally {
							try {
								dataIn.close();
							} catch (Exception e) {}
						}
					}
				}
				try {
					// Any wakeup replays the sound at currentIndex. A notify while muted never
					// happens, because play() returns first.
					lock.wait();
				} catch (Exception e) {}
			} while (true);
		}
	}


	/** Loads all sound files and applies the default priority table. */
	public final void loadSounds() {
		// An exception on any entry silently skips the remaining adds and loads, so later indexes
		// may be absent.
		try {
			/** Take media data from sound file and append to sounds. */
			sounds.addElement(new SoundResource(this, "Common/FIOBGM.mid", false));
			sounds.addElement(new SoundResource(this, "Snk/Bite.wav", false));
			sounds.addElement(new SoundResource(this, "Tic/PlaceCoins.mid", false));
			sounds.addElement(new SoundResource(this, "Sudoku/Erase.wav", false));
			sounds.addElement(new SoundResource(this, "Sudoku/Place.wav", false));
			sounds.addElement(new SoundResource(this, "Sudoku/WrongMove.wav", false));
			sounds.addElement(new SoundResource(this, "Minesweeper/PlaceFlag.wav", false));
			sounds.addElement(new SoundResource(this, "Minesweeper/PlaceQuestionMark.wav", false));
			sounds.addElement(new SoundResource(this, "Puyo/Match.wav", false));
			sounds.addElement(new SoundResource(this, "Puyo/Shift.wav", false));
			sounds.addElement(new SoundResource(this, "Puyo/Place.wav", false));
			sounds.addElement(new SoundResource(this, "Common/Lose.mid", false));
			sounds.addElement(new SoundResource(this, "Common/Win.mid", false));
			/** Set BGM to looping. */
			((SoundResource) sounds.elementAt(0)).setLooping(true);

			/** Set priority. */
			setPriority(0, 6);
			// The indexes follow the addElement order above. The looping background track at 0 has
			// the top priority of 6, entries 11 and 12 have 4, most effects have 3, and 9 and 10
			// have 2.
			setPriority(12, 4);
			setPriority(11, 4);
			setPriority(3, 3);
			setPriority(4, 3);
			setPriority(5, 3);
			setPriority(6, 3);
			setPriority(7, 3);
			setPriority(2, 3);
			setPriority(8, 3);
			setPriority(10, 2);
			setPriority(9, 2);
			setPriority(1, 3);
			/** Iterate through sounds. */
			for (int i = 0; i < sounds.size(); i++) {
				/** Take media data. */
				SoundResource soundData = (SoundResource) sounds.elementAt(i);
				/** Load the media data. */
				soundData.load();
			}
		} catch (Exception e) {}
	}


	/** Sets the playback priority for a sound index. */
	private void setPriority(int soundIndex, int priority) {
		/** Initialize to the sound data. */
		SoundResource soundData = (SoundResource) sounds.elementAt(soundIndex);
		/** Set priority to the sound data. */
		soundData.priority = priority;
	}


	/** Returns the playback priority for a sound index. */
	private int getPriority(int soundIndex) {
		/** Initialize to the sound data. */
		SoundResource soundData = (SoundResource) sounds.elementAt(soundIndex);
		/** Get priority from the sound data. */
		return soundData.priority;
	}


	/** Returns the singleton instance. */
	public static synchronized SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
			// -1 makes the first play() pass the 500 ms throttle.
			lastPlayTime = -1;
		}
		return instance;
	}


	/** Returns whether sound is muted. */
	public final boolean getMuted() {
		return muted;
	}


	/** Stops the active player and releases its resources. */
	public final void stopPlayer() {
		// Stop comes before close. playing is cleared even if either call throws.
		if (player != null && player.getState() != Player.CLOSED) {
			try {
				player.stop();
				player.close();
			} catch (Exception e) {} finally {
				playing = false;
			}
		}
	}


	/** Queues a sound for playback if its priority is high enough. */
	public final void play(int index) {
		// Within 500 ms of the last accepted request, a sound whose priority does not exceed the
		// current one is dropped. For example, 300 ms after a priority-3 effect, another
		// priority-3 sound is skipped but a priority-4 sound passes.
		if (System.currentTimeMillis() - lastPlayTime < 500 && getPriority(currentIndex) >= getPriority(index)) {
			return;
		}
		// The time is stamped before the mute and playing checks, so a request that is muted or
		// refused still restarts the throttle window.
		lastPlayTime = System.currentTimeMillis();
		synchronized (lock) {
			/** If sound is not muted. */
			if (!(muted)) {
				/** Test if playing and priority. */
				if (playing && getPriority(currentIndex) >= getPriority(index)) {
					/** Return if condition is satisfied. */
					return;
				}
				/** Set current index to index. */
				currentIndex = index;
				/** Notify all on lock. */
				lock.notifyAll();
				/** Start the worker thread once. */
				if (!threadStarted) {
					/** Set flag to true. */
					threadStarted = true;
					/** Take new thread object. */
					Thread t = new Thread(instance);
					/** Start the thread. */
					t.start();
				}
			}
		}
	}

	/** Tracks play/stop events from the player to mirror the playing state. */
	public final void playerUpdate(Player player, String event, Object data) {
		// Events are compared by reference with the PlayerListener constants.
		if (event == PlayerListener.STARTED) {
			playing = true;
		}
		if ((event == PlayerListener.STOPPED) || (event == PlayerListener.END_OF_MEDIA) || (event == PlayerListener.ERROR)) {
			playing = false;
		}
	}
}
