/*
 * Leaves the game through the menus and checks that the scores record store is written on the way
 * out. It then starts the MIDlet again in the same emulator and checks that the hi score and the
 * saved master game at level 5 come back.
 */
package app;

import static app.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitSavesTheGameAndScoresThatTheNextStartReads() throws Exception {
        start();
        toMainMenu(false);
        set(state(), "difficultiesPlayed", (byte) 1);
        // difficultiesPlayed was set to 1, as after a finished beginner game; difficulty row 1
        // with level row 4 then runs master at level 5.
        playLevel(1, 4);
        set(hero(0), "score", 700);
        assertTrue(waitFor(() -> num("hiScore") == 700, 3000));
        key(RIGHT_SOFT);
        waitMenu(1);
        key(RIGHT_SOFT);
        waitMenu(13);
        key(LEFT_SOFT);
        assertTrue(waitFor(() -> (Boolean) get(canvas, "finished"), 5000));
        // The scores record begins with the hi score as an int, followed by a boolean.
        DataInputStream scores = new DataInputStream(new ByteArrayInputStream(record("dd2scores")));
        assertEquals(700, scores.readInt());
        assertTrue(scores.readBoolean());

        // restart keeps the record stores, so this start opens on state 8 rather than on state 15
        // as a first start does.
        restart();
        waitMenu(8);
        assertEquals(700, num("hiScore"));
        key(RIGHT_SOFT);
        waitMenu(1);
        assertEquals(0, num("selectedMenu"));
        key(LEFT_SOFT);
        waitGame();
        assertEquals(700, get(hero(0), "score"));
        // the continued master game goes on after level 5, where a beginner game ends
        assertEquals(5, num("levelNumber"));
        assertEquals(1, num("difficulty"));
        clearLevel();
        next(6);
    }
}
