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

    /** Knocks out every enemy as it comes, until the level is left. */
    static void clearLevel() throws Exception {
        Object level = get(game, "level");
        assertTrue(waitFor(() -> {
            if (get(game, "level") != level || game("splash") != null) {
                return true;
            }
            for (int i = 1; i <= enemies(); i++) {
                Object enemy = hero(i);
                if (enemy != null && ((Number) get(enemy, "life")).intValue() > 0) {
                    knockOut(enemy);
                }
            }
            return false;
        }, 30000));
    }

    @Test
    public void a_beginnerEndsAfterLevelFiveAndUnlocksMaster() throws Exception {
        playLevel(0, 4);
        assertEquals(5, get(game, "levelNumber"));
        clearLevel();
        waitMenu(12);
        assertEquals(1, ((Number) get(game, "difficultiesPlayed")).intValue());
        key(DOWN);
        assertEquals(1, num("selectedMenu"));
    }

    @Test
    public void b_supremeMasterEndsWithTheEndingScenes() throws Exception {
        set(game, "difficultiesPlayed", (byte) 2);
        key(DOWN);
        key(LEFT_SOFT);
        waitMenu(2);
        assertEquals(2, ((Number) get(game, "difficulty")).intValue());
        for (int i = 0; i < 8; i++) {
            key(DOWN);
        }
        key(LEFT_SOFT);
        skipSplashes();
        press(RIGHT);
        waitSplash();
        release(RIGHT);
        skipSplashes();
        assertEquals(11, get(game, "levelNumber"));
        clearLevel();
        waitGame();
        assertEquals(12, get(game, "levelNumber"));
        clearLevel();
        List<Integer> scenes = new ArrayList<>();
        while (!onMenu(1)) {
            if (onSplash()) {
                scenes.add(((Number) get(game("splash"), "id")).intValue());
                key(LEFT_SOFT);
            }
            Thread.sleep(100);
        }
        assertArrayEquals(new Object[] {15, 16, 17, 18, 21}, scenes.toArray());
        assertFalse((Boolean) get(game, "savedGameExist"));
    }

    /** Walks under the exit at the right of the back line and presses up. */
    static void takeTheExit() throws Exception {
        held(() -> {
            set(hero(0), "fp_heroX", 158 << 8);
            return true;
        });
        press(UP);
        assertTrue(waitFor(() -> !inGame(), 5000));
        release(UP);
    }

    static void next(int level) throws Exception {
        waitFor(() -> inGame() || onSplash(), 20000);
        if (onSplash()) {
            skipSplashes();
        }
        waitGame();
        assertEquals(level, get(game, "levelNumber"));
        assertTrue(waitFor(() -> enemies() > 0, 3000));
    }

    @Test
    public void c_masterLevelsFourToNineEachLeadToTheNext() throws Exception {
        set(state(), "selectedMenu", 1);
        key(LEFT_SOFT);
        waitMenu(12);
        key(DOWN);
        key(LEFT_SOFT);
        waitMenu(2);
        set(state(), "selectedElement", 3);
        key(LEFT_SOFT);
        next(4);
        takeTheExit();
        next(5);
        clearLevel();
        next(6);
        takeTheExit();
        next(7);
        takeTheExit();
        next(8);
        clearLevel();
        next(9);
        clearLevel();
        waitSplash();
        skipSplashes();
        assertEquals(10, get(game, "levelNumber"));
    }
}
