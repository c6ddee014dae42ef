package framework;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Simple one class framework for using one MIDI as background music.
 */
public final class MusicPlayer {
    /** Tracks information; 0 for title music, 1 for stage music */
    private static final int[] loopCounts = { 1, -1 };
    /**
     * Indexed in parallel with loopCounts. A loop count of -1 repeats the track indefinitely, and
     * 1 plays it once.
     */
    private static final String[] trackPaths = { "/title.mid", "/st1.mid" };

    /** Current player */
    private static Player player = null;
    /**
     * Stays -1 until play() selects a track.
     */
    private static int currentTrack = -1;
    
    /** Loads new player */
    private static void load(int track) {
        // An existing player is never replaced here. Callers stop() first, which clears it.
        if (player != null) return;
        try {
            // Create player
            player = Manager.createPlayer(MIDletTemplate.midlet.getClass().getResourceAsStream(trackPaths[track]), "audio/midi");
        }
        catch (Exception e) {
            // A missing resource or unsupported format leaves player null, so start() returns
            // without sound.
            return;
        }
        try {
            player.realize();
        }
        catch (MediaException e) {
            return;
        }
        player.setLoopCount(loopCounts[track]);
    }

    /** Stops music. */
    public static void stop() {
        if (player != null) {
            try {
                player.stop();
                player.deallocate();
            }
            catch (MediaException e) {
            }
            // Closed and cleared even when stop or deallocate threw, so the next load creates a
            // fresh player.
            player.close();
            player = null;
        }
    }

    /**
     * Plays the given track, stopping the current player first
     * if no player is loaded or another track was selected.
     *
     * @param newTrack New track index
     */
    public static void play(int newTrack) {
        // Selecting the track that is already loaded does nothing, so it keeps playing from its
        // current position.
        if (app.GameAppState.musicEnabled
        && (player == null || currentTrack != newTrack)) {
           stop();
           currentTrack = newTrack;
           start();
        }
    }

    /**
     * Starts the current track, loading it first if needed.
     * Does nothing if the loaded player is already playing.
     */
    public static void start() {
        // Music switched off plays nothing. With no player, the current track is loaded first; a
        // player that is already started is left alone.
        if (!app.GameAppState.musicEnabled) return;
        if (player == null) {
            load(currentTrack);
            if (player == null) return;
        } else if (player.getState() == Player.STARTED) {
            return;
        }

        try {
            player.prefetch();
            player.start();
        }
        catch (MediaException e) {
            return;
        }
    }
}
