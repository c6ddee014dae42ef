package framework.sound;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Contains helpful methods for managing background music.
 * Only .mid sound files are supported!
 */
public class Music
{
    /**
     * These follow the VolumeControl level range of 0 to 100.
     */
    public static final int MIN_VOLUME = 0;
    public static final int MID_VOLUME = 50;
    public static final int MAX_VOLUME = 100;
    public static final int NO_MUSIC = -1;

    /**
     * Maps music ids to names of predefined sound files.
     */
    private final static Hashtable fileNames = new Hashtable();

    /**
     * Dummy object used to load resources.
     */
    private final static Object dummy = new Object();

    /**
     * Id of the track that is currently cached in memory.
     */
    private static Integer currentMusicId = null;

    /**
     * Main object for music playback.
     */
    private static Player currentPlayer = null;

    /**
     * -1 means no volume has been set yet. Otherwise the value is reapplied to each newly created
     * player, because a new player starts at its own level.
     */
    private static int previousVolume = -1;
    
    /**
     * Adds a music track described with the given sound file.
     * @return the id which can later be used to reference this sound.
     */
    public static Integer addMusicTrack(String i_fileName) throws IOException, MediaException
    {
        // Get the free id: the map size, or the next one up when a removal left it taken.
        int freeId = fileNames.size();
        while (fileNames.containsKey(new Integer(freeId)))
            freeId++;
        Integer musicId = new Integer(freeId);

        // Register the file name.
        fileNames.put(musicId, i_fileName);

        // Tracks added in order get 0, 1, 2 and so on.
        return musicId;
    }

    /**
     * Causes {@link #currentMusicId} to play in an indefinite loop. If such music was
     * already cached, it is remembered by the player and played immediately. <p>
     * @see #playMusic(Integer id, int loopCount)
     */
    public static void playMusic()
    {
        playMusic(currentMusicId);
    }

    /**
     * Causes given track to play in an indefinite loop. If such music was already cached,
     * it is remembered by the player and played immediately. <p>
     * @see #playMusic(Integer id, int loopCount)
     */
    public static void playMusic(Integer musicId)
    {
        playMusic(musicId, -1);
    }

    /**
     * Causes music with given id (may be the currently cached music too) to play.
     * <code>loopCount</code> specifies how many times to repeat the music. To
     * play the music only once, loopCount should be set to <code>1</code>.
     * Set the value to <code>-1</code> to tell the player that you want to loop
     * the track indefinitely. If the music with given id was already loaded, it is
     * stopped and started again.
     *
     * @param i_musicId The id of sound that will be (re)played.
     * @param i_loopCount Specifies how many times the track is repeated (-1 for indefinite loop).
     */
    public static void playMusic(Integer i_musicId, int i_loopCount)
    {
        // A null id is ignored, so playMusic() does nothing when no track is loaded.
        if (i_musicId == null)
            return;

        try
        {
            // Caching makes no difference if there is no track cached (null), so no need to test it.

            if (currentMusicId == i_musicId)
            {
                // The player is reused unless it has been closed. stop() keeps the media time, so
                // start() resumes rather than rewinds, and i_loopCount is not applied on this
                // path.
                currentPlayer = ensurePlayerNotClosed(currentPlayer, i_musicId);

                // Stop the sound.
                currentPlayer.stop();

                if (currentPlayer.getState() != Player.STARTED)
                    currentPlayer.start();

                return;
            }

            // Close any music currently in memory.
            if (currentPlayer != null)
            {
                // The old track is released before a new player is built. The id is cleared so
                // that a failure below leaves nothing marked as loaded.
                currentPlayer.close();
                currentPlayer = null;
                currentMusicId = null;
            }

            // Create a player for the requested music.
            currentPlayer = ensurePlayerNotClosed(currentPlayer, i_musicId);

            // Prefetch the music so that it can start immediately (the data is in memory now).
            currentPlayer.prefetch();

            // Set loop count.
            currentPlayer.setLoopCount(i_loopCount);

            // Stop any sound that is currently playing.
            currentPlayer.stop();

            // Start the sound.
            currentPlayer.start();

            // The id is recorded only after start() succeeds. Any exception is swallowed, so
            // callers get no failure signal.
            currentMusicId = i_musicId;

            if (previousVolume != -1)
                setVolume(previousVolume);
        }
        catch (Exception exc)
        {
        }
    }

    /**
     * Stops the music being played. If no music is being played, does nothing.
     */
    public static void stopMusic()
    {
        // The player is kept but the id is cleared. Afterwards playMusic() with no argument does
        // nothing, and playing any track builds a new player.
        if (currentMusicId == null)
            return;

        try
        {
            currentPlayer.stop();
            currentMusicId = null;
        }
        catch (Exception exc)
        {
        }

    }

    private static VolumeControl getVolCtrl()
    {
        if (currentPlayer == null)
            return null;

        // getControl returns null when the player has no volume control, and callers check for
        // that.
        return (VolumeControl)currentPlayer.getControl("VolumeControl");
    }

    /**
     * Sets the volume to the percentage-like value provided as i_volume argument.
     *
     * @param i_volume The percentage-like value specifying the desired volume level.
     */
    public static void setVolume(int i_volume)
    {
        // Without a player the requested level is not remembered. setLevel clamps values outside 0
        // to 100, but previousVolume keeps the value as given.
        if (currentPlayer == null)
            return;

        VolumeControl volumeControl = getVolCtrl();

        if (volumeControl != null)
        {
            volumeControl.setLevel(i_volume);
            previousVolume = i_volume;
        }
    }

    /**
     * Returns the volume of the current sound playing. <p>
     * @see #setVolume(int volume)
     */
    public static int getVolume()
    {
        // -1 means there is no player, while 0 means the player has no volume control.
        if (currentPlayer == null)
            return -1;

        VolumeControl volumeControl = getVolCtrl();

        if (volumeControl != null)
            return volumeControl.getLevel();

        return 0;
    }

    /**
     * Returns the id of the music track being played. Returns <tt>null</tt> if no music is playing.
     */
    public static Integer getIdOfMusicBeingPlayed()
    {
        // A loaded but stopped track gives null here, even though getIdOfLoadedMusic still reports
        // it.
        return currentPlayer != null && currentPlayer.getState() == Player.STARTED ? currentMusicId : null;
    }

    /**
     * Returns the id of the currently loaded music track. Returns <tt>null</tt> if no music is loaded.
     */
    public static Integer getIdOfLoadedMusic()
    {
        return currentPlayer != null ? currentMusicId : null;
    }

    /**
     * Only the file name is dropped; a player already built for this id keeps playing.
     */
    public static void removeMusicTrack(Integer musicId)
    {
        // If no id given - do nothing.
        if (musicId == null)
            return;

         // Remove the entry with given id.
        fileNames.remove(musicId);
    }

    /**
     * Removes ALL music tracks from memory cache. Further use of this class will require
     * adding some music tracks with {@link #addMusicTrack(String)} method. <br>
     * Use with caution! This action will also stop the music to play (if any).
     * @see #stopMusic
     */
    public static void removeAllMusicTracks()
    {
        // Clear the map.
        fileNames.clear();

        // If there is any cached music - close it.
        if (currentPlayer != null)
        {
            // Closing also stops playback and frees the player's resources.
            currentPlayer.close();
            currentPlayer = null;
        }
    }

    /**
     * Creates a player for the given music by returning proper Player object. A new player
     * object is created for each music track
     */
    private static Player createPlayer(String i_fileName) throws IOException, MediaException
    {
        // Names are resolved against the class of Object, so a name without a leading '/' is
        // looked up under that class's package.
        InputStream stream = dummy.getClass().getResourceAsStream(i_fileName);
        // The content type is always MIDI, whatever the file holds.
        Player player = Manager.createPlayer(stream, "audio/midi");
        player.realize();
        return player;
    }

    /**
     * Returns the given player when it is usable; otherwise a new one is built from the file
     * registered for the id.
     */
    private static Player ensurePlayerNotClosed(Player i_player, Integer i_musicId) throws IOException, MediaException
    {
        if (i_player != null && i_player.getState() != Player.CLOSED)
            return i_player;

        return createPlayer((String)fileNames.get(i_musicId));
    }
}
