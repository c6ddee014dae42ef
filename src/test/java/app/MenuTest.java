/*
 * Drives one running game through its first-start menus as a player would, pressing keys and
 * reading game fields between steps. The game starts once for the class, and the tests run in name
 * order on that same game. Each test therefore begins on the menu the previous one left open, and
 * renaming a test can reorder them and break the chain. Several tests set fields directly to jump
 * to a row or state, and some restore them so later tests see the default.
 */
package app;

import static app.Harness.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The menus of one first start, in the order a player meets them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    /**
     * Runs once for the whole class, so every test acts on the same game session.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    @Test
    public void j01_startShowsTwoLogosLoadingThenLanguages() throws Exception {
        assertEquals("Game", call(canvas, "getCurrentAppStateName"));
        // Waiting for logo 1 and then logo 2 checks that both logos appear in that order before
        // menu 15, the language choice, opens.
        assertTrue(waitFor(() -> num("currentLogo") == 1, 5000));
        assertTrue(waitFor(() -> num("currentLogo") == 2, 5000));
        waitMenu(15);
        assertTrue((Boolean) game("firstStart"));
        // A frame count still rising after the menu opens shows the game loop keeps running rather
        // than stalling on the menu.
        long frames = frames();
        assertTrue(waitFor(() -> frames() > frames + 5, 5000));
    }

    @Test
    public void j02_languageChangesTextsAndCredits() throws Exception {
        String english = (String) game("creditsString");
        // Two downs pick the third language row, which the assertions below expect to set language
        // 2 and credits containing Musik.
        key(DOWN);
        key(DOWN);
        key(LEFT_SOFT);
        waitMenu(8);
        assertEquals(2, num("language"));
        assertNotEquals(english, game("creditsString"));
        assertTrue(((String) game("creditsString")).contains("Musik"));
    }

    @Test
    public void j03_musicQuestionYesPlaysTitle() throws Exception {
        // Left soft answers yes to the music question, which leads on to main menu 1.
        key(LEFT_SOFT);
        waitMenu(1);
        assertTrue((Boolean) game("musicEnabled"));
        assertEquals("/sfx/title.mid", get(cls("app.GameAppState"), "lastTrack"));
    }

    @Test
    public void j04_mainMenuSkipsContinueWithoutSaveAndAsksBeforeExit() throws Exception {
        // With no save, the first row is skipped: the cursor starts on row 1, and pressing up
        // keeps it there.
        assertEquals(1, num("selectedMenu"));
        key(UP);
        assertEquals(1, num("selectedMenu"));
        // Right soft opens the exit question (menu 13), and a second right soft declines it and
        // returns to menu 1.
        key(RIGHT_SOFT);
        waitMenu(13);
        key(RIGHT_SOFT);
        waitMenu(1);
    }

    @Test
    public void j06_difficultyRowsStayLockedUntilPlayed() throws Exception {
        key(LEFT_SOFT);
        waitMenu(12);
        key(DOWN);
        assertEquals(0, num("selectedMenu"));
        set(cls("app.GameAppState"), "difficultiesPlayed", (byte) 2);
        // With difficultiesPlayed at 2, three downs stop at row 2 instead of at 0, so rows open up
        // to that count.
        key(DOWN);
        key(DOWN);
        key(DOWN);
        assertEquals(2, num("selectedMenu"));
        set(cls("app.GameAppState"), "difficultiesPlayed", (byte) 0);
        key(RIGHT_SOFT);
        waitMenu(1);
    }

    @Test
    public void j09_optionsSkipHiddenRowsAndClearHiScoreAtZero() throws Exception {
        key(DOWN);
        key(LEFT_SOFT);
        waitMenu(3);
        assertEquals(0, num("selectedMenu"));
        // Three downs from row 0 land on 2, 5 and 6, so rows 1, 3 and 4 are skipped while hiScore
        // is zero.
        int[] seen = new int[3];
        for (int i = 0; i < 3; i++) {
            key(DOWN);
            seen[i] = num("selectedMenu");
        }
        assertArrayEquals(new int[] {2, 5, 6}, seen);
        set(state(), "hiScore", 10);
        // Once hiScore is nonzero, two ups from row 6 go to 5 and then 4, the reset row that was
        // skipped at zero.
        key(UP);
        key(UP);
        assertEquals(4, num("selectedMenu"));
    }

    @Test
    public void j10_volumeStepsByTenWhileMusicIsOn() throws Exception {
        set(state(), "selectedMenu", 2);
        key(LEFT_SOFT);
        waitMenu(11);
        Class<?> game = cls("app.GameAppState");
        // the emulator's MIDI volume control always reads 0, so a step lands on 0 or 10
        key(RIGHT);
        assertEquals(10, get(game, "lastVolume"));
        key(LEFT);
        assertEquals(0, get(game, "lastVolume"));
        set(game, "musicEnabled", false);
        key(RIGHT);
        assertEquals(0, get(game, "lastVolume"));
        set(game, "musicEnabled", true);
        key(RIGHT_SOFT);
        waitMenu(3);
    }

    @Test
    public void j11_resetHiScoreSavesZero() throws Exception {
        set(state(), "hiScore", 10);
        set(state(), "selectedMenu", 4);
        key(LEFT_SOFT);
        waitMenu(6);
        key(LEFT_SOFT);
        waitMenu(3);
        assertEquals(0, num("hiScore"));
        byte[] scores = record("dd2scores");
        // OR-ing the first four saved bytes gives 0 only when each of them is 0.
        assertEquals(0, scores[0] | scores[1] | scores[2] | scores[3]);
    }

    @Test
    public void j12_controlsStoreTheNextKeyAndBlockDuplicates() throws Exception {
        set(state(), "selectedMenu", 5);
        key(LEFT_SOFT);
        waitMenu(7);
        set(state(), "selectedMenu", 0);
        // Left soft starts editing the selected row, the next key '1' becomes its code, and right
        // soft stores it in keyCodes.
        key(LEFT_SOFT);
        key('1');
        key(RIGHT_SOFT);
        waitMenu(3);
        byte[] keys = (byte[]) get(cls("app.GameAppState"), "keyCodes");
        assertEquals('1', keys[0]);
        // the same key on a second row clears the first and blocks saving
        set(state(), "selectedMenu", 5);
        key(LEFT_SOFT);
        waitMenu(7);
        key(DOWN);
        key(LEFT_SOFT);
        key('1');
        byte[] edited = (byte[]) game("tmpKeys");
        // The clash marks the first row -100, shown as ??, and with canSaveKeys false, right soft
        // leaves keyCodes still holding '1'.
        assertEquals(-100, edited[0]);
        assertEquals("??", call(cls("app.GameAppState"), "getKeyString", (int) edited[0]));
        assertFalse((Boolean) game("canSaveKeys"));
        key(RIGHT_SOFT);
        waitMenu(3);
        assertEquals('1', ((byte[]) get(cls("app.GameAppState"), "keyCodes"))[0]);
    }

    @Test
    public void j12b_unlabelledKeyIsNotTaken() throws Exception {
        set(state(), "selectedMenu", 5);
        key(LEFT_SOFT);
        waitMenu(7);
        key(LEFT_SOFT);
        // Key code -20 has no label, so editing stays open and row 0 keeps '1'.
        key(-20);
        assertTrue((Boolean) game("editingKey"));
        assertEquals('1', ((byte[]) game("tmpKeys"))[0]);
        key(RIGHT_SOFT);
        waitMenu(3);
    }

    @Test
    public void j13_helpScrollsDownAndBack() throws Exception {
        key(RIGHT_SOFT);
        waitMenu(1);
        set(state(), "selectedMenu", 3);
        key(LEFT_SOFT);
        waitMenu(9);
        key(DOWN);
        // One down scrolls the help by a positive amount, and one up must bring it back to exactly
        // 0.
        int scrolled = num("helpScroll");
        assertTrue(scrolled > 0);
        key(UP);
        assertEquals(0, num("helpScroll"));
        key(RIGHT_SOFT);
        waitMenu(1);
    }

    @Test
    public void j14_aboutScrollsCreditsInTheLanguage() throws Exception {
        set(state(), "selectedMenu", 4);
        key(LEFT_SOFT);
        waitMenu(10);
        int first = (Integer) game("creditsScrollValue");
        // The credits scroll with no key pressed, so the value must change within 3 seconds, still
        // in the chosen language.
        assertTrue(waitFor(() -> (Integer) game("creditsScrollValue") != first, 3000));
        assertTrue(((String) game("creditsString")).contains("Musik"));
        key(RIGHT_SOFT);
        waitMenu(1);
    }

    @Test
    public void j20_optionsLanguageBackToEnglish() throws Exception {
        set(state(), "selectedMenu", 2);
        key(LEFT_SOFT);
        waitMenu(3);
        set(state(), "selectedMenu", 6);
        key(LEFT_SOFT);
        waitMenu(15);
        set(state(), "selectedMenu", 0);
        key(LEFT_SOFT);
        waitMenu(3);
        assertEquals(0, num("language"));
    }
}
