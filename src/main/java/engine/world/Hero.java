package engine.world;

import app.GameAppState;

import engine.AnimatedSprite;
import engine.SpriteAnimationSet;
import engine.TilesImage;

import java.io.DataInputStream;

/**
 * One fighter, either the player or a computer enemy, chosen by the constructor's ktoryWrog
 * argument. Positions and speeds share the fixed-point scale below, where a value shifted left by
 * 8 is one pixel.
 */
public class Hero
{
    // positions in fixed point, 8 fractional bits
    public int fp_heroX;
    public int fp_heroY;

    /**
     * Same fixed-point scale as fp_heroX and fp_heroY.
     */
    public int fp_lastX;
    public int fp_lastY;

    public int currentSector;
    public int lastSector;
    public int currentRegionX, currentRegionY;
    public boolean visible = true;
    public boolean fading = false;
    public int VISIBLE_TIME = 5000;
    public int INVISIBLE_TIME = 100;
    public int HALF_VISIBLE_TIME = 600;
    public int FADING_VISIBLE_TIME;
    public int fTime = 0;
    /**
     * State and action codes are stored in byte fields, so each must be unique and no larger than
     * 127. IN_ELEVATOR = 100 sits apart from the 0..49 run, so new codes can go above 49 without
     * meeting it.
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

    public boolean nieKucam = false;
    public byte state;

    public short enemyType;
    public static final byte RIGHT_ORIENTATION = 0;
    public static final byte LEFT_ORIENTATION = 1;
    public byte orientation;
    private static final int CLIMB_FRAME_CHANGE_DELTA_Y = 15;
    public SpriteAnimationSet heroAnimation;
    public AnimatedSprite heroSprite;
    public Level level;
    static final int BASE_WIDTH = 176;
    /**
     * 66 << 8 = 16896, the fixed-point form of 66.
     */
    private int moveSpeedPerMS = 66 << 8;
    private int moveSpeedEnemyPerMS = 66 << 8;

    private int animationTime;
    public int nextSectorFall;
    /**
     * 24 * 160 = 3840 = 15 << 8, so this is X_WIDTH_NONFP in fixed point. Keep the two in step.
     */
    public static final int X_WIDTH = 24 * 160;
    public static final int X_WIDTH_NONFP = 15;
    public static final int Y_HEIGHT_NONFP = 35;
    byte punchOrientation = 0;
    boolean continuePunch = false;
    boolean continueKick = false;
    byte doNotHitMe = 0;
    int timeAfterPunch = 0;
    long timeAfterHit = 0;
    // ACTION MOVE
    int jumpBeginHeight;
    int jumpDirection;
    int jumpVelocity;

    /**
     * The jump values below are fixed point too. For example 140800 = 550 << 8 and -70400 = -275
     * << 8. The begin velocities are negative and the delta is positive.
     */
    static final int jumpVelocityThrowEnemy = -52800;

    static final int jumpVelocityBegin = -57024;
    static final int jumpVelocityBegin2 = -70400;
    static final int jumpVelocityBeginShort = -51040;
    static final int jumpVelocityDelta = 140800;
    static final int powerhitVelocityBegin = -45056;
    static final int hypperKneeBegin = -35200;
    static final int spinVelocityMin = -8448;
    /**
     * (33 << 8) >> 1 = 8448 >> 1 = 4224, half of the magnitude of spinVelocityMin and equal to
     * moveSpeedFallPerMS.
     */
    static final int spinVelocityMax = (33 << 8) >> 1;
    static final int moveSpeedJumpPerMS = 12672;
    /**
     * Exactly twice moveSpeedJumpPerMS (25344 = 2 * 12672). It is given only to enemy 32 through
     * moveSpeedJumpHero.
     */
    static final int moveSpeedJump2PerMS = 25344;
    static final int moveSpeedJumpShortPerMS = 17600;
    static final int moveSpeedFallPerMS = 4224;
    static final int moveSpeedFastFlyPerMS = 34496;
    public static final int moveSpeedPowerHitSteamMachinePerMS = (88 << 8);
    static final int moveSpeedPowerHitPerMS = 44 << 8;

    int fallSpeedX;
    /**
     * Defaults for every fighter. Enemies 32 and 66 replace jumpVelocityBeginHero with
     * jumpVelocityBegin2, and only 32 also changes the jump speed.
     */
    int moveSpeedJumpHero = moveSpeedJumpPerMS;
    int jumpVelocityBeginHero = jumpVelocityBegin;
    public int id;
    public int flySpeedX;
    boolean isComputer;

    int stepRight;
    int stepDown;
    int jump;
    int diagonalJump;
    public boolean shortJump = false;
    /**
     * kindOfAttack and probabilty below are parallel five-slot arrays. An unused slot holds -1
     * with probability 0, and in every constructor branch the probabilities add up to 100.
     */
    int[] attack = new int[2];
    public short life;
    public byte lives;
    public byte stanAkcji;
    public byte akcja;
    public byte backUpakcja;
    public byte backUpstate;
    short inicjatywa;
    /**
     * Defaults that several enemy branches override. The enemy branch also sets inicjatywa to 200.
     */
    public short INICJATYWA_BASE = 300;
    public short INICJATYWA_START = 200;
    public int time = 0;
    public int reflex = 200;
    public int timeToChange = 0;
    public byte newAkcja;
    public byte newStanAkcji;
    public boolean changeAkcja = false;
    byte[] kindOfAttack = new byte[5];
    byte[] probabilty = new byte[5];
    public byte indexOfKtoryAttak;
    public boolean actionFinish;
    public boolean actionInProgress;
    Point attackPoint;
    Point myPoint = new Point();
    public int petla = 0;
    public boolean canRun = false;
    public boolean canRotate = false;
    public boolean canGrab = true;
    public boolean canUppercut = true;
    public boolean canJump = false;
    public boolean canOnePunch = false;
    public boolean can2Punch = true;
    public boolean canContra = false;

    public boolean canStayDown = true;
    public boolean can2KickToStunt = true;
    public boolean wasSpinningCyclone = false;
    public boolean typPoruszania;
    public byte yGoOnBack = 15;
    public Weapon weapon;
    public boolean jaBije = false;
    /**
     * 10 << 8 = 2560 and 40 << 8 = 10240, i.e. 10 and 40 pixels in fixed point. These are static,
     * so changing them affects every fighter.
     */
    public static int COLLISION_DELTA_X = 10 << 8;
    public static int COLLISION_DELTA_Y = 40 << 8;
    /**
     * Static, so one value is shared by all fighters.
     */
    static boolean raz = false;
    public byte numerOfHits = 0;
    public byte numerGoodKneeHit = 0;
    public long TIME_HIT_RESET = 3000;
    public int d1;
    public byte PUNCH_RANGE;
    public byte KICK_RANGE;
    /**
     * Static, yet every constructor branch writes it, so the most recently built fighter sets it
     * for all. Every branch currently writes 35.
     */
    public static byte JUMP_KICK_RANGE;
    public static byte Y_RANGE = 5;

    private Hero rhero;
    private Hero khero;
    /**
     * Ten signed values set per fighter. Enemy branches 8, 16, 32, 64, 65, 66, 67 and 68 never
     * assign it, so for those it stays null.
     */
    private byte[] handPos;

    private boolean czyUdalSieKneeKick;
    private boolean czyUdalSieHypierUpperCut;
    public int KICK_DELTA = 18 << 8;
    public byte kierunekUderzenia;
    public boolean haveWeapon = false;
    public boolean weGonaJump = false;
    public boolean wasDisappeart = false;
    public Point watingZone;
    public Point attackZone;
    public Point lastHeroPoz;
    public byte nextAttack;
    public byte lastAttack;
    public byte indexAttack = 1;
    public boolean jumpKick = false;
    /**
     * 8 << 8 is 8 pixels. Enemies 8, 32, 64 and 65 widen it to 9 << 8.
     */
    public int heroFrameWidthFP = 8 << 8;
    public int heroFrameHeightFP = 44 << 8;
    private byte ilePunchow;
    public int score = 0;
    public int colX1;
    public int colX2;
    public int colY1;
    public int colY2;
    public int atakX1;
    public int atakX2;
    public int atakY1;
    public int atakY2;
    public byte damage[];
    public byte typeAttackCount;
    public short immortalityTime;
    public int TIME_ATTACK_GAP = 200;
    public String heroImage;
    public boolean jumpIntoWater;
    /**
     * Static, so it is shared across all fighters.
     */
    public static byte whoLastDecide = 0;

    /**
     * heroX and heroY are whole pixels and are shifted into fixed point here. ktoryWrog 0 builds
     * the player. The listed enemy codes build that enemy, and any other value falls to the
     * default enemy.
     */
    public Hero(int heroX, int heroY, int sectorNumber, Level level, int ktoryWrog, int idd)
    {
        score = 0;
        immortalityTime = 0;
        // Converts to fixed point, so heroX = 10 is stored as 2560.
        fp_heroX = heroX << 8;
        fp_heroY = heroY << 8;
        currentSector = sectorNumber;
        currentRegionX = 0;
        currentRegionY = 0;
        id = idd;
        visible = true;
        // Five slots, the same count as kindOfAttack and probabilty.
        damage = new byte[5];
        jumpIntoWater = false;

        this.level = level;

        // Any exception from resource loading below is swallowed. Fields assigned before the
        // failure keep their values, later ones keep their defaults, and initialize() still runs.
        try
        {
            if (ktoryWrog == 0)
            {
                // The resource paths start with "/", so they resolve from the classpath root
                // whichever class they are fetched through.
                heroAnimation = new SpriteAnimationSet(
                        new DataInputStream(this.getClass().getResourceAsStream("/billy.anim.frames")),
                        new DataInputStream(this.getClass().getResourceAsStream("/billy.sas.dsc")),
                        null);
                byte[] b = new byte[1];
                // Only the player loads its tiles here. Enemies record just the file name in
                // heroImage.
                heroAnimation.tilesImage = new TilesImage(new DataInputStream(b.getClass().getResourceAsStream("/billy.tiles")));
                heroSprite = new AnimatedSprite(heroAnimation, -1, 1 << 16);
                isComputer = false;
                // The player starts with 89 life and 3 lives. Enemies start with 8 life.
                life = 89;
                lives = 3;
                stanAkcji = 0;
                PUNCH_RANGE = 28;
                KICK_RANGE = 33;
                JUMP_KICK_RANGE = 35;

                byte[] hand =
                {
                    3, -27, -8, -41, -8, -51, 24, -36, 33, -17
                };
                handPos = hand;
            } else
            {
                String animation = null;
                life = 8;

                PUNCH_RANGE = 30;
                KICK_RANGE = 40;
                JUMP_KICK_RANGE = 35;
                inicjatywa = 200;

                // In every listed case enemyType equals ktoryWrog. The default case also sets 1,
                // so an unknown code cannot be told apart from enemy 1 by enemyType.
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
                        // On level 4 this enemy loses JUMP_KICK, and PUNCH and UPPERCUT share its
                        // probability (55 + 45 = 100).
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
                        watingZone = new Point(46, 10);
                        attackZone = new Point(21, 4);
                        // This runs after the level branch, so typeAttackCount ends as 3 on every
                        // level.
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
                        // Overwritten by the later PUNCH_RANGE = 35 in this same case, so 35 is
                        // what stays.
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
                        INICJATYWA_BASE = 350;
                        INICJATYWA_START = 100;
                        heroFrameWidthFP = 9 << 8;
                        break;
                    case 16:
                        enemyType = 16;
                        animation = "/frank";
                        // On level 4 this enemy drops JUMP_KICK, and the rest are rebalanced to 35
                        // + 30 + 35 = 100.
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
                        animation = "/ninja";
                        kindOfAttack[0] = PUNCH;
                        kindOfAttack[1] = KICK_FRONT;
                        // CHARGE fills slot 4 with probability 0, and typeAttackCount is 5 here.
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
                        // The only branch that uses all five slots with non-zero odds: 20 + 20 +
                        // 15 + 15 + 30 = 100.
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
                        KICK_DELTA = 36 << 8;
                        can2Punch = false;
                        canGrab = false;
                        canUppercut = false;
                        canOnePunch = true;
                        canStayDown = false;
                        typeAttackCount = 5;
                        // A base of 0 here, while most other branches keep or raise the default of
                        // 300.
                        INICJATYWA_BASE = 0;
                        INICJATYWA_START = 200;
                        canContra = true;
                        break;
                    case 68:
                        enemyType = 68;
                        animation = "/fantom";
                        // Four attacks add up to 100 (30 + 30 + 20 + 20), but this branch sets
                        // typeAttackCount to 3.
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
                    // Fallback for any unlisted code. It uses the "/bob" art and a single PUNCH at
                    // 100.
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
                // Built from the path chosen above. If no branch set animation, the string
                // concatenation gives "null.anim.frames" rather than throwing.
                heroAnimation = new SpriteAnimationSet(
                        new DataInputStream(this.getClass().getResourceAsStream(animation + ".anim.frames")),
                        new DataInputStream(this.getClass().getResourceAsStream(animation + ".sas.dsc")),
                        null);
                heroSprite = new AnimatedSprite(heroAnimation, -1, 1 << 16);
                // Only the name is kept here. The enemy's tiles are not loaded in this
                // constructor.
                heroImage = animation + ".tiles";
                isComputer = true;
                stanAkcji = 0;
                // Enemies start standing, with no action running and the previous one counted as
                // finished.
                akcja = STAND;
                actionFinish = true;
                actionInProgress = false;
            }
        } catch (Exception e)
        {
        }
        // Runs for both the player and enemies, and also after a swallowed load failure.
        initialize();
    }

}
