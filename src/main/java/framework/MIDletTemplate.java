package framework;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class MIDletTemplate extends MIDlet
{
    public static MIDletTemplate midlet;

    protected MainGameCanvas mainGameCanvas;
    protected Display display;

    public MIDletTemplate()
    {
        // vibrate() reads this static field, so it works only once a MIDlet has been constructed.
        midlet = this;

        // Set up this MIDlet to run on the current display.
        display = Display.getDisplay(this);

        // Create a new instance of a canvas.
        mainGameCanvas = new MainGameCanvas();

        initializeErrorAppState();

        // Initialize states.
        initializeStates();

        // Set the current display to the main game canvas.
        display.setCurrent(mainGameCanvas);
        mainGameCanvas.repaint();
    }

    private void initializeErrorAppState()
    {
    }

    protected abstract void initializeStates();

    protected void applicationQuits()
    {
    }

    /**
     * The canvas starts a thread only if none exists or the previous loop has finished, so
     * repeated calls do not start a second loop.
     */
    protected void startApp()
    {
        mainGameCanvas.beginMainLoop();
    }

    protected void pauseApp()
    {
    }

    /**
     * Order matters: the state is told first, then the loop is stopped and awaited before the
     * MIDlet reports itself destroyed.
     */
    public final void destroyApp(boolean unconditional)
    {
        mainGameCanvas.applicationDestroyed();
        mainGameCanvas.endMainLoop();

        applicationQuits();

        this.notifyDestroyed();
    }

    public static final void vibrate(int duration)
    {
        midlet.display.vibrate(duration);
    }

}
