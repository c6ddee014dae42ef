/*
 * Base class for one screen or mode of the program. Every hook is an empty default for subclasses
 * to override. MainGameCanvas calls these hooks when the state changes, on each frame, on key
 * events and when the canvas is shown or hidden.
 */
package framework;

import javax.microedition.lcdui.Graphics;

public abstract class AppState
{
    protected String name;
    protected MainGameCanvas mainGameCanvas;

    public AppState(String i_name, MainGameCanvas i_mainGameCanvas)
    {
        name = i_name;
        mainGameCanvas = i_mainGameCanvas;
    }    

    /**
     * Returning false marks a failed start. Unless another state was already requested, the canvas
     * then switches to ErrorAppState.
     */
    public boolean initialize(Object i_param)
    {
        return true;
    }

    public void deinitialize()
    {
    }

    public void handleInput()
    {
    }

    public void update(int i_deltaTime)
    {
    }

    public void render(Graphics i_g)
    {
    }

    public void keyPressed(int i_keyCode)
    {
    }

    public void keyReleased(int i_keyCode)
    {
    }

    /**
     * Overrides should call this, or the loop keeps running while hidden.
     */
    public void pauseStateChanged(boolean i_paused)
    {
        mainGameCanvas.setPaused(i_paused);
    }

    public void applicationDestroyed()
    {
    }

    public final String getName()
    {
        return name;
    }
}
