package engine.world;

import app.GameAppState;

import engine.AnimatedSprite;
import engine.SpriteAnimationSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Image;

public class Hero {

	public int fp_heroX;
	public int fp_heroY;
	public int fp_lastX;
	public int fp_lastY;
	public int currentSector;
	public int lastSector;
	public int currentRegionX;
	public int currentRegionY;
	public boolean visible = true;
	public boolean fading = false;
	public int FADING_VISIBLE_TIME;
	public int fTime = 0;
	public byte state;
	public byte orientation;

	public SpriteAnimationSet heroAnimation;
	public AnimatedSprite heroSprite;

	public Level level;
	public int nextSectorFall;
	boolean continuePunch = false;
	boolean continueKick = false;
	// czas, w jakim nie chce byc traktowany, jako ten co ma
	// byc trafiony, gdy walilo sie serie, ktora trzeba zostawic
	// - w milisekundach
	byte doNotHitMe = 0;
	long timeAfterHit = 0L;
	int jumpBeginHeight;
	int jumpDirection;
	int jumpVelocity;
	public int id;

	boolean isComputer;
	int stepRight; // aktualna szybkosc i kierunek
	int stepDown;
	int jump;
	public short life;
	public byte lives;

	public byte stanAkcji; // stan konkretnej akcji i czy sie juz zakonczyla,
							// czy dopiero startuje
	public byte akcja; // wykonywana w tym momencie akcja
	public byte backUpakcja; // gdy stan = STAN_MOVING, backUpAkcja - stan
	public byte backUpstate; // backUpState - animacja, ktora bylo sie przed
								// atakiem
								// albo skokiem wstalismy, zeby ja przywrocic
	short inicjatywa;

	public int time = 0; // aktualny czas gry (w milisekundach)
	public int reflex = 200; // co ile czasu bohater bedzie sadzil, czy zmienic stan
							 // - obojetnie czy sie zmieni, czy nie
	public int timeToChange = 0; // time + reflex - timeToChange - czas,
									// przez
									// jaki kompik bedzie w danym odruchu
									// (attack, kick, poruszanie, stanie, ...)
									// atakujemy (jesli jestesmy w stanie
									// atakowac
									// i mamy ochote) otrzymujemy jakas ochote
									// na atak i przez ten time
									// zawsze bedzie atakowac (nie patrzac na
									// inne rzeczy itp...)
	public byte newAkcja; // nowa akcja (stan), ktora dostaniemy, jesli
	// uplynalby time + reflex, to stanie sie ta akcja
	public byte newStanAkcji; // stan akcji, ktora dostaniemy po tym czasie
	public boolean changeAkcja = false; // true, jesli nie uplynal jeszcze czas i
										// nie
										// dostaniemy pozytywnego randoma, by
										// zmienic akcje
										// na nowa
	Point attackPoint;
	Point myPoint = new Point();

	// kompa
	public boolean typPoruszania; // 1 - zblizamy sie, 0 - poza wiadro

	public byte yGoOnBack = 15; // o ile ma sie jeszcze zblizyc do miejsca, zeby
								// wycofac sie za plecy gracza
	public boolean jaBije = false; // czy po drodze, zanim odejde za tylek gracza mam go nierobic po drodze.. czy cislo.
	public byte numerOfHits = 0; // ile bedzie trzeba uderzyc - 1,2 lub 3, do drugiego
							// stanu dzieki temu przejsc mozemy - miedzy innymi
	public byte numerGoodKneeHit = 0; // ile razy dojdzie do udanego uderzenia z kolana
	private Hero rhero;
	private Hero khero;
	private boolean czyUdalSieKneeKick;
	private boolean czyUdalSieHypierUpperCut;

	/*************** 
	 * ZMIENNE DO INTELIGENCJI 
	 ***************/
	public byte kierunekUderzenia;
	public boolean haveWeapon = false;
	public boolean weGonaJump = false;
	public boolean wasDisappeart = false; // czy zniknelem - wiadro
	public Point watingZone;
	public Point attackZone;
	public Point lastHeroPoz;
	public byte nextAttack;
	public byte lastAttack;
	public byte indexAttack = 1;
	public boolean jumpKick = false;
	private byte ilePunchow;
	public int score = 0;
	public short immortalityTime;

	/**
	 * Method to be invoked for killed player.
	 */
	public void onPlayerKilled() {
		// lives counts the extra lives left. The game ends only when it drops below zero, so with
		// lives at 0 one more death ends it.
		if (--lives < 0) {
			visible = false;

			GameAppState.paused = true;
			GameAppState.menuIdRequested = 104;
			GameAppState.fadeOutIn();
		} else {
			visible = true;
			GameAppState.drawHeroFirst = false;
			// On level 7 the later checks override the earlier ones, so the region rules win over
			// the sector rule. Positions are fixed point with 8 fraction bits, e.g. 7680 >> 8 = 30
			// pixels.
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

					// Respawns 16 pixels right of the sector's first top-edge point; << 8 turns
					// pixels into fixed point.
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
			// Respawn always uses the last stored position and sector.
			fp_heroY = fp_lastY;
			fp_heroX = fp_lastX;
			currentSector = lastSector;
			life = 80;
			changeState(START, 0);
			// While immortalityTime is not 0, the Burnov grab in decision_init2 is skipped.
			immortalityTime = 2000;
		}
	}

	/**
	 * Writes the hero state in a fixed order. DeSerialize must read the same fields in exactly
	 * this order and with the same widths, or every later field is misread. IOException is only
	 * printed, so a failure leaves the stream part-written.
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
			// Sectors and region coordinates are stored as one signed byte, so they must stay
			// within -128..127 to survive a round trip.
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
			// jumpKick is written here and again further down, and both copies are read back;
			// dropping one means dropping its read too.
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
			// A missing hero is stored as id -1, so real ids must fit in a signed byte.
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
	 * Stores a point as x, y and passingType, or as a lone short -1 for null. An x of -1 is the
	 * null marker, so a stored point must never have x == -1.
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

	public void DeSerialize(DataInputStream in) {
		try {
			state = in.readByte();

			// A saved state of 100 also loads the winda and platforma images and sets
			// drawHeroFirst before the sprite data is read.
			if (state == 100) {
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

			// Java evaluates arguments left to right, so the animation name is read before its
			// time, matching the write order.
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

			// Ids index GameAppState.heros, so that array must be filled before loading. An id of
			// -1 leaves the field as it was.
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

	public void clear() {
		if (heroAnimation != null) {
			// Only the player's tile image is cleared; computer heroes just drop the reference.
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

	private static final Random RANDOM = new Random(System.currentTimeMillis());
	public static final byte W_SRODKU = 0; // wspolrzedne prostokata, w ktorym jestem
	public static final byte POZA = 1;
	public static final byte ZABLISKO = -1;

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
	 * Clearing the sign bit gives 0..2^31-1, so a positive scale yields 0..scale-1. A scale of 0
	 * returns 0 instead of dividing by zero.
	 */
	public static int random(int scale) {
		if (scale == 0) {
			return 0;
		}
		return ((RANDOM.nextInt() << 1) >>> 1) % scale;
	}

	/**
	 * Takes an even value mod 2*scale and halves it, giving -(scale-1)..scale-1. E.g. scale 3:
	 * even remainders -4..4 halve to -2..2.
	 */
	public static int randomWithMinus(int scale) {
		if (scale == 0) {
			return 0;
		}
		return (((RANDOM.nextInt() >>> 1) << 1) % (scale << 1)) >> 1;
	}

	
	public static final short[] enemyTypesTable={ENEMY_TYPE_WILL,ENEMY_TYPE_ROPER,ENEMY_TYPE_LINDA,
		ENEMY_TYPE_BURNOV,ENEMY_TYPE_RIGHTARM,ENEMY_TYPE_NINJA,ENEMY_TYPE_BOLO,ENEMY_TYPE_ABORE,ENEMY_TYPE_CHINE,
		ENEMY_TYPE_MEGA_BOSS,ENEMY_TYPE_ILLUSION};
	
	public static boolean hasWeapoon = false;
	
	public static final byte STAN_NOTHING = 0;
	public static final byte STAN_MOVING = 1;
	public static final byte STAN_RUN = 2;
	public static final byte STAN_GOONBACK = 3; // zaczynamy odchodzic od
												// przeciwnika
	public static final byte STAN_ATTACK = 4;
	public static final byte STAN_WAITING = 5;
	public static final byte STAN_SZARZA = 6;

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

	static Point[] heroWaiting = {new Point(), new Point()};
	static Point[] heroAttack = {new Point(), new Point()};
	static byte DISTANCE_PLAYER_IN_AIR = 40;
	static short offset = 0;
	static byte los;
	static byte wynik;
	static boolean fantomBall = false;
	static Hero gracz;
	static Hero komp;
	static Hero ten2;
	static byte ktoryAttack;
	static short placeWhenCanJump = 45;
	static short placeWhenCanThorow = 70;
	static int[] d = new int[2];
	static int trueDelta;
	static byte whoDecide;
	static int pozx;
	static int pozy;
	static Point pp;

	// Computes the waiting and attack points around the player and resets
	// the movement of every computer hero; returns true when there is no player or enemy.
	private static boolean decision_init1(int deltaTime) {
		// trueDelta keeps the unscaled time step.
		trueDelta = deltaTime;
		deltaTime = (deltaTime >> 2) + (deltaTime >> 1);
		gracz = GameAppState.heros[0];
		if (gracz == null) {
			return true;
		}
		if (GameAppState.heros[1] == null) {
			return true;
		}
		pozx = (short) (gracz.fp_heroX >> 8);
		// In the air the player's height is where the jump began, so the target points stay on the
		// ground line. Waiting points are refreshed only while the player stands on the ground.
		if (gracz.inAir()) {
			pozy = (short) (gracz.jumpBeginHeight >> 8);
		} else {
			pozy = (short) (gracz.fp_heroY >> 8);
			// All waiting and attack points use the zones of heros[1]. checkPoint may return a
			// corrected point; only its x is taken, and y stays the player's.
			heroWaiting[1].x = (short) (pozx + GameAppState.heros[1].watingZone.x);
			heroWaiting[1].y = (short) pozy;
			pp = GameAppState.level.checkPoint(heroWaiting[1].x, heroWaiting[1].y, gracz.currentSector);
			if (pp != null) {
				heroWaiting[1].x = pp.x;
			}
			heroWaiting[0].x = (short) (pozx - GameAppState.heros[1].watingZone.x);
			heroWaiting[0].y = (short) pozy;
			pp = GameAppState.level.checkPoint(heroWaiting[0].x, heroWaiting[0].y, gracz.currentSector);
			if (pp != null) {
				heroWaiting[0].x = pp.x;
			}
		}
		heroAttack[0].x = (short) (pozx - GameAppState.heros[1].attackZone.x);
		heroAttack[0].y = (short) pozy;
		pp = GameAppState.level.checkPoint(heroAttack[0].x, heroAttack[0].y, gracz.currentSector);
		if (pp != null) {
			heroAttack[0].x = pp.x;
		}
		heroAttack[1].x = (short) (pozx + GameAppState.heros[1].attackZone.x);
		heroAttack[1].y = (short) pozy;
		pp = GameAppState.level.checkPoint(heroAttack[1].x, heroAttack[1].y, GameAppState.heros[0].currentSector);
		if (pp != null) {
			heroAttack[1].x = pp.x;
		}
		gracz.myPoint.x = (short) pozx;
		gracz.myPoint.y = (short) pozy;
		GameAppState.heros[1].d1 = -1;
		if (GameAppState.ileWrogow > 1) {
			GameAppState.heros[2].d1 = -1;
		}
		// heros[0] is the player; enemies fill 1..ileWrogow inclusive, so the array needs
		// ileWrogow + 1 slots.
		for (byte i = 1; i <= GameAppState.ileWrogow; i++) {
			komp = GameAppState.heros[i];
			if (komp.state == 1 || komp.state == 2) {
				if (komp.fp_heroX < gracz.fp_heroX) {
					komp.orientation = 0;
				} else {
					komp.orientation = 1;
				}
			}
			// decision_init2 relies on these zeroed steps to see that a hero already stands on a
			// sector exit, so this must run first.
			komp.stepRight = 0;
			komp.stepDown = 0;
			komp.jump = 0;
			komp.attack[0] = 0;
			komp.attack[1] = 0;
			komp.myPoint.x = (short) (komp.fp_heroX >> 8);
			komp.myPoint.y = (short) (komp.fp_heroY >> 8);
			// Vertical offset is weighted by its square, e.g. dx 10 and dy 3 give 10 + 9 = 19.
			komp.d1 = Math.abs(komp.myPoint.x - gracz.myPoint.x)
					+ (komp.myPoint.y - gracz.myPoint.y) * (komp.myPoint.y - gracz.myPoint.y);
		}
		return false;
	}

	// Sends computer heroes towards the player's sector and lets them
	// react (crouch, grab) when the player is in the air close to them.
	private static boolean decision_init2(int deltaTime) {
		for (byte i = 1; i <= GameAppState.ileWrogow; i++) {
			komp = GameAppState.heros[i];
			// Heroes in any of these states only get akcja NIE_MYSLE.
			if (komp.state != 4 && komp.state != 6 && komp.state != 17 && komp.state != 7 && komp.state != 13
					&& komp.state != 8 && komp.state != 20 && komp.state != 22 && komp.state != 21 && komp.state != 23
					&& komp.state != 42 && komp.state != 39 && komp.state != 40 && komp.state != 23) {
				// Heroes in these states get akcja SKACZE and no new movement.
				if (komp.state != 3 && komp.state != 43 && komp.state != 16 && komp.state != 14 && komp.state != 27
						&& komp.state != 37) {
					// In another sector the hero heads for the exit towards the player's sector,
					// stepping deltaTime on each axis. An axis already lined up stays at 0.
					if (gracz.currentSector != komp.currentSector) {
						komp.akcja = 8;
						komp.stanAkcji = 0;
						komp.changeState((byte) 2, 0);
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
							// Only when the hero stands on the exit (both steps 0) does a passing
							// exit switch to state 3, with direction -1 for passingType 1 and 1
							// otherwise.
							if (p.passingType != 0 && komp.stepDown == 0 && komp.stepRight == 0) {
								if (p.passingType == 1) {
									komp.changeState((byte) 3, -1);
									komp.akcja = 10;
									komp.stanAkcji = 0;
								} else {
									komp.changeState((byte) 3, 1);
									komp.akcja = 10;
									komp.stanAkcji = 0;
								}
							}
						}
					} else if ((gracz.state == 3 || gracz.state == 43 || gracz.state == 48)
							&& Math.abs(komp.myPoint.x - gracz.myPoint.x) <= DISTANCE_PLAYER_IN_AIR && komp.akcja != 16
							&& komp.akcja != -1 && !komp.nieKucam) {
						// Reached only when the player is in state 3, 43 or 48 within
						// DISTANCE_PLAYER_IN_AIR pixels horizontally, and the hero is neither
						// KUCAM nor BRAK and nieKucam is clear.
						if (komp.enemyType == ENEMY_TYPE_NINJA) {
							komp.changeState((byte) 29, 0);
							komp.akcja = 16;
							komp.stanAkcji = 0;
						} else if (komp.enemyType == ENEMY_TYPE_MEGA_BOSS) {
							komp.changeState((byte) 39, 0);
							komp.akcja = 16;
							komp.stanAkcji = 0;
						} else if (komp.enemyType == ENEMY_TYPE_BURNOV) {
							// Grabs only when getAttack() gives 18 and the player is not immortal.
							// The player is then set at the hero's height, two frame widths away
							// on the side given by kierunekUderzenia.
							if (komp.getAttack() == 18 && gracz.immortalityTime == 0) {
								komp.changeState((byte) 18, 0);
								if (komp.orientation == 1) {
									gracz.kierunekUderzenia = -1;
								} else {
									gracz.kierunekUderzenia = 1;
								}
								gracz.fp_heroY = komp.fp_heroY;
								gracz.fp_heroX = komp.fp_heroX + gracz.kierunekUderzenia * (gracz.heroFrameWidthFP << 1);
								gracz.changeState((byte) 0, gracz.kierunekUderzenia);
								komp.numerGoodKneeHit = 0;
								komp.stanAkcji = 4;
								komp.akcja = -1;
							} else {
								komp.changeState((byte) 9, 0);
								komp.akcja = 16;
								komp.stanAkcji = 0;
							}
						} else if (komp.enemyType == ENEMY_TYPE_ILLUSION) {
							// nieKucam is set before the roll, so the 85% chance is tried only
							// once while it stays set; other enemy types below get 15%.
							komp.nieKucam = true;
							if (random(100) < 85) {
								komp.changeState((byte) 9, 0);
								komp.akcja = 16;
								komp.stanAkcji = 0;
							}
						} else {
							komp.nieKucam = true;
							if (random(100) < 15) {
								komp.changeState((byte) 9, 0);
								komp.akcja = 16;
								komp.stanAkcji = 0;
							}
						}
					}
				} else {
					komp.stanAkcji = 0;
					komp.akcja = 10;
				}
			} else {
				komp.stanAkcji = 0;
				komp.akcja = 21;
			}
		}
		return false;
	}

}
