package framework;

import com.nokia.mid.ui.FullCanvas;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas that runs the game loop and
 * forwards ticks, painting and input to the current state.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
    /** Time out between game frames in milliseconds */
    public static int frameDelay = 50;
    /** Statistics: Total game time */
    public static long totalTime;
    /** Statistics: Last rendering time */
    public static long lastTime;
    /** Statistics: Current system time */
    public static long now;
    /** Statistics: Total number of frames */
    public long frameCount;

    /** Game loop thread */
    private Thread loopThread;
    /** True when stop is requested */
    private boolean stopRequested, stopped;
    /** Pause */
    private boolean paused;
    /** Last tick interval */
    private int elapsed;
    /** List of game states */
    private Hashtable states;
    /** Current game state */
    private AppState currentState;
    /** Identity of next state */
    private AppState nextState;
    /** Parameter provided for next state */
    private Object nextParam;
    /** Thread running the game loop */
    private Thread runThread;
    /** False while paint() is drawing the current state */
    private boolean inPaint;
    /** Application singleton */
    public static GameCanvas instance;

    /** Constructor */
    public GameCanvas() {
        instance = this;
        states = new Hashtable();
        inPaint = true;
    }

    /** Starts new loopThread and resumes game. */
    public final void resume() {
        // A thread is created only on the first resume or after the previous loop has ended.
        // Otherwise the running loop simply continues.
        if (stopped || loopThread == null) {
            loopThread = new Thread(this);
            loopThread.start();
        }

        // Make sure to start from "not paused" state
        stopRequested = paused = false;
    }

    /* Stops current loopThread and waits until it is done */
    public final void stop() {
        stopRequested = true;
        // The loop thread cannot wait for itself to finish
        if (!Thread.currentThread().equals(runThread)) {
            // Polls every 50 ms until run() sets stopped after leaving its loop.
            while (stopped == false) {
                sleep(50);
            }
        }
    }

    /**
     * Register new game state.
     *
     * @param state State to add in GameStates collection
     */
    public final void registerState(AppState state) {
        // A duplicate name throws instead of silently replacing the registered state.
        if (states.containsKey(state.name))
        throw new RuntimeException(":: State with name " + state.name + " has already been registered.");

        states.put(state.name, state);
    }

    /**
     * Named game state is then used by the application
     * throughout the whole program session.
     *
     * @param state         State name
     * @param param Parameter stored for the state transition.
     */
    private void goToState(String state, Object param) {
        if (!states.containsKey(state)) {
            // An unknown name becomes an error-state transition, with the message passed as its
            // parameter.
            goToState("ErrorAppState", "Error: There's no such\nstate as " + state + ".");
            return;
        }

        // Here, we need to store next state name for run() loop to calculate
        nextState = (AppState) states.get(state);
        nextParam = param;

        // Could be called in init before any state got loaded
        if (currentState == null) {
            // Only before any state is current does the transition happen immediately. Later
            // transitions are picked up by the loop thread.
            enterState(nextState, param);
        }
    }

    /**
     * Named game state is then used by the application
     *  throughout the whole program session.
     *
     * @param state State name
     */
    public final void goToState(String state) {
        goToState(state, null);
    }

    /** Main game loop. Please, do not call/use this method manually in game */
    public final void run() {
        runThread = Thread.currentThread();
        stopped = false;

        while (stopRequested == false) {
            if (nextState != null) {
                // Keep entering states until no further transition is requested
                do {
                    // enterState() clears nextState, but isReady() or the error fallback may set
                    // it again. Looping until it stays null settles chained transitions.
                    enterState(nextState, nextParam);
                } while (nextState != null);
            }
            if (paused == false) {
                now = System.currentTimeMillis();
                // lastTime is -1 after a state change or pause. This frame only restarts the
                // clock, so that time is never ticked.
                if (lastTime == -1) {
                    lastTime = now;
                    continue;
                }

                elapsed = (int) (now - lastTime);
                // Paces frames. With frameDelay 50 and 20 ms gone, the loop sleeps 30 ms and then
                // measures again, so elapsed is about 50. A slower frame passes its real duration.
                if (elapsed < frameDelay) {
                    sleep(frameDelay - elapsed);
                    now = System.currentTimeMillis();
                    elapsed = (int) (now - lastTime);
                }

                totalTime += elapsed;
                currentState.tick(elapsed);
                repaint();
                // now was taken before tick() and repaint(), so their cost counts toward the next
                // frame's elapsed.
                lastTime = now;
                ++frameCount;
                // Gives the event and paint thread a chance to run.
                Thread.yield();
            } else {
                // Polls the pause flag every 50 ms without ticking.
                sleep(50);
            }
        }
        // stop() waits for this flag.
        stopped = true;
    }

    /** Paints the current state. Not to be called directly from game code. */
    public final void paint(Graphics graphics) {
        inPaint = false;
        currentState.paint(graphics);
        inPaint = true;
    }

    final void setPaused(boolean yes) {
        paused = yes;
        // Forces the first frame after unpausing to restart the clock.
        if (paused)
            lastTime = -1;
        if (paused) {
            MusicPlayer.stop();
        } else {
            resumeMusic();
        }
    }
    public static void resumeMusic() { playMusic(-1); }
    public static void playMusic(int trackIndex) {
         // With music disabled, any playing music is stopped. Otherwise it plays only while the
         // app-level conditions below hold.
         if (app.GameCanvas.musicEnabled) {
            if ((app.GameCanvas.musicEnabled && app.GameCanvas.instance != null
               && app.GameCanvas.currentLevelIndex == -1 && !app.GameCanvas.loading)
               || (!app.GameCanvas.showingMessage
               && app.GameCanvas.screenId != 14
               && app.GameCanvas.screenId != 15)) {
              // -1 resumes the current track. Any other value selects that track.
              if (trackIndex == -1) MusicPlayer.start();
              else MusicPlayer.play(trackIndex);
            }
         } else { MusicPlayer.stop(); }
    }
    /**
     * Enter new game state
     *
     * @param state New state to set up
     * @param param Parameter passed to new state
     */
    private void enterState(AppState state, Object param) {
        // Cleared before isReady() so that any transition requested during it shows up as a new
        // pending state.
        nextState = null;
        nextParam = null;
        currentState = state;

        // Fall back to the error state if the new state is not ready
        // and did not request another state itself
        if (!currentState.isReady() && nextState == null) {
            // currentState is already set, so this only records the error state. The loop in run()
            // enters it.
            goToState("ErrorAppState", "Unknown error.\nHave you forgotten\nto request error state\nafter failed initialization?");
        }
        // Keeps state setup time out of the new state's first tick.
        lastTime = -1;
    }

    /**
     * Forwards key presses to the current state.
     *
     * @param keyCode Key code
     */
    protected final void keyPressed(int keyCode) {
        currentState.keyPressed(keyCode);
    }

    /**
     * Forwards key releases to the current state.
     *
     * @param keyCode Key code.
     */
    protected final void keyReleased(int keyCode) {
        currentState.keyReleased(keyCode);
    }

    /** Called by VM when GameCanvas is displayed */
    protected final void showNotify() {
        // Only resumes when paused, so an already running game is not resumed twice.
        if (paused) currentState.setPaused(false);
    }

    /** Called by VM when GameCanvas goes into background */
    protected final void hideNotify() {
        currentState.setPaused(true);
    }

    /** Application is about to quit. Release allocated resources */
    public final void destroy() {
        // destroy() may come before any state was entered.
        if (currentState != null)
            currentState.destroy();
    }

    /**
     * Tells current running thread to sleep for n milliseconds.
     *
     * @param millis Duration in milliseconds.
     */
    private void sleep(int millis) {
        // Thread.sleep throws IllegalArgumentException for negative values, so they are skipped.
        if (millis < 0) return;
        try {
            // An interrupt just ends the sleep early. The caller carries on.
            Thread.sleep(millis);
        }
        catch (InterruptedException e) {}
    }
    
    /** True for raw key code -2. */
    public static boolean isSkipCode(int code) {
        if (code == -2) return true;
        else return false;
    }
    /** True for raw key code -1. */
    public static boolean isNoneCode(int code) {
        if (code == -1) return true;
        else return false;
    }
    /** True for raw key code -5. */
    public static boolean isBackCode(int code) {
        if (code == -5) return true;
        else return false;
    }
}
