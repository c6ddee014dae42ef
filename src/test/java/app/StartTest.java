package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Harness.start();
    }

    @Test
    public void frameLoopRunsTheGameState() throws Exception {
        assertEquals("Game", Harness.call(Harness.canvas, "getCurrentAppStateName"));
        long first = Harness.frames();
        assertTrue(Harness.waitFor(() -> Harness.frames() > first + 5, 5000));
    }
}
