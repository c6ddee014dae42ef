/*
 * Plays the end of the game through the Harness helpers in three tests that share one emulator and
 * MIDlet, started once in startGame. NAME_ASCENDING runs them as a, b, then c, and each begins on
 * the difficulty menu (state 12) where the test before it ended, so none of them can run alone.
 * Test a finishes beginner at level 5, b plays master from level 4 to level 7, and c plays supreme
 * master from level 8 to level 12 and records the closing story screens.
 */
package app;

import static app.Harness.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The end of the beginner game, then the last levels of supreme master and the ending. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndTest {
    static Class<?> game;

    @BeforeClass
    public static void startGame() throws Exception {
        start();
        toMainMenu(false);
        game = cls("app.GameAppState");
    }

    @Test
    public void a_beginnerEndsAfterLevelFiveUnlocksMasterAndLeavesNothingToContinue() throws Exception {
        // Difficulty row 0 and level row 4 start level 5, where a beginner game ends.
        playLevel(0, 4);
        assertEquals(5, get(game, "levelNumber"));
        clearLevel();
        waitMenu(12);
        // One difficulty finished so far; b expects 2 after master.
        assertEquals(1, value(game, "difficultiesPlayed"));
        key(DOWN);
        assertEquals(1, num("selectedMenu"));
        // the finished game is not offered to continue: the main menu starts on new game, which
        // goes straight to the difficulties
        key(RIGHT_SOFT);
        waitMenu(1);
        assertEquals(1, num("selectedMenu"));
        key(LEFT_SOFT);
        waitMenu(12);
    }

    /**
     * Index of the running level's current region, which b reads to follow the player through the
     * doors.
     */
    static int region() throws Exception {
        return value(get(game, "level"), "currentRegion");
    }

    @Test
    public void b_masterLevelsLeadToTheNextAndEndAfterLevelSeven() throws Exception {
        key(DOWN);
        key(LEFT_SOFT);
        waitMenu(2);
        set(state(), "selectedElement", 3);
        // Row index 3, set just above, is the fourth level row, so level 4 starts.
        key(LEFT_SOFT);
        next(4);
        assertTrue(upAt(158, () -> !inGame()));
        next(5);
        clearLevel();
        next(6);
        assertTrue(upAt(158, () -> !inGame()));
        next(7);
        // five rooms joined by doors; the second and fourth open only with no enemy left
        assertTrue(waitFor(() -> enemies() == 1, 3000));
        knockOut(hero(1));
        assertTrue(waitFor(() -> enemies() == 0, 5000));
        assertTrue(upAt(150, () -> region() == 1));
        assertTrue(waitFor(() -> enemies() == 1, 3000));
        // With an enemy still standing, holding up at the door at x 478 must not reach region 2.
        assertFalse(upAt(478, () -> region() == 2));
        knockOut(hero(1));
        assertTrue(waitFor(() -> enemies() == 0, 5000));
        assertTrue(upAt(478, () -> region() == 2));
        assertTrue(upAt(650, () -> region() == 3));
        assertTrue(upAt(1010, () -> region() == 4));
        clearLevel();
        waitMenu(12);
        assertEquals(2, value(game, "difficultiesPlayed"));
    }

    @Test
    public void c_supremeMasterLevelsEightToTwelveEndWithTheEndingScenes() throws Exception {
        key(DOWN);
        key(DOWN);
        key(LEFT_SOFT);
        waitMenu(2);
        assertEquals(2, value(game, "difficulty"));
        set(state(), "selectedElement", 7);
        // Row index 7, set just above, starts level 8.
        key(LEFT_SOFT);
        next(8);
        clearLevel();
        next(9);
        clearLevel();
        next(10);
        // Level 10 is left by walking right, so the key stays held until a story screen settles.
        press(RIGHT);
        waitSplash();
        release(RIGHT);
        next(11);
        clearLevel();
        next(12);
        clearLevel();
        // Collects the id of each story screen as it settles and leaves it with the left soft key,
        // until the main menu (state 1) shows.
        List<Integer> scenes = new ArrayList<>();
        while (!onMenu(1)) {
            if (onSplash()) {
                scenes.add(value(game("splash"), "id"));
                key(LEFT_SOFT);
            }
            Thread.sleep(100);
        }
        assertArrayEquals(new Object[] {15, 16, 17, 18, 21}, scenes.toArray());
        // After the ending there is no save left to continue.
        assertFalse((Boolean) get(game, "savedGameExist"));
    }
}
