/*
 * Plays one beginner game from level 1 to level 3 and checks fights, region hand-over, lives, the
 * hi score, level exits, weapons, a save during a grab and game over, with checks of loaders, map
 * bounds and drawing in between. All tests share the game started in startGame and rely on the
 * level, lives and score that the earlier ones left. NAME_ASCENDING compares whole names, and a
 * digit sorts below the underscore, so h2 runs before h, and j2 and j3 run before j.
 */
package app;

import static app.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Levels 1 to 3 at beginner: fights, regions, lives, level ends, weapons, game over. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FightTest {
    static Class<?> game;

    @BeforeClass
    public static void startGame() throws Exception {
        start();
        toMainMenu(false);
        game = cls("app.GameAppState");
        // Difficulty row 0 and level row 0 give a beginner game at level 1.
        playLevel(0, 0);
    }

    /**
     * Read again on each call, because the object changes with each new level.
     */
    static Object level() throws Exception {
        return get(game, "level");
    }

    @Test
    public void a_levelOneShowsPlayerEnemyAndHud() throws Exception {
        assertEquals(1, get(game, "levelNumber"));
        assertNotNull(get(game, "tiledLayer"));
        // Positions are fixed point with 8 fraction bits: 40 << 8 = 10240, so the shift gives the
        // pixel x.
        assertEquals(40, value(player(), "fp_heroX") >> 8);
        assertTrue(waitFor(() -> enemies() == 1, 3000));
        assertEquals(1, value(hero(1), "enemyType"));
        // The game starts with three lives; d expects two after one death.
        assertTrue(waitFor(() -> num("lastLife") == value(player(), "life") && num("lastLives") == 3, 3000));
        assertEquals(0, num("lastScore"));
    }

    @Test
    public void b_enemyAttacksHurtThePlayer() throws Exception {
        // 80 is the life d finds after a respawn, so any blow that lands within 20 s passes.
        assertTrue(waitFor(() -> value(player(), "life") < 80, 20000));
    }

    @Test
    public void c_clearedGroupHandsOverToTheNextRegionWithTheHint() throws Exception {
        // knockOut sets life 0 and state 16; with the region's one enemy gone, the level moves on
        // to region 1.
        knockOut(hero(1));
        assertTrue(waitFor(() -> value(level(), "currentRegion") == 1, 5000));
        assertEquals(0, value(game, "handDirection"));
        assertTrue((Integer) get(game, "handTime") > 0);
        assertTrue(waitFor(() -> enemies() == 1, 3000));
        assertEquals(2, value(hero(1), "enemyType"));
        assertEquals(5, value(get(hero(1), "weapon"), "weaponType"));
    }

    @Test
    public void d_deathWithLivesLeftRespawns() throws Exception {
        // With lives left, the player comes back with one life fewer and life restored to 80.
        knockOut(player());
        assertTrue(waitFor(() -> value(player(), "lives") == 2, 5000));
        assertEquals(80, value(player(), "life"));
        assertTrue(waitFor(() -> num("lastLives") == 2, 3000));
    }

    @Test
    public void e_scoreAboveTheHiScoreBecomesIt() throws Exception {
        set(player(), "score", 500);
        // 500 is above the hi score of this fresh run, so both hiScore and lastScore take it.
        assertTrue(waitFor(() -> num("hiScore") == 500 && num("lastScore") == 500, 3000));
    }

    @Test
    public void f_clearingTheLastRegionOpensTheNextLevel() throws Exception {
        // The region-1 enemy is the last of level 1: story screen 1 comes before level 2, and
        // lives and score carry over.
        knockOut(hero(1));
        waitSplash();
        assertEquals(1, value(game("splash"), "id"));
        skipSplashes();
        assertEquals(2, get(game, "levelNumber"));
        assertEquals(2, value(player(), "lives"));
        assertEquals(500, value(player(), "score"));
    }

    @Test
    public void g_theExitAtTheBackEndsLevelTwo() throws Exception {
        // Holding up at x 158 on the back line reaches the exit; either the request for level 3 or
        // its story screen counts.
        assertTrue(upAt(158, () -> num("levelRequested") == 3 || game("splash") != null));
        waitSplash();
        assertEquals(3, value(game("splash"), "id"));
        skipSplashes();
        assertEquals(3, get(game, "levelNumber"));
    }

    @Test
    public void h_aGroupHasAtMostTwoAliveTheRestComeAsTheyFall() throws Exception {
        assertTrue(waitFor(() -> enemies() == 2, 3000));
        Object region = ((Object[]) get(level(), "region"))[0];
        assertEquals(2, value(region, "enemiesSpawned"));
        // Half a second with two enemies alive must not bring in a third.
        Thread.sleep(500);
        assertEquals(2, enemies());
        knockOut(hero(2));
        // Knocking one out lets the third in, so two are alive again.
        assertTrue(waitFor(() -> value(region, "enemiesSpawned") == 3, 5000));
        assertEquals(2, enemies());
    }

    @Test
    public void i_aDroppedWeaponIsPickedUpAndUsed() throws Exception {
        // Here hero(1) carries a weapon of type 3; knocking it out drops it as the one loose
        // weapon, in state 2.
        Object armed = hero(1);
        assertEquals(3, value(get(armed, "weapon"), "weaponType"));
        knockOut(armed);
        assertTrue(waitFor(() -> (Integer) get(game, "weaponsCount") == 1
                && value(((Object[]) get(game, "weapons"))[0], "state") == 2, 5000));
        Object weapon = ((Object[]) get(game, "weapons"))[0];
        assertTrue(waitFor(() -> value(player(), "state") == 1, 5000));
        // With the loop held, the player is put on the weapon's position, so that FIRE picks it
        // up.
        held(() -> {
            set(player(), "fp_heroX", get(weapon, "fp_X"));
            set(player(), "fp_heroY", get(weapon, "fp_Y"));
            return true;
        });
        key(FIRE);
        assertTrue(waitFor(() -> get(player(), "weapon") == weapon, 3000));
        // fire throws it (state 31); the other enemy's blows miss meanwhile, or the knife drops
        boolean[] throwing = {false};
        // throwing is an array so the lambda can set it; it records a state 31 seen at any poll.
        boolean thrown = false;
        // Up to five tries, each starting from state 1 with immortalityTime refreshed to 3000; the
        // tries stop once the player holds no weapon.
        for (int i = 0; i < 5 && !thrown; i++) {
            assertTrue(waitFor(() -> value(player(), "state") == 1, 5000));
            set(player(), "immortalityTime", (short) 3000);
            key(FIRE);
            thrown = waitFor(() -> {
                throwing[0] |= value(player(), "state") == 31;
                return get(player(), "weapon") == null;
            }, 1500);
        }
        // Passes only if the weapon was let go and state 31 was seen, so a plain drop fails.
        assertTrue(thrown && throwing[0]);
    }

    /** The colour of one screen pixel after a render of the held game. */
    static int pixelAt(int x, int y) throws Exception {
        // An off-screen image of 176 by 208 that render draws the whole state into.
        Object image = call(cls("javax.microedition.lcdui.Image"), "createImage", 176, 208);
        call(state(), "render", call(image, "getGraphics"));
        int[] rgb = new int[1];
        call(image, "getRGB", rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    @Test
    public void h2_charactersArePaintedBackToFront() throws Exception {
        assertTrue(waitFor(() -> enemies() == 2, 3000));
        held(() -> {
            // 135 << 8 = 34560; the 1 and 2 added below are fractions of a pixel, so the three
            // fighters differ only in their depth order.
            int y = 135 << 8;
            // The player, at x 88, is one unit further down than enemy 2 at the same x; enemy 1,
            // at x 30, is kept out of the way.
            int[][] places = {{88, y + 1}, {30, y + 2}, {88, y}};
            for (int i = 0; i < 3; i++) {
                set(hero(i), "fp_heroX", places[i][0] << 8);
                set(hero(i), "fp_heroY", places[i][1]);
                set(hero(i), "immortalityTime", (short) 0);
                set(hero(i), "visible", true);
            }
            // the player (y + 1) stands in front of the enemy at y, so its blue is on top
            int rgb = pixelAt(88 - (Integer) get(game, "cameraX"), 115 - (Integer) get(game, "cameraY"));
            // The camera offset turns the level point into a screen pixel, and the failure message
            // shows the colour in hex.
            assertTrue(Integer.toHexString(rgb), (rgb & 0xff) > (rgb >> 16 & 0xff));
            return true;
        });
    }

    static DataInputStream stream(ByteArrayOutputStream bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void j_positionsPastTheMapOrAPlatformEndAreKeptInside() throws Exception {
        Object level = level();
        int width = value(get(level, "tiledLayer"), "layerWidth");
        held(() -> {
            // A point 5 px before the map's right end comes back moved to width - 17.
            assertEquals(width - 17, value(call(level, "checkPoint", width - 5, 140, value(player(), "currentSector")), "x"));
            // sector 0 made a platform from x 40 to x 120 for the while
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(2);
            out.writeShort(40);
            out.writeShort(100);
            out.writeByte(-1);
            out.writeShort(120);
            out.writeShort(100);
            // Sector 0's type and top edge are swapped for the edge built above and put back in
            // finally, so later tests see the level unchanged even when an assert fails.
            byte[] types = (byte[]) get(level, "sectorType");
            Object[] tops = (Object[]) get(level, "sectorEdgeTop");
            byte type = types[0];
            Object top = tops[0];
            types[0] = 1;
            tops[0] = cls("engine.world.SectorEdge").getConstructor(DataInputStream.class).newInstance(stream(bytes));
            try {
                // Inside the platform, at x 80, no point is returned; at x 125, past its end at
                // 120, the point is pulled back to 118.
                assertNull(call(level, "checkPoint", 80, 100, 0));
                assertEquals(118, value(call(level, "checkPoint", 125, 100, 0), "x"));
            } finally {
                types[0] = type;
                tops[0] = top;
            }
            return true;
        });
    }

    @Test
    public void j2_loadersReadLargePalettesAndEveryPart() throws Exception {
        // 130 colours, one 1x1 tile of colour 129
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // 130 and 129 do not fit a signed byte, so these asserts hold only if the count and the
        // colour index are read as 0 to 255.
        out.writeByte(130);
        for (int i = 0; i < 130; i++) {
            out.writeShort(i);
        }
        out.writeShort(1);
        out.writeByte(1);
        out.writeByte(1);
        out.writeByte(129);
        Object image = cls("engine.TilesImage").getConstructor(DataInputStream.class).newInstance(stream(bytes));
        assertEquals(129, ((short[][]) get(image, "layerTiles"))[0][0]);
        Object map = cls("engine.TileMap").getConstructor(DataInputStream.class).newInstance(stream(bytes));
        assertEquals(129, ((short[][]) get(map, "tiles"))[0][0]);
        // two animation parts read from one file
        File file = File.createTempFile("parts", null);
        file.deleteOnExit();
        DataOutputStream parts = new DataOutputStream(new FileOutputStream(file));
        // Two parts, a and b; finding b shows that the loader read past the first one.
        parts.writeByte(2);
        for (String name : new String[] {"a", "b"}) {
            parts.writeUTF(name);
            parts.writeShort(1);
            parts.writeUTF("a");
            parts.writeByte(0);
            parts.writeBoolean(false);
            parts.writeByte(0);
        }
        parts.close();
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        new DataOutputStream(frames).writeInt(0);
        // Takes the first public constructor and gives it a frames stream holding a single int 0,
        // the parts file and null.
        Object animation = cls("engine.Animation").getConstructors()[0]
                .newInstance(stream(frames), new DataInputStream(new FileInputStream(file)), null);
        assertNotNull(call(animation, "findPart", "b"));
        // an unknown animation name keeps the sprite's current one
        held(() -> {
            Object sprite = get(player(), "heroSprite");
            Object current = get(sprite, "currentSpriteAnimation");
            sprite.getClass().getMethod("setAnimation", String.class, int.class).invoke(sprite, "no such move", 0);
            assertSame(current, get(sprite, "currentSpriteAnimation"));
            return true;
        });
    }

    @Test
    public void j3_theLayerImageFollowsAJumpBack() throws Exception {
        // A layer built from an all-zero tile array; moving it right to 500 and then back to 200
        // is the jump back.
        Object layer = cls("engine.world.TiledLayer").getConstructor(short[].class, byte[].class, int.class, int.class,
                int.class, int.class, boolean.class, int.class, int.class)
                .newInstance(new short[100 * 21], null, 100, 21, 8, 8, true, 176, 168);
        call(layer, "setTileImage", call(cls("javax.microedition.lcdui.Image"), "createImage", 8, 8));
        call(layer, "setLayerPosition", 500, 0);
        call(layer, "setLayerPosition", 200, 0);
        int x = value(layer, "cameraLayerImageX");
        // After the jump back, the image offset must stay between 0 and 183.
        assertTrue("offset " + x, x >= 0 && x < 184);
    }

    @Test
    public void k_aGameSavedDuringAGrabGoesOnWithThePlayerFree() throws Exception {
        held(() -> {
            Object enemy = hero(1);
            // With the loop held, the player and the enemy are put into the grab pair, states 12
            // and 13, with khero linking them.
            call(player(), "changeState", (byte) 12, 0);
            call(enemy, "changeState", (byte) 13, 0);
            set(player(), "khero", enemy);
            return true;
        });
        // Saving and continuing through the menu must keep the grab, and FIRE must then free the
        // player.
        key(RIGHT_SOFT);
        waitMenu(1);
        key(LEFT_SOFT);
        waitGame();
        assertEquals(3, get(game, "levelNumber"));
        assertEquals(12, value(player(), "state"));
        assertSame(hero(1), get(player(), "khero"));
        key(FIRE);
        assertTrue(waitFor(() -> value(player(), "state") != 12, 3000));
    }

    @Test
    public void l_noLivesLeftIsGameOver() throws Exception {
        set(player(), "lives", (byte) 0);
        // With no lives left, this knock-out ends the game at state 4; FIRE returns to the main
        // menu with no save left.
        knockOut(player());
        waitMenu(4);
        key(FIRE);
        waitMenu(1);
        assertFalse((Boolean) get(game, "savedGameExist"));
    }
}
