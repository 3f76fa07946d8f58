package app.menu;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the bytes and playback settings for a single sound asset owned by {@link SoundManager}.
 */
final class SoundResource {

    /**
     * This is filled only by load(), and only when loadPending and cached are both true.
     */
    private byte[] data;

    /** Whether to play this sound on repeat. */
    private boolean looping = false;
    /** Playback priority, a new sound only interrupts one of lower priority. */
    int priority = 1;

    /** JAR-relative path of the sound file. */
    String path;

    /** Whether playback uses the bytes read by {@link #load()} instead of streaming the file from the JAR. */
    private boolean loadPending = false;

    /** Whether the sound is available for loading and playback. */
    private boolean cached = true;

    /**
     * Creates a sound resource for the given file.
     *
     * @param manager    Owner of the resource, not used here.
     * @param path       Path of the sound file inside the JAR.
     * @param loadCached Not used here.
     */
    public SoundResource(SoundManager manager, String path, boolean loadCached) {
        // manager and loadCached are ignored. loadPending is private and assigned only false, so
        // playback streams the file from the JAR.
        this.path = path;
        loadPending = false;
    }

    /**
     * Sets whether the sound repeats on playback.
     *
     * @param loop Whether to loop.
     */
    public final void setLooping(boolean loop) {
        looping = loop;
    }

    /**
     * Reads the sound bytes from the JAR when both flags are set.
     *
     * @throws IOException If reading the resource fails.
     */
    public final void load() throws IOException {
        if (loadPending && cached) {
            // The array size is taken from available(), and a single read() is expected to fill
            // it.
            InputStream input = "".getClass().getResourceAsStream("/" + path);
            data = new byte[input.available()];
            input.read(data);
            input.close();
        }
    }

    /**
     * Returns whether the sound is available for playback.
     *
     * @return True if available.
     */
    public final boolean getCached() {
        // This is always true, as cached has no setter.
        return cached;
    }

    /**
     * Returns the loaded audio bytes, null if not loaded.
     *
     * @return The sound bytes.
     */
    public final byte[] getData() {
        return data;
    }

    /**
     * Returns whether playback uses the loaded bytes.
     *
     * @return True if the loaded bytes are played.
     */
    public final boolean getLoadPending() {
        return loadPending;
    }

    /**
     * Returns whether the sound is set to repeat.
     *
     * @param resource Resource to query.
     * @return True if looping.
     */
    static boolean isLooping(SoundResource resource) {
        // SoundManager reads the private looping flag through this static accessor.
        return resource.looping;
    }

}
