/*
 * Models one fighter, either the player or a computer enemy, as a byte-valued state machine driven
 * by update once per frame. update runs a fixed pipeline: weapon scan, key read or AI trigger,
 * scripted level checks, rebuilding the collision and attack boxes, one handler for the current
 * state, then clamping and animation. The handlers move the hero in 8-bit fixed point, test hits
 * against the other entries of GameAppState.heros and switch states only through changeState,
 * which also picks the sprite animation and seeds jump and flight physics, while checkSector keeps
 * the hero on the level's sector edges. The static decision methods steer every computer hero
 * together from shared fields, turning each enemy's akcja and stanAkcji into step values that its
 * next update consumes. Serialize and DeSerialize write and read the runtime fields in one
 * matching order.
 */
package engine.world;

import app.GameAppState;

import engine.AnimatedSprite;
import engine.SpriteAnimationSet;
import engine.TilesImage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds per-hero state in instance fields and the shared AI working state (gracz, komp, ten2, the
 * waypoint arrays, the raz trigger) in static fields, so every instance sees the same AI scratch
 * data and decision must not run for two heroes at once.
 */
public class Hero
{
    // positions in fixed point, 8 fractional bits
    public int fp_heroX;
    /**
     * y grows downward: fp_heroY is the feet line, and subtracting heroFrameHeightFP from it gives
     * the top of the body, as update_collisionBox and collision do.
     */
    public int fp_heroY;

    /**
     * Respawn point and sector used by onPlayerKilled; update_respawnPoint refreshes them while
     * the hero stands, walks, runs, rotates or climbs, with fixed overrides on some levels.
     */
    public int fp_lastX;
    public int fp_lastY;

    /**
     * Index into level.sectorType, sectorEdgeTop and sectorEdgeBottom; checkSector changes it when
     * the hero crosses an edge, and every movement handler relies on it naming a valid sector.
     */
    public int currentSector;
    public int lastSector;
    public int currentRegionX, currentRegionY;
    /**
     * Toggled by blinking code (update_dead, the enemyType 67 fade cycle, fade-out and shadow
     * attack); paint draws nothing while it is false, but hit tests still use the hero.
     */
    public boolean visible = true;
    public boolean fading = false;
    /**
     * Timing of the enemyType 67 fade cycle in milliseconds: visible for VISIBLE_TIME, then
     * blinking with visible spans starting at HALF_VISIBLE_TIME - INVISIBLE_TIME and shrinking by
     * INVISIBLE_TIME, separated by INVISIBLE_TIME gaps.
     */
    public int VISIBLE_TIME = 5000;
    public int INVISIBLE_TIME = 100;
    public int HALF_VISIBLE_TIME = 600;
    /**
     * Length of the current visible span while blinking; with the defaults it steps through 500,
     * 400, 300 and 200 ms.
     */
    public int FADING_VISIBLE_TIME;
    /**
     * Elapsed time in the current fade phase; update_computer subtracts each phase length from it
     * so the overshoot carries into the next phase.
     */
    public int fTime = 0;
    /**
     * State values stored in state. NOTHING freezes the player during grabs, throws and the shadow
     * attack: update has no case for it and paint does not draw a hero in it.
     */
    public static final byte NOTHING = 0;
    public static final byte STAND = 1;
    public static final byte MOVE = 2;
    public static final byte JUMP = 3;
    public static final byte FALL = 4;
    public static final byte CLIMB = 5;
    public static final byte HIT = 6;
    public static final byte STAND_UP = 7;
    public static final byte DEAD = 8;
    /**
     * Kept far above the other values; changeState calls nextAttak for every new state above 26,
     * which includes this one.
     */
    public static final byte IN_ELEVATOR = 100;
    public static final byte STAY_DOWN = 9;

    public static final byte RUN = 10;

    public static final byte PICK_UP = 11;
    public static final byte KOLANKO = 12;
    public static final byte KOLANKO_GRAB = 13;
    public static final byte ENEMY_FLY = 14;
    public static final byte ENEMY_THROW = 15;
    public static final byte POWER_FLY = 16;
    public static final byte LEZE = 17;
    public static final byte BOSS_GRAB = 18;
    public static final byte BOSS_HIT = 19;
    public static final byte DISAPPEART = 20;
    public static final byte FADE_IN = 21;
    public static final byte FADE_OUT = 22;
    public static final byte RUN_AWAY = 23;
    public static final byte BOSS_JUMP = 24;
    public static final byte STUNT = 25;
    /**
     * ROTATE (26) is the boundary used by changeState: entering any state with a larger value
     * advances the computer's attack counter through nextAttak.
     */
    public static final byte ROTATE = 26;
    public static final byte BOSS_ROTATE_JUMP = 27;
    public static final byte KNEE_KICK = 28;
    public static final byte KICK_FRONT = 29;
    public static final byte CHARGE = 30;
    public static final byte THROW_ITEM = 31;
    public static final byte KOLANKO_HIT = 32;
    public static final byte PIPE_HIT = 33;
    public static final byte CHAIN_HIT = 34;
    public static final byte ELBOW_PUNCH = 35;
    public static final byte WYKOP = 36;
    public static final byte AIR_STRIKE = 37;
    public static final byte ROUND_KICK = 38;
    public static final byte ROUND_PUNCH = 39;
    public static final byte BOSS_KICK = 40;
    public static final byte LOW_KICK = 41;
    public static final byte SHADOW_ATTACK = 42;
    public static final byte JUMP_KICK = 43;
    public static final byte UPPERCUT = 44;
    public static final byte PUNCH = 45;
    public static final byte PUNCH_2 = 46;
    public static final byte KICK = 47;

    public static final byte SPINNING_CYCLONE = 48;
    public static final byte HYPPER_UPPERCUT = 49;

    /**
     * Set when a computer hero has used its chance to react to an airborne player; changeState
     * clears it on every real state change, so the roll can happen again afterwards.
     */
    public boolean nieKucam = false;
    public byte state;

    public short enemyType;
    public static final byte RIGHT_ORIENTATION = 0;
    public static final byte LEFT_ORIENTATION = 1;
    /**
     * Also used as an index: attack[orientation] is the key pointing where the hero faces, and
     * heroAttack[orientation] or heroWaiting[orientation] is the point on the player's side where
     * a hero facing that way stands.
     */
    public byte orientation;
    private static final int CLIMB_FRAME_CHANGE_DELTA_Y = 15;
    public SpriteAnimationSet heroAnimation;
    public AnimatedSprite heroSprite;
    public Level level;
    static final int BASE_WIDTH = 176;
    /**
     * Speed in fixed point per 1024 units of step value; a step of 40 moves 40 * 16896 >> 10 =
     * 660, about 2.6 pixels. Computers use the enemy speed, equal by default.
     */
    private int moveSpeedPerMS = 66 << 8;
    private int moveSpeedEnemyPerMS = 66 << 8;

    private int animationTime;
    /**
     * Sector to enter when the current fall lands, or -1 to land in the current sector;
     * update_fall consumes it and resets it to -1.
     */
    public int nextSectorFall;
    public static final int X_WIDTH = 24 * 160;
    public static final int X_WIDTH_NONFP = 15;
    public static final int Y_HEIGHT_NONFP = 35;
    /**
     * Counter whose low bit, after pre-increment, alternates PUNCH_2 and PUNCH for heroes without
     * canOnePunch.
     */
    byte punchOrientation = 0;
    /**
     * Buffered attack requests: set while a key is pressed during the neutral states, the hold or
     * a punch, consumed only on a frame where timeAfterPunch has just wrapped to 0.
     */
    boolean continuePunch = false;
    boolean continueKick = false;
    byte doNotHitMe = 0;
    /**
     * Accumulates frame time and wraps to 0 once it reaches TIME_ATTACK_GAP; update_startAction
     * and update_kolankoAttack act only when it is 0.
     */
    int timeAfterPunch = 0;
    /**
     * Time since numerOfHits last restarted; update_attackBox clears numerOfHits each time this
     * passes TIME_HIT_RESET, and update_punch2 restarts it on the first hit of a combo.
     */
    long timeAfterHit = 0;
    // ACTION MOVE
    int jumpBeginHeight;
    /**
     * jumpBeginHeight is the fixed-point ground line a jump, fall or flight lands on;
     * jumpDirection is -1, 0 or 1 and multiplies the horizontal speed; jumpVelocity is vertical
     * speed in fixed point per 1024 ms, negative upward.
     */
    int jumpDirection;
    int jumpVelocity;

    /**
     * Initial vertical velocities in fixed point per 1024 ms; the handlers mostly use the same
     * numbers as literals, for example -52800 in update_kolankoAttack and -51040 for the short
     * jump in changeState.
     */
    static final int jumpVelocityThrowEnemy = -52800;

    static final int jumpVelocityBegin = -57024;
    static final int jumpVelocityBegin2 = -70400;
    static final int jumpVelocityBeginShort = -51040;
    /**
     * Gravity added per 1024 ms, the literal 140800 in every ballistic handler. A standard jump
     * starting at -57024 peaks after 57024 / 140800 * 1024, about 415 ms.
     */
    static final int jumpVelocityDelta = 140800;
    static final int powerhitVelocityBegin = -45056;
    static final int hypperKneeBegin = -35200;
    static final int spinVelocityMin = -8448;
    /**
     * (33 << 8) >> 1 = 4224; with spinVelocityMin (-8448) this is the velocity window in which
     * update_jumpLand turns an attack into SPINNING_CYCLONE, written there as -33 * 256 and 16.5f
     * * 256.
     */
    static final int spinVelocityMax = (33 << 8) >> 1;
    /**
     * Horizontal speeds per 1024 ms; the jump handlers multiply by jumpDirection and deltaTime
     * before shifting, so 12672 at 40 ms moves 40 * 12672 >> 10 = 495, about 1.9 pixels.
     */
    static final int moveSpeedJumpPerMS = 12672;
    static final int moveSpeedJump2PerMS = 25344;
    static final int moveSpeedJumpShortPerMS = 17600;
    static final int moveSpeedFallPerMS = 4224;
    static final int moveSpeedFastFlyPerMS = 34496;
    public static final int moveSpeedPowerHitSteamMachinePerMS = (88 << 8);
    static final int moveSpeedPowerHitPerMS = 44 << 8;

    /**
     * Horizontal speed of update_fall, set by changeState(FALL): 4224 for a fall that starts on
     * the ground, moveSpeedJumpHero for one that starts in the air.
     */
    int fallSpeedX;
    /**
     * Per-type jump settings; the constructor gives enemy types 32 and 66 the stronger jump
     * velocity and type 32 the faster jump speed.
     */
    int moveSpeedJumpHero = moveSpeedJumpPerMS;
    int jumpVelocityBeginHero = jumpVelocityBegin;
    public int id;
    /**
     * Horizontal speed of POWER_FLY and ENEMY_FLY; changeState resets it on entry, and strong hits
     * raise it to 34496 after calling changeState.
     */
    public int flySpeedX;
    boolean isComputer;

    /**
     * Signed movement inputs for this frame: for the player the difference of opposite key values,
     * for computers values set by decision_towardsPlayer and decision_finish from the frame time.
     */
    int stepRight;
    int stepDown;
    int jump;
    int diagonalJump;
    /**
     * Selects the lower launch velocity in changeState(JUMP) and the slower sideways speed in
     * update_jumpMove; update_jumpLand clears it on landing.
     */
    public boolean shortJump = false;
    /**
     * attack[0] holds the right-attack key value and attack[1] the left one; the slot matching
     * orientation means punch, the other means kick.
     */
    int[] attack = new int[2];
    /**
     * Life points; attack handlers subtract damage directly and the landing and hit handlers test
     * for 0 or below.
     */
    public short life;
    public byte lives;
    /**
     * AI movement mode (a STAN_ value); decision_finish turns it into steps or, for STAN_ATTACK,
     * into timed attacks.
     */
    public byte stanAkcji;
    /**
     * AI action code; decision picks the handler for the next pass from it, and handlers set it to
     * move the hero to another handler.
     */
    public byte akcja;
    public byte backUpakcja;
    public byte backUpstate;
    /**
     * Milliseconds a computer hero must spend in STAND or BOSS_GRAB while in STAN_ATTACK before
     * the next attack; rerolled as INICJATYWA_BASE plus 0 to 75 after each attack.
     */
    short inicjatywa;
    public short INICJATYWA_BASE = 300;
    public short INICJATYWA_START = 200;
    public int time = 0;
    /**
     * Delay machinery of timerState and the Hero-taking changeState overload: a queued newAkcja
     * and newStanAkcji are applied once timeToChange exceeds reflex.
     */
    public int reflex = 200;
    public int timeToChange = 0;
    public byte newAkcja;
    public byte newStanAkcji;
    public boolean changeAkcja = false;
    /**
     * Parallel tables: kindOfAttack[i] is an attack state drawn with weight probabilty[i] out of
     * 100; unused slots hold -1 with weight 0.
     */
    byte[] kindOfAttack = new byte[5];
    byte[] probabilty = new byte[5];
    /**
     * Index into damage chosen by getAttack; the computer's attack handlers subtract
     * damage[indexOfKtoryAttak] from their target.
     */
    public byte indexOfKtoryAttak;
    public boolean actionFinish;
    public boolean actionInProgress;
    /**
     * Target point in pixels that decision_finish steps the computer hero towards.
     */
    Point attackPoint;
    /**
     * Current pixel position, refreshed by decision_points each AI pass for the player and every
     * computer hero.
     */
    Point myPoint = new Point();
    public int petla = 0;
    /**
     * Per-type ability flags set in the constructor; the AI handlers and the hit code read them to
     * enable running, rotating, grabs, two-punch series, jumps and crouch reactions.
     */
    public boolean canRun = false;
    public boolean canRotate = false;
    public boolean canGrab = true;
    public boolean canUppercut = true;
    public boolean canJump = false;
    public boolean canOnePunch = false;
    public boolean can2Punch = true;
    public boolean canContra = false;

    public boolean canStayDown = true;
    /**
     * When true a kicked target needs two kicks, counted in numerGoodKneeHit, before it goes into
     * STUNT; when false one kick stuns.
     */
    public boolean can2KickToStunt = true;
    /**
     * Set when a spin starts; blocks the jump kick for the rest of that jump until
     * changeState(STAND_UP) clears it.
     */
    public boolean wasSpinningCyclone = false;
    public boolean typPoruszania;
    /**
     * Vertical distance in pixels that a hero going round the player keeps from the player's line;
     * decision_czekaj sets it and decision_finish updates it.
     */
    public byte yGoOnBack = 15;
    public Weapon weapon;
    /**
     * Set on the computer hero that has taken the attack role; the decision handlers check the
     * other enemy's flag before attacking and clear it on ten2 when they take over.
     */
    public boolean jaBije = false;
    public static int COLLISION_DELTA_X = 10 << 8;
    public static int COLLISION_DELTA_Y = 40 << 8;
    /**
     * Shared trigger: the player's key read sets it on every update and the next computer hero to
     * update while on the ground runs decision and clears it.
     */
    static boolean raz = false;
    /**
     * Combo counter of hits taken: the third punch in a row stuns. POWER_FLY and ENEMY_FLY clear
     * it, and so does the TIME_HIT_RESET timer.
     */
    public byte numerOfHits = 0;
    /**
     * Counts completed hits in grab sequences (KOLANKO_HIT, BOSS_HIT) and kicks taken by heroes
     * with can2KickToStunt.
     */
    public byte numerGoodKneeHit = 0;
    public long TIME_HIT_RESET = 3000;
    /**
     * |dx| + dy² in pixels between this computer hero and the player, computed by decision_points;
     * set to -1 for heros[1] and heros[2] just before.
     */
    public int distanceToPlayer;
    /**
     * Forward reach in pixels passed to checkHit. JUMP_KICK_RANGE is static, so every constructor
     * call overwrites the value shared by all heroes.
     */
    public byte PUNCH_RANGE;
    public byte KICK_RANGE;
    public static byte JUMP_KICK_RANGE;
    /**
     * Vertical tolerance in pixels for checkHit and collisionJump; it is multiplied by 4 above a
     * climbing target and by 3 for the landing-line test in collisionJump.
     */
    public static byte Y_RANGE = 5;

    /**
     * Last hero found by a hit test; kept between frames and written by id in Serialize.
     */
    private Hero rhero;
    /**
     * Hero held in the KOLANKO grab; update_kolankoHold and update_kolankohit place it in front of
     * the holder every frame.
     */
    private Hero khero;
    /**
     * Five x,y pixel offset pairs for drawing a carried weapon: pair 0 for the normal hold, pairs
     * 1 to 4 for CHAIN_HIT frames 0 to 3, pair 1 also for THROW_ITEM frame 0.
     */
    private byte[] handPos;

    /**
     * Flags set by attack keys during STAND_UP; when that animation ends, update_standup turns
     * them into KNEE_KICK or HYPPER_UPPERCUT.
     */
    private boolean czyUdalSieKneeKick;
    private boolean czyUdalSieHypierUpperCut;
    /**
     * Reach of the attack box in fixed point: facing right it spans KICK_DELTA / 2 to KICK_DELTA
     * ahead, 9 to 18 pixels by default.
     */
    public int KICK_DELTA = 18 << 8;
    /**
     * Direction a received hit pushes the hero: 1 to the right, -1 to the left, 0 after STAND.
     * STAND_UP and LEZE turn the hero the opposite way, so it faces the attacker.
     */
    public byte kierunekUderzenia;
    public boolean haveWeapon = false;
    public boolean weGonaJump = false;
    public boolean wasDisappeart = false;
    /**
     * Offsets in pixels from the player: x is the horizontal distance of the waiting or attack
     * point; x and y are also the sizes passed to checkObszar for the "in range" test.
     */
    public Point watingZone;
    public Point attackZone;
    /**
     * Pixel position saved before a fade-out teleport or a go-round move; update_shadowattack
     * returns there and decision_finish steers by it.
     */
    public Point lastHeroPoz;
    /**
     * nextAttack is the rolled attack kind and lastAttack the previous one; indexAttack 1 makes
     * getAttack roll again, and nextAttak raises it when the current kind is used up.
     */
    public byte nextAttack;
    public byte lastAttack;
    public byte indexAttack = 1;
    public boolean jumpKick = false;
    /**
     * Half-width (8 px) and full height (44 px) of the body box in fixed point; the box spans
     * heroX ± width and from the feet up by the height.
     */
    public int heroFrameWidthFP = 8 << 8;
    public int heroFrameHeightFP = 44 << 8;
    /**
     * Punches left in the current punch series; its low bit also picks PUNCH or PUNCH_2 in
     * getAttack.
     */
    private byte ilePunchow;
    public int score = 0;
    /**
     * Body box in pixels from update_collisionBox; colY1 is the feet line and colY2 the top, so
     * colY2 < colY1 except in STAY_DOWN.
     */
    public int colX1;
    public int colX2;
    public int colY1;
    public int colY2;
    /**
     * Attack box in pixels from update_attackBox; atakY1 is the lower edge and atakY2 the upper
     * one.
     */
    public int atakX1;
    public int atakX2;
    public int atakY1;
    public int atakY2;
    /**
     * Damage per attack slot, indexed by indexOfKtoryAttak in most handlers and by fixed indices 1
     * and 2 in update_bosshit and update_wykop.
     */
    public byte damage[];
    public byte typeAttackCount;
    /**
     * Milliseconds of invulnerability: checkHit and collisionJump skip the hero while it is
     * non-zero, and paint blinks it.
     */
    public short immortalityTime;
    public int TIME_ATTACK_GAP = 200;
    /**
     * Resource path of a computer hero's tiles image; the constructor does not load these tiles,
     * unlike the player's.
     */
    public String heroImage;
    /**
     * Marks that the current fall will end in water on level 5; update_fall sets and clears it.
     */
    public boolean jumpIntoWater;
    public static byte whoLastDecide = 0;

    /**
     * Builds the player when ktoryWrog is 0, otherwise a computer hero configured by the enemy
     * type value. heroX and heroY are pixels. Exceptions from resource loading are caught and
     * dropped, which can leave heroSprite null; initialize runs in every case.
     */
    public Hero(int heroX, int heroY, int sectorNumber, Level level, int ktoryWrog, int id)
    {
        score = 0;
        immortalityTime = 0;
        // << 8 converts pixels to the fixed-point format: 100 px becomes 25600.
        fp_heroX = heroX << 8;
        fp_heroY = heroY << 8;
        currentSector = sectorNumber;
        currentRegionX = 0;
        currentRegionY = 0;
        this.id = id;
        visible = true;
        damage = new byte[5];
        jumpIntoWater = false;

        this.level = level;

        try
        {
            if (ktoryWrog == 0)
            {
                heroAnimation = new SpriteAnimationSet(
                        new DataInputStream(this.getClass().getResourceAsStream("/billy.anim.frames")),
                        new DataInputStream(this.getClass().getResourceAsStream("/billy.sas.dsc")),
                        null);
                // b only serves to reach a Class for getResourceAsStream. The player's tiles are
                // loaded here and owned by this hero, which clear relies on when it releases them.
                byte[] b = new byte[1];
                heroAnimation.tilesImage = new TilesImage(new DataInputStream(b.getClass().getResourceAsStream("/billy.tiles")));
                heroSprite = new AnimatedSprite(heroAnimation, -1, 1 << 16);
                isComputer = false;
                // Player life and lives; onPlayerKilled later refills life to 80.
                life = 89;
                lives = 3;
                stanAkcji = STAN_NOTHING;
                PUNCH_RANGE = 28;
                KICK_RANGE = 33;
                JUMP_KICK_RANGE = 35;

                // Pixel offsets of the weapon hand, read in pairs by paint.
                byte[] hand =
                {
                    3, -27, -8, -41, -8, -51, 24, -36, 33, -17
                };
                handPos = hand;
            } else
            {
                // Defaults for every computer hero; the cases below override ranges, abilities and
                // timings per type.
                String animation = null;
                life = 8;

                PUNCH_RANGE = 30;
                KICK_RANGE = 40;
                JUMP_KICK_RANGE = 35;
                inicjatywa = 200;

                // Each case sets an attack table whose weights add up to 100, the waiting and
                // attack zones and the ability flags; the case value is stored in enemyType and
                // equals one of the ENEMY_TYPE constants.
                switch (ktoryWrog)
                {
                    case 1:
                        enemyType = 1;
                        animation = "/bob";
                        byte[] hand =
                        {
                            0, -19, -11, -35, -11, -45, 13, -17, 22, -17
                        };
                        handPos = hand;
                        canRun = true;
                        canRotate = true;
                        can2KickToStunt = false;
                        // On level 4 this type leaves the jump kick out of its table.
                        if (GameAppState.levelNumber != 4)
                        {
                            kindOfAttack[0] = PUNCH;
                            kindOfAttack[1] = UPPERCUT;
                            kindOfAttack[2] = JUMP_KICK;
                            kindOfAttack[3] = -1;
                            kindOfAttack[4] = -1;
                            probabilty[0] = 60;
                            probabilty[1] = 30;
                            probabilty[2] = 10;
                            probabilty[3] = 0;
                            probabilty[4] = 0;
                            typeAttackCount = 3;
                        } else
                        {
                            kindOfAttack[0] = PUNCH;
                            kindOfAttack[1] = UPPERCUT;
                            kindOfAttack[2] = -1;
                            kindOfAttack[3] = -1;
                            kindOfAttack[4] = -1;
                            probabilty[0] = 55;
                            probabilty[1] = 45;
                            probabilty[2] = 0;
                            probabilty[3] = 0;
                            probabilty[4] = 0;
                            typeAttackCount = 2;
                        }
                        // Waits 46 px from the player and attacks from 21 px.
                        watingZone = new Point(46, 10);
                        attackZone = new Point(21, 4);
                        typeAttackCount = 3;
                        break;
                    case 2:
                        enemyType = 2;
                        animation = "/zielony";
                        byte[] hand2 =
                        {
                            4, -20, -11, -45, -11, -55, 13, -17, 22, -17
                        };
                        handPos = hand2;
                        kindOfAttack[0] = PUNCH;
                        kindOfAttack[1] = JUMP_KICK;
                        kindOfAttack[2] = -1;
                        kindOfAttack[3] = -1;
                        kindOfAttack[4] = -1;
                        probabilty[0] = 80;
                        probabilty[1] = 20;
                        probabilty[2] = 0;
                        probabilty[3] = 0;
                        probabilty[4] = 0;
                        watingZone = new Point(46, 10);
                        attackZone = new Point(20, 4);
                        typeAttackCount = 2;
                        can2KickToStunt = false;
                        break;
                    case 4:
                        enemyType = 4;
                        animation = "/babka";
                        byte[] hand1 =
                        {
                            -1, -20, -11, -35, -11, -45, 22, -33, 31, -17
                        };
                        handPos = hand1;
                        kindOfAttack[0] = PUNCH;
                        kindOfAttack[1] = UPPERCUT;
                        kindOfAttack[2] = KICK_FRONT;
                        kindOfAttack[3] = -1;
                        kindOfAttack[4] = -1;
                        probabilty[0] = 50;
                        probabilty[1] = 20;
                        probabilty[2] = 30;
                        probabilty[3] = 0;
                        probabilty[4] = 0;
                        watingZone = new Point(50, 10);
                        attackZone = new Point(20, 4);
                        typeAttackCount = 3;
                        can2KickToStunt = false;
                        break;
                    case 8:
                        enemyType = 8;
                        // This case sets PUNCH_RANGE to 40 and later to 35; the later assignment
                        // is the one that holds.
                        PUNCH_RANGE = 40;
                        animation = "/iron";
                        kindOfAttack[0] = PUNCH;
                        kindOfAttack[1] = BOSS_GRAB;
                        kindOfAttack[2] = -1;
                        kindOfAttack[3] = -1;
                        kindOfAttack[4] = -1;
                        probabilty[0] = 90;
                        probabilty[1] = 10;
                        probabilty[2] = 0;
                        probabilty[3] = 0;
                        probabilty[4] = 0;
                        canGrab = false;
                        can2Punch = false;
                        canUppercut = false;
                        canOnePunch = true;
                        PUNCH_RANGE = 35;
                        watingZone = new Point(40, 10);
                        attackZone = new Point(35, 4);
                        typeAttackCount = 2;
                        // Slower attack rhythm of 350 to 425 ms between attacks, but the first
                        // attack after a lone approach comes after only 100 ms.
                        INICJATYWA_BASE = 350;
                        INICJATYWA_START = 100;
                        // Widens the body box to 18 px.
                        heroFrameWidthFP = 9 << 8;
                        break;
                    case 16:
                        enemyType = 16;
                        animation = "/frank";
                        // On level 4 this type drops the jump kick and spreads its weight over the
                        // other three attacks.
                        if (GameAppState.levelNumber != 4)
                        {
                            kindOfAttack[0] = PUNCH;
                            kindOfAttack[1] = ROUND_KICK;
                            kindOfAttack[2] = KICK_FRONT;
                            kindOfAttack[3] = JUMP_KICK;
                            kindOfAttack[4] = -1;
                            probabilty[0] = 15;
                            probabilty[1] = 40;
                            probabilty[2] = 30;
                            probabilty[3] = 15;
                            probabilty[4] = 0;
                            typeAttackCount = 4;
                        } else
                        {
                            kindOfAttack[0] = PUNCH;
                            kindOfAttack[1] = ROUND_KICK;
                            kindOfAttack[2] = KICK_FRONT;
                            kindOfAttack[3] = -1;
                            kindOfAttack[4] = -1;
                            probabilty[0] = 35;
                            probabilty[1] = 30;
                            probabilty[2] = 35;
                            probabilty[3] = 0;
                            probabilty[4] = 0;
                            typeAttackCount = 3;
                        }
                        watingZone = new Point(40, 10);
                        attackZone = new Point(28, 4);
                        PUNCH_RANGE = 29;
                        KICK_RANGE = 29;
                        canUppercut = false;
                        break;
                    case 32:
                        enemyType = 32;
                        // Uses the stronger jump settings and has neither grab, punch series nor
                        // crouch reactions; its attacks include the charge and the air strike.
                        animation = "/ninja";
                        kindOfAttack[0] = PUNCH;
                        kindOfAttack[1] = KICK_FRONT;
                        kindOfAttack[2] = THROW_ITEM;
                        kindOfAttack[3] = AIR_STRIKE;
                        kindOfAttack[4] = CHARGE;
                        probabilty[0] = 40;
                        probabilty[1] = 40;
                        probabilty[2] = 10;
                        probabilty[3] = 10;
                        probabilty[4] = 0;
                        canGrab = false;
                        watingZone = new Point(55, 10);
                        PUNCH_RANGE = 35;
                        attackZone = new Point(30, 4);
                        canUppercut = false;
                        canJump = true;
                        canOnePunch = false;
                        can2Punch = false;
                        canStayDown = false;
                        // Faster sideways jump speed (25344) and higher launch (-70400) than the
                        // other types.
                        moveSpeedJumpHero = moveSpeedJump2PerMS;
                        jumpVelocityBeginHero = jumpVelocityBegin2;
                        INICJATYWA_BASE = 200;
                        INICJATYWA_START = 100;
                        typeAttackCount = 5;
                        heroFrameWidthFP = 9 << 8;
                        break;
                    case 64:
                        enemyType = 64;
                        animation = "/yeti";
                        kindOfAttack[0] = PUNCH;
                        kindOfAttack[1] = KICK_FRONT;
                        kindOfAttack[2] = UPPERCUT;
                        kindOfAttack[3] = -1;
                        kindOfAttack[4] = -1;
                        probabilty[0] = 10;
                        probabilty[1] = 45;
                        probabilty[2] = 45;
                        probabilty[3] = 0;
                        probabilty[4] = 0;
                        watingZone = new Point(50, 10);
                        attackZone = new Point(33, 4);
                        PUNCH_RANGE = 34;
                        KICK_RANGE = 40;
                        canGrab = false;
                        can2Punch = false;
                        canUppercut = false;
                        typeAttackCount = 3;
                        canStayDown = false;
                        // Attacks 400 to 475 ms apart, with 100 ms before the first.
                        INICJATYWA_BASE = 400;
                        INICJATYWA_START = 100;
                        heroFrameWidthFP = 9 << 8;
                        canContra = true;
                        break;
                    case 65:
                        enemyType = 65;
                        animation = "/bambo";
                        kindOfAttack[0] = PUNCH;
                        kindOfAttack[1] = KICK_FRONT;
                        kindOfAttack[2] = ENEMY_THROW;
                        kindOfAttack[3] = -1;
                        kindOfAttack[4] = -1;
                        probabilty[0] = 45;
                        probabilty[1] = 45;
                        probabilty[2] = 10;
                        probabilty[3] = 0;
                        probabilty[4] = 0;
                        watingZone = new Point(50, 10);
                        attackZone = new Point(33, 4);
                        PUNCH_RANGE = 34;
                        KICK_RANGE = 40;
                        canGrab = false;
                        canUppercut = false;
                        typeAttackCount = 3;
                        INICJATYWA_BASE = 400;
                        INICJATYWA_START = 100;
                        heroFrameWidthFP = 9 << 8;
                        canContra = true;
                        break;
                    case 66:
                        enemyType = 66;
                        animation = "/chine";
                        kindOfAttack[0] = PUNCH;
                        kindOfAttack[1] = JUMP_KICK;
                        kindOfAttack[2] = LOW_KICK;
                        kindOfAttack[3] = -1;
                        kindOfAttack[4] = -1;
                        probabilty[0] = 40;
                        probabilty[1] = 30;
                        probabilty[2] = 30;
                        probabilty[3] = 0;
                        probabilty[4] = 0;
                        // Only the launch velocity changes; the sideways jump speed stays at the
                        // default.
                        jumpVelocityBeginHero = jumpVelocityBegin2;
                        watingZone = new Point(60, 10);
                        PUNCH_RANGE = 33;
                        attackZone = new Point(32, 4);
                        canGrab = false;
                        canUppercut = false;
                        typeAttackCount = 3;
                        INICJATYWA_BASE = 125;
                        break;
                    case 67:
                        enemyType = 67;
                        animation = "/boss";
                        kindOfAttack[0] = PUNCH;
                        kindOfAttack[1] = BOSS_KICK;
                        kindOfAttack[2] = ROUND_PUNCH;
                        kindOfAttack[3] = KICK_FRONT;
                        kindOfAttack[4] = BOSS_ROTATE_JUMP;
                        probabilty[0] = 20;
                        probabilty[1] = 20;
                        probabilty[2] = 15;
                        probabilty[3] = 15;
                        probabilty[4] = 30;
                        watingZone = new Point(60, 10);
                        attackZone = new Point(35, 4);
                        PUNCH_RANGE = 35;
                        KICK_RANGE = 40;
                        // Doubles the attack box reach: 18 to 36 px ahead when facing right.
                        KICK_DELTA = 36 << 8;
                        can2Punch = false;
                        canGrab = false;
                        canUppercut = false;
                        canOnePunch = true;
                        canStayDown = false;
                        typeAttackCount = 5;
                        // Attacks come only 0 to 75 ms apart, with 200 ms before the first.
                        INICJATYWA_BASE = 0;
                        INICJATYWA_START = 200;
                        canContra = true;
                        break;
                    case 68:
                        enemyType = 68;
                        animation = "/fantom";
                        kindOfAttack[0] = KICK_FRONT;
                        kindOfAttack[1] = UPPERCUT;
                        kindOfAttack[2] = ROUND_KICK;
                        kindOfAttack[3] = THROW_ITEM;
                        kindOfAttack[4] = -1;
                        probabilty[0] = 30;
                        probabilty[1] = 30;
                        probabilty[2] = 20;
                        probabilty[3] = 20;
                        probabilty[4] = 0;
                        watingZone = new Point(50, 10);
                        attackZone = new Point(32, 4);
                        KICK_RANGE = 36;
                        PUNCH_RANGE = 33;
                        KICK_DELTA = 24 << 8;
                        canGrab = false;
                        typeAttackCount = 3;
                        INICJATYWA_BASE = 150;
                        INICJATYWA_START = 100;
                        break;
                    // Type values not listed fall back to enemyType 1 with a punch-only table.
                    default:
                        enemyType = 1;
                        animation = "/bob";
                        byte[] hand3 =
                        {
                            -1, -20, -11, -35, -11, -55, 13, -17, 22, -17
                        };
                        handPos = hand3;
                        kindOfAttack[0] = PUNCH;
                        kindOfAttack[1] = -1;
                        kindOfAttack[2] = -1;
                        kindOfAttack[3] = -1;
                        kindOfAttack[4] = -1;
                        probabilty[0] = 100;
                        probabilty[1] = 0;
                        probabilty[2] = 0;
                        probabilty[3] = 0;
                        probabilty[4] = 0;
                        typeAttackCount = 1;
                        break;
                }
                // Only the animation frames and descriptors are loaded for computers; their tiles
                // come from GameAppState.currentEnemyImage in paint, and heroImage records the
                // path.
                heroAnimation = new SpriteAnimationSet(
                        new DataInputStream(this.getClass().getResourceAsStream(animation + ".anim.frames")),
                        new DataInputStream(this.getClass().getResourceAsStream(animation + ".sas.dsc")),
                        null);
                heroSprite = new AnimatedSprite(heroAnimation, -1, 1 << 16);
                heroImage = animation + ".tiles";
                isComputer = true;
                // Starts idle with a finished action, so the AI can assign a new one on the first
                // pass.
                stanAkcji = STAN_NOTHING;
                akcja = STAND;
                actionFinish = true;
                actionInProgress = false;
            }
        } catch (Exception e)
        {
        }
        // Sets the standing animation, state and facing even when loading failed above.
        initialize();
    }

	/**
	 * Weapon the player stands on this frame, recomputed by update_weaponOnGround; a punch picks
	 * it up instead of attacking.
	 */
	Weapon weaponOnGround = null;

	/**
	 * Counts down immortality and finds a ground weapon the hero can pick up; only an empty-handed
	 * hero finds one, and when several qualify the last in the array is kept.
	 */
	private void update_weaponOnGround(int deltaTime) {
		// The subtraction can leave a negative value for one frame; the next call pins it to 0,
		// which checkHit, collisionJump and paint compare against.
		if (immortalityTime > 0) {
			immortalityTime -= deltaTime;
		} else {
			immortalityTime = 0;
		}

		weaponOnGround = null;
		for (int i = 0; i < GameAppState.weaponsCount; i++) {
			if (weapon == null && GameAppState.weapons[i].state == Weapon.WEAPON_STATE_GROUND
					&& GameAppState.weapons[i].canPickUpWeapon(fp_heroX, fp_heroY)) {
				weaponOnGround = GameAppState.weapons[i];
			}
		}

	}

	/**
	 * Player only: copies the held-key values from GameAppState.czasKlawisza into the step, jump
	 * and attack inputs, then sets the shared raz flag that lets a computer hero run decision.
	 */
	private void update_readKeys(int deltaTime) {
		if (!isComputer) {
			stepRight = 0;
			stepDown = 0;
			jump = 0;
			diagonalJump = 0;
			attack[0] = 0;
			attack[1] = 0;
			// Opposite keys cancel each other: holding both gives a step of 0.
			stepRight = GameAppState.czasKlawisza[GameAppState.KEY_RIGHT]
					- GameAppState.czasKlawisza[GameAppState.KEY_LEFT];

			stepDown = (GameAppState.czasKlawisza[GameAppState.KEY_DOWN]
					- GameAppState.czasKlawisza[GameAppState.KEY_UP]);
			jump = GameAppState.czasKlawisza[GameAppState.KEY_JUMP];
			diagonalJump = GameAppState.czasKlawisza[GameAppState.KEY_DIAGONAL_JUMP];
			attack[0] = GameAppState.czasKlawisza[GameAppState.KEY_ATTACK_RIGHT];
			attack[1] = GameAppState.czasKlawisza[GameAppState.KEY_ATTACK_LEFT];
			// KEY_PUNCH goes to the slot matching orientation, so it always means punch, never
			// kick.
			if (GameAppState.czasKlawisza[GameAppState.KEY_PUNCH] != 0) {
				if (orientation == RIGHT_ORIENTATION) {
					attack[0] = GameAppState.czasKlawisza[GameAppState.KEY_PUNCH];
				} else {
					attack[1] = GameAppState.czasKlawisza[GameAppState.KEY_PUNCH];
				}
			}
			// Clears stanKlawisza for each key index from KEY_ATTACK_RIGHT through KEY_JUMP that
			// had a value this frame.
			for (int i = GameAppState.KEY_ATTACK_RIGHT; i <= GameAppState.KEY_JUMP; i++) {
				if (GameAppState.czasKlawisza[i] != 0) {
					GameAppState.stanKlawisza[i] = 0;
				}
			}
			raz = true;
		}
	}

	/**
	 * Computer only: removes the enemy on a few scripted level, region and sector combinations,
	 * runs the shared decision when raz is set and the hero is on the ground, and drives the fade
	 * cycle of enemyType 67.
	 */
	private void update_computer(int deltaTime) {
		if (isComputer) {
			if (GameAppState.levelNumber == 2 && level.currentRegion == 3 && currentSector == 11) {
				GameAppState.removeEnemy(id);
			}
			if (GameAppState.levelNumber == 5) {
				if (level.currentRegion == 0 && currentSector == 1) {
					GameAppState.removeEnemy(id);
				}
				if (level.currentRegion == 4 && currentSector == 16) {
					GameAppState.removeEnemy(id);
				}
			}
			// decision is static and steps every computer hero at once; clearing raz keeps the
			// other computer heroes from repeating it until the player's next update sets it
			// again.
			if (raz && !inAir()) {
				decision(deltaTime);
				raz = false;
			}
			if (enemyType == 67) {// enemy that fades in and out
				// With the defaults: visible for 5000 ms, then blinking with visible spans of 500,
				// 400, 300 and 200 ms separated by 100 ms gaps, then hidden for 5000 ms before the
				// cycle starts over.
				if (visible && !fading) {
					fTime += deltaTime;
					if (fTime > VISIBLE_TIME) {
						// Subtracting the phase length instead of zeroing carries the overshoot
						// into the next phase.
						fTime = fTime - VISIBLE_TIME;
						fading = true;
						visible = false;
						FADING_VISIBLE_TIME = HALF_VISIBLE_TIME - INVISIBLE_TIME;
					}
				} else if (!visible && !fading) {
					fTime += deltaTime;
					if (fTime > VISIBLE_TIME) {
						fTime = fTime - VISIBLE_TIME;
						visible = true;
					}
				} else {
					fTime += deltaTime;
					if (visible && (fTime > FADING_VISIBLE_TIME)) {
						fTime = fTime - FADING_VISIBLE_TIME;
						FADING_VISIBLE_TIME -= INVISIBLE_TIME;
						// Once the span shrinks to 100 ms or less the blinking ends and the hidden
						// phase begins.
						if (FADING_VISIBLE_TIME <= 100) {
							fading = false;
							visible = false;
						}
						visible = false;
					}
					if (!visible && (fTime > INVISIBLE_TIME)) {
						fTime = fTime - INVISIBLE_TIME;
						visible = true;
					}
				}
			}
		}
	}

	/**
	 * On level 3 once GameAppState.doorOpened is set, pulls the hero one pixel per frame toward x
	 * 191 px (48896 >> 8) and up to y 174 px; inside x 175..208 px at or above y 175 px a computer
	 * hero is removed and the player dies.
	 */
	private void update_doorPull(int deltaTime) {
		if ((GameAppState.doorOpened && GameAppState.levelNumber == 3)) {
			int dx = fp_heroX - 48896;
			if (dx > 0) {
				fp_heroX -= 256;
			}
			if (dx < 0) {
				fp_heroX += 256;
			}
			if (fp_heroY > 44544) {
				fp_heroY -= 256;
			}
			if (fp_heroX > 44800 && fp_heroX < 53248 && fp_heroY <= 44800) {
				// The player dies only on the ground and when not frozen in NOTHING. With no lives
				// left onPlayerKilled runs at once; otherwise update_dead calls it when the death
				// animation ends.
				if (isComputer) {
					GameAppState.removeEnemy(id);
				} else if (!inAir() && (state != NOTHING)) {
					changeState(DEAD, 0);
					GameAppState.drawHeroFirst = true;
					if (this.lives == 0) {
						onPlayerKilled();
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the body box in pixels from the fixed-point position; on level 10 it also requests
	 * the next level once the hero passes x 130 px, and levelRequested == -1 makes that request
	 * happen only once.
	 */
	private void update_collisionBox(int deltaTime) {
		if (GameAppState.levelNumber == 10 && (fp_heroX >> 8) > 130 && GameAppState.levelRequested == -1) {
			GameAppState.levelRequested = (byte) (GameAppState.levelNumber + 1);
			GameAppState.fadeOutIn();
		}
		// *************************** wyliczanie kolizji****************************
		if (enemyType == 32) {
			// enemyType 32 loses 2 px on the side it faces: the left edge when facing left, the
			// right edge when facing right.
			if (orientation == LEFT_ORIENTATION) {
				colX1 = ((fp_heroX - heroFrameWidthFP) >> 8) + 2;
				colX2 = (fp_heroX + heroFrameWidthFP) >> 8;
			} else {
				colX1 = (fp_heroX - heroFrameWidthFP) >> 8;
				colX2 = ((fp_heroX + heroFrameWidthFP) >> 8) - 2;
			}
		} else {
			colX1 = (fp_heroX - heroFrameWidthFP) >> 8;
			colX2 = (fp_heroX + heroFrameWidthFP) >> 8;
		}
		colY1 = fp_heroY >> 8;
		// A STAY_DOWN hero gets a zero-height box; collisionJump needs an attack y strictly
		// between colY2 and colY1, which such a box cannot contain.
		if (state != STAY_DOWN) {
			colY2 = (fp_heroY - heroFrameHeightFP) >> 8;
		} else {
			colY2 = fp_heroY >> 8;
		}
	}

	/**
	 * Rebuilds the attack box in pixels, normally in front of the hero, widened to both sides for
	 * spinning and round attacks, and runs the combo reset timer.
	 */
	private void update_attackBox(int deltaTime) {
		// Facing right at x 100 px with KICK_DELTA 18 px the box spans 109..118 px; facing left it
		// spans 82..91 px.
		if (orientation == LEFT_ORIENTATION) {
			atakX1 = (fp_heroX - KICK_DELTA) >> 8;
			atakX2 = (fp_heroX - (KICK_DELTA >> 1)) >> 8;
		} else {
			atakX1 = (fp_heroX + (KICK_DELTA >> 1)) >> 8;
			atakX2 = (fp_heroX + KICK_DELTA) >> 8;
		}
		// Spinning covers both sides, extended by 12 px when heros[1] is enemyType 32 and by 5 px
		// otherwise, and its lower edge reaches 12 px below the feet.
		if (state == SPINNING_CYCLONE) {
			if (GameAppState.heros[1] != null && GameAppState.heros[1].enemyType == 32) {
				atakX1 = ((fp_heroX - KICK_DELTA) >> 8) - 12;
				atakX2 = ((fp_heroX + KICK_DELTA) >> 8) + 12;
			} else {
				atakX1 = ((fp_heroX - KICK_DELTA) >> 8) - 5;
				atakX2 = ((fp_heroX + KICK_DELTA) >> 8) + 5;
			}
			atakY1 = (fp_heroY >> 8) + 12;
			atakY2 = (fp_heroY - (heroFrameHeightFP / 2)) >> 8;
		} else if (state == ROUND_PUNCH || state == BOSS_ROTATE_JUMP) {
			atakX1 = (fp_heroX - KICK_DELTA) >> 8;
			atakX2 = (fp_heroX + KICK_DELTA) >> 8;
			atakY1 = (fp_heroY >> 8) + 15;
			atakY2 = (fp_heroY - (heroFrameHeightFP / 2)) >> 8;
		} else if (state == HYPPER_UPPERCUT) {
			// When heros[1] is enemyType 8, 64, 65 or 67 the hyper uppercut reaches 4 px further
			// forward.
			if (GameAppState.heros[1] != null && (GameAppState.heros[1].enemyType == 8
					|| GameAppState.heros[1].enemyType == 67 || GameAppState.heros[1].enemyType == 64
					|| GameAppState.heros[1].enemyType == 65)) {
				if (orientation == LEFT_ORIENTATION) {
					atakX1 = ((fp_heroX - KICK_DELTA) >> 8) - 4;
					atakX2 = (fp_heroX - (KICK_DELTA >> 1)) >> 8;
				} else {
					atakX1 = (fp_heroX + (KICK_DELTA >> 1)) >> 8;
					atakX2 = ((fp_heroX + KICK_DELTA) >> 8) + 4;
				}
			}
			atakY1 = fp_heroY >> 8;
			atakY2 = (fp_heroY - (heroFrameHeightFP / 2)) >> 8;

		} else {
			atakY1 = fp_heroY >> 8;
			atakY2 = (fp_heroY - (heroFrameHeightFP / 2)) >> 8;
		}

		// Every TIME_HIT_RESET (3000 ms) the combo counter starts over, so three punches must land
		// inside that window to stun.
		timeAfterHit += deltaTime;
		if (timeAfterHit > TIME_HIT_RESET) {
			timeAfterHit -= TIME_HIT_RESET;
			numerOfHits = 0;
		}
	}

	/**
	 * Runs for the neutral states: moves the hero with scrolling floors and platforms, turns
	 * attack keys into buffered punch or kick requests, and wraps timeAfterPunch.
	 */
	private void update_driftAndAttackKeys(int deltaTime) {
		timeAfterPunch += deltaTime;
		// Scrolling floors carry the hero 2 px per frame and scrolling platforms 1 px, independent
		// of the frame time.
		if (level.sectorType[currentSector] == Level.SECTOR_TYPE_FLOOR_SCROLL_LEFT) {
			fp_heroX -= 512;
		}
		if (level.sectorType[currentSector] == Level.SECTOR_TYPE_FLOOR_SCROLL_RIGHT) {
			fp_heroX += 512;
		}
		// On level 7 some platform sectors stop carrying the hero while their GameAppState
		// animation is stopped.
		if (level.sectorType[currentSector] == Level.SECTOR_TYPE_PLATFORM_SCROLL_LEFT) {
			if (!(GameAppState.levelNumber == 7 && currentSector == 9
					&& GameAppState.animations[1].state == SimpleAnimation.ANIM_STOPPED)) {
				if (!(GameAppState.levelNumber == 7 && currentSector == 10
						&& GameAppState.animations[2].state == SimpleAnimation.ANIM_STOPPED)) {
					if (!(GameAppState.levelNumber == 7 && currentSector == 14
							&& GameAppState.animations[3].state == SimpleAnimation.ANIM_STOPPED)) {
						fp_heroX -= 256;
					}
				}
			}
		}
		if (level.sectorType[currentSector] == Level.SECTOR_TYPE_PLATFORM_SCROLL_RIGHT) {
			if (!(GameAppState.levelNumber == 7 && currentSector == 7
					&& GameAppState.animations[0].state == SimpleAnimation.ANIM_STOPPED)) {
				if (!(GameAppState.levelNumber == 7 && currentSector == 17
						&& GameAppState.animations[4].state == SimpleAnimation.ANIM_STOPPED)) {
					fp_heroX += 256;
				}
			}
		}

		// The key in the facing direction requests a punch and the opposite key a kick; when both
		// are held the kick wins because it is checked second.
		if (attack[orientation] != 0) {
			continuePunch = true;
			continueKick = false;
		}
		if (attack[(orientation + 1) & 1] != 0) {
			continuePunch = false;
			continueKick = true;
		}
		// Example with 40 ms frames: 40, 80, 120, 160, 200 wraps to 0, so a buffered attack can
		// start on every fifth frame.
		if (timeAfterPunch >= TIME_ATTACK_GAP) {
			timeAfterPunch = 0;
		}
	}

	/**
	 * Starts a buffered punch or kick, a jump, or a grab. Returns true when the punch, kick or
	 * jump branch ran, which makes update skip walking this frame; the grab returns false, so the
	 * hero still walks in that frame.
	 */
	private boolean update_startAction(int deltaTime) {
		if (continuePunch && timeAfterPunch == 0) {
			continuePunch = false;

			// Punch priority: pick up the weapon underfoot, then use the carried weapon, then bare
			// fists.
			if (weaponOnGround != null && !isComputer) {
				pickUpWeapon(weaponOnGround);
				changeState(PICK_UP, 0);
			} else if ((weapon != null) && !isComputer) {
				if (weapon.weaponType == Weapon.WEAPON_TYPE_PIPE) {
					changeState(PIPE_HIT, 0);
				} else if (weapon.weaponType == Weapon.WEAPON_TYPE_CHAIN) {
					changeState(CHAIN_HIT, 0);
				} else {
					changeState(THROW_ITEM, 0);
				}
			} else if ((weapon != null) && isComputer
					&& (weapon.weaponType == Weapon.WEAPON_TYPE_PIPE
					|| weapon.weaponType == Weapon.WEAPON_TYPE_CHAIN)) {
				if (weapon.weaponType == Weapon.WEAPON_TYPE_PIPE) {
					changeState(PIPE_HIT, 0);
				} else if (weapon.weaponType == Weapon.WEAPON_TYPE_CHAIN) {
					changeState(CHAIN_HIT, 0);
				}
			} else {
				if (canOnePunch) {
					changeState(PUNCH, 0);
				} else {
					// Pre-increment then low bit: the first punch is PUNCH_2 (46), the next PUNCH
					// (45), and so on alternating.
					changeState((byte) (PUNCH + ((++punchOrientation) & 1)), 0);
				}
			}

			return true;

		} else if (continueKick && timeAfterPunch == 0) {
			continueKick = false;
			if (weapon != null && !isComputer) {
				if (weapon.weaponType == Weapon.WEAPON_TYPE_PIPE) {
					changeState(THROW_ITEM, 0);
				}
			} else {
				changeState(KICK, 0);
			}
			return true;
		} else if (jump != 0) {
			changeState(JUMP, stepRight);
			return true;
		} else if (diagonalJump != 0) {
			if (orientation == RIGHT_ORIENTATION) {
				changeState(JUMP, 1);
			} else {
				changeState(JUMP, -1);
			}
			return true;
		} else if (!isComputer && stepRight != 0 && (checkHit(PUNCH_RANGE, false) != null)) {
			Hero rhero = checkHit(PUNCH_RANGE, false);
			if ((rhero.state == STUNT && rhero.canGrab)) {
				changeState(KOLANKO, 0);
				if (orientation == LEFT_ORIENTATION) {
					rhero.orientation = RIGHT_ORIENTATION;
				} else {
					rhero.orientation = LEFT_ORIENTATION;
				}
				rhero.changeState(KOLANKO_GRAB, 0);
				khero = rhero;
			}
		}
		return false;
	}

	/**
	 * With no input returns to STAND; otherwise moves by step times speed and lets checkSector
	 * correct the position against the sector edges. Always returns false.
	 */
	private boolean update_walk(int deltaTime) {
		if (stepRight == 0 && stepDown == 0) {
			changeState(STAND, stepRight);
		} else {
			// Only STAND switches to MOVE here; RUN and ROTATE keep their animation while the hero
			// moves.
			if (state == STAND && state != RUN && state != ROTATE) {
				changeState(MOVE, stepRight);
			}
			if (!isComputer) {
				if (stepRight > 0) {
					orientation = RIGHT_ORIENTATION;
				}
				if (stepRight < 0) {
					orientation = LEFT_ORIENTATION;
				}
			}

			if (!isComputer) {
				fp_heroX += (stepRight * moveSpeedPerMS) >> 10;
				fp_heroY += (stepDown * moveSpeedPerMS) >> 10;
			} else {
				fp_heroX += (stepRight * moveSpeedEnemyPerMS) >> 10;
				fp_heroY += (stepDown * moveSpeedEnemyPerMS) >> 10;
			}
			// On a ramp sector horizontal player motion also moves the feet line by the same
			// amount: walking right moves the hero down.
			if (level.sectorType[currentSector] == Level.SECTOR_TYPE_FLOOR_RAMP && stepRight != 0
					&& !isComputer) {
				fp_heroY += (stepRight * moveSpeedPerMS) >> 10;
			}
		}

		checkSector();
		return false;
	}

	private boolean update_respawnPoint(int deltaTime) {
		// Records the respawn point only in ground states, so a death in the air returns the
		// player to where it last stood; on some levels fixed points replace the recorded one.
		if (state == MOVE || state == CLIMB || state == STAND || state == RUN || state == ROTATE) {
			fp_lastX = fp_heroX;
			fp_lastY = fp_heroY;
			lastSector = currentSector;
			if (GameAppState.levelNumber == 1 && currentSector == 2) {
				fp_lastX = 164352;
				fp_lastY = 104960;
				lastSector = 2;
			}
			if (GameAppState.levelNumber == 3) {
				fp_lastX = 32000;
				fp_lastY = 50176;
				lastSector = 0;
			}
			if (GameAppState.levelNumber == 4 && level.currentRegion == 3) {
				fp_lastX = 315392;
				fp_lastY = 141312;
				lastSector = 2;
			}
			if (GameAppState.levelNumber == 6) {
				if (currentSector >= GameAppState.FIRST_PLATFORM2 && currentSector <= GameAppState.LAST_PLATFORM2) {
					fp_lastX = 47360;
					fp_lastY = 30720;
					lastSector = 12;
				}
				if (currentSector >= 0 && currentSector <= GameAppState.LAST_PLATFORM1) {
					fp_lastX = 157440;
					fp_lastY = 26624;
					lastSector = 19;
				}
			}
		}
		return false;
	}

	/**
	 * Moves like walking; each frame the first opponent within PUNCH_RANGE loses
	 * damage[indexOfKtoryAttak] and flies away from the charger. checkHit skips targets already in
	 * POWER_FLY, so one target is hit once per flight.
	 */
	private boolean update_charge(int deltaTime) {
		fp_heroX += (stepRight * moveSpeedEnemyPerMS) >> 10;
		fp_heroY += (stepDown * moveSpeedEnemyPerMS) >> 10;
		checkSector();
		rhero = checkHit(PUNCH_RANGE, false);
		if (rhero != null && rhero.state != POWER_FLY) {
			rhero.life -= damage[indexOfKtoryAttak];
			if (fp_heroX > rhero.fp_heroX) {
				rhero.kierunekUderzenia = -1;
				rhero.changeState(POWER_FLY, -1);
			} else {
				rhero.kierunekUderzenia = 1;
				rhero.changeState(POWER_FLY, 1);
			}
		}
		return false;
	}

	/**
	 * When the BOSS_HIT animation has played through, the player loses damage[1]. The first three
	 * completions return to BOSS_GRAB for another hit; the fourth throws the player at the fast
	 * fly speed 34496 and ends the grab.
	 */
	private boolean update_bosshit(int deltaTime) {
		// animationTime beyond frameTime times the frame count means the animation has played
		// through once; most handlers below use this test to end their state.
		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount) {
			GameAppState.heros[0].life -= damage[1];
			numerGoodKneeHit++;
			if (numerGoodKneeHit <= 3) {
				changeState(BOSS_GRAB, 0);
			} else {
				nextAttak();
				changeState(STAND, 0);
				numerGoodKneeHit = 0;
				// The player's kierunekUderzenia was set when the grab began from the grabber's
				// facing, so the throw sends the player the way the grabber faces.
				GameAppState.heros[0].changeState(POWER_FLY, GameAppState.heros[0].kierunekUderzenia);
				GameAppState.heros[0].flySpeedX = 34496;
			}
		}
		return false;
	}

	/**
	 * Keeps the held hero 30 px (120 * 64 in fixed point) in front of the holder and buffers punch
	 * and kick requests with the same gap as the neutral states.
	 */
	private boolean update_kolankoHold(int deltaTime) {
		if (orientation == RIGHT_ORIENTATION) {
			khero.fp_heroX = fp_heroX + 120 * 64;
		} else {
			khero.fp_heroX = fp_heroX - 120 * 64;
		}

		timeAfterPunch += deltaTime;

		if (attack[orientation] != 0) {
			continuePunch = true;
			continueKick = false;
		}
		if (attack[(orientation + 1) & 1] != 0) {
			continuePunch = false;
			continueKick = true;
		}
		if (timeAfterPunch >= TIME_ATTACK_GAP) {
			timeAfterPunch = 0;
		}

		return false;
	}

	/**
	 * Turns a buffered request during the hold into an action: punch with down gives ELBOW_PUNCH,
	 * punch with up gives WYKOP and launches the held hero, a plain punch gives KOLANKO_HIT, and a
	 * kick throws the held hero with ENEMY_THROW.
	 */
	private boolean update_kolankoAttack(int deltaTime) {
		if (continuePunch && timeAfterPunch == 0) {
			continuePunch = false;
			if (stepDown > 0) {
				changeState(ELBOW_PUNCH, 0);
			} else if (stepDown < 0) {
				khero.life--;
				changeState(WYKOP, 0);
				if (orientation == LEFT_ORIENTATION) {
					khero.kierunekUderzenia = -1;
					khero.changeState(POWER_FLY, -1);
					// Set after changeState because POWER_FLY seeds -45056; -57024 gives the
					// launched hero a higher arc.
					khero.jumpVelocity = -57024;
				} else {
					khero.kierunekUderzenia = 1;
					khero.changeState(POWER_FLY, 1);
					khero.jumpVelocity = -57024;
				}
			} else {
				changeState(KOLANKO_HIT, 0);
			}
		} else if (continueKick && timeAfterPunch == 0) {
			khero.life--;

			continueKick = false;
			changeState(ENEMY_THROW, 0);
			// ENEMY_FLY moves against the sign of its argument: passing -1 while facing left gives
			// jumpDirection 1, so the held hero goes over to the right, behind the thrower.
			// Setting jumpBeginHeight to the thrower's feet makes it land on the thrower's ground
			// line.
			if (orientation == LEFT_ORIENTATION) {
				khero.kierunekUderzenia = 1;
				khero.changeState(ENEMY_FLY, -1);
				khero.jumpVelocity = -52800;
				khero.jumpBeginHeight = fp_heroY;
			} else {
				khero.kierunekUderzenia = -1;
				khero.changeState(ENEMY_FLY, 1);
				khero.jumpVelocity = -52800;
				khero.jumpBeginHeight = fp_heroY;
			}
		}

		checkSector();
		return false;
	}

	/**
	 * Returns the attack state a computer hero should use next, rolling a new kind only when
	 * indexAttack is 1. Types 68, 67 and 32 return the rolled kind directly; the others avoid
	 * repeating the previous kind, run punch series of 1 to 3 (2 to 5 for type 8) and set
	 * indexOfKtoryAttak.
	 */
	public byte getAttack() {
		if (enemyType == 68 || enemyType == 67 || enemyType == 32) {
			if (indexAttack == 1) {
				nextAttack = losAttack(0);
				indexAttack = 0;
			}
			return nextAttack;
		} else {
			if (indexAttack == 1) {
				lastAttack = nextAttack;
				byte p;
				// Rerolls until the drawn kind differs from the previous one.
				do {
					p = losAttack(0);
				} while (p == lastAttack);
				if (p == kindOfAttack[0]) {
					if (enemyType == 8) {
						// random(4) + 2 gives 2 to 5 punches; random(3) + 1 gives 1 to 3.
						ilePunchow = (byte) (random(4) + 2);
					} else {
						ilePunchow = (byte) (random(3) + 1);
					}
				}
				nextAttack = p;
				indexAttack = 0;
			}
			// A carried pipe or chain turns every attack into PUNCH, which decision_finish maps to
			// PIPE_HIT or CHAIN_HIT.
			if ((weapon != null) && (weapon.weaponType == Weapon.WEAPON_TYPE_PIPE
					|| weapon.weaponType == Weapon.WEAPON_TYPE_CHAIN)) {
				indexOfKtoryAttak = 0;
				return PUNCH;
			} else if (nextAttack == kindOfAttack[0]) {
				indexOfKtoryAttak = 0;
				if (can2Punch) {
					// The low bit of the remaining count alternates the two punches: 3 left gives
					// PUNCH_2, 2 gives PUNCH, 1 gives PUNCH_2.
					return (byte) (PUNCH + (ilePunchow & 1));
				} else {
					return PUNCH;
				}
			} else {
				// indexOfKtoryAttak takes the current value of indexAttack.
				indexOfKtoryAttak = indexAttack;
				return nextAttack;
			}
		}
	}

	/**
	 * Weighted draw: subtracts the weights in order from a number in 0..99 and returns the kind
	 * whose weight takes it below 0. Weights 60, 30, 10 and draw 75 give 75 - 60 = 15, then 15 -
	 * 30 < 0, so kindOfAttack[1]. A non-zero wej draws from 0..99 - wej and skips slot 0; -1 comes
	 * back only if the weights add up to no more than the draw.
	 */
	private byte losAttack(int wej) {
		// picks an attack kind weighted by probabilty
		if (typeAttackCount <= 2) {
			wej = 0;
		}
		// The draw is at most 99, so it fits in a byte.
		byte pro = (byte) random(100 - wej);
		byte p = wej == 0 ? (byte) 0 : (byte) 1;
		for (; p < probabilty.length; p++) {
			pro -= probabilty[p];
			if (pro < 0) {
				return kindOfAttack[p];
			}
		}
		return -1;
	}

	/**
	 * Uses up one attack: a punch series counts down ilePunchow and ends when it reaches 0, while
	 * any other kind, and every punch of type 68, ends at once; raising indexAttack makes
	 * getAttack roll again.
	 */
	public void nextAttak() {
		if (nextAttack == kindOfAttack[0] && enemyType != 68) {
			if (--ilePunchow <= 0) {
				indexAttack++;
			}
		} else {
			indexAttack++;
		}
	}

	/**
	 * Resets to a standing, right-facing hero with no pending fall; it also runs when heroSprite
	 * is null, which the constructor leaves when loading failed.
	 */
	public void initialize() {

		if (heroSprite != null) {
			heroSprite.setAnimation("stand", 0);
		}
		state = STAND;
		orientation = RIGHT_ORIENTATION;
		nextSectorFall = -1;
	}

	/**
	 * Unlike pickUpWeapon it neither changes the weapon's state nor removes it from GameAppState's
	 * ground list.
	 */
	public void addWeapon(Weapon weapon) {
		this.weapon = weapon;
		this.haveWeapon = true;
	}

    /**
     * Keeps the held hero 20 px in front (5 * 1024 in fixed point) and takes one life point from
     * it each time the hit animation completes. A completion that returns to KOLANKO raises the
     * counter twice, giving 2, 4 and 6; the fourth completion reaches 7, releases the hold, drops
     * the held hero's weapon and throws it.
     */
    private boolean update_kolankohit(int deltaTime) {
        if (orientation == RIGHT_ORIENTATION) {
            khero.fp_heroX = fp_heroX + 5 * 1024;
        } else {
            khero.fp_heroX = fp_heroX - 5 * 1024;
        }
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {

            numerGoodKneeHit++;
            khero.life--;
            if (!isComputer) {
                // Only the player scores, 10 points per grab hit.
                score += 10;
            }

            if (numerGoodKneeHit <= 5) {
                changeState(KOLANKO, 0);
                numerGoodKneeHit++;
            } else {
                changeState(STAND, 0);
                numerGoodKneeHit = 0;
                if (khero.weapon != null) {
                    khero.dropWeapon();
                }
                // The held hero was turned to face the holder, so its facing tells its side:
                // facing left means it stands to the holder's right and flies right.
                if (khero.orientation == LEFT_ORIENTATION) {
                    khero.kierunekUderzenia = 1;
                    khero.changeState(POWER_FLY, 1);
                } else {
                    khero.kierunekUderzenia = -1;
                    khero.changeState(POWER_FLY, -1);
                }
            }
        }

        return false;
    }

    /**
     * Used for WYKOP and ENEMY_THROW. A computer damages the player by damage[2] during the last
     * animation frame, between frameTime * (n - 1) and frameTime * n, and launches it with half
     * the usual launch velocity and the fast fly speed 34496. At the end the state returns to
     * STAND with both attack buffers cleared.
     */
    private boolean update_wykop(int deltaTime) {
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * (heroSprite.currentSpriteAnimation.animationFramesCount - 1) &&
                heroSprite.animationTime < heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {
            if (isComputer) {
                GameAppState.heros[0].life -= damage[2];
                if (orientation == RIGHT_ORIENTATION) {
                    GameAppState.heros[0].kierunekUderzenia = 1;
                    GameAppState.heros[0].changeState(POWER_FLY, 1);
                    GameAppState.heros[0].jumpBeginHeight = fp_heroY;
                    // changeState(POWER_FLY) seeded -45056; halving gives -22528, a flatter arc.
                    GameAppState.heros[0].jumpVelocity >>= 1;
                    GameAppState.heros[0].flySpeedX = (int) (33.6875f * 1024);
                } else {
                    GameAppState.heros[0].kierunekUderzenia = -1;
                    GameAppState.heros[0].changeState(POWER_FLY, -1);
                    GameAppState.heros[0].jumpBeginHeight = fp_heroY;
                    GameAppState.heros[0].jumpVelocity >>= 1;
                    GameAppState.heros[0].flySpeedX = (int) (33.6875f * 1024);
                }
            }
        }
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {
            if (isComputer) {
                nextAttak();
            }
            changeState(STAND, 0);
            // With timeAfterPunch at 0 a buffered attack could start at once, so both buffers are
            // cleared as well.
            timeAfterPunch = 0;
            continueKick = false;
            continuePunch = false;
        }
        return false;
    }

    /**
     * Ballistic step shared by jumps and jump kicks; multiplication binds tighter than the shift,
     * so each line is (product) >> 10. At 40 ms from -57024, y moves by -57024 * 40 >> 10 = -2228,
     * about -8.7 px, and velocity grows by 5500.
     */
    private boolean update_jumpMove(int deltaTime) {
        if (!shortJump) {
            // regular jump
            fp_heroX += jumpDirection * deltaTime * moveSpeedJumpHero >> 10;
            fp_heroY += jumpVelocity * deltaTime >> 10;
            jumpVelocity += 140800 * deltaTime >> 10;
        } else {
            // short jump
            fp_heroX += jumpDirection * deltaTime * (int) (17.1875f * 1024) >> 10;
            fp_heroY += jumpVelocity * deltaTime >> 10;
            jumpVelocity += 140800 * deltaTime >> 10;
        }

        // A jump kick that meets a target takes 2 life from it (the player's kick) or
        // damage[indexOfKtoryAttak] (a computer's), gives the player 100 points and throws the
        // target away from the kicker; the kick itself goes on.
        if (state == JUMP_KICK) {
            rhero = collisionJump();
            if (rhero != null) {
                if (!isComputer) {
                    rhero.life -= 2;
                } else {
                    rhero.life -= damage[indexOfKtoryAttak];
                }

                if (!isComputer) {
                    score += 100;
                }

                if (fp_heroX > rhero.fp_heroX) {
                    rhero.kierunekUderzenia = -1;
                    rhero.changeState(POWER_FLY, -1);
                } else {
                    rhero.kierunekUderzenia = 1;
                    rhero.changeState(POWER_FLY, 1);
                }
            }
        }
        return false;
    }

    /**
     * Ends a jump once the feet pass the begin height while descending, turns attacks near the
     * apex into SPINNING_CYCLONE and attacks at other times into JUMP_KICK, then lets checkSector
     * handle edges under the jump.
     */
    private boolean update_jumpLand(int deltaTime) {
        if (fp_heroY > jumpBeginHeight && jumpVelocity > 0) {
            fp_heroY = jumpBeginHeight;
            changeState(STAND_UP, 0);
            shortJump = false;
        }
        if (state == JUMP) {
            if (attack[0] != 0 || attack[1] != 0) {
                // near the top of the jump an attack turns into a rotating attack
                if (jumpVelocity > -33 * 256 &&
                        jumpVelocity < (int) (16.5f * 256)) {
                    // From -57024 with gravity 140800 per 1024 ms, velocity stays inside the
                    // -8448..4224 window from about 353 ms to 445 ms after take-off.
                    changeState(SPINNING_CYCLONE, 0);
                } else if (!wasSpinningCyclone) {
                    changeState(JUMP_KICK, 0);
                }
            }
        }

        int lastVel = jumpVelocity;

        checkSector();

        if (state == FALL) {
            // keep the jump velocity when the sector check starts a fall
            jumpVelocity = lastVel;
        }

        return false;
    }

    /**
     * Ballistic fall with fallSpeedX. On landing the hero enters nextSectorFall if one is set;
     * otherwise the fall leaves the level: a water fall plays GameAppState animation 7 and kills
     * the player, a computer hero is removed, and a player still in FALL loses a life at once.
     */
    private boolean update_fall(int deltaTime) {
        fp_heroY += jumpVelocity * deltaTime >> 10;
        fp_heroX += jumpDirection * deltaTime * fallSpeedX >> 10;

        jumpVelocity += 140800 * deltaTime >> 10;


        // On level 5 a fall from sectors 3 to 10 with no target sector lands 75 px higher (37.5 *
        // 512 = 19200 in fixed point) and counts as a water fall; the flag keeps the change from
        // being applied twice.
        if (nextSectorFall == -1 && !jumpIntoWater && GameAppState.levelNumber == 5) {
            if (currentSector == 3 || currentSector == 4 || currentSector == 5 || currentSector == 6 || currentSector == 7 ||
                    currentSector == 8 || currentSector == 9 || currentSector == 10) {
                jumpBeginHeight -= (int) ((37.5f) * 512);
                jumpIntoWater = true;
            }
        }

        if (fp_heroY > jumpBeginHeight && jumpVelocity > 0) {
            if (nextSectorFall != -1) {
                currentSector = nextSectorFall;
                fp_heroY = jumpBeginHeight;
                nextSectorFall = -1;
            } else {
                // if not jumping on next sector

                if (jumpIntoWater) {
                    GameAppState.animations[7].setToStart();
                    GameAppState.animations[7].setState(SimpleAnimation.ANIM_PLAY_FWD_STOP_AT_END);
                    GameAppState.animations[7].visible = true;
                    GameAppState.animPosX[7] = fp_heroX >> 8;
                    GameAppState.animPosY[7] = (fp_heroY >> 8) - 20;

                    jumpIntoWater = false;
                    if (!isComputer) {
                        // The water death goes through DEAD, so onPlayerKilled runs later from
                        // update_dead rather than in the branch below.
                        changeState(DEAD, 0);
                        GameAppState.drawHeroFirst = true;
                    }
                }

                if (isComputer) {
                    GameAppState.removeEnemy(id);
                } else if (state == FALL && !isComputer) {
                    onPlayerKilled();
                }
            }
            // A fall that ends in a sector stands the hero up, or kills it if its life ran out
            // during the fall.
            if (state == FALL) {
                if (life <= 0) {
                    changeState(DEAD, kierunekUderzenia);
                } else {
                    changeState(STAND, 0);
                }
            }
        }
        return false;
    }

    /**
     * Every target met loses 4 life, earns 100 points, flies away and is pulled half the height
     * difference towards the spinner. After 900 ms the state is set to JUMP directly, not through
     * changeState, so jumpBeginHeight and jumpDirection stay from the original jump and the hero
     * comes down on its ground line with the small downward speed 4224.
     */
    private boolean update_spinningcyclone(int deltaTime) {
        rhero = collisionJump();
        if (rhero != null) {
            score += 100;
            rhero.life -= 4;
            if (fp_heroX > rhero.fp_heroX) {
                rhero.kierunekUderzenia = -1;
            } else {
                rhero.kierunekUderzenia = 1;
            }
            rhero.changeState(POWER_FLY, rhero.kierunekUderzenia);
            rhero.fp_heroY = rhero.fp_heroY - (Math.abs(rhero.fp_heroY - fp_heroY) >> 1);
        }

        if (heroSprite.animationTime > 900) {
            state = JUMP;
            heroSprite.setAnimation("jump", 1000);
            jumpVelocity = (int) (16.5f * 256);
        }
        return false;
    }

    /**
     * Hits every target met by the round attack box during three full loops of the animation, then
     * stands.
     */
    private boolean update_roundpunch(int deltaTime) {
        rhero = collisionJump();
        if (rhero != null) {
            rhero.life -= damage[indexOfKtoryAttak];
            if (fp_heroX > rhero.fp_heroX) {
                rhero.kierunekUderzenia = -1;
            } else {
                rhero.kierunekUderzenia = 1;
            }
            rhero.changeState(POWER_FLY, rhero.kierunekUderzenia);
        }

        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount * 3) {
            changeState(STAND, 0);
        }
        return false;
    }

    /**
     * Tests the kick over the last three frames and launches the target with -70400 for a high
     * arc; checkHit skips targets already in POWER_FLY, so each target is hit once. The hero
     * slides forward half a pixel (128) per frame.
     */
    private boolean update_bosskick(int deltaTime) {
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * (heroSprite.currentSpriteAnimation.animationFramesCount - 3)) {
            rhero = checkHit(KICK_RANGE, false);
            if (rhero != null) {
                rhero.life -= damage[indexOfKtoryAttak];
                if (fp_heroX > rhero.fp_heroX) {
                    rhero.kierunekUderzenia = -1;
                } else {
                    rhero.kierunekUderzenia = 1;
                }
                rhero.changeState(POWER_FLY, rhero.kierunekUderzenia);

                rhero.jumpVelocity = -70400;
            }
        }

        if (orientation == LEFT_ORIENTATION) {
            fp_heroX -= 128;
        } else {
            fp_heroX += 128;
        }
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {
            changeState(STAND, 0);
        }

        return false;
    }

    /**
     * Shared by PUNCH and PUNCH_2: buffers the next request and, when the animation has played
     * through, stands and applies the hit. Player punches take 1 life and give 10 points; computer
     * punches take damage[indexOfKtoryAttak]. The first and second hits of a combo give HIT, the
     * third STUNT, later ones no reaction; a hit that empties life throws the target, with the
     * player switching to UPPERCUT.
     */
    private boolean update_punch2(int deltaTime) {
        if (attack[orientation] != 0) {
            continuePunch = true;
            continueKick = false;
        }
        if (attack[(orientation + 1) & 1] != 0) {
            continuePunch = false;
            continueKick = true;
        }
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {
            // Standing before the hit test lets a buffered request start on the next STAND frame;
            // changeState(STAND) moves neither position nor facing, so the test still uses the
            // punch position.
            changeState(STAND, 0);
            rhero = checkHit(PUNCH_RANGE, false);
            if (rhero != null) {
                rhero.numerOfHits++;
                if (rhero.numerOfHits == 1) {
                    // The first hit of a combo starts the target's own window.
                    rhero.timeAfterHit = 0;
                }

                if (!isComputer) {
                    score += 10;
                    rhero.life--;
                } else {
                    rhero.life -= damage[indexOfKtoryAttak];
                }

                if (rhero.life <= 0) {
                    if (fp_heroX < rhero.fp_heroX) {
                        rhero.kierunekUderzenia = 1;
                    } else {
                        rhero.kierunekUderzenia = -1;
                    }
                    if (!isComputer) {
                        changeState(UPPERCUT, 0);
                    }
                    rhero.changeState(POWER_FLY, rhero.kierunekUderzenia);
                } else {
                    if (rhero.numerOfHits <= 3) {
                        if (rhero.numerOfHits == 3) {
                            rhero.changeState(STUNT, 0);
                        } else {
                            rhero.changeState(HIT, 0);
                        }
                    }
                }
            }

        }
        return false;
    }

    /**
     * For UPPERCUT and HYPPER_UPPERCUT. The player finds its target with collisionJump during the
     * last frame, a computer with checkHit when the animation ends; the target always flies away,
     * faster for the hyper version. The player deals 1 damage and gets 100 points.
     */
    private boolean update_uppercut(int deltaTime) {

        if (attack[orientation] != 0) {
            continuePunch = true;
            continueKick = false;
        }
        if (attack[(orientation + 1) & 1] != 0) {
            continuePunch = false;
            continueKick = true;
        }

        if (!isComputer && heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * (heroSprite.currentSpriteAnimation.animationFramesCount - 1)) {
            rhero = collisionJump();
        }

        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {
            // Read before changeState replaces the state.
            boolean hyper = state == HYPPER_UPPERCUT;
            changeState(STAND, 0);

            if (isComputer) {
                rhero = checkHit(PUNCH_RANGE, false);
            }


            if (rhero != null) {
                if (!isComputer) {
                    score += 100;
                    rhero.life--;
                } else {
                    rhero.life -= damage[indexOfKtoryAttak];
                }

                if (hyper) {
                    // hyper uppercut also throws the target away
                    if (fp_heroX > rhero.fp_heroX) {
                        rhero.kierunekUderzenia = -1;
                        rhero.changeState(POWER_FLY, -1);
                        rhero.flySpeedX = (int) (33.6875f * 1024);
                    } else if (fp_heroX <= rhero.fp_heroX) {
                        rhero.kierunekUderzenia = 1;
                        rhero.changeState(POWER_FLY, 1);
                        rhero.flySpeedX = (int) (33.6875f * 1024);
                    }
                } else {
                    if (fp_heroX > rhero.fp_heroX) {
                        rhero.kierunekUderzenia = -1;
                        rhero.changeState(POWER_FLY, -1);
                    } else if (fp_heroX <= rhero.fp_heroX) {
                        rhero.kierunekUderzenia = 1;
                        rhero.changeState(POWER_FLY, 1);
                    }
                }
            }

        }
        return false;
    }

    /**
     * checkHit with backThrow true scans behind the hero, so the kick reaches targets at its back:
     * facing right at x 100 px with range 33 it finds targets at x 67..99 px. Each hit costs 1
     * life and gives the player 10 points.
     */
    private boolean update_kick(int deltaTime) {
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {
            changeState(STAND, 0);
            rhero = checkHit(KICK_RANGE, true);

            if (rhero != null) {
                rhero.numerOfHits++;
                if (!isComputer) {
                    score += 10;
                }
                rhero.life--;
                // A stunned target is thrown at once; a target that still has life goes into STUNT
                // on one kick, or with can2KickToStunt first into HIT and into STUNT on the second
                // kick.
                if (rhero.state == STUNT) {
                    if (fp_heroX < rhero.fp_heroX) {
                        rhero.kierunekUderzenia = 1;
                    } else {
                        rhero.kierunekUderzenia = -1;
                    }
                    rhero.changeState(POWER_FLY, rhero.kierunekUderzenia);
                } else {
                    if (rhero.life <= 0) {
                        if (fp_heroX < rhero.fp_heroX) {
                            rhero.kierunekUderzenia = 1;
                        } else {
                            rhero.kierunekUderzenia = -1;
                        }
                        rhero.changeState(POWER_FLY, rhero.kierunekUderzenia);
                    } else {
                        if (fp_heroX < rhero.fp_heroX) {
                            rhero.kierunekUderzenia = 1;
                        } else {
                            rhero.kierunekUderzenia = -1;
                        }

                        if (!rhero.can2KickToStunt) {
                            rhero.changeState(STUNT, 0);
                        } else {
                            // the first kick only hurts, the second one stuns
                            rhero.numerGoodKneeHit++;
                            if (rhero.numerGoodKneeHit == 1) {
                                rhero.changeState(HIT, 0);
                            } else if (rhero.numerGoodKneeHit >= 2) {
                                rhero.changeState(STUNT, 0);
                                rhero.numerGoodKneeHit = 0;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Damages during the last two animation frames; once the target is in POWER_FLY, checkHit
     * skips it, so the window hits each target once.
     */
    private boolean update_lowkick(int deltaTime) {
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * (heroSprite.currentSpriteAnimation.animationFramesCount - 2) &&
                heroSprite.animationTime < heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {
            rhero = checkHit(KICK_RANGE, false);
            if (rhero != null) {
                rhero.life -= damage[indexOfKtoryAttak];
                if (fp_heroX > rhero.fp_heroX) {
                    rhero.kierunekUderzenia = -1;
                } else {
                    rhero.kierunekUderzenia = 1;
                }
                rhero.changeState(POWER_FLY, rhero.kierunekUderzenia);
            }
        }
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {
            changeState(STAND, 0);
        }
        return false;
    }

    /**
     * Shared by KICK_FRONT and ROUND_KICK; the hit is tested once, when the animation ends.
     */
    private boolean update_kickfront(int deltaTime) {
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {

            rhero = checkHit(KICK_RANGE, false);
            if (rhero != null) {
                rhero.life -= damage[indexOfKtoryAttak];
                if (fp_heroX > rhero.fp_heroX) {
                    rhero.kierunekUderzenia = -1;
                } else {
                    rhero.kierunekUderzenia = 1;
                }
                rhero.changeState(POWER_FLY, rhero.kierunekUderzenia);
            }
            changeState(STAND, 0);
        }
        return false;
    }

    /**
     * Flight after a strong hit, also used for ENEMY_FLY. Any carried weapon is dropped first; the
     * hero moves with flySpeedX and on landing lies down in LEZE or, with no life left, dies. The
     * enemyType 67 hero on level 11 runs away instead of dying.
     */
    private boolean update_powerfly(int deltaTime) {
        if (weapon != null) {
            dropWeapon();
        }
        fp_heroX += jumpDirection * deltaTime * flySpeedX >> 10;
        fp_heroY += jumpVelocity * deltaTime >> 10;
        jumpVelocity += 140800 * deltaTime >> 10;
        if (fp_heroY > jumpBeginHeight && jumpVelocity > 0) {
            fp_heroY = jumpBeginHeight;
            if (life <= 0) {
                if (!isComputer || enemyType != 67 || GameAppState.levelNumber != 11) {
                    changeState(DEAD, kierunekUderzenia);
                } else {
                    changeState(RUN_AWAY, kierunekUderzenia);
                }
            } else {
                changeState(LEZE, kierunekUderzenia);
            }
        }

        int lastVel = jumpVelocity;

        checkSector();

        if (state == FALL) {
            // keep flying when the sector check starts a fall
            jumpVelocity = lastVel;
            heroSprite.setAnimation("power_fly", 0);
        }
        return false;
    }

    /**
     * Jumping attack moving at 25344 (24.75 * 1024) per 1024 ms; it damages every target met and
     * stands directly on landing, without STAND_UP.
     */
    private boolean update_bossrotatejump(int deltaTime) {
        fp_heroX += jumpDirection * deltaTime * (int) (24.75f * 1024) >> 10;
        fp_heroY += jumpVelocity * deltaTime >> 10;
        jumpVelocity += 140800 * deltaTime >> 10;
        rhero = collisionJump();
        if (rhero != null) {
            if (!isComputer) {
                rhero.life -= 2;
            } else {
                rhero.life -= damage[indexOfKtoryAttak];
            }

            if (!isComputer) {
                score += 100;
            }

            if (fp_heroX > rhero.fp_heroX) {
                rhero.kierunekUderzenia = -1;
                rhero.changeState(POWER_FLY, -1);
            } else {
                rhero.kierunekUderzenia = 1;
                rhero.changeState(POWER_FLY, 1);
            }
        }

        if (fp_heroY > jumpBeginHeight && jumpVelocity > 0) {
            changeState(STAND, 0);
            fp_heroY = jumpBeginHeight;
        }
        return false;
    }

    /**
     * While getting up the player can queue a counter: the facing-side key queues HYPPER_UPPERCUT
     * and the other side KNEE_KICK, both performed when STAND_UP ends. Otherwise the hero turns
     * towards the side the hit came from: kierunekUderzenia -1 means the attacker stood to the
     * right.
     */
    private boolean update_standup(int deltaTime) {
        if (attack[orientation] != 0 && !isComputer) {
            czyUdalSieHypierUpperCut = true;
        } else if (attack[(orientation + 1) & 1] != 0 && !isComputer) {
            czyUdalSieKneeKick = true;
        }

        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {

            if (czyUdalSieKneeKick) {
                czyUdalSieKneeKick = false;
                if (orientation == RIGHT_ORIENTATION) {
                    changeState(KNEE_KICK, 1);
                } else {
                    changeState(KNEE_KICK, -1);
                }
            } else if (czyUdalSieHypierUpperCut) {
                czyUdalSieHypierUpperCut = false;
                changeState(HYPPER_UPPERCUT, 0);
            } else {
                if (kierunekUderzenia == -1) {
                    orientation = RIGHT_ORIENTATION;
                } else if (kierunekUderzenia == 1) {
                    orientation = LEFT_ORIENTATION;
                }
                if (enemyType == 8) {
                    // below half of the starting life this enemy disappears once
                    if (life < (GameAppState.level.findEnemyParameters(8).startingLife >> 1) && !wasDisappeart) {
                        changeState(DISAPPEART, 0);
                        wasDisappeart = true;
                    } else {
                        changeState(STAND, 0);
                    }
                } else {
                    changeState(STAND, 0);
                }
            }
        }
        return false;
    }

    /**
     * Jumping knee from STAND_UP: moves at 25344 per 1024 ms with the -35200 launch set by
     * changeState, takes 4 life from each target met and throws it at the fast fly speed 34496 in
     * the facing direction.
     */
    private boolean update_kneekick(int deltaTime) {
        fp_heroX += jumpDirection * deltaTime * (int) (24.75f * 1024) >> 10;
        fp_heroY += jumpVelocity * deltaTime >> 10;
        jumpVelocity += 140800 * deltaTime >> 10;
        rhero = collisionJump();
        if (rhero != null) {
            rhero.life -= 4;

            if (!isComputer) {
                score += 100;
            }
            if (orientation == RIGHT_ORIENTATION) {
                rhero.changeState(POWER_FLY, 1);
                rhero.flySpeedX = (int) (33.6875f * 1024);
            }
            if (orientation == LEFT_ORIENTATION) {
                rhero.changeState(POWER_FLY, -1);
                rhero.flySpeedX = (int) (33.6875f * 1024);
            }
        }

        if (fp_heroY > jumpBeginHeight && jumpVelocity > 0) {
            fp_heroY = jumpBeginHeight;
            changeState(STAND_UP, 0);
        }

        // The velocity is saved because checkSector may switch to FALL while the knee is still
        // rising.
        int lastVel = jumpVelocity;
        checkSector();
        if (state == FALL) {
            // keep the jump velocity when the sector check starts a fall
            jumpVelocity = lastVel;

        }
        return false;
    }

	/** Blinks while dying; afterwards removes the enemy or ends the player's life */
	private boolean update_dead(int deltaTime) {
		// animationTime % 200 gives a blink of 100 ms visible and 100 ms hidden.
		if (heroSprite.animationTime % 200 > 100 && visible)
			visible = false;
		if (heroSprite.animationTime % 200 <= 100 && !visible)
			visible = true;

		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount) {
			// Returning true makes update return before update_end for the removed enemy.
			if (isComputer) {
				GameAppState.removeEnemy(id);
				return true;
			} else
				onPlayerKilled();
		}
		return false;
	}

	/**
	 * Lowers the hero at 10240 per 1024 ms (40 px) toward the target set by
	 * changeState(IN_ELEVATOR). Within 20 px of it GameAppState animation 1 plays back and forth;
	 * on arrival the hero stands and the winda and platforma images are released.
	 */
	private boolean update_inelevator(int deltaTime) {

		// Shift binds tighter than comparison, so this is (fp_heroY >> 8) > 289; drawHeroFirst is
		// cleared for y 290..433 px and set elsewhere.
		if (fp_heroY >> 8 > 289 && fp_heroY >> 8 < 434)
			GameAppState.drawHeroFirst = false;
		else
			GameAppState.drawHeroFirst = true;

		fp_heroY += (jumpVelocity * deltaTime) >> 10;

		if (fp_heroY > jumpBeginHeight - (20 << 8))
			GameAppState.animations[1].setState(SimpleAnimation.ANIM_PLAY_FWD_AND_BACK);

		if (fp_heroY > jumpBeginHeight && jumpVelocity > 0) {
			fp_heroY = jumpBeginHeight;
			changeState(STAND, 0);
			GameAppState.drawHeroFirst = false;
			GameAppState.winda = null;
			GameAppState.platforma = null;
		}

		return false;
	}

	/** go to idle state */
	private boolean update_pickup(int deltaTime) {
		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount)
			changeState(STAND, 0);

		return false;
	}

	/** Throws the weapon on the last frame, then goes to idle state when animation completed */
	private boolean update_throwitem(int deltaTime) {
		// throwWeapon clears weapon for most weapon types, and the null check then stops further
		// throws in the rest of the last frame.
		if (weapon != null && heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* (heroSprite.currentSpriteAnimation.animationFramesCount - 1))
			throwWeapon();

		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount)
			changeState(STAND, 0);

		return false;
	}

	/** Go to idle state when animation completed */
	private boolean update_fadein(int deltaTime) {
		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount)
			changeState(STAND, 0);

		return false;
	}

	/**
	 * After the attack animation the hero returns to the position saved in lastHeroPoz and fades
	 * in, while the player loses 2 life and flies backwards: a player facing left is sent right.
	 */
	private boolean update_shadowattack(int deltaTime) {
		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount) {
			changeState(FADE_IN, 0);
			fp_heroX = lastHeroPoz.x << 8;
			fp_heroY = lastHeroPoz.y << 8;
			if (GameAppState.heros[0].orientation == LEFT_ORIENTATION)
				GameAppState.heros[0].kierunekUderzenia = 1;
			else
				GameAppState.heros[0].kierunekUderzenia = -1;
			GameAppState.heros[0].life -= 2;
			GameAppState.heros[0].changeState(POWER_FLY, GameAppState.heros[0].kierunekUderzenia);
		}

		return false;
	}

	/** Hides when animation completed; later reappears at the player's position and attacks */
	private boolean update_fadeout(int deltaTime) {
		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount)
			visible = false;

		// Six animation lengths after fading out, the player is frozen with NOTHING, the hero's
		// pixel position saved in lastHeroPoz, and the hero placed on the player's spot with the
		// player's facing.
		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount * 6) {
			GameAppState.heros[0].changeState(NOTHING, 0);
			lastHeroPoz = new Point(fp_heroX >> 8, fp_heroY >> 8);
			fp_heroX = GameAppState.heros[0].fp_heroX;
			fp_heroY = GameAppState.heros[0].fp_heroY;
			changeState(SHADOW_ATTACK, 0);
			orientation = GameAppState.heros[0].orientation;
			visible = true;
		}
		return false;
	}

	/** go to idle state */
	private boolean update_pipehit(int deltaTime) {
		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount) {
			// Pipe reach is 40 px; damage comes from the weapon and the player gets 100 points.
			rhero = checkHit(40, false);
			if (rhero != null) {
				if (!isComputer)
					score += 100;
				rhero.life -= weapon.damage;
				if (fp_heroX > rhero.fp_heroX) {
					rhero.kierunekUderzenia = -1;
					rhero.changeState(POWER_FLY, -1);
				} else {
					rhero.kierunekUderzenia = 1;
					rhero.changeState(POWER_FLY, 1);
				}
			}

			changeState(STAND, 0);
		}

		return false;
	}

	/** go to idle state */
	private boolean update_chainhit(int deltaTime) {
		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount) {
			// Chain reach is 60 px, otherwise the same as the pipe hit.
			rhero = checkHit(60, false);
			if (rhero != null) {
				if (!isComputer)
					score += 100;
				rhero.life -= weapon.damage;
				if (fp_heroX > rhero.fp_heroX) {
					rhero.kierunekUderzenia = -1;
					rhero.changeState(POWER_FLY, -1);
				} else {
					rhero.kierunekUderzenia = 1;
					rhero.changeState(POWER_FLY, 1);
				}
			}

			changeState(STAND, 0);
		}

		return false;
	}

	/** Always running to right */
	private boolean update_runaway(int deltaTime) {
		visible = true;
		orientation = RIGHT_ORIENTATION;
		// >> 9 instead of >> 10 doubles the walking speed.
		fp_heroX += (deltaTime * moveSpeedEnemyPerMS) >> 9;

		// Removed once past the right end of the tile layer, converted with
		// GameAppState.scaleUpValue.
		if (fp_heroX >> 8 > GameAppState.scaleUpValue(level.tiledLayer.layerWidth))
			GameAppState.removeEnemy(id);

		return false;
	}

	/** Clamps the position to the level bounds and advances the animation */
	private boolean update_end(int deltaTime) {
		// Falling and running-away heroes are not clamped, so they can leave the level bounds.
		if (state != FALL && state != RUN_AWAY) {
			if (fp_heroX < (15 << 8))
				fp_heroX = (15 << 8);
			if (fp_heroX + (15 << 8) > GameAppState.scaleUpValue(level.tiledLayer.layerWidth) << 8) {
				fp_heroX = (GameAppState.scaleUpValue(level.tiledLayer.layerWidth) << 8) - (15 << 8);
			}

			// Subtraction binds tighter than the shift, so the bound is (scaled height - 4) << 8.
			if (fp_heroY > GameAppState.scaleUpValue(level.tiledLayer.layerHeight) - 4 << 8) {
				fp_heroY = GameAppState.scaleUpValue(level.tiledLayer.layerHeight) - 4 << 8;
			}
		}

		updateAnimation(deltaTime);

		return false;
	}

	/**
	 * Per-frame entry point, in a fixed order: inputs and the AI trigger first, then scripted
	 * pulls, then the boxes built from the position before the state handler moves the hero, and
	 * update_end last to clamp and animate. An exception anywhere stops the rest of the frame's
	 * steps and is dropped.
	 */
	public void update(int deltaTime) {
		try {
			update_weaponOnGround(deltaTime);

			update_readKeys(deltaTime);

			update_computer(deltaTime);

			update_doorPull(deltaTime);

			update_collisionBox(deltaTime);

			update_attackBox(deltaTime);

			switch (state) {
			case STAND:
			case MOVE:
			case RUN:
			case ROTATE:

				update_driftAndAttackKeys(deltaTime);

				// When update_startAction returns true the climb step is skipped; otherwise control
				// falls into case 5.
				if (update_startAction(deltaTime))
					break;
				// falls through

			case CLIMB:
				update_walk(deltaTime);

				update_respawnPoint(deltaTime);

				break;
			// Fires one bullet at the player once the computer hero starts descending, then
			// continues as JUMP; the bullet's velocity arguments are twice the fixed-point offset
			// to the player.
			case AIR_STRIKE:
				if (isComputer && jumpVelocity > 0) {
					int x = (GameAppState.heros[0].fp_heroX - fp_heroX) << 1;
					int y = (GameAppState.heros[0].fp_heroY - fp_heroY) << 1;
					GameAppState.addBullet(fp_heroX, fp_heroY, x, y, jumpBeginHeight, 7);
					state = JUMP;
				}
				// falls through
			case JUMP:

				// A computer jump with jumpKick set turns into JUMP_KICK on the way down.
				if (isComputer && jumpVelocity > 0) {
					if (jumpKick) {
						jumpKick = false;
						changeState(JUMP_KICK, jumpDirection);
					}
				}
				// falls through

			case JUMP_KICK:

				update_jumpMove(deltaTime);

				update_jumpLand(deltaTime);

				break;

			case FALL:

				update_fall(deltaTime);

				break;

			case HIT:

				// A hit reaction that leaves no life turns into a flight when it ends.
				if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
						* heroSprite.currentSpriteAnimation.animationFramesCount) {

					if (life <= 0)
						changeState(POWER_FLY, kierunekUderzenia);
					else
						changeState(STAND, 0);
				}
				break;
			case STAND_UP:
				update_standup(deltaTime);
				break;
			case DEAD:
				if (update_dead(deltaTime))
					return;
				break;
			case PICK_UP:
				update_pickup(deltaTime);
				break;
			case KOLANKO:
				update_kolankoHold(deltaTime);
				update_kolankoAttack(deltaTime);
				break;
			case KOLANKO_GRAB:
				// The held hero is released once GameAppState.hero flies or falls.
				if (GameAppState.hero.state == POWER_FLY || GameAppState.hero.state == FALL) {
					changeState(STAND, 0);
				}
				break;

			case ENEMY_FLY:
			case POWER_FLY:

				update_powerfly(deltaTime);

				break;
			case ENEMY_THROW:
			case WYKOP:
				update_wykop(deltaTime);

				break;
			// Getting up faces the attacker, using kierunekUderzenia as update_standup does.
			case LEZE:
				if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
						* heroSprite.currentSpriteAnimation.animationFramesCount) {
					if (kierunekUderzenia == -1)
						orientation = RIGHT_ORIENTATION;
					else if (kierunekUderzenia == 1)
						orientation = LEFT_ORIENTATION;
					changeState(STAND_UP, 0);
				}

				break;
			case BOSS_HIT:
				update_bosshit(deltaTime);
				break;
			case DISAPPEART:
				if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
						* heroSprite.currentSpriteAnimation.animationFramesCount)
					changeState(STAND, 0);
				break;
			case FADE_IN:
				update_fadein(deltaTime);
				break;
			case FADE_OUT:
				update_fadeout(deltaTime);
				break;
			case RUN_AWAY:
				update_runaway(deltaTime);
				break;
			// Moves 2 px (8 << 6) per frame opposite to the facing, so the hero hops backwards
			// until the animation ends.
			case BOSS_JUMP:
				if (orientation == LEFT_ORIENTATION)
					fp_heroX += 8 << 6;
				else
					fp_heroX -= 8 << 6;
				if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
						* heroSprite.currentSpriteAnimation.animationFramesCount)
					changeState(STAND, 0);
				break;
			case STUNT:
				if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
						* heroSprite.currentSpriteAnimation.animationFramesCount)
					changeState(STAND, 0);
				break;
			case BOSS_ROTATE_JUMP:
				update_bossrotatejump(deltaTime);
				break;
			case KNEE_KICK:
				update_kneekick(deltaTime);
				break;
			case KICK_FRONT:
			case ROUND_KICK:
				update_kickfront(deltaTime);
				break;
			case CHARGE:
				update_charge(deltaTime);
				break;
			case THROW_ITEM:
				update_throwitem(deltaTime);
				break;
			case KOLANKO_HIT:
			case ELBOW_PUNCH:
				update_kolankohit(deltaTime);
				break;
			case PIPE_HIT:
				update_pipehit(deltaTime);
				break;
			case CHAIN_HIT:
				update_chainhit(deltaTime);
				break;
			case ROUND_PUNCH:
				update_roundpunch(deltaTime);
				break;
			case BOSS_KICK:
				update_bosskick(deltaTime);
				break;
			case LOW_KICK:
				update_lowkick(deltaTime);
				break;
			case SHADOW_ATTACK:
				update_shadowattack(deltaTime);
				break;
			case UPPERCUT:
			case HYPPER_UPPERCUT:
				update_uppercut(deltaTime);
				break;
			case PUNCH:
			case PUNCH_2:
				update_punch2(deltaTime);
				break;
			case KICK:
				update_kick(deltaTime);
				break;
			case SPINNING_CYCLONE:
				update_spinningcyclone(deltaTime);
				break;
			case IN_ELEVATOR:
				update_inelevator(deltaTime);
				break;
			}

			update_end(deltaTime);

		} catch (Exception e) {

		}
	}

    // Positions are fixed-point with 8 fractional bits; 21504 is 84 pixels.
    public void checkSector() {
        // Keeps the hero on the current sector and moves it to neighbours; airborne heroes are
        // tested at the ground line under the jump instead of their y. Ladders lock x to the
        // ladder middle, floor sectors keep the hero between the top and bottom edges with sloped
        // segments interpolated, and platform sectors use one flat height per segment. In the
        // floor checks -1 blocks, -100 drops the hero, other negatives trigger scripted events and
        // values from 0 up name neighbours; entering a neighbour re-runs the check recursively.
        try {
            int heroX;
            int heroY;
            if (!this.inAir()) {
                heroX = this.fp_heroX >> 8;
                heroY = this.fp_heroY >> 8;
            } else {
                heroX = this.fp_heroX >> 8;
                heroY = this.jumpBeginHeight >> 8;
            }

            SectorEdge sectorTop = this.level.sectorEdgeTop[this.currentSector];
            SectorEdge sectorBottom = this.level.sectorEdgeBottom[this.currentSector];
            if (this.level.sectorType[this.currentSector] == Level.SECTOR_TYPE_LADDER) {
                if (!this.inAir()) {
                    if (this.state != CLIMB) {
                        this.changeState(CLIMB, 0);
                    }

                    // (a + b) << 7 is the average of the two x values in fixed point: ends 100 and
                    // 120 give 220 << 7 = 28160, which is 110 px.
                    this.fp_heroX = sectorTop.xPoint[0] + sectorTop.xPoint[1] << 7;

                    // Climbing past the top or bottom y enters the sector named by that edge and
                    // stands.
                    if (heroY < sectorTop.yPoint[0]) {
                        this.currentSector = sectorTop.edgeType[0];
                        this.checkSector();
                        this.changeState(STAND, 0);
                    }

                    if (heroY > sectorBottom.yPoint[0]) {
                        this.currentSector = sectorBottom.edgeType[0];
                        this.checkSector();
                        this.changeState(STAND, 0);
                        return;
                    }
                }
                return;
            }

            // Floor sectors: the hero is kept between the top edge and the bottom edge polylines.
            if (this.level.sectorType[this.currentSector] != Level.SECTOR_TYPE_PLATFORM
                    && this.level.sectorType[this.currentSector] != Level.SECTOR_TYPE_PLATFORM_SCROLL_LEFT
                    && this.level.sectorType[this.currentSector] != Level.SECTOR_TYPE_PLATFORM_SCROLL_RIGHT) {
                if (this.level.sectorType[this.currentSector] != Level.SECTOR_TYPE_FLOOR
                        && this.level.sectorType[this.currentSector] != Level.SECTOR_TYPE_FLOOR_SCROLL_LEFT
                        && this.level.sectorType[this.currentSector] != Level.SECTOR_TYPE_FLOOR_SCROLL_RIGHT
                        && this.level.sectorType[this.currentSector] != Level.SECTOR_TYPE_FLOOR_RAMP) {
                    return;
                }
                int wallTop = 0;
                int wallBottom = 0;

                // Picks the segment whose right end is the first at or beyond heroX; past the last
                // point the final segment is used.
                for (int i = 1; i < sectorTop.pointsNumber; ++i) {
                    wallTop = i - 1;
                    if (heroX <= sectorTop.xPoint[i]) {
                        break;
                    }
                }

                for (int i = 1; i < sectorBottom.pointsNumber; ++i) {
                    wallBottom = i - 1;
                    if (heroX <= sectorBottom.xPoint[i]) {
                        break;
                    }
                }

                // The larger y of the top segment and the smaller y of the bottom segment give
                // quick bounds before the exact line tests below.
                int yMaxTop = Math.max(sectorTop.yPoint[wallTop], sectorTop.yPoint[wallTop + 1]);
                int yMinBottom = Math.min(sectorBottom.yPoint[wallBottom], sectorBottom.yPoint[wallBottom + 1]);

                // Left of the bottom edge's start: -1 stops the hero there, -100 drops it, and a
                // floor-like neighbour with no vertical offset is entered at once when there is no
                // gap; across a gap of nextSectorDeltaX pixels a grounded hero falls, while an
                // airborne one enters only once past the gap.
                if (heroX < sectorBottom.xPoint[wallBottom]) {
                    int nextSector = sectorBottom.edgeType[wallBottom];
                    if (nextSector == -1) {
                        heroX = sectorBottom.xPoint[wallBottom];
                        this.fp_heroX = heroX << 8;
                        ++wallBottom;
                    } else if (nextSector == -100) {
                        this.changeState(FALL, -1);
                        this.jumpBeginHeight = this.fp_heroY + 21504;
                    } else if (sectorBottom.nextSectorDeltaY[wallBottom] == 0) {
                        byte nextSectorType = this.level.sectorType[nextSector];
                        if (nextSectorType == 0 || nextSectorType == 3 || nextSectorType == 4 || nextSectorType == 5) {
                            if (sectorBottom.nextSectorDeltaX[wallBottom] == 0) {
                                this.currentSector = nextSector;
                                this.checkSector();
                                return;
                            }

                            if (!this.inAir()) {
                                this.changeState(FALL, -1);
                                this.jumpBeginHeight = this.fp_heroY + 21504;
                            } else if (heroX <= sectorBottom.xPoint[wallBottom]
                                    + sectorBottom.nextSectorDeltaX[wallBottom]) {
                                this.currentSector = nextSector;
                                this.checkSector();
                                return;
                            }
                        }
                    }
                }

                // Right of the top edge's end: the mirror of the left case, using the top edge.
                if (heroX > sectorTop.xPoint[wallTop + 1]) {
                    int nextSector = sectorTop.edgeType[wallTop];
                    if (nextSector == -1) {
                        heroX = sectorTop.xPoint[wallTop + 1];
                        this.fp_heroX = heroX << 8;
                        --wallTop;
                    } else if (nextSector == -100) {
                        this.changeState(FALL, 1);
                        this.jumpBeginHeight = this.fp_heroY + 21504;
                    } else if (sectorTop.nextSectorDeltaY[wallTop] == 0) {
                        byte nextSectorType = this.level.sectorType[nextSector];
                        if (nextSectorType == 0 || nextSectorType == 3 || nextSectorType == 4 || nextSectorType == 5) {
                            if (sectorTop.nextSectorDeltaX[wallTop] == 0) {
                                this.currentSector = nextSector;
                                this.checkSector();
                                return;
                            }

                            if (!this.inAir()) {
                                this.changeState(FALL, 1);
                                this.jumpBeginHeight = this.fp_heroY + 21504;
                            } else if (heroX >= sectorTop.xPoint[wallTop + 1] + sectorTop.nextSectorDeltaX[wallTop]) {
                                this.currentSector = nextSector;
                                this.checkSector();
                                return;
                            }
                        }
                    }
                }

                // Above the top edge's lower point: the hero is compared with the line through the
                // segment.
                if (heroY < yMaxTop) {
                    if (sectorTop.xPoint[wallTop] != sectorTop.xPoint[wallTop + 1]) {
                        int nextSector = sectorTop.edgeType[wallTop];
                        if (nextSector != -1 && nextSector != -100) {
                            // Edge -10 starts IN_ELEVATOR to y 617 px when no enemies are left;
                            // otherwise it holds a grounded hero at the segment's start height.
                            if (nextSector == -10) {
                                if (!this.inAir()) {
                                    if (GameAppState.ileWrogow == 0) {
                                        this.changeState(IN_ELEVATOR, 617);
                                        GameAppState.animations[0].setState(SimpleAnimation.ANIM_PLAY_BWD);
                                        this.currentSector = 1;
                                        this.fp_heroX = sectorTop.xPoint[wallTop] + sectorTop.xPoint[wallTop + 1] << 7;
                                        return;
                                    }
                                    this.fp_heroY = sectorTop.yPoint[wallTop] << 8;
                                }
                                return;
                            }

                            // Edge -25 requests the next level once and hides the hero.
                            if (nextSector == -25) {
                                this.fp_heroY = sectorTop.yPoint[wallTop] << 8;
                                if (GameAppState.levelRequested == -1) {
                                    this.visible = false;
                                    GameAppState.levelRequested = (byte) (GameAppState.levelNumber + 1);
                                    GameAppState.fadeOutIn();
                                }
                                return;
                            }

                            byte nextSectorType = this.level.sectorType[nextSector];
                            // Ladder neighbours are entered as CLIMB, except by enemy types 66,
                            // 32, 64 and 65, which fall to the clamp below and stay at the edge.
                            if (nextSectorType == 2 && this.enemyType != 66 && this.enemyType != 32 && this.enemyType != 64
                                    && this.enemyType != 65) {
                                this.currentSector = nextSector;
                                this.checkSector();
                                this.changeState(CLIMB, 0);
                                return;
                            }

                            if (nextSectorType != 0 && nextSectorType != 3 && nextSectorType != 4 && nextSectorType != 5) {
                                // Linear interpolation along the segment: from (100, 200) to (200,
                                // 180), heroX 150 gives 200 + 50 * (-20) / 100 = 190.
                                heroY = sectorTop.yPoint[wallTop] + (heroX - sectorTop.xPoint[wallTop])
                                        * (sectorTop.yPoint[wallTop + 1] - sectorTop.yPoint[wallTop])
                                        / (sectorTop.xPoint[wallTop + 1] - sectorTop.xPoint[wallTop]);
                                if (this.fp_heroY < heroY << 8) {
                                    this.fp_heroY = heroY << 8;
                                    this.changeState(STAND, 0);
                                }
                                return;
                            }

                            heroY = sectorTop.yPoint[wallTop] + (heroX - sectorTop.xPoint[wallTop])
                                    * (sectorTop.yPoint[wallTop + 1] - sectorTop.yPoint[wallTop])
                                    / (sectorTop.xPoint[wallTop + 1] - sectorTop.xPoint[wallTop]);
                            if (this.fp_heroY < heroY << 8) {
                                // Positive offset: the neighbour lies lower, so an airborne hero
                                // just moves its landing line down, while a grounded one falls and
                                // lands in that sector.
                                if (sectorTop.nextSectorDeltaY[wallTop] > 0) {
                                    if (this.inAir()) {
                                        this.currentSector = nextSector;
                                        this.jumpBeginHeight += sectorTop.nextSectorDeltaY[wallTop] << 8;
                                        return;
                                    }

                                    if (this.orientation == LEFT_ORIENTATION) {
                                        this.changeState(FALL, -1);
                                    } else {
                                        this.changeState(FALL, 1);
                                    }

                                    this.jumpBeginHeight = this.fp_heroY + (sectorTop.nextSectorDeltaY[wallTop] << 8);
                                    this.nextSectorFall = nextSector;
                                    return;
                                }

                                // Negative offset: the neighbour lies higher; an airborne hero
                                // raises its landing line, and a grounded one is held on the edge
                                // line.
                                if (sectorTop.nextSectorDeltaY[wallTop] < 0) {
                                    if (this.inAir()) {
                                        this.currentSector = nextSector;
                                        this.jumpBeginHeight += sectorTop.nextSectorDeltaY[wallTop] << 8;
                                        return;
                                    }

                                    heroY = sectorTop.yPoint[wallTop] + (heroX - sectorTop.xPoint[wallTop])
                                            * (sectorTop.yPoint[wallTop + 1] - sectorTop.yPoint[wallTop])
                                            / (sectorTop.xPoint[wallTop + 1] - sectorTop.xPoint[wallTop]);
                                    if (this.inAir()) {
                                        this.jumpVelocity = 0;
                                        this.jumpDirection = 0;
                                    }

                                    this.fp_heroY = heroY << 8;
                                    return;
                                }

                                // Zero offset: the neighbour is level with this sector and is
                                // entered directly.
                                this.currentSector = nextSector;
                                return;
                            }

                            return;
                        }

                        heroY = sectorTop.yPoint[wallTop] + (heroX - sectorTop.xPoint[wallTop])
                                * (sectorTop.yPoint[wallTop + 1] - sectorTop.yPoint[wallTop])
                                / (sectorTop.xPoint[wallTop + 1] - sectorTop.xPoint[wallTop]);
                        // A solid or drop edge on the ground: the player steps off a -100 edge
                        // into a fall, while computer heroes and -1 edges are clamped to the line.
                        if (!this.inAir()) {
                            if (this.fp_heroY < heroY << 8) {
                                if (nextSector == -100 && !this.isComputer) {
                                    if (this.orientation == LEFT_ORIENTATION) {
                                        this.changeState(FALL, -1);
                                    } else {
                                        this.changeState(FALL, 1);
                                    }

                                    this.jumpBeginHeight = this.fp_heroY + 21504;
                                    return;
                                }
                                this.fp_heroY = heroY << 8;
                            }
                            return;
                        }

                        // In the air, a landing line beyond the edge stops horizontal motion; at a
                        // -100 edge the fall keeps its velocity and direction (exInt -100) and the
                        // landing line moves down.
                        if (this.jumpBeginHeight < heroY << 8) {
                            if (nextSector == -100) {
                                if (this.orientation == LEFT_ORIENTATION) {
                                    this.changeState(FALL, -100);
                                } else {
                                    this.changeState(FALL, -100);
                                }

                                this.jumpBeginHeight += 21504;
                                return;
                            }
                            this.jumpDirection = 0;
                            return;
                        }
                    }
                    return;
                }

                // Between the two edges nothing needs correcting.
                if (heroY <= yMinBottom) {
                    return;
                }

                // Below the bottom edge's higher point: the same handling as the top edge,
                // mirrored, with ladders entered by every enemy type.
                if (sectorBottom.xPoint[wallBottom] != sectorBottom.xPoint[wallBottom + 1]) {
                    int nextSector = sectorBottom.edgeType[wallBottom];
                    if (nextSector != -1 && nextSector != -100) {
                        byte nextSectorType = this.level.sectorType[nextSector];
                        if (nextSectorType == 2) {
                            this.currentSector = nextSector;
                            this.checkSector();
                            this.changeState(CLIMB, 0);
                            return;
                        }

                        if (nextSectorType != 0 && nextSectorType != 3 && nextSectorType != 4 && nextSectorType != 5) {
                            heroY = sectorBottom.yPoint[wallBottom] + (heroX - sectorBottom.xPoint[wallBottom])
                                    * (sectorBottom.yPoint[wallBottom + 1] - sectorBottom.yPoint[wallBottom])
                                    / (sectorBottom.xPoint[wallBottom + 1] - sectorBottom.xPoint[wallBottom]);
                            if (this.fp_heroY > heroY << 8) {
                                this.fp_heroY = heroY << 8;
                                this.changeState(STAND, 0);
                            }
                            return;
                        }

                        heroY = sectorBottom.yPoint[wallBottom] + (heroX - sectorBottom.xPoint[wallBottom])
                                * (sectorBottom.yPoint[wallBottom + 1] - sectorBottom.yPoint[wallBottom])
                                / (sectorBottom.xPoint[wallBottom + 1] - sectorBottom.xPoint[wallBottom]);
                        if (this.fp_heroY > heroY << 8) {
                            int lastPoint = this.level.sectorEdgeTop[nextSector].pointsNumber - 2;
                            if (sectorBottom.nextSectorDeltaY[wallBottom] > 0) {
                                if (this.inAir()) {
                                    this.currentSector = nextSector;
                                    this.jumpBeginHeight += sectorBottom.nextSectorDeltaY[wallBottom] << 8;
                                    return;
                                }

                                if (this.orientation == LEFT_ORIENTATION) {
                                    this.changeState(FALL, -1);
                                } else {
                                    this.changeState(FALL, 1);
                                }

                                this.jumpBeginHeight = this.fp_heroY + (sectorBottom.nextSectorDeltaY[wallBottom] << 8);
                                this.nextSectorFall = nextSector;
                                return;
                            }

                            if (sectorBottom.nextSectorDeltaY[wallBottom] < 0) {
                                // The airborne switch happens only while the feet are still above
                                // the raised landing line; otherwise the hero is held on the edge
                                // line.
                                if (this.inAir() && this.fp_heroY
                                        < this.jumpBeginHeight + (sectorBottom.nextSectorDeltaY[wallBottom] << 8)) {
                                    this.currentSector = nextSector;
                                    this.jumpBeginHeight += sectorBottom.nextSectorDeltaY[wallBottom] << 8;
                                    return;
                                }

                                heroY = sectorBottom.yPoint[wallBottom] + (heroX - sectorBottom.xPoint[wallBottom])
                                        * (sectorBottom.yPoint[wallBottom + 1] - sectorBottom.yPoint[wallBottom])
                                        / (sectorBottom.xPoint[wallBottom + 1] - sectorBottom.xPoint[wallBottom]);
                                if (this.inAir()) {
                                    this.jumpVelocity = 0;
                                    this.jumpDirection = 0;
                                }

                                this.fp_heroY = heroY << 8;
                                return;
                            }

                            this.currentSector = nextSector;
                            return;
                        }
                        return;
                    }

                    heroY = sectorBottom.yPoint[wallBottom] + (heroX - sectorBottom.xPoint[wallBottom])
                            * (sectorBottom.yPoint[wallBottom + 1] - sectorBottom.yPoint[wallBottom])
                            / (sectorBottom.xPoint[wallBottom + 1] - sectorBottom.xPoint[wallBottom]);
                    if (!this.inAir()) {
                        if (this.fp_heroY > heroY << 8) {
                            if (nextSector == -100 && !this.isComputer) {
                                if (this.orientation == LEFT_ORIENTATION) {
                                    this.changeState(FALL, -1);
                                } else {
                                    this.changeState(FALL, 1);
                                }

                                this.jumpBeginHeight = this.fp_heroY + 21504;
                                return;
                            }
                            this.fp_heroY = heroY << 8;
                            return;
                        }
                        return;
                    }

                    if (this.jumpBeginHeight > heroY << 8) {
                        if (nextSector == -100) {
                            if (this.orientation == LEFT_ORIENTATION) {
                                this.changeState(FALL, -100);
                            } else {
                                this.changeState(FALL, -100);
                            }

                            this.jumpBeginHeight += 21504;
                            return;
                        }
                        this.jumpDirection = 0;
                        return;
                    }
                }
                return;
            }

            // Platform sectors: the height is flat per segment and the ends are tested against the
            // level's EDGE_TYPE constants.
            int wallTop = 0;
            int wallBottom = 0;
            // Level 4, sector 1: rising through the air outside x 879..924 px costs 2 life
            // (computer) or 8 (player) and knocks the hero into a flight with no speed.
            if (GameAppState.levelNumber == 4 && this.currentSector == 1 && this.inAir() && this.fp_heroY >> 8 < 580
                    && this.jumpVelocity < 0 && (this.fp_heroX >> 8 > 924 || this.fp_heroX >> 8 < 879)) {
                if (this.isComputer) {
                    this.life -= 2;
                } else {
                    this.life -= 8;
                }

                this.changeState(POWER_FLY, this.orientation);
                this.jumpVelocity = 0;
                this.jumpDirection = 0;
            }

            // Level 6: standing on a platform sector that is not the enabled one of its group
            // drops the hero into the sector below, or 168 px (43008) when the bottom edge names
            // none.
            if (GameAppState.levelNumber == 6 && (GameAppState.enabledPlatform != this.currentSector
                    && this.currentSector >= GameAppState.FIRST_PLATFORM2 && this.currentSector <= GameAppState.LAST_PLATFORM2
                    || GameAppState.enabledPlatform1 != this.currentSector && this.currentSector >= GameAppState.FIRST_PLATFORM1
                    && this.currentSector <= GameAppState.LAST_PLATFORM1) && !this.inAir()) {
                if (this.orientation == LEFT_ORIENTATION) {
                    this.changeState(FALL, -1);
                } else {
                    this.changeState(FALL, 1);
                }

                this.nextSectorFall = this.level.sectorEdgeBottom[this.currentSector].edgeType[0];
                if (this.nextSectorFall == -1) {
                    this.jumpBeginHeight = this.fp_heroY + 43008;
                    return;
                }
                this.jumpBeginHeight = this.fp_heroY + (this.level.sectorEdgeBottom[this.currentSector].nextSectorDeltaY[0] << 8);
                return;
            }

            // Left of the first point: a gap drops the hero, except a walking computer hero, which
            // is held at the edge; walls clamp; platform neighbours (types 1, 6, 7) are entered at
            // once, fallen into, or reached from the air.
            if (heroX < sectorTop.xPoint[0]) {
                int nextSector = sectorTop.edgeType[0];
                if (sectorTop.edgeType[0] == Level.EDGE_TYPE_GAP) {
                    if (!this.inAir()) {
                        if (this.isComputer && this.state == MOVE) {
                            this.fp_heroX = sectorTop.xPoint[0] << 8;
                            if (!this.inAir()) {
                                this.fp_heroY = sectorTop.yPoint[0] << 8;
                            }
                            return;
                        }

                        if (this.orientation == LEFT_ORIENTATION) {
                            this.changeState(FALL, -1);
                        } else {
                            this.changeState(FALL, 1);
                        }

                        this.jumpBeginHeight = this.fp_heroY + 21504;
                    }
                    return;
                }

                if (sectorTop.edgeType[0] == Level.EDGE_TYPE_WALL) {
                    this.fp_heroX = sectorTop.xPoint[0] << 8;
                    if (!this.inAir()) {
                        this.fp_heroY = sectorTop.yPoint[0] << 8;
                    }
                    return;
                }

                byte nextSectorType = this.level.sectorType[nextSector];
                if (nextSectorType != 1 && nextSectorType != 6 && nextSectorType != 7) {
                    return;
                }

                if (sectorTop.nextSectorDeltaX[0] == 0 && sectorTop.nextSectorDeltaY[0] == 0) {
                    this.currentSector = nextSector;
                    this.checkSector();
                    return;
                }

                if (!this.inAir()) {
                    if (sectorTop.nextSectorDeltaY[0] > 0 && sectorTop.nextSectorDeltaX[0] == 0) {
                        if (this.orientation == LEFT_ORIENTATION) {
                            this.changeState(FALL, -1);
                        } else {
                            this.changeState(FALL, 1);
                        }

                        this.nextSectorFall = nextSector;
                        this.jumpBeginHeight = this.fp_heroY + (sectorTop.nextSectorDeltaY[0] << 8);
                        return;
                    }
                    if (sectorTop.nextSectorDeltaX[0] != 0) {
                        if (this.orientation == LEFT_ORIENTATION) {
                            this.changeState(FALL, -1);
                        } else {
                            this.changeState(FALL, 1);
                        }

                        this.jumpBeginHeight = this.fp_heroY + 21504;
                        return;
                    }
                    if (this.level.sectorType[this.currentSector] == Level.SECTOR_TYPE_PLATFORM_SCROLL_LEFT) {
                        this.changeState(FALL, -1);
                        this.jumpBeginHeight = this.fp_heroY + 21504;
                        return;
                    }
                    this.fp_heroX = sectorTop.xPoint[0] << 8;
                    this.fp_heroY = sectorTop.yPoint[0] << 8;
                    return;
                }

                // In the air the switch needs heroX past the gap and the feet at or above the
                // neighbour's height; otherwise horizontal motion stops and the hero comes down in
                // place.
                if (heroX <= sectorTop.xPoint[0] + sectorTop.nextSectorDeltaX[0]) {
                    if (this.fp_heroY >> 8 <= sectorTop.yPoint[0] + sectorTop.nextSectorDeltaY[0]) {
                        this.currentSector = nextSector;
                        this.jumpBeginHeight += sectorTop.nextSectorDeltaY[0] << 8;
                        return;
                    }
                    this.jumpDirection = 0;
                }
                return;
            }

            // last = pointsNumber - 2, so the test is against the second-to-last point and the
            // edge type of the final segment.
            int last = sectorTop.pointsNumber - 2;
            if (heroX > sectorTop.xPoint[last]) {
                int nextSector = sectorTop.edgeType[last];
                if (nextSector == -100) {
                    if (this.isComputer && this.state == MOVE) {
                        this.fp_heroX = sectorTop.xPoint[last] << 8;
                        if (!this.inAir()) {
                            this.fp_heroY = sectorTop.yPoint[last] << 8;
                        }
                        return;
                    }

                    if (this.orientation == LEFT_ORIENTATION) {
                        this.changeState(FALL, -1);
                    } else {
                        this.changeState(FALL, 1);
                    }

                    this.jumpBeginHeight = this.fp_heroY + 21504;
                    return;
                }

                if (nextSector == -1) {
                    this.fp_heroX = sectorTop.xPoint[last] << 8;
                    if (!this.inAir()) {
                        this.fp_heroY = sectorTop.yPoint[last] << 8;
                    }
                    return;
                }

                byte nextSectorType = this.level.sectorType[nextSector];
                if (nextSectorType != 1 && nextSectorType != 6 && nextSectorType != 7) {
                    return;
                }

                if (sectorTop.nextSectorDeltaX[last] == 0 && sectorTop.nextSectorDeltaY[last] == 0) {
                    this.currentSector = nextSector;
                    this.checkSector();
                    return;
                }

                if (!this.inAir()) {
                    if (sectorTop.nextSectorDeltaY[last] > 0 && sectorTop.nextSectorDeltaX[last] == 0) {
                        if (this.orientation == LEFT_ORIENTATION) {
                            this.changeState(FALL, -1);
                        } else {
                            this.changeState(FALL, 1);
                        }

                        this.nextSectorFall = nextSector;
                        this.jumpBeginHeight = this.fp_heroY + (sectorTop.nextSectorDeltaY[last] << 8);
                        return;
                    }
                    if (sectorTop.nextSectorDeltaX[last] != 0) {
                        if (this.orientation == LEFT_ORIENTATION) {
                            this.changeState(FALL, -1);
                        } else {
                            this.changeState(FALL, 1);
                        }

                        this.jumpBeginHeight = this.fp_heroY + 21504;
                        return;
                    }
                    this.fp_heroX = sectorTop.xPoint[last] << 8;
                    this.fp_heroY = sectorTop.yPoint[last] << 8;
                    return;
                }

                if (heroX >= sectorTop.xPoint[last] + sectorTop.nextSectorDeltaX[last]) {
                    if (this.fp_heroY >> 8 <= sectorTop.yPoint[last] + sectorTop.nextSectorDeltaY[last]) {
                        this.currentSector = nextSector;
                        this.jumpBeginHeight += sectorTop.nextSectorDeltaY[last] << 8;
                        return;
                    }
                    this.jumpDirection = 0;
                }
                return;
            }

            // Strict < here, unlike the floor lookup: a hero exactly on a point belongs to the
            // segment that starts there.
            for (int i = 1; i < sectorTop.pointsNumber; ++i) {
                wallTop = i - 1;
                if (heroX < sectorTop.xPoint[i]) {
                    break;
                }
            }

            for (int i = 1; i < sectorBottom.pointsNumber; ++i) {
                wallBottom = i - 1;
                if (heroX < sectorBottom.xPoint[i]) {
                    break;
                }
            }

            int platformY = sectorTop.yPoint[wallTop];
            // A gap under the current segment drops a grounded hero.
            if (sectorBottom.edgeType[wallBottom] == Level.EDGE_TYPE_GAP && !this.inAir()) {
                if (this.orientation == LEFT_ORIENTATION) {
                    this.changeState(FALL, -1);
                } else {
                    this.changeState(FALL, 1);
                }

                this.jumpBeginHeight = this.fp_heroY + 21504;
            }

            // Level 4: segments marked -11 hurt while GameAppState.zgniatarkaEnabled is set and
            // -12 while it is not; the hit costs 8 life and knocks the hero against its facing,
            // and the POWER_FLY test keeps it from repeating during the flight.
            if (GameAppState.levelNumber == 4) {
                int nextSector = sectorTop.edgeType[wallTop];
                if (nextSector == -11 && GameAppState.zgniatarkaEnabled && this.state != POWER_FLY) {
                    this.life -= 8;
                    if (this.orientation == LEFT_ORIENTATION) {
                        this.changeState(POWER_FLY, 1);
                    } else {
                        this.changeState(POWER_FLY, -1);
                    }
                }

                if (nextSector == -12 && !GameAppState.zgniatarkaEnabled && this.state != POWER_FLY) {
                    this.life -= 8;
                    if (this.orientation == LEFT_ORIENTATION) {
                        this.changeState(POWER_FLY, 1);
                    } else {
                        this.changeState(POWER_FLY, -1);
                    }
                }
            }

            // On or below the platform line, and not rising above it in a jump: there the bottom
            // edge decides.
            if (heroY >= platformY && (!this.inAir() || this.fp_heroY >> 8 >= platformY)) {
                if (heroY > platformY) {
                    int nextSector = sectorBottom.edgeType[wallBottom];
                    if (nextSector == -1) {
                        this.fp_heroY = platformY << 8;
                        return;
                    }
                    if (nextSector >= 0) {
                        byte nextSectorType = this.level.sectorType[nextSector];
                        if (nextSectorType == 2 && this.enemyType != 65) {
                            this.currentSector = nextSector;
                            this.checkSector();
                            this.changeState(CLIMB, 0);
                            return;
                        }
                        if (nextSectorType != 1 && nextSectorType != 6 && nextSectorType != 7) {
                            return;
                        }
                        if (this.orientation == LEFT_ORIENTATION) {
                            this.changeState(FALL, -1);
                        } else {
                            this.changeState(FALL, 1);
                        }

                        // Lands 1 px above the first top point of the sector below; subtraction
                        // binds before the shift.
                        this.jumpBeginHeight = this.level.sectorEdgeTop[nextSector].yPoint[0] - 1 << 8;
                        this.nextSectorFall = nextSector;
                        return;
                    }
                }
                return;
            }

            int nextSector = sectorTop.edgeType[wallTop];
            if (!this.inAir()) {
                if (nextSector != -1 && nextSector != -12 && nextSector != -11) {
                    // Edges -20 to -24 move the hero to fixed positions in the next region, update
                    // the camera and play GameAppState animations; -20, -22 and -24 open only when
                    // no enemies are left, otherwise the hero is held at the line.
                    if (nextSector == -20) {
                        if (GameAppState.ileWrogow == 0) {
                            this.fp_heroX = 315392;
                            this.fp_heroY = 141312;
                            ++this.level.currentRegion;
                            this.currentRegionX = this.level.currentRegion;
                            this.currentRegionY = this.level.currentRegion;
                            GameAppState.checkCameraPosition();
                            GameAppState.animations[4].setToStart();
                            GameAppState.animations[4].setState(SimpleAnimation.ANIM_PLAY_FWD_STOP_AT_END);
                            GameAppState.animations[3].setToEnd();
                            GameAppState.animations[3].setState(SimpleAnimation.ANIM_PLAY_BWD);
                            GameAppState.handTime = 0;
                            this.currentSector = 2;
                            return;
                        }
                        this.fp_heroY = platformY << 8;
                        return;
                    }

                    if (nextSector == -21) {
                        this.fp_heroX = 79616;
                        this.fp_heroY = 32000;
                        ++this.level.currentRegion;
                        this.currentRegionX = this.level.currentRegion;
                        this.currentRegionY = this.level.currentRegion;
                        GameAppState.checkCameraPosition();
                        GameAppState.animations[5].setState(SimpleAnimation.ANIM_PLAY_BWD);
                        this.currentSector = 5;
                        return;
                    }

                    if (nextSector == -22) {
                        if (GameAppState.ileWrogow == 0) {
                            this.fp_heroX = 143616;
                            this.fp_heroY = 40704;
                            ++this.level.currentRegion;
                            this.currentRegionX = this.level.currentRegion;
                            this.currentRegionY = this.level.currentRegion;
                            GameAppState.checkCameraPosition();
                            GameAppState.animations[6].setState(SimpleAnimation.ANIM_PLAY_BWD);
                            this.currentSector = 6;
                            return;
                        }
                        this.fp_heroY = platformY << 8;
                        return;
                    }

                    if (nextSector == -23) {
                        this.fp_heroX = 216064;
                        this.fp_heroY = 32000;
                        ++this.level.currentRegion;
                        this.currentRegionX = this.level.currentRegion;
                        this.currentRegionY = this.level.currentRegion;
                        GameAppState.checkCameraPosition();
                        GameAppState.animations[7].setState(SimpleAnimation.ANIM_PLAY_BWD);
                        this.currentSector = 19;
                        return;
                    }

                    if (nextSector == -24) {
                        if (GameAppState.ileWrogow == 0) {
                            this.fp_heroX = 277760;
                            this.fp_heroY = 39168;
                            ++this.level.currentRegion;
                            this.currentRegionX = this.level.currentRegion;
                            this.currentRegionY = this.level.currentRegion;
                            GameAppState.checkCameraPosition();
                            GameAppState.animations[8].setState(SimpleAnimation.ANIM_PLAY_BWD);
                            this.currentSector = 20;
                            return;
                        }
                        this.fp_heroY = platformY << 8;
                        return;
                    }

                    // Edge -26 requests the next level once and hides the hero.
                    if (nextSector == -26) {
                        if (GameAppState.levelRequested == -1) {
                            this.visible = false;
                            GameAppState.levelRequested = (byte) (GameAppState.levelNumber + 1);
                            GameAppState.fadeOutIn();
                        }
                        return;
                    }

                    byte nextSectorType = this.level.sectorType[nextSector];
                    if (nextSectorType == 2) {
                        this.currentSector = nextSector;
                        this.checkSector();
                        this.changeState(CLIMB, 0);
                        return;
                    }

                    this.fp_heroY = platformY << 8;
                    return;
                }

                // On the ground more than 10 px above the line the hero falls back onto this same
                // sector; closer, it snaps down.
                if (platformY - heroY > 10) {
                    this.changeState(FALL, 1);
                    this.jumpBeginHeight = platformY << 8;
                    this.nextSectorFall = this.currentSector;
                    return;
                }
                this.fp_heroY = platformY << 8;
                return;
            }

            // In the air over a platform neighbour the hero switches when its feet are above the
            // neighbour's height; on level 6 the target must also be the enabled platform of its
            // group or lie outside the platform ranges.
            if (nextSector >= 0) {
                byte nextSectorType = this.level.sectorType[nextSector];
                if (nextSectorType != 1 && nextSectorType != 6 && nextSectorType != 7) {
                    return;
                }

                int destY = platformY + sectorTop.nextSectorDeltaY[wallTop] << 8;
                if (this.fp_heroY <= destY && (GameAppState.levelNumber != 6 || (GameAppState.enabledPlatform == nextSector
                        || nextSector < GameAppState.FIRST_PLATFORM2 || nextSector > GameAppState.LAST_PLATFORM2)
                        && (GameAppState.enabledPlatform1 == nextSector || nextSector < GameAppState.FIRST_PLATFORM1
                        || nextSector > GameAppState.LAST_PLATFORM1))) {
                    this.currentSector = nextSector;
                    this.jumpBeginHeight = destY;
                    return;
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Computer hero currently processed by the static decision methods.
     */
    static Hero komp;

    /**
     * Climbing ties the frame to height instead of time: each 15 px above the ladder's bottom line
     * advances one frame, so 47 px up with 4 frames gives |-47 / 15 % 4| = 3.
     */
    public void updateAnimation(int deltaTime) {
        if (isComputer) {

        }
        if (state == CLIMB) {
            // while climbing the frame follows the height above the sector's bottom edge
            int animationFrame = Math
                    .abs(((fp_heroY >> 8) - level.sectorEdgeBottom[currentSector].yPoint[0]) / 15 % heroSprite.currentSpriteAnimation.animationFramesCount);
            heroSprite.setAnimationFrame(animationFrame);
        } else {
            heroSprite.updateAnimation(deltaTime);

        }
    }

    /**
     * Central state switch. It ignores a change to the current state and keeps a dead hero dead
     * except for STAND or FALL; each real change clears nieKucam, advances the attack counter for
     * states above 26, sets the animation and seeds jump and flight physics, then stores the new
     * state. exInt is a direction sign for most states and a target y in pixels for IN_ELEVATOR.
     * Exceptions, such as THROW_ITEM without a weapon, are dropped and leave the state unchanged.
     */
    public void changeState(byte newState, int exInt) {
        try  {
            if (state != newState && (state != DEAD || newState == STAND || newState == FALL)) {
                nieKucam = false;
                if(newState>26) nextAttak();
                switch (newState) {
                    case STAND:
                        kierunekUderzenia = 0;
                        heroSprite.setAnimation("stand", 0);
                        break;
                    case MOVE:
                    case RUN_AWAY:
                        heroSprite.setAnimation("move", 0);
                        break;
                    case RUN:
                        heroSprite.setAnimation("run", 0);
                        break;
                    case JUMP:
                    case AIR_STRIKE:
                        // The jump lands where it started; shortJump uses the lower -51040.
                        jumpBeginHeight = fp_heroY;
                        if (!shortJump) {
                            jumpVelocity = jumpVelocityBeginHero;
                        } else {
                            jumpVelocity = -51040;
                        }

                        if (exInt > 0) {
                            orientation = RIGHT_ORIENTATION;
                            jumpDirection = 1;
                        } else if (exInt < 0) {
                            orientation = LEFT_ORIENTATION;
                            jumpDirection = -1;
                        } else {
                            jumpDirection = 0;
                        }
                        heroSprite.setAnimation("jump", 0);
                        break;
                    case FALL:
                        // A fall from the ground gets a small upward kick, jumpVelocityBeginHero
                        // >> 3 (-57024 >> 3 = -7128), and slow sideways speed; exInt -100 keeps
                        // the current velocity and direction. A fall that starts in the air only
                        // changes the sideways speed.
                        if (!inAir()) {
                            fallSpeedX = 4224;
                            if (exInt != -100) {
                                jumpVelocity = jumpVelocityBeginHero >> 3;
                            }
                            if (exInt == 1) {
                                orientation = RIGHT_ORIENTATION;
                                jumpDirection = 1;

                            } else if (exInt == -1) {
                                orientation = LEFT_ORIENTATION;
                                jumpDirection = -1;
                            } else if (exInt == 0) {
                                jumpDirection = 0;
                            }

                            heroSprite.setAnimation("jump", 1000);
                        } else {
                            fallSpeedX = moveSpeedJumpHero ;
                        }
                        break;
                    case ROTATE:
                        heroSprite.setAnimation("rotate", 0);
                        break;
                    case BOSS_ROTATE_JUMP:
                        // Only exInt 1 and -1 set the facing; other values keep the previous
                        // jumpDirection.
                        jumpBeginHeight = fp_heroY;
                        jumpVelocity = -51040;
                        if (exInt == 1) {
                            orientation = RIGHT_ORIENTATION;
                            jumpDirection = 1;
                        } else if (exInt == -1) {
                            orientation = LEFT_ORIENTATION;
                            jumpDirection = -1;
                        }
                        heroSprite.setAnimation("round_punch", 0);
                        break;
                    case KNEE_KICK:
                        jumpBeginHeight = fp_heroY;
                        jumpVelocity =  -55* 640;

                        if (exInt > 0) {
                            orientation = RIGHT_ORIENTATION;
                            jumpDirection = 1;

                        } else if (exInt < 0) {
                            orientation = LEFT_ORIENTATION;
                            jumpDirection = -1;
                        } else {
                            jumpDirection = 0;
                        }
                    heroSprite.setAnimation("knee_kick", 0);

                    break;

                    case KICK_FRONT: 
                        heroSprite.setAnimation("kick_front", 0);

                        break;

                    case CLIMB:
                        heroSprite.setAnimation("climb", 0);
                        break;
                    case ELBOW_PUNCH:

                        heroSprite.setAnimation("elbow_punch", 0);
                        break;

                    case WYKOP:

                        heroSprite.setAnimation("wykop", 0);
                        break;
                    case ROUND_PUNCH:
 
                        heroSprite.setAnimation("round_punch" , 0);
                        break; 
           
                    case ROUND_KICK:
                        heroSprite.setAnimation("round_kick" , 0);
                        break;
                    case KICK:
                        heroSprite.setAnimation("kick", 0);
                        break;
                    case LOW_KICK:
                        heroSprite.setAnimation("low_kick", 0);
                        break;
                    case SHADOW_ATTACK:
                        heroSprite.setAnimation("shadow_attack", 0);
                        break;
                    case SPINNING_CYCLONE:
                        wasSpinningCyclone = true;
                        heroSprite.setAnimation("rotate_jump_kick", 0);
                        break;
                    case HIT:
                        // A climbing hero is knocked off the ladder instead, away from
                        // GameAppState.hero; a hero hit mid-jump gets the flight physics but keeps
                        // its landing line.
                        if (state == CLIMB) {
                            changeState(POWER_FLY, fp_heroX - (GameAppState.hero).fp_heroX);
                            return;
                        } else if (state == JUMP || state == JUMP_KICK) {
                            int tempH = jumpBeginHeight;
                            changeState(POWER_FLY, exInt);
                            jumpBeginHeight = tempH;
                        } else {


                                heroSprite.setAnimation("hit", 0);

                        }


                        break;
                    case STUNT:
                        if (state == CLIMB) {
                            changeState(POWER_FLY, exInt);
                            return;
                        } else if (state == JUMP || state == JUMP_KICK) {
                            int tempH = jumpBeginHeight;
                            changeState(POWER_FLY, exInt);
                            jumpBeginHeight = tempH;
                        } else {
                            heroSprite.setAnimation("stunt", 0);
                        }
                        break;
                    case ENEMY_FLY:
                        // A thrown hero gets a high launch (-90112) and twice the jump speed
                        // sideways; on a ladder it lands 3 px below the ladder's bottom line, in
                        // the sector under it.
                        numerOfHits = 0;
                        jumpBeginHeight = fp_heroY;
                        jumpVelocity = -90112;
                        flySpeedX = moveSpeedJumpHero << 1;
                        if (level.sectorType[currentSector] == Level.SECTOR_TYPE_LADDER) {
                            jumpBeginHeight = (level.sectorEdgeBottom[currentSector].yPoint[0] + 3) << 8;
                            currentSector = level.sectorEdgeBottom[currentSector].edgeType[0];
                        }
                        // thrown heroes fly away from the thrower
                        if (exInt < 0) {
                            orientation = RIGHT_ORIENTATION;
                            jumpDirection = 1;
                        } else if (exInt > 0) {
                            orientation = LEFT_ORIENTATION;
                            jumpDirection = -1;
                        }
                        heroSprite.setAnimation("enemy_fly", 0);
                        break;
                    case ENEMY_THROW:
                        heroSprite.setAnimation("enemy_throw", 0);
                        break;
                    case POWER_FLY:
                        numerOfHits = 0;
                        // A hero already jumping or spinning keeps its landing line, so the flight
                        // ends on the ground under the jump.
                        if (state != JUMP && state != JUMP_KICK && state != SPINNING_CYCLONE) {
                            jumpBeginHeight = fp_heroY;
                        }
                        jumpVelocity = -45056;

                        flySpeedX = moveSpeedJumpHero;

                        // Only computer heroes are moved off a ladder this way.
                        if (level.sectorType[currentSector] == Level.SECTOR_TYPE_LADDER && isComputer) {
                            jumpBeginHeight = (level.sectorEdgeBottom[currentSector].yPoint[0] + 3) << 8;
                            currentSector = level.sectorEdgeBottom[currentSector].edgeType[0];
                        }

                        if (exInt > 0) {
                            orientation = RIGHT_ORIENTATION;
                            jumpDirection = 1;

                        } else if (exInt < 0) {
                            orientation = LEFT_ORIENTATION;
                            jumpDirection = -1;

                        }
                        heroSprite.setAnimation("power_fly", 0);
                        break;
                    case LEZE:
                        heroSprite.setAnimation("leze", 0);
                        break;
                    case BOSS_GRAB:
                        heroSprite.setAnimation("boss_grab", 0);
                        break;
                    case BOSS_HIT:
                        heroSprite.setAnimation("boss_hit", 0);
                        break;
                    case DISAPPEART:
                        heroSprite.setAnimation("disappeart", 0);
                        break;
                    case FADE_IN:
                        heroSprite.setAnimation("fade_in", 0);
                        break;
                    case FADE_OUT:
                        heroSprite.setAnimation("fade_out", 0);
                        break;

                    case BOSS_JUMP:

                        heroSprite.setAnimation("boss_jump", 0);
                        break;
                    case JUMP_KICK:

                        heroSprite.setAnimation("jump_kick", 0);
                        break;
                    case DEAD:
                        heroSprite.setAnimation("dead", 0);
                        break;
                    case STAY_DOWN:
                        heroSprite.setAnimation("stay_down", 0);
                        break;
                    case STAND_UP:
                        wasSpinningCyclone = false;
                        heroSprite.setAnimation("stand_up", 0);
                        break;
                    case PICK_UP:


                        heroSprite.setAnimation("pick_up", 0);
                        break;
                    case KOLANKO:
                        heroSprite.setAnimation("kolanko", 0);
                        break;
                    case KOLANKO_GRAB:
                        heroSprite.setAnimation("kolanko_grab", 0);
                        break;
                    case CHARGE:
                        heroSprite.setAnimation("charge", 0);
                        break;
                    case THROW_ITEM:
                        // Needs a carried weapon; a pipe uses the pala_hit animation and other
                        // weapons item_throw.
                        if (weapon.weaponType == Weapon.WEAPON_TYPE_PIPE) {
                            heroSprite.setAnimation("pala_hit", 0);
                        } else {
                            heroSprite.setAnimation("item_throw", 0);
                        }
                        break;
                    case KOLANKO_HIT:
                        heroSprite.setAnimation("kolanko_hit", 0);
                        break;
                    case PIPE_HIT:
                        heroSprite.setAnimation("pala_hit", 0);
                        break;
                    case CHAIN_HIT:
                        heroSprite.setAnimation("mace_hit", 0);
                        break;
                    case BOSS_KICK:
                        heroSprite.setAnimation("boss_kick", 0);
                        break;
                    case UPPERCUT:
                    case HYPPER_UPPERCUT:
                        // The hit test measures heights from here, as for the round punch.
                        jumpBeginHeight = fp_heroY;
                        heroSprite.setAnimation("uppercate", 0 );
                        continuePunch = false;
                        break;
                    case PUNCH:

                            // A player punch at a stunned target, or at one with life below 2,
                            // becomes an immediate finishing blow: 1 damage, the uppercate
                            // animation and a throw. Otherwise the normal punch plays and
                            // update_punch2 applies the hit later.
                            rhero = checkHit(PUNCH_RANGE, false);
                            if (rhero != null && !isComputer
                                    && (rhero.state == STUNT || rhero.life <  2 )) {
                                rhero.life--;
                                heroSprite.setAnimation("uppercate" , 0);
                                if (fp_heroX > rhero.fp_heroX)
                                    rhero.kierunekUderzenia = -1;
                                else
                                    rhero.kierunekUderzenia = 1;

                                rhero.changeState(POWER_FLY, rhero.kierunekUderzenia);
                            } else {

                                heroSprite.setAnimation("punch_1" , 0 );
                                continuePunch = false;
                            }
                     
                        break;
                    case PUNCH_2:

                            // The same shortcut for stunned targets only, and without damage at
                            // this point.
                            rhero = checkHit(PUNCH_RANGE, false);
                            if (rhero != null && !isComputer
                                    && rhero.state == STUNT) {
                                heroSprite.setAnimation("uppercate" , 0 );
                                if (fp_heroX > rhero.fp_heroX)
                                    rhero.kierunekUderzenia = -1;
                                else
                                    rhero.kierunekUderzenia = 1;

                                rhero.changeState(POWER_FLY, rhero.kierunekUderzenia);

                            } else {

                                heroSprite.setAnimation("punch_2" , 0 );
                                continuePunch = false;

                            }
                       
                        break;
                    case IN_ELEVATOR:
                        // Loads the two images GameAppState draws during the ride;
                        // update_inelevator releases them on arrival and DeSerialize reloads them
                        // for a saved ride.
                        try {
                            GameAppState.winda = Image.createImage("/winda.png");
                            GameAppState.platforma = Image.createImage("/platforma.png");

                            GameAppState.drawHeroFirst = true;
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }

                        // exInt is the target feet line in pixels; 10 * 1024 is the descent speed.
                        jumpBeginHeight = (exInt) << 8;
                        jumpVelocity = 10 * 1024;
                        heroSprite.setAnimation("stand", 0);
                        break;
                    default:

                        break;
                }
                // Assigned last, so the cases above can still test the previous state.
                state = newState;
            }
        }catch (Exception e) {
        }
    }

    /**
     * Draws the hero relative to the camera, scaled by GameAppState.scaleValue, and then the
     * carried weapon at the hand offsets. Heroes in NOTHING, invisible ones and immortal ones in
     * the hidden half of their blink are skipped; computer heroes pass
     * GameAppState.currentEnemyImage as their tiles.
     */
    public void paint(Graphics g) {
        try {
            // immortalityTime % 200 > 100 shows an immortal hero in alternating 100 ms halves.
            if (state != NOTHING && visible && (immortalityTime == 0 || immortalityTime % 200 > 100)
                    && heroSprite != null) {

                boolean animationMirrored = (heroSprite.currentSpriteAnimation.imagesMirrored);

                // Transform 0 when the stored frames already face the hero's way, 2 otherwise.
                if ((!animationMirrored && (orientation == RIGHT_ORIENTATION))
                        || (animationMirrored && orientation == LEFT_ORIENTATION)) {
                    if (isComputer) {
                            heroSprite.draw(g, GameAppState.scaleValue((fp_heroX >> 8) - GameAppState.cameraX),
                                            GameAppState.scaleValue(((fp_heroY >> 8) - GameAppState.cameraY)), 0, GameAppState.currentEnemyImage);

                    } else {
                        heroSprite.draw(g, GameAppState.scaleValue((fp_heroX >> 8) - GameAppState.cameraX),
                                        GameAppState.scaleValue(((fp_heroY >> 8) - GameAppState.cameraY)), 0);
                    }
                } else {
                    if (isComputer) {

                        heroSprite.draw(g, GameAppState.scaleValue((fp_heroX >> 8) - GameAppState.cameraX),
                                        GameAppState.scaleValue((fp_heroY >> 8) - GameAppState.cameraY), 2, GameAppState.currentEnemyImage);
                    } else {
                        heroSprite.draw(g, GameAppState.scaleValue((fp_heroX >> 8) - GameAppState.cameraX),
                                        GameAppState.scaleValue((fp_heroY >> 8) - GameAppState.cameraY), 2);
                    }
                }

                if (weapon != null && handPos != null) {

                    // No weapon is drawn while picking up, climbing, being held or spinning.
                    if (state != PICK_UP && state != CLIMB && state != KOLANKO_GRAB
                                    && state != SPINNING_CYCLONE) {
                        // The chain swing draws handPos pairs 1 to 4 on frames 0 to 3, passing 1
                        // instead of 0 as the sixth argument on frames 2 and 3.
                        if ((weapon).weaponType == Weapon.WEAPON_TYPE_CHAIN && state == CHAIN_HIT) {

                            if (orientation == RIGHT_ORIENTATION) {
                                if (heroSprite.currentFrame == 0) {
                                    weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[2], handPos[3], 0, orientation);
                                }
                                else if (heroSprite.currentFrame == 1) {
                                    weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[4], handPos[5], 0, orientation);
                                }
                                else if (heroSprite.currentFrame == 2) {
                                    weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[6], handPos[7], 1, orientation);
                                } else if (heroSprite.currentFrame == 3) {
                                    weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[8], handPos[9], 1, orientation);
                                }
                            } else {
                                if (heroSprite.currentFrame == 0) {
                                    weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[2], handPos[3], 0, orientation);
                                }
                                else if (heroSprite.currentFrame == 1) {
                                    weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[4], handPos[5], 0, orientation);
                                }
                                else if (heroSprite.currentFrame == 2) {
                                    weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[6], handPos[7], 1, orientation);
                                } else if (heroSprite.currentFrame == 3) {
                                    weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[8], handPos[9], 1, orientation);
                                }
                            }
                        } else if (state == THROW_ITEM) {
                            // While throwing, only non-pipe weapons are drawn, and only on frame
                            // 0.
                            if (weapon.weaponType != Weapon.WEAPON_TYPE_PIPE
                                    && heroSprite.currentFrame == 0) {
                                weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[2], handPos[3], 0, orientation);
                            }
                        } else if (state == PIPE_HIT) {

                        } else {
                            // Computer heroes do not draw knives and grenades in their hands.
                            if (isComputer) {
                                if (weapon.weaponType == Weapon.WEAPON_TYPE_KNIFE
                                        || weapon.weaponType == Weapon.WEAPON_TYPE_HAND_GRANADE
                                                || weapon.weaponType == Weapon.WEAPON_TYPE_FLAME_GRANADE) {
                                    // nothing
                                } else {
                                    weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[0], handPos[1], 0, orientation);
                                }
                            } else {
                                weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[0], handPos[1], 0, orientation);
                            }
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FALL is not listed, so a falling hero counts as grounded here: checkSector tests it at its
     * own y, changeState(FALL) takes the ground branch, and a falling computer hero can trigger
     * decision.
     */
    public boolean inAir() {
        return state == AIR_STRIKE || state == JUMP || state == JUMP_KICK || state == POWER_FLY
                        || state == ENEMY_FLY
                                        || state == KNEE_KICK
                                        || state == SPINNING_CYCLONE;
    }

    /** returns the first opponent reached by a hit within the given range, or null */
    public Hero checkHit(int rangeForward, boolean backThrow) {

        // backThrow flips the side tested, which is how kicks look behind the hero.
        int goodOrientation = (backThrow) ? (orientation + 1) & 1 : orientation;

        byte startIndex = 0, endIndex = 0;
        // A computer tests only heros[0]; the player tests enemies 1 to ileWrogow. The first match
        // in index order is returned.
        if (isComputer) {
            startIndex = 0;
            endIndex = 0;
        } else {
            startIndex = 1;
            endIndex = GameAppState.ileWrogow;

        }
        for (byte i = startIndex; i <=  endIndex; i++) {
            // Vertical window: up to Y_RANGE above and below the feet line, four times as far
            // above for a climbing target. Facing right at x 100 px with range 28, targets at x
            // 100..128 px qualify.
            int dyUp = Y_RANGE;
            if (GameAppState.heros[i].state == CLIMB) {
                dyUp = Y_RANGE << 2;
            }
            if (goodOrientation == 0) {
                if (GameAppState.heros[i].fp_heroX >> 8 <= (fp_heroX >> 8) + rangeForward
                                && GameAppState.heros[i].fp_heroX >> 8 >= fp_heroX >> 8
                                && GameAppState.heros[i].fp_heroY >> 8 >= (fp_heroY >> 8) - dyUp
                                && GameAppState.heros[i].fp_heroY >> 8 <= (fp_heroY >> 8) + Y_RANGE
                                && (GameAppState.heros[i].state != DEAD)
                                && (GameAppState.heros[i].state != FADE_IN)
                                && GameAppState.heros[i].state != FADE_OUT
                                && GameAppState.heros[i].state != HIT
                                && GameAppState.heros[i].state != POWER_FLY
                                && GameAppState.heros[i].state != STAND_UP
                                && GameAppState.heros[i].state != LEZE
                                && GameAppState.heros[i].state != DISAPPEART
                                && GameAppState.heros[i].immortalityTime == 0) {
                    return GameAppState.heros[i];
                }
            } else if (goodOrientation == 1) {
                if (GameAppState.heros[i].fp_heroX >> 8 >= (fp_heroX >> 8) - rangeForward
                                && GameAppState.heros[i].fp_heroX >> 8 < fp_heroX >> 8
                                && GameAppState.heros[i].fp_heroY >> 8 >= (fp_heroY >> 8) - dyUp
                                && GameAppState.heros[i].fp_heroY >> 8 <= (fp_heroY >> 8) + Y_RANGE
                                && (GameAppState.heros[i].state != DEAD)
                                && (GameAppState.heros[i].state != FADE_IN)
                                && GameAppState.heros[i].state != FADE_OUT
                                && GameAppState.heros[i].state != HIT
                                && GameAppState.heros[i].state != POWER_FLY
                                && GameAppState.heros[i].state != STAND_UP
                                && GameAppState.heros[i].state != LEZE
                                && GameAppState.heros[i].state != DISAPPEART
                                && GameAppState.heros[i].immortalityTime == 0) {
                    return GameAppState.heros[i];
                }

            }
        }
        return null;
    }

    /** check if jump collision with enemy */
    public Hero collisionJump() {
        // A computer tests only heros[0]; the player tests enemies 1 to ileWrogow.
        byte startIndex = 0, endIndex = 0;
        if (isComputer) {
            startIndex = 0;
            endIndex = 0;
        } else {
            startIndex = 1;
            endIndex = GameAppState.ileWrogow;

        }
        for (byte i = startIndex; i <= endIndex; i++) {
            Hero komp = (GameAppState.heros[i]);
            int dyUp = Y_RANGE;
            if (komp.state == CLIMB) {
                dyUp = Y_RANGE << 2;
            }
            // The attack box must overlap the body box in x, and one of its two y edges must lie
            // strictly inside the body's height.
            if (komp.state != HIT
                                        && komp.state != STUNT
                                        && komp.state != POWER_FLY
                        && komp.state != ENEMY_FLY
                                        && komp.state != STAND_UP
                                        && komp.state != DEAD
                                        && komp.state != STAY_DOWN
                                        && komp.state != FADE_IN
                                        && komp.state != FADE_OUT
                                        && komp.state != DISAPPEART
                                        && komp.state != LEZE
                                        && komp.state != SHADOW_ATTACK
                                        && komp.immortalityTime == 0
                                        && (atakX1 >= komp.colX1 || atakX2 >= komp.colX1)
                            && (atakX1 <= komp.colX2 || atakX2 <= komp.colX2)
                            && ((atakY1 > komp.colY2
                                    && atakY1 < komp.colY1) || (atakY2 > komp.colY2
                                    && atakY2 < komp.colY1))){
                // A non-climbing target must stand within 15 px of the attacker's landing line:
                // with jumpBeginHeight at 120 px, a target with feet at 130 px passes (105 < 130 <
                // 135).
                if(komp.state != CLIMB) {
                if (((jumpBeginHeight >> 8) - Y_RANGE * 3 < komp.colY1)
                                && ((jumpBeginHeight >> 8) + Y_RANGE * 3 > komp.colY1)) { return komp; }
                }else {
                    return komp;

                }
                    // Reached only when that height test failed; a target that is itself jumping
                    // is still hit.
                    if(komp.state == JUMP || komp.state == JUMP_KICK) {
                        return komp;

                    }
                
            }
        }
        return null;
    }

    /**
     * Point test in fixed point with strict bounds: x within heroX ± half-width and y between the
     * top of the body and the feet.
     */
    public boolean collision(int x, int y) {
        if (x > (fp_heroX - heroFrameWidthFP) && x < (fp_heroX + heroFrameWidthFP) && y < (fp_heroY)
                        && y > (fp_heroY - heroFrameHeightFP)) {
            return true;
        }
        return false;

    }

    /**
     * Marks the weapon as held, keeps it in weapon and removes it from GameAppState's ground list
     * by id.
     */
    public void pickUpWeapon(Weapon wep) {
        wep.state = Weapon.WEAPON_STATE_IN_HANDS;
        this.weapon = wep;
        GameAppState.removeWeapon(wep.id);
    }

    /**
     * Launches the weapon from 15 px ahead and 25 px (6400) above the feet, with the feet line as
     * its ground. Ninja knives and power balls stay assigned to weapon after the throw; other
     * types are released.
     */
    public void throwWeapon() {
        if (weapon != null) {
            weapon.thrownByPlayer = !isComputer;

            if (orientation == LEFT_ORIENTATION) {
                weapon.throwWeapon(orientation, fp_heroX - (15 * 256), fp_heroY - 6400,
                                fp_heroY);
            } else {
                weapon.throwWeapon(orientation, fp_heroX + (15 * 256), fp_heroY - 6400,
                                fp_heroY);
            }
            weapon.sector = currentSector;
            if (weapon.weaponType == Weapon.WEAPON_TYPE_NINJA_KNIFE
                    || weapon.weaponType ==  Weapon.WEAPON_TYPE_POWER_BALL) {
            } else
            
                weapon = null;
        }
    }

    /**
     * Drops the weapon straight down from 15 px (3840) above the feet onto the hero's landing line
     * and hands it back to GameAppState; grenades are armed with a 2500 timer. Ninja knives, power
     * balls and boomerangs are never dropped, and weapon must be non-null.
     */
    public void dropWeapon() {
        if (weapon.weaponType != Weapon.WEAPON_TYPE_NINJA_KNIFE
                && weapon.weaponType!= Weapon.WEAPON_TYPE_POWER_BALL
                && weapon.weaponType != Weapon.WEAPON_TYPE_BOOMERANG) {

            weapon.state = Weapon.WEAPON_STATE_FALL;
            weapon.fp_X = fp_heroX;
            weapon.fp_Y = fp_heroY - 3840;
            weapon.fp_velX = 0;
            weapon.fp_velY = 0;
            weapon.granadeBounces = 0;
            weapon.beginHeight = jumpBeginHeight;
            if (weapon.weaponType == Weapon.WEAPON_TYPE_FLAME_GRANADE
                    || weapon.weaponType == Weapon.WEAPON_TYPE_HAND_GRANADE) {
                weapon.granadeBounces = 0;
                weapon.timeToExplode = 2500;
                weapon.liveGranade = true;
            }
            GameAppState.addWeapon(weapon);

            weapon = null;
        }
    }

    /**
     * True for the states in which the hero is being knocked away, falling or dead.
     */
    public boolean wasHit() {
        return (state == POWER_FLY || state == FALL || state == DEAD);
    }

	/**
	 * Method to be invoked for killed player.
	 */
	public void onPlayerKilled() {
		// lives goes below 0 on the death after the last life; that pauses the game and requests
		// menu 104 with a fade.
		if (--lives < 0) {
			visible = false;

			GameAppState.paused = true;
			GameAppState.menuIdRequested = 104;
			GameAppState.fadeOutIn();
		} else {
			visible = true;
			GameAppState.drawHeroFirst = false;
			// Level 7 replaces the respawn point by sector and region, the later tests taking
			// precedence.
			if (GameAppState.levelNumber == 7) {
				if (currentSector == 1 || currentSector == 2
						|| currentSector == 3) {
					fp_lastX = 7680;
					fp_lastY = 15616;
					lastSector = 0;
				}
				if (level.currentRegion == 2) {
					fp_lastX = 143360;
					fp_lastY = 40704;
					lastSector = 6;
				}
				if (level.currentRegion == 1) {

					fp_lastX = (level.sectorEdgeTop[5].xPoint[0] + 16) << 8;
					fp_lastY = 32000;
					lastSector = 5;
				}
				if (level.currentRegion == 3) {
					fp_lastX = (level.sectorEdgeTop[19].xPoint[0] + 16) << 8;
					fp_lastY = 32000;
					lastSector = 19;
				}
			}
			fp_heroY = fp_lastY;
			fp_heroX = fp_lastX;
			currentSector = lastSector;
			life = 80;
			// START equals STAND (1), so this stands the hero up and passes the DEAD guard in
			// changeState.
			changeState(START, 0);
			// While immortalityTime is not 0, the Burnov grab in decision_towardsPlayer is skipped.
			immortalityTime = 2000;
		}
	}

	/**
	 * Writes the hero's runtime state as a fixed sequence that DeSerialize must read in the same
	 * order and types. currentSector, lastSector and the region numbers are written as bytes, so
	 * they must fit in -128..127; referenced heroes are written as their id, or -1 for none. An
	 * IOException is printed and skips the rest of the record.
	 */
	public void Serialize(DataOutputStream out) {
		try {
			out.writeByte(state);
			out.writeUTF(heroSprite.currentSpriteAnimation.animationName);
			out.writeInt(heroSprite.animationTime);
			out.writeInt(heroSprite.currentFrame);
			out.writeByte(orientation);
			out.writeInt(fp_heroX);
			out.writeInt(fp_heroY);
			out.writeByte(currentSector);
			out.writeInt(fp_lastX);
			out.writeInt(fp_lastY);
			out.writeByte(lastSector);
			out.writeByte(currentRegionX);
			out.writeByte(currentRegionY);
			out.writeShort(life);
			out.writeByte(lives);
			out.writeInt(score);
			out.writeInt(stepDown);
			out.writeInt(stepRight);
			out.writeInt(jumpBeginHeight);
			out.writeInt(jumpDirection);
			out.writeInt(jumpVelocity);
			out.writeInt(jump);
			// jumpKick appears here and again further down; DeSerialize reads it at both places.
			out.writeBoolean(jumpKick);
			out.writeInt(nextSectorFall);
			out.writeLong(timeAfterHit);
			out.writeByte(stanAkcji);
			out.writeByte(akcja);
			out.writeByte(backUpakcja);
			out.writeByte(backUpstate);
			out.writeShort(inicjatywa);
			out.writeInt(time);
			out.writeInt(reflex);
			out.writeInt(timeToChange);
			out.writeByte(newAkcja);
			out.writeByte(newStanAkcji);
			out.writeBoolean(changeAkcja);
			out.writeBoolean(typPoruszania);
			out.writeByte(yGoOnBack);
			out.writeBoolean(jaBije);
			out.writeByte(doNotHitMe);
			out.writeBoolean(continueKick);
			out.writeBoolean(continuePunch);
			out.writeByte(numerOfHits);
			out.writeByte(numerGoodKneeHit);
			if (rhero == null) {
				out.writeByte(-1);
			} else {
				out.writeByte(rhero.id);
			}
			if (khero == null) {
				out.writeByte(-1);
			} else {
				out.writeByte(khero.id);
			}
			out.writeBoolean(czyUdalSieKneeKick);
			out.writeBoolean(czyUdalSieHypierUpperCut);
			out.writeByte(kierunekUderzenia);
			out.writeBoolean(haveWeapon);
			out.writeBoolean(weGonaJump);
			out.writeBoolean(wasDisappeart);
			SerializePoint(watingZone, out);
			SerializePoint(attackZone, out);
			SerializePoint(lastHeroPoz, out);
			SerializePoint(attackPoint, out);
			SerializePoint(myPoint, out);
			out.writeByte(nextAttack);
			out.writeByte(lastAttack);
			out.writeByte(indexAttack);
			out.writeBoolean(jumpKick);
			out.writeByte(ilePunchow);
			out.writeBoolean(visible);

			out.writeBoolean(fading);
			out.writeInt(FADING_VISIBLE_TIME);
			out.writeInt(fTime);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes x, y and passingType, or a single -1 short in place of a null point.
	 */
	public void SerializePoint(Point p, DataOutputStream out) {
		try {
			if (p != null) {
				out.writeShort(p.x);
				out.writeShort(p.y);
				out.writeByte(p.passingType);
			} else {
				out.writeShort(-1);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the format written by SerializePoint; a leading -1 means null and nothing more is
	 * read.
	 */
	public Point DeSerializePoint(DataInputStream in) {
		try {
			Point p;
			short x = in.readShort();
			if (x == -1) {
				return null;
			}
			p = new Point();
			p.x = x;
			p.y = in.readShort();
			p.passingType = in.readByte();
			return p;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Restores the fields written by Serialize in the same order. The state is set directly,
	 * without changeState, and the animation is restored by name and elapsed time.
	 */
	public void DeSerialize(DataInputStream in) {
		try {
			state = in.readByte();

			// IN_ELEVATOR normally gets its images from changeState, which is not called here.
			if (state == IN_ELEVATOR) {
				try {
					GameAppState.winda = Image
							.createImage("/winda.png");
					GameAppState.platforma = Image
							.createImage("/platforma.png");
					GameAppState.drawHeroFirst = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			heroSprite.setAnimation(in.readUTF(), in.readInt());

			heroSprite.currentFrame = in.readInt();
			orientation = in.readByte();
			fp_heroX = in.readInt();
			fp_heroY = in.readInt();
			currentSector = in.readByte();
			fp_lastX = in.readInt();
			fp_lastY = in.readInt();
			lastSector = in.readByte();
			currentRegionX = in.readByte();
			currentRegionY = in.readByte();
			life = in.readShort();
			lives = in.readByte();
			score = in.readInt();
			stepDown = in.readInt();
			stepRight = in.readInt();
			jumpBeginHeight = in.readInt();
			jumpDirection = in.readInt();
			jumpVelocity = in.readInt();
			jump = in.readInt();
			jumpKick = in.readBoolean();
			nextSectorFall = in.readInt();
			timeAfterHit = in.readLong();
			stanAkcji = in.readByte();
			akcja = in.readByte();
			backUpakcja = in.readByte();
			backUpstate = in.readByte();
			inicjatywa = in.readShort();

			time = in.readInt();
			reflex = in.readInt();
			timeToChange = in.readInt();
			newAkcja = in.readByte();
			newStanAkcji = in.readByte();
			changeAkcja = in.readBoolean();
			typPoruszania = in.readBoolean();
			yGoOnBack = in.readByte();
			jaBije = in.readBoolean();
			doNotHitMe = in.readByte();
			continueKick = in.readBoolean();
			continuePunch = in.readBoolean();
			numerOfHits = in.readByte();
			numerGoodKneeHit = in.readByte();

			// Ids index GameAppState.heros, which must already be filled when loading; -1 leaves
			// rhero or khero as they were.
			byte id = in.readByte();
			if (id != -1) {
				rhero = GameAppState.heros[id];
			}

			id = in.readByte();
			if (id != -1) {
				khero = GameAppState.heros[id];
			}

			czyUdalSieKneeKick = in.readBoolean();
			czyUdalSieHypierUpperCut = in.readBoolean();
			kierunekUderzenia = in.readByte();
			haveWeapon = in.readBoolean();
			weGonaJump = in.readBoolean();
			wasDisappeart = in.readBoolean();
			watingZone = DeSerializePoint(in);
			attackZone = DeSerializePoint(in);
			lastHeroPoz = DeSerializePoint(in);
			attackPoint = DeSerializePoint(in);
			myPoint = DeSerializePoint(in);
			nextAttack = in.readByte();
			lastAttack = in.readByte();
			indexAttack = in.readByte();
			jumpKick = in.readBoolean();
			ilePunchow = in.readByte();
			visible = in.readBoolean();
			fading = in.readBoolean();
			FADING_VISIBLE_TIME = in.readInt();
			fTime = in.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Releases the animation data; only the player's tiles image is cleared, since the player's
	 * constructor branch is the only one that loads it, and then all references are dropped.
	 */
	public void clear() {
		if (heroAnimation != null) {
			if (isComputer == false && heroAnimation.tilesImage != null) {
				heroAnimation.tilesImage.clear();
			}
			heroAnimation.tilesImage = null;
			heroAnimation.clear();
			heroAnimation = null;
		}
		if (heroSprite != null) {
			heroSprite.clear();
			heroSprite = null;
		}
	}

	/**
	 * Seeded from the clock, so AI rolls differ between runs.
	 */
	private static final Random RANDOM = new Random(System.currentTimeMillis());
	public static final byte W_SRODKU = 0; // wspolrzedne prostokata, w ktorym jestem
	public static final byte POZA = 1;
	public static final byte ZABLISKO = -1;

	/**
	 * Value 1, the same as STAND; onPlayerKilled passes it to changeState.
	 */
	public static final byte START = 1;
	public static final byte IN_PROGRESS = 0;
	public static final byte STOP = -1;

	// ////////////// ENEMY TYPES ///////////////////////
	public static final short ENEMY_TYPE_WILL=1;
	public static final short ENEMY_TYPE_ROPER=2;
	public static final short ENEMY_TYPE_LINDA=4;
	public static final short ENEMY_TYPE_BURNOV=8;
	public static final short ENEMY_TYPE_RIGHTARM=16;
	public static final short ENEMY_TYPE_NINJA=32;
	public static final short ENEMY_TYPE_BOLO=64;
	public static final short ENEMY_TYPE_ABORE=65;
	public static final short ENEMY_TYPE_CHINE=66;
	public static final short ENEMY_TYPE_MEGA_BOSS=67;
	public static final short ENEMY_TYPE_ILLUSION=68;
	
	/**
	 * Clears the sign bit before the remainder, giving 0..scale-1; a scale of 0 returns 0 instead
	 * of dividing by zero.
	 */
	public static int random(int scale) {
		if (scale == 0) {
			return 0;
		}
		return ((RANDOM.nextInt() << 1) >>> 1) % scale;
	}

	/**
	 * Builds an even number carrying the sign of the drawn int, takes it modulo 2 * scale and
	 * halves it, giving -(scale - 1)..scale - 1.
	 */
	public static int randomWithMinus(int scale) {
		if (scale == 0) {
			return 0;
		}
		return (((RANDOM.nextInt() >>> 1) << 1) % (scale << 1)) >> 1;
	}

	
	/**
	 * Type values in the order of the constants above; they equal the case values of the
	 * constructor switch.
	 */
	public static final short[] enemyTypesTable={ENEMY_TYPE_WILL,ENEMY_TYPE_ROPER,ENEMY_TYPE_LINDA,
		ENEMY_TYPE_BURNOV,ENEMY_TYPE_RIGHTARM,ENEMY_TYPE_NINJA,ENEMY_TYPE_BOLO,ENEMY_TYPE_ABORE,ENEMY_TYPE_CHINE,
		ENEMY_TYPE_MEGA_BOSS,ENEMY_TYPE_ILLUSION};
	
	public static boolean hasWeapoon = false;
	
	/**
	 * Movement modes for stanAkcji; decision_finish turns each into steps or, for STAN_ATTACK,
	 * into timed attacks.
	 */
	public static final byte STAN_NOTHING = 0;
	public static final byte STAN_MOVING = 1;
	public static final byte STAN_RUN = 2;
	public static final byte STAN_GOONBACK = 3; // zaczynamy odchodzic od
												// przeciwnika
	public static final byte STAN_ATTACK = 4;
	public static final byte STAN_WAITING = 5;
	public static final byte STAN_SZARZA = 6;

	/**
	 * Action codes for akcja; codes with no case in decision, such as DOSTALEM or KONTRA, reach
	 * its default and do nothing.
	 */
	public static final byte BRAK = -1;
	public static final byte POSTUJ = 0;
	public static final byte CZEKAJ = 1;
	public static final byte IDZ = 2;
	public static final byte BIEGNIJ = 3;
	public static final byte NATYL = 4;
	public static final byte PODCHODZE = 5;
	public static final byte ATAKUJE = 6;
	public static final byte DOSTALEM = 7;
	public static final byte DRABINA = 8;
	public static final byte DOSTALEM_POWERA = 9;
	public static final byte SKACZE = 10;
	public static final byte SPADAM = 11;
	public static final byte KOLOANKO_GRAB = 12;
	public static final byte FLY = 13;
	public static final byte DO_JUMP_KICK = 14;
	public static final byte SZARZA = 15;
	public static final byte KUCAM = 16;
	public static final byte DO_THROW_ITEM = 17;
	public static final byte RZUCAM = 18;
	public static final byte PO_HIT = 19;
	public static final byte KONTRA = 20;
	public static final byte NIE_MYSLE = 21;

	/**
	 * Shared waypoints around the player, index 0 on its left and index 1 on its right;
	 * decision_points rebuilds them on every pass.
	 */
	static Point[] heroWaiting = {new Point(), new Point()};
	static Point[] heroAttack = {new Point(), new Point()};
	/**
	 * Horizontal distance in pixels within which an airborne player makes computer heroes react.
	 */
	static byte DISTANCE_PLAYER_IN_AIR = 40;
	static short offset = 0;
	/**
	 * Scratch values shared by the decision handlers: a random roll and the last checkObszar
	 * result.
	 */
	static byte los;
	static byte wynik;
	static boolean fantomBall = false;
	/**
	 * gracz is heros[0]; ten2 is the other computer hero when two are active.
	 */
	static Hero gracz;
	static Hero ten2;
	static byte ktoryAttack;
	/**
	 * Distances in pixels from the player at which a computer hero starts a jump kick or a throw.
	 */
	static short placeWhenCanJump = 45;
	static short placeWhenCanThorow = 70;
	static int[] d = new int[2];
	/**
	 * Frame time before decision_points scales it; decision_finish uses it for stepping and the
	 * attack timer.
	 */
	static int trueDelta;
	static byte whoDecide;
	static int pozx;
	static int pozy;
	static Point checkedPoint;

	// Computes the waiting and attack points around the player and resets
	// the movement of every computer hero; returns true when there is no player or enemy.
	private static boolean decision_points(int deltaTime) {
		trueDelta = deltaTime;
		// Movement inside decision uses three quarters of the frame time: 40 ms gives 10 + 20 =
		// 30.
		deltaTime = (deltaTime >> 2) + (deltaTime >> 1);
		gracz = GameAppState.heros[0];
		if (gracz == null) {
			return true;
		}
		if (GameAppState.heros[1] == null) {
			return true;
		}
		// Player at x 200 px with watingZone.x 46 and attackZone.x 21 gives waiting points at 154
		// and 246 and attack points at 179 and 221, each possibly moved by level.checkPoint. The
		// zones of heros[1] serve both enemies.
		pozx = (short) (gracz.fp_heroX >> 8);
		// While the player is airborne its landing line is used, and the waiting points keep their
		// previous values.
		if (gracz.inAir()) {
			pozy = (short) (gracz.jumpBeginHeight >> 8);
		} else {
			pozy = (short) (gracz.fp_heroY >> 8);
			heroWaiting[1].x = (short) (pozx + GameAppState.heros[1].watingZone.x);
			heroWaiting[1].y = (short) pozy;
			checkedPoint = GameAppState.level.checkPoint(heroWaiting[1].x, heroWaiting[1].y, gracz.currentSector);
			if (checkedPoint != null) {
				heroWaiting[1].x = checkedPoint.x;
			}
			heroWaiting[0].x = (short) (pozx - GameAppState.heros[1].watingZone.x);
			heroWaiting[0].y = (short) pozy;
			checkedPoint = GameAppState.level.checkPoint(heroWaiting[0].x, heroWaiting[0].y, gracz.currentSector);
			if (checkedPoint != null) {
				heroWaiting[0].x = checkedPoint.x;
			}
		}
		heroAttack[0].x = (short) (pozx - GameAppState.heros[1].attackZone.x);
		heroAttack[0].y = (short) pozy;
		checkedPoint = GameAppState.level.checkPoint(heroAttack[0].x, heroAttack[0].y, gracz.currentSector);
		if (checkedPoint != null) {
			heroAttack[0].x = checkedPoint.x;
		}
		heroAttack[1].x = (short) (pozx + GameAppState.heros[1].attackZone.x);
		heroAttack[1].y = (short) pozy;
		checkedPoint = GameAppState.level.checkPoint(heroAttack[1].x, heroAttack[1].y,
				GameAppState.heros[0].currentSector);
		if (checkedPoint != null) {
			heroAttack[1].x = checkedPoint.x;
		}
		gracz.myPoint.x = (short) pozx;
		gracz.myPoint.y = (short) pozy;
		GameAppState.heros[1].distanceToPlayer = -1;
		if (GameAppState.ileWrogow > 1) {
			GameAppState.heros[2].distanceToPlayer = -1;
		}
		for (byte i = 1; i <= GameAppState.ileWrogow; i++) {
			komp = GameAppState.heros[i];
			// Idle computer heroes turn to face the player.
			if (komp.state == STAND || komp.state == MOVE) {
				if (komp.fp_heroX < gracz.fp_heroX) {
					komp.orientation = RIGHT_ORIENTATION;
				} else {
					komp.orientation = LEFT_ORIENTATION;
				}
			}
			// decision_towardsPlayer relies on these zeroed steps to see that a hero already stands on a
			// sector exit, so this must run first.
			komp.stepRight = 0;
			komp.stepDown = 0;
			komp.jump = 0;
			komp.attack[0] = 0;
			komp.attack[1] = 0;
			komp.myPoint.x = (short) (komp.fp_heroX >> 8);
			komp.myPoint.y = (short) (komp.fp_heroY >> 8);
			// Mixed metric |dx| + dy²: dx 30 and dy 4 give 46.
			komp.distanceToPlayer = Math.abs(komp.myPoint.x - gracz.myPoint.x)
					+ (komp.myPoint.y - gracz.myPoint.y) * (komp.myPoint.y - gracz.myPoint.y);
		}
		return false;
	}

	// Sends computer heroes towards the player's sector and lets them
	// react (crouch, grab) when the player is in the air close to them.
	private static boolean decision_towardsPlayer(int deltaTime) {
		for (byte i = 1; i <= GameAppState.ileWrogow; i++) {
			komp = GameAppState.heros[i];
			// Heroes that are hurt, dying, fading or busy with certain attacks get NIE_MYSLE;
			// airborne ones get SKACZE.
			if (komp.state != FALL && komp.state != HIT && komp.state != LEZE && komp.state != STAND_UP
					&& komp.state != KOLANKO_GRAB && komp.state != DEAD && komp.state != DISAPPEART
					&& komp.state != FADE_OUT && komp.state != FADE_IN && komp.state != RUN_AWAY
					&& komp.state != SHADOW_ATTACK && komp.state != ROUND_PUNCH && komp.state != BOSS_KICK && komp.state != RUN_AWAY) {
				if (komp.state != JUMP && komp.state != JUMP_KICK && komp.state != POWER_FLY && komp.state != ENEMY_FLY
						&& komp.state != BOSS_ROTATE_JUMP && komp.state != AIR_STRIKE) {
					// Different sector: walk toward the exit point from level.getExitFromSector;
					// standing on it with a jump passage, jump left for passingType 1 and right
					// otherwise.
					if (gracz.currentSector != komp.currentSector) {
						komp.akcja = DRABINA;
						komp.stanAkcji = STAN_NOTHING;
						komp.changeState(MOVE, 0);
						Point p = komp.level.getExitFromSector(komp.currentSector, gracz.currentSector);
						if (p != null) {
							if (p.y < komp.myPoint.y) {
								komp.stepDown = -deltaTime;
							} else if (p.y > komp.myPoint.y) {
								komp.stepDown = deltaTime;
							}
							if (p.x > komp.myPoint.x) {
								komp.stepRight = deltaTime;
							} else if (p.x < komp.myPoint.x) {
								komp.stepRight = -deltaTime;
							}
							if (p.passingType != 0 && komp.stepDown == 0 && komp.stepRight == 0) {
								if (p.passingType == 1) {
									komp.changeState(JUMP, -1);
									komp.akcja = SKACZE;
									komp.stanAkcji = STAN_NOTHING;
								} else {
									komp.changeState(JUMP, 1);
									komp.akcja = SKACZE;
									komp.stanAkcji = STAN_NOTHING;
								}
							}
						}
					} else if ((gracz.state == JUMP || gracz.state == JUMP_KICK || gracz.state == SPINNING_CYCLONE)
							&& Math.abs(komp.myPoint.x - gracz.myPoint.x) <= DISTANCE_PLAYER_IN_AIR && komp.akcja != KUCAM
							&& komp.akcja != BRAK && !komp.nieKucam) {
						if (komp.enemyType == ENEMY_TYPE_NINJA) {
							komp.changeState(KICK_FRONT, 0);
							komp.akcja = KUCAM;
							komp.stanAkcji = STAN_NOTHING;
						} else if (komp.enemyType == ENEMY_TYPE_MEGA_BOSS) {
							komp.changeState(ROUND_PUNCH, 0);
							komp.akcja = KUCAM;
							komp.stanAkcji = STAN_NOTHING;
						} else if (komp.enemyType == ENEMY_TYPE_BURNOV) {
							// getAttack rolls only when indexAttack is 1, so this usually reads
							// the pending attack; the grab also needs the player not to be
							// immortal.
							if (komp.getAttack() == BOSS_GRAB && gracz.immortalityTime == 0) {
								komp.changeState(BOSS_GRAB, 0);
								if (komp.orientation == LEFT_ORIENTATION) {
									gracz.kierunekUderzenia = -1;
								} else {
									gracz.kierunekUderzenia = 1;
								}
								gracz.fp_heroY = komp.fp_heroY;
								gracz.fp_heroX = komp.fp_heroX + gracz.kierunekUderzenia * (gracz.heroFrameWidthFP << 1);
								gracz.changeState(NOTHING, gracz.kierunekUderzenia);
								komp.numerGoodKneeHit = 0;
								komp.stanAkcji = STAN_ATTACK;
								komp.akcja = BRAK;
							} else {
								komp.changeState(STAY_DOWN, 0);
								komp.akcja = KUCAM;
								komp.stanAkcji = STAN_NOTHING;
							}
						} else if (komp.enemyType == ENEMY_TYPE_ILLUSION) {
							komp.nieKucam = true;
							if (random(100) < 85) {
								komp.changeState(STAY_DOWN, 0);
								komp.akcja = KUCAM;
								komp.stanAkcji = STAN_NOTHING;
							}
						} else {
							komp.nieKucam = true;
							if (random(100) < 15) {
								komp.changeState(STAY_DOWN, 0);
								komp.akcja = KUCAM;
								komp.stanAkcji = STAN_NOTHING;
							}
						}
					}
				} else {
					komp.stanAkcji = STAN_NOTHING;
					komp.akcja = SKACZE;
				}
			} else {
				komp.stanAkcji = STAN_NOTHING;
				komp.akcja = NIE_MYSLE;
			}
		}
		return false;
	}


    /**
     * BRAK: once standing, go back to CZEKAJ.
     */
    private static boolean decision_brak(int deltaTime)
    {
        if (komp.state == STAND) {
            komp.stanAkcji = STAN_NOTHING;
            komp.akcja = CZEKAJ;
            komp.changeState(STAND, 0);
        }
        return false;
    }


    /**
     * Ends the sector chase when the player's sector is reached.
     */
    private static boolean decision_drabina(int deltaTime)
    {
        if (gracz.currentSector == komp.currentSector) {
            komp.changeState(STAND, 0);
            komp.akcja = CZEKAJ;
            komp.stanAkcji = STAN_NOTHING;
        }
        return false;
    }


    /**
     * Crouching lasts while the player is in a jump state.
     */
    private static boolean decision_kucam(int deltaTime)
    {
        if (gracz.state != JUMP && gracz.state != JUMP_KICK && gracz.state != SPINNING_CYCLONE) {
            komp.changeState(STAND, 0);
            komp.akcja = CZEKAJ;
            komp.stanAkcji = STAN_NOTHING;
        }
        return false;
    }


    /**
     * After a throw the hero waits again once it is standing.
     */
    private static boolean decision_rzucam(int deltaTime)
    {
        if (komp.state == STAND) {
            komp.akcja = CZEKAJ;
            komp.stanAkcji = STAN_NOTHING;
        }
        return false;
    }


    /**
     * Resumes thinking once the hero has left every listed state.
     */
    private static boolean decision_niemysle(int deltaTime)
    {
        if ((komp.state != FALL && komp.state != HIT) && (komp.state != LEZE)
        && (komp.state != STAND_UP && komp.state != KOLANKO_GRAB && komp.state != DEAD)
        && (komp.state != DISAPPEART && komp.state != FADE_OUT && komp.state != FADE_IN && komp.state != RUN_AWAY)
        && (komp.state != SHADOW_ATTACK)) {
            komp.akcja = CZEKAJ;
            komp.stanAkcji = STAN_NOTHING;
        }
        return false;
    }


    /**
     * After a jump the hero thinks again when it stands or gets up.
     */
    private static boolean decision_skacze(int deltaTime)
    {
        if (komp.state == STAND_UP || komp.state == STAND) {
            komp.stanAkcji = STAN_NOTHING;
            komp.akcja = CZEKAJ;
        }
        return false;
    }


    /**
     * CZEKAJ picks the next move: walk or run to the nearer point, or, once there, take the attack
     * role when allowed.
     */
    private static boolean decision_czekaj(int deltaTime)
    {
        komp.stanAkcji = STAN_NOTHING;
        // head for whichever of the attack and waiting points is nearer
        if (((komp.myPoint.x - heroAttack[komp.orientation].x) * (komp.myPoint.x - heroAttack[komp.orientation].x)
        + (komp.myPoint.y - heroAttack[komp.orientation].y) * (komp.myPoint.y - heroAttack[komp.orientation].y))
        <= ((komp.myPoint.x - heroWaiting[komp.orientation].x) * (komp.myPoint.x - heroWaiting[komp.orientation].x)
        + (komp.myPoint.y - heroWaiting[komp.orientation].y) * (komp.myPoint.y - heroWaiting[komp.orientation].y))) {
            komp.attackPoint = heroAttack[komp.orientation];
        } else {
            komp.attackPoint = heroWaiting[komp.orientation];
        }

        // Results other than 0 and 1 leave only the stanAkcji = STAN_NOTHING set above.
        wynik = komp.attackPoint.checkObszar(komp.myPoint, 2, 4);
        // distanceToPlayer above 120 and canRun make the hero run instead of walk.
        if (wynik == 1) {
            if (komp.distanceToPlayer > 120 && komp.canRun) //RUN!!!
            {
                komp.changeState(RUN, 0);
                komp.akcja = BIEGNIJ;
                komp.stanAkcji = STAN_RUN;
            }
            else //IDZ!!!
            {
                los = (byte) Hero.random(6);
                komp.changeState(MOVE, 0);
                komp.akcja = IDZ;
                komp.stanAkcji = STAN_MOVING;
            }
        } else if (wynik == 0) {
            // A lone enemy always attacks: it jump kicks (BOSS_ROTATE_JUMP for type 67) when that
            // is the pending attack, otherwise it approaches in PODCHODZE.
            if (GameAppState.ileWrogow == 1) {
                komp.jaBije = true;
                komp.attackPoint = heroAttack[komp.orientation];
                if (komp.getAttack() == JUMP_KICK) {
                    if (komp.enemyType != 67) {
                        komp.jumpKick = true;
                        komp.stanAkcji = STAN_NOTHING;
                        if (komp.orientation == LEFT_ORIENTATION) {
                            komp.changeState(JUMP, -1);
                        } else {
                            komp.changeState(JUMP, 1);
                        }
                    } else {
                        komp.stanAkcji = STAN_NOTHING;
                        if (komp.orientation == LEFT_ORIENTATION) {
                            komp.changeState(BOSS_ROTATE_JUMP, -1);
                        } else {
                            komp.changeState(BOSS_ROTATE_JUMP, 1);
                        }
                    }
                } else {
                    komp.akcja = PODCHODZE;
                    komp.stanAkcji = STAN_MOVING;
                }
            } else {
                // With two enemies and one already attacking, this one either goes round to the
                // opposite waiting point (half the time, region 0 only) or holds in POSTUJ.
                if (GameAppState.heros[1].jaBije || GameAppState.heros[2].jaBije) {
                    komp.jaBije = false;
                    los = (byte) random(2);
                    if (los == 0 && GameAppState.level.currentRegion == 0) {
                        // go round to the waiting point on the opposite side
                        komp.attackPoint = new Point(heroWaiting[(komp.orientation + 1) & 1]);
                        komp.lastHeroPoz = new Point(gracz.myPoint);
                        // yGoOnBack becomes the vertical room found 15 px below and then above the
                        // player by level.checkPoint, the second result overriding the first.
                        Point p1 = GameAppState.level.checkPoint(gracz.myPoint.x, gracz.myPoint.y + 15, komp.currentSector);
                        if (p1 != null) {
                            komp.yGoOnBack = (byte) Math.abs(gracz.myPoint.y - p1.y);
                        }
                        Point p2 = GameAppState.level.checkPoint(gracz.myPoint.x, gracz.myPoint.y - 15, komp.currentSector);
                        if (p2 != null) {
                            komp.yGoOnBack = (byte) Math.abs(gracz.myPoint.y - p2.y);
                        }
                        komp.akcja = NATYL;
                        komp.changeState(MOVE, 0);
                        komp.stanAkcji = STAN_MOVING;
                        // canRotate heroes rotate or run with one chance in three each, otherwise
                        // walk; canJump heroes jump over the player instead.
                        if (komp.canRotate) {
                            los = (byte) random(3);
                            if (los == 0) {
                                komp.changeState(ROTATE, 0);
                            } else if (los == 1) {
                                komp.changeState(RUN, 0);
                            }
                        } else if (komp.canJump) {
                            komp.akcja = SKACZE;
                            if (komp.orientation == LEFT_ORIENTATION) {
                                komp.changeState(JUMP, -1);
                            } else {
                                komp.changeState(JUMP, 1);
                            }
                            komp.stanAkcji = STAN_NOTHING;
                        }
                    } else {
                        komp.akcja = POSTUJ;
                        komp.stanAkcji = STAN_NOTHING;
                    }
                } else {
                    komp.jaBije = true;
                    if (komp.getAttack() == JUMP_KICK) {
                        komp.jumpKick = true;
                        komp.stanAkcji = STAN_NOTHING;
                        if (komp.orientation == LEFT_ORIENTATION) {
                            komp.changeState(JUMP, -1);
                        } else {
                            komp.changeState(JUMP, 1);
                        }
                    } else {
                        komp.attackPoint = heroAttack[komp.orientation];
                        komp.akcja = PODCHODZE;
                        komp.stanAkcji = STAN_MOVING;
                    }
                }
            }
        }
        return false;
    }


    /**
     * POSTUJ holds at the waiting point; a lone enemy switches straight to approaching for an
     * attack.
     */
    private static boolean decision_postuj(int deltaTime)
    {
        komp.stanAkcji = STAN_NOTHING;
        komp.attackPoint = heroWaiting[komp.orientation];
        if (GameAppState.ileWrogow == 1) {
            komp.jaBije = true;
            komp.attackPoint = heroAttack[komp.orientation];
            komp.akcja = PODCHODZE;
            komp.stanAkcji = STAN_MOVING;
        } else {
            // komp takes the attack when its distanceToPlayer is smaller than ten2's and gracz is within
            // attackZone. ten2 then gives up jaBije and heads back to its waiting point.
            if (komp.distanceToPlayer < ten2.distanceToPlayer
                    && gracz.myPoint.checkObszar(komp.myPoint, komp.attackZone.x, komp.attackZone.y) == 0) {
                komp.akcja = ATAKUJE;
                komp.stanAkcji = STAN_ATTACK;
                komp.jaBije = true;
                los = (byte) random(6);
                ten2.jaBije = false;
                ten2.attackPoint = heroWaiting[ten2.orientation];
                if (ten2.akcja != DOSTALEM
                && (ten2.akcja != SKACZE && ten2.akcja != SPADAM && ten2.akcja != FLY)
                && (ten2.akcja != DOSTALEM_POWERA && ten2.akcja != DRABINA)) {
                    ten2.changeState(MOVE, 0);
                    ten2.akcja = IDZ;
                    ten2.stanAkcji = STAN_MOVING;
                }
            } else if (komp.attackPoint.checkObszar(komp.myPoint, 2, 4) == 1) {
                komp.stanAkcji = STAN_MOVING;
                komp.akcja = IDZ;
            } else {
                if (!GameAppState.heros[1].jaBije && !GameAppState.heros[2].jaBije) {
                    komp.jaBije = true;
                    komp.attackPoint = heroAttack[komp.orientation];
                    komp.akcja = PODCHODZE;
                    komp.stanAkcji = STAN_MOVING;
                }
            }
        }
        return false;
    }


    /**
     * IDZ walks to the waiting point unless it can take the attack from ten2 first; it returns
     * true for that takeover.
     */
    private static boolean decision_idz(int deltaTime)
    {
        komp.stanAkcji = STAN_MOVING;
        komp.attackPoint = heroWaiting[komp.orientation];
        wynik = komp.attackPoint.checkObszar(komp.myPoint, 2, 4);
        if (GameAppState.ileWrogow > 1 && komp.distanceToPlayer < ten2.distanceToPlayer
                && gracz.myPoint.checkObszar(komp.myPoint, komp.attackZone.x, komp.attackZone.y) == 0) {
            komp.akcja = ATAKUJE;
            komp.stanAkcji = STAN_ATTACK;
            komp.jaBije = true;
            ten2.jaBije = false;
            ten2.attackPoint = heroWaiting[ten2.orientation];
            if (ten2.akcja != DOSTALEM
            && (ten2.akcja != SKACZE && ten2.akcja != SPADAM && ten2.akcja != FLY)
            && (ten2.akcja != DOSTALEM_POWERA && ten2.akcja != DRABINA)) {
                ten2.changeState(MOVE, 0);
                ten2.akcja = IDZ;
                ten2.stanAkcji = STAN_MOVING;
            }
            return true;
        } else if (wynik == 0) {
            komp.akcja = CZEKAJ;
            komp.stanAkcji = STAN_NOTHING; ///tutaj same 0
        } else if (wynik == 1) {
            if (komp.distanceToPlayer > 120 && komp.canRun) //RUN!!!
            {
                komp.akcja = BIEGNIJ;
                komp.stanAkcji = STAN_RUN;
                komp.changeState(RUN, 0);
            } else //IDZ
            {
                komp.akcja = IDZ;
                komp.stanAkcji = STAN_MOVING;
            }
        }
        return false;
    }


    /**
     * The same takeover test as IDZ while running toward attackPoint.
     */
    private static boolean decision_biegnij(int deltaTime)
    {
        komp.stanAkcji = STAN_RUN;
        wynik = komp.attackPoint.checkObszar(komp.myPoint, 2, 4);
        if (GameAppState.ileWrogow > 1 && komp.distanceToPlayer < ten2.distanceToPlayer
                && gracz.myPoint.checkObszar(komp.myPoint, komp.attackZone.x, komp.attackZone.y) == 0) {
            komp.akcja = ATAKUJE;
            komp.stanAkcji = STAN_ATTACK;
            komp.jaBije = true;
            los = (byte) random(6);
            ten2.jaBije = false;
            ten2.attackPoint = heroWaiting[ten2.orientation];
            if (ten2.akcja != DOSTALEM
            && (ten2.akcja != SKACZE && ten2.akcja != SPADAM && ten2.akcja != FLY)
            && (ten2.akcja != DOSTALEM_POWERA && ten2.akcja != DRABINA)) {
                ten2.changeState(MOVE, 0);
                ten2.akcja = IDZ;
                ten2.stanAkcji = STAN_MOVING;
            }
        } else if (wynik == 0) {
            // A reached attack point sets akcja 1 and stanAkcji 0, unless akcja 6 was just chosen.
            komp.akcja = CZEKAJ;
            komp.stanAkcji = STAN_NOTHING;
        }
        return false;
    }


    /**
     * PODCHODZE approaches the attack point and may start a special move: type 32 charges to the
     * far attack point (1 chance in 20), type 68 throws or fades out (1 in 100), each once until
     * decision_atakuje clears fantomBall. Otherwise it jump kicks or throws when the other enemy
     * is not attacking, or starts ATAKUJE once the player is within attackZone.
     */
    private static boolean decision_podchodze(int deltaTime)
    {
        komp.stanAkcji = STAN_MOVING;
        komp.attackPoint = heroAttack[komp.orientation];

        if (komp.enemyType == 32 && random(20) == 0 && fantomBall == false) {
            fantomBall = true;
            komp.jaBije = true;
            komp.changeState(CHARGE, 0);
            komp.attackPoint = new Point(heroAttack[(komp.orientation + 1) & 1]);
            komp.akcja = SZARZA;
            komp.stanAkcji = STAN_SZARZA;
        } else if (komp.enemyType == 68 && random(100) == 0 && fantomBall == false) {
            fantomBall = true;
            if (random(2) == 0) {
                komp.changeState(THROW_ITEM, 0);
                komp.stanAkcji = STAN_NOTHING;
                komp.akcja = RZUCAM;
            } else {
                komp.changeState(FADE_OUT, 0);
            }
        } else if (komp.getAttack() == JUMP_KICK && (GameAppState.ileWrogow == 1 || ten2.jaBije == false)) {
            if (komp.enemyType != 67) {
                komp.jumpKick = true;
                komp.stanAkcji = STAN_NOTHING;
                if (komp.orientation == LEFT_ORIENTATION) {
                    komp.changeState(JUMP, -1);
                } else {
                    komp.changeState(JUMP, 1);
                }
            } else {
                komp.stanAkcji = STAN_NOTHING;
                if (komp.orientation == LEFT_ORIENTATION) {
                    komp.changeState(BOSS_ROTATE_JUMP, -1);
                } else {
                    komp.changeState(BOSS_ROTATE_JUMP, 1);
                }
            }
        } else if (komp.getAttack() == THROW_ITEM && komp.weapon != null) {
            if ((GameAppState.ileWrogow > 1 && ten2.jaBije == false) || GameAppState.ileWrogow == 1) {
                komp.changeState(THROW_ITEM, 0);
                komp.stanAkcji = STAN_NOTHING;
                komp.akcja = RZUCAM;
            }
        } else {
            if (GameAppState.ileWrogow == 1) {
                if (gracz.myPoint.checkObszar(komp.myPoint, komp.attackZone.x, komp.attackZone.y) == 0) {
                    komp.akcja = ATAKUJE;
                    komp.stanAkcji = STAN_ATTACK;
                    // A lone enemy's first attack waits only INICJATYWA_START.
                    komp.inicjatywa = komp.INICJATYWA_START;
                }
            } else {
                if (komp.distanceToPlayer < ten2.distanceToPlayer
                        && gracz.myPoint.checkObszar(komp.myPoint, komp.attackZone.x, komp.attackZone.y) == 0) {
                    komp.akcja = ATAKUJE;
                    komp.stanAkcji = STAN_ATTACK;
                    if (ten2.akcja == ATAKUJE || ten2.akcja == PODCHODZE) {
                        ten2.attackPoint = heroWaiting[ten2.orientation];
                        ten2.changeState(MOVE, 0);
                        ten2.akcja = IDZ;
                        ten2.stanAkcji = STAN_MOVING;
                        ten2.jaBije = false;
                    }
                }
            }
        }
        return false;
    }


    /**
     * NATYL goes round the player; once its animation has played through and the point is reached
     * it waits in POSTUJ, and on the way it can still take over the attack.
     */
    private static boolean decision_natyl(int deltaTime)
    {
        komp.stanAkcji = STAN_GOONBACK;
        wynik = komp.attackPoint.checkObszar(komp.myPoint, 2, 4);
        if (GameAppState.ileWrogow == 1) {
            komp.jaBije = true;
            komp.attackPoint = heroAttack[komp.orientation];
            komp.akcja = PODCHODZE;
            komp.stanAkcji = STAN_MOVING;
        } else {
            if (komp.heroSprite.animationTime > (komp.heroSprite.currentSpriteAnimation.frameTime * komp.heroSprite.currentSpriteAnimation.animationFramesCount)&& wynik == 0) {
                komp.akcja = POSTUJ;
                komp.stanAkcji = STAN_NOTHING;
            }
            if (komp.distanceToPlayer < ten2.distanceToPlayer
                    && gracz.myPoint.checkObszar(komp.myPoint, komp.attackZone.x, komp.attackZone.y) == 0) {
                komp.akcja = ATAKUJE;
                komp.stanAkcji = STAN_ATTACK;
                komp.jaBije = true;
                if (ten2.akcja == ATAKUJE || ten2.akcja == PODCHODZE) {
                    los = (byte) random(6);
                    ten2.attackPoint = heroWaiting[ten2.orientation];
                    ten2.changeState(MOVE, 0);
                    ten2.akcja = IDZ;
                    ten2.stanAkcji = STAN_MOVING;
                    ten2.jaBije = false;
                }
            }
        }
        return false;
    }


    /**
     * ATAKUJE keeps attacking while the player is within attackZone; when the hero is level with
     * the player in x but off in y it steps onto the player's line, otherwise it gives up the role
     * and waits. With two enemies only the closer one keeps attacking. Entering it clears
     * fantomBall.
     */
    private static boolean decision_atakuje(int deltaTime)
    {
        fantomBall = false;
        // No attack timing while the player lies or gets up.
        if (gracz.state != LEZE && gracz.state != STAND_UP && gracz.state != DEAD) {
            komp.stanAkcji = STAN_ATTACK;
        } else {
            komp.stanAkcji = STAN_NOTHING;
        }
        if (GameAppState.ileWrogow == 1) {
            if (gracz.myPoint.checkObszar(komp.myPoint, komp.attackZone.x, komp.attackZone.y) == 0) {
                komp.jaBije = true;
                komp.akcja = ATAKUJE;
                komp.stanAkcji = STAN_ATTACK;
            } else {
                if (komp.myPoint.x <= (gracz.myPoint.x + komp.attackZone.x)
                && komp.myPoint.x >= (gracz.myPoint.x - komp.attackZone.x)) {
                    komp.stanAkcji = STAN_MOVING;
                    komp.attackPoint = new Point(komp.myPoint.x, gracz.myPoint.y);
                } else {
                    komp.jaBije = false;
                    komp.akcja = CZEKAJ;
                    komp.stanAkcji = STAN_NOTHING;
                }
            }
        } else if (GameAppState.ileWrogow == 2) {
            if (gracz.myPoint.checkObszar(komp.myPoint, komp.attackZone.x, komp.attackZone.y) == 0) {
                if (komp.distanceToPlayer < ten2.distanceToPlayer) {
                    komp.akcja = ATAKUJE;
                    komp.stanAkcji = STAN_ATTACK;
                    komp.jaBije = true;
                } else {
                    komp.jaBije = false;
                    komp.akcja = CZEKAJ;
                    komp.stanAkcji = STAN_NOTHING;
                }
            } else if (gracz.myPoint.checkObszar(komp.myPoint, komp.attackZone.x, komp.attackZone.y) == 1) {
                if (komp.myPoint.x <= gracz.myPoint.x + komp.attackZone.x && komp.myPoint.x >= gracz.myPoint.x - komp.attackZone.x) {
                    komp.stanAkcji = STAN_MOVING;
                    komp.attackPoint = new Point(komp.myPoint.x, gracz.myPoint.y);
                } else if (komp.jaBije) {
                    komp.akcja = PODCHODZE;
                    komp.stanAkcji = STAN_NOTHING;
                } else {
                    komp.jaBije = false;
                    komp.akcja = CZEKAJ;
                    komp.stanAkcji = STAN_NOTHING;
                }
            }
        }
        return false;
    }


    /**
     * Walks to the run-up point and jumps once within 5 by 5 of it; the JUMP case of update turns
     * the jump into JUMP_KICK on the descent, and type 67 uses BOSS_ROTATE_JUMP instead.
     */
    private static boolean decision_dojumpkick(int deltaTime)
    {
        komp.stanAkcji = STAN_MOVING;
        if (komp.attackPoint.checkObszar(komp.myPoint, 5, 5) == 0) {
            if (komp.enemyType != 67) {
                komp.jumpKick = true;
                komp.stanAkcji = STAN_NOTHING;
                if (komp.orientation == LEFT_ORIENTATION) {
                    komp.changeState(JUMP, -1);
                } else {
                    komp.changeState(JUMP, 1);
                }
            } else {
                komp.stanAkcji = STAN_NOTHING;
                komp.akcja = SKACZE;
                if (komp.orientation == LEFT_ORIENTATION) {
                    komp.changeState(BOSS_ROTATE_JUMP, -1);
                } else {
                    komp.changeState(BOSS_ROTATE_JUMP, 1);
                }
            }
        }
        return false;
    }


    /**
     * Throws once within 4 by 5 of the throwing spot.
     */
    private static boolean decision_dothrowitem(int deltaTime)
    {
        komp.stanAkcji = STAN_MOVING;
        if (komp.attackPoint.checkObszar(komp.myPoint, 4, 5) == 0) {
            komp.changeState(THROW_ITEM, 0);
            komp.stanAkcji = STAN_NOTHING;
            komp.akcja = RZUCAM;
        }
        return false;
    }


    /**
     * The charge ends in CZEKAJ once within 5 by 5 of its target; after the first pass the hero
     * moves through STAN_MOVING, because this handler sets it.
     */
    private static boolean decision_szarza(int deltaTime)
    {
        komp.stanAkcji = STAN_MOVING;
        if (komp.enemyType == 32) {
            deltaTime <<= 1;
        }
        if (komp.attackPoint.checkObszar(komp.myPoint, 5, 5) == 0) {
            komp.akcja = CZEKAJ;
            komp.stanAkcji = STAN_NOTHING;
        }
        return false;
    }

    /**
     * Turns each computer hero's stanAkcji into step values for its next update and runs the
     * attack timer: in STAN_ATTACK, time spent in STAND or BOSS_GRAB accumulates the unscaled
     * frame time, and each time it passes inicjatywa an attack from getAttack starts.
     */
    private static boolean decision_finish(int deltaTime) {

        for (byte i = 1; i <= GameAppState.ileWrogow; i++) {
            komp = GameAppState.heros[i];
            // Each hero starts from the unscaled step, so only an enemyType 32 moves doubled.
            deltaTime = trueDelta;
            if (komp.stanAkcji == STAN_MOVING) {
                if (komp.enemyType == 32) {
                    deltaTime <<= 1;
                }
                if (komp.attackPoint.x > komp.myPoint.x) {
                    komp.stepRight = deltaTime;
                } else if (komp.attackPoint.x < komp.myPoint.x) {
                    komp.stepRight = -deltaTime;
                }
                // Vertical steps start only beyond 4 px from the target line, or 3 px when
                // running.
                if (komp.attackPoint.y + 4 < komp.myPoint.y) {
                    komp.stepDown = -deltaTime;
                } else if (komp.attackPoint.y - 4 > komp.myPoint.y) {
                    komp.stepDown = deltaTime;
                }

                // Type 32 walking against its facing picks a trick: half the time a short jump, a
                // quarter of the time an air strike, and otherwise a throw.
                if (komp.enemyType == 32) {
                    if (komp.stepRight < 0 && komp.orientation == RIGHT_ORIENTATION
                            || komp.stepRight > 0 && komp.orientation == LEFT_ORIENTATION) {
                        los = (byte) Hero.random(100);
                        if (los < 50) {
                            komp.jaBije = false;
                            komp.akcja = SKACZE;
                            komp.shortJump = true;
                            komp.changeState(JUMP, komp.stepRight);
                            komp.stanAkcji = STAN_NOTHING;
                        } else if (los >= 50 && los < 75) {
                            komp.jaBije = true;
                            komp.shortJump = false;
                            if (komp.orientation == LEFT_ORIENTATION) {
                                komp.changeState(AIR_STRIKE, -1);
                            } else {
                                komp.changeState(AIR_STRIKE, 1);
                            }
                        } else {
                            komp.jaBije = true;
                            komp.changeState(THROW_ITEM, 0);
                            komp.stanAkcji = STAN_NOTHING;
                            komp.akcja = RZUCAM;
                        }
                    }
                } else if (komp.enemyType == 67) {
                    // Type 67 moving against its facing hops back with BOSS_JUMP, except on the
                    // way to a jump kick.
                    if (komp.akcja != DO_JUMP_KICK) {
                        if (komp.stepRight < 0 && komp.orientation == RIGHT_ORIENTATION
                                || komp.stepRight > 0 && komp.orientation == LEFT_ORIENTATION) {
                            komp.changeState(BOSS_JUMP, komp.stepRight);
                            komp.stanAkcji = STAN_NOTHING;
                        }
                    }
                }
            } else if (komp.stanAkcji == STAN_RUN) {
                if (komp.attackPoint.x > komp.myPoint.x) {
                    komp.stepRight = deltaTime * 2;
                } else if (komp.attackPoint.x < komp.myPoint.x) {
                    komp.stepRight = -deltaTime * 2;
                }
                if (komp.attackPoint.y + 3 < komp.myPoint.y) {
                    komp.stepDown = -deltaTime * 2;
                } else if (komp.attackPoint.y - 3 > komp.myPoint.y) {
                    komp.stepDown = deltaTime * 2;
                }
            } else if (komp.stanAkcji == STAN_SZARZA) {
                if (komp.attackPoint.x > komp.myPoint.x) {
                    komp.stepRight = deltaTime;
                } else if (komp.attackPoint.x < komp.myPoint.x) {
                    komp.stepRight = -deltaTime;
                }
            } else if (komp.stanAkcji == STAN_ATTACK) {

                if (gracz.state != LEZE && gracz.state != STAND_UP) {
                    if (komp.state == STAND || komp.state == BOSS_GRAB) {
                        komp.time += trueDelta;
                        if (komp.time > komp.inicjatywa) {
                            ktoryAttack = komp.getAttack();
                            komp.time -= komp.inicjatywa;
                            // The next delay is INICJATYWA_BASE plus 0, 25, 50 or 75 ms; for type
                            // 8 that is 350 to 425 ms.
                            komp.inicjatywa = (short) (komp.INICJATYWA_BASE + Hero.random(4) * 25);
                            // A grabbing hero hits the held player, or punches if the player has
                            // become immortal.
                            if (komp.state == BOSS_GRAB) {
                                if (gracz.immortalityTime == 0) {
                                    komp.changeState(BOSS_HIT, 0);
                                } else {
                                    komp.changeState(PUNCH, 0);
                                }
                            } else if (ktoryAttack == PUNCH && komp.weapon != null) {
                                if (komp.weapon.weaponType == Weapon.WEAPON_TYPE_PIPE) {
                                    komp.changeState(PIPE_HIT, 0);
                                } else if (komp.weapon.weaponType == Weapon.WEAPON_TYPE_CHAIN) {
                                    komp.changeState(CHAIN_HIT, 0);
                                } else {
                                    // Other carried weapons are thrown from 70 px away on the
                                    // hero's own side of the player.
                                    komp.akcja = DO_THROW_ITEM;
                                    komp.stanAkcji = STAN_MOVING;
                                    komp.attackPoint = new Point(gracz.myPoint);
                                    if (komp.orientation == LEFT_ORIENTATION) {
                                        komp.attackPoint.x += placeWhenCanThorow;
                                    } else {
                                        komp.attackPoint.x -= placeWhenCanThorow;
                                    }
                                    if (GameAppState.level.checkPoint(komp.attackPoint.x, komp.attackPoint.y, komp.currentSector) != null) {
                                        komp.attackPoint = GameAppState.level.checkPoint(komp.attackPoint.x, komp.attackPoint.y, komp.currentSector);
                                    }
                                }
                            } else if (ktoryAttack == PUNCH) {
                                komp.changeState(PUNCH, 0);
                            } else if (ktoryAttack == PUNCH_2) {
                                komp.changeState(PUNCH_2, 0);
                            } else if (ktoryAttack == UPPERCUT) {
                                komp.changeState(UPPERCUT, 0);
                            } else if (ktoryAttack == ROUND_KICK) {
                                komp.changeState(ROUND_KICK, 0);
                            } else if (ktoryAttack == ROUND_PUNCH) {
                                komp.changeState(ROUND_PUNCH, 0);
                            } else if (ktoryAttack == BOSS_ROTATE_JUMP) {
                                if (komp.orientation == LEFT_ORIENTATION) {
                                    komp.changeState(BOSS_ROTATE_JUMP, -1);
                                } else {
                                    komp.changeState(BOSS_ROTATE_JUMP, 1);
                                }
                            } else if (ktoryAttack == BOSS_KICK) {
                                komp.changeState(BOSS_KICK, 0);
                            } else if (ktoryAttack == KICK_FRONT) {
                                komp.changeState(KICK_FRONT, 0);
                            } else if (ktoryAttack == LOW_KICK) {
                                komp.changeState(LOW_KICK, 0);
                            } else if (ktoryAttack == ENEMY_THROW) {
                                // ENEMY_THROW lifts the frozen player onto the thrower before the
                                // throw animation.
                                gracz.changeState(NOTHING, 0);
                                gracz.fp_heroX = komp.fp_heroX;
                                gracz.fp_heroY = komp.fp_heroY - komp.heroFrameHeightFP;
                                komp.changeState(ENEMY_THROW, 0);
                            } else if (ktoryAttack == AIR_STRIKE) {
                                komp.shortJump = false;
                                if (komp.orientation == LEFT_ORIENTATION) {
                                    komp.changeState(AIR_STRIKE, -1);
                                } else {
                                    komp.changeState(AIR_STRIKE, 1);
                                }
                            } else if (ktoryAttack == THROW_ITEM && komp.weapon != null
                                    && komp.weapon.state == Weapon.WEAPON_STATE_IN_HANDS) {
                                komp.akcja = DO_THROW_ITEM;
                                komp.stanAkcji = STAN_MOVING;
                                komp.attackPoint = new Point(gracz.myPoint);
                                if (komp.orientation == LEFT_ORIENTATION) {
                                    komp.attackPoint.x += placeWhenCanThorow;
                                } else {
                                    komp.attackPoint.x -= placeWhenCanThorow;
                                }
                                if (GameAppState.level.checkPoint(komp.attackPoint.x, komp.attackPoint.y, komp.currentSector) != null) {
                                    komp.attackPoint = GameAppState.level.checkPoint(komp.attackPoint.x, komp.attackPoint.y, komp.currentSector);
                                }

                            } else if (ktoryAttack == BOSS_GRAB) {

                                komp.changeState(BOSS_GRAB, 0);
                                if (komp.orientation == LEFT_ORIENTATION) {
                                    GameAppState.heros[0].kierunekUderzenia = -1;
                                } else {
                                    GameAppState.heros[0].kierunekUderzenia = 1;
                                }
                                GameAppState.heros[0].fp_heroY = komp.fp_heroY;
                                GameAppState.heros[0].fp_heroX = komp.fp_heroX + GameAppState.heros[0].kierunekUderzenia * (GameAppState.heros[0].heroFrameWidthFP << 1);
                                GameAppState.heros[0].changeState(NOTHING, GameAppState.heros[0].kierunekUderzenia);

                                komp.numerGoodKneeHit = 0;
                            } else if (ktoryAttack == JUMP_KICK) {
                                // A jump kick goes ahead only when level.checkPoint returns null
                                // for the spot 50 px ahead; the hero first walks to 45 px from the
                                // player, otherwise the attack is skipped through nextAttak.
                                Point p;
                                if (komp.orientation == LEFT_ORIENTATION) {
                                    p = GameAppState.level.checkPoint(komp.myPoint.x - 50, komp.myPoint.y, komp.currentSector);
                                } else {
                                    p = GameAppState.level.checkPoint(komp.myPoint.x + 50, komp.myPoint.y, komp.currentSector);
                                }
                                if (p == null) {
                                    komp.akcja = DO_JUMP_KICK;
                                    komp.stanAkcji = STAN_MOVING;
                                    komp.attackPoint = new Point(gracz.myPoint);
                                    if (komp.orientation == LEFT_ORIENTATION) {
                                        komp.attackPoint.x += placeWhenCanJump;
                                    } else {
                                        komp.attackPoint.x -= placeWhenCanJump;
                                    }
                                    if (GameAppState.level.checkPoint(komp.attackPoint.x, komp.attackPoint.y, komp.currentSector) != null) {
                                        komp.attackPoint = GameAppState.level.checkPoint(komp.attackPoint.x, komp.attackPoint.y, komp.currentSector);
                                    }
                                } else {
                                    komp.nextAttak();
                                }
                            }
                        }
                    }
                }
            } else if (komp.stanAkcji == STAN_GOONBACK) {
                // Going round: at the target x, close in vertically and face the player; otherwise
                // move vertically within yGoOnBack of the saved player line, then horizontally,
                // both at double step.
                if (komp.attackPoint.x <= komp.myPoint.x + 1 && komp.attackPoint.x >= komp.myPoint.x - 1) {
                    if (gracz.fp_heroY < komp.fp_heroY) {
                        komp.stepDown = -deltaTime;
                    } else {
                        komp.stepDown = deltaTime;
                    }
                    komp.changeState(MOVE, 0);
                    if ((komp.fp_heroX >> 8) < (gracz.fp_heroX >> 8)) {
                        komp.orientation = RIGHT_ORIENTATION;
                    } else {
                        komp.orientation = LEFT_ORIENTATION;
                    }
                } else {
                    if (komp.fp_lastY - komp.fp_heroY == 0) {
                        komp.yGoOnBack = (byte) (komp.lastHeroPoz.y - komp.myPoint.y);
                    }
                    if (komp.lastHeroPoz.y - komp.myPoint.y < 0 && komp.lastHeroPoz.y - komp.myPoint.y >= -komp.yGoOnBack) {
                        komp.stepDown = deltaTime * 2;
                    } else if (komp.lastHeroPoz.y - komp.myPoint.y > 0 && komp.lastHeroPoz.y - komp.myPoint.y < komp.yGoOnBack) {
                        komp.stepDown = -deltaTime * 2;
                    } else {
                        if (komp.fp_lastX - komp.fp_heroX == 0) {
                            komp.attackPoint.x = (short) (komp.fp_heroX >> 8);
                        }

                        if (komp.attackPoint.x >= komp.myPoint.x) {
                            komp.stepRight = deltaTime * 2;
                        }
                        if (komp.attackPoint.x <= komp.myPoint.x) {
                            komp.stepRight = -deltaTime * 2;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shared AI pass: rebuilds the points, handles sector changes and airborne players, runs each
     * enemy's akcja handler with ten2 set to the other enemy, then turns the results into steps.
     * The ten2 pairing covers heros[1] and heros[2].
     */
    public static void decision(int deltaTime) {

        if (decision_points(deltaTime)) {
            return;
        }

        decision_towardsPlayer(deltaTime);
        for (byte i = 1; i <= GameAppState.ileWrogow; i++) {
            komp = GameAppState.heros[i];
            if (GameAppState.ileWrogow > 1) {
                if (i == 1) {
                    ten2 = GameAppState.heros[2];
                } else {
                    ten2 = GameAppState.heros[1];
                }
            }

            switch (komp.akcja) {
                case BRAK:
                    decision_brak(deltaTime);
                    break;
                case POSTUJ:
                    decision_postuj(deltaTime);
                    break;
                case CZEKAJ:
                    decision_czekaj(deltaTime);
                    break;
                case IDZ:
                    decision_idz(deltaTime);
                    break;
                case BIEGNIJ:
                    decision_biegnij(deltaTime);
                    break;
                case NATYL:
                    decision_natyl(deltaTime);
                    break;
                case PODCHODZE:
                    decision_podchodze(deltaTime);
                    break;
                case ATAKUJE:
                    decision_atakuje(deltaTime);
                    break;
                case DRABINA:
                    decision_drabina(deltaTime);
                    break;
                case SKACZE:
                    decision_skacze(deltaTime);
                    break;
                case DO_JUMP_KICK:
                    decision_dojumpkick(deltaTime);
                    break;
                case SZARZA:
                    decision_szarza(deltaTime);
                    break;
                case KUCAM:
                    decision_kucam(deltaTime);
                    break;
                case DO_THROW_ITEM:
                    decision_dothrowitem(deltaTime);
                    break;
                case RZUCAM:
                    decision_rzucam(deltaTime);
                    break;
                case NIE_MYSLE:
                    decision_niemysle(deltaTime);
                    break;
                default:
                    break;
            }

        }
        decision_finish(deltaTime);
    }

    // Applies the pending action once the reaction delay has elapsed.
    private void timerState(Hero k, int deltaTime) {
        // timeToChange accumulates frame time until it passes reflex.
        k.timeToChange += deltaTime;
        if (k.timeToChange > k.reflex) {
            k.akcja = k.newAkcja;
            k.stanAkcji = k.newStanAkcji;
            k.changeAkcja = false;
        }
    }

    // Queues a new action; it takes effect later through timerState.
    private void changeState(Hero k, byte nAkcja, byte nStanAkcji) {
        // Queuing the current action again is ignored.
        if (k.akcja != nAkcja) {
            k.changeAkcja = true;
            k.newAkcja = nAkcja;
            k.newStanAkcji = nStanAkcji;
        }
    }

}
