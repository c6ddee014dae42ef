package app;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game the way the emulator does (its own MIDlet class loader, memory RMS, headless)
 * and reaches into that loader's copy of the game classes by reflection.
 */
public class Harness {
    public static Object midlet, canvas;

    public static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"app.MyMidlet"});
        midlet = MIDletBridge.getCurrentMIDlet();
        canvas = get(midlet, "mainGameCanvas");
    }

    /** Starts the MIDlet again in the same emulator, with the same record stores. */
    public static void restart() throws Exception {
        Object emulator = MIDletBridge.getMicroEmulator();
        call(emulator, "initMIDlet", true);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet
                && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("app.MyMidlet"), 10000);
        midlet = MIDletBridge.getCurrentMIDlet();
        canvas = get(midlet, "mainGameCanvas");
    }

    public static Class<?> cls(String name) throws Exception {
        return Class.forName(name, true, midlet.getClass().getClassLoader());
    }

    /** The one app state: every screen of the game. */
    public static Object state() throws Exception {
        return get(canvas, "currentAppState");
    }

    private static Field field(Object target, String name) throws Exception {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A field of an object, or a static one when target is a Class. */
    public static Object get(Object target, String name) throws Exception {
        return field(target, name).get(target instanceof Class ? null : target);
    }

    public static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    /** Game state field, static or not. */
    public static Object game(String name) throws Exception {
        return get(state(), name);
    }

    /** A number field of the game state, as an int. */
    public static int num(String name) throws Exception {
        return ((Number) game(name)).intValue();
    }

    public static Object call(Object target, String name, Object... args) throws Exception {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target instanceof Class ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Presses and releases a key through the emulator's display, as a player's key does. */
    public static void key(int code) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        Thread.sleep(120);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        Thread.sleep(120);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits for a condition while the frame loop runs; false when it never held. */
    public static boolean waitFor(Condition c, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (c.holds()) {
                return true;
            }
            Thread.sleep(50);
        }
        return c.holds();
    }

    public static long frames() throws Exception {
        return (Long) get(canvas, "framesCount");
    }

    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    public static int menuState() throws Exception {
        return (Integer) game("menuState");
    }

    /** No fade pending, so the next key is taken. */
    public static boolean settled() throws Exception {
        return !(Boolean) game("fadingEnabled") && !(Boolean) game("levelLoading");
    }

    public static boolean inGame() throws Exception {
        return game("level") != null && game("splash") == null && settled() && !(Boolean) game("init");
    }

    public static boolean onMenu(int state) throws Exception {
        return game("level") == null && game("splash") == null && menuState() == state && settled()
                && !(Boolean) game("menuRequested") && num("menuIdRequested") == -1;
    }

    public static boolean onSplash() throws Exception {
        return game("splash") != null && settled();
    }

    public static void waitMenu(int state) throws Exception {
        if (!waitFor(() -> onMenu(state), 20000)) {
            throw new AssertionError("menu " + state + " not reached, menu is " + menuState());
        }
    }

    public static void waitGame() throws Exception {
        if (!waitFor(Harness::inGame, 20000)) {
            throw new AssertionError("no level running");
        }
    }

    public static void waitSplash() throws Exception {
        if (!waitFor(Harness::onSplash, 20000)) {
            throw new AssertionError("no story screen");
        }
    }

    /** First start: language english, music as asked, to the main menu. */
    public static void toMainMenu(boolean music) throws Exception {
        waitMenu(15);
        key(LEFT_SOFT);
        waitMenu(8);
        key(music ? LEFT_SOFT : RIGHT_SOFT);
        waitMenu(1);
    }

    /** From the main menu (no save): new game, a difficulty row, a level row, its story screens. */
    public static void playLevel(int difficultyRow, int levelRow) throws Exception {
        set(state(), "selectedMenu", 1);
        key(LEFT_SOFT);
        waitMenu(12);
        for (int i = 0; i < difficultyRow; i++) {
            key(DOWN);
        }
        key(LEFT_SOFT);
        waitMenu(2);
        for (int i = 0; i < levelRow; i++) {
            key(DOWN);
        }
        key(LEFT_SOFT);
        skipSplashes();
    }

    /** Leaves story screens until a level runs. */
    public static void skipSplashes() throws Exception {
        waitSplash();
        while (!inGame()) {
            if (onSplash()) {
                key(LEFT_SOFT);
            }
            Thread.sleep(100);
        }
        waitGame();
    }

    public static Object player() throws Exception {
        return hero(0);
    }

    /** A number field of any object (static when target is a Class), as an int. */
    public static int value(Object target, String field) throws Exception {
        return ((Number) get(target, field)).intValue();
    }

    /** Knocks out every enemy as it comes, until the level is left. */
    public static void clearLevel() throws Exception {
        Object level = game("level");
        if (!waitFor(() -> {
            if (game("level") != level || game("splash") != null) {
                return true;
            }
            for (int i = 1; i <= enemies(); i++) {
                Object enemy = hero(i);
                if (enemy != null && value(enemy, "life") > 0) {
                    knockOut(enemy);
                }
            }
            return false;
        }, 30000)) {
            throw new AssertionError("level not left");
        }
    }

    /** Waits for the given level to run, through its story screens if it has any. */
    public static void next(int level) throws Exception {
        waitFor(() -> onSplash() || inGame() && (Integer) game("levelNumber") == level, 20000);
        if (onSplash()) {
            skipSplashes();
        }
        waitGame();
        if ((Integer) game("levelNumber") != level) {
            throw new AssertionError("level " + game("levelNumber") + " runs, not " + level);
        }
    }

    /** Walks to x on the back line and holds up there, as at an exit or a door, until the condition. */
    public static boolean upAt(int x, Condition until) throws Exception {
        held(() -> {
            set(player(), "fp_heroX", x << 8);
            return true;
        });
        press(UP);
        boolean reached = waitFor(until, 5000);
        release(UP);
        return reached;
    }

    public static Object hero(int slot) throws Exception {
        return ((Object[]) get(cls("app.GameAppState"), "heros"))[slot];
    }

    public static int enemies() throws Exception {
        return (Byte) get(cls("app.GameAppState"), "ileWrogow");
    }

    /** A lethal hit: no life left, knocked flying as a hit does; the game takes it from there. */
    public static void knockOut(Object fighter) throws Exception {
        set(fighter, "life", (short) 0);
        call(fighter, "changeState", (byte) 16, 1);
    }

    /** Runs f with the frame loop held, as when the canvas is hidden. */
    public static void held(Condition f) throws Exception {
        call(canvas, "hideNotify");
        Thread.sleep(150);
        try {
            f.holds();
        } finally {
            call(canvas, "showNotify");
        }
    }

    public static void press(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
    }

    public static void release(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
    }

    /** Reads the single record of a record store of the game, or null. */
    public static byte[] record(String store) throws Exception {
        Object rs = call(cls("javax.microedition.rms.RecordStore"), "openRecordStore", store, true);
        try {
            if ((Integer) call(rs, "getNumRecords") == 0) {
                return null;
            }
            Object e = call(rs, "enumerateRecords", null, null, false);
            return (byte[]) call(rs, "getRecord", call(e, "nextRecordId"));
        } finally {
            call(rs, "closeRecordStore");
        }
    }
}
