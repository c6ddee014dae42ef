/*
 * Plays one game, with music off at the first start, in tests that NAME_ASCENDING runs as a, b, c,
 * cc, cd, ce, cf, cg, ch, d, e, f, g, h, each one using what the last left behind. Test b starts
 * level 10 from the ninth level row, and the c tests try moves there; any enemy a c test adds is
 * removed, so the next test finds none. e saves, f continues that save, g checks the question
 * shown before a new game replaces it, and h walks level 10 to its end.
 */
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

    /**
     * The player's state number; the moves below wait for 1 before each key.
     */
    static int heroState() throws Exception {
        return value(player(), "state");
    }

    @Test
    public void a_musicTurnedOnInOptionsStartsAtFullVolume() throws Exception {
        Class<?> game = cls("app.GameAppState");
        // Music is off because toMainMenu(false) answered the music question with the right soft
        // key.
        assertFalse((Boolean) get(game, "musicEnabled"));
        set(state(), "selectedMenu", 2);
        // Main menu row 2, set just above, opens state 3, where the left soft key turns music on.
        key(LEFT_SOFT);
        waitMenu(3);
        key(LEFT_SOFT);
        assertTrue((Boolean) get(game, "musicEnabled"));
        // the first player of a run takes a while to open its synthesizer
        assertTrue(waitFor(() -> (Integer) get(cls("framework.sound.Music"), "previousVolume") == 100, 5000));
        // Back to the main menu, where b begins.
        key(RIGHT_SOFT);
        waitMenu(1);
    }

    @Test
    public void b_ninthLevelRowStartsLevelTenAfterItsStoryScreens() throws Exception {
        set(state(), "selectedMenu", 1);
        // New game, first difficulty row, then eight DOWN steps to the ninth level row.
        key(LEFT_SOFT);
        waitMenu(12);
        key(LEFT_SOFT);
        waitMenu(2);
        for (int i = 0; i < 8; i++) {
            key(DOWN);
        }
        key(LEFT_SOFT);
        waitSplash();
        // That row requests level 10 and first shows story screens 11 and 12.
        assertEquals(10, num("levelRequested"));
        assertEquals(11, value(game("splash"), "id"));
        key(FIRE);
        waitSplash();
        Object last = game("splash");
        assertEquals(12, value(last, "id"));
        // leaving the last story screen shows "loading..." before the level
        held(() -> {
            // With the loop held, the press alone has to turn on loadingMode of the last screen
            // within 1 s.
            press(LEFT_SOFT);
            assertTrue(waitFor(() -> (Boolean) get(last, "loadingMode"), 1000));
            return true;
        });
        waitGame();
        assertEquals(10, get(cls("app.GameAppState"), "levelNumber"));
    }

    /**
     * Waits for state 1, holds the key until the player reaches any of the given states or 2 s
     * pass, then releases the key before asserting, so a failure does not leave the key down.
     */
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
        // The same '*' key gives 47 before the turn to the left, and 45 or 46 after it.
        move('*', 47);
        move('7', 3);
        move(LEFT, 2);
        assertEquals(1, value(player(), "orientation"));
        move('*', 45, 46);
        // a tap released before the next frame still punches
        assertTrue(waitFor(() -> heroState() == 1, 5000));
        press(FIRE);
        release(FIRE);
        assertTrue(waitFor(() -> heroState() == 45 || heroState() == 46, 1000));
    }

    @Test
    public void cc_theThirdPunchInARowStunsAnEnemy() throws Exception {
        Class<?> game = cls("app.GameAppState");
        held(() -> {
            // Adds the enemy with the loop held, so it is placed before any frame runs.
            call(game, "addEnemy", 0, 135, 0, 0, 1, 0);
            return true;
        });
        Object enemy = hero(1);
        int[] hitsWhenStunned = {-1};
        // Up to eight punches until the enemy reaches state 25; before each one the enemy is put
        // 20 px (20 << 8 = 5120) ahead of a player with orientation 0.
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
            // Neither wait asserts: a punch may end without a stun, and the loop then tries again.
            waitFor(() -> heroState() != 1, 1000);
            release(FIRE);
            waitFor(() -> {
                if (value(enemy, "state") == 25) {
                    hitsWhenStunned[0] = value(enemy, "numerOfHits");
                }
                return hitsWhenStunned[0] >= 0 || heroState() == 1;
            }, 1500);
        }
        // The stun has to come on exactly the third counted hit.
        assertEquals(3, hitsWhenStunned[0]);
        removeEnemy(enemy);
    }

    /**
     * Puts the player at x 80 facing left (away from the level's end at x 130) and adds an enemy of
     * type 1 at its height, 20 px in front of it, then runs f.
     */
    static Object enemyInFront(Condition f) throws Exception {
        assertTrue(waitFor(() -> heroState() == 1 && enemies() == 0, 5000));
        held(() -> {
            // With no enemy left, the added one takes slot 1; the player is then put at 80 << 8 =
            // 20480 and the enemy at 15360, 20 px to its left.
            call(cls("app.GameAppState"), "addEnemy", 0, 135, 0, 0, 1, 0);
            set(player(), "orientation", (byte) 1);
            set(player(), "fp_heroX", 80 << 8);
            set(hero(1), "fp_heroX", 60 << 8);
            set(hero(1), "fp_heroY", get(player(), "fp_heroY"));
            set(hero(1), "immortalityTime", (short) 0);
            // f runs while the loop is still held, so its changes are all in place before the next
            // frame.
            return f.holds();
        });
        // Read once the loop runs again.
        return hero(1);
    }

    /**
     * Knocks the enemy out and waits until no enemy is left, so the next enemyInFront finds slot 1
     * free.
     */
    static void removeEnemy(Object enemy) throws Exception {
        knockOut(enemy);
        assertTrue(waitFor(() -> enemies() == 0, 5000));
    }

    @Test
    public void cd_uppercutsHitAfterWalkingAndTheHyperOneThrowsFar() throws Exception {
        // Two uppercuts, states 44 and 49, each on a fresh enemy that must end up in state 16.
        for (int state : new int[] {44, 49}) {
            Object enemy = enemyInFront(() -> {
                // the player walked up 30 px since its last jump; the enemy's blows miss it
                set(player(), "jumpBeginHeight", (Integer) get(player(), "fp_heroY") + (30 << 8));
                set(player(), "immortalityTime", (short) 3000);
                // and it does not jump away: its next attack is a punch
                set(hero(1), "nextAttack", (byte) 45);
                set(hero(1), "indexAttack", (byte) 0);
                call(player(), "changeState", (byte) state, 0);
                return true;
            });
            assertTrue(waitFor(() -> value(enemy, "state") == 16, 2000));
            if (state == 49) {
                // Only the 49 uppercut is checked for its throw speed.
                assertEquals(34496, value(enemy, "flySpeedX"));
            }
            removeEnemy(enemy);
        }
    }

    @Test
    public void ce_holdsAndLaunchesSendTheVictimForward() throws Exception {
        // punching up from a grab while facing left
        Object enemy = enemyInFront(() -> {
            call(player(), "changeState", (byte) 12, 0);
            call(hero(1), "changeState", (byte) 13, 0);
            set(player(), "khero", hero(1));
            set(hero(1), "kierunekUderzenia", (byte) 1);
            return true;
        });
        // Up is held together with FIRE from the grab; both keys are released before the assert,
        // so none stays down.
        press(UP);
        press(FIRE);
        boolean thrown = waitFor(() -> value(enemy, "state") == 16, 2000);
        release(FIRE);
        release(UP);
        assertTrue(thrown);
        // The victim's kierunekUderzenia changes from the 1 set above to -1.
        assertEquals(-1, value(enemy, "kierunekUderzenia"));
        removeEnemy(enemy);
        // an enemy facing left lifts the player and kicks it away to the left
        Object kicker = enemyInFront(() -> {
            Object lifter = hero(1);
            set(player(), "life", (short) 50);
            // At life 50, the player is put one frame height above the lifter, in state 0.
            call(player(), "changeState", (byte) 0, 0);
            set(player(), "fp_heroX", get(lifter, "fp_heroX"));
            set(player(), "fp_heroY", (Integer) get(lifter, "fp_heroY") - (Integer) get(lifter, "heroFrameHeightFP"));
            set(lifter, "orientation", (byte) 1);
            // attacking, with no next attack due before the kick ends
            set(lifter, "akcja", (byte) 6);
            set(lifter, "stanAkcji", (byte) 4);
            set(lifter, "inicjatywa", (short) 10000);
            call(lifter, "changeState", (byte) 15, 0);
            return true;
        });
        assertTrue(waitFor(() -> heroState() == 16, 2000));
        assertEquals(-1, value(player(), "kierunekUderzenia"));
        removeEnemy(kicker);
    }

    @Test
    public void cf_aFlinchWithNoLifeLeftKnocksDown() throws Exception {
        // Life 0 followed by state 6: the enemy has to go on to state 16 and then disappear.
        Object enemy = enemyInFront(() -> {
            set(hero(1), "life", (short) 0);
            call(hero(1), "changeState", (byte) 6, 0);
            return true;
        });
        assertTrue(waitFor(() -> value(enemy, "state") == 16, 2000));
        assertTrue(waitFor(() -> enemies() == 0, 5000));
    }

    @Test
    public void cg_aLoneEnemyMayJumpKick() throws Exception {
        Class<?> hero = cls("engine.world.Hero");
        Object enemy = enemyInFront(() -> {
            set(hero, "ten2", null);
            set(hero, "komp", hero(1));
            set(hero, "gracz", player());
            set(hero(1), "nextAttack", (byte) 43);
            set(hero(1), "indexAttack", (byte) 0);
            // Called with the loop held, so state 3 is seen before any frame can change it.
            call(hero, "decision_podchodze", 32);
            assertEquals(3, value(hero(1), "state"));
            return true;
        });
        removeEnemy(enemy);
    }

    @Test
    public void ch_onlyAFastEnemyStepsDoubled() throws Exception {
        Class<?> hero = cls("engine.world.Hero");
        enemyInFront(() -> {
            // A second enemy; both get orientation 0, stanAkcji 1 and an attackPoint 50 px to the
            // right of their myPoint.
            call(cls("app.GameAppState"), "addEnemy", 0, 135, 0, 0, 1, 0);
            set(hero(1), "enemyType", (short) 32);
            for (int i = 1; i <= 2; i++) {
                Object enemy = hero(i);
                Object at = get(enemy, "myPoint");
                set(enemy, "orientation", (byte) 0);
                set(enemy, "stanAkcji", (byte) 1);
                set(enemy, "attackPoint", cls("engine.world.Point").getConstructor(int.class, int.class)
                        .newInstance(value(at, "x") + 50, value(at, "y")));
            }
            set(hero, "trueDelta", 20);
            // Only hero(1) was made type 32; with trueDelta 20, decision_finish gives it a step of
            // 40 and gives the other enemy 20; hero(1) is set back to type 1 while the loop is
            // still held.
            call(hero, "decision_finish", 20);
            set(hero(1), "enemyType", (short) 1);
            assertEquals(40, value(hero(1), "stepRight"));
            assertEquals(20, value(hero(2), "stepRight"));
            return true;
        });
        // Taken before hero(1) is knocked out, so the same object is removed whatever slot it
        // holds afterwards.
        Object second = hero(2);
        knockOut(hero(1));
        removeEnemy(second);
    }

    @Test
    public void d_hidingTheCanvasPausesTheLoopAndMusic() throws Exception {
        call(canvas, "hideNotify");
        // a frame under way may still start the one-note track, which then ends
        Thread.sleep(700);
        // Two samples taken 500 ms apart must show the same frame count and no music playing.
        long frames = frames();
        Object playing = call(cls("framework.sound.Music"), "getIdOfMusicBeingPlayed");
        Thread.sleep(500);
        long framesWhileHidden = frames();
        call(canvas, "showNotify");
        assertEquals(frames, framesWhileHidden);
        assertNull(playing);
        // After showNotify, frames advance again and a track plays again, each within 3 s.
        assertTrue(waitFor(() -> frames() > frames + 3, 3000));
        assertTrue(waitFor(() -> call(cls("framework.sound.Music"), "getIdOfMusicBeingPlayed") != null, 3000));
    }

    @Test
    public void e_rightSoftKeySavesAndOpensTheMenu() throws Exception {
        Object h = player();
        set(h, "score", 1234);
        set(h, "fp_heroX", 100 << 8);
        // The save carries score 1234 and x 100 px (25600), which f expects back.
        key(RIGHT_SOFT);
        waitMenu(1);
        assertTrue((Boolean) get(cls("app.GameAppState"), "savedGameExist"));
        assertNotNull(record("dd2save"));
        // With a save present, the main menu starts on row 0, continue.
        assertEquals(0, num("selectedMenu"));
    }

    @Test
    public void f_continueRestoresLevelPositionAndScore() throws Exception {
        // Row 0 continues the save made in e.
        key(LEFT_SOFT);
        waitGame();
        Class<?> game = cls("app.GameAppState");
        assertEquals(10, get(game, "levelNumber"));
        assertEquals(1234, get(player(), "score"));
        assertEquals(100, (Integer) get(player(), "fp_heroX") >> 8);
        // Back to the main menu with the game saved again, ready for g.
        key(RIGHT_SOFT);
        waitMenu(1);
    }

    @Test
    public void g_newGameOverASaveAsksFirst() throws Exception {
        // Row 1 is new game; with a save present it first asks (state 5). The right soft key goes
        // back to the main menu, and the left one goes on to the difficulty menu (state 12).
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
        // The first difficulty row and the ninth level row start level 10 again from its
        // beginning.
        key(LEFT_SOFT);
        waitMenu(2);
        for (int i = 0; i < 8; i++) {
            key(DOWN);
        }
        key(LEFT_SOFT);
        skipSplashes();
        // Right is held for up to 10 s; level 10 ends by walking to its right end, through story
        // screen 13, into level 11.
        press(RIGHT);
        assertTrue(waitFor(() -> num("levelRequested") == 11 || game("splash") != null, 10000));
        release(RIGHT);
        waitSplash();
        assertEquals(13, value(game("splash"), "id"));
        skipSplashes();
        assertEquals(11, get(cls("app.GameAppState"), "levelNumber"));
    }
}



