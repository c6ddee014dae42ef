package app;

import static app.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One game without music: the hidden ninth level row, moves, pause, save and continue. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    @BeforeClass
    public static void startGame() throws Exception {
        start();
        toMainMenu(false);
    }

    static int heroState() throws Exception {
        return value(player(), "state");
    }

    @Test
    public void a_musicTurnedOnInOptionsStartsAtFullVolume() throws Exception {
        Class<?> game = cls("app.GameAppState");
        assertFalse((Boolean) get(game, "musicEnabled"));
        set(state(), "selectedMenu", 2);
        key(LEFT_SOFT);
        waitMenu(3);
        key(LEFT_SOFT);
        assertTrue((Boolean) get(game, "musicEnabled"));
        // the first player of a run takes a while to open its synthesizer
        assertTrue(waitFor(() -> (Integer) get(cls("framework.sound.Music"), "previousVolume") == 100, 5000));
        key(RIGHT_SOFT);
        waitMenu(1);
    }

    @Test
    public void b_ninthLevelRowStartsLevelTenAfterItsStoryScreens() throws Exception {
        set(state(), "selectedMenu", 1);
        key(LEFT_SOFT);
        waitMenu(12);
        key(LEFT_SOFT);
        waitMenu(2);
        for (int i = 0; i < 8; i++) {
            key(DOWN);
        }
        key(LEFT_SOFT);
        waitSplash();
        assertEquals(10, num("levelRequested"));
        assertEquals(11, value(game("splash"), "id"));
        key(FIRE);
        waitSplash();
        Object last = game("splash");
        assertEquals(12, value(last, "id"));
        // leaving the last story screen shows "loading..." before the level
        held(() -> {
            press(LEFT_SOFT);
            assertTrue(waitFor(() -> (Boolean) get(last, "loadingMode"), 1000));
            return true;
        });
        waitGame();
        assertEquals(10, get(cls("app.GameAppState"), "levelNumber"));
    }

    static void move(int code, int... states) throws Exception {
        assertTrue(waitFor(() -> heroState() == 1, 5000));
        press(code);
        boolean seen = waitFor(() -> {
            int s = heroState();
            for (int expected : states) {
                if (s == expected) {
                    return true;
                }
            }
            return false;
        }, 2000);
        release(code);
        assertTrue("key " + code + " gave state " + heroState(), seen);
    }

    @Test
    public void c_fightMovesFollowTheKeys() throws Exception {
        move(FIRE, 45, 46);
        move('*', 47);
        move('7', 3);
        move(LEFT, 2);
        assertEquals(1, value(player(), "orientation"));
        move('*', 45, 46);
    }

    @Test
    public void cc_theThirdPunchInARowStunsAnEnemy() throws Exception {
        Class<?> game = cls("app.GameAppState");
        held(() -> {
            call(game, "addEnemy", 0, 135, 0, 0, 1, 0);
            return true;
        });
        Object enemy = hero(1);
        int[] hitsWhenStunned = {-1};
        for (int punch = 0; punch < 8 && hitsWhenStunned[0] < 0; punch++) {
            assertTrue(waitFor(() -> heroState() == 1, 5000));
            held(() -> {
                set(player(), "orientation", (byte) 0);
                set(enemy, "fp_heroX", (Integer) get(player(), "fp_heroX") + (20 << 8));
                set(enemy, "fp_heroY", get(player(), "fp_heroY"));
                // hits count within the enemy's own 3 s window, which is kept open here
                set(enemy, "timeAfterHit", 0L);
                return true;
            });
            press(FIRE);
            waitFor(() -> heroState() != 1, 1000);
            release(FIRE);
            waitFor(() -> {
                if (value(enemy, "state") == 25) {
                    hitsWhenStunned[0] = value(enemy, "numerOfHits");
                }
                return hitsWhenStunned[0] >= 0 || heroState() == 1;
            }, 1500);
        }
        assertEquals(3, hitsWhenStunned[0]);
        knockOut(enemy);
        assertTrue(waitFor(() -> enemies() == 0, 5000));
    }

    @Test
    public void d_hidingTheCanvasPausesTheLoopAndMusic() throws Exception {
        call(canvas, "hideNotify");
        // a frame under way may still start the one-note track, which then ends
        Thread.sleep(700);
        long frames = frames();
        Object playing = call(cls("framework.sound.Music"), "getIdOfMusicBeingPlayed");
        Thread.sleep(500);
        long framesWhileHidden = frames();
        call(canvas, "showNotify");
        assertEquals(frames, framesWhileHidden);
        assertNull(playing);
        assertTrue(waitFor(() -> frames() > frames + 3, 3000));
        assertTrue(waitFor(() -> call(cls("framework.sound.Music"), "getIdOfMusicBeingPlayed") != null, 3000));
    }

    @Test
    public void e_rightSoftKeySavesAndOpensTheMenu() throws Exception {
        Object h = player();
        set(h, "score", 1234);
        set(h, "fp_heroX", 100 << 8);
        key(RIGHT_SOFT);
        waitMenu(1);
        assertTrue((Boolean) get(cls("app.GameAppState"), "savedGameExist"));
        assertNotNull(record("dd2save"));
        assertEquals(0, num("selectedMenu"));
    }

    @Test
    public void f_continueRestoresLevelPositionAndScore() throws Exception {
        key(LEFT_SOFT);
        waitGame();
        Class<?> game = cls("app.GameAppState");
        assertEquals(10, get(game, "levelNumber"));
        assertEquals(1234, get(player(), "score"));
        assertEquals(100, (Integer) get(player(), "fp_heroX") >> 8);
        key(RIGHT_SOFT);
        waitMenu(1);
    }

    @Test
    public void g_newGameOverASaveAsksFirst() throws Exception {
        key(DOWN);
        key(LEFT_SOFT);
        waitMenu(5);
        key(RIGHT_SOFT);
        waitMenu(1);
        set(state(), "selectedMenu", 1);
        key(LEFT_SOFT);
        waitMenu(5);
        key(LEFT_SOFT);
        waitMenu(12);
    }

    @Test
    public void h_walkingRightEndsLevelTen() throws Exception {
        key(LEFT_SOFT);
        waitMenu(2);
        for (int i = 0; i < 8; i++) {
            key(DOWN);
        }
        key(LEFT_SOFT);
        skipSplashes();
        press(RIGHT);
        assertTrue(waitFor(() -> num("levelRequested") == 11 || game("splash") != null, 10000));
        release(RIGHT);
        waitSplash();
        assertEquals(13, value(game("splash"), "id"));
        skipSplashes();
        assertEquals(11, get(cls("app.GameAppState"), "levelNumber"));
    }
}
