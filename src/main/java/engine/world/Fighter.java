/*
 * Simulates one fighter, either the player or an enemy, in fixed-point world coordinates. Each
 * update reads input for the player or runs the static updateAI for enemies. It then rebuilds the
 * hurt and hit boxes and steps a state machine keyed by the byte action. Terrain is resolved by
 * collide against WorldData's segment edges, and the step ends with map clamping and animation
 * advance. Actions change only through setAction, which picks the animation and sets jump, fall or
 * flight velocities; attacks look for targets in GameCanvas.fighters, where slot 0 is the player
 * and slots 1 to enemyCount are enemies. paint draws the current frame with DirectGraphics, and
 * save and load stream the state in one shared field order.
 */
package engine.world;

import app.GameCanvas;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import engine.Animation;
import engine.AnimationPart;
import engine.TileMap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * facing 0 looks toward larger x and facing 1 toward smaller x, matching how update sets facing
 * from inputX. Because of this, buttons[facing] is always the forward punch and the other button
 * is the backward kick. lookDir records which side a blow came from: it is -1 when the attacker
 * stood to the right (larger x) and 1 when it stood to the left.
 */
public final class Fighter {
    // Positions and speeds are fixed point values with 8 fractional bits.
    public int posX;
    public int posY;
    /**
     * respawnX, respawnY and respawnSegment are copied from the current position in update's
     * walking branch after collide has run, or replaced by a fixed per-stage point. loseLife moves
     * the player back to them.
     */
    public int respawnX;
    public int respawnY;
    /**
     * Index into world.upperEdges, lowerEdges and segmentTypes. collide switches it whenever the
     * fighter crosses an edge link into another segment.
     */
    public int segment;
    public int respawnSegment;
    /**
     * zoneA and zoneB are both set to the new world.area on each area exit handled by collide, and
     * are written by save.
     */
    public int zoneA;
    public int zoneB;
    /**
     * paint draws nothing while visible is false. The dying blink, the type 67 timer, stage exits
     * and loseLife all toggle it.
     */
    public boolean visible = true;
    public boolean paused = false;
    public int extraA;
    /**
     * Only type 67 uses blinkTimer: it accumulates delta, and every time it passes 5000 ms visible
     * flips and the timer restarts at 0.
     */
    public int blinkTimer = 0;
    /**
     * Set once an enemy has made its 15 percent duck roll against the player's current jump.
     * setAction clears it on every real action change, so the roll is made once per action.
     */
    public boolean dodgeDecided = false;
    /**
     * State code that drives update's switch and setAction's switch. Action 0 has no handling in
     * either switch, and paint skips a fighter whose action is 0, which is how a grabbed player is
     * hidden.
     */
    public byte action;
    public short characterType;
    public byte facing;
    public WorldData world;
    /**
     * Walking step per update for each unit of input, computed as inputX * 33792 >> 10. One unit
     * of input therefore moves 33 fixed-point units per update, and unlike jumps this step is not
     * scaled by delta.
     */
    private int walkSpeed = 33792;
    /**
     * Enemy walking uses inputs of about 0.75 * delta from updateAI. At delta 40 the input is 30,
     * and 30 * 8800 >> 10 gives 257 units, about one pixel per update.
     */
    private int enemyWalkSpeed = 8800;
    /**
     * Segment adopted when a fall ends at groundY. The value -1 means stay in the current segment,
     * and for an enemy falling with -1 the fighter is removed on landing.
     */
    public int pendingSegment;
    /**
     * The low bit of this counter alternates the player's punches: ++punchCount & 1 yields action
     * 46, then 45, then 46, and so on.
     */
    byte punchCount = 0;
    /**
     * punchQueued and kickQueued buffer the last button seen during punches, uppercuts or ground
     * movement. The queued attack starts only on an update where stepTimer has just wrapped to 0.
     */
    boolean punchQueued = false;
    boolean kickQueued = false;
    byte hitCounter = 0;
    /**
     * Accumulates delta and resets to 0 once it reaches stepInterval. With the default interval of
     * 200 ms and a delta of 40 ms, a queued attack can start on every fifth update.
     */
    int stepTimer = 0;
    /**
     * Combo window timer. When it exceeds cycleLength (3000 ms), cycleLength is subtracted and
     * comboCount returns to 0, so three punches must land within that window to stun.
     */
    long cycleTime = 0L;
    /**
     * Landing height for jumps, falls and flights. While the fighter is airborne, collide uses
     * groundY instead of posY as the foot position to test against the terrain.
     */
    int groundY;
    /**
     * Horizontal direction of airborne motion: -1, 0 or 1.
     */
    int hDir;
    /**
     * Vertical velocity in fixed-point units per 1024 ms, applied as vVel * delta >> 10. Negative
     * values move upward, because y grows downward.
     */
    int vVel;
    /**
     * Horizontal speed while falling. setAction(4) sets it to 4224 when the fall starts from the
     * ground, and to airSpeed when it starts mid-air.
     */
    int knockSpeed;
    /**
     * Airborne horizontal speed. At a delta of 40 ms, 1 * 40 * 12672 >> 10 gives 495 units, about
     * 1.9 pixels per update.
     */
    int airSpeed = 12672;
    /**
     * Take-off velocity for action 3. At a delta of 40 ms the first update moves -52800 * 40 >> 10
     * = -2062 units, about 8 pixels upward. Gravity then adds 140800 * 40 >> 10 = 5500 to the
     * velocity each update.
     */
    int jumpSpeed = -52800;
    /**
     * Index of this fighter in GameCanvas.fighters. It is used by removeFighter and is written by
     * save to stand in for references to this fighter.
     */
    public int slot;
    /**
     * Horizontal speed during a flight (action 16). setAction(16) resets it to airSpeed, and
     * strong hits then raise it to 34496, about 2.7 times faster.
     */
    public int flySpeed;
    boolean enemy;
    /**
     * Movement intent consumed by update's walking branch. For the player it is inputState[0]
     * minus inputState[1]; for enemies updateAI sets it to plus or minus the AI speed. inputY
     * works the same way along y.
     */
    int inputX;
    int inputY;
    int jumpInput;
    int dashInput;
    /**
     * When set, jumps use -51040 for vertical take-off and 17600 for horizontal speed instead of
     * jumpSpeed and airSpeed. Landing from action 3 or 43 clears it.
     */
    public boolean boosted = false;
    /**
     * Two attack buttons indexed by direction, so buttons[facing] is the forward attack. For the
     * player both are refilled from inputState on every update; for enemies updateAI zeroes them.
     */
    int[] buttons = new int[2];
    /**
     * The player starts at 89 and each enemy at 8. Damage is subtracted directly, and the death
     * animation is entered once health is 0 or less at the end of a flight, fall or hit.
     */
    public short health;
    public byte lives;
    /**
     * Chooses the steering routine in updateAI's last loop: 1 walks to target, 2 runs at double
     * speed, 3 flanks using lastSeenPos, and 4 times attacks. Any other value leaves the AI inputs
     * at zero.
     */
    public byte moveMode;
    /**
     * State of updateAI's per-enemy decision switch. Negative values and values not handled by
     * that switch leave the enemy to its current action.
     */
    public byte aiState;
    public byte extraB;
    public byte extraC;
    /**
     * Milliseconds the AI waits between attacks in moveMode 4. State 5 seeds it with
     * firstAttackDelay when only one enemy is present; after each attack it becomes attackInterval
     * plus 25 * GameCanvas.random(4).
     */
    short attackDelay;
    public short attackInterval = 300;
    public short firstAttackDelay = 200;
    /**
     * Time accumulated toward attackDelay. Only the overshoot is kept after an attack fires, so
     * timing does not drift.
     */
    public int attackTimer = 0;
    public int extraD = 200;
    public int extraE = 0;
    public byte extraF;
    public byte extraG;
    public boolean extraFlagA = false;
    /**
     * The five move slots hold action codes such as 45 (punch), 44 (uppercut), 43 (jump kick), 18
     * (grab) and 29 (front kick); -1 marks an empty slot. moveWeights holds their percent chances,
     * and every setMoves call here has weights summing to 100.
     */
    byte[] moves = new byte[5];
    byte[] moveWeights = new byte[5];
    /**
     * Index into damageTable used when an enemy's attack lands. chooseMove sets it to 0 for punch
     * moves and to moveStep for any other move.
     */
    public byte damageIndex;
    /**
     * Point the AI steers toward. It often refers to one of the shared static approachPoints or
     * attackPoints objects, so it follows the player automatically as updateAI recomputes them on
     * each call.
     */
    Point target;
    /**
     * Pixel copy of posX and posY that updateAI refreshes for every fighter before it compares
     * them.
     */
    Point position = new Point();
    /**
     * Fighters with canRun switch to running (action 10, moveMode 2) whenever they are more than
     * 120 distance units from the player and still out of reach.
     */
    public boolean canRun = false;
    /**
     * singlePunch makes the buffered punch always start action 45. alternates lets chooseMove
     * switch between 45 and 46 using the parity of repeatCount.
     */
    public boolean singlePunch = false;
    public boolean alternates = true;
    /**
     * When false, a kick stuns this fighter at once (action 25) instead of first flinching (action
     * 6).
     */
    public boolean flinches = true;
    /**
     * Set by the spinning jump kick (48) and cleared by standing up (7). While it is set, a jump
     * that spun can no longer turn into a plain jump kick before the fighter lands.
     */
    public boolean spinning = false;
    public boolean extraFlagB;
    /**
     * Vertical gap in pixels that the flanking routine (moveMode 3) tolerates around lastSeenPos
     * before it moves vertically. updateAI measures it with floor probes 15 pixels above and below
     * the player.
     */
    public byte gapDistance = 15;
    /**
     * Marks the enemy that holds the attack slot beside the player. When one enemy claims the
     * slot, the other is sent back to its approach point.
     */
    public boolean claimed = false;
    /**
     * Counts hits taken within the combo window. The first and second punches make the victim
     * flinch, and the third stuns it.
     */
    public byte comboCount = 0;
    /**
     * Counts blows of the grab cycle on the grabbing fighter. On a fighter that flinches it also
     * counts kicks received: the first kick makes it flinch and the second stuns it and resets the
     * count.
     */
    public byte bossHits = 0;
    public long cycleLength = 3000L;
    /**
     * Distance measure that updateAI uses to decide which enemy is closer: |dx| + dy² in pixels.
     * For example, dx 30 and dy 4 give 30 + 16 = 46, so vertical offset weighs heavily.
     */
    public int distance;
    /**
     * attackRange and kickRange are horizontal reach in pixels for findVictim, in front of the
     * fighter for punches and uppercuts. The player's kick (action 47) uses kickRange behind the
     * fighter instead.
     */
    public byte attackRange;
    public byte kickRange;
    /**
     * Vertical slack in pixels for findVictim, and three times this value (15 pixels) for
     * findHitTarget's ground-level test.
     */
    public static byte verticalTolerance = 5;
    /**
     * Last fighter found by a hit check. save writes its slot and load resolves that slot back
     * through GameCanvas.fighters.
     */
    private Fighter victim;
    private Fighter lastTarget;
    /**
     * kneePending and uppercutPending record the player pressing the kick or punch button while
     * standing up (action 7). When that animation ends they launch a knee kick (28) or a hyper
     * uppercut (49).
     */
    private boolean kneePending;
    private boolean uppercutPending;
    /**
     * Outer reach of the attack zone: 4608 units is 18 pixels, and type 67 doubles it to 36. The
     * forward zone runs from half this reach out to the full reach.
     */
    public int attackHalfWidth = 4608;
    public byte lookDir;
    public boolean extraFlagC = false;
    public boolean disappearUsed = false;
    /**
     * Pixel offsets from the player used to build the shared approach and attack points. updateAI
     * builds those points from fighters[1]'s offsets only, while each enemy's own attackBox still
     * sizes its own reach checks.
     */
    public Point approachOffset;
    public Point attackBox;
    public Point lastSeenPos;
    /**
     * moveStep 1 tells chooseMove to pick a new move, and 0 means the current move is still in
     * progress. advanceMove sets it back to 1 when the move is spent.
     */
    public byte currentMove;
    public byte previousMove;
    public byte moveStep = 1;
    /**
     * Set by the AI when it starts a jump meant as a jump kick. update turns the jump into action
     * 43 once the enemy starts descending.
     */
    public boolean pendingJumpKick = false;
    /**
     * Hurt box half-width, 8 pixels (9 for types 8 and 64). bodyHeight is 44 pixels upward from
     * the feet.
     */
    public int bodyHalfWidth = 2048;
    public int bodyHeight = 11264;
    /**
     * Remaining punches in the current punch move. It is set when the punch move is chosen and
     * counted down by advanceMove.
     */
    private byte repeatCount;
    public int score = 0;
    /**
     * Hurt box in pixels, rebuilt from the position at the start of each update's physics step.
     * findHitTarget tests other fighters' attack zones against it.
     */
    public int boxLeft;
    public int boxRight;
    public int boxBottom;
    public int boxTop;
    /**
     * Attack zone in pixels, rebuilt each update from facing and action. findHitTarget compares it
     * with the other fighters' hurt boxes.
     */
    public int hitLeft;
    public int hitRight;
    public int hitBottom;
    public int hitTop;
    public byte[] damageTable;
    public byte moveSetSize;
    /**
     * Remaining invulnerability in milliseconds. While it is nonzero, paint blinks the fighter and
     * findVictim and findHitTarget skip it; loseLife sets it to 2000.
     */
    public short invulnerableTime;
    public int stepInterval = 200;
    public int spriteCount;
    public String tilesPath;
    /**
     * Which enemy slot, 1 or 2, the static updateAI serves on its next call.
     */
    public static byte activeIndex = 0;
    /**
     * Index 0 lies left of the player and index 1 right of the player. Indexing by an enemy's
     * facing picks the point on that enemy's side, because updateAI gives facing 0 to enemies
     * standing left of the player.
     */
    static Point[] approachPoints = {new Point(), new Point()};
    static Point[] attackPoints = {new Point(), new Point()};
    /**
     * Horizontal pixel distance within which a jumping player makes an enemy consider dodging or
     * countering.
     */
    static byte dodgeRange = 40;
    static byte randomChoice;
    static byte rangeResult;
    static Fighter player;
    static Fighter current;
    static Fighter partner;
    static byte chosenMove;
    /**
     * Pixel offset from the player, on the enemy's own side, of the target point chosen for a
     * leaping jump kick.
     */
    static short leapOffset = 45;
    static int lastFrameTime;
    /**
     * Animation set loaded for the player in the constructor. animPart is the named part currently
     * playing, and frameTick and frame are its elapsed time and current frame index.
     */
    public Animation anim;
    public AnimationPart animPart;
    public int frameTick;
    public int frame;

    /**
     * The constructor takes pixel coordinates and shifts them into fixed point. Type 0 builds the
     * player and loads its animation and tile map. Any other type sets up an enemy's stats and
     * move table without loading an animation, so the final reset() only takes effect for a
     * fighter whose anim was loaded.
     */
    public Fighter(int x, int y, int segment, WorldData world, int type, int slot) {
        score = 0;
        invulnerableTime = 0;
        posX = x << 8;
        posY = y << 8;
        this.segment = segment;
        zoneA = 0;
        zoneB = 0;
        this.slot = slot;
        visible = true;
        damageTable = new byte[5];
        this.world = world;
        // Any exception during loading is swallowed, and construction still finishes with anim
        // possibly left null.
        try {
            if (type == 0) {
                anim = new Animation(new DataInputStream(GameCanvas.openResource(0, 3)),
                        new DataInputStream(GameCanvas.openResource(1, 3)), null);
                anim.tileMap = new TileMap(new DataInputStream(damageTable.getClass().getResourceAsStream("/billy.tiles")));
                System.gc();
                enemy = false;
                // Player stats: 89 health, 3 lives, a punch reach of 28 pixels and a kick reach of
                // 33 pixels.
                health = 89;
                lives = 3;
                moveMode = 0;
                attackRange = 28;
                kickRange = 33;
            } else {
                // Enemy defaults, which the per-type cases below may override: 8 health, reaches
                // of 30 and 40 pixels, and a 200 ms attack delay.
                health = 8;
                attackRange = 30;
                kickRange = 40;
                attackDelay = 200;
                int sprites;
                switch (type) {
                    case 1:
                        characterType = 1;
                        sprites = 2;
                        tilesPath = "/bob.tiles";
                        canRun = true;
                        flinches = false;
                        // On stage 4 this type drops its third move and gives the freed weight to
                        // the first two slots.
                        if (GameCanvas.stage != 4) {
                            // Weights 60/30/10 split a roll of 0 to 99 into 0-59 for the punch
                            // (45), 60-89 for the uppercut (44) and 90-99 for the jump kick (43).
                            setMoves(45, 44, 43, -1, -1, 60, 30, 10, 0, 0, 3);
                        } else {
                            setMoves(45, 44, -1, -1, -1, 55, 45, 0, 0, 0, 2);
                        }
                        approachOffset = new Point(46, 10);
                        attackBox = new Point(21, 4);
                        moveSetSize = 3;
                        break;
                    case 2:
                        characterType = 2;
                        sprites = 32;
                        tilesPath = "/zielony.tiles";
                        setMoves(45, 43, -1, -1, -1, 80, 20, 0, 0, 0, 2);
                        approachOffset = new Point(46, 10);
                        attackBox = new Point(20, 4);
                        flinches = false;
                        break;
                    case 8:
                        characterType = 8;
                        attackRange = 40;
                        sprites = 10;
                        tilesPath = "/iron.tiles";
                        // Type 8 punches 90 percent of the time and grabs (18) the other 10
                        // percent. A chosen grab is also how it reacts to a nearby jump in
                        // updateAI.
                        setMoves(45, 18, -1, -1, -1, 90, 10, 0, 0, 0, 2);
                        alternates = false;
                        singlePunch = true;
                        attackRange = 35;
                        approachOffset = new Point(40, 10);
                        attackBox = new Point(35, 4);
                        attackInterval = 350;
                        firstAttackDelay = 100;
                        bodyHalfWidth = 2304;
                        break;
                    case 16:
                        characterType = 16;
                        sprites = 8;
                        tilesPath = "/frank.tiles";
                        if (GameCanvas.stage != 4) {
                            setMoves(45, 29, 43, -1, -1, 25, 40, 35, 0, 0, 3);
                        } else {
                            setMoves(45, 29, -1, -1, -1, 50, 50, 0, 0, 0, 2);
                        }
                        approachOffset = new Point(40, 10);
                        attackBox = new Point(28, 4);
                        attackRange = 29;
                        kickRange = 29;
                        break;
                    case 64:
                        characterType = 64;
                        sprites = 30;
                        tilesPath = "/yeti.tiles";
                        setMoves(45, 29, 44, -1, -1, 10, 45, 45, 0, 0, 3);
                        approachOffset = new Point(50, 10);
                        attackBox = new Point(33, 4);
                        attackRange = 34;
                        kickRange = 40;
                        alternates = false;
                        attackInterval = 400;
                        firstAttackDelay = 100;
                        bodyHalfWidth = 2304;
                        break;
                    case 66:
                        characterType = 66;
                        sprites = 6;
                        tilesPath = "/chine.tiles";
                        setMoves(45, 43, -1, -1, -1, 50, 50, 0, 0, 0, 2);
                        // This type jumps a third harder than the default: -70400 instead of
                        // -52800.
                        jumpSpeed = -70400;
                        approachOffset = new Point(60, 10);
                        attackRange = 33;
                        attackBox = new Point(32, 4);
                        attackInterval = 125;
                        break;
                    case 67:
                        characterType = 67;
                        sprites = 4;
                        tilesPath = "/boss.tiles";
                        // The type 67 table uses all five slots: punch 20, boss kick (40) 20,
                        // round punch (39) 15, front kick (29) 15 and round jump punch (27) 30.
                        setMoves(45, 40, 39, 29, 27, 20, 20, 15, 15, 30, 5);
                        approachOffset = new Point(60, 10);
                        attackBox = new Point(35, 4);
                        attackRange = 35;
                        kickRange = 40;
                        attackHalfWidth = 9216;
                        alternates = false;
                        singlePunch = true;
                        // With an interval of 0, after the first attack the gap between attacks is
                        // only 25 * GameCanvas.random(4) ms.
                        attackInterval = 0;
                        firstAttackDelay = 200;
                        break;
                    // Any unlisted type is set up exactly like type 2.
                    default:
                        characterType = 2;
                        sprites = 32;
                        tilesPath = "/zielony.tiles";
                        setMoves(45, 43, -1, -1, -1, 80, 20, 0, 0, 0, 2);
                        approachOffset = new Point(46, 10);
                        attackBox = new Point(20, 4);
                        flinches = false;
                        break;
                }
                spriteCount = sprites;
                enemy = true;
                moveMode = 0;
                // Enemies start in AI state 1, which chooses between the approach and attack
                // points on their first AI step.
                aiState = 1;
            }
        } catch (Exception ignored) {
        }
        reset();
    }

    /**
     * Copies the five action codes and weights into the move table. Unused slots carry -1 and
     * weight 0, and moveCount becomes moveSetSize, which randomMove checks.
     */
    private void setMoves(int move0, int move1, int move2, int move3, int move4, int weight0, int weight1,
            int weight2, int weight3, int weight4, int moveCount) {
        moves[0] = (byte) move0;
        moves[1] = (byte) move1;
        moves[2] = (byte) move2;
        moves[3] = (byte) move3;
        moves[4] = (byte) move4;
        moveWeights[0] = (byte) weight0;
        moveWeights[1] = (byte) weight1;
        moveWeights[2] = (byte) weight2;
        moveWeights[3] = (byte) weight3;
        moveWeights[4] = (byte) weight4;
        moveSetSize = (byte) moveCount;
    }

    /**
     * Returns the action code of the move the AI should perform next, drawing a new move only when
     * moveStep is 1. Type 67 keeps its draw as is. Other types redraw until the move differs from
     * the previous one, and they turn a punch move into a run of punches.
     */
    private byte chooseMove() {
        // The type 67 boss may repeat a move and has no punch repeat count; it returns currentMove
        // for as long as the move lasts.
        if (characterType == 67) {
            if (moveStep == 1) {
                currentMove = randomMove(0);
                moveStep = 0;
            }
            return currentMove;
        }
        if (moveStep == 1) {
            previousMove = currentMove;
            byte move;
            // The redraw compares against previousMove, so the same non-punch move is never chosen
            // twice in a row.
            while ((move = randomMove(0)) == previousMove) {
                // draw again until the move differs from the previous one
            }
            // A punch move gets a repeat count: 2 to 5 punches for type 8 and 1 to 3 for others,
            // assuming GameCanvas.random(n) yields 0 to n-1.
            if (move == moves[0]) {
                if (characterType == 8) {
                    repeatCount = (byte) (GameCanvas.random(4) + 2);
                } else {
                    repeatCount = (byte) (GameCanvas.random(3) + 1);
                }
            }
            currentMove = move;
            moveStep = 0;
        }
        if (currentMove == moves[0]) {
            damageIndex = 0;
            if (alternates) {
                // The parity of the remaining repeats picks the punch: with 3 left it returns 46,
                // and with 2 left it returns 45. Because advanceMove counts down on each attack,
                // consecutive punches alternate.
                return (byte) (45 + (repeatCount & 1));
            }
            return 45;
        }
        // Non-punch moves index damageTable by moveStep, which is 0 right after a draw.
        damageIndex = moveStep;
        return currentMove;
    }

    /**
     * Weighted roll over the move table. A roll of 75 against weights 60/30/10 gives 75-60 = 15
     * (still positive), then 15-30 = -15, so slot 1 is picked. A nonzero skip shrinks the roll and
     * starts at slot 1, but only for tables with more than two moves.
     */
    private byte randomMove(int skip) {
        if (moveSetSize <= 2) {
            skip = 0;
        }
        byte roll = (byte) GameCanvas.random(100 - skip);
        byte index;
        if (skip == 0) {
            index = 0;
        } else {
            index = 1;
        }
        for (; index < moveWeights.length; index++) {
            if ((roll -= moveWeights[index]) < 0) {
                return moves[index];
            }
        }
        // -1 is returned only when the weights passed sum to no more than the roll.
        return -1;
    }

    /**
     * Ends the current move by setting moveStep to 1. A punch move ends only when its repeatCount
     * has counted down to 0; any other move ends on the first call. setAction calls this for every
     * action code above 26.
     */
    private void advanceMove() {
        if (currentMove != moves[0] || --repeatCount <= 0) {
            moveStep++;
        }
    }

    /**
     * Puts a loaded fighter back to standing and facing right, with no pending segment change.
     */
    public final void reset() {
        if (anim != null) {
            playAnimation("stand", 0);
            action = 1;
            facing = 0;
            pendingSegment = -1;
        }
    }

    /**
     * One simulation step of delta milliseconds. The order is: gather intent (input or AI),
     * rebuild boxes, combo timer, the action switch (motion, hits and collide), map clamping, and
     * finally animation. Hits use the boxes built at the start, so they lag this step's motion by
     * one update.
     */
    public final void update(int delta) {
        // The countdown may overshoot below zero for one update before being set back to 0.
        if (invulnerableTime > 0) {
            invulnerableTime -= delta;
        } else {
            invulnerableTime = 0;
        }
        if (!enemy) {
            inputX = 0;
            inputY = 0;
            jumpInput = 0;
            dashInput = 0;
            buttons[0] = 0;
            buttons[1] = 0;
            inputX = GameCanvas.inputState[0] - GameCanvas.inputState[1];
            inputY = GameCanvas.inputState[3] - GameCanvas.inputState[2];
            jumpInput = GameCanvas.inputState[6];
            dashInput = GameCanvas.inputState[7];
            buttons[0] = GameCanvas.inputState[4];
            buttons[1] = GameCanvas.inputState[5];
            // inputState[8] acts as a forward attack, so it is copied into whichever button faces
            // forward.
            if (GameCanvas.inputState[8] != 0) {
                if (facing == 0) {
                    buttons[0] = GameCanvas.inputState[8];
                } else {
                    buttons[1] = GameCanvas.inputState[8];
                }
            }
            // Each action input from 4 to 6 that is active has its keyLatch entry reset to 0 once
            // it has been read.
            for (int key = 4; key < 7; key++) {
                if (GameCanvas.inputState[key] != 0) {
                    GameCanvas.keyLatch[key] = 0;
                }
            }
        } else {
            // On stage 2, area 3, an enemy that reaches segment 11 is removed from its slot.
            if (GameCanvas.stage == 2 && world.area == 3 && segment == 11) {
                GameCanvas.removeFighter(slot);
            }
            // with two enemies the shared AI update alternates between them
            if (GameCanvas.enemyCount > 1) {
                // With two enemies, activeIndex runs 1, 2, 1, 2 over successive enemy updates, so
                // each enemy's AI runs every other call. A value of 0 or 2 goes to 1, and 1 goes
                // to 2.
                if (activeIndex != 0 && activeIndex != 2) {
                    if (activeIndex == 1) {
                        activeIndex = 2;
                    }
                } else {
                    activeIndex = 1;
                }
            } else {
                activeIndex = 1;
            }
            // updateAI is static and works on GameCanvas.fighters[activeIndex], which need not be
            // the fighter being updated.
            updateAI(delta);
            if (characterType == 67) {
                blinkTimer += delta;
                if (blinkTimer > 5000) {
                    visible = !visible;
                    blinkTimer = 0;
                }
            }
        }
        // Hurt box example: a posX of 100 pixels with a half-width of 8 gives left 92 and right
        // 108. A posY of 200 pixels with a height of 44 gives top 156 and bottom 200.
        boxLeft = posX - bodyHalfWidth >> 8;
        boxRight = posX + bodyHalfWidth >> 8;
        boxBottom = posY >> 8;
        // While ducking (action 9) the box has zero height, so jump attacks pass over it.
        if (action != 9) {
            boxTop = posY - bodyHeight >> 8;
        } else {
            boxTop = posY >> 8;
        }
        // The forward attack zone covers the outer half of the reach. Facing right with an
        // 18-pixel reach, it spans from posX + 9 to posX + 18 pixels.
        if (facing == 1) {
            hitLeft = posX - attackHalfWidth >> 8;
            hitRight = posX - (attackHalfWidth >> 1) >> 8;
        } else {
            hitLeft = posX + (attackHalfWidth >> 1) >> 8;
            hitRight = posX + attackHalfWidth >> 8;
        }
        // The spinning jump kick (48) hits on both sides, 5 pixels wider than the reach, and down
        // to 12 pixels below the feet.
        if (action == 48) {
            hitLeft = (posX - attackHalfWidth >> 8) - 5;
            hitRight = (posX + attackHalfWidth >> 8) + 5;
            hitBottom = (posY >> 8) + 12;
            hitTop = posY - bodyHeight / 2 >> 8;
        } else if (action != 39 && action != 27) {
            // The hyper uppercut (49) reaches 4 pixels further when fighters[1] is type 8, 64 or
            // 67.
            if (action == 49) {
                if (GameCanvas.fighters[1] != null
                        && (GameCanvas.fighters[1].characterType == 8 || GameCanvas.fighters[1].characterType == 67
                                || GameCanvas.fighters[1].characterType == 64)) {
                    if (facing == 1) {
                        hitLeft = (posX - attackHalfWidth >> 8) - 4;
                        hitRight = posX - (attackHalfWidth >> 1) >> 8;
                    } else {
                        hitLeft = posX + (attackHalfWidth >> 1) >> 8;
                        hitRight = (posX + attackHalfWidth >> 8) + 4;
                    }
                }
                hitBottom = posY >> 8;
                hitTop = posY - bodyHeight / 2 >> 8;
            } else {
                hitBottom = posY >> 8;
                hitTop = posY - bodyHeight / 2 >> 8;
            }
        } else {
            // Round punches (39 and 27) cover both sides and reach 15 pixels below the feet.
            hitLeft = posX - attackHalfWidth >> 8;
            hitRight = posX + attackHalfWidth >> 8;
            hitBottom = (posY >> 8) + 15;
            hitTop = posY - bodyHeight / 2 >> 8;
        }
        cycleTime += (long) delta;
        if (cycleTime > cycleLength) {
            cycleTime -= cycleLength;
            comboCount = 0;
        }
        switch (action) {
            case 1:
            case 2:
            case 10:
            case 26:
                // Standing, walking, running and rotating share the ground handling below.
                stepTimer += delta;
                // Segment types 3, 4, 6 and 7 push the fighter every update by -2, +2, -1 and +1
                // pixels, independently of delta.
                if (world.segmentTypes[segment] == 3) {
                    posX -= 512;
                }
                if (world.segmentTypes[segment] == 4) {
                    posX += 512;
                }
                if (world.segmentTypes[segment] == 6) {
                    posX -= 256;
                }
                if (world.segmentTypes[segment] == 7) {
                    posX += 256;
                }
                // buttons[facing] queues a punch and the opposite button queues a kick. The later
                // check wins when both are pressed.
                if (buttons[facing] != 0) {
                    punchQueued = true;
                    kickQueued = false;
                }
                if (buttons[facing + 1 & 1] != 0) {
                    punchQueued = false;
                    kickQueued = true;
                }
                if (stepTimer >= stepInterval) {
                    stepTimer = 0;
                }
                // The first step of a queued attack waits for the stepTimer boundary, so with the
                // default 200 ms interval an attack starts at most once every 200 ms.
                if (punchQueued && stepTimer == 0) {
                    punchQueued = false;
                    if (singlePunch) {
                        setAction((byte) 45, 0);
                        break;
                    }
                    setAction((byte) (45 + (++punchCount & 1)), 0);
                    break;
                }
                if (kickQueued && stepTimer == 0) {
                    kickQueued = false;
                    setAction((byte) 47, 0);
                    break;
                }
                // A jump takes the current horizontal input as its direction.
                if (jumpInput != 0) {
                    setAction((byte) 3, inputX);
                    break;
                }
                // Dash starts a jump straight ahead in the facing direction.
                if (dashInput != 0) {
                    if (facing == 0) {
                        setAction((byte) 3, 1);
                        break;
                    }
                    setAction((byte) 3, -1);
                    break;
                }
                // otherwise falls through to the movement handling
            case 5:
                // With no input the fighter returns to standing. Because setAction ignores
                // repeats, this does not restart the stand animation.
                if (inputX == 0 && inputY == 0) {
                    setAction((byte) 1, inputX);
                } else {
                    // The walk animation starts only from standing; running and rotating keep
                    // their own animations.
                    if (action == 1 && action != 10 && action != 26) {
                        setAction((byte) 2, inputX);
                    }
                    // Only the player turns with input; updateAI sets enemy facing itself.
                    if (!enemy) {
                        if (inputX > 0) {
                            facing = 0;
                        }
                        if (inputX < 0) {
                            facing = 1;
                        }
                    }
                    if (!enemy) {
                        posX += inputX * walkSpeed >> 10;
                        posY += inputY * walkSpeed >> 10;
                    } else {
                        posX += inputX * enemyWalkSpeed >> 10;
                        posY += inputY * enemyWalkSpeed >> 10;
                    }
                    // On type 5 segments, horizontal movement also shifts the player vertically by
                    // the same amount, producing diagonal travel.
                    if (world.segmentTypes[segment] == 5 && inputX != 0 && !enemy) {
                        posY += inputX * walkSpeed >> 10;
                    }
                }
                // collide runs after the move so the new position is resolved against the terrain
                // before it is recorded.
                collide();
                // The respawn point is recorded only if the fighter is still on the ground after
                // collide.
                if (action == 2 || action == 5 || action == 1 || action == 10 || action == 26) {
                    respawnX = posX;
                    respawnY = posY;
                    respawnSegment = segment;
                    // Some stages override the recorded point with fixed positions so that
                    // respawns land in chosen spots.
                    if (GameCanvas.stage == 3) {
                        respawnX = 32000;
                        respawnY = 50176;
                        respawnSegment = 0;
                    }
                    if (GameCanvas.stage == 4 && world.area == 3) {
                        respawnX = 315392;
                        respawnY = 141312;
                        respawnSegment = 2;
                    }
                    if (GameCanvas.stage == 5) {
                        // On stage 5 the second check runs after the first, so when both zone
                        // ranges contain the segment, segment 19 wins.
                        if (segment >= GameCanvas.zoneAFirst && segment <= GameCanvas.zoneALast) {
                            respawnX = 47360;
                            respawnY = 30720;
                            respawnSegment = 12;
                        }
                        if (segment >= 0 && segment <= GameCanvas.zoneBLast) {
                            respawnX = 157440;
                            respawnY = 26624;
                            respawnSegment = 19;
                        }
                    }
                    if (GameCanvas.stage == 6) {
                        if (segment == 1 || segment == 2 || segment == 3) {
                            respawnX = 7680;
                            respawnY = 15616;
                            respawnSegment = 0;
                        }
                        if (world.area == 2) {
                            respawnX = 143360;
                            respawnY = 40704;
                            respawnSegment = 6;
                        }
                        if (world.area == 1) {
                            // In area 1 the respawn x is 16 pixels right of the first x of segment
                            // 5's upper edge. Area 3 uses the same rule with segment 19.
                            respawnX = world.upperEdges[5].xs[0] + 16 << 8;
                            respawnY = 32000;
                            respawnSegment = 5;
                        }
                        if (world.area == 3) {
                            respawnX = world.upperEdges[19].xs[0] + 16 << 8;
                            respawnY = 32000;
                            respawnSegment = 19;
                        }
                    }
                }
                break;
            case 3:
                // An enemy that jumped for a jump kick switches to it once vVel turns positive,
                // that is, once it passes the top of the jump.
                if (enemy && vVel > 0 && pendingJumpKick) {
                    pendingJumpKick = false;
                    setAction((byte) 43, hDir);
                }
                // falls through to the airborne handling
            case 43:
                {
                    // Integration order: position first with the old velocity, then gravity of
                    // 140800 per 1024 ms added to vVel. A boosted jump moves horizontally at 17600
                    // instead of airSpeed.
                    if (!boosted) {
                        posX += hDir * delta * airSpeed >> 10;
                        posY += vVel * delta >> 10;
                        vVel += 140800 * delta >> 10;
                    } else {
                        posX += hDir * delta * 17600 >> 10;
                        posY += vVel * delta >> 10;
                        vVel += 140800 * delta >> 10;
                    }
                    // Each update of a jump kick checks for a target. The player deals 2 damage
                    // and scores 100, enemies use damageTable, and the victim is knocked away from
                    // the kicker's side.
                    if (action == 43) {
                        victim = findHitTarget();
                        if (victim != null) {
                            if (!enemy) {
                                victim.health -= 2;
                            } else {
                                victim.health -= damageTable[damageIndex];
                            }
                            if (!enemy) {
                                score += 100;
                            }
                            if (posX > victim.posX) {
                                victim.lookDir = -1;
                                victim.setAction((byte) 16, -1);
                            } else {
                                victim.lookDir = 1;
                                victim.setAction((byte) 16, 1);
                            }
                        }
                    }
                    // Landing happens only while descending (vVel > 0), so a take-off from groundY
                    // does not land on the same update.
                    if (posY > groundY && vVel > 0) {
                        posY = groundY;
                        setAction((byte) 7, 0);
                        boosted = false;
                    }
                    if (action == 3 && (buttons[0] != 0 || buttons[1] != 0)) {
                        // Near the top of the jump, when vVel is between -8448 and 4224, an attack
                        // press becomes the spinning kick (48); earlier or later it becomes a jump
                        // kick (43) unless the jump already spun.
                        if (vVel > -8448 && vVel < 4224) {
                            setAction((byte) 48, 0);
                        } else if (!spinning) {
                            setAction((byte) 43, 0);
                        }
                    }
                    // If collide switches the fighter to falling (4), vVel is put back to its
                    // value from before collide, so the fall keeps this jump's vertical speed.
                    int savedVel = vVel;
                    collide();
                    if (action == 4) {
                        vVel = savedVel;
                    }
                    break;
                }
            case 4:
                // Falls move horizontally at knockSpeed rather than airSpeed, so a drop that
                // starts from the ground drifts slowly.
                posY += vVel * delta >> 10;
                posX += hDir * delta * knockSpeed >> 10;
                vVel += 140800 * delta >> 10;
                if (posY > groundY && vVel > 0) {
                    // On reaching groundY, a pending segment means a drop onto lower terrain.
                    // Without one, an enemy is removed and the player loses a life, having fallen
                    // out of the level.
                    if (pendingSegment != -1) {
                        segment = pendingSegment;
                        posY = groundY;
                        pendingSegment = -1;
                    } else if (enemy) {
                        GameCanvas.removeFighter(slot);
                    } else if (action == 4 && !enemy) {
                        loseLife();
                    }
                    // A landed fall ends in death if health is exhausted; otherwise the fighter
                    // stands up.
                    if (action == 4) {
                        if (health <= 0) {
                            setAction((byte) 8, lookDir);
                            break;
                        }
                        setAction((byte) 1, 0);
                    }
                }
                break;
            case 6:
                // Each timed action ends when frameTick passes one full pass of its animation,
                // that is frameTime * frameCount.
                if (frameTick > animPart.frameTime * animPart.frameCount) {
                    if (health <= 0) {
                        setAction((byte) 16, lookDir);
                    } else {
                        setAction((byte) 1, 0);
                    }
                }
                break;
            case 7:
                // While standing up, the player can buffer a punch (for an uppercut) or a kick
                // (for a knee kick); the kick check runs only when no punch is held.
                if (buttons[facing] != 0 && !enemy) {
                    uppercutPending = true;
                } else if (buttons[facing + 1 & 1] != 0 && !enemy) {
                    kneePending = true;
                }
                if (frameTick > animPart.frameTime * animPart.frameCount) {
                    if (kneePending) {
                        kneePending = false;
                        if (facing == 0) {
                            setAction((byte) 28, 1);
                            break;
                        }
                        setAction((byte) 28, -1);
                        break;
                    }
                    if (uppercutPending) {
                        uppercutPending = false;
                        setAction((byte) 49, 0);
                        break;
                    }
                    // After a knock-down the fighter turns to face where the blow came from.
                    if (lookDir == -1) {
                        facing = 0;
                    } else if (lookDir == 1) {
                        facing = 1;
                    }
                    if (characterType == 8) {
                        // Type 8 vanishes (action 20) once, the first time it stands up with less
                        // than half of its maximum health for this level. For example, a maximum
                        // of 16 gives a threshold of 8.
                        if (health < world.maxHealth[GameCanvas.level.typeIndex(8)] >> 1 && !disappearUsed) {
                            setAction((byte) 20, 0);
                            disappearUsed = true;
                            break;
                        }
                        setAction((byte) 1, 0);
                        break;
                    }
                    setAction((byte) 1, 0);
                }
                break;
            case 8:
                // While dying, visibility flips every 100 ms of frameTick: hidden for 101-199 and
                // shown for 0-100 of each 200 ms.
                if (frameTick % 200 > 100 && visible) {
                    visible = false;
                }
                if (frameTick % 200 <= 100 && !visible) {
                    visible = true;
                }
                // When the death animation ends, an enemy leaves its slot and the player loses a
                // life.
                if (frameTick > animPart.frameTime * animPart.frameCount) {
                    if (enemy) {
                        GameCanvas.removeFighter(slot);
                        break;
                    }
                    loseLife();
                }
                break;
            case 16:
                {
                    // Flight uses flySpeed, which hit code sets after setAction(16), so stronger
                    // blows send victims further.
                    posX += hDir * delta * flySpeed >> 10;
                    posY += vVel * delta >> 10;
                    vVel += 140800 * delta >> 10;
                    // Landing from flight ends in death when health is 0 or less; otherwise the
                    // fighter lies down (17).
                    if (posY > groundY && vVel > 0) {
                        posY = groundY;
                        if (health <= 0) {
                            setAction((byte) 8, lookDir);
                        } else {
                            setAction((byte) 17, lookDir);
                        }
                    }
                    int savedVel = vVel;
                    collide();
                    // If collide dropped the flying fighter into a fall, the flight animation is
                    // kept instead of the jump frame setAction(4) chose.
                    if (action == 4) {
                        vVel = savedVel;
                        playAnimation("power_fly", 0);
                    }
                    break;
                }
            case 17:
                if (frameTick > animPart.frameTime * animPart.frameCount) {
                    if (lookDir == -1) {
                        facing = 0;
                    } else if (lookDir == 1) {
                        facing = 1;
                    }
                    setAction((byte) 7, 0);
                }
                break;
            case 19:
                if (frameTick > animPart.frameTime * animPart.frameCount) {
                    // Each boss blow during a grab deals damageTable[1] to the player. The fourth
                    // blow ends the grab and throws the player at flySpeed 34496.
                    GameCanvas.fighters[0].health -= damageTable[1];
                    bossHits++;
                    // bossHits counts 1, 2 and 3 back to the grab pose (18) for another blow.
                    if (bossHits <= 3) {
                        setAction((byte) 18, 0);
                        break;
                    }
                    advanceMove();
                    setAction((byte) 1, 0);
                    bossHits = 0;
                    GameCanvas.fighters[0].setAction((byte) 16, GameCanvas.fighters[0].lookDir);
                    GameCanvas.fighters[0].flySpeed = 34496;
                }
                break;
            case 20:
                if (frameTick > animPart.frameTime * animPart.frameCount) {
                    setAction((byte) 1, 0);
                }
                break;
            case 24:
                // The boss hop moves 2 pixels per update opposite to its facing.
                if (facing == 1) {
                    posX += 512;
                } else {
                    posX -= 512;
                }
                if (frameTick > animPart.frameTime * animPart.frameCount) {
                    setAction((byte) 1, 0);
                }
                break;
            case 25:
                if (frameTick > animPart.frameTime * animPart.frameCount) {
                    setAction((byte) 1, 0);
                }
                break;
            case 27:
                {
                    // Round jump punch: fixed horizontal speed 25344 (about 3.9 pixels per update
                    // at a delta of 40 ms), gravity as for jumps, and a hit check on every update.
                    // It lands straight into standing.
                    posX += hDir * delta * 25344 >> 10;
                    posY += vVel * delta >> 10;
                    vVel += 140800 * delta >> 10;
                    victim = findHitTarget();
                    if (victim != null) {
                        if (!enemy) {
                            victim.health -= 2;
                        } else {
                            victim.health -= damageTable[damageIndex];
                        }
                        if (!enemy) {
                            score += 100;
                        }
                        if (posX > victim.posX) {
                            victim.lookDir = -1;
                            victim.setAction((byte) 16, -1);
                        } else {
                            victim.lookDir = 1;
                            victim.setAction((byte) 16, 1);
                        }
                    }
                    if (posY > groundY && vVel > 0) {
                        setAction((byte) 1, 0);
                        posY = groundY;
                    }
                    break;
                }
            case 28:
                {
                    // The knee kick moves like the round jump punch. It deals 4 damage and throws
                    // the victim at flySpeed 34496 in the facing direction.
                    posX += hDir * delta * 25344 >> 10;
                    posY += vVel * delta >> 10;
                    vVel += 140800 * delta >> 10;
                    victim = findHitTarget();
                    if (victim != null) {
                        victim.health -= 4;
                        if (!enemy) {
                            score += 100;
                        }
                        if (facing == 0) {
                            victim.setAction((byte) 16, 1);
                            victim.flySpeed = 34496;
                        }
                        if (facing == 1) {
                            victim.setAction((byte) 16, -1);
                            victim.flySpeed = 34496;
                        }
                    }
                    if (posY > groundY && vVel > 0) {
                        // The knee kick lands into stand-up (7), so a further buffered attack can
                        // follow.
                        posY = groundY;
                        setAction((byte) 7, 0);
                    }
                    int savedVel = vVel;
                    collide();
                    if (action == 4) {
                        vVel = savedVel;
                    }
                    break;
                }
            case 29:
                // The front kick resolves once, at the end of its animation, against kickRange in
                // front.
                if (frameTick > animPart.frameTime * animPart.frameCount) {
                    victim = findVictim(kickRange, false);
                    if (victim != null) {
                        victim.health -= damageTable[damageIndex];
                        if (posX > victim.posX) {
                            victim.lookDir = -1;
                        } else {
                            victim.lookDir = 1;
                        }
                        victim.setAction((byte) 16, victim.lookDir);
                    }
                    setAction((byte) 1, 0);
                }
                break;
            case 39:
                // The round punch checks for a hit on every update. A victim already flying (16)
                // is excluded by findHitTarget, so each victim is hit once. The move lasts three
                // passes of its animation.
                victim = findHitTarget();
                if (victim != null) {
                    victim.health -= damageTable[damageIndex];
                    if (posX > victim.posX) {
                        victim.lookDir = -1;
                    } else {
                        victim.lookDir = 1;
                    }
                    victim.setAction((byte) 16, victim.lookDir);
                }
                if (frameTick > animPart.frameTime * animPart.frameCount * 3) {
                    setAction((byte) 1, 0);
                }
                break;
            case 40:
                // The boss kick can land during the last three frames. The victim is launched with
                // vVel -70400, higher than a normal knock-back of -45056.
                if (frameTick > animPart.frameTime * (animPart.frameCount - 3)) {
                    victim = findVictim(kickRange, false);
                    if (victim != null) {
                        victim.health -= damageTable[damageIndex];
                        if (posX > victim.posX) {
                            victim.lookDir = -1;
                        } else {
                            victim.lookDir = 1;
                        }
                        victim.setAction((byte) 16, victim.lookDir);
                        victim.vVel = -70400;
                    }
                }
                // The boss slides forward half a pixel per update throughout the kick.
                if (facing == 1) {
                    posX -= 128;
                } else {
                    posX += 128;
                }
                if (frameTick > animPart.frameTime * animPart.frameCount) {
                    setAction((byte) 1, 0);
                }
                break;
            case 44:
            case 49:
                if (buttons[facing] != 0) {
                    punchQueued = true;
                    kickQueued = false;
                }
                if (buttons[facing + 1 & 1] != 0) {
                    punchQueued = false;
                    kickQueued = true;
                }
                // The player's uppercut picks its target during the last frame, while enemies pick
                // theirs at the end with attackRange.
                if (!enemy && frameTick > animPart.frameTime * (animPart.frameCount - 1)) {
                    victim = findHitTarget();
                }
                if (frameTick > animPart.frameTime * animPart.frameCount) {
                    // Read before setAction replaces the action.
                    boolean hyper = action == 49;
                    setAction((byte) 1, 0);
                    // Damage is applied after the fighter has already returned to standing, which
                    // is why hyper was read beforehand.
                    if (enemy) {
                        victim = findVictim(attackRange, false);
                    }
                    if (victim != null) {
                        if (!enemy) {
                            score += 100;
                            victim.health--;
                        } else {
                            victim.health -= damageTable[damageIndex];
                        }
                        // A hyper uppercut throws the victim at flySpeed 34496; a normal one uses
                        // the default airSpeed.
                        if (hyper) {
                            if (posX > victim.posX) {
                                victim.lookDir = -1;
                                victim.setAction((byte) 16, -1);
                                victim.flySpeed = 34496;
                                break;
                            }
                            if (posX <= victim.posX) {
                                victim.lookDir = 1;
                                victim.setAction((byte) 16, 1);
                                victim.flySpeed = 34496;
                            }
                            break;
                        }
                        if (posX > victim.posX) {
                            victim.lookDir = -1;
                            victim.setAction((byte) 16, -1);
                            break;
                        }
                        if (posX <= victim.posX) {
                            victim.lookDir = 1;
                            victim.setAction((byte) 16, 1);
                        }
                    }
                }
                break;
            case 45:
            case 46:
                if (buttons[facing] != 0) {
                    punchQueued = true;
                    kickQueued = false;
                }
                if (buttons[facing + 1 & 1] != 0) {
                    punchQueued = false;
                    kickQueued = true;
                }
                // A punch resolves when its animation ends. The player deals 1 damage and scores
                // 10; enemies deal their damageTable entry.
                if (frameTick > animPart.frameTime * animPart.frameCount) {
                    setAction((byte) 1, 0);
                    victim = findVictim(attackRange, false);
                    if (victim != null) {
                        // The first hit of a combo restarts the victim's window, so the three-hit
                        // count is measured from that hit.
                        victim.comboCount++;
                        if (victim.comboCount == 1) {
                            victim.cycleTime = 0L;
                        }
                        if (!enemy) {
                            score += 10;
                            victim.health--;
                        } else {
                            victim.health -= damageTable[damageIndex];
                        }
                        // A lethal punch knocks the victim away and, for the player, chains
                        // straight into the uppercut animation as a finisher.
                        if (victim.health <= 0) {
                            if (posX < victim.posX) {
                                victim.lookDir = 1;
                            } else {
                                victim.lookDir = -1;
                            }
                            if (!enemy) {
                                setAction((byte) 44, 0);
                            }
                            victim.setAction((byte) 16, victim.lookDir);
                            break;
                        }
                        // Hits 1 and 2 of a combo make the victim flinch (6), and hit 3 stuns it
                        // (25). A fourth hit inside the window only deals damage.
                        if (victim.comboCount <= 3) {
                            if (victim.comboCount == 3) {
                                victim.setAction((byte) 25, 0);
                                break;
                            }
                            victim.setAction((byte) 6, 0);
                        }
                    }
                }
                break;
            case 47:
                if (frameTick > animPart.frameTime * animPart.frameCount) {
                    setAction((byte) 1, 0);
                    // The player's kick hits behind, using kickRange on the side opposite to
                    // facing.
                    victim = findVictim(kickRange, true);
                    if (victim != null) {
                        victim.comboCount++;
                        if (!enemy) {
                            score += 10;
                        }
                        victim.health--;
                        // Kicking a stunned victim knocks it flying.
                        if (victim.action == 25) {
                            if (posX < victim.posX) {
                                victim.lookDir = 1;
                            } else {
                                victim.lookDir = -1;
                            }
                            victim.setAction((byte) 16, victim.lookDir);
                            break;
                        }
                        if (victim.health <= 0) {
                            if (posX < victim.posX) {
                                victim.lookDir = 1;
                            } else {
                                victim.lookDir = -1;
                            }
                            victim.setAction((byte) 16, victim.lookDir);
                            break;
                        }
                        if (posX < victim.posX) {
                            victim.lookDir = 1;
                        } else {
                            victim.lookDir = -1;
                        }
                        if (!victim.flinches) {
                            victim.setAction((byte) 25, 0);
                            break;
                        }
                        // A fighter that flinches is made to flinch by the first kick, and the
                        // second kick stuns it and resets the count.
                        victim.bossHits++;
                        if (victim.bossHits == 1) {
                            victim.setAction((byte) 6, 0);
                            break;
                        }
                        if (victim.bossHits >= 2) {
                            victim.setAction((byte) 25, 0);
                            victim.bossHits = 0;
                        }
                    }
                }
                break;
            case 48:
                // The spinning kick deals 4 damage and scores 100 for each victim it catches.
                victim = findHitTarget();
                if (victim != null) {
                    score += 100;
                    victim.health -= 4;
                    if (posX > victim.posX) {
                        victim.lookDir = -1;
                    } else {
                        victim.lookDir = 1;
                    }
                    victim.setAction((byte) 16, victim.lookDir);
                    // The victim is raised by half the vertical gap to the kicker. For example, a
                    // victim at 200 pixels and a kicker at 180 pixels puts the victim at 190.
                    victim.posY = victim.posY - (Math.abs(victim.posY - posY) >> 1);
                }
                // After 900 ms the spin returns to a plain jump: the jump animation is restarted
                // at tick 1000 and vVel is set to 4224 (slowly descending).
                if (frameTick > 900) {
                    action = 3;
                    playAnimation("jump", 1000);
                    vVel = 4224;
                }
                break;
            case 100:
                // Scripted drop with input locked: the fighter falls at vVel until it reaches the
                // groundY set by setAction(100), then the cutscene flag is cleared.
                GameCanvas.cutscene = true;
                posY += vVel * delta >> 10;
                if (posY > groundY && vVel > 0) {
                    posY = groundY;
                    setAction((byte) 1, 0);
                    GameCanvas.cutscene = false;
                }
                break;
            default:
                break;
        }
        // Outside of falls, the fighter stays 15 pixels (3840 units) inside the map's left and
        // right edges and 4 pixels above the bottom. Falls are not clamped so that fighters can
        // leave the map.
        if (action != 4) {
            if (posX < 3840) {
                posX = 3840;
            }
            if (posX + 3840 > GameCanvas.tilesToPixels(world.map.width) << 8) {
                posX = (GameCanvas.tilesToPixels(world.map.width) << 8) - 3840;
            }
            if (posY > GameCanvas.tilesToPixels(world.map.height) - 4 << 8) {
                posY = GameCanvas.tilesToPixels(world.map.height) - 4 << 8;
            }
        }
        advanceAnimation(delta);
    }

    /**
     * Resolves the fighter against its current segment's upper and lower edge polylines. It may
     * clamp the position, move to a linked segment (recursing into the new one), or start a climb,
     * fall or scripted event. Negative link values mark special edges: -1 blocks, -100 drops, and
     * other negatives trigger exits or events. Every path returns right after its first decision.
     */
    private void collide() {
        try {
            int px;
            int py;
            // An airborne fighter is tested at its landing height, so jumps are judged by the
            // ground under them rather than by their height in the air.
            if (!isAirborne()) {
                px = posX >> 8;
                py = posY >> 8;
            } else {
                px = posX >> 8;
                py = groundY >> 8;
            }
            Edge upper = world.upperEdges[segment];
            Edge lower = world.lowerEdges[segment];
            // A type 2 segment holds the fighter in the climb action, centred between the first
            // two x values of the upper edge. It leaves through the upper or lower link when its
            // feet pass the end.
            if (world.segmentTypes[segment] == 2) {
                if (!isAirborne()) {
                    if (action != 5) {
                        setAction((byte) 5, 0);
                    }
                    // (xs[0] + xs[1]) << 7 equals their average shifted into fixed point. For
                    // example, x values 100 and 120 give 220 << 7 = 28160, which is 110 pixels.
                    posX = upper.xs[0] + upper.xs[1] << 7;
                    if (py < upper.ys[0]) {
                        segment = upper.links[0];
                        collide();
                        setAction((byte) 1, 0);
                    }
                    if (py > lower.ys[0]) {
                        segment = lower.links[0];
                        collide();
                        setAction((byte) 1, 0);
                        return;
                    }
                }
                return;
            }
            // Types 0, 3, 4 and 5 use sloped edges, handled in this block. Types 1, 6 and 7 use
            // stepped floors, handled after it. Any other type is left unresolved.
            if (world.segmentTypes[segment] != 1 && world.segmentTypes[segment] != 6
                    && world.segmentTypes[segment] != 7) {
                if (world.segmentTypes[segment] != 0 && world.segmentTypes[segment] != 3
                        && world.segmentTypes[segment] != 4 && world.segmentTypes[segment] != 5) {
                    return;
                }
                int upperIndex = 0;
                int lowerIndex = 0;
                // Picks the edge piece containing px: the first k with px <= xs[k] gives index
                // k-1. If px lies past every point, the last piece is used.
                for (int k = 1; k < upper.count; k++) {
                    upperIndex = k - 1;
                    if (px <= upper.xs[k]) {
                        break;
                    }
                }
                for (int k = 1; k < lower.count; k++) {
                    lowerIndex = k - 1;
                    if (px <= lower.xs[k]) {
                        break;
                    }
                }
                // top is the lower of the two upper-edge ends and bottom is the higher of the two
                // lower-edge ends, a conservative band tested before any interpolation.
                int top = Math.max(upper.ys[upperIndex], upper.ys[upperIndex + 1]);
                int bottom = Math.min(lower.ys[lowerIndex], lower.ys[lowerIndex + 1]);
                // Left of the lower edge's piece: link -1 is a wall, so the fighter is pushed back
                // and the next piece is used. Link -100 is a drop.
                if (px < lower.xs[lowerIndex]) {
                    byte link = lower.links[lowerIndex];
                    if (link == -1) {
                        px = lower.xs[lowerIndex];
                        posX = px << 8;
                        lowerIndex++;
                    } else if (link == -100) {
                        setAction((byte) 4, -1);
                        groundY = posY + 16896;
                    } else if (lower.linkHeights[lowerIndex] == 0) {
                        // A link to another sloped segment at equal height is crossed directly
                        // when linkWidths is 0. A nonzero width is a gap that grounded fighters
                        // fall into and jumpers clear only while within that width.
                        byte linkType = world.segmentTypes[link];
                        if (linkType == 0 || linkType == 3 || linkType == 4 || linkType == 5) {
                            if (lower.linkWidths[lowerIndex] == 0) {
                                segment = link;
                                collide();
                                return;
                            }
                            if (!isAirborne()) {
                                setAction((byte) 4, -1);
                                groundY = posY + 16896;
                            } else if (px <= lower.xs[lowerIndex] + lower.linkWidths[lowerIndex]) {
                                segment = link;
                                collide();
                                return;
                            }
                        }
                    }
                }
                if (px > upper.xs[upperIndex + 1]) {
                    byte link = upper.links[upperIndex];
                    // Right of the upper edge's piece: the same rules as the left end, mirrored.
                    if (link == -1) {
                        px = upper.xs[upperIndex + 1];
                        posX = px << 8;
                        upperIndex--;
                    } else if (link == -100) {
                        setAction((byte) 4, 1);
                        groundY = posY + 16896;
                    } else if (upper.linkHeights[upperIndex] == 0) {
                        byte linkType = world.segmentTypes[link];
                        if (linkType == 0 || linkType == 3 || linkType == 4 || linkType == 5) {
                            if (upper.linkWidths[upperIndex] == 0) {
                                segment = link;
                                collide();
                                return;
                            }
                            if (!isAirborne()) {
                                setAction((byte) 4, 1);
                                groundY = posY + 16896;
                            } else if (px >= upper.xs[upperIndex] + upper.linkWidths[upperIndex]) {
                                segment = link;
                                collide();
                                return;
                            }
                        }
                    }
                }
                // Feet above the upper edge's band: the fighter may be leaving the segment upward.
                if (py < top) {
                    // A vertical piece has equal x values and would divide by zero in the
                    // interpolation, so it is skipped.
                    if (upper.xs[upperIndex] != upper.xs[upperIndex + 1]) {
                        byte link = upper.links[upperIndex];
                        if (link != -1 && link != -100) {
                            // Link -10 starts the scripted drop to y 617 in segment 1 once no
                            // enemies remain. Until then it acts as a wall.
                            if (link == -10) {
                                if (!isAirborne()) {
                                    if (GameCanvas.enemyCount == 0) {
                                        setAction((byte) 100, 617);
                                        segment = 1;
                                        posX = upper.xs[upperIndex] + upper.xs[upperIndex + 1] << 7;
                                        return;
                                    }
                                    posY = upper.ys[upperIndex] << 8;
                                    return;
                                }
                                return;
                            }
                            // Link -25 holds the fighter at the edge and asks GameCanvas for the
                            // next stage, only once, while nextStage is still -1.
                            if (link == -25) {
                                posY = upper.ys[upperIndex] << 8;
                                if (GameCanvas.nextStage == -1) {
                                    visible = false;
                                    GameCanvas.nextStage = (byte) (GameCanvas.stage + 1);
                                    GameCanvas.changeScreen();
                                    return;
                                }
                                return;
                            }
                            byte linkType = world.segmentTypes[link];
                            // Walking into a climbable segment starts a climb, except for types 64
                            // and 66.
                            if (linkType == 2 && characterType != 64 && characterType != 66) {
                                segment = link;
                                collide();
                                setAction((byte) 5, 0);
                                return;
                            }
                            if (linkType != 0 && linkType != 3 && linkType != 4 && linkType != 5) {
                                // Linear interpolation of the edge height at px. For example, xs
                                // 100 to 200 and ys 50 to 70 give 50 + 50 * 20 / 100 = 60 at px
                                // 150.
                                int edgeY = upper.ys[upperIndex] + (px - upper.xs[upperIndex])
                                        * (upper.ys[upperIndex + 1] - upper.ys[upperIndex])
                                        / (upper.xs[upperIndex + 1] - upper.xs[upperIndex]);
                                if (posY < edgeY << 8) {
                                    posY = edgeY << 8;
                                    setAction((byte) 1, 0);
                                    return;
                                }
                                return;
                            }
                            int edgeY = upper.ys[upperIndex] + (px - upper.xs[upperIndex])
                                    * (upper.ys[upperIndex + 1] - upper.ys[upperIndex])
                                    / (upper.xs[upperIndex + 1] - upper.xs[upperIndex]);
                            if (posY < edgeY << 8) {
                                // Beyond the edge line with a positive link height means the next
                                // segment is lower. A jumper switches segment and its landing
                                // height drops; a walker falls and joins the segment on landing.
                                if (upper.linkHeights[upperIndex] > 0) {
                                    if (isAirborne()) {
                                        segment = link;
                                        groundY += upper.linkHeights[upperIndex] << 8;
                                        return;
                                    }
                                    startFall();
                                    groundY = posY + (upper.linkHeights[upperIndex] << 8);
                                    pendingSegment = link;
                                    return;
                                }
                                // A negative link height means the next segment is higher. A
                                // jumper reaches it, while a walker is held at the edge line and
                                // any airborne motion is stopped.
                                if (upper.linkHeights[upperIndex] < 0) {
                                    if (isAirborne()) {
                                        segment = link;
                                        groundY += upper.linkHeights[upperIndex] << 8;
                                        return;
                                    }
                                    int edgeY2 = upper.ys[upperIndex] + (px - upper.xs[upperIndex])
                                            * (upper.ys[upperIndex + 1] - upper.ys[upperIndex])
                                            / (upper.xs[upperIndex + 1] - upper.xs[upperIndex]);
                                    if (isAirborne()) {
                                        vVel = 0;
                                        hDir = 0;
                                    }
                                    posY = edgeY2 << 8;
                                    return;
                                }
                                // With a link height of 0 the fighter simply moves into the linked
                                // segment.
                                segment = link;
                                return;
                            }
                            return;
                        }
                        // Blocking (-1) or drop (-100) upper edges. On the ground the fighter is
                        // held on the edge line, or the player falls at a drop. In the air only
                        // the landing height is compared, stopping horizontal drift at a wall.
                        int edgeY = upper.ys[upperIndex] + (px - upper.xs[upperIndex])
                                * (upper.ys[upperIndex + 1] - upper.ys[upperIndex])
                                / (upper.xs[upperIndex + 1] - upper.xs[upperIndex]);
                        if (!isAirborne()) {
                            if (posY < edgeY << 8) {
                                if (link == -100 && !enemy) {
                                    startFall();
                                    return;
                                }
                                posY = edgeY << 8;
                                return;
                            }
                            return;
                        }
                        if (groundY < edgeY << 8) {
                            if (link == -100) {
                                startFall();
                                return;
                            }
                            hDir = 0;
                            return;
                        }
                    }
                    return;
                }
                // Feet inside the band between the edges need no correction.
                if (py <= bottom) {
                    return;
                }
                // Below the lower edge: the same cases as the upper edge, mirrored downward.
                // Positive link heights drop to lower ground, negative ones step up only when the
                // fighter is already above the new ground.
                if (lower.xs[lowerIndex] != lower.xs[lowerIndex + 1]) {
                    byte link = lower.links[lowerIndex];
                    if (link != -1 && link != -100) {
                        byte linkType = world.segmentTypes[link];
                        if (linkType == 2) {
                            segment = link;
                            collide();
                            setAction((byte) 5, 0);
                            return;
                        }
                        if (linkType != 0 && linkType != 3 && linkType != 4 && linkType != 5) {
                            int edgeY = lower.ys[lowerIndex] + (px - lower.xs[lowerIndex])
                                    * (lower.ys[lowerIndex + 1] - lower.ys[lowerIndex])
                                    / (lower.xs[lowerIndex + 1] - lower.xs[lowerIndex]);
                            if (posY > edgeY << 8) {
                                posY = edgeY << 8;
                            }
                            return;
                        }
                        int edgeY = lower.ys[lowerIndex] + (px - lower.xs[lowerIndex])
                                * (lower.ys[lowerIndex + 1] - lower.ys[lowerIndex])
                                / (lower.xs[lowerIndex + 1] - lower.xs[lowerIndex]);
                        if (posY > edgeY << 8) {
                            if (lower.linkHeights[lowerIndex] > 0) {
                                if (isAirborne()) {
                                    segment = link;
                                    groundY += lower.linkHeights[lowerIndex] << 8;
                                    return;
                                }
                                startFall();
                                groundY = posY + (lower.linkHeights[lowerIndex] << 8);
                                pendingSegment = link;
                                return;
                            }
                            if (lower.linkHeights[lowerIndex] < 0) {
                                // A jumper crosses upward only if it is still above the raised
                                // ground; otherwise it is stopped at the edge line.
                                if (isAirborne() && posY < groundY + (lower.linkHeights[lowerIndex] << 8)) {
                                    segment = link;
                                    groundY += lower.linkHeights[lowerIndex] << 8;
                                    return;
                                }
                                int edgeY2 = lower.ys[lowerIndex] + (px - lower.xs[lowerIndex])
                                        * (lower.ys[lowerIndex + 1] - lower.ys[lowerIndex])
                                        / (lower.xs[lowerIndex + 1] - lower.xs[lowerIndex]);
                                if (isAirborne()) {
                                    vVel = 0;
                                    hDir = 0;
                                }
                                posY = edgeY2 << 8;
                                return;
                            }
                            segment = link;
                            return;
                        }
                        return;
                    }
                    int edgeY = lower.ys[lowerIndex] + (px - lower.xs[lowerIndex])
                            * (lower.ys[lowerIndex + 1] - lower.ys[lowerIndex])
                            / (lower.xs[lowerIndex + 1] - lower.xs[lowerIndex]);
                    if (!isAirborne()) {
                        if (posY > edgeY << 8) {
                            if (link == -100 && !enemy) {
                                startFall();
                                return;
                            }
                            posY = edgeY << 8;
                            return;
                        }
                        return;
                    }
                    // A jumper over a lower drop edge turns into a fall, with groundY lowered by
                    // 66 pixels (16896 units).
                    if (groundY > edgeY << 8) {
                        if (link == -100) {
                            setAction((byte) 4, -100);
                            groundY += 16896;
                            return;
                        }
                        hDir = 0;
                        return;
                    }
                }
                return;
            }
            // Stepped-floor segments (types 1, 6 and 7): each upper-edge piece gives a flat floor
            // height, and links join neighbouring steps.
            int upperIndex = 0;
            int lowerIndex = 0;
            // Stage 4, segment 1: jumping upward above y 580 pixels while outside x 879-924 pixels
            // costs 8 health for the player or 2 for an enemy, and knocks the fighter into a
            // flight with no drift.
            if (GameCanvas.stage == 4 && segment == 1 && isAirborne() && posY >> 8 < 580 && vVel < 0
                    && (posX >> 8 > 924 || posX >> 8 < 879)) {
                if (enemy) {
                    health -= 2;
                } else {
                    health -= 8;
                }
                setAction((byte) 16, facing);
                vVel = 0;
                hDir = 0;
            }
            // On stage 5, standing on a segment of zone A or zone B that is not that zone's
            // currently active segment drops the fighter toward the first lower link. Without a
            // link, it falls 132 pixels.
            if (GameCanvas.stage == 5 && (GameCanvas.zoneASegment != segment && segment >= GameCanvas.zoneAFirst
                    && segment <= GameCanvas.zoneALast
                    || GameCanvas.zoneBSegment != segment && segment >= GameCanvas.zoneBFirst
                            && segment <= GameCanvas.zoneBLast)
                    && !isAirborne()) {
                if (facing == 1) {
                    setAction((byte) 4, -1);
                } else {
                    setAction((byte) 4, 1);
                }
                pendingSegment = world.lowerEdges[segment].links[0];
                if (pendingSegment == -1) {
                    groundY = posY + 33792;
                    return;
                }
                groundY = posY + (world.lowerEdges[segment].linkHeights[0] << 8);
                return;
            }
            // Past the first point of the floor: -100 drops a fighter (walking enemies stop at the
            // edge instead), -1 clamps, and stepped-floor links are crossed directly or after a
            // gap, as for sloped edges.
            if (px < upper.xs[0]) {
                byte link = upper.links[0];
                if (upper.links[0] == -100) {
                    if (!isAirborne()) {
                        if (enemy && action == 2) {
                            posX = upper.xs[0] << 8;
                            if (!isAirborne()) {
                                posY = upper.ys[0] << 8;
                                return;
                            }
                            return;
                        }
                        startFall();
                        return;
                    }
                    return;
                }
                if (upper.links[0] == -1) {
                    posX = upper.xs[0] << 8;
                    if (!isAirborne()) {
                        posY = upper.ys[0] << 8;
                        return;
                    }
                    return;
                }
                byte linkType = world.segmentTypes[link];
                if (linkType != 1 && linkType != 6 && linkType != 7) {
                    return;
                }
                if (upper.linkWidths[0] == 0 && upper.linkHeights[0] == 0) {
                    segment = link;
                    collide();
                    return;
                }
                if (!isAirborne()) {
                    if (upper.linkHeights[0] > 0 && upper.linkWidths[0] == 0) {
                        startFall();
                        pendingSegment = link;
                        groundY = posY + (upper.linkHeights[0] << 8);
                        return;
                    }
                    if (upper.linkWidths[0] != 0) {
                        startFall();
                        return;
                    }
                    // A grounded fighter on a type 6 segment with a zero-size link falls off this
                    // end instead of being clamped.
                    if (world.segmentTypes[segment] == 6) {
                        setAction((byte) 4, -1);
                        groundY = posY + 16896;
                        return;
                    }
                    posX = upper.xs[0] << 8;
                    posY = upper.ys[0] << 8;
                    return;
                }
                if (px <= upper.xs[0] + upper.linkWidths[0]) {
                    if (posY >> 8 <= upper.ys[0] + upper.linkHeights[0]) {
                        segment = link;
                        groundY += upper.linkHeights[0] << 8;
                        return;
                    }
                    hDir = 0;
                }
                return;
            }
            // The last floor piece starts at xs[count - 2], so being past that x means leaving the
            // floor's right end.
            int lastIndex = upper.count - 2;
            if (px > upper.xs[lastIndex]) {
                byte link = upper.links[lastIndex];
                if (link == -100) {
                    if (enemy && action == 2) {
                        posX = upper.xs[lastIndex] << 8;
                        if (!isAirborne()) {
                            posY = upper.ys[lastIndex] << 8;
                            return;
                        }
                        return;
                    }
                    startFall();
                    return;
                }
                if (link == -1) {
                    posX = upper.xs[lastIndex] << 8;
                    if (!isAirborne()) {
                        posY = upper.ys[lastIndex] << 8;
                        return;
                    }
                    return;
                }
                byte linkType = world.segmentTypes[link];
                if (linkType != 1 && linkType != 6 && linkType != 7) {
                    return;
                }
                if (upper.linkWidths[lastIndex] == 0 && upper.linkHeights[lastIndex] == 0) {
                    segment = link;
                    collide();
                    return;
                }
                if (!isAirborne()) {
                    if (upper.linkHeights[lastIndex] > 0 && upper.linkWidths[lastIndex] == 0) {
                        startFall();
                        pendingSegment = link;
                        groundY = posY + (upper.linkHeights[lastIndex] << 8);
                        return;
                    }
                    if (upper.linkWidths[lastIndex] != 0) {
                        startFall();
                        return;
                    }
                    posX = upper.xs[lastIndex] << 8;
                    posY = upper.ys[lastIndex] << 8;
                    return;
                }
                if (px >= upper.xs[lastIndex] + upper.linkWidths[lastIndex]) {
                    if (posY >> 8 <= upper.ys[lastIndex] + upper.linkHeights[lastIndex]) {
                        segment = link;
                        groundY += upper.linkHeights[lastIndex] << 8;
                        return;
                    }
                    hDir = 0;
                }
                return;
            }
            // These searches break on px < xs[k], so a px exactly on a point belongs to the piece
            // to its right.
            for (int k = 1; k < upper.count; k++) {
                upperIndex = k - 1;
                if (px < upper.xs[k]) {
                    break;
                }
            }
            for (int k = 1; k < lower.count; k++) {
                lowerIndex = k - 1;
                if (px < lower.xs[k]) {
                    break;
                }
            }
            short floorY = upper.ys[upperIndex];
            // A drop link below this piece makes a grounded fighter start falling before the floor
            // test.
            if (lower.links[lowerIndex] == -100 && !isAirborne()) {
                startFall();
            }
            // Feet at or below the floor: a fighter further below is pushed up (-1), moved onto a
            // climb (type 2), or dropped onto the linked stepped floor, landing 1 pixel above its
            // first upper point.
            if (py >= floorY && (!isAirborne() || posY >> 8 >= floorY)) {
                if (py > floorY) {
                    byte link = lower.links[lowerIndex];
                    if (link == -1) {
                        posY = floorY << 8;
                        return;
                    }
                    if (link >= 0) {
                        byte linkType = world.segmentTypes[link];
                        if (linkType == 2) {
                            segment = link;
                            collide();
                            setAction((byte) 5, 0);
                            return;
                        }
                        if (linkType != 1 && linkType != 6 && linkType != 7) {
                            return;
                        }
                        startFall();
                        groundY = world.upperEdges[link].ys[0] - 1 << 8;
                        pendingSegment = link;
                        return;
                    }
                }
                return;
            }
            // Feet above the floor. A grounded fighter uses the upper link to step, fall or take
            // an exit; an airborne fighter may land on a linked step.
            byte link = upper.links[upperIndex];
            if (!isAirborne()) {
                if (link == -1) {
                    // More than 10 pixels of drop becomes a short fall onto this floor. For
                    // example, floor 200 with feet at 185 falls, while feet at 195 snap down.
                    if (floorY - py > 10) {
                        setAction((byte) 4, 1);
                        groundY = floorY << 8;
                        pendingSegment = segment;
                        return;
                    }
                    posY = floorY << 8;
                    return;
                }
                // negative links below -1 are area exits
                if (link == -20) {
                    // Links -20, -22 and -24 open only once no enemies remain; until then they act
                    // as floor. Links -21 and -23 always move the fighter. Each exit teleports,
                    // increments world.area, records it in zoneA and zoneB, and picks the new
                    // segment.
                    if (GameCanvas.enemyCount == 0) {
                        posX = 315392;
                        posY = 141312;
                        world.area++;
                        zoneA = world.area;
                        zoneB = world.area;
                        GameCanvas.enterArea();
                        GameCanvas.areaProgress = 0;
                        segment = 2;
                        return;
                    }
                    posY = floorY << 8;
                    return;
                }
                if (link == -21) {
                    posX = 79616;
                    posY = 32000;
                    world.area++;
                    zoneA = world.area;
                    zoneB = world.area;
                    GameCanvas.enterArea();
                    segment = 5;
                    return;
                }
                if (link == -22) {
                    if (GameCanvas.enemyCount == 0) {
                        posX = 143616;
                        posY = 40704;
                        world.area++;
                        zoneA = world.area;
                        zoneB = world.area;
                        GameCanvas.enterArea();
                        segment = 6;
                        return;
                    }
                    posY = floorY << 8;
                    return;
                }
                if (link == -23) {
                    posX = 216064;
                    posY = 32000;
                    world.area++;
                    zoneA = world.area;
                    zoneB = world.area;
                    GameCanvas.enterArea();
                    segment = 19;
                    return;
                }
                if (link == -24) {
                    if (GameCanvas.enemyCount == 0) {
                        posX = 277760;
                        posY = 39168;
                        world.area++;
                        zoneA = world.area;
                        zoneB = world.area;
                        GameCanvas.enterArea();
                        segment = 20;
                        return;
                    }
                    posY = floorY << 8;
                    return;
                }
                // Link -26 ends the stage the same way as -25, without adjusting posY.
                if (link == -26) {
                    if (GameCanvas.nextStage == -1) {
                        visible = false;
                        GameCanvas.nextStage = (byte) (GameCanvas.stage + 1);
                        GameCanvas.changeScreen();
                        return;
                    }
                    return;
                }
                if (world.segmentTypes[link] == 2) {
                    segment = link;
                    collide();
                    setAction((byte) 5, 0);
                    return;
                }
                posY = floorY << 8;
                return;
            }
            if (link >= 0) {
                byte linkType = world.segmentTypes[link];
                if (linkType == 1 || linkType == 6 || linkType == 7) {
                    // (floorY + linkHeights) << 8 is the neighbour's floor. A jumper still at or
                    // above it adopts that segment and lands there.
                    int landingY = floorY + upper.linkHeights[upperIndex] << 8;
                    if (posY <= landingY) {
                        // On stage 5 a jumper cannot land on an inactive segment of either zone.
                        if (GameCanvas.stage == 5) {
                            if (GameCanvas.zoneASegment != link && link >= GameCanvas.zoneAFirst
                                    && link <= GameCanvas.zoneALast) {
                                return;
                            }
                            if (GameCanvas.zoneBSegment != link && link >= GameCanvas.zoneBFirst
                                    && link <= GameCanvas.zoneBLast) {
                                return;
                            }
                        }
                        segment = link;
                        groundY = landingY;
                    }
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The only way an action changes. A repeated action is ignored, so animations are not
     * restarted. A dying fighter (8) accepts only standing (1) or falling (4). The new code is
     * stored after the switch, so the cases still read the previous action.
     */
    private void setAction(byte newAction, int param) {
        if (action != newAction && (action != 8 || newAction == 1 || newAction == 4)) {
            dodgeDecided = false;
            // Every attack and scripted code above 26 consumes a step of the AI move.
            if (newAction > 26) {
                advanceMove();
            }
            switch (newAction) {
                case 1:
                    lookDir = 0;
                    playAnimation("stand", 0);
                    break;
                case 2:
                    playAnimation("move", 0);
                    break;
                case 3:
                    // A jump lands back at its take-off height unless collide changes groundY
                    // during flight.
                    groundY = posY;
                    if (!boosted) {
                        vVel = jumpSpeed;
                    } else {
                        vVel = -51040;
                    }
                    if (param > 0) {
                        facing = 0;
                        hDir = 1;
                    } else if (param < 0) {
                        facing = 1;
                        hDir = -1;
                    } else {
                        hDir = 0;
                    }
                    playAnimation("jump", 0);
                    break;
                case 4:
                    // The isAirborne check uses the action being left. A fall from the ground gets
                    // a small hop (jumpSpeed >> 3, -6600 by default) unless param is -100. A fall
                    // from the air keeps vVel and drifts at airSpeed.
                    if (!isAirborne()) {
                        knockSpeed = 4224;
                        if (param != -100) {
                            vVel = jumpSpeed >> 3;
                        }
                        if (param == 1) {
                            facing = 0;
                            hDir = 1;
                        } else if (param == -1) {
                            facing = 1;
                            hDir = -1;
                        } else if (param == 0) {
                            hDir = 0;
                        }
                        playAnimation("jump", 1000);
                        break;
                    }
                    knockSpeed = airSpeed;
                    break;
                case 5:
                    playAnimation("climb", 0);
                    break;
                case 6:
                    {
                        // A hit while climbing throws the fighter off at once, away from
                        // GameCanvas.hero. The early return leaves the action at 16.
                        if (action == 5) {
                            setAction((byte) 16, posX - GameCanvas.hero.posX);
                            return;
                        }
                        // A hit during a jump or jump kick switches to the flight setup through a
                        // nested call, while keeping the jump's landing height. This call still
                        // stores action 6 afterwards.
                        if (action != 3 && action != 43) {
                            playAnimation("hit", 0);
                            break;
                        }
                        int savedGround = groundY;
                        setAction((byte) 16, param);
                        groundY = savedGround;
                        break;
                    }
                case 7:
                    spinning = false;
                    playAnimation("stand_up", 0);
                    break;
                case 8:
                    playAnimation("dead", 0);
                    break;
                case 9:
                    playAnimation("stay_down", 0);
                    break;
                case 10:
                    playAnimation("run", 0);
                    break;
                case 16:
                    // Knock-back flight: the combo resets, the flight lands at the current height
                    // when the fighter was standing or at the jump's landing height when it was
                    // already in the air, and it launches with vVel -45056.
                    comboCount = 0;
                    if (action != 3 && action != 43 && action != 48) {
                        groundY = posY;
                    } else {
                        groundY = groundY;
                    }
                    vVel = -45056;
                    flySpeed = airSpeed;
                    // An enemy knocked off a climb lands 3 pixels below the bottom of the climb
                    // and continues in the segment linked there.
                    if (world.segmentTypes[segment] == 2 && enemy) {
                        groundY = world.lowerEdges[segment].ys[0] + 3 << 8;
                        segment = world.lowerEdges[segment].links[0];
                    }
                    if (param > 0) {
                        facing = 0;
                        hDir = 1;
                    } else if (param < 0) {
                        facing = 1;
                        hDir = -1;
                    }
                    playAnimation("power_fly", 0);
                    break;
                case 17:
                    playAnimation("leze", 0);
                    break;
                case 18:
                    playAnimation("boss_grab", 0);
                    break;
                case 19:
                    playAnimation("boss_hit", 0);
                    break;
                case 20:
                    playAnimation("disappeart", 0);
                    break;
                case 24:
                    playAnimation("boss_jump", 0);
                    break;
                case 25:
                    {
                        // A stun while climbing or jumping becomes a flight, following the same
                        // rules as the hit reaction above.
                        if (action == 5) {
                            setAction((byte) 16, param);
                            return;
                        }
                        if (action != 3 && action != 43) {
                            playAnimation("stunt", 0);
                            break;
                        }
                        int savedGround = groundY;
                        setAction((byte) 16, param);
                        groundY = savedGround;
                        break;
                    }
                case 26:
                    playAnimation("rotate", 0);
                    break;
                case 27:
                    // The round jump punch takes off from the current height at -51040. A param of
                    // 0 keeps the previous facing and drift.
                    groundY = posY;
                    vVel = -51040;
                    if (param == 1) {
                        facing = 0;
                        hDir = 1;
                    } else if (param == -1) {
                        facing = 1;
                        hDir = -1;
                    }
                    playAnimation("round_punch", 0);
                    break;
                case 28:
                    // The knee kick uses a lower hop, -35200, and takes its direction from the
                    // sign of param.
                    groundY = posY;
                    vVel = -35200;
                    if (param > 0) {
                        facing = 0;
                        hDir = 1;
                    } else if (param < 0) {
                        facing = 1;
                        hDir = -1;
                    } else {
                        hDir = 0;
                    }
                    playAnimation("knee_kick", 0);
                    break;
                case 29:
                    playAnimation("kick_front", 0);
                    break;
                case 39:
                    playAnimation("round_punch", 0);
                    break;
                case 40:
                    playAnimation("boss_kick", 0);
                    break;
                case 43:
                    playAnimation("jump_kick", 0);
                    break;
                case 44:
                case 49:
                    // Uppercuts record the ground level, which findHitTarget compares with the
                    // victim's feet.
                    groundY = posY;
                    playAnimation("uppercate", 0);
                    punchQueued = false;
                    break;
                case 45:
                    // The player's first punch on a stunned victim or one below 2 health becomes
                    // an immediate uppercut that deals 1 damage and knocks the victim away.
                    victim = findVictim(attackRange, false);
                    if (victim != null && !enemy && (victim.action == 25 || victim.health < 2)) {
                        victim.health--;
                        playAnimation("uppercate", 0);
                        if (posX > victim.posX) {
                            victim.lookDir = -1;
                        } else {
                            victim.lookDir = 1;
                        }
                        victim.setAction((byte) 16, victim.lookDir);
                        break;
                    }
                    playAnimation("punch_1", 0);
                    punchQueued = false;
                    break;
                case 46:
                    victim = findVictim(attackRange, false);
                    // The second punch turns into an uppercut only against a stunned victim, and
                    // deals no extra damage at the start.
                    if (victim != null && victim.action == 25 && !enemy) {
                        playAnimation("uppercate", 0);
                        if (posX > victim.posX) {
                            victim.lookDir = -1;
                        } else {
                            victim.lookDir = 1;
                        }
                        victim.setAction((byte) 16, victim.lookDir);
                        break;
                    }
                    playAnimation("punch_2", 0);
                    punchQueued = false;
                    break;
                case 47:
                    playAnimation("kick", 0);
                    break;
                case 48:
                    spinning = true;
                    playAnimation("rotate_jump_kick", 0);
                    break;
                case 100:
                    // A scripted drop whose param is the landing height in pixels, falling at vVel
                    // 10240.
                    GameCanvas.cutscene = true;
                    groundY = param << 8;
                    vVel = 10240;
                    playAnimation("stand", 0);
                    break;
                default:
                    break;
            }
            action = newAction;
        }
    }

    /**
     * Draws the current frame at screen coordinates converted from pixel position minus camera.
     * Enemies draw from the shared GameCanvas.enemyTiles, the player from its own tile map. Any
     * exception while drawing removes the fighter's slot.
     */
    public final void paint(Graphics graphics) {
        try {
            // While invulnerable, the fighter is hidden for the first half of every 200 ms
            // (remainder 0-100) and shown for the rest.
            if (action == 0 || !visible || invulnerableTime != 0 && invulnerableTime % 200 <= 100) {
                return;
            }
            boolean mirrored = animPart.mirrored;
            // A part that is not pre-mirrored is drawn unflipped when facing right; otherwise it
            // is flipped with 8192, the DirectGraphics FLIP_HORIZONTAL value.
            if (!mirrored && facing == 0 || mirrored && facing == 1) {
                if (enemy) {
                    drawFrame(graphics, GameCanvas.toScreen((posX >> 8) - GameCanvas.cameraX),
                            GameCanvas.toScreen((posY >> 8) - GameCanvas.cameraY), 0, GameCanvas.enemyTiles);
                } else {
                    drawFrame(graphics, GameCanvas.toScreen((posX >> 8) - GameCanvas.cameraX),
                            GameCanvas.toScreen((posY >> 8) - GameCanvas.cameraY), 0, null);
                }
            } else {
                if (!enemy) {
                    drawFrame(graphics, GameCanvas.toScreen((posX >> 8) - GameCanvas.cameraX),
                            GameCanvas.toScreen((posY >> 8) - GameCanvas.cameraY), 8192, null);
                    return;
                }
                drawFrame(graphics, GameCanvas.toScreen((posX >> 8) - GameCanvas.cameraX),
                        GameCanvas.toScreen((posY >> 8) - GameCanvas.cameraY), 8192, GameCanvas.enemyTiles);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            GameCanvas.removeFighter(slot);
        }
    }

    /**
     * Jump, jump kick, flight, knee kick and spinning kick count as airborne. Falls (4) and the
     * round jump punch (27) do not, which changes how collide and setAction treat them.
     */
    public final boolean isAirborne() {
        if (action != 3 && action != 43 && action != 16 && action != 28 && action != 48) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first opposing fighter inside a horizontal window of range pixels on one side,
     * within the vertical tolerance, that is not already hurt, down, vanishing or invulnerable.
     * Enemies test only the player; the player tests enemy slots 1 to enemyCount.
     */
    private Fighter findVictim(int range, boolean behind) {
        int side = facing;
        if (behind) {
            side = facing + 1 & 1;
        }
        int first;
        byte last;
        if (enemy) {
            first = 0;
            last = 0;
        } else {
            first = 1;
            last = GameCanvas.enemyCount;
        }
        for (byte idx = (byte) first; idx <= last; idx++) {
            int reachUp = verticalTolerance;
            // A climbing victim can be hit from up to 20 pixels above the attacker's feet instead
            // of 5. Below the attacker, the limit stays 5 pixels.
            if (GameCanvas.fighters[idx].action == 5) {
                reachUp = verticalTolerance << 2;
            }
            // Facing right accepts x from the attacker's own x up to x + range inclusive. Facing
            // left accepts x - range up to strictly less than the attacker's x, so a fighter at
            // the same x counts only as being in front of a right-facing attacker.
            if (side == 0) {
                if (GameCanvas.fighters[idx].posX >> 8 <= (posX >> 8) + range
                        && GameCanvas.fighters[idx].posX >> 8 >= posX >> 8
                        && GameCanvas.fighters[idx].posY >> 8 >= (posY >> 8) - reachUp
                        && GameCanvas.fighters[idx].posY >> 8 <= (posY >> 8) + verticalTolerance
                        && GameCanvas.fighters[idx].action != 8 && GameCanvas.fighters[idx].action != 6
                        && GameCanvas.fighters[idx].action != 16 && GameCanvas.fighters[idx].action != 7
                        && GameCanvas.fighters[idx].action != 17 && GameCanvas.fighters[idx].action != 20
                        && GameCanvas.fighters[idx].invulnerableTime == 0) {
                    return GameCanvas.fighters[idx];
                }
            } else if (side == 1 && GameCanvas.fighters[idx].posX >> 8 >= (posX >> 8) - range
                    && GameCanvas.fighters[idx].posX >> 8 < posX >> 8
                    && GameCanvas.fighters[idx].posY >> 8 >= (posY >> 8) - reachUp
                    && GameCanvas.fighters[idx].posY >> 8 <= (posY >> 8) + verticalTolerance
                    && GameCanvas.fighters[idx].action != 8 && GameCanvas.fighters[idx].action != 6
                    && GameCanvas.fighters[idx].action != 16 && GameCanvas.fighters[idx].action != 7
                    && GameCanvas.fighters[idx].action != 17 && GameCanvas.fighters[idx].action != 20
                    && GameCanvas.fighters[idx].invulnerableTime == 0) {
                return GameCanvas.fighters[idx];
            }
        }
        return null;
    }

    /**
     * Box-based target search used by airborne and round attacks. The zone must overlap the
     * victim's hurt box horizontally, and its top or bottom edge must lie strictly inside the box
     * vertically.
     */
    private Fighter findHitTarget() {
        int first;
        byte last;
        if (enemy) {
            first = 0;
            last = 0;
        } else {
            first = 1;
            last = GameCanvas.enemyCount;
        }
        for (byte idx = (byte) first; idx <= last; idx++) {
            Fighter other = GameCanvas.fighters[idx];
            if (other.action != 6 && other.action != 25 && other.action != 16 && other.action != 7
                    && other.action != 20 && other.action != 17 && other.action != 8 && other.action != 9
                    && other.action != 20 && other.invulnerableTime == 0
                    && (hitLeft >= other.boxLeft || hitRight >= other.boxLeft)
                    && (hitLeft <= other.boxRight || hitRight <= other.boxRight)
                    && (hitBottom > other.boxTop && hitBottom < other.boxBottom
                            || hitTop > other.boxTop && hitTop < other.boxBottom)) {
                // A grounded victim must also have its feet within 15 pixels of the attacker's
                // ground level. For example, groundY 200 accepts feet between 186 and 214.
                // Climbing or jumping victims skip this test.
                if (other.action != 5 && (groundY >> 8) - verticalTolerance * 3 < other.boxBottom
                        && (groundY >> 8) + verticalTolerance * 3 > other.boxBottom) {
                    return other;
                }
                if (other.action == 5) {
                    return other;
                }
                if (other.action == 3 || other.action == 43) {
                    return other;
                }
            }
        }
        return null;
    }

    /**
     * Lives count down from 3, so the player respawns three times, and the fourth loss (lives -1)
     * sets gameOver and switches to screen 104. A respawn restores 80 health at the recorded
     * respawn point with 2000 ms of invulnerability.
     */
    private void loseLife() {
        lives--;
        if (lives < 0) {
            visible = false;
            GameCanvas.gameOver = true;
            GameCanvas.nextScreen = 104;
            GameCanvas.changeScreen();
            return;
        }
        visible = true;
        GameCanvas.cutscene = false;
        posY = respawnY;
        posX = respawnX;
        segment = respawnSegment;
        health = 80;
        setAction((byte) 1, 0);
        invulnerableTime = 2000;
    }

    /**
     * Writes the fighter's state in a fixed order that load reads back field by field. Adding or
     * moving a field must be done in both methods.
     */
    public final void save(DataOutputStream stream) {
        try {
            stream.writeByte(action);
            // The animation part is stored by name, and frameTick follows it.
            stream.writeUTF(animPart.name);
            stream.writeInt(frameTick);
            stream.writeInt(frame);
            stream.writeByte(facing);
            stream.writeInt(posX);
            stream.writeInt(posY);
            stream.writeByte(segment);
            stream.writeInt(respawnX);
            stream.writeInt(respawnY);
            stream.writeByte(respawnSegment);
            stream.writeByte(zoneA);
            stream.writeByte(zoneB);
            stream.writeShort(health);
            stream.writeByte(lives);
            stream.writeInt(score);
            stream.writeInt(inputY);
            stream.writeInt(inputX);
            stream.writeInt(groundY);
            stream.writeInt(hDir);
            stream.writeInt(vVel);
            stream.writeInt(jumpInput);
            stream.writeBoolean(pendingJumpKick);
            stream.writeInt(pendingSegment);
            stream.writeLong(cycleTime);
            stream.writeByte(moveMode);
            stream.writeByte(aiState);
            stream.writeByte(extraB);
            stream.writeByte(extraC);
            stream.writeShort(attackDelay);
            stream.writeInt(attackTimer);
            stream.writeInt(extraD);
            stream.writeInt(extraE);
            stream.writeByte(extraF);
            stream.writeByte(extraG);
            stream.writeBoolean(extraFlagA);
            stream.writeBoolean(extraFlagB);
            stream.writeByte(gapDistance);
            stream.writeBoolean(claimed);
            stream.writeByte(hitCounter);
            stream.writeBoolean(kickQueued);
            stream.writeBoolean(punchQueued);
            stream.writeByte(comboCount);
            stream.writeByte(bossHits);
            // Fighter references are stored as their slot index, with -1 for none.
            if (victim == null) {
                stream.writeByte(-1);
            } else {
                stream.writeByte(victim.slot);
            }
            if (lastTarget == null) {
                stream.writeByte(-1);
            } else {
                stream.writeByte(lastTarget.slot);
            }
            stream.writeBoolean(kneePending);
            stream.writeBoolean(uppercutPending);
            stream.writeByte(lookDir);
            stream.writeBoolean(extraFlagC);
            stream.writeBoolean(disappearUsed);
            writePoint(approachOffset, stream);
            writePoint(attackBox, stream);
            writePoint(lastSeenPos, stream);
            writePoint(target, stream);
            writePoint(position, stream);
            stream.writeByte(currentMove);
            stream.writeByte(previousMove);
            stream.writeByte(moveStep);
            stream.writeBoolean(pendingJumpKick);
            stream.writeByte(repeatCount);
            stream.writeBoolean(visible);
            stream.writeBoolean(paused);
            stream.writeInt(extraA);
            stream.writeInt(blinkTimer);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null point is written as a single short -1; any other point is written as x, y and dir.
     */
    private static void writePoint(Point point, DataOutputStream stream) {
        try {
            if (point != null) {
                stream.writeShort(point.x);
                stream.writeShort(point.y);
                stream.writeByte(point.dir);
                return;
            }
            stream.writeShort(-1);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the layout written by writePoint: a leading x of -1 means null, and in that case no y
     * or dir follows.
     */
    private static Point readPoint(DataInputStream stream) {
        try {
            short x = stream.readShort();
            if (x == -1) {
                return null;
            }
            Point point = new Point();
            point.x = x;
            point.y = stream.readShort();
            point.dir = stream.readByte();
            return point;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Reads fields in exactly the order save wrote them. Because victim and lastTarget are
     * resolved through GameCanvas.fighters, those slots must already be filled before load runs.
     */
    public final void load(DataInputStream stream) {
        try {
            action = stream.readByte();
            // The name and tick restore animPart and frameTick together; the frame read next then
            // replaces the frame computed from that tick.
            playAnimation(stream.readUTF(), stream.readInt());
            frame = stream.readInt();
            facing = stream.readByte();
            posX = stream.readInt();
            posY = stream.readInt();
            segment = stream.readByte();
            respawnX = stream.readInt();
            respawnY = stream.readInt();
            respawnSegment = stream.readByte();
            zoneA = stream.readByte();
            zoneB = stream.readByte();
            health = stream.readShort();
            lives = stream.readByte();
            score = stream.readInt();
            inputY = stream.readInt();
            inputX = stream.readInt();
            groundY = stream.readInt();
            hDir = stream.readInt();
            vVel = stream.readInt();
            jumpInput = stream.readInt();
            pendingJumpKick = stream.readBoolean();
            pendingSegment = stream.readInt();
            cycleTime = stream.readLong();
            moveMode = stream.readByte();
            aiState = stream.readByte();
            extraB = stream.readByte();
            extraC = stream.readByte();
            attackDelay = stream.readShort();
            attackTimer = stream.readInt();
            extraD = stream.readInt();
            extraE = stream.readInt();
            extraF = stream.readByte();
            extraG = stream.readByte();
            extraFlagA = stream.readBoolean();
            extraFlagB = stream.readBoolean();
            gapDistance = stream.readByte();
            claimed = stream.readBoolean();
            hitCounter = stream.readByte();
            kickQueued = stream.readBoolean();
            punchQueued = stream.readBoolean();
            comboCount = stream.readByte();
            bossHits = stream.readByte();
            byte victimSlot = stream.readByte();
            if (victimSlot != -1) {
                victim = GameCanvas.fighters[victimSlot];
            }
            byte lastTargetSlot = stream.readByte();
            if (lastTargetSlot != -1) {
                lastTarget = GameCanvas.fighters[lastTargetSlot];
            }
            kneePending = stream.readBoolean();
            uppercutPending = stream.readBoolean();
            lookDir = stream.readByte();
            extraFlagC = stream.readBoolean();
            disappearUsed = stream.readBoolean();
            approachOffset = readPoint(stream);
            attackBox = readPoint(stream);
            lastSeenPos = readPoint(stream);
            target = readPoint(stream);
            position = readPoint(stream);
            currentMove = stream.readByte();
            previousMove = stream.readByte();
            moveStep = stream.readByte();
            pendingJumpKick = stream.readBoolean();
            repeatCount = stream.readByte();
            visible = stream.readBoolean();
            paused = stream.readBoolean();
            extraA = stream.readInt();
            blinkTimer = stream.readInt();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the player's animation owns its tile map and releases both. Enemies draw with the
     * shared enemy tiles, so they just drop the reference.
     */
    public final void release() {
        if (anim != null) {
            if (enemy) {
                anim = null;
            } else {
                anim.tileMap.release();
                anim.tileMap = null;
                anim.release();
                anim = null;
            }
        }
        animPart = null;
    }

    /**
     * Static AI step. It refreshes the shared approach and attack points around the player,
     * recomputes every enemy's facing, inputs and distance, then for the single enemy at
     * activeIndex it runs hazard checks, the aiState switch and the moveMode steering. Scratch
     * statics such as current, partner, player and rangeResult carry values between these phases.
     */
    private static void updateAI(int delta) {
        lastFrameTime = delta;
        // AI movement speed is 0.75 of the frame time: delta 40 gives 10 + 20 = 30.
        int speed = (delta >> 2) + (delta >> 1);
        player = GameCanvas.fighters[0];
        if (player == null) {
            return;
        }
        if (GameCanvas.fighters[1] == null) {
            return;
        }
        short px = (short) (player.posX >> 8);
        short py;
        // While the player is in the air, the approach points keep their last values and the
        // points are placed at the player's landing height.
        if (player.isAirborne()) {
            py = (short) (player.groundY >> 8);
        } else {
            py = (short) (player.posY >> 8);
            // Approach points lie approachOffset.x pixels left and right of the player, snapped to
            // the floor of the player's segment when snapToFloor finds one.
            approachPoints[1].x = (short) (px + GameCanvas.fighters[1].approachOffset.x);
            approachPoints[1].y = py;
            Point snappedRight = GameCanvas.level.snapToFloor(approachPoints[1].x, approachPoints[1].y, player.segment);
            if (snappedRight != null) {
                approachPoints[1].x = snappedRight.x;
            }
            approachPoints[0].x = (short) (px - GameCanvas.fighters[1].approachOffset.x);
            approachPoints[0].y = py;
            Point snappedLeft = GameCanvas.level.snapToFloor(approachPoints[0].x, approachPoints[0].y, player.segment);
            if (snappedLeft != null) {
                approachPoints[0].x = snappedLeft.x;
            }
        }
        // Attack points are rebuilt on every call, even mid-jump, attackBox.x pixels to each side.
        attackPoints[0].x = (short) (px - GameCanvas.fighters[1].attackBox.x);
        attackPoints[0].y = py;
        Point snappedLeft = GameCanvas.level.snapToFloor(attackPoints[0].x, attackPoints[0].y, player.segment);
        if (snappedLeft != null) {
            attackPoints[0].x = snappedLeft.x;
        }
        attackPoints[1].x = (short) (px + GameCanvas.fighters[1].attackBox.x);
        attackPoints[1].y = py;
        Point snappedRight = GameCanvas.level.snapToFloor(attackPoints[1].x, attackPoints[1].y,
                GameCanvas.fighters[0].segment);
        if (snappedRight != null) {
            attackPoints[1].x = snappedRight.x;
        }
        player.position.x = px;
        player.position.y = py;
        GameCanvas.fighters[1].distance = -1;
        if (GameCanvas.enemyCount > 1) {
            GameCanvas.fighters[2].distance = -1;
        }
        // Every enemy faces the player while standing or walking. Its inputs are cleared so that
        // only this call's decisions move it.
        for (byte idx = 1; idx <= GameCanvas.enemyCount; idx++) {
            current = GameCanvas.fighters[idx];
            if (current.action == 1 || current.action == 2) {
                if (current.posX < player.posX) {
                    current.facing = 0;
                } else {
                    current.facing = 1;
                }
            }
            current.inputX = 0;
            current.inputY = 0;
            current.jumpInput = 0;
            current.buttons[0] = 0;
            current.buttons[1] = 0;
            current.position.x = (short) (current.posX >> 8);
            current.position.y = (short) (current.posY >> 8);
            current.distance = Math.abs(current.position.x - player.position.x)
                    + (current.position.y - player.position.y) * (current.position.y - player.position.y);
        }
        // The loop runs once, for the enemy at activeIndex only.
        for (byte idx = activeIndex; idx <= activeIndex; idx++) {
            current = GameCanvas.fighters[idx];
            // An enemy that is falling, hurt, lying, standing up, dead, vanishing or in a boss
            // attack is parked in state 21 until it recovers.
            if (current.action != 4 && current.action != 6 && current.action != 17 && current.action != 7
                    && current.action != 8 && current.action != 20 && current.action != 39 && current.action != 40) {
                if (current.action != 3 && current.action != 43 && current.action != 16 && current.action != 27) {
                    // On another segment, the enemy walks toward the next step of world.route. A
                    // step with a nonzero dir uses a 3-pixel dead zone and ends in a jump left
                    // (dir 1) or right once it is reached.
                    if (player.segment != current.segment) {
                        current.aiState = 8;
                        current.moveMode = 0;
                        current.setAction((byte) 2, 0);
                        Point step = current.world.route(current.segment, player.segment);
                        int margin;
                        if (step != null && step.dir != 0) {
                            margin = 3;
                        } else {
                            margin = 0;
                        }
                        if (step != null) {
                            if (step.y < current.position.y - margin) {
                                current.inputY = -speed;
                            } else if (step.y > current.position.y + margin) {
                                current.inputY = speed;
                            }
                            if (step.x > current.position.x + margin) {
                                current.inputX = speed;
                            } else if (step.x < current.position.x - margin) {
                                current.inputX = -speed;
                            }
                            if (step.dir != 0 && current.inputY == 0 && current.inputX == 0) {
                                if (step.dir == 1) {
                                    current.setAction((byte) 3, -1);
                                    current.aiState = 10;
                                    current.moveMode = 0;
                                } else {
                                    current.setAction((byte) 3, 1);
                                    current.aiState = 10;
                                    current.moveMode = 0;
                                }
                            }
                        }
                    } else if ((player.action == 3 || player.action == 43 || player.action == 48)
                            && Math.abs(current.position.x - player.position.x) <= dodgeRange
                            && current.aiState != 16 && current.aiState != -1 && !current.dodgeDecided) {
                        // A player jumping within 40 pixels gets a reaction, but only from an
                        // enemy that is not in state 16 or -1 and has not already made its dodge
                        // roll. The boss counters with a round punch, type 8 grabs when its move
                        // draw allows, and others duck on a roll under 15 out of 100.
                        if (current.characterType == 67) {
                            current.setAction((byte) 39, 0);
                            current.aiState = 16;
                            current.moveMode = 0;
                        } else if (current.characterType == 8) {
                            if (current.chooseMove() == 18 && player.invulnerableTime == 0) {
                                current.setAction((byte) 18, 0);
                                if (current.facing == 1) {
                                    player.lookDir = -1;
                                } else {
                                    player.lookDir = 1;
                                }
                                player.posY = current.posY;
                                player.posX = current.posX + player.lookDir * (player.bodyHalfWidth << 1);
                                player.setAction((byte) 0, player.lookDir);
                                current.bossHits = 0;
                                current.moveMode = 4;
                                current.aiState = -1;
                            } else {
                                current.setAction((byte) 9, 0);
                                current.aiState = 16;
                                current.moveMode = 0;
                            }
                        } else {
                            current.dodgeDecided = true;
                            if (GameCanvas.random(100) < 15) {
                                current.setAction((byte) 9, 0);
                                current.aiState = 16;
                                current.moveMode = 0;
                            }
                        }
                    }
                } else {
                    // An airborne enemy is put in state 10, which waits until it stands again.
                    current.moveMode = 0;
                    current.aiState = 10;
                }
            } else {
                current.moveMode = 0;
                current.aiState = 21;
            }
        }
        for (byte idx = activeIndex; idx <= activeIndex; idx++) {
            current = GameCanvas.fighters[idx];
            // partner is refreshed only when two enemies exist. Single-enemy paths below avoid
            // using it.
            if (GameCanvas.enemyCount > 1) {
                if (idx == 1) {
                    partner = GameCanvas.fighters[2];
                } else {
                    partner = GameCanvas.fighters[1];
                }
            }
            switch (current.aiState) {
                // After a grab, state -1 returns to state 1 once the enemy stands.
                case -1:
                    if (current.action == 1) {
                        current.moveMode = 0;
                        current.aiState = 1;
                        current.setAction((byte) 1, 0);
                    }
                    break;
                case 0:
                    // State 0 waits at its approach point for a chance to attack. A lone enemy
                    // claims the slot at once; with two, the closer enemy in reach takes over and
                    // sends its partner back unless the partner is busy jumping, routing or
                    // recovering.
                    current.moveMode = 0;
                    current.target = approachPoints[current.facing];
                    if (GameCanvas.enemyCount == 1) {
                        current.claimed = true;
                        current.target = attackPoints[current.facing];
                        current.aiState = 5;
                        current.moveMode = 1;
                        break;
                    }
                    if (current.distance < partner.distance
                            && player.position.rangeCheck(current.position, current.attackBox.x, current.attackBox.y) == 0) {
                        current.aiState = 6;
                        current.moveMode = 4;
                        current.claimed = true;
                        randomChoice = (byte) GameCanvas.random(6);
                        partner.claimed = false;
                        partner.target = approachPoints[partner.facing];
                        if (partner.aiState != 7 && partner.aiState != 10 && partner.aiState != 11
                                && partner.aiState != 13 && partner.aiState != 9 && partner.aiState != 8) {
                            partner.setAction((byte) 2, 0);
                            partner.aiState = 2;
                            partner.moveMode = 1;
                        }
                        break;
                    }
                    // Still away from the approach point, so the enemy walks there.
                    if (current.target.rangeCheck(current.position, 2, 4) == 1) {
                        current.moveMode = 1;
                        current.aiState = 2;
                        break;
                    }
                    // When neither enemy holds the slot, this one claims it and heads to its
                    // attack point.
                    if (!GameCanvas.fighters[1].claimed && !GameCanvas.fighters[2].claimed) {
                        current.claimed = true;
                        current.target = attackPoints[current.facing];
                        current.aiState = 5;
                        current.moveMode = 1;
                    }
                    break;
                case 1:
                    // State 1 aims at whichever of the attack and approach points on its side is
                    // nearer, comparing squared pixel distances.
                    current.moveMode = 0;
                    if ((current.position.x - attackPoints[current.facing].x) * (current.position.x - attackPoints[current.facing].x)
                            + (current.position.y - attackPoints[current.facing].y) * (current.position.y - attackPoints[current.facing].y)
                            <= (current.position.x - approachPoints[current.facing].x) * (current.position.x - approachPoints[current.facing].x)
                            + (current.position.y - approachPoints[current.facing].y) * (current.position.y - approachPoints[current.facing].y)) {
                        current.target = attackPoints[current.facing];
                    } else {
                        current.target = approachPoints[current.facing];
                    }
                    rangeResult = current.target.rangeCheck(current.position, 2, 4);
                    if (rangeResult == 1) {
                        // Far enemies that can run switch to running, while others walk.
                        if (current.distance > 120 && current.canRun) {
                            current.setAction((byte) 10, 0);
                            current.aiState = 3;
                            current.moveMode = 2;
                            break;
                        }
                        randomChoice = (byte) GameCanvas.random(6);
                        current.setAction((byte) 2, 0);
                        current.aiState = 2;
                        current.moveMode = 1;
                        break;
                    }
                    if (rangeResult == 0) {
                        // A lone enemy that has arrived either starts its drawn jump kick (the
                        // boss uses a round jump punch instead) or advances to state 5.
                        if (GameCanvas.enemyCount == 1) {
                            current.claimed = true;
                            current.target = attackPoints[current.facing];
                            if (current.chooseMove() == 43) {
                                if (current.characterType != 67) {
                                    current.pendingJumpKick = true;
                                    current.moveMode = 0;
                                    if (current.facing == 1) {
                                        current.setAction((byte) 3, -1);
                                        break;
                                    }
                                    current.setAction((byte) 3, 1);
                                    break;
                                }
                                current.moveMode = 0;
                                if (current.facing == 1) {
                                    current.setAction((byte) 27, -1);
                                    break;
                                }
                                current.setAction((byte) 27, 1);
                                break;
                            }
                            current.aiState = 5;
                            current.moveMode = 1;
                            break;
                        }
                        // With two enemies, the first to arrive while the slot is free claims it.
                        if (!GameCanvas.fighters[1].claimed && !GameCanvas.fighters[2].claimed) {
                            current.claimed = true;
                            if (current.chooseMove() == 43) {
                                current.pendingJumpKick = true;
                                current.moveMode = 0;
                                if (current.facing == 1) {
                                    current.setAction((byte) 3, -1);
                                    break;
                                }
                                current.setAction((byte) 3, 1);
                                break;
                            }
                            current.target = attackPoints[current.facing];
                            current.aiState = 5;
                            current.moveMode = 1;
                            break;
                        }
                        // Otherwise, in area 0 half the time, the enemy flanks to the approach
                        // point on the player's far side. It copies that point so it no longer
                        // follows the player, and it remembers where the player was.
                        current.claimed = false;
                        randomChoice = (byte) GameCanvas.random(2);
                        if (randomChoice == 0 && GameCanvas.level.area == 0) {
                            current.target = new Point(approachPoints[current.facing + 1 & 1]);
                            current.lastSeenPos = new Point(player.position);
                            // gapDistance becomes the vertical distance to the floor found 15
                            // pixels below the player, or, if that search also succeeds, 15 pixels
                            // above.
                            Point below = GameCanvas.level.snapToFloor(player.position.x, player.position.y + 15, current.segment);
                            if (below != null) {
                                current.gapDistance = (byte) Math.abs(player.position.y - below.y);
                            }
                            Point above = GameCanvas.level.snapToFloor(player.position.x, player.position.y - 15, current.segment);
                            if (above != null) {
                                current.gapDistance = (byte) Math.abs(player.position.y - above.y);
                            }
                            current.aiState = 4;
                            current.setAction((byte) 2, 0);
                            current.moveMode = 1;
                            if (current.canRun) {
                                current.setAction((byte) 10, 0);
                            }
                            break;
                        }
                        current.aiState = 0;
                        current.moveMode = 0;
                    }
                    break;
                case 2:
                    // State 2 walks to the approach point. Reaching it returns to state 1; the
                    // closer enemy in reach still claims the attack slot from its partner.
                    current.moveMode = 1;
                    current.target = approachPoints[current.facing];
                    rangeResult = current.target.rangeCheck(current.position, 2, 4);
                    if (GameCanvas.enemyCount > 1 && current.distance < partner.distance
                            && player.position.rangeCheck(current.position, current.attackBox.x, current.attackBox.y) == 0) {
                        current.aiState = 6;
                        current.moveMode = 4;
                        current.claimed = true;
                        partner.claimed = false;
                        partner.target = approachPoints[partner.facing];
                        if (partner.aiState != 7 && partner.aiState != 10 && partner.aiState != 11
                                && partner.aiState != 13 && partner.aiState != 9 && partner.aiState != 8) {
                            partner.setAction((byte) 2, 0);
                            partner.aiState = 2;
                            partner.moveMode = 1;
                        }
                        break;
                    }
                    if (rangeResult == 0) {
                        current.aiState = 1;
                        current.moveMode = 0;
                        break;
                    }
                    if (rangeResult == 1) {
                        if (current.distance > 120 && current.canRun) {
                            current.aiState = 3;
                            current.moveMode = 2;
                            current.setAction((byte) 10, 0);
                            break;
                        }
                        current.aiState = 2;
                        current.moveMode = 1;
                    }
                    break;
                case 3:
                    // State 3 runs to the current target and returns to state 1 on arrival. It can
                    // also hand over the attack slot like state 2.
                    current.moveMode = 2;
                    rangeResult = current.target.rangeCheck(current.position, 2, 4);
                    if (GameCanvas.enemyCount > 1 && current.distance < partner.distance
                            && player.position.rangeCheck(current.position, current.attackBox.x, current.attackBox.y) == 0) {
                        current.aiState = 6;
                        current.moveMode = 4;
                        current.claimed = true;
                        randomChoice = (byte) GameCanvas.random(6);
                        partner.claimed = false;
                        partner.target = approachPoints[partner.facing];
                        if (partner.aiState != 7 && partner.aiState != 10 && partner.aiState != 11
                                && partner.aiState != 13 && partner.aiState != 9 && partner.aiState != 8) {
                            partner.setAction((byte) 2, 0);
                            partner.aiState = 2;
                            partner.moveMode = 1;
                        }
                    }
                    if (rangeResult == 0) {
                        current.aiState = 1;
                        current.moveMode = 0;
                    }
                    break;
                case 4:
                    // State 4 flanks with moveMode 3, but a lone enemy goes straight to attacking.
                    // Arriving drops back to state 0.
                    current.moveMode = 3;
                    rangeResult = current.target.rangeCheck(current.position, 2, 4);
                    if (GameCanvas.enemyCount == 1) {
                        current.claimed = true;
                        current.target = attackPoints[current.facing];
                        current.aiState = 5;
                        current.moveMode = 1;
                        break;
                    }
                    if (rangeResult == 0) {
                        current.aiState = 0;
                        current.moveMode = 0;
                    }
                    if (current.distance < partner.distance
                            && player.position.rangeCheck(current.position, current.attackBox.x, current.attackBox.y) == 0) {
                        current.aiState = 6;
                        current.moveMode = 4;
                        current.claimed = true;
                        if (partner.aiState != 6 && partner.aiState != 5) {
                            break;
                        }
                        randomChoice = (byte) GameCanvas.random(6);
                        partner.target = approachPoints[partner.facing];
                        partner.setAction((byte) 2, 0);
                        partner.aiState = 2;
                        partner.moveMode = 1;
                        partner.claimed = false;
                    }
                    break;
                case 5:
                    // State 5 walks to its attack point, or launches a drawn jump kick when no
                    // partner holds the slot. In reach, it switches to state 6. A lone enemy
                    // starts its attack timer at firstAttackDelay.
                    current.moveMode = 1;
                    current.target = attackPoints[current.facing];
                    if (current.chooseMove() == 43 && (GameCanvas.enemyCount == 1 || !partner.claimed)) {
                        if (current.characterType != 67) {
                            current.pendingJumpKick = true;
                            current.moveMode = 0;
                            if (current.facing == 1) {
                                current.setAction((byte) 3, -1);
                                break;
                            }
                            current.setAction((byte) 3, 1);
                            break;
                        }
                        current.moveMode = 0;
                        if (current.facing == 1) {
                            current.setAction((byte) 27, -1);
                            break;
                        }
                        current.setAction((byte) 27, 1);
                        break;
                    }
                    if (GameCanvas.enemyCount == 1) {
                        if (player.position.rangeCheck(current.position, current.attackBox.x, current.attackBox.y) == 0) {
                            current.aiState = 6;
                            current.moveMode = 4;
                            current.attackDelay = current.firstAttackDelay;
                        }
                        break;
                    }
                    if (current.distance < partner.distance
                            && player.position.rangeCheck(current.position, current.attackBox.x, current.attackBox.y) == 0) {
                        current.aiState = 6;
                        current.moveMode = 4;
                        if (partner.aiState != 6 && partner.aiState != 5) {
                            break;
                        }
                        partner.target = approachPoints[partner.facing];
                        partner.setAction((byte) 2, 0);
                        partner.aiState = 2;
                        partner.moveMode = 1;
                        partner.claimed = false;
                    }
                    break;
                case 6:
                    // Attacks pause while the player lies down, stands up or dies.
                    if (player.action != 17 && player.action != 7 && player.action != 8) {
                        current.moveMode = 4;
                    } else {
                        current.moveMode = 0;
                    }
                    if (GameCanvas.enemyCount == 1) {
                        if (player.position.rangeCheck(current.position, current.attackBox.x, current.attackBox.y) == 0) {
                            current.claimed = true;
                            current.aiState = 6;
                            current.moveMode = 4;
                            break;
                        }
                        // Within attackBox.x horizontally but out of reach, the enemy only lines
                        // up vertically with the player before attacking again.
                        if (current.position.x <= player.position.x + current.attackBox.x
                                && current.position.x >= player.position.x - current.attackBox.x) {
                            current.moveMode = 1;
                            current.target = new Point(current.position.x, player.position.y);
                            break;
                        }
                        current.claimed = false;
                        current.aiState = 1;
                        current.moveMode = 0;
                        break;
                    }
                    // With two enemies, only the closer one keeps attacking; the other gives up
                    // its claim and returns to state 1.
                    if (GameCanvas.enemyCount == 2) {
                        if (player.position.rangeCheck(current.position, current.attackBox.x, current.attackBox.y) == 0) {
                            if (current.distance < partner.distance) {
                                current.aiState = 6;
                                current.moveMode = 4;
                                current.claimed = true;
                                break;
                            }
                            current.claimed = false;
                            current.aiState = 1;
                            current.moveMode = 0;
                            break;
                        }
                        if (player.position.rangeCheck(current.position, current.attackBox.x, current.attackBox.y) == 1) {
                            if (current.position.x <= player.position.x + current.attackBox.x
                                    && current.position.x >= player.position.x - current.attackBox.x) {
                                current.moveMode = 1;
                                current.target = new Point(current.position.x, player.position.y);
                                break;
                            }
                            if (current.claimed) {
                                current.aiState = 5;
                                current.moveMode = 0;
                                break;
                            }
                            current.claimed = false;
                            current.aiState = 1;
                            current.moveMode = 0;
                        }
                    }
                    break;
                case 8:
                    // State 8 follows a route until the player's segment is reached.
                    if (player.segment == current.segment) {
                        current.setAction((byte) 1, 0);
                        current.aiState = 1;
                        current.moveMode = 0;
                    }
                    break;
                case 10:
                    // State 10 waits for standing or standing up before deciding again.
                    if (current.action != 7 && current.action != 1) {
                        break;
                    }
                    current.moveMode = 0;
                    current.aiState = 1;
                    break;
                case 14:
                    // State 14 walks to the leap point and, within 5 pixels, jumps for a jump kick
                    // (or a round jump punch for the boss).
                    current.moveMode = 1;
                    if (current.target.rangeCheck(current.position, 5, 5) == 0) {
                        if (current.characterType != 67) {
                            current.pendingJumpKick = true;
                            current.moveMode = 0;
                            if (current.facing == 1) {
                                current.setAction((byte) 3, -1);
                                break;
                            }
                            current.setAction((byte) 3, 1);
                            break;
                        }
                        current.moveMode = 0;
                        current.aiState = 10;
                        if (current.facing == 1) {
                            current.setAction((byte) 27, -1);
                            break;
                        }
                        current.setAction((byte) 27, 1);
                    }
                    break;
                case 16:
                    // State 16 stays down until the player is no longer jumping.
                    if (player.action != 3 && player.action != 43 && player.action != 48) {
                        current.setAction((byte) 1, 0);
                        current.aiState = 1;
                        current.moveMode = 0;
                    }
                    break;
                case 21:
                    // State 21 waits until the enemy is out of the hurt and down actions.
                    if (current.action != 4 && current.action != 6 && current.action != 17 && current.action != 7
                            && current.action != 8 && current.action != 20) {
                        current.aiState = 1;
                        current.moveMode = 0;
                    }
                    break;
                default:
                    break;
            }
        }
        for (byte idx = activeIndex; idx <= activeIndex; idx++) {
            current = GameCanvas.fighters[idx];
            if (current.moveMode == 1) {
                if (current.characterType == 67) {
                    // The boss walks at the full frame time instead of 0.75 of it.
                    speed = lastFrameTime;
                }
                if (current.target.x > current.position.x) {
                    current.inputX = speed;
                } else if (current.target.x < current.position.x) {
                    current.inputX = -speed;
                }
                // Vertical steering allows a 4-pixel dead zone. Horizontal steering has none, so a
                // walking enemy keeps stepping until its x matches the target.
                if (current.target.y + 4 < current.position.y) {
                    current.inputY = -speed;
                } else if (current.target.y - 4 > current.position.y) {
                    current.inputY = speed;
                }
                // If the boss would walk backward, it hops (24) instead and stops steering for
                // this call, except while lining up a leap in state 14.
                if (current.characterType == 67 && current.aiState != 14
                        && (current.inputX < 0 && current.facing == 0 || current.inputX > 0 && current.facing == 1)) {
                    current.setAction((byte) 24, current.inputX);
                    current.moveMode = 0;
                }
            } else if (current.moveMode == 2) {
                // Running doubles the speed and narrows the vertical dead zone to 3 pixels.
                if (current.target.x > current.position.x) {
                    current.inputX = speed * 2;
                } else if (current.target.x < current.position.x) {
                    current.inputX = -speed * 2;
                }
                if (current.target.y + 3 < current.position.y) {
                    current.inputY = -speed * 2;
                } else if (current.target.y - 3 > current.position.y) {
                    current.inputY = speed * 2;
                }
            } else if (current.moveMode == 4) {
                // Attacks fire only while the enemy stands or holds a grab, and not while the
                // player lies down or stands up.
                if (player.action != 17 && player.action != 7 && (current.action == 1 || current.action == 18)) {
                    current.attackTimer += lastFrameTime;
                    if (current.attackTimer > current.attackDelay) {
                        chosenMove = current.chooseMove();
                        // The overshoot is carried into the next delay. For example, timer 330
                        // with delay 300 leaves 30, and the new delay is attackInterval plus 0 to
                        // 75 ms.
                        current.attackTimer -= current.attackDelay;
                        current.attackDelay = (short) (current.attackInterval + GameCanvas.random(4) * 25);
                        // While holding a grab, the timer delivers the next blow (19) or, if the
                        // player is invulnerable, a punch instead.
                        if (current.action == 18) {
                            if (player.invulnerableTime == 0) {
                                current.setAction((byte) 19, 0);
                            } else {
                                current.setAction((byte) 45, 0);
                            }
                        } else if (chosenMove == 45) {
                            current.setAction((byte) 45, 0);
                        } else if (chosenMove == 46) {
                            current.setAction((byte) 46, 0);
                        } else if (chosenMove == 44) {
                            current.setAction((byte) 44, 0);
                        } else if (chosenMove == 39) {
                            current.setAction((byte) 39, 0);
                        } else if (chosenMove == 27) {
                            if (current.facing == 1) {
                                current.setAction((byte) 27, -1);
                            } else {
                                current.setAction((byte) 27, 1);
                            }
                        } else if (chosenMove == 40) {
                            current.setAction((byte) 40, 0);
                        } else if (chosenMove == 29) {
                            current.setAction((byte) 29, 0);
                        } else if (chosenMove == 18) {
                            current.setAction((byte) 18, 0);
                            if (current.facing == 1) {
                                GameCanvas.fighters[0].lookDir = -1;
                            } else {
                                GameCanvas.fighters[0].lookDir = 1;
                            }
                            GameCanvas.fighters[0].posY = current.posY;
                            GameCanvas.fighters[0].posX = current.posX
                                    + GameCanvas.fighters[0].lookDir * (GameCanvas.fighters[0].bodyHalfWidth << 1);
                            GameCanvas.fighters[0].setAction((byte) 0, GameCanvas.fighters[0].lookDir);
                            current.bossHits = 0;
                        } else if (chosenMove == 43) {
                            Point landing;
                            if (current.facing == 1) {
                                landing = GameCanvas.level.snapToFloor(current.position.x - 50, current.position.y, current.segment);
                            } else {
                                landing = GameCanvas.level.snapToFloor(current.position.x + 50, current.position.y, current.segment);
                            }
                            if (landing == null) {
                                current.aiState = 14;
                                current.moveMode = 1;
                                current.target = new Point(player.position);
                                if (current.facing == 1) {
                                    current.target.x += leapOffset;
                                } else {
                                    current.target.x -= leapOffset;
                                }
                                if (GameCanvas.level.snapToFloor(current.target.x, current.target.y, current.segment) != null) {
                                    current.target = GameCanvas.level.snapToFloor(current.target.x, current.target.y, current.segment);
                                }
                            } else {
                                current.advanceMove();
                            }
                        }
                    }
                }
            } else if (current.moveMode == 3) {
                // Flanking: once at the target column, the enemy walks vertically toward the
                // player and turns to face it.
                if (current.target.x <= current.position.x + 1 && current.target.x >= current.position.x - 1) {
                    if (player.posY < current.posY) {
                        current.inputY = -speed;
                    } else {
                        current.inputY = speed;
                    }
                    current.setAction((byte) 2, 0);
                    if (current.posX >> 8 < player.posX >> 8) {
                        current.facing = 0;
                    } else {
                        current.facing = 1;
                    }
                } else {
                    // The walking branch of update copies posY into respawnY, so equal values
                    // reset gapDistance to the remaining vertical gap to lastSeenPos.
                    if (current.respawnY - current.posY == 0) {
                        current.gapDistance = (byte) (current.lastSeenPos.y - current.position.y);
                    }
                    // While within the gap vertically, the enemy moves away from the player's
                    // remembered row, then heads for the target column at double speed.
                    if (current.lastSeenPos.y - current.position.y < 0
                            && current.lastSeenPos.y - current.position.y >= -current.gapDistance) {
                        current.inputY = speed * 2;
                    } else if (current.lastSeenPos.y - current.position.y > 0
                            && current.lastSeenPos.y - current.position.y < current.gapDistance) {
                        current.inputY = -speed * 2;
                    } else {
                        if (current.respawnX - current.posX == 0) {
                            current.target.x = (short) (current.posX >> 8);
                        }
                        if (current.target.x >= current.position.x) {
                            current.inputX = speed * 2;
                        }
                        if (current.target.x <= current.position.x) {
                            current.inputX = -speed * 2;
                        }
                    }
                }
            }
        }
    }

    /**
     * A climbing fighter's frame follows its height above the bottom of the climb, one frame per
     * 15 pixels. For example, 45 pixels above gives -45 / 15 = -3, and with 4 frames |-3 % 4| = 3.
     * Other actions advance by time.
     */
    private void advanceAnimation(int delta) {
        if (action == 5) {
            frame = Math.abs(((posY >> 8) - world.lowerEdges[segment].ys[0]) / 15 % animPart.frameCount);
            return;
        }
        if (animPart == null) {
            return;
        }
        seekFrame(frameTick + delta, false);
    }

    private void setFrameTick(int tick) {
        seekFrame(tick, false);
    }

    /**
     * Sets frameTick and derives the frame. Past the end, a looping part (mode 0) wraps by
     * duration and any other part holds its last frame. For example, frameTime 100, 4 frames,
     * duration 400 and tick 950 give frame 1 when looping and 3 otherwise.
     */
    private int seekFrame(int tick, boolean withEvent) {
        frameTick = tick;
        frame = tick / animPart.frameTime;
        if (frame < animPart.frameCount && frame >= 0) {
            return -1;
        }
        if (animPart.mode == 0) {
            int wrapped = tick % animPart.duration;
            if (wrapped < 0) {
                wrapped += animPart.duration;
            }
            frame = wrapped / animPart.frameTime;
        } else {
            frame = animPart.frameCount - 1;
        }
        // The event id is returned only when withEvent is true and the part has an event other
        // than "-". Every call in this class passes false.
        if (frame >= 0 && withEvent && animPart.event != null && animPart.event.trim().compareTo("-") != 0) {
            return animPart.eventId;
        }
        return -1;
    }

    /**
     * Looks up the part only when the name changes, then seeks to the given tick. Restarting the
     * same animation therefore just rewinds it.
     */
    private void playAnimation(String name, int tick) {
        if (animPart == null || animPart.name.compareTo(name) != 0) {
            AnimationPart part = anim.find(name);
            if (part == null) {
                animPart = null;
            }
            animPart = part;
        }
        setFrameTick(tick);
    }

    /**
     * Draws each sprite part of the current frame with DirectGraphics.drawPixels from 16-bit pixel
     * arrays (format 4444 is TYPE_USHORT_4444_ARGB), using transparency. tiles replaces the
     * animation's own tile map when it is given.
     */
    private void drawFrame(Graphics graphics, int x, int y, int manipulation, TileMap tiles) {
        // Parts flagged 13 pick their flip from facing alone, ignoring the caller's choice.
        if (animPart.flags == 13) {
            manipulation = facing == 0 ? 8192 : 0;
        }
        TileMap source = anim.tileMap;
        if (tiles != null) {
            source = tiles;
        }
        byte frameIndex = animPart.frames[frame];
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        for (int part = 0; part < anim.frameParts[frameIndex].length; part++) {
            int offsetX = anim.partX[frameIndex][part];
            if (manipulation == 8192) {
                // When flipped, the part offset is mirrored around x. For example, a part at +3
                // with width 10 moves to -13, covering -13 to -3 instead of 3 to 13.
                offsetX = -(anim.partWidths[anim.frameParts[frameIndex][part]] + anim.partX[frameIndex][part]);
            }
            directGraphics.drawPixels(source.pixels[anim.frameParts[frameIndex][part]], true, 0,
                    anim.partWidths[anim.frameParts[frameIndex][part]], x + offsetX,
                    y + anim.partY[frameIndex][part], anim.partWidths[anim.frameParts[frameIndex][part]],
                    anim.partHeights[anim.frameParts[frameIndex][part]], manipulation, 4444);
        }
    }

    /**
     * Falls away from the facing direction's opposite, that is forward, with a small hop. The fall
     * lands 66 pixels (16896 units) below the current feet unless the caller replaces groundY.
     */
    private void startFall() {
        if (facing == 1) {
            setAction((byte) 4, -1);
        } else {
            setAction((byte) 4, 1);
        }
        groundY = posY + 16896;
    }
}
