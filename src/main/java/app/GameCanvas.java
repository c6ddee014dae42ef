/*
 * Runs the menus, story screens and in-level loop of a side-scrolling fighting game on a
 * 176-pixel-wide MIDP canvas. Key handlers and paint only set request fields. The next update()
 * then calls applyStateChange, which unloads the old level and either shows a story text, loads a
 * level, restores a saved game or switches the menu screen. While a level runs, update() samples
 * the keys, updates each actor, keeps the player in bounds, runs per-stage timers and moves the
 * camera, and paint() draws the map, actors and status bar from the same fields. Levels, world
 * data and actor graphics come from packed resource files read through an offset table, and
 * progress and settings go to two record stores.
 */
package app;

import com.nokia.mid.ui.DirectUtils;

import engine.world.WorldData;

import framework.MIDletTemplate;
import framework.AppState;
import framework.MainCanvas;
import framework.MusicPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The overridden isReady, update, paint, keyPressed, keyReleased and saveAll are the entry points
 * the framework base class calls. Most game state is static, shared by the static helpers here and
 * reachable by other classes through the public fields.
 */
public final class GameCanvas extends AppState {

	/**
	 * Height in pixels of the black strip above the 132-pixel game view. paint translates the map
	 * and actors down by this amount and draws the status bar below the view, starting at
	 * hudHeight + 132.
	 */
	public static int hudHeight = 30;
	public static int hudOffsetX = 0;
	/**
	 * Canvas height used for full-screen clears, clipping and permilleY; with 208, permilleY(500)
	 * is 104.
	 */
	public static int screenHeight = 208;
	/**
	 * Localized texts, assigned by setTexts from the language picked in loadLanguage and read by
	 * paint for every menu, prompt and label.
	 */
	public String creditsText;
	String helpText;
	String yesLabel;
	String noLabel;
	String backLabel;
	String selectLabel;
	String onLabel;
	String offLabel;
	/**
	 * Unlike the other texts this one is static and public; setTexts assigns it through the class
	 * name, and paint uses it for the full-screen loading message.
	 */
	public static String loadingText;
	String exitLabel;
	String gameOverText;
	String musicPrompt;
	String exitPrompt;
	String resetScoresPrompt;
	String progressLostPrompt;
	String hiScoreLabel;
	String scoreLabel;
	String[] levelNames;
	String[] menuItems;
	String[] difficultyNames;
	String[] optionItems;
	String[] controlNames;
	String[] keyNames;
	/**
	 * Native names in the same order as the cases of loadLanguage, so the highlighted row on
	 * screen 16 is passed straight to loadLanguage.
	 */
	public String[] languageNames = new String[] {
		"english",
		"fran\u00e7ais",
		"deutsch",
		"espa\u00f1ol",
		"italiano"
	};
	/**
	 * Entries 0 to 7 are shown by startStory before levels 1 to 8. applyStateChange steps through
	 * entries from 8 onward one key press at a time, and reaching the last entry returns to the
	 * main menu.
	 */
	String[] storyTexts;
	/**
	 * Last confirmed language index: screen 16 starts on it, and back from that screen reloads it
	 * so that previewed languages are undone.
	 */
	private int menuSelection = 0;
	/**
	 * Possible values of currentLevel.roomLocks entries, which updateCamera compares when the
	 * player's room differs from the current room.
	 */
	public static byte LOCK_NONE = 0;
	public static byte LOCK_LEFT = 1;
	public static byte LOCK_RIGHT = 2;
	public static byte LOCK_DOWN = 3;
	/**
	 * menuIndex is the highlighted row on the main, options, difficulty and language screens;
	 * listIndex is the row on the level list (screen 2).
	 */
	int menuIndex;
	int listIndex;
	/**
	 * Set by requestStateChange and consumed at the end of the next update, so screen and level
	 * changes asked for while handling keys or painting are carried out there; keyPressed ignores
	 * keys while it is set.
	 */
	public static boolean pendingStateChange;
	/**
	 * Top-left corner of the view in logical world units, which are 4/3 of a screen pixel; paint
	 * converts them with scaleToScreen before handing them to the tile map.
	 */
	public static int cameraX;
	public static int cameraY;
	/**
	 * scaleToLogical(176) is 234 and scaleToLogical(132) is 175, so startX = 64*234>>8 = 58 and
	 * startY = 192*175>>8 = 131. loadLevel passes them to centerCamera, placing the player 58
	 * units from the left and 131 from the top of the view.
	 */
	private int startX = 64 * scaleToLogical(176) >> 8;
	private int startY = 192 * scaleToLogical(132) >> 8;
	/**
	 * Scroll window in view coordinates: left 58, right 192*234>>8 = 175, top 128*175>>8 = 87,
	 * bottom 208*175>>8 = 142. updateCamera scrolls only when the player's position relative to
	 * the camera leaves this window.
	 */
	private static int scrollMarginLeft = 64 * scaleToLogical(176) >> 8;
	private static int scrollMarginRight = 192 * scaleToLogical(176) >> 8;
	private static int scrollMarginTop = 128 * scaleToLogical(132) >> 8;
	private static int scrollMarginBottom = 208 * scaleToLogical(132) >> 8;
	/**
	 * Largest camera step per update, in logical units; smaller gaps are closed in one step.
	 */
	private static int scrollSpeed = 7;
	public static engine.world.TileLayer tileMap;
	public static WorldData currentLevel;
	public static engine.world.Fighter player;
	/**
	 * loadLevel puts the player in slot 0. spawnActor fills slots 1 to lastActor, and removeActor
	 * keeps them packed, so with five slots at most four other actors exist at once.
	 */
	public static engine.world.Fighter[] actors = new engine.world.Fighter[5];
	/**
	 * Milliseconds left for the direction arrow: showArrow sets 3000, update counts it down by
	 * each frame's delta, and a negative value clears the arrow.
	 */
	public static int messageTimer = 0;
	/**
	 * -1 means no arrow; paint draws 0 pointing right, 1 left, 2 up and 3 down.
	 */
	private static byte arrowDirection;
	/**
	 * When set, paint draws actors[0] before the tile map and leaves it out of the actor pass, so
	 * it appears behind the map.
	 */
	public static boolean specialActive;
	/**
	 * Level number passed to loadLevel; update and paint check it for level-specific timers,
	 * covers and camera drift.
	 */
	public static int stage;
	/**
	 * Highest occupied index in actors; 0 means only the player.
	 */
	public static byte lastActor;
	/**
	 * Millisecond counter for stage 5 slot rotation and stage 6 meter growth; loadLevel resets it,
	 * and it is saved with the game.
	 */
	public int stageTimer;
	/**
	 * Number of 8-unit steps, from 0 up to 24, by which the blocks in rooms 1 and 3 of stage 6
	 * have grown; also the width of the bars paint draws there.
	 */
	public byte bonusMeterLeft;
	public byte bonusMeterRight;
	/**
	 * True while loadLevel or loadGame is filling in level state; update and paint skip gameplay
	 * meanwhile and keyReleased ignores keys.
	 */
	public static boolean loading;
	public static boolean musicEnabled;
	public static boolean soundEffectsEnabled;
	public static boolean vibrationEnabled;
	/**
	 * Menu screen shown when no level runs: 1 main menu, 2 level list, 3 options, 4 game over, 5
	 * and 6 confirmations, 7 controls, 8 music prompt, 9 help, 10 credits, 12 difficulty, 13 exit
	 * prompt, 14 and 15 loading, 16 language.
	 */
	public static int screenId;
	/**
	 * Set when a running level asks for a menu screen; update then drops the level and enters the
	 * menu on its next call.
	 */
	private boolean returnToMenu;
	/**
	 * -1 means nothing requested. A requestedScreen of 100 or more means leaving a running level
	 * for screen value - 100.
	 */
	public static byte requestedLevel;
	public static byte requestedScreen;
	/**
	 * True when screen 16 was opened from options; it then shows a back label and returns to
	 * options instead of the music prompt.
	 */
	private boolean languageFromOptions = false;
	/**
	 * Set when a key leaves a story screen; applyStateChange then loads requestedLevel or moves to
	 * the next story text.
	 */
	public static boolean levelAdvance;
	public boolean flagCollected;
	/**
	 * -1 when no story text is shown; otherwise the index into storyTexts that paint displays.
	 */
	public static byte storyIndex;
	public static boolean midLevelTriggered;
	/**
	 * Enables the continue entry on the main menu; saveGame sets it, it is stored in the settings
	 * record, and game over or finishing the game clears it.
	 */
	public static boolean hasSavedGame;
	/**
	 * Set by paint on screen 14 so that the next applyStateChange restores the saved game; it also
	 * keeps paint from requesting the load twice.
	 */
	public boolean loadSavedGame;
	public int hiScore;
	/**
	 * Vertical scroll of the credits in pixels; paint advances it on each frame of screen 10.
	 */
	public int scrollOffset;
	public static boolean hideActors;
	public int helpScroll;
	/**
	 * redrawMenu asks paint to redraw the menu; menuRendered marks that it did, after which
	 * redrawMenu is cleared.
	 */
	public static boolean redrawMenu;
	public boolean menuRendered;
	/**
	 * difficulty is the chosen level of 0 to 2, and 2 doubles spawned actors' health.
	 * maxDifficulty is the highest row selectable on screen 12 and is stored with the settings.
	 */
	public static byte difficulty;
	public static byte maxDifficulty;
	/**
	 * Values last drawn in the status bar; applyStateChange sets them to -1 so the bar is redrawn
	 * after every state change.
	 */
	private int lastScore;
	private int lastHealth;
	private int lastLives;
	private static final Random rng = new Random(System.currentTimeMillis());
	/**
	 * Menu artwork loaded by enterMenu and released by loadLevel before level data is read.
	 */
	Image logoImage;
	Image backgroundImage;
	/**
	 * In stage 5, the actor slot (13 to 17) and HUD slot (3 to 5) currently left uncovered; paint
	 * rotates them.
	 */
	public static int openSlot;
	public static int openHudSlot;
	/**
	 * Slot numbers used by drawCover: slots 13 to 17 index actorXs/actorYs at slot - 13, and slots
	 * 3 to 5 index hudXs/hudYs at slot - 3.
	 */
	public static byte firstActorSlot = 13;
	public static byte lastActorSlot = 17;
	public static byte firstHudSlot = 3;
	public static byte lastHudSlot = 5;
	/**
	 * Positions of the stage 5 covers in logical world units, turned into screen pixels by
	 * drawCover relative to the camera.
	 */
	public int[] actorXs = {120, 88, 56, 8, 56};
	public int[] actorYs = {104, 88, 88, 72, 56};
	public int[] hudXs = {536, 568, 536};
	public int[] hudYs = {104, 88, 64};
	/**
	 * When set, paint shows only the loading text on black; keyPressed sets it before a level
	 * loads after a story screen, and a running level clears it.
	 */
	public static boolean showingMessage = false;
	/**
	 * Sprite data shared by spawned actors of the type recorded in loadedLevelKey; spawnActor
	 * replaces both when a different type spawns.
	 */
	public static engine.TileMap graphicsBank1;
	public static engine.Animation graphicsBank2;
	public static int loadedLevelKey;
	/**
	 * Set by loadLevel so that the first in-level paint only blanks the view; paint clears it
	 * after each in-level frame.
	 */
	boolean skipDraw;
	/**
	 * Set when leaving a story screen so that the next paint clears the whole canvas once.
	 */
	private boolean needsClearAlt = false;
	/**
	 * Result of the last drawWrappedText call with arrows: true when its last line was drawn,
	 * which stops scrolling down on the help screen.
	 */
	public static boolean textFits;
	/**
	 * Indexed by logical key 0 to 8. keyCodes holds the device code for each key; keyState is 1
	 * after pressKey and 0 after releaseKey. keyHeldTime holds the milliseconds the key was down
	 * within the current sample slice.
	 */
	public static byte[] keyCodes = new byte[9];
	public static int[] keyState = new int[9];
	public static int[] keyHeldTime = new int[9];
	public static long[] keyPressTime = new long[9];
	public static long[] keyReleaseTime = new long[9];
	/**
	 * For each packed file, the absolute byte offset of every entry, read on first use by
	 * loadResourceIndex.
	 */
	static int[][] resourceOffsets = new int[6][];
	/**
	 * Files 0 to 2 hold level layers and files 4 and 5 map graphics, both chosen by level number
	 * in loadLevel; file 3 holds world and actor data.
	 */
	private static String[] resourceFiles = new String[] {"/levels12.bfs", "/levels34.bfs", "/levels59.bfs", "/others.bfs", "/maps14.bfs", "/maps59.bfs"};

	/**
	 * Each case builds a local class holding one language's strings and passes its fields to
	 * setTexts in one fixed order. The index matches languageNames. Screen 16 calls this on every
	 * cursor move, so the menu previews the language at once. An index outside 0 to 4 only prints
	 * a message and keeps the current texts.
	 */
	private void loadLanguage(int index) {
		switch(index) {
		case 0: {
			class EnglishTexts {
				public String creditsText = "Double Dragon 2\nThe Revenge\nMobile Version\nV1.0.0\n\n(c) & (tm) 2007\nHarbor Arts Inc.\n\n(p) 2007\nSummit Publishing Corp.\n\nDeveloped By\nLantern Studio\n\nLead Programmer\nAlex Carter\n\nProgrammers\nSam Rivers\nJordan Miles\n\nGraphics Remade By\nCasey Brooks\nRobin Hale\n\nMusic by\ncomposer.example";
				String helpText = "NOTE: You can see keys in the OPTIONS menu\n\nUse * and 0 to attack left or right.  This will result in either a forward Punch or back Kick attack depending upon which way player is facing.\n\nTo jump straight up in the air press 7.\n\nTo jump forwards press 7 whilst walking forward.\n\nTo perform a Jump Kick press * or 0 whilst jumping.\n\nTo perform a Cyclone Kick press * or 0 at the top height of a jump.\n\nTo perform an uppercut use a Punch attack on a stunned enemy.\n\nSPECIAL MOVES:\n\nHyper Uppercut\nPress Punch when landing from a jump or about to stand back up from being knocked down.\n\nHyper Knee\nPress back Kick when landing from a jump or about to stand back up from being knocked down.\n\nNOTE:\nTiming is crucial to perform a special attack, practice them well and you will be able to master the game.\n\nPress the right softkey in game to pause and return to the\nmain menu.\n\nGame progress will be saved automatically.";
				String yesLabel = "yes";
				String noLabel = "no";
				String backLabel = "back";
				String selectLabel = "select";
				String saveLabel = "save";
				String onLabel = " on";
				String offLabel = " off";
				public static String loadingText = "Loading...";
				String exitLabel = "exit";
				String volumeLabel = "volume";
				String gameOverText = "GAME OVER";
				String musicPrompt = "Do you want to enable music?";
				String exitPrompt = "Are you sure you want to exit?";
				String resetScoresPrompt = "Are you sure you want to reset hi-score?";
				String progressLostPrompt = "Current game progress will be lost, are you sure?";
				String hiScoreLabel = "hi-score";
				String scoreLabel = "score";
				String[] levelNames = new String[] {
					"level1",
					"level2",
					"level3",
					"level4",
					"level5",
					"level6",
					"level7",
					"level8",
					"level9"
				};
				String[] menuItems = new String[] {
					"continue",
					"new game",
					"options",
					"help",
					"about"
				};
				String[] difficultyNames = new String[] {
					"beginner",
					"master",
					"supreme master"
				};
				String[] optionItems = new String[] {
					"music",
					"sound effects",
					"volume",
					"vibrations",
					"clear high score",
					"controls",
					"language"
				};
				String[] controlNames = new String[] {
					"move right",
					"move left",
					"move up",
					"move down",
					"attack right",
					"attack left",
					"jump",
					"jump forward"
				};
				String[] keyNames = new String[] {
					"right",
					"left",
					"up",
					"down",
					"8",
					"#",
					"0",
					"9"
				};
				String[] storyTexts = new String[] {
					"IN 19XX ... VIOLENCE RULED THE STREETS OF NEW YORK CITY AFTER THE NUCLEAR WAR. EVEN WITH THE CRIME SYNDICATES GROWING BIGGER EVERY YEAR, TWO YOUNG MEN WERE BRAVE ENOUGH TO CHALLENGE THEM. WHILE THEIR NAMES WERE BILLY AND JIMMY LEE...",
					"THEY'RE ESCAPING IN THAT CHOPPER \n\n YOU'LL NEVER MAKE IT! \n\n MISSION 2 - AT THE HELIPORT.",
					"THE CHOPPER ESCAPED INTO THE NEON-FILLED NIGHT \n\nMISSION 3 - BATTLE IN THE CHOPPER\n\n",
					"THE CHOPPER IS LANDING ON A MYSTERIOUS ISLAND. \n\nMISSION 4 - UNDERSEA BASE.",
					"WHERE IN THE WORLD ARE WE? \n\nTHERE IS EVIL IN THE AIR. \n\n MISSION 5 - MANSION OF TERROR.",
					"BILLY.... FROM HERE ON IT'S TOO DANGEROUS! \n\nI THINK I HEARD MA... MARIAN'S VOICE. THAT'S IMPOSSIBLE, OR IS IT?\n\nMISSION 6 - TRAP ROOM.",
					"O.K. GOONS, WHERE'S YOUR SLIME BALL BOSS HIDING?! \n\nHA...HA...HA... YOU'LL NEVER DEFEAT OUR BOSS. YOU'LL ONLY DESTROY YOURSELVES. \n\n MISSION 7 - THE DOUBLE ILLUSION.",
					"IT'S IMPOSSIBLE... IT CAN'T BE HER!\n\nMA... MARIAN? \n\nMISSION 8 - FINAL CONFRONTATION?",
					"IT APPEARS OUR BATTLE IS FINALLY OVER, BUT I WILL LEAVE YOU WITH THE LEGEND OF THE SHADOW... \nIF THE ILLUSION SPREADS, THE EVIL WILL LIVE AGAIN. BUT IF TWO DRAGONS SOAR THROUGH THE SKY, AN ANGEL WILL FALL TO THE EARTH.",
					"SOON... I WILL DIE AND YOU WILL JOIN ME. FAREWELL DOUBLE DRAGONS. HA, HA, HA!",
					"THE MYSTERIOUS WARRIOR DIED, LEAVING NO CLUE TO WHAT HIS LAST WORDS MEANT. BUT BILLY AND JIMMY FELT THEIR REVENGE WAS COMPLETE...",
					"WHEN TWO DRAGONS SOAR THROUGH THE SKY, AN ANGEL WILL FALL TO THE EARTH... \n\nTHAT NIGHT AN ANGEL DESCENDED FROM THE HEAVENS AND RETURNED MARIAN TO THE DOUBLE DRAGONS ALIVE AND WELL.",
					"THE END"
				};
			}

			// loadingText is static in the local class, so it is read through the class name
			// rather than the instance.
			var strings = new EnglishTexts();
			setTexts(strings.creditsText, strings.helpText, strings.yesLabel, strings.noLabel, strings.backLabel, strings.selectLabel, strings.saveLabel, strings.onLabel, strings.offLabel, EnglishTexts.loadingText, strings.exitLabel, strings.volumeLabel, strings.gameOverText, strings.musicPrompt, strings.exitPrompt, strings.resetScoresPrompt, strings.progressLostPrompt, strings.hiScoreLabel, strings.scoreLabel, strings.levelNames, strings.menuItems, strings.difficultyNames, strings.optionItems, strings.controlNames, strings.keyNames, strings.storyTexts);
			break;
		}
		case 1: {
			class FrenchTexts {
				public String creditsText = "Double Dragon 2\nThe Revenge\nVersion mobile\nV1.0.0\n\n(c) & (tm) 2007\nHarbor Arts Inc.\n\n(p) 2007\nSummit Publishing Corp.\n\nD\u00e9velopp\u00e9 par\nLantern Studio\n\nProgrammeur en chef\nAlex Carter\n\nProgrammeurs\nSam Rivers\nJordan Miles\n\nRecr\u00e9ation graphique\nCasey Brooks\nRobin Hale\n\nMusique\ncomposer.example";
				String helpText = "REM: Vous pouvez consulter les commandes dans le menu OPTIONS.\n\nAttaque \u00e0 gauche ou \u00e0 droite: appuyer sur * et 0. En fonction de\n l'orientation, cela donne un coup de poing avant ou un coup de pied arri\u00e8re.\n\nSaut vers le haut: appuyer sur 7.\n\nSaut vers l'avant: appuyer sur 7 en marchant.\n\nCoup de pied saut\u00e9: appuyer sur * ou sur 0 pendant un saut.\n\nCoup de pied circulaire: appuyer sur * ou sur 0 \u00e0 l'apog\u00e9e du saut.\n\nUppercut: lancer un coup de poing sur un ennemi sonn\u00e9.\n\nMOUV. SP\u00c9CIAUX: \n\nHyper-uppercut \nAppuyer sur Coup de poing en fin de saut ou en se relevant. \n\nHyper-genou \nAppuyer sur Coup de pied arri\u00e8re en fin de saut ou en se relevant. \n\nREM: \n\nLes attaques sp\u00e9ciales exigent une bonne coordination. Exercez-vous pour devenir un champion.\n\nPour mettre le jeu en pause et revenir au menu principal, appuyez sur la touche de s\u00e9lection droite.\n\nVotre progression est enregistr\u00e9e automatiquement.";
				String yesLabel = "oui";
				String noLabel = "non";
				String backLabel = "retour";
				String selectLabel = "s\u00e9lect.";
				String saveLabel = "enreg.";
				String onLabel = " act.";
				String offLabel = " d\u00e9s.";
				public static String loadingText = "Chargement...";
				String exitLabel = "quitter";
				String volumeLabel = "volume";
				String gameOverText = "GAME OVER";
				String musicPrompt = "Activer la musique?";
				String exitPrompt = "\u00cates-vous s\u00fbr de vouloir quitter?";
				String resetScoresPrompt = "Effacer les meilleurs scores?";
				String progressLostPrompt = "La partie en cours sera perdue. \u00cates-vous s\u00fbr?";
				String hiScoreLabel = "m.score";
				String scoreLabel = "score";
				String[] levelNames = new String[] {
					"level1",
					"level2",
					"level3",
					"level4",
					"level5",
					"level6",
					"level7",
					"level8",
					"level9"
				};
				String[] menuItems = new String[] {
					"continuer",
					"nouv. partie",
					"options",
					"aide",
					"\u00e0 propos de..."
				};
				String[] difficultyNames = new String[] {
					"d\u00e9butant",
					"expert",
					"champion"
				};
				String[] optionItems = new String[] {
					"musique",
					"effets audio",
					"volume",
					"vibrations",
					"effacer meil. scores",
					"commandes",
					"langue"
				};
				String[] controlNames = new String[] {
					"d\u00e9pl. droite",
					"d\u00e9pl. gauche",
					"d\u00e9pl. haut",
					"d\u00e9pl. bas",
					"attaq. \u00e0 droite",
					"attaq. \u00e0 gauche",
					"saut ",
					"saut avant"
				};
				String[] keyNames = new String[] {
					"droite",
					"gauche",
					"haut",
					"bas",
					"8",
					"#",
					"0",
					"9"
				};
				String[] storyTexts = new String[] {
					"19XX... LA VIOLENCE R\u00c8GNAIT \u00c0 NEW YORK D\u00c9VAST\u00c9 PAR LA GUERRE NUCL\u00c9AIRE. SEULS DEUX FR\u00c8RES ONT OS\u00c9 AFFRONTER LE SYNDICAT DU CRIME. LEURS NOMS: BILLY ET JIMMY LEE...",
					"ILS S'\u00c9CHAPPENT DANS CET H\u00c9LICO! \n\n VOUS N'Y ARRIVEREZ JAMAIS! \n\n MISSION 2 - L'H\u00c9LIPORT",
					"L'H\u00c9LICO S'EST ENVOL\u00c9 DANS LA NUIT. \n\nMISSION 3 - BATAILLE DANS LES AIRS\n\n",
					"L'H\u00c9LICO A ATTERRI SUR UNE ILE MYST\u00c9RIEUSE. \n\nMISSION 4 - BASE SOUS-MARINE",
					"O\u00d9 SOMMES-NOUS\u00a0? \n\nLA SOURCE DU MAL EST PROCHE. \n\n MISSION 5 - MANOIR DE LA TERREUR",
					"BILLY... C'EST DE LA FOLIE QUE D'ALLER PLUS LOIN\u00a0! \n\nJE CROIS QUE J'AI ENTENDU LA VOIX DE MARIANNE. MAIS C'EST IMPOSSIBLE\u00a0!\n\nMISSION 6 - SALLE DES PI\u00c8GES",
					"BANDE DE SALAUDS, O\u00d9 SE CACHE VOTRE CHEF\u00a0? \n\nHA...HA...HA... NOTRE CHEF EST INVINCIBLE. VOTRE MORT EST CERTAINE. \n\n MISSION 7 - DOUBLE ILLUSION",
					"C'EST IMPOSSIBLE ! \u00c7A NE PEUT PAS \u00caTRE ELLE\u00a0! \n\nMA... MARIANNE\u00a0?\n\nMISSION 8 - CONFRONTATION FINALE\u00a0?",
					"NOTRE LUTTE EST TERMIN\u00c9E. \u00c9COUTEZ LA L\u00c9GENDE DE L'OMBRE... \n\nSI L'ILLUSION SE R\u00c9PAND, LE MAL RENA\u00ceTRA. MAIS QUAND DEUX DRAGONS TRAVERSENT LE CIEL, UN ANGE SE R\u00c9VEILLE SUR TERRE.",
					"BIENT\u00d4T... JE SERAI MORT ET VOUS ME REJOINDREZ. ADIEU, DOUBLES DRAGONS. HA, HA, HA\u00a0!",
					"LE MYST\u00c9RIEUX GUERRIER EST MORT, SANS EN DIRE PLUS SUR LA L\u00c9GENDE. MAIS BILLY ET JIMMY SAVAIENT QU'ILS AVAIENT EU LEUR REVANCHE.",
					"LORSQUE DEUX DRAGONS TRAVERSENT LE CIEL, UN ANGE SE R\u00c9VEILLE SUR TERRE. \n\nCETTE NUIT UN ANGE EST DESCENDU DU CIEL ET LEUR A RETOURN\u00c9 MARIANNE SAINE ET SAUVE.",
					"FIN"
				};
			}

			var strings = new FrenchTexts();
			setTexts(strings.creditsText, strings.helpText, strings.yesLabel, strings.noLabel, strings.backLabel, strings.selectLabel, strings.saveLabel, strings.onLabel, strings.offLabel, FrenchTexts.loadingText, strings.exitLabel, strings.volumeLabel, strings.gameOverText, strings.musicPrompt, strings.exitPrompt, strings.resetScoresPrompt, strings.progressLostPrompt, strings.hiScoreLabel, strings.scoreLabel, strings.levelNames, strings.menuItems, strings.difficultyNames, strings.optionItems, strings.controlNames, strings.keyNames, strings.storyTexts);
			break;
		}
		case 2: {
			class GermanTexts {
				public String creditsText = "Double Dragon 2\nThe Revenge\nHandy-Version\nV1.0.0\n\n(c) & (tm) 2007\nHarbor Arts Inc.\n\n(p) 2007\nSummit Publishing Corp.\n\nEntwickelt von\nLantern Studio\n\nLead-Programmierer\nAlex Carter\n\nProgrammierer\nSam Rivers\nJordan Miles\n\nGrafikumarbeitung von\nCasey Brooks\nRobin Hale\n\nMusik von\ncomposer.example";
				String helpText = "HINWEIS: Die Steuerungen erscheinen auch im Men\u00fc OPTIONEN.\n\nMit * und 0 links oder rechts angreifen. Je nach Richtung des Spielers ist das ein Schlag nach vorn oder ein Tritt nach hinten.\n\nMit 7 gerade nach oben springen. \n\nZum Vorw\u00e4rtssprung beim Gehen 7 dr\u00fccken.\n\nF\u00fcr Sprungtritt beim Springen * oder 0 dr\u00fccken.\n\nF\u00fcr Cyclone-Tritt auf Sprungh\u00f6he * oder 0 dr\u00fccken.\n\nF\u00fcr Aufw\u00e4rtshaken benommenen Feind mit Schlag angreifen. \n\nSPEZIAL- \nBEWEGUNGEN: \n\nHyper-Haken \nBeim Landen nach einem Sprung oder nach dem Aufstehen Punch dr\u00fccken. \n\nHyper-Knie \nBeim Landen nach einem Sprung oder nach dem Aufstehen Zur\u00fcck Kick dr\u00fccken. \n\nHINWEIS \n\nF\u00fcr den Erfolg einer Spezial- \nbewegung ist das richtige Timing entscheidend. Und \u00dcbung macht hier den Meister. \n\nMit dem rechten Softkey h\u00e4ltst du das Spiel an und geht zur\u00fcck zum Hauptmen\u00fc. \n\nDer Spielstand wird automatisch gespeichert.";
				String yesLabel = "ja";
				String noLabel = "nein";
				String backLabel = "zur\u00fcck";
				String selectLabel = "w\u00e4hlen";
				String saveLabel = "speichern";
				String onLabel = " an";
				String offLabel = " aus";
				public static String loadingText = "wird geladen";
				String exitLabel = "ende";
				String volumeLabel = "lautst\u00e4rke";
				String gameOverText = "GAME OVER";
				String musicPrompt = "Musik anstellen?";
				String exitPrompt = "Spiel wirklich beenden?";
				String resetScoresPrompt = "Highscore wirklich zur\u00fccksetzen?";
				String progressLostPrompt = "Aktueller Stand geht verloren. Wirklich?";
				String hiScoreLabel = "hi-score";
				String scoreLabel = "score";
				String[] levelNames = new String[] {
					"level1",
					"level2",
					"level3",
					"level4",
					"level5",
					"level6",
					"level7",
					"level8",
					"level9"
				};
				String[] menuItems = new String[] {
					"weiter",
					"neues spiel",
					"optionen",
					"hilfe",
					"info \u00fcber"
				};
				String[] difficultyNames = new String[] {
					"anf\u00e4nger",
					"master",
					"supreme master"
				};
				String[] optionItems = new String[] {
					"musik",
					"soundeffekte",
					"lautst\u00e4rke",
					"vibrationen",
					"highscore l\u00f6schen",
					"steuerung",
					"sprache"
				};
				String[] controlNames = new String[] {
					"nach rechts",
					"nach links",
					"nach oben",
					"nach runten",
					"angriff rechts",
					"angriff links",
					"sprung ",
					"nach vorn"
				};
				String[] keyNames = new String[] {
					"rechts",
					"links",
					"oben",
					"runten",
					"8",
					"#",
					"0",
					"9"
				};
				String[] storyTexts = new String[] {
					"19XX... NACH DEM ATOMKRIEG HERRSCHT GEWALT AUF DEN STRASSEN VON NEW YORK. ABER ZWEI JUNGE M\u00c4NNER WAREN TAPFER GENUG, GEGEN DAS ORGANISIERTE VERBRECHEN VORZUGEHEN. IHRE NAMEN WAREN BILLY UND JIMMY LEE...",
					"SIE ENTKOMMEN IN DEM CHOPPER \n\n IHR KRIEGT UNS NIE! \n\n MISSION 2 - AM HELIPORT",
					"DER CHOPPER IST IN DIE NEON HELLE NACHT ENTKOMMEN \n\nMISSION 3 - KAMPF IM CHOPPER\n\n",
					"DER CHOPPER LANDET AUF EINER VERBORGENEN INSEL. \n\nMISSION 4 - UNTERWASSERBASIS",
					"WO SIND WIR?\n\nICH SP\u00dcRE B\u00d6SES. \n\n MISSION 5 - HAUS DES TERRORS",
					"BILLY... VON HIER IST ES ZU GEF\u00c4HRLICH! \n\nICH HABE MA... MARIAN GEH\u00d6RT. DAS KANN DOCH NICHT SEIN, ODER?\n\nMISSION 6 - DIE FALLE",
					"OK, IHR FLASCHEN, WO VERSTECKT SICH EUER FEIGER BOSS?! \n\nHA! GEGEN UNSEREN BOSS KOMMT IHR NIE AN. IHR WERDET NUR SELBST UNTERGEHEN. \n\n MISSION 7 - DOPPELTE T\u00c4USCHUNG.",
					"UNM\u00d6GLICH... DAS KANN SIE NICHT SEIN! \n\nMA... MARIAN?\n\nMISSION 8 - LETZTE KONFRONTATION?",
					"UNSER KAMPF IST ENDLICH VORBEI. JETZT ERZ\u00c4HLE ICH EUCH DIE LEGENDE DES SCHATTEN... \n\nWENN SICH DIE T\u00c4USCHUNG AUSBREITET, ERWACHT DAS B\u00d6SE ZUM LEBEN. ABER WENN ZWEI DRACHEN FLIEGEN, LANDET EIN ENGEL AUF DER ERDE.",
					"BALD... STERBE ICH UND NEHME DICH MIT. LEBT WOHL, DOPPELDRACHEN, HA, HA, HA!",
					"DER GEHEIMNISVOLLE KRIEGER IST TOT, NIEMAND VERSTEHT SEINE LETZTEN WORTE. ABER F\u00dcR BILLY UND JIMMY WAR DIE RACHE KOMPLETT.",
					"WENN ZWEI DRACHEN FLIEGEN, LANDET EIN ENGEL AUF DER ERDE... \n\nDIESE NACHT LANDETE EIN ENGEL AUS DEM HIMMEL UND BRACHTE DEN DOPPELDRACHEN MARIAN HEIL UND GESUND ZUR\u00dcCK.",
					"ENDE"
				};
			}

			var strings = new GermanTexts();
			setTexts(strings.creditsText, strings.helpText, strings.yesLabel, strings.noLabel, strings.backLabel, strings.selectLabel, strings.saveLabel, strings.onLabel, strings.offLabel, GermanTexts.loadingText, strings.exitLabel, strings.volumeLabel, strings.gameOverText, strings.musicPrompt, strings.exitPrompt, strings.resetScoresPrompt, strings.progressLostPrompt, strings.hiScoreLabel, strings.scoreLabel, strings.levelNames, strings.menuItems, strings.difficultyNames, strings.optionItems, strings.controlNames, strings.keyNames, strings.storyTexts);
			break;
		}
		case 3: {
			class SpanishTexts {
				public String creditsText = "Double Dragon 2\nThe Revenge\nVersi\u00f3n para m\u00f3vil\nV1.0.0\n\n(c) & (tm) 2007\nHarbor Arts Inc.\n\n(p) 2007\nSummit Publishing Corp.\n\nDesarrollado por\nLantern Studio\n\nJefe de programaci\u00f3n\nAlex Carter\n\nProgramadores\nSam Rivers\nJordan Miles\n\nGr\u00e1ficos\nCasey Brooks\nRobin Hale\n\nM\u00fasica\ncomposer.example";
				String helpText = "NOTA: Puedes ver los controles en el men\u00fa OPCIONES\n\nUsa * y 0 para atacar a izquierda o derecha. Dar\u00e1s un pu\u00f1etazo alante o una patada atr\u00e1s en funci\u00f3n de donde mire el jugador.\n\nPara saltar hacia arriba, pulsa 7. \n\nPara saltar hacia adelante, pulsa 7 mientras caminas.\n\nPara dar una patada voladora, pulsa * o 0 mientras saltas.\n\nPara dar una patada cicl\u00f3n, pulsa * o 0 en el punto m\u00e1s alto de un salto.\n\nPara dar un gancho, dale un pu\u00f1etazo a un enemigo aturdido. \n\nMOVIM. ESPECIALES: \n\nSupergancho\nPulsa pu\u00f1etazo al caer de un salto o al ponerte en pie tras haber sido derribado.\n\nRodillazo\nPulsa patada al caer de un salto o al ponerte en pie tras haber sido derribado.\n\nNOTA:\n\nLa sincronizaci\u00f3n es crucial a la hora de realizar un ataque especial. Pr\u00e1ctica bien para convertirte en el rey del juego. \n\nPulsa la tecla de selecci\u00f3n derecha en juego para poner pausa e ir al men\u00fa principal.\n\nEl progreso del juego se guardar\u00e1 autom\u00e1ticamente.";
				String yesLabel = "s\u00ed";
				String noLabel = "no";
				String backLabel = "volver";
				String selectLabel = "selec.";
				String saveLabel = "guardar";
				String onLabel = " s\u00ed";
				String offLabel = " no";
				public static String loadingText = "cargando...";
				String exitLabel = "salir";
				String volumeLabel = "volumen";
				String gameOverText = "FIN DE LA PARTIDA";
				String musicPrompt = "\u00bfQuieres activar la m\u00fasica?";
				String exitPrompt = "\u00bfSeguro que quieres salir?";
				String resetScoresPrompt = "\u00bfQuieres borrar la m\u00e1xima puntuaci\u00f3n?";
				String progressLostPrompt = "El progreso actual se perder\u00e1. \u00bfContinuar?";
				String hiScoreLabel = "hi-score";
				String scoreLabel = "score";
				String[] levelNames = new String[] {
					"level1",
					"level2",
					"level3",
					"level4",
					"level5",
					"level6",
					"level7",
					"level8",
					"level9"
				};
				String[] menuItems = new String[] {
					"continuar",
					"nueva partida",
					"opciones",
					"ayuda",
					"acerca de"
				};
				String[] difficultyNames = new String[] {
					"principiante",
					"maestro",
					"supermaestro"
				};
				String[] optionItems = new String[] {
					"m\u00fasica",
					"efectos sonido",
					"volumen",
					"vibraci\u00f3n",
					"borrar m\u00e1x. punt.",
					"controles",
					"idioma"
				};
				String[] controlNames = new String[] {
					"mover derecha",
					"mover izquierda",
					"mover arriba",
					"mover abajo",
					"atacar derecha",
					"atacar izq.",
					"saltar",
					"saltar adelante"
				};
				String[] keyNames = new String[] {
					"derecha",
					"izquierda",
					"arriba",
					"abajo",
					"8",
					"#",
					"0",
					"9"
				};
				String[] storyTexts = new String[] {
					"19XX... LA VIOLENCIA REINA EN LAS CALLES DE NUEVA YORK TRAS LA GUERRA NUCLEAR. AUNQUE LAS ORGANIZACIONES MAFIOSAS CRECEN CADA A\u00d1O, DOS J\u00d3VENES VALIENTES SE ATREVEN A DESAFIARLAS. SE LLAMAN BILLY Y JIMMY LEE...",
					"SE ESCAPAN EN ESE HELIC\u00d3PTERO \n\n \u00a1NUNCA LO CONSEGUIR\u00c9IS! \n\n MISI\u00d3N 2 - EL HELIPUERTO",
					"EL HELIC\u00d3PTERO SE ESCAPA EN LA NOCHE \n\nMISI\u00d3N 3 - LUCHA EN EL HELIC\u00d3PTERO\n\n",
					"EL HELIC\u00d3PTERO ATERRIZA EN UNA ISLA MISTERIOSA. \n\nMISI\u00d3N 4 - BASE SUBMARINA",
					"\u00bfD\u00d3NDE ESTAMOS? \n\nPRESIENTO ALGO MALO. \n\n MISI\u00d3N 5 - LA CASA DEL TERROR.",
					"BILLY, A PARTIR DE AQU\u00cd ES MUY PELIGROSO. \n\nME PARECE HABER O\u00cdDO LA VOZ DE MARIAN. PERO ESO ES IMPOSIBLE, \u00bfNO?\n\nMISI\u00d3N 6 - EL FOSO.",
					"MUY BIEN, MATONES, \u00bfD\u00d3NDE SE ESCONDE VUESTRO JEFE? \n\n\u00a1JA, JA, JA! NUNCA ACABAR\u00c9IS CON NUESTRO JEFE. MORIR\u00c9IS EN EL INTENTO. \n\n MISI\u00d3N 7 - ILUSI\u00d3N DOBLE.",
					"ES IMPOSIBLE... \u00a1NO PUEDE SER ELLA!\n\n\u00bfMARIAN? \n\nMISI\u00d3N 8 - CONFRONTACI\u00d3N FINAL",
					"LA BATALLA LLEGA A SU FIN. DEJA QUE TE EXPLIQUE LA LEYENDA DEL GUERRERO EN LA SOMBRA... \n\nSI LA ILUSI\u00d3N SE EXTIENDE, EL MAL VOLVER\u00c1 A REINAR. PERO CUANDO DOS DRAGONES SURQUEN EL CIELO, UN \u00c1NGEL CAER\u00c1 EN LA TIERRA",
					"PRONTO MORIR\u00c9 Y VOSOTROS ME ACOMPA\u00d1AR\u00c9IS. ADI\u00d3S, HERMANOS DRAG\u00d3N. \u00a1JA, JA, JA!",
					"AUNQUE EL GUERRERO MISTERIOSO MUERE SIN EXPLICAR SUS \u00daLTIMAS PALABRAS, BILLY Y JIMMY HAN COMPLETADO SU VENGANZA.",
					"CUANDO DOS DRAGONES SURQUEN EL CIELO, UN \u00c1NGEL CAER\u00c1 EN LA TIERRA... \n\nAQUELLA NOCHE, UN \u00c1NGEL BAJ\u00d3 DEL CIELO Y DEVOLVI\u00d3 A MARIAN SANA Y SALVA A LOS HERMANOS DRAG\u00d3N.",
					"FIN"
				};
			}

			var strings = new SpanishTexts();
			setTexts(strings.creditsText, strings.helpText, strings.yesLabel, strings.noLabel, strings.backLabel, strings.selectLabel, strings.saveLabel, strings.onLabel, strings.offLabel, SpanishTexts.loadingText, strings.exitLabel, strings.volumeLabel, strings.gameOverText, strings.musicPrompt, strings.exitPrompt, strings.resetScoresPrompt, strings.progressLostPrompt, strings.hiScoreLabel, strings.scoreLabel, strings.levelNames, strings.menuItems, strings.difficultyNames, strings.optionItems, strings.controlNames, strings.keyNames, strings.storyTexts);
			break;
		}
		case 4: {
			class ItalianTexts {
				public String creditsText = "Double Dragon 2\nThe Revenge\nVersione mobile\nV1.0.0\n\n(c) & (tm) 2007\nHarbor Arts Inc.\n\n(p) 2007\nSummit Publishing Corp.\n\nSviluppato da\nLantern Studio\n\nPrimo programmatore\nAlex Carter\n\nProgrammatori\nSam Rivers\nJordan Miles\n\nGrafica ricompilata da\nCasey Brooks\nRobin Hale\n\nMusica di\ncomposer.example";
				String helpText = "NOTA: nel menu OPZIONI \u00e8 possibile anche ridefinire i tasti\n\nUsare * e 0 per attaccare a destra o a sinistra. Il risultato pu\u00f2 essere un Pugno in avanti o un Calcio all'indietro in base alla posizione del giocatore.\n\nPer saltare dritto in alto premere 7.\n\nPer saltare in avanti premere 7 camminando in avanti.\n\nPer eseguire un Calcio con salto premere * o 0 mentre si salta.\n\nPer eseguire un Calcio ciclone premere * o 0 nel punto pi\u00f9 alto di un salto.\n\nPer eseguire un montante attaccare con un Pugno un nemico intontito. \n\nMOSSE SPECIALI: \n\nIpermontante\nPremere Pugno atterrando da un salto o quando ci si rialza dopo essere stati atterrati.\n\nIperginocch.\nPremere Calcio all'indietro atterrando da un salto o quando ci si rialza dopo essere stati atterrati. \n\nNOTA:\n\nIl tempo \u00e8 un fattore fondamentale per eseguire un attacco speciale, esercitati bene e sarai pronto a vincere la partita.\n\nPremere il softkey destro in partita per la pausa e tornare al menu principale.\n\nLa partita verr\u00e0 salvata automaticamente.";
				String yesLabel = "s\u00ec";
				String noLabel = "no";
				String backLabel = "indietro";
				String selectLabel = "seleziona";
				String saveLabel = "salva";
				String onLabel = " on";
				String offLabel = " off";
				public static String loadingText = "caricamento...";
				String exitLabel = "esci";
				String volumeLabel = "volume";
				String gameOverText = "FINE DEL GIOCO";
				String musicPrompt = "Attivare la musica?";
				String exitPrompt = "Uscire?";
				String resetScoresPrompt = "Reimpostare i record?";
				String progressLostPrompt = "La partita non verr\u00e0 salvata. Continuare?";
				String hiScoreLabel = "hi-score";
				String scoreLabel = "score";
				String[] levelNames = new String[] {
					"level1",
					"level2",
					"level3",
					"level4",
					"level5",
					"level6",
					"level7",
					"level8",
					"level9"
				};
				String[] menuItems = new String[] {
					"continua",
					"nuova partita",
					"opzioni",
					"guida",
					"informazioni"
				};
				String[] difficultyNames = new String[] {
					"principiante",
					"maestro",
					"maestro supremo"
				};
				String[] optionItems = new String[] {
					"musica",
					"effetti sonori",
					"volume",
					"vibrazioni",
					"cancella record",
					"controlli",
					"lingua"
				};
				String[] controlNames = new String[] {
					"destra",
					"sinistra",
					"su",
					"gi\u00f9",
					"attacco destro",
					"attacco sinist.",
					"salto",
					"salto in avanti"
				};
				String[] keyNames = new String[] {
					"destra",
					"sinistra",
					"su",
					"gi\u00f9",
					"8",
					"#",
					"0",
					"9"
				};
				String[] storyTexts = new String[] {
					"19XX... LA VIOLENZA REGNA NELLE STRADE DI NEW YORK DOPO LA GUERRA NUCLEARE. NONOSTANTE LE BANDE CRIMINALI AUMENTINO OGNI ANNO, DUE UOMINI SI DIMOSTRANO TALMENTE CORAGGIOSI DA SFIDARLI. SONO BILLY E JIMMY LEE...",
					"STANNO SCAPPANDO \nCON \nQUELL'ELI- \nCOTTERO \n\n NON CE LA FARETE MAI! \n\n MISSIONE 2 - ALL'ELIPORTO",
					"L'ELICOTTERO \u00c8 VOLATO VIA NELLA NOTTE ILLUMINATA \n\nMISSIONE 3 - LOTTA NELL'ELICOTTERO\n\n",
					"TL'ELICOTTERO ATTERRA SU UN'ISOLA MISTERIOSA. \n\nMISSIONE 4 - BASE SOTTOMARINA",
					"DOVE SIAMO?\n\nSENTO QUALCOSA DI MALVAGIO. \n\n MISSIONE 5 - LA DIMORA DEL TERRORE.",
					"BILLY... DA QUI IN POI \u00c8 TROPPO PERICOLOSO! \n\nMI SEMBRA DI SENTIRE LA VOCE DI MA... MARIAN. \u00c8 IMPOSSIBILE O \u00c8 LEI?\n\nMISSIONE 6 - LA TRAPPOLA.",
					"OK, BANDITI. DOVE SI NASCONDE QUEL BAVOSO DEL CAPO? \n\nAH, AH, AH! NON SCONFI- \nGGERETE MAI IL CAPO. RIUSCIRETE SOLO A FARVI UCCIDERE. \n\n MISSIONE 7 - LA DOPPIA ILLUSIONE.",
					"\u00c8 IMPOSSIBILE... NON PU\u00d2 ESSERE LEI! \n\nMA... MARIAN?\n\nMISSIONE 8 - CONFRONTO FINALE?",
					"LA BATTAGLIA \u00c8 FINITA. VI RACCONTER\u00d2 LA LEGGENDA DELL'OMBRA... \n\nSE SI DIFFONDE L'ILLUSIONE, IL MALE VIVR\u00c0 DI NUOVO. MA SE I DUE DRAGHI VOLERANNO NEI CIELI, UN ANGELO CADR\u00c0 SULLA TERRA.",
					"PRESTO... MORIR\u00d2 E VOI MI RAGGIUNGERETE. ADDIO, DRAGHI AH, AH, AH!",
					"IL GUERRIERO MISTERIOSO \u00c8 MORTO SENZA FAR CAPIRE IL SIGNIFICATO DELLE SUE PAROLE, MA BILLY E JIMMY SENTONO CHE LA VENDETTA \u00c8 COMPLETA.",
					"QUANDO DUE DRAGHI VOLERANNO NEI CIELI, UN ANGELO CADR\u00c0 SULLA TERRA... \n\nQUELLA NOTTE UN ANGELO SCESE DAL PARADISO RIPORTANDO MARIAN VIVA VEGETA AI DUE DRAGHI.",
					"FINE"
				};
			}

			var strings = new ItalianTexts();
			setTexts(strings.creditsText, strings.helpText, strings.yesLabel, strings.noLabel, strings.backLabel, strings.selectLabel, strings.saveLabel, strings.onLabel, strings.offLabel, ItalianTexts.loadingText, strings.exitLabel, strings.volumeLabel, strings.gameOverText, strings.musicPrompt, strings.exitPrompt, strings.resetScoresPrompt, strings.progressLostPrompt, strings.hiScoreLabel, strings.scoreLabel, strings.levelNames, strings.menuItems, strings.difficultyNames, strings.optionItems, strings.controlNames, strings.keyNames, strings.storyTexts);
			break;
		}
		// Unknown index: no text fields change, so whatever language was loaded before stays in
		// use.
		default:
			System.out.println(new StringBuffer().append("Invalid language index: ").append(index).toString());
		}
	}

	/**
	 * The argument order must match the five call sites exactly, since all parameters of the same
	 * type are interchangeable. Arrays are stored as the references passed in.
	 */
	private void setTexts(String creditsText, String helpText, String yesLabel, String noLabel, String backLabel, String selectLabel, String saveLabel, String onLabel, String offLabel, String loadingText, String exitLabel, String volumeLabel, String gameOverText, String musicPrompt, String exitPrompt, String resetScoresPrompt, String progressLostPrompt, String hiScoreLabel, String scoreLabel, String[] levelNames, String[] menuItems, String[] difficultyNames, String[] optionItems, String[] controlNames, String[] keyNames, String[] storyTexts) {
		this.creditsText = creditsText;
		this.helpText = helpText;
		this.yesLabel = yesLabel;
		this.noLabel = noLabel;
		this.backLabel = backLabel;
		this.selectLabel = selectLabel;
		this.onLabel = onLabel;
		this.offLabel = offLabel;
		GameCanvas.loadingText = loadingText;
		this.exitLabel = exitLabel;
		this.gameOverText = gameOverText;
		this.musicPrompt = musicPrompt;
		this.exitPrompt = exitPrompt;
		this.resetScoresPrompt = resetScoresPrompt;
		this.progressLostPrompt = progressLostPrompt;
		this.hiScoreLabel = hiScoreLabel;
		this.scoreLabel = scoreLabel;
		this.levelNames = levelNames;
		this.menuItems = menuItems;
		this.difficultyNames = difficultyNames;
		this.optionItems = optionItems;
		this.controlNames = controlNames;
		this.keyNames = keyNames;
		this.storyTexts = storyTexts;
	}

	/**
	 * English is loaded at construction so every text field is set before the language screen lets
	 * the player choose.
	 */
	public GameCanvas(String name, MainCanvas canvas) {
		super(name, canvas);
		loadLanguage(0);
	}

	@Override
	public final boolean isReady() {
		try {
			storyIndex = -1;
			difficulty = 0;
			// Starts the credits text below the visible area: permilleY(400) is 83, so the scroll
			// begins at -83.
			scrollOffset = -permilleY(400);
			redrawMenu = true;
			menuRendered = false;
			hideActors = false;
			hasSavedGame = false;
			vibrationEnabled = true;
			loadSavedGame = false;
			setKeyLayout(true);
			levelAdvance = false;
			requestedLevel = -1;
			requestedScreen = -1;
			flagCollected = false;
			returnToMenu = false;
			screenId = 16;
			enterMenu();
			arrowDirection = -1;
			loading = false;
			loadSettings();
		} catch(Exception ex) {
		}

		return true;
	}

	/**
	 * Sets the camera so that the player lands at (offsetX, offsetY) in the view, then lets
	 * updateCamera limit it to the map and room.
	 */
	private static void centerCamera(int offsetX, int offsetY) {
		cameraX = (player.x >> 8) - offsetX;
		cameraY = (player.y >> 8) - offsetY;
		updateCamera();
	}

	// Keeps the player inside the current room or the visible screen area.
	private static void clampPlayer() {
		// The bounds below apply unless player.state is 4; in that state only the fall-out check
		// at the end runs.
		if (player.state != 4) {
			int playerX = player.x >> 8;
			int playerY = player.y >> 8;
			if (currentLevel.currentRoom == player.horizontalRoom) {
				// Shift binds looser than + and -, so the whole sum is shifted back to 8-bit fixed
				// point. With roomRight 500, a player past 485 is put at 484 << 8.
				if (playerX > currentLevel.roomRight[currentLevel.currentRoom] - 15) {
					player.x = currentLevel.roomRight[currentLevel.currentRoom] - 15 - 1 << 8;
				}
				if (playerX < currentLevel.roomLeft[currentLevel.currentRoom] + 15) {
					player.x = currentLevel.roomLeft[currentLevel.currentRoom] + 15 + 1 << 8;
				}
			} else {
				// Outside the current room the limit is the view: the view is 234 units wide, so x
				// stays between cameraX + 15 and cameraX + 219.
				if (playerX < cameraX + 15) {
					player.x = cameraX + 15 << 8;
				}
				if (playerX > cameraX + scaleToLogical(176) - 15) {
					player.x = cameraX + scaleToLogical(176) - 15 << 8;
				}
			}
			if (currentLevel.currentRoom == player.verticalRoom) {
				if (playerY > currentLevel.roomBottom[currentLevel.currentRoom]) {
					player.y = currentLevel.roomBottom[currentLevel.currentRoom] - 1 << 8;
				}
				// Feet must stay at least 35 units below the room top; an airborne player is
				// exempt from this limit, and the early return skips the shared return below.
				if (playerY - 35 < currentLevel.roomTop[currentLevel.currentRoom] && !player.isAirborne()) {
					player.y = currentLevel.roomTop[currentLevel.currentRoom] + 35 + 1 << 8;
					return;
				}
			} else {
				if (playerY - 35 < cameraY && !player.isAirborne()) {
					player.y = cameraY + 35 + 1 << 8;
				}
				if (playerY > cameraY + scaleToLogical(132)) {
					player.y = cameraY + scaleToLogical(132) << 8;
				}
			}
			return;
		}
		// Only in state 4: a player below the bottom of the view, outside the current vertical
		// room, gets status -1.
		if (currentLevel.currentRoom != player.verticalRoom && player.y >> 8 > cameraY + scaleToLogical(132)) {
			player.status = -1;
		}
	}

	// Scrolls the camera towards the player and limits it to the map and room bounds.
	public static void updateCamera() {
		int roomWidth;
		// A room narrower than the 234-unit view is centred and nothing else applies. For roomLeft
		// 100 and roomRight 300, cameraX = 100 + 100 - 117 = 83.
		if ((roomWidth = currentLevel.roomRight[currentLevel.currentRoom] - currentLevel.roomLeft[currentLevel.currentRoom]) < scaleToLogical(176)) {
			cameraX = currentLevel.roomLeft[currentLevel.currentRoom] + (roomWidth >> 1) - (scaleToLogical(176) >> 1);
			return;
		}
		// The player's position relative to the camera, compared with the scroll window.
		int screenPlayerX = (player.x >> 8) - cameraX;
		int screenPlayerY = (player.y >> 8) - cameraY;
		if (screenPlayerX < scrollMarginLeft) {
			int target = (player.x >> 8) - scrollMarginLeft;
			int distance = cameraX - target;
			// When the player's horizontal room is not the current room, LOCK_NONE on it blocks
			// scrolling left, and only LOCK_LEFT blocks scrolling right. Vertically, LOCK_DOWN
			// stops upward and LOCK_RIGHT stops downward scrolling.
			if (currentLevel.currentRoom == player.horizontalRoom || currentLevel.roomLocks[player.horizontalRoom] != LOCK_NONE) {
				// Moves at most scrollSpeed per update. For example, if the target is 20 units
				// left, the camera moves 7; if the target is 5 units away, it snaps to it.
				if (distance > scrollSpeed) {
					cameraX -= scrollSpeed;
				} else {
					cameraX = target;
				}
			}
		} else if (screenPlayerX > scrollMarginRight) {
			int target = (player.x >> 8) - scrollMarginRight;
			int distance = cameraX - target;
			if (currentLevel.currentRoom == player.horizontalRoom || currentLevel.roomLocks[player.horizontalRoom] != LOCK_LEFT) {
				if (distance < -scrollSpeed) {
					cameraX += scrollSpeed;
				} else {
					cameraX = target;
				}
			}
		}
		if (screenPlayerY < scrollMarginTop) {
			int target = (player.y >> 8) - scrollMarginTop;
			int distance = cameraY - target;
			if (currentLevel.currentRoom == player.verticalRoom || currentLevel.roomLocks[player.verticalRoom] != LOCK_DOWN) {
				if (distance > scrollSpeed) {
					cameraY -= scrollSpeed;
				} else {
					cameraY = target;
				}
			}
		} else if (screenPlayerY > scrollMarginBottom) {
			int target = (player.y >> 8) - scrollMarginBottom;
			int distance = cameraY - target;
			if (currentLevel.currentRoom == player.verticalRoom || currentLevel.roomLocks[player.verticalRoom] != LOCK_RIGHT) {
				if (distance < -scrollSpeed) {
					cameraY += scrollSpeed;
				} else {
					cameraY = target;
				}
			}
		}
		// Limits the camera to the map: the width and height of the tile map minus the screen
		// size, converted to logical units.
		if (cameraX < 0) {
			cameraX = 0;
		}
		if (cameraX > scaleToLogical(tileMap.width - 176)) {
			cameraX = scaleToLogical(tileMap.width - 176);
		}
		if (cameraY < 0) {
			cameraY = 0;
		}
		if (cameraY > scaleToLogical(tileMap.height - 132)) {
			cameraY = scaleToLogical(tileMap.height - 132);
		}
		// Inside the player's own room the view may not cross the room edges, unless the player is
		// already beyond that edge.
		int playerX = player.x >> 8;
		if (currentLevel.currentRoom == player.horizontalRoom) {
			if (cameraX > currentLevel.roomRight[currentLevel.currentRoom] - scaleToLogical(176) && playerX < currentLevel.roomRight[currentLevel.currentRoom]) {
				cameraX = currentLevel.roomRight[currentLevel.currentRoom] - scaleToLogical(176);
			}
			if (cameraX < currentLevel.roomLeft[currentLevel.currentRoom] && playerX > currentLevel.roomLeft[currentLevel.currentRoom]) {
				cameraX = currentLevel.roomLeft[currentLevel.currentRoom];
			}
		} else {
			// Hands the player over to the current room once the view has entered it. For
			// LOCK_RIGHT, LOCK_DOWN and LOCK_NONE the camera's left edge must lie within the room;
			// for LOCK_LEFT its right edge must.
			if (cameraX >= currentLevel.roomLeft[currentLevel.currentRoom] && cameraX <= currentLevel.roomRight[currentLevel.currentRoom] && (currentLevel.roomLocks[player.horizontalRoom] == LOCK_RIGHT || currentLevel.roomLocks[player.horizontalRoom] == LOCK_DOWN)) {
				player.horizontalRoom = currentLevel.currentRoom;
			}
			if (cameraX >= currentLevel.roomLeft[currentLevel.currentRoom] && cameraX <= currentLevel.roomRight[currentLevel.currentRoom] && currentLevel.roomLocks[player.horizontalRoom] == LOCK_NONE) {
				player.horizontalRoom = currentLevel.currentRoom;
			}
			if (cameraX + scaleToLogical(176) >= currentLevel.roomLeft[currentLevel.currentRoom] && cameraX + scaleToLogical(176) <= currentLevel.roomRight[currentLevel.currentRoom] && currentLevel.roomLocks[player.horizontalRoom] == LOCK_LEFT) {
				player.horizontalRoom = currentLevel.currentRoom;
			}
		}
		// Vertically the view is held inside the current room; otherwise the player joins the
		// current room once the whole view height lies within it.
		if (currentLevel.currentRoom == player.verticalRoom) {
			if (cameraY < currentLevel.roomTop[currentLevel.currentRoom]) {
				cameraY = currentLevel.roomTop[currentLevel.currentRoom];
			}
			if (cameraY > currentLevel.roomBottom[currentLevel.currentRoom] - scaleToLogical(132)) {
				cameraY = currentLevel.roomBottom[currentLevel.currentRoom] - scaleToLogical(132);
				return;
			}
		} else if (cameraY + 1 >= currentLevel.roomTop[currentLevel.currentRoom] && cameraY + scaleToLogical(132) - 1 <= currentLevel.roomBottom[currentLevel.currentRoom]) {
			player.verticalRoom = currentLevel.currentRoom;
		}
	}

	@Override
	public final void update(int delta) {
		// Caps the frame time so a long pause can't move actors or timers by more than 85 ms in
		// one step.
		if (delta > 85) {
			delta = 85;
		}
		try {
			if (currentLevel != null && storyIndex == -1 && !loading) {
				// Deferred exit to a menu requested from inside a level; requestedScreen is
				// cleared because screenId was already set by applyStateChange.
				if (returnToMenu) {
					currentLevel = null;
					enterMenu();
					returnToMenu = false;
					requestedScreen = -1;
				} else {
					// The key-sampling window is the frame's start-to-end span from the canvas,
					// also capped at 85 ms.
					long frameTime = MainCanvas.frameStart;
					int remaining;
					if ((remaining = (int) (MainCanvas.frameEnd - frameTime)) > 85) {
						remaining = 85;
					}
					int step;
					// Samples the key states in slices of at most 32 ms.
					for (; remaining > 0; remaining -= step) {
						// An 85 ms window is split into 32, then 26 (half of 53), then 27 (the
						// remainder of 32 or less).
						if (remaining >= 64) {
							step = 32;
						} else if (remaining <= 32) {
							step = remaining;
						} else {
							step = remaining >> 1;
						}
						sampleKeys(frameTime, frameTime + step);
						frameTime += (long) step;
					}
					// Actors update in slot order, so the player in slot 0 moves before the others
					// each frame.
					if (!hideActors) {
						for (byte i = 0; i < 5; i++) {
							if (actors[i] != null) {
								actors[i].update(delta);
							}
						}
					}
					// Bounds are applied after all actors have moved, so this frame's player
					// movement is already limited before the camera follows.
					clampPlayer();
					// In stage 4, once the player passes x = 420 while midLevelTriggered is set, a
					// down arrow is shown once and the flag is cleared.
					if (stage == 4 && midLevelTriggered && player.x >> 8 > 420) {
						midLevelTriggered = false;
						showArrow((byte) 3);
					}
					if (stage == 5) {
						stageTimer += delta;
					}
					// Every 2000 ms in stage 6, the meter of room 1 or 3 grows by one step, up to
					// 24, and that room's block extends 8 units on both of the two axes passed to
					// extend.
					if (stage == 6) {
						stageTimer += delta;
						if (stageTimer > 2000) {
							stageTimer = 0;
							if (currentLevel.currentRoom == 1 && bonusMeterLeft < 24) {
								bonusMeterLeft++;
								currentLevel.blocks[5].extend(0, 8);
								currentLevel.blocks[5].extend(1, 8);
							}
							if (currentLevel.currentRoom == 3 && bonusMeterRight < 24) {
								bonusMeterRight++;
								currentLevel.blocks[19].extend(0, 8);
								currentLevel.blocks[19].extend(1, 8);
							}
						}
					}
					// Camera drift of one unit per frame while the player is outside the current
					// vertical room: downward in stage 7 with action 4, upward in stage 1 with
					// action 7.
					if (stage == 7 && player.action == 4 && currentLevel.currentRoom != player.verticalRoom) {
						cameraY++;
					}
					if (stage == 1 && player.action == 7 && currentLevel.currentRoom != player.verticalRoom) {
						cameraY--;
					}
					currentLevel.update();
					// The arrow is cleared one frame after the timer goes negative; until then it
					// keeps counting down.
					if (messageTimer < 0) {
						messageTimer = 0;
						arrowDirection = -1;
					} else {
						messageTimer -= delta;
					}
					updateCamera();
				}
			} else if (storyIndex == -1 || loading) {
				player = null;
			}
			if (pendingStateChange) {
				applyStateChange();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void paint(Graphics graphics) {
		if (currentLevel != null && storyIndex == -1 && !loading) {
			showingMessage = false;
		}
		// The loading message shows instead of everything else until a running level clears
		// showingMessage at the start of paint.
		if (showingMessage) {
			graphics.setClip(0, 0, 176, screenHeight);
			graphics.setColor(0);
			graphics.fillRect(0, 0, 176, screenHeight);
			graphics.setColor(16777215);
			graphics.drawString(loadingText, 88, 66, 65);
			return;
		}
		if (needsClearAlt) {
			needsClearAlt = false;
			graphics.setClip(0, 0, 176, screenHeight);
			graphics.setColor(0);
			graphics.fillRect(0, 0, 176, screenHeight);
		}
		DirectUtils.getDirectGraphics(graphics);
		graphics.setFont(Font.getFont(32, 0, 8));
		try {
			if (currentLevel != null && storyIndex == -1 && !loading) {
				graphics.setColor(0);
				// Blanks the top strip and the 132-pixel game view each frame before the map is
				// drawn.
				graphics.fillRect(0, 0, 176, hudHeight + 132);
				if (!skipDraw) {
					graphics.setClip(0, 0, 176, hudHeight + 132);
					// Map and actors are drawn in view coordinates, shifted below the top strip.
					graphics.translate(0, hudHeight);
					if (specialActive) {
						actors[0].draw(graphics);
					}
					// The tile map takes screen pixels, so the logical camera position is scaled
					// by 3/4.
					tileMap.setView(scaleToScreen(cameraX), scaleToScreen(cameraY));
					tileMap.draw(graphics);
					// stageTimer grows in update. Past 3500 ms, the uncovered actor slot moves 13
					// → 14 → … → 17 → 13, and the HUD slot moves 3 → 4 → 5 → 3.
					if (stage == 5) {
						if (stageTimer > 3500) {
							stageTimer = 0;
							openSlot++;
							if (openSlot > lastActorSlot) {
								openSlot = firstActorSlot;
							}
							openHudSlot++;
							if (openHudSlot > lastHudSlot) {
								openHudSlot = firstHudSlot;
							}
						}
						for (int slot = firstActorSlot; slot <= lastActorSlot; slot++) {
							// During the last 500 ms of each period (3000 to 3500) the next slot
							// is also left uncovered; after the last slot that next number lies
							// outside the range, so nothing extra shows.
							if (slot != openSlot && (stageTimer < 3000 || slot != openSlot + 1)) {
								drawCover(graphics, slot);
							}
						}
						for (int slot = firstHudSlot; slot <= lastHudSlot; slot++) {
							if (slot != openHudSlot && (stageTimer < 3000 || slot != openHudSlot + 1)) {
								drawCover(graphics, slot);
							}
						}
					}
					// The meter bar is bonusMeter * 8 logical units wide; at the maximum of 24
					// that is 192 units, or 144 screen pixels.
					if (stage == 6 && currentLevel.currentRoom == 1) {
						graphics.fillRect(scaleToScreen(266 - cameraX), scaleToScreen(125 - cameraY), scaleToScreen(bonusMeterLeft * 8), scaleToScreen(20));
					}
					if (stage == 6 && currentLevel.currentRoom == 3) {
						graphics.fillRect(scaleToScreen(798 - cameraX), scaleToScreen(125 - cameraY), scaleToScreen(bonusMeterRight * 8), scaleToScreen(20));
					}
					// With specialActive, slot 0 was already drawn under the map, so this pass
					// starts at 1.
					if (!specialActive) {
						for (int i = 0; i <= lastActor; i++) {
							if (actors[i] != null) {
								actors[i].draw(graphics);
							}
						}
					} else {
						for (byte i = 1; i <= lastActor; i++) {
							if (actors[i] != null) {
								actors[i].draw(graphics);
							}
						}
					}
					// Blinking direction arrow at the screen edge.
					if (arrowDirection != -1 && messageTimer % 500 > 250) {
						// Each triangle is outlined near the edge it points to: 0 at the right, 1
						// at the left, 2 at the top, 3 at the bottom. It shows while messageTimer
						// % 500 is above 250, so a 3000 ms arrow flashes six times.
						if (arrowDirection == 0) {
							drawTriangle(156, 59, 166, 66, 156, 73, graphics, -1);
						} else if (arrowDirection == 1) {
							drawTriangle(20, 59, 10, 66, 20, 73, graphics, -1);
						} else if (arrowDirection == 2) {
							drawTriangle(81, 20, 88, 10, 95, 20, graphics, -1);
						} else if (arrowDirection == 3) {
							drawTriangle(81, 112, 88, 122, 95, 112, graphics, -1);
						}
					}
					// Undoes the translation before drawing the strip above the view and the
					// status bar below it.
					graphics.translate(0, -hudHeight);
					graphics.setColor(0);
					graphics.fillRect(0, 0, 176, hudHeight);
					// The status bar is only redrawn when score, health or lives change.
					if (player.score != lastScore || player.health != lastHealth || lastLives != player.lives) {
						graphics.setColor(0, 0, 0);
						// The status bar starts below the game view, at hudHeight + 132 = 162 with
						// the defaults.
						int hudTop = hudHeight + 132;
						graphics.fillRect(0, 0, 176, hudHeight);
						graphics.fillRect(0, hudTop, 176, screenHeight - hudTop);
						graphics.setClip(0, hudTop, 176, screenHeight);
						graphics.fillRect(0, hudTop, 176, screenHeight - hudTop);
						graphics.setColor(5197647);
						// Eight dim marks form the empty gauge; one bright mark is drawn over it
						// for each 10 health, so 80 health fills it and 35 shows three.
						for (int i = 0; i < 8; i++) {
							graphics.drawString("I", hudOffsetX + 20 + i * 4, hudTop + 13, 65);
						}
						graphics.setColor(16777215);
						for (int i = 0; i < player.health / 10; i++) {
							graphics.drawString("I", hudOffsetX + 20 + i * 4, hudTop + 13, 65);
						}
						// The score is capped at 99999 to fit five digits, and the high score
						// follows the score as the bar is drawn.
						if (player.score > 99999) {
							player.score = 99999;
						}
						if (player.score > hiScore) {
							hiScore = player.score;
						}
						String hiScoreText = String.valueOf(hiScore);
						// Left-pads with zeros to five digits, so a value of 42 shows as 00042.
						int hiScorePadding = 5 - hiScoreText.length();
						for (int i = 0; i < hiScorePadding; i++) {
							hiScoreText = new StringBuffer().append("0").append(hiScoreText).toString();
						}
						graphics.setColor(5275346);
						graphics.drawString(hiScoreLabel, hudOffsetX + 145, hudTop + 13, 65);
						graphics.setColor(16777215);
						graphics.drawString(hiScoreText, hudOffsetX + 145, hudTop + 28, 65);
						String scoreText = String.valueOf(player.score);
						int scorePadding = 5 - scoreText.length();
						for (int i = 0; i < scorePadding; i++) {
							scoreText = new StringBuffer().append("0").append(scoreText).toString();
						}
						graphics.setColor(5275346);
						graphics.drawString(scoreLabel, hudOffsetX + 95, hudTop + 13, 65);
						graphics.setColor(16777215);
						graphics.drawString(scoreText, hudOffsetX + 95, hudTop + 28, 65);
						// Negative lives are shown as x0.
						byte lives;
						if ((lives = player.lives) < 0) {
							lives = 0;
						}
						graphics.drawString(new StringBuffer().append("x").append(lives).toString(), hudOffsetX + 28, hudTop + 28, 68);
						// Remembering the drawn values lets later frames skip the bar until
						// something changes.
						lastScore = player.score;
						lastHealth = player.health;
						lastLives = player.lives;
					}
				}
				skipDraw = false;
				return;
			}
			if (storyIndex != -1 && !loading) {
				graphics.setClip(0, 0, 176, screenHeight);
				graphics.setColor(0);
				graphics.fillRect(0, 0, 176, screenHeight);
				graphics.setColor(16777215);
				// Short texts such as the final one (under 15 characters) are centred vertically
				// at permilleY(500) = 104, texts under 100 characters start at 20%, and longer
				// ones at 10%.
				int textY = permilleY(100);
				if (storyTexts[storyIndex].length() < 15) {
					textY = permilleY(500);
				} else if (storyTexts[storyIndex].length() < 100) {
					textY = permilleY(200);
				}
				// The opening story text (index 0) always starts at 30% of the height, whatever
				// its length.
				if (storyIndex != 0) {
					drawWrappedText(storyTexts[storyIndex], graphics, permilleX(500) + 2, textY, permilleX(980), 13, 65, permilleY(950), 0, false);
					return;
				}
				drawWrappedText(storyTexts[storyIndex], graphics, permilleX(500) + 2, permilleY(300), permilleX(980), 13, 65, permilleY(950), 0, false);
			} else {
				graphics.setClip(0, 0, 176, screenHeight);
				if (redrawMenu || screenId == 10) {
					MainCanvas.setMode(0);
					menuRendered = true;
					graphics.setColor(0);
					graphics.fillRect(0, 0, 176, screenHeight);
					graphics.setColor(16777215);
					// Main menu: the selected row is highlighted, and the continue entry (row 0)
					// is dimmed when there is no saved game.
					if (screenId == 1) {
						graphics.drawImage(backgroundImage, 0, 0, 0);
						graphics.drawImage(logoImage, permilleX(500) - logoImage.getWidth() / 2, permilleY(50), 0);
						for (int i = 0; i < menuItems.length; i++) {
							if (i == menuIndex) {
								graphics.setColor(5275346);
							} else {
								graphics.setColor(16777215);
							}
							if (i == 0 && !hasSavedGame) {
								graphics.setColor(5197647);
							}
							graphics.drawString(menuItems[i], permilleX(500), permilleY(450 + i * 90), 65);
						}
						graphics.setColor(16777215);
						graphics.drawString(selectLabel, permilleX(30), permilleY(990), 68);
						graphics.drawString(exitLabel, permilleX(970), permilleY(990), 72);
					} else if (screenId == 2) {
						// Level list rows are 10 pixels apart, starting at y = 25.
						for (int i = 0; i < levelNames.length; i++) {
							if (i == this.listIndex) {
								graphics.setColor(5275346);
							} else {
								graphics.setColor(16777215);
							}
							graphics.drawString(levelNames[i], permilleX(500), 25 + 10 * i, 65);
						}
						graphics.setColor(16777215);
						graphics.drawString(backLabel, permilleX(970), permilleY(990), 72);
						graphics.drawString(selectLabel, permilleX(30), permilleY(990), 68);
					} else if (screenId == 3) {
						graphics.drawImage(backgroundImage, 0, 0, 0);
						graphics.drawImage(logoImage, permilleX(500) - logoImage.getWidth() / 2, permilleY(50), 0);
						// row counts only the shown entries, so the visible options are spaced 90
						// permille apart from 550 without gaps for the hidden ones.
						int row = 0;
						// Sound effects, volume and vibration entries are not shown.
						for (int i = 0; i < optionItems.length; i++) {
							if (i != 2 && i != 1 && i != 3) {
								// Corrects a highlight left on a hidden or disabled entry before
								// it is compared with i.
								if (menuIndex == 3) {
									menuIndex = 4;
								}
								if (i == menuIndex) {
									graphics.setColor(5275346);
								} else {
									graphics.setColor(16777215);
								}
								String state = "";
								if (i == 0 && musicEnabled) {
									state = onLabel;
								} else if (i == 0 && !musicEnabled) {
									state = offLabel;
								}
								if (i == 1 && soundEffectsEnabled) {
									state = onLabel;
								} else if (i == 1 && !soundEffectsEnabled) {
									state = offLabel;
								}
								if (i == 3 && vibrationEnabled) {
									state = onLabel;
								} else if (i == 3 && !vibrationEnabled) {
									state = offLabel;
								}
								// The clear-high-score entry is dimmed when there is no score to
								// clear.
								if (i == 4 && hiScore == 0) {
									graphics.setColor(5197647);
								}
								if (hiScore == 0 && menuIndex == 4) {
									menuIndex = 5;
								}
								graphics.drawString(new StringBuffer().append(optionItems[i]).append(state).toString(), permilleX(500), permilleY(550 + row * 90), 65);
								row++;
							}
						}
						graphics.setColor(16777215);
						graphics.drawString(backLabel, permilleX(970), permilleY(990), 72);
						graphics.drawString(selectLabel, permilleX(30), permilleY(990), 68);
					} else if (screenId == 4) {
						graphics.setColor(16777215);
						graphics.drawString(gameOverText, 88, (screenHeight >> 1) - 4, 65);
					} else if (screenId == 5) {
						graphics.drawImage(backgroundImage, 0, 0, 0);
						graphics.drawImage(logoImage, permilleX(500) - logoImage.getWidth() / 2, permilleY(50), 0);
						graphics.setColor(16777215);
						drawWrappedText(progressLostPrompt, graphics, permilleX(500), permilleY(500), permilleX(909), permilleY(90), 65, 100, 0, false);
						graphics.drawString(noLabel, permilleX(970), permilleY(990), 72);
						graphics.drawString(yesLabel, permilleX(30), permilleY(990), 68);
					} else if (screenId == 6) {
						graphics.drawImage(backgroundImage, 0, 0, 0);
						graphics.drawImage(logoImage, permilleX(500) - logoImage.getWidth() / 2, permilleY(50), 0);
						graphics.setColor(16777215);
						drawWrappedText(resetScoresPrompt, graphics, permilleX(500), permilleY(500), permilleX(909), permilleY(90), 65, 100, 0, false);
						graphics.drawString(noLabel, permilleX(970), permilleY(990), 72);
						graphics.drawString(yesLabel, permilleX(30), permilleY(990), 68);
					} else if (screenId == 7) {
						graphics.setColor(16777215);
						// Each control name is paired with the key name at the same index, left-
						// and right-aligned on one row.
						for (int i = 0; i < this.controlNames.length; i++) {
							graphics.drawString(this.controlNames[i], permilleX(75), permilleY(125 + i * 90), 68);
							graphics.drawString(keyNames[i], permilleX(850), permilleY(125 + i * 90), 72);
						}
						graphics.setColor(16777215);
						graphics.drawString(backLabel, permilleX(970), permilleY(990), 72);
					} else if (screenId == 8) {
						graphics.drawImage(backgroundImage, 0, 0, 0);
						graphics.setColor(16777215);
						drawWrappedText(musicPrompt, graphics, permilleX(500), permilleY(450), permilleX(909), permilleY(90), 65, 100, 0, false);
						graphics.drawString(noLabel, permilleX(970), permilleY(990), 72);
						graphics.drawString(yesLabel, permilleX(30), permilleY(990), 68);
					} else if (screenId == 9) {
						graphics.setColor(16777215);
						// Help text scrolls by helpScroll within 70% of the height, with arrows,
						// and sets textFits for keyPressed.
						drawWrappedText(helpText, graphics, permilleX(500), permilleY(125), permilleX(800), permilleY(90), 17, permilleY(700), helpScroll, true);
						graphics.drawString(backLabel, permilleX(970), permilleY(990), 72);
					} else if (screenId == 10) {
						graphics.drawImage(backgroundImage, 0, 0, 0);
						graphics.drawImage(logoImage, permilleX(500) - logoImage.getWidth() / 2, permilleY(50), 0);
						graphics.setColor(16777215);
						// Credits show within permilleY(300) = 62 pixels and scroll one pixel per
						// frame; after passing 500 they restart at -70.
						drawWrappedText(creditsText, graphics, permilleX(500), permilleY(500), permilleX(909), permilleY(90), 65, permilleY(300), scrollOffset, false);
						scrollOffset++;
						if (scrollOffset > 500) {
							scrollOffset = -70;
						}
						graphics.drawString(backLabel, permilleX(970), permilleY(990), 72);
					} else if (screenId == 12) {
						graphics.drawImage(backgroundImage, 0, 0, 0);
						graphics.drawImage(logoImage, permilleX(500) - logoImage.getWidth() / 2, permilleY(50), 0);
						for (int i = 0; i < difficultyNames.length; i++) {
							if (i == menuIndex) {
								graphics.setColor(5275346);
							} else {
								graphics.setColor(16777215);
							}
							// Difficulties above maxDifficulty are dimmed, and keyPressed does not
							// let the cursor reach them.
							if (i > maxDifficulty) {
								graphics.setColor(5197647);
							}
							graphics.drawString(difficultyNames[i], permilleX(500), permilleY(500 + i * 90), 65);
						}
						graphics.setColor(16777215);
						graphics.drawString(backLabel, permilleX(970), permilleY(990), 72);
						graphics.drawString(selectLabel, permilleX(30), permilleY(990), 68);
					} else if (screenId == 13) {
						graphics.setColor(16777215);
						drawWrappedText(exitPrompt, graphics, permilleX(500), permilleY(450), permilleX(909), permilleY(90), 65, 100, 0, false);
						graphics.drawString(noLabel, permilleX(970), permilleY(990), 72);
						graphics.drawString(yesLabel, permilleX(30), permilleY(990), 68);
					} else if (screenId == 14) {
						// The loading text is drawn before the load is requested, so it is already
						// on screen when applyStateChange restores the save; the flag keeps later
						// frames from requesting it again.
						graphics.drawString(loadingText, permilleX(500), permilleY(500), 65);
						if (!loadSavedGame) {
							loadSavedGame = true;
							requestStateChange();
						}
					} else if (screenId == 15) {
						graphics.drawString(loadingText, permilleX(500), permilleY(500), 65);
					} else if (screenId == 16) {
						graphics.drawImage(backgroundImage, 0, 0, 0);
						graphics.drawString(selectLabel, permilleX(30), permilleY(990), 68);
						if (languageFromOptions) {
							graphics.drawString(backLabel, permilleX(970), permilleY(990), 72);
						}
						for (int i = 0; i < languageNames.length; i++) {
							if (i == menuIndex) {
								graphics.setColor(5275346);
							} else {
								graphics.setColor(16777215);
							}
							graphics.drawString(languageNames[i], permilleX(500), permilleY(350 + 90 * i), 65);
						}
					}
				}
				// The request is cleared only after a menu was actually drawn.
				if (menuRendered) {
					redrawMenu = false;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void keyPressed(int keyCode) {
		if (showingMessage) {
			return;
		}
		try {
			// Ignores keys until the last request has been applied, so two requests can't
			// overwrite each other within one frame.
			if (pendingStateChange) {
				return;
			}
			if (currentLevel != null && storyIndex == -1 && !loading) {
				// Key code -7 in a level saves the game and leaves for the main menu through
				// screen 101 (100 + 1); the key is still recorded below.
				if (keyCode == -7) {
					saveGame();
					requestedScreen = 101;
					requestStateChange();
				}
				pressKey(keyCode);
			} else if (storyIndex != -1 && !loading) {
				// Only -6 or the fire key leave a story screen.
				if (keyCode != -6 && !MainCanvas.isFireKey(keyCode)) {
					return;
				}
				screenId = 15;
				levelAdvance = true;
				MusicPlayer.stop();
				// Before levels 1 to 8 the loading text is painted at once, since the next update
				// blocks while the level loads.
				if (storyIndex < 8) {
					showingMessage = true;
					((Canvas) MainCanvas.instance).repaint();
				}
				requestStateChange();
			} else {
				// Every menu key press forces a redraw on the next paint.
				redrawMenu = true;
				menuRendered = false;
				if (screenId == 1) {
					if (MainCanvas.isDownKey(keyCode) && menuIndex < menuItems.length - 1) {
						menuIndex++;
					}
					if (MainCanvas.isUpKey(keyCode) && menuIndex > 0) {
						menuIndex--;
						// Moving up onto continue without a saved game lands on new game instead.
						if (!hasSavedGame && menuIndex == 0) {
							menuIndex = 1;
						}
					}
					// Continue switches straight to screen 14 without a request; paint on that
					// screen then asks for the saved game to be loaded.
					if ((keyCode == -6 || MainCanvas.isFireKey(keyCode)) && menuIndex == 0) {
						MusicPlayer.stop();
						screenId = 14;
					} else if ((keyCode == -6 || MainCanvas.isFireKey(keyCode)) && menuIndex == 1) {
						// With a saved game, new game first asks for confirmation (screen 5),
						// since the current progress would be lost.
						if (!hasSavedGame) {
							requestedScreen = 12;
						} else {
							requestedScreen = 5;
						}
						requestStateChange();
					} else if ((keyCode == -6 || MainCanvas.isFireKey(keyCode)) && menuIndex == 2) {
						requestedScreen = 3;
						requestStateChange();
					} else if ((keyCode == -6 || MainCanvas.isFireKey(keyCode)) && menuIndex == 3) {
						requestedScreen = 9;
						helpScroll = 0;
						requestStateChange();
					} else if ((keyCode == -6 || MainCanvas.isFireKey(keyCode)) && menuIndex == 4) {
						requestedScreen = 10;
						requestStateChange();
					} else if (keyCode == -7) {
						requestedScreen = 13;
						requestStateChange();
					}
				} else if (screenId == 2) {
					if (MainCanvas.isDownKey(keyCode) && listIndex < levelNames.length - 1) {
						listIndex++;
					}
					if (MainCanvas.isUpKey(keyCode) && listIndex > 0) {
						listIndex--;
					}
					// Chosen level number is the row plus one; applyStateChange shows its story
					// text first for levels 1 to 8.
					if (keyCode == -6 || MainCanvas.isFireKey(keyCode)) {
						requestedLevel = (byte) (listIndex + 1);
						requestStateChange();
					}
					if (keyCode != -7) {
						return;
					}
					requestedScreen = 1;
					requestStateChange();
				} else if (screenId == 3) {
					// Skips the hidden entries and the disabled score reset.
					if (MainCanvas.isDownKey(keyCode) && menuIndex < optionItems.length - 1) {
						// From row 0, going down passes hidden rows 1, 2 and 3 and lands on 4, or
						// on 5 when the high score is 0.
						menuIndex++;
						if (menuIndex == 1) {
							menuIndex++;
						}
						if (menuIndex == 2) {
							menuIndex++;
						}
						if (menuIndex == 3) {
							menuIndex++;
						}
						if (menuIndex == 4 && hiScore == 0) {
							menuIndex = 5;
						}
					}
					if (MainCanvas.isUpKey(keyCode) && menuIndex > 0) {
						menuIndex--;
						if (menuIndex == 4 && hiScore == 0) {
							menuIndex--;
						}
						if (menuIndex == 3) {
							menuIndex--;
						}
						if (menuIndex == 2) {
							menuIndex--;
						}
						if (menuIndex == 1) {
							menuIndex--;
						}
					}
					if (keyCode == -6 || MainCanvas.isFireKey(keyCode)) {
						// Only music applies sound settings at once; cases 1 and 3 toggle values
						// that the options screen does not show.
						switch (menuIndex) {
							case 0:
								musicEnabled = !musicEnabled;
								MainCanvas.applySoundSettings();
								break;
							case 1:
								soundEffectsEnabled = !soundEffectsEnabled;
								break;
							case 3:
								vibrationEnabled = !vibrationEnabled;
								break;
							case 4:
								requestedScreen = 6;
								requestStateChange();
								break;
							case 5:
								requestedScreen = 7;
								requestStateChange();
								break;
							case 6:
								languageFromOptions = true;
								requestedScreen = 16;
								requestStateChange();
								break;
							default:
								break;
						}
					}
					if (keyCode != -7) {
						return;
					}
					requestedScreen = 1;
					requestStateChange();
				} else if (screenId == 4) {
					// Game over returns to the main menu on fire and drops the saved-game flag, so
					// continue is disabled.
					if (!MainCanvas.isFireKey(keyCode)) {
						return;
					}
					requestedScreen = 1;
					hasSavedGame = false;
					requestStateChange();
				} else if (screenId == 5) {
					if (keyCode == -7) {
						requestedScreen = 1;
						requestStateChange();
					}
					// A -7 press has already requested the main menu and ends here; -6 or fire
					// continues to the difficulty screen.
					if (keyCode != -6 && !MainCanvas.isFireKey(keyCode)) {
						return;
					}
					requestedScreen = 12;
					requestStateChange();
				} else if (screenId == 6) {
					if (keyCode == -7) {
						requestedScreen = 3;
						requestStateChange();
					}
					if (keyCode != -6) {
						return;
					}
					// Clearing the high score is stored at once together with the other settings.
					hiScore = 0;
					saveSettings();
					requestedScreen = 3;
					requestStateChange();
				} else if (screenId == 7) {
					if (keyCode != -7) {
						return;
					}
					requestedScreen = 3;
					requestStateChange();
				} else if (screenId == 8) {
					// Declining turns off both music and sound effects; accepting turns both on
					// and starts track 0.
					if (keyCode == -7) {
						musicEnabled = false;
						soundEffectsEnabled = false;
						requestedScreen = 1;
						requestStateChange();
					}
					if (keyCode != -6) {
						return;
					}
					musicEnabled = true;
					MusicPlayer.play(0);
					soundEffectsEnabled = true;
					requestedScreen = 1;
					requestStateChange();
				} else if (screenId == 9) {
					// Each step scrolls by permilleY(90) = 18 pixels; down stops once the last
					// line is visible.
					if (MainCanvas.isDownKey(keyCode) && !textFits) {
						helpScroll += permilleY(90);
					}
					if (MainCanvas.isUpKey(keyCode) && helpScroll > 0) {
						helpScroll -= permilleY(90);
					}
					if (keyCode != -7) {
						return;
					}
					requestedScreen = 1;
					requestStateChange();
				} else if (screenId == 10) {
					if (keyCode != -7) {
						return;
					}
					requestedScreen = 1;
					requestStateChange();
				} else if (screenId == 12) {
					// The cursor can't go past the highest unlocked difficulty.
					if (MainCanvas.isDownKey(keyCode) && menuIndex < maxDifficulty) {
						menuIndex++;
					}
					if (MainCanvas.isUpKey(keyCode) && menuIndex > 0) {
						menuIndex--;
					}
					if (keyCode == -6 || MainCanvas.isFireKey(keyCode)) {
						// The difficulty is taken from the row, and level 1 is requested, which
						// starts with its story text.
						difficulty = (byte) menuIndex;
						requestedLevel = 1;
						requestStateChange();
					}
					if (keyCode != -7) {
						return;
					}
					requestedScreen = 1;
					requestStateChange();
				} else if (screenId == 13) {
					if (keyCode == -7) {
						requestedScreen = 1;
						requestStateChange();
					}
					if (keyCode != -6) {
						return;
					}
					try {
						// Yes on the exit prompt ends the application through the MIDlet.
						MIDletTemplate.instance.destroyApp(true);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					// Only the language screen is left; any other screen id ignores keys.
					if (screenId != 16) {
						return;
					}
					// Every move loads that language at once, so the menu redraws in it.
					if (MainCanvas.isDownKey(keyCode) && menuIndex < languageNames.length - 1) {
						menuIndex++;
						loadLanguage(menuIndex);
					}
					if (MainCanvas.isUpKey(keyCode) && menuIndex > 0) {
						menuIndex--;
						loadLanguage(menuIndex);
					}
					if (keyCode == -7 && languageFromOptions) {
						// Back restores the previously chosen language.
						loadLanguage(menuSelection);
						requestedScreen = 3;
						requestStateChange();
					} else if (keyCode == -6 || MainCanvas.isFireKey(keyCode)) {
						menuSelection = menuIndex;
						if (languageFromOptions) {
							requestedScreen = 3;
						} else {
							requestedScreen = 8;
						}
						requestStateChange();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void keyReleased(int keyCode) {
		if (currentLevel != null && !loading) {
			releaseKey(keyCode);
		}
	}

	/**
	 * Puts a new actor in the next free slot and gives it the shared sprite data for its type. Its
	 * routine and health come from the level's spawn table, when the type has an entry there.
	 */
	public static void spawnActor(int x, int y, int z, int typeId) {
		// Slot index is raised first, so slot 0 keeps the player and the new actor gets lastActor
		// + 1; no bound is checked against the five slots.
		lastActor++;
		actors[lastActor] = new engine.world.Fighter(x, y, z, currentLevel, typeId, lastActor);
		// Graphics are only reloaded when the actor type changes.
		if (loadedLevelKey != actors[lastActor].typeId || graphicsBank1 == null) {
			if (graphicsBank2 != null) {
				graphicsBank2.dispose();
			}
			if (graphicsBank1 != null) {
				graphicsBank1.dispose();
			}
			graphicsBank1 = null;
			graphicsBank2 = null;
			// An anonymous object supplies a Class on which getResourceAsStream can be called for
			// the sprite path.
			Object resourceAnchor = new Object() {};
			graphicsBank1 = new engine.TileMap(new DataInputStream(resourceAnchor.getClass().getResourceAsStream(actors[lastActor].spritePath)));
			// The actor's animation data occupies two consecutive entries of packed file 3,
			// starting at its dataIndex.
			graphicsBank2 = new engine.Animation(new DataInputStream(openResource(actors[lastActor].dataIndex, 3)), new DataInputStream(openResource(actors[lastActor].dataIndex + 1, 3)),
					null);
			loadedLevelKey = actors[lastActor].typeId;
		}
		actors[lastActor].animation = graphicsBank2;
		actors[lastActor].init();
		int spawn;
		// findSpawn returns -1 when the type has no spawn entry; the actor then keeps the values
		// set by init.
		if ((spawn = currentLevel.findSpawn(typeId)) != -1) {
			actors[lastActor].routine = currentLevel.spawnRoutines[spawn];
			actors[lastActor].health = (short) currentLevel.spawnHealth[spawn];
			// On the hardest difficulty (2), spawned actors start with twice the table health.
			if (difficulty == 2) {
				actors[lastActor].health *= 2;
			}
		}
		// Fighter.cursor is reset here and in removeActor, each time the actor list changes.
		engine.world.Fighter.cursor = 0;
	}

	/**
	 * Removes an actor and moves the last one into its place, so slots 1 to lastActor stay filled.
	 * For example, with lastActor 3, removing slot 1 moves actor 3 into slot 1, updates its slot,
	 * and lastActor becomes 2.
	 */
	public static void removeActor(int slot) {
		actors[slot] = null;
		// The last actor moves into the freed slot.
		if (slot != lastActor && lastActor != 0 && slot != 0) {
			actors[slot] = actors[lastActor];
			actors[lastActor] = null;
			actors[slot].slot = slot;
		}
		lastActor--;
		engine.world.Fighter.cursor = 0;
	}

	/**
	 * Shows the arrow for 3000 ms; update counts it down and paint makes it blink.
	 */
	public static void showArrow(byte direction) {
		messageTimer = 3000;
		arrowDirection = direction;
	}

	/**
	 * Returns false, changing nothing else, for levels outside 1 to 8, which the caller then loads
	 * directly. Otherwise it drops the level, enters menu mode and shows story text level - 1.
	 * requestedLevel keeps the level so that leaving the story loads it.
	 */
	private boolean startStory(int level) {
		requestedLevel = (byte) level;
		try {
			if (level < 1 || level > 8) {
				return false;
			}
			enterMenu();
			storyIndex = (byte) (level - 1);
			currentLevel = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	/**
	 * Reads the level layer, map graphics and world data for the level from the packed files,
	 * creates the player at the level's spawn point and places the camera. It then starts music
	 * track 1. Music, hideActors and loading are reset even when loading throws.
	 */
	private void loadLevel(int level) {
		loading = true;
		skipDraw = true;
		messageTimer = 0;
		// The menu images are dropped before level data is read.
		backgroundImage = null;
		logoImage = null;
		System.gc();
		try {
			stage = level;
			// Levels 1–2 come from file 0, 3–4 from file 1 and 5 up from file 2, at index level
			// minus the first level of that file. Maps come from file 4 for levels 1–4 and file 5
			// above that. For example, level 6 reads entry 1 of files 2 and 5.
			int levelFile = 0;
			int mapFile = 4;
			int levelBase = 1;
			int mapBase = 1;
			if (level > 2) {
				levelFile = 1;
				levelBase = 3;
			}
			if (level > 4) {
				levelFile = 2;
				levelBase = 5;
				mapFile = 5;
				mapBase = 5;
			}
			tileMap = new engine.world.TileLayer(new DataInputStream(openResource(level - levelBase, levelFile)), true, 176, 132);
			tileMap.loadGraphics(new DataInputStream(openResource(level - mapBase, mapFile)));
			// dataIndex is 2*level - 1, so each level has two world entries in file 3: level 1
			// uses 12 and 13, and level 6 uses 22 and 23.
			int dataIndex = level + (level - 1);
			currentLevel = new WorldData(tileMap, new DataInputStream(openResource(dataIndex + 11, 3)), new DataInputStream(openResource(dataIndex + 12, 3)));
			player = null;
			System.gc();
			player = new engine.world.Fighter(currentLevel.spawnX, currentLevel.spawnY, currentLevel.spawnZ, currentLevel, 0, 0);
			actors[0] = player;
			tileMap.prepare();
			lastActor = 0;
			// Puts the player at view position (58, 131), then limits the camera to the map and
			// room.
			centerCamera(startX, startY);
			stageTimer = 0;
			// Stage 2 starts the camera scaleToScreen(200) = 150 units further right.
			if (stage == 2) {
				cameraX += scaleToScreen(200);
			}
			if (stage == 4) {
				midLevelTriggered = false;
			}
			openSlot = firstActorSlot;
			openHudSlot = firstHudSlot;
			specialActive = false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		MusicPlayer.play(1);
		hideActors = false;
		loading = false;
	}

	/**
	 * Only sets the flag; the change itself runs at the end of the next update.
	 */
	public static void requestStateChange() {
		pendingStateChange = true;
	}

	/**
	 * Carries out one pending request. The order is: a saved-game load, then leaving a story
	 * screen, then a requested level, then a requested menu screen. Each path resets the cached
	 * status-bar values so the bar is redrawn.
	 */
	private void applyStateChange() {
		pendingStateChange = false;
		lastHealth = -1;
		lastLives = -1;
		lastScore = -1;
		if (loadSavedGame) {
			unloadLevel();
			loadGame();
			loadSavedGame = false;
			return;
		}
		if (levelAdvance) {
			needsClearAlt = true;
			// Leaving the final story text ends the game: back to the main menu with new game
			// selected and no saved game.
			if (storyIndex == storyTexts.length - 1) {
				currentLevel = null;
				storyIndex = -1;
				screenId = 1;
				menuIndex = 1;
				requestedScreen = -1;
				levelAdvance = false;
				hasSavedGame = false;
				enterMenu();
				return;
			}
			// Story texts from 8 onward move to the next text instead of loading a level.
			if (storyIndex >= 8) {
				storyIndex++;
				levelAdvance = false;
			}
			// Lives and score carry over from the previous player, or start at 3 and 0; health is
			// reset to 80 on each new level.
			if (requestedLevel != -1) {
				byte lives = 3;
				int score = 0;
				if (player != null) {
					lives = player.lives;
					score = player.score;
				}
				unloadLevel();
				loadLevel(requestedLevel);
				player.health = 80;
				player.lives = lives;
				player.score = score;
				requestedLevel = -1;
				storyIndex = -1;
			}
			levelAdvance = false;
			return;
		}
		// A new level request shows its story text first for levels 1 to 8. Any other level loads
		// at once, keeping lives and score, and level 9 also keeps the player's health.
		if (requestedLevel != -1) {
			System.out.println(new StringBuffer().append("level requested ").append(requestedLevel).toString());
			unloadLevel();
			if (!startStory(requestedLevel)) {
				short health = 80;
				byte lives = 3;
				int score = 0;
				System.out.println(new StringBuffer().append("lev load ").append(requestedLevel).toString());
				if (player != null) {
					if (requestedLevel == 9) {
						health = player.health;
					}
					lives = player.lives;
					score = player.score;
				}
				unloadLevel();
				loadLevel(requestedLevel);
				player.health = health;
				player.lives = lives;
				player.score = score;
				requestedLevel = -1;
				return;
			}
		} else if (requestedScreen != -1) {
			System.out.println(new StringBuffer().append("menu id req ").append(requestedScreen).toString());
			// Screen ids from 100 on return to that menu from a running game.
			if (requestedScreen >= 100) {
				returnToMenu = true;
				screenId = requestedScreen - 100;
				return;
			}
			// Switching to a menu screen drops the level and starts the highlight at the top. On
			// the main menu without a saved game it starts on new game, and on the language screen
			// on the last confirmed language.
			currentLevel = null;
			screenId = requestedScreen;
			menuIndex = 0;
			if (menuIndex == 0 && screenId == 1 && !hasSavedGame) {
				menuIndex = 1;
			}
			if (screenId == 16) {
				menuIndex = menuSelection;
			}
			enterMenu();
			requestedScreen = -1;
		}
	}

	/**
	 * Draws only the outline of the triangle, in the given color.
	 */
	private static void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3, Graphics graphics, int color) {
		graphics.setColor(color);
		graphics.drawLine(x1, y1, x2, y2);
		graphics.drawLine(x2, y2, x3, y3);
		graphics.drawLine(x1, y1, x3, y3);
	}

	// Word-wraps the text into the given width, assuming 6 pixels per character, and draws the visible lines.
	private static void drawWrappedText(String text, Graphics graphics, int x, int y, int maxWidth, int lineHeight, int anchor, int visibleHeight, int scroll,
			boolean showArrows) {
		String line = "";
		int start = 0;
		int end = 0;
		int drewLast = 0;
		int lineY = y;
		int firstLine = scroll / lineHeight;
		int lastLine = visibleHeight / lineHeight + firstLine;
		int lineIndex = 0;
		graphics.setColor(-1);
		// An up arrow above the text shows that earlier lines are scrolled out of view.
		if (showArrows && firstLine != 0) {
			drawTriangle(x - 10, y - 5, x, y - 9, x + 10, y - 5, graphics, -1);
		}
		// canBreak is 1 only at the start of a line, so a whole segment up to the next newline is
		// taken as one line only when nothing is pending and the segment fits.
		int canBreak = 1;
		while (end >= 0 && end != text.length()) {
			int newline;
			// Character width is estimated at 6 pixels: a 20-character segment counts as 120
			// pixels against maxWidth.
			if ((newline = text.indexOf(10, start)) > 0 && (newline - start + line.length()) * 6 < maxWidth && canBreak != 0) {
				end = newline;
				String lineText = new StringBuffer().append(line).append(text.substring(start, end)).append(" ").toString();
				if (lineIndex >= firstLine && lineIndex <= lastLine) {
					graphics.drawString(lineText, x, lineY - scroll, anchor);
				}
				lineY += lineHeight;
				line = "";
				lineIndex++;
				canBreak = 1;
			} else {
				// Otherwise the text is taken word by word up to the next space, or to the end of
				// the text.
				canBreak = 0;
				if ((end = text.indexOf(32, start)) < 0) {
					end = text.length();
				}
				// When the next word would overflow, the pending line is drawn and end = start - 1
				// keeps start on the same word, so it is tried again on a fresh line.
				if ((end - start + line.length()) * 6 > maxWidth) {
					if (lineIndex >= firstLine && lineIndex <= lastLine) {
						graphics.drawString(line, x, lineY - scroll, anchor);
					}
					lineY += lineHeight;
					line = "";
					lineIndex++;
					canBreak = 1;
					end = start - 1;
				} else {
					line = new StringBuffer().append(line).append(text.substring(start, end)).append(" ").toString();
				}
			}
			start = end + 1;
		}
		// The last pending line is drawn only if it falls within the visible range, and drewLast
		// records that it did.
		if (lineIndex >= firstLine && lineIndex <= lastLine) {
			drewLast = 1;
			graphics.drawString(line, x, lineY - scroll, anchor);
		}
		// If the last line is out of view, a down arrow is drawn below the visible area and
		// scrolling may continue.
		if (drewLast == 0 && showArrows) {
			textFits = false;
			graphics.translate(0, 6);
			drawTriangle(x - 10, y + visibleHeight + 10, x, y + visibleHeight + 14, x + 10, y + visibleHeight + 10, graphics, -1);
			graphics.translate(0, -6);
			return;
		}
		textFits = true;
	}

	/**
	 * Writes one record to the "dd2save" store. Kind 1 is a running level: stage, room state,
	 * camera, flags, the player, then the actor types followed by each actor's data. Kind 2 is a
	 * story screen: the level it leads to. loadGame reads the fields in exactly this order.
	 */
	private void saveGame() {
		System.out.println("Saving Game");
		try {
			RecordStore store = RecordStore.openRecordStore("dd2save", true);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			if (currentLevel != null) {
				out.writeByte(1);
				out.writeInt(stage);
				out.writeByte(currentLevel.currentRoom);
				out.writeByte(currentLevel.roomWave[currentLevel.currentRoom]);
				out.writeByte(currentLevel.roomProgress[currentLevel.currentRoom]);
				out.writeInt(cameraX);
				out.writeInt(cameraY);
				out.writeByte(requestedLevel);
				out.writeBoolean(specialActive);
				out.writeInt(stageTimer);
				out.writeByte(bonusMeterLeft);
				out.writeByte(bonusMeterRight);
				out.writeBoolean(flagCollected);
				out.writeBoolean(midLevelTriggered);
				player.save(out);
				out.writeByte(lastActor);
				// All type ids come before any actor data, so loadGame can spawn every actor
				// before reading their states.
				for (int i = 1; i <= lastActor; i++) {
					out.writeInt(actors[i].typeId);
				}
				for (int i = 1; i <= lastActor; i++) {
					actors[i].save(out);
				}
			} else if (storyIndex != -1) {
				out.writeByte(2);
				out.writeByte(requestedLevel);
			}
			byte[] data = bytes.toByteArray();
			// The store holds one record: it is added the first time and overwritten after that.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
			}
			bytes.reset();
			bytes.close();
			out.close();
			store.closeRecordStore();
			hasSavedGame = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads back the record written by saveGame. For kind 1 it reloads the stage, then overwrites
	 * room, camera and timers with the saved values, respawns each saved actor type and lets each
	 * actor read its own data. Without a record the exception is printed. The return value is
	 * always null.
	 */
	private String loadGame() {
		try {
			RecordStore store = RecordStore.openRecordStore("dd2save", true);
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			ByteArrayInputStream bytes = new ByteArrayInputStream(store.getRecord(records.nextRecordId()));
			DataInputStream in = new DataInputStream(bytes);
			byte kind = in.readByte();
			if (kind == 1) {
				stage = in.readInt();
				loadLevel(stage);
				// loadLevel clears loading, so it is set again to keep update and paint away from
				// the level while the rest is read.
				loading = true;
				currentLevel.currentRoom = in.readByte();
				currentLevel.roomWave[currentLevel.currentRoom] = in.readByte();
				currentLevel.roomProgress[currentLevel.currentRoom] = in.readByte();
				cameraX = in.readInt();
				cameraY = in.readInt();
				requestedLevel = in.readByte();
				specialActive = in.readBoolean();
				stageTimer = in.readInt();
				bonusMeterLeft = in.readByte();
				bonusMeterRight = in.readByte();
				// Stage 6 blocks are rebuilt from the saved meters, since the freshly loaded level
				// starts with them ungrown; each step is 8 units.
				if (stage == 6) {
					currentLevel.blocks[5].extend(0, 8 * bonusMeterLeft);
					currentLevel.blocks[5].extend(1, 8 * bonusMeterLeft);
					currentLevel.blocks[19].extend(0, 8 * bonusMeterRight);
					currentLevel.blocks[19].extend(1, 8 * bonusMeterRight);
				}
				flagCollected = in.readBoolean();
				midLevelTriggered = in.readBoolean();
				player.load(in);
				byte actorCount = in.readByte();
				for (int i = 1; i <= actorCount; i++) {
					// spawnActor is called with zero coordinates and loads each type's graphics;
					// the actor data read next restores each actor's own state.
					spawnActor(0, 0, 0, in.readInt());
				}
				for (int i = 1; i <= lastActor; i++) {
					actors[i].load(in);
				}
			} else if (kind == 2) {
				requestedLevel = in.readByte();
				startStory(requestedLevel);
			}
			loading = false;
			bytes.close();
			in.close();
			store.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes high score, saved-game flag, vibration, sound effects and unlocked difficulty as one
	 * record of "dd2scores"; loadSettings must read them in the same order.
	 */
	private void saveSettings() {
		try {
			RecordStore store = RecordStore.openRecordStore("dd2scores", true);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(hiScore);
			out.writeBoolean(hasSavedGame);
			out.writeBoolean(vibrationEnabled);
			out.writeBoolean(soundEffectsEnabled);
			out.writeByte(maxDifficulty);
			byte[] data = bytes.toByteArray();
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
			}
			bytes.reset();
			bytes.close();
			out.close();
			store.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the settings record if one exists; otherwise it resets high score, saved-game flag and
	 * unlocked difficulty.
	 */
	private void loadSettings() {
		try {
			RecordStore store = RecordStore.openRecordStore("dd2scores", true);
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			if (store.getNumRecords() != 0) {
				ByteArrayInputStream bytes = new ByteArrayInputStream(store.getRecord(records.nextRecordId()));
				DataInputStream in = new DataInputStream(bytes);
				hiScore = in.readInt();
				hasSavedGame = in.readBoolean();
				vibrationEnabled = in.readBoolean();
				soundEffectsEnabled = in.readBoolean();
				maxDifficulty = in.readByte();
				bytes.close();
				in.close();
			} else {
				hiScore = 0;
				hasSavedGame = false;
				maxDifficulty = 0;
			}
			store.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Progress is saved only while a level or story screen is active; settings are always saved.
	 */
	@Override
	public final void saveAll() {
		if (currentLevel != null || storyIndex != -1) {
			saveGame();
		}
		saveSettings();
	}

	/**
	 * Logical units to screen pixels at 3/4: 200 becomes 150.
	 */
	public static int scaleToScreen(int value) {
		return value * 750 / 1000;
	}

	/**
	 * Screen pixels to logical units at about 4/3: 176 becomes 234. The two are not exact
	 * inverses, since scaleToScreen(234) is 175.
	 */
	public static int scaleToLogical(int value) {
		return value * 1333 / 1000;
	}

	/**
	 * Disposes the level, map and every actor and clears the actor slots and key states.
	 * loadedLevelKey is set to -1 so the next spawnActor reloads sprite data.
	 */
	private static void unloadLevel() {
		System.gc();
		graphicsBank1 = null;
		if (graphicsBank2 != null) {
			graphicsBank2.dispose();
		}
		graphicsBank2 = null;
		loadedLevelKey = -1;
		if (player != null) {
			player.dispose();
		}
		for (int i = 0; i < actors.length; i++) {
			if (actors[i] != null) {
				actors[i].dispose();
				actors[i] = null;
			}
		}
		lastActor = 0;
		if (tileMap != null) {
			tileMap.dispose();
			tileMap = null;
		}
		if (currentLevel != null) {
			currentLevel.dispose();
		}
		currentLevel = null;
		clearKeyState();
		System.gc();
	}

	/**
	 * Loads the menu images, unloads any level and applies the sound settings. On the main menu
	 * without a saved game the highlight starts on new game.
	 */
	private void enterMenu() {
		try {
			logoImage = Image.createImage("/logo_menu.png");
			backgroundImage = Image.createImage("/front_end.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		redrawMenu = true;
		menuRendered = false;
		if (!hasSavedGame && screenId == 1) {
			menuIndex = 1;
		}
		unloadLevel();
		MainCanvas.applySoundSettings();
	}

	// Converts thousandths of the screen width to pixels.
	private static int permilleX(int value) {
		return 176 * value / 1000;
	}

	// Converts thousandths of the screen height to pixels.
	private static int permilleY(int value) {
		// Scales by screenHeight; with 208, permilleY(90) is 18 pixels, the menu row spacing.
		return screenHeight * value / 1000;
	}

	/**
	 * Shifting left then unsigned right clears the sign bit, so the value is never negative and a
	 * positive bound gives 0 to bound - 1. A zero bound returns 0 instead of dividing by zero.
	 */
	public static int random(int bound) {
		if (bound == 0) {
			return 0;
		}
		return (rng.nextInt() << 1 >>> 1) % bound;
	}

	/**
	 * Keys 0 to 3 and 8 get fixed codes. With true, keys 4 to 7 use the digit codes for 8, #, 0
	 * and 9, matching the keyNames shown on the controls screen; with false they use *, 3, 2 and
	 * 1.
	 */
	private static void setKeyLayout(boolean useDefaultKeys) {
		keyCodes[0] = -4;
		keyCodes[1] = -3;
		keyCodes[2] = -1;
		keyCodes[3] = -2;
		keyCodes[8] = -5;
		if (useDefaultKeys) {
			keyCodes[4] = 56;
			keyCodes[5] = 35;
			keyCodes[6] = 48;
			keyCodes[7] = 57;
			return;
		}
		keyCodes[4] = 42;
		keyCodes[5] = 51;
		keyCodes[6] = 50;
		keyCodes[7] = 49;
	}

	/**
	 * Only the pressed state is cleared; press and release times keep their last values.
	 */
	public static void clearKeyState() {
		for (int i = 0; i < 9; i++) {
			keyState[i] = 0;
		}
	}

	/**
	 * Maps a device code to logical key 0 to 8 and records the press time. If two keys share a
	 * code, the higher index wins; unmapped codes are ignored.
	 */
	private static void pressKey(int keyCode) {
		long now = System.currentTimeMillis();
		int key = -1;
		if (keyCode == keyCodes[0]) {
			key = 0;
		}
		if (keyCode == keyCodes[1]) {
			key = 1;
		}
		if (keyCode == keyCodes[2]) {
			key = 2;
		}
		if (keyCode == keyCodes[3]) {
			key = 3;
		}
		if (keyCode == keyCodes[4]) {
			key = 4;
		}
		if (keyCode == keyCodes[5]) {
			key = 5;
		}
		if (keyCode == keyCodes[6]) {
			key = 6;
		}
		if (keyCode == keyCodes[7]) {
			key = 7;
		}
		if (keyCode == keyCodes[8]) {
			key = 8;
		}
		if (key != -1) {
			keyState[key] = 1;
			keyPressTime[key] = now;
		}
	}

	/**
	 * Like pressKey, but keys 0 to 3 also match their fixed directional codes, and the release
	 * time is recorded.
	 */
	private static void releaseKey(int keyCode) {
		long now = System.currentTimeMillis();
		int key = -1;
		if (keyCode == keyCodes[0] || keyCode == -4) {
			key = 0;
		}
		if (keyCode == keyCodes[1] || keyCode == -3) {
			key = 1;
		}
		if (keyCode == keyCodes[2] || keyCode == -1) {
			key = 2;
		}
		if (keyCode == keyCodes[3] || keyCode == -2) {
			key = 3;
		}
		if (keyCode == keyCodes[4]) {
			key = 4;
		}
		if (keyCode == keyCodes[5]) {
			key = 5;
		}
		if (keyCode == keyCodes[6]) {
			key = 6;
		}
		if (keyCode == keyCodes[7]) {
			key = 7;
		}
		if (keyCode == keyCodes[8]) {
			key = 8;
		}
		if (key != -1) {
			keyState[key] = 0;
			keyReleaseTime[key] = now;
		}
	}

	// Computes how long each key was held within the time slice.
	private static void sampleKeys(long from, long to) {
		// For example, with a slice from 1000 to 1032 and a key pressed at 1020 that is still down
		// (state 1), the held time is 12. All results are limited to between 0 and the 32 ms span.
		int span = (int) (to - from);
		for (int i = 0; i < 9; i++) {
			switch (keyState[i]) {
				case 0:
					keyHeldTime[i] = 0;
					break;
				case 1:
					keyHeldTime[i] = (int) (to - keyPressTime[i]);
					break;
				case 2:
					keyHeldTime[i] = span;
					break;
				case 3:
					keyHeldTime[i] = (int) (keyReleaseTime[i] - from);
					break;
				default:
					break;
			}
			if (keyHeldTime[i] > span) {
				keyHeldTime[i] = span;
			}
			if (keyHeldTime[i] < 0) {
				keyHeldTime[i] = 0;
			}
		}
	}

	// Reads the offset table at the start of a packed resource file.
	private static void loadResourceIndex(int file) {
		Object resourceAnchor = new Object() {};
		if (resourceOffsets[file] == null) {
			try {
				DataInputStream in = new DataInputStream(resourceAnchor.getClass().getResourceAsStream(resourceFiles[file]));
				int count = in.readInt();
				resourceOffsets[file] = new int[count];
				// The header is a count followed by one int per entry, so the stored offsets are
				// shifted past it: with 3 entries the header is 16 bytes, and a stored offset of 0
				// becomes 16.
				int headerSize = count * 4 + 4;
				for (int i = 0; i < count; i++) {
					int offset = in.readInt();
					resourceOffsets[file][i] = offset + headerSize;
				}
				in.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Reads the whole entry into memory and returns a stream over that copy, so the caller does
	 * not depend on the resource file staying open.
	 */
	public static InputStream openResource(int index, int file) {
		System.gc();
		loadResourceIndex(file);
		byte[] data = readResource(index, file);
		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		System.gc();
		return stream;
	}

	private static byte[] readResource(int index, int file) {
		System.gc();
		loadResourceIndex(file);
		Object resourceAnchor = new Object() {};
		byte[] data = new byte[1];
		try {
			System.gc();
			DataInputStream in = new DataInputStream(resourceAnchor.getClass().getResourceAsStream(resourceFiles[file]));
			// An entry's length is the next entry's offset minus its own, so index + 1 must exist
			// in the table. On an exception the result is whatever array was allocated: one byte
			// before the length is known.
			int length = resourceOffsets[file][index + 1] - resourceOffsets[file][index];
			int offset = resourceOffsets[file][index];
			data = new byte[length];
			in.skipBytes(offset);
			in.readFully(data);
			in.close();
			System.gc();
		} catch (Exception ex) {
		}
		return data;
	}

	/**
	 * Draws a black box over one stage 5 slot at its map position relative to the camera. Slots 14
	 * and 15 get a 16-pixel-wide box and the others 28; slots below 13 use the HUD position
	 * tables.
	 */
	private void drawCover(Graphics graphics, int slot) {
		graphics.setColor(0);
		if (slot != 14 && slot != 15) {
			if (slot >= firstActorSlot) {
				graphics.fillRect(scaleToScreen(actorXs[slot - firstActorSlot] - cameraX) - 2, scaleToScreen(actorYs[slot - firstActorSlot] - cameraY) - 6, 28, 24);
				return;
			}
			graphics.fillRect(scaleToScreen(hudXs[slot - firstHudSlot] - cameraX) - 2, scaleToScreen(hudYs[slot - firstHudSlot] - cameraY) - 6, 28, 24);
			return;
		}
		graphics.fillRect(scaleToScreen(actorXs[slot - firstActorSlot] - cameraX) - 2, scaleToScreen(actorYs[slot - firstActorSlot] - cameraY) - 6, 16, 24);
	}
}
