/*
 * Runs the game loop on its own thread and hands each frame to the current AppState: input, then
 * update, then render, then a flush. States are registered by name in a Hashtable. A state change
 * is requested by name and applied at the start of the next loop pass, or at once on the caller's
 * thread if no state is current yet. Each frame's time delta is held to at least
 * GameAppState.MIN_INTERVAL_TIME by sleeping. Hiding and showing the canvas pause and resume the
 * loop through the current state's pauseStateChanged hook.
 */
package framework;

import app.GameAppState;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class MainGameCanvas extends GameCanvas implements Runnable
{
    /**
     * Raw negative codes that keyPressed and keyReleased receive; the helpers at the end of the
     * class also accept the number-pad equivalents.
     */
    public static final int SOFTKEY_LEFT = -6;
    public static final int SOFTKEY_RIGHT = -7;
    public static final int KEY_FIRE = -5;
    public static final int KEY_UP_ARROW = -1;
    public static final int KEY_DOWN_ARROW = -2;
    public static final int KEY_RIGHT_ARROW = -4;
    public static final int KEY_LEFT_ARROW = -3;

    /**
     * Bit masks with the same values as the GameCanvas key-state constants, e.g. UP is bit 1,
     * giving 2.
     */
    public static final int KEY_STATE_UP = 2;
    public static final int KEY_STATE_DOWN = 64;
    public static final int KEY_STATE_RIGHT = 32;
    public static final int KEY_STATE_LEFT = 4;
    public static final int KEY_STATE_FIRE = 256;

    /**
     * Shared timing; lastTime of -1 means the next pass only records the clock and skips the
     * frame.
     */
    public static long totalTime = 0;
    public static long lastTime, currentTime;

    // Variables used for performance monitoring.
    public long framesCount = 0;

    /**
     * gameThread is the thread started here; appThread is whichever thread actually entered run,
     * and endMainLoop uses it to detect a call from inside the loop.
     */
    private Thread gameThread;
    /**
     * finishApp asks the loop to stop; finished becomes true only once run has returned.
     */
    private boolean finishApp;
    private boolean finished;

    private boolean paused;
    private int deltaTime;

    private Hashtable statesMap;

    /**
     * A pending request is applied by the loop, not by the requesting code, so a state is never
     * swapped in the middle of a frame.
     */
    private AppState currentAppState;
    private AppState requestedAppState;
    private Object requestedAppStateParam;
    
    private Graphics g;

    // Reference to the thread where the main loop is running.
    private Thread appThread;

    // Initialization.
    public MainGameCanvas()
    {
        // Passing false keeps keyPressed and keyReleased events delivered, which the state hooks
        // depend on.
        super(false);
        setFullScreenMode(true);

        statesMap = new Hashtable();
    }

    public void beginMainLoop()
    {
        // A new thread starts only the first time or after the previous loop ended, so repeated
        // start calls do not run two loops.
        if (finished || gameThread == null)
        {
            gameThread = new Thread(this);
            gameThread.start();
        }

        finishApp = false;
    }

    public void endMainLoop()
    {
        finishApp = true;

        // On the loop thread itself, waiting for finished would never end, so only the flag is set
        // there. Other threads poll every 50 ms, unless no loop was ever started.
        if (!Thread.currentThread().equals(appThread))
            while (!finished && gameThread != null)
                sleep(50);
    }

    /**
     * Names are the map keys, so each state needs a unique name; a duplicate throws instead of
     * replacing the earlier state.
     */
    public void registerAppState(AppState i_state)
    {
        // If the map already contains an item with the same name - throw an exception.
        if (statesMap.containsKey(i_state.getName()))
            throw new RuntimeException(":: State with name " + i_state.getName() + " has already been registered.");

        statesMap.put(i_state.getName(), i_state);
    }

    /**
     * An unknown name becomes a request for ErrorAppState, with the message as its parameter, so
     * that state should be registered.
     */
    public void requestAppStateChange(String i_name, Object i_param)
    {
        if (!statesMap.containsKey(i_name))
        {
            requestAppStateChange("ErrorAppState", "Error: There's no such\nstate as " + i_name + ".");
            return;
        }

        // A later request before the loop runs overwrites an earlier one; only the last is
        // applied.
        requestedAppState = (AppState)statesMap.get(i_name);
        requestedAppStateParam = i_param;

        // If there is no current state yet - change state immediately.
        if (currentAppState == null)
            changeAppState(requestedAppState, i_param);
    }

    public void requestAppStateChange(String i_name)
    {
        requestAppStateChange(i_name, null);
    }

    public void run()
    {
        appThread = Thread.currentThread();

        finished = false;

        // Get the graphics from the GameCanvas.
        g = getGraphics();
        
        while (!finishApp)
        {
            // Repeats because initialize may itself request a state. For example, if A's
            // initialize fails and requests ErrorAppState, both changes are applied in this same
            // pass.
            if (requestedAppState != null)
            do
                changeAppState(requestedAppState, requestedAppStateParam);
            while (requestedAppState != null);

            if (!paused)
            {
                currentTime = System.currentTimeMillis();

                // After a state change or a pause, the first pass only takes a reference time, so
                // the wait is not counted as one huge delta.
                if (lastTime == -1)
                {
                    lastTime = currentTime;
                    continue;
                }

                deltaTime = (int)(currentTime - lastTime);

                // Frame limiter: with a minimum of 40 ms and 15 ms elapsed, it sleeps 25 ms and
                // then measures the delta again, to about 40.
                if (deltaTime < GameAppState.MIN_INTERVAL_TIME)
                {
                    sleep(GameAppState.MIN_INTERVAL_TIME - deltaTime);

                    // Hidden during the sleep: the frame is dropped, so nothing restarts the music.
                    if (paused)
                        continue;

                    currentTime = System.currentTimeMillis();

                    // Update the time delta.
                    deltaTime = (int)(currentTime - lastTime);
                }

                totalTime += deltaTime;

                // Handle input.
                currentAppState.handleInput();

                // Update the state of the application.
                currentAppState.update(deltaTime);

                // Render everything.
                currentAppState.render(g);

                // Set only after a full frame, so the next delta covers this frame's update and
                // render.
                lastTime = currentTime;

                // Increase the frame count.
                framesCount++;
                
                // A failed flush is ignored so that one bad frame does not end the loop.
                try{
                    // Flush graphics.
                    flushGraphics();
                } catch (Exception e)
                {}
                
                // Gives other threads, such as the one delivering key events, a chance to run
                // between frames.
                Thread.yield();
            }
            else
            {
                // While paused, only polls for state requests and the stop flag.
                sleep(50);
            }
        }

        // Releases any thread waiting in endMainLoop.
        finished = true;
    }

    /**
     * Reached through AppState.pauseStateChanged; pausing resets lastTime, so the paused time is
     * not counted as frame time on resume.
     */
    void setPaused(boolean i_value)
    {
        paused = i_value;

        if (i_value)
            lastTime = -1;
    }

    /**
     * The request is cleared before initialize runs, so a request made inside initialize is seen
     * afterwards. A failed initialize that made no request falls back to ErrorAppState, which the
     * do-while in run then applies.
     */
    private void changeAppState(AppState i_gameState, Object i_param)
    {
        if (currentAppState != null)
            currentAppState.deinitialize();

        requestedAppState = null;
        requestedAppStateParam = null;

        currentAppState = i_gameState;

        if (!currentAppState.initialize(i_param))
            if (requestedAppState == null)
                requestAppStateChange("ErrorAppState", "Unknown error.\nHave you forgotten\nto request error state\nafter failed initialization?");

        // Resetting the time.
        lastTime = -1;
    }

    protected void keyPressed(int i_keyCode)
    {
        currentAppState.keyPressed(i_keyCode);
    }

    protected void keyReleased(int i_keyCode)
    {
        currentAppState.keyReleased(i_keyCode);
    }

    /**
     * Resumes only if paused, and fetches a fresh Graphics for the loop to draw with.
     */
    protected void showNotify()
    {
        if (paused)
            currentAppState.pauseStateChanged(false);

        g = getGraphics();
    }

    protected void hideNotify()
    {
        currentAppState.pauseStateChanged(true);
    }

    /**
     * Null until the first state change.
     */
    public String getCurrentAppStateName()
    {
        if (currentAppState != null)
        	return currentAppState.name;

        return null;
    }

    public void applicationDestroyed()
    {
        if (currentAppState != null)
            currentAppState.applicationDestroyed();
    }

    /**
     * Negative times are skipped because Thread.sleep rejects them; an interrupt just ends the
     * sleep early.
     */
    private void sleep(int i_time)
    {
        if (i_time < 0)
            return;

        try
        {
            Thread.sleep(i_time);
        }
        catch (InterruptedException exc)
        {
        }
    }

    /**
     * Each direction test accepts either the arrow key or its number-pad key: 2 up, 8 down, 4
     * left, 6 right, 5 fire.
     */
    public static boolean keyDown(int i_keyCode)
    {
        return i_keyCode == KEY_DOWN_ARROW || i_keyCode == Canvas.KEY_NUM8;
    }

    public static boolean keyUp(int i_keyCode)
    {
        return i_keyCode == KEY_UP_ARROW || i_keyCode == Canvas.KEY_NUM2;
    }

    public static boolean keyLeft(int i_keyCode)
    {
        return i_keyCode == KEY_LEFT_ARROW || i_keyCode == Canvas.KEY_NUM4;
    }

    public static boolean keyRight(int i_keyCode)
    {
        return i_keyCode == KEY_RIGHT_ARROW || i_keyCode == Canvas.KEY_NUM6;
    }

    public static boolean keyFire(int i_keyCode)
    {
        return i_keyCode == KEY_FIRE || i_keyCode == Canvas.KEY_NUM5;
    }

}
