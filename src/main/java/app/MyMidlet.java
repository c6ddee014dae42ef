/*
 * Registers a "Game" state built on the shared canvas, then requests a switch to it.
 */
package app;

import framework.MIDletTemplate;

public class MyMidlet extends MIDletTemplate
{
    protected void initializeStates()
    {
        mainGameCanvas.registerAppState(new GameAppState("Game", mainGameCanvas));
        mainGameCanvas.requestAppStateChange("Game");
    }
}
