/*
 * Runs a side-scrolling fighting game as one application state. The localized text, camera, player
 * and enemy slots, per-level hazards, menus, bitmap fonts, music and saved records all live here.
 * The canvas calls update, render, keyPressed and keyReleased. update steps the heroes in capped
 * time slices, runs the current level's timed effects and moves the camera. render draws the level
 * with its HUD, a splash screen, or the menu picked by menuState. Screen changes are requested
 * through fadeOutIn and carried out by onFadedOut on the next update, and progress and settings go
 * to two record stores in fixed field orders that the load methods read back.
 */
package app;

import engine.TilesImage;
import engine.world.EnemyParameters;
import engine.world.Hero;
import engine.world.Level;
import engine.world.Region;
import engine.world.SimpleAnimation;
import engine.world.SplashScreen;
import engine.world.TiledLayer;
import engine.world.Weapon;

import framework.AppState;
import framework.MIDletTemplate;
import framework.MainGameCanvas;
import framework.sound.Music;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Nearly all game state is static, so the static helpers below (addEnemy, removeEnemy, addBullet,
 * showHand, drawString, the key arrays) and other classes reach it without an instance. Instance
 * fields mostly hold menu state and per-level images, which clearGameData and onGameLoad drop and
 * reload.
 */
public class GameAppState extends AppState {

    public static int MIN_INTERVAL_TIME = 50;
    /**
     * The map view is 176 by 168 pixels. The 40 rows between SCREEN_HEIGHT and FULL_SCREEN_HEIGHT
     * hold the HUD, which render draws at SCREEN_DELTA_Y + SCREEN_HEIGHT.
     */
    public static final int SCREEN_WIDTH = 176;
    public static final int SCREEN_HEIGHT = 168;
    /**
     * Offset of the map view from the top of the screen. render translates by it before drawing
     * the map and back before the HUD, and clears the strip above it; at zero the map starts at
     * row 0.
     */
    public static int SCREEN_DELTA_Y = 0;
    /**
     * Horizontal offset added to every HUD element, so the HUD image, life segments and digits
     * move together.
     */
    public static int SCREEN_DELTA_X = 0;
    public static final int FULL_SCREEN_HEIGHT = 208;
    /**
     * Story text indexed [language][screen][line], with languages in the order of Languages.
     * Entries holding three spaces mark screens that have no text.
     */
    public static String[][][] StrStory = {{
            //EN
            {"IN 19XX ... VIOLENCE RULED THE STREETS OF NEW YORK CITY AFTER THE NUCLEAR WAR. EVEN WITH THE CRIME SYNDICATES GROWING BIGGER EVERY YEAR, TWO YOUNG MEN WERE BRAVE ENOUGH TO CHALLENGE THEM. WHILE THEIR NAMES WERE BILLY AND JIMMY LEE..."},
            {"THEY'RE ESCAPING IN THAT CHOPPER", "YOU'LL NEVER MAKE IT!", "MISSION 2 - AT THE HELIPORT."},
            {"HOLD IT", "YOU'LL NEVER ESCAPE FROM US", "G R A S P"},
            {"THE CHOPPER ESCAPED INTO THE NEON-FILLED NIGHT", "MISSION 3 - BATTLE IN THE CHOPPER"},
            {"THE CHOPPER IS LANDING ON A MYSTERIOUS ISLAND.", "MISSION 4 - UNDERSEA BASE."},
            {"WHERE DOES THIS PATH LEAD US?", "WE'VE GOT NO CHOICE BUT TO GO ON, THOUGH THIS IS THE WAY TO CERTAIN DEATH.", "MISSION 5 - FOREST OF DEATH."},
            {"WHERE IN THE WORLD ARE WE?", "THERE IS EVIL IN THE AIR.", "MISSION 6 - MANSION OF TERROR."},
            {"BILLY.... FROM HERE ON IT'S TOO DANGEROUS!"},
            {"I THINK I HEARD MA... MARIAN'S VOICE. THAT'S IMPOSSIBLE, OR IS IT?", "MISSION 7 - TRAP ROOM."},
            {"O.K. GOONS, WHERE'S YOUR SLIME BALL BOSS HIDING?!", "HA...HA...HA... YOU'LL NEVER DEFEAT OUR BOSS. YOU'LL ONLY DESTROY YOURSELVES.", "MISSION 8 - THE DOUBLE ILLUSION."},
            {"IT'S IMPOSSIBLE... IT CAN'T BE HER!"},
            {"MA... MARIAN?", "MISSION 9 - FINAL CONFRONTATION?"},
            {"THIS IS THE END OF THE LINE, DOUBLE DRAGONS. YOU ARE NO MATCH FOR ME OR MY ILLUSIONS. LET'S GO!"},
            {"I CAN'T BE BEATEN IN MY REVENGE FOR MARIAN. GET READY, SHADOW WARRIOR.", "GO BILLY LEE!"},
            {"   "}, {"IT APPEARS OUR BATTLE IS FINALLY OVER, BUT I WILL LEAVE YOU WITH THE LEGEND OF THE SHADOW...", "IF THE ILLUSION SPREADS, THE EVIL WILL LIVE AGAIN. BUT IF TWO DRAGONS SOAR THROUGH THE SKY, AN ANGEL WILL FALL TO THE EARTH."},
            {"SOON... I WILL DIE AND YOU WILL JOIN ME. FAREWELL DOUBLE DRAGONS. HA, HA, HA!"},
            {".........", "THE MYSTERIOUS WARRIOR DIED, LEAVING NO CLUE TO WHAT HIS LAST WORDS MEANT. BUT BILLY AND JIMMY FELT THEIR REVENGE WAS COMPLETE..."},
            {"WHEN TWO DRAGONS SOAR THROUGH THE SKY, AN ANGEL WILL FALL TO THE EARTH... ", "THAT NIGHT AN ANGEL DESCENDED FROM THE HEAVENS AND RETURNED MARIAN TO THE DOUBLE DRAGONS ALIVE AND WELL."},
            {"   "}, {"   "}, {"THE END"}
        }, {
            //FR
            {"19XX... LA VIOLENCE RÈGNAIT À NEW YORK DÉVASTÉE PAR LA GUERRE NUCLÉAIRE. SEULS DEUX FRÈRES ONT OSÉ AFFRONTER LE SYNDICAT DU CRIME. LEURS NOMS: BILLY ET JIMMY LEE..."},
            {"ILS S'ÉCHAPPENT DANS CET HÉLICO !", "VOUS N'Y ARRIVEREZ JAMAIS !", "MISSION 2 - L'HÉLIPORT"},
            {"PAS SI VITE...", "VOUS NE NOUS ÉCHAPPEREZ PAS!", "C'EST GAGNÉ !"},
            {"L'HÉLICO S'EST ENVOLÉ DANS LA NUIT.", "MISSION 3 - BATAILLE DANS LES AIRS"},
            {"L'HÉLICO A ATTERRI SUR UNE ILE MYSTÉRIEUSE.", "MISSION 4 - BASE SOUS-MARINE"},
            {"OÙ NOUS CONDUIRA CE SENTIER ?", "NOUS DEVONS CONTINUER, MÊME SI LA MORT NOUS ATTEND AU BOUT DU CHEMIN.", "MISSION 5 - FORÊT DE LA MORT"},
            {"OÙ SOMMES-NOUS ?", "LA SOURCE DU MAL EST PROCHE.", "MISSION 6 - MANOIR DE LA TERREUR"},
            {"BILLY... C'EST DE LA FOLIE QUE D'ALLER PLUS LOIN !"},
            {"JE CROIS QUE J'AI ENTENDU LA VOIX DE MARIANNE. MAIS C'EST IMPOSSIBLE !", "MISSION 7 - SALLE DES PIÈGES"},
            {"BANDE DE SALAUDS, OÙ SE CACHE VOTRE CHEF ?", "HA...HA... NOTRE CHEF EST INVINCIBLE. VOTRE MORT EST CERTAINE.", "MISSION 8 - DOUBLE ILLUSION"},
            {"C'EST IMPOSSIBLE ! ÇA NE PEUT PAS ÊTRE ELLE !"},
            {"MA... MARIANNE ", "MISSION 9 - CONFRONTATION FINALE "},
            {"VOTRE FIN EST PROCHE, DOUBLES DRAGONS. VOUS N'AVEZ AUCUNE CHANCE CONTRE MOI OU À MES ILLUSIONS."},
            {"TU NE M'ARRÊTERAS PAS. JE DOIS VENGER MARIANNE. EN GARDE, GUERRIER DES OMBRES.", "VAS-Y, BILLY LEE !"},
            {"   "}, {"NOTRE LUTTE EST TERMINÉE. ÉCOUTEZ LA LÉGENDE DE L'OMBRE...", "SI L'ILLUSION SE RÉPAND, LE MAL RENAÎTRA. MAIS QUAND DEUX DRAGONS TRAVERSENT LE CIEL, UN ANGE SE RÉVEILLE SUR TERRE."},
            {"BIENTÔT... JE SERAI MORT ET VOUS ME REJOINDREZ. ADIEU, DOUBLES DRAGONS. HA, HA, HA !"},
            {".........", "LE MYSTÉRIEUX GUERRIER EST MORT, SANS EN DIRE PLUS SUR LA LÉGENDE. MAIS BILLY ET JIMMY SAVAIENT QU'ILS AVAIENT EU LEUR REVANCHE."},
            {"LORSQUE DEUX DRAGONS TRAVERSENT LE CIEL, UN ANGE SE RÉVEILLE SUR TERRE. ", "CETTE NUIT UN ANGE EST DESCENDU DU CIEL ET LEUR A RETOURNÉ MARIANNE SAINE ET SAUVE."},
            {"   "}, {"   "}, {"FIN"}
        }, {
            //DE
            {"19XX... NACH DEM ATOMKRIEG HERRSCHT GEWALT AUF DEN STRASSEN VON NEW YORK. ABER ZWEI JUNGE MÄNNER WAREN TAPFER GENUG, GEGEN DAS ORGANISIERTE VERBRECHEN VORZUGEHEN. IHRE NAMEN WAREN BILLY UND JIMMY LEE..."},
            {"SIE ENTKOMMEN IN DEM CHOPPER", "IHR KRIEGT UNS NIE!", "MISSION 2 - AM HELIPORT"},
            {"WARTE MAL", "IHR ENTKOMMT UNS NICHT", "GEFASST!"},
            {"DER CHOPPER IST IN DIE NEON HELLE NACHT ENTKOMMEN", "MISSION 3 - KAMPF IM CHOPPER"},
            {"DER CHOPPER LANDET AUF EINER VERBORGENEN INSEL.", "MISSION 4 - UNTERWASSERBASIS"},
            {"WO GEHT ES HIER LANG?", "WIR MÜSSEN WEITER, AUCH WENN DIESER WEG IN DEN SICHEREN TOD FÜHRT.", "MISSION 5 - TODESWALD"},
            {"WO SIND WIR?", "ICH SPÜRE BÖSES.", "MISSION 6 - HAUS DES TERRORS"},
            {"BILLY... VON HIER IST ES ZU GEFÄHRLICH!"},
            {"ICH HABE MA... MARIAN GEHÖRT. DAS KANN DOCH NICHT SEIN, ODER?", "MISSION 7 - DIE FALLE"},
            {"OK, IHR FLASCHEN, WO VERSTECKT SICH EUER FEIGER BOSS?!", "HA! GEGEN UNSEREN BOSS KOMMT IHR NIE AN. IHR WERDET NUR SELBST UNTERGEHEN.", "MISSION 8 - DOPPELTE TÄUSCHUNG."},
            {"UNMÖGLICH... DAS KANN SIE NICHT SEIN!"},
            {"MA... MARIAN?", "MISSION 9 - LETZTE KONFRONTATION?"},
            {"DAS WAR'S, DOPPELDRACHEN. IHR KOMMT NICHT AN GEGEN MICH ODER MEINE ILLUSIONEN. LOS GEHT'S!"},
            {"NICHTS KANN MICH STOPPEN. ICH MUSS MARIAN RÄCHEN. KOMMT HER, SCHATTENKRIEGER!", "LOS, BILLY LEE!"},
            {"   "}, {"UNSER KAMPF IST ENDLICH VORBEI. JETZT ERZÄHLE ICH EUCH DIE LEGENDE DES SCHATTEN... ", "WENN SICH DIE TÄUSCHUNG AUSBREITET, ERWACHT DAS BÖSE ZUM LEBEN. ABER WENN ZWEI DRACHEN FLIEGEN, LANDET EIN ENGEL AUF DER ERDE. "},
            {"BALD... STERBE ICH UND NEHME DICH MIT. LEBT WOHL, DOPPELDRACHEN, HA, HA, HA!"},
            {".........", "DER GEHEIMNISVOLLE KRIEGER IST TOT, NIEMAND VERSTEHT SEINE LETZTEN WORTE. ABER FÜR BILLY UND JIMMY WAR DIE RACHE KOMPLETT."},
            {"WENN ZWEI DRACHEN FLIEGEN, LANDET EIN ENGEL AUF DER ERDE... ", "DIESE NACHT LANDETE EIN ENGEL AUS DEM HIMMEL UND BRACHTE DEN DOPPELDRACHEN MARIAN HEIL UND GESUND ZURÜCK."},
            {"   "}, {"   "}, {"ENDE "}
        }, {
            //SP
            {"19XX... LA VIOLENCIA REINA EN LAS CALLES DE NUEVA YORK TRAS LA GUERRA NUCLEAR. AUNQUE LAS ORGANIZACIONES MAFIOSAS CRECEN CADA AÑO, DOS JÓVENES VALIENTES SE ATREVEN A DESAFIARLAS. SE LLAMAN BILLY Y JIMMY LEE..."},
            {"SE ESCAPAN EN ESE HELICÓPTERO", "¡NUNCA LO CONSEGUIRÉIS!", "MISIÓN 2 - EL HELIPUERTO"},
            {"NO TAN RÁPIDO", "NUNCA ESCAPARÉIS", "¡YA SOIS MÍOS!"},
            {"EL HELICÓPTERO SE ESCAPA EN LA NOCHE", "MISIÓN 3 - LUCHA EN EL HELICÓPTERO"},
            {"EL HELICÓPTERO ATERRIZA EN UNA ISLA MISTERIOSA.", "MISIÓN 4 - BASE SUBMARINA"},
            {"¿A DÓNDE LLEVA ESTE CAMINO?", "SÓLO NOS QUEDA SEGUIR, AUNQUE EL CAMINO NOS LLEVE A UNA MUERTE SEGURA.", "MISIÓN 5 - BOSQUE MORTAL"},
            {"¿DÓNDE ESTAMOS?", "PRESIENTO ALGO MALO.", "MISIÓN 6 - LA CASA DEL TERROR."},
            {"BILLY, A PARTIR DE AQUÍ ES MUY PELIGROSO."},
            {"ME PARECE HABER OÍDO LA VOZ DE MARIAN. PERO ESO ES IMPOSIBLE, ¿NO?", "MISIÓN 7 - EL FOSO."},
            {"MUY BIEN, MATONES, ¿DÓNDE SE ESCONDE VUESTRO JEFE?", "¡JA, JA, JA! NUNCA ACABARÉIS CON NUESTRO JEFE. MORIRÉIS EN EL INTENTO.", "MISIÓN 8 - ILUSIÓN DOBLE."},
            {"ES IMPOSIBLE... ¡NO PUEDE SER ELLA!"},
            {"¿MARIAN?", "MISIÓN 9 - CONFRONTACIÓN FINAL"},
            {"FIN DE LA HISTORIA, HERMANOS DRAGÓN. NO SOIS NADA COMPARADOS CONMIGO Y MIS ILUSIONES. ¡VAMOS ALLÁ!"},
            {"NO PUEDES DETENERME. VENGARÉ A MARIAN. PREPÁRATE, GUERRERO EN LA SOMBRA.", " "},
            {"   "}, {"LA BATALLA LLEGA A SU FIN. DEJA QUE TE EXPLIQUE LA LEYENDA DEL GUERRERO EN LA SOMBRA...", "SI LA ILUSIÓN SE EXTIENDE, EL MAL VOLVERÁ A REINAR. PERO CUANDO DOS DRAGONES SURQUEN EL CIELO, UN ÁNGEL CAERÁ EN LA TIERRA."},
            {"PRONTO MORIRÉ Y VOSOTROS ME ACOMPAÑARÉIS. ADIÓS, HERMANOS DRAGÓN. ¡JA, JA, JA!"},
            {".........", "AUNQUE EL GUERRERO MISTERIOSO MUERE SIN EXPLICAR SUS ÚLTIMAS PALABRAS, BILLY Y JIMMY HAN COMPLETADO SU VENGANZA."},
            {"CUANDO DOS DRAGONES SURQUEN EL CIELO, UN ÁNGEL CAERÁ EN LA TIERRA... ", "AQUELLA NOCHE, UN ÁNGEL BAJÓ DEL CIELO Y DEVOLVIÓ A MARIAN SANA Y SALVA A LOS HERMANOS DRAGÓN."},
            {"   "}, {"   "}, {"FIN"}
        }, {
            //IT

            {"19XX... LA VIOLENZA REGNA NELLE STRADE DI NEW YORK DOPO LA GUERRA NUCLEARE. NONOSTANTE LE BANDE CRIMINALI AUMENTINO OGNI ANNO, DUE UOMINI SI DIMOSTRANO TALMENTE CORAGGIOSI DA SFIDARLI. SONO BILLY E JIMMY LEE..."},
            {"STANNO SCAPPANDO \nCON \nQUELL'ELI- \nCOTTERO", "NON CE LA FARETE MAI!", "MISSIONE 2 - ALL'ELIPORTO"},
            {"NON COSÌ VELOCE", "NON CI SCAPPERETE MAI", "PRESO!"},
            {"L'ELICOTTERO È VOLATO VIA NELLA NOTTE ILLUMINATA", "MISSIONE 3 - LOTTA NELL'ELICOTTERO"},
            {"L'ELICOTTERO ATTERRA SU UN'ISOLA MISTERIOSA.", "MISSIONE 4 - BASE SOTTOMARINA"},
            {"DOVE CONDUCE QUESTA STRADA?", "NON POSSIAMO FARE ALTRO CHE PROSEGUIRE, ANCHE SE QUESTO CI PORTERÀ ALLA MORTE.", "MISSIONE 5 - LA FORESTA DELLA MORTE"},
            {"DOVE SIAMO?", "SENTO QUALCOSA DI MALVAGIO.", "MISSIONE 6 - LA DIMORA DEL TERRORE."},
            {"BILLY... DA QUI IN POI È TROPPO PERICOLOSO!"},
            {"MI SEMBRA DI SENTIRE LA VOCE DI MA... MARIAN. È IMPOSSIBILE O È LEI?", "MISSIONE 7 - LA TRAPPOLA."},
            {"OK, BANDITI. DOVE SI NASCONDE QUEL BAVOSO DEL CAPO?", "AH, AH, AH! NON SCONFI- \nGGERETE MAI IL CAPO. RIUSCIRETE SOLO A FARVI UCCIDERE.", "MISSIONE 8 - LA DOPPIA ILLUSIONE."},
            {"È IMPOSSIBILE... NON PUÒ ESSERE LEI!"},
            {"MA... MARIAN?", "MISSIONE 9 - CONFRONTO FINALE?"},
            {"È LA FINE, DRAGHI. NON CE LA FARETE CONTRO DI ME O LE MIE ILLUSIONI OTTICHE. VEDIAMO COSA SAPETE FARE!"},
            {"NON PUOI FERMARMI. DEVO VENDICARE MARIAN. ATTENTO A TE GUERRIERO DELL'OMBRA.", "VAI, BILLY LEE!"},
            {"   "}, {"LA BATTAGLIA È FINITA. VI RACCONTERÒ LA LEGGENDA DELL'OMBRA...", "SE SI DIFFONDE L'ILLUSIONE, IL MALE VIVRÀ DI NUOVO. MA SE I DUE DRAGHI VOLERANNO NEI CIELI, UN ANGELO CADRÀ SULLA TERRA."},
            {"PRESTO... MORIRÒ E VOI MI RAGGIUNGERETE. ADDIO, DRAGHI AH, AH, AH!"},
            {".........", "IL GUERRIERO MISTERIOSO È MORTO SENZA FAR CAPIRE IL SIGNIFICATO DELLE SUE PAROLE, MA BILLY E JIMMY SENTONO CHE LA VENDETTA È COMPLETA."},
            {"QUANDO DUE DRAGHI VOLERANNO NEI CIELI, UN ANGELO CADRÀ SULLA TERRA...", "QUELLA NOTTE UN ANGELO SCESE DAL PARADISO RIPORTANDO MARIAN VIVA VEGETA AI DUE DRAGHI."},
            {"   "}, {"   "}, {"FINE"}
        }};
    /**
     * The position of each name here is the language index used by every localized array in this
     * class. The language screen (menuState 15) lists them and stores the highlighted index in
     * language.
     */
    public String[] Languages = {"english", "français", "deutsch", "español", "italiano"};
    public String[] StrMobVersion = {"Mobile Version\n", "Version mobile\n", "Handy-Version\n", "Versión para móvil\n", "Versione mobile\n"};
    public String[] StrDevelopedBy = {"Developed By\n", "Développé par\n", "Entwickelt von\n", "Desarrollado por\n", "Sviluppato da\n"};
    public String[] StrLeadProgrammer = {"Lead Programmer\n", "Programmeur en chef\n", "Lead-Programmierer\n", "Jefe de programación\n", "Primo programmatore\n"};
    public String[] StrProgrammers = {"Programmers\n", "Programmeurs\n", "Programmierer\n", "Programadores\n", "Programmatori\n"};
    public String[] StrMusicBy = {"Music by\n", "Musique\n", "Musik von\n", "Música\n", "Musica di\n"};
    public String[] StrGraphics = {"Graphics Remade By\n", "Recréation graphique\n", "Grafikumarbeitung von\n", "Gráficos\n", "Grafica ricompilata da\n"};
    /**
     * Cached credits text for the current language, built by createCreditsString and scrolled by
     * the credits screen. It is not rebuilt per frame, so it must be refreshed whenever language
     * changes.
     */
    String creditsString;

    /**
     * Concatenates the fixed credit lines with the labels for the current language. It must run
     * after language is set: loadScores calls it after reading the stored language, and the
     * language screen calls it after a pick. In drawScrollingText each \n ends a display line and
     * a double \n leaves a blank line.
     */
    public void createCreditsString() {
        creditsString = null;
        creditsString = "Double Dragon 2\nThe Revenge\n"
                + StrMobVersion[language] + "V1.0.0\n\n"
                + "\u2122 & \u00A9 2007\n"
                + "Sample Rights Inc.\n\n"
                + "(p) 2007\n"
                + "Sample Publishing plc\n\n"
                + StrDevelopedBy[language]
                + "Sample Studio\n\n"
                + StrLeadProgrammer[language] + "Alex Carter\n\n"
                + StrProgrammers[language] + "Sam Novak\n"
                + "Chris Dale\n\n"
                + StrGraphics[language] + "Robin Hale\n"
                + "Taylor Brook\n\n"
                + StrMusicBy[language] + "music.example";
    }
    /**
     * Help text per language, drawn by the help screen through drawScrollingText, which wraps at
     * spaces to the given width and starts a new line at each \n. The key names in it are fixed
     * text and do not follow keyCodes.
     */
    public String[] AboutString = {
        "NOTE: You can also redefine keys in the OPTIONS menu\n"
        + "\n"
        + "Use * and 0 to attack left or right.  This will result in either a "
        + "forward Punch or back Kick attack depending upon which way player is facing.\n"
        + "\n"
        + "To jump straight up in the air press 7.\n"
        + "\n"
        + "To jump forwards press 7 whilst walking forward.\n"
        + "\n"
        + "To perform a Jump Kick press * or 0 whilst jumping.\n"
        + "\n"
        + "To perform a Cyclone Kick press * or 0 at the top height of a jump.\n"
        + "\n"
        + "To perform an uppercut use a Punch attack on a stunned enemy.\n"
        + "\n"
        + "To grab an enemy walk into them when they are stunned.\n"
        + "\n"
        + "NOTE: not all enemies can be grabbed.\n"
        + "\n"
        + "From GRAB:\n"
        + "\n"
        + "Press back Kick to throw enemy over shoulder.\n"
        + "\n"
        + "Press Punch to knee the enemy.\n"
        + "\n"
        + "Press down and Punch to deliver elbow attack.\n"
        + "\n"
        + "Press up and Punch to deliver kick attack.\n"
        + "\n"
        + "To pick up a weapon press Punch while standing over it.\n"
        + "\n"
        + "To use a weapon press Punch.\n"
        + "\n"
        + "SPECIAL MOVES:\n"
        + "\n"
        + "Hyper Uppercut\n"
        + "Press Punch when landing from a jump or about to stand back up from being knocked down.\n"
        +"\n"
        + "Hyper Knee\n"
        + "Press back Kick when landing from a jump or about to stand back up from being knocked down.\n"
        + "\n"
        + "NOTE:\n"
        + "Timing is crucial to perform a special attack, practice them well and you will be able to master the game.\n"
        + "\n"
        + "Press the right softkey in game to pause and return to the main menu.\n"
        + "\n"
        + "Game progress will be saved automatically.",
        "REM: Vous pouvez reprogrammer les touches dans le menu OPTIONS.\n"
        + "\n"
        + "Attaque à gauche ou à droite: appuyer sur * et 0. En fonction de\n "
        + "l'orientation, cela donne un coup de poing avant ou un coup de pied arrière.\n"
        + "\n"
        + "Saut vers le haut: appuyer sur 7.\n"
        + "\n"
        + "Saut vers l'avant: appuyer sur 7 en marchant.\n"
        + "\n"
        + "Coup de pied sauté: appuyer sur * ou sur 0 pendant un saut.\n"
        + "\n"
        + "Coup de pied circulaire: appuyer sur * ou sur 0 à l'apogée du saut.\n"
        + "\n"
        + "Uppercut: lancer un coup de poing sur un ennemi sonné.\n"
        + "\n"
        + "Saisir un ennemi: marcher sur lui lorsqu'il est sonné.\n"
        + "\n"
        + "REM: certains ennemis ne peuvent pas être saisis.\n"
        + "\n"
        + "Lorsqu'un ennemi est saisi:\n"
        + "\n"
        + "Lancer par dessus l'épaule: lancer un Coup de pied arrière.\n"
        + "\n"
        + "Coup de genou: lancer un Coup de poing.\n"
        + "\n"
        + "Coup de coude: appuyer sur Bas et Coup de poing.\n"
        + "\n"
        + "Coup de pied: appuyer sur Haut et Coup de poing.\n"
        + "\n"
        + "Ramasser une arme: se placer au-dessus de l'arme et appuyer sur Coup de poing.\n"
        + "\n"
        + "Utiliser une arme: appuyer sur Coup de poing.\n"
        + "\n"
        + "MOUV. SPÉCIAUX:\n"
        + "\n"
        + "Hyper-uppercut\n"
        + "Appuyer sur Coup de poing en fin de saut ou en se relevant.\n"
        + "\n"
        + "Hyper-genou\n"
        + "Appuyer sur Coup de pied arrière en fin de saut ou en se relevant.\n"
        + "\n"
        + "REM:\n"
        + "\n"
        + "Les attaques spéciales exigent une bonne coordination. Exercez-vous pour devenir un champion.\n"
        + "\n"
        + "Pour mettre le jeu en pause et revenir au menu principal, appuyez sur la touche de sélection droite.\n"
        + "\n"
        + "Votre progression est enregistrée automatiquement.",
        "HINWEIS: Die Tastenbelegung kann im Menü OPTIONEN geändert werden.\n"
        + "\n"
        + "Mit * und 0 links oder rechts angreifen. Je nach Richtung des Spielers "
        + "ist das ein Schlag nach vorn oder ein Tritt nach hinten.\n"
        + "\n"
        + "Mit 7 gerade nach oben springen. \n"
        + "\n"
        + "Zum Vorwärtssprung beim Gehen 7 drücken.\n"
        + "\n"
        + "Für Sprungtritt beim Springen * oder 0 drücken.\n"
        + "\n"
        + "Für Cyclone-Tritt auf Sprunghöhe * oder 0 drücken.\n"
        + "\n"
        + "Für Aufwärtshaken benommenen Feind mit Schlag angreifen.\n"
        + "\n"
        + "Um Feind zu fassen, auf ihn zugehen, wenn er benommen ist.\n"
        + "\n"
        + "HINWEIS: Nicht alle Feinde lassen sich festhalten.\n"
        + "\n"
        + "Ab GRAB:\n"
        + "\n"
        + "Mit Zurück Kick Feind über Schulter werfen.\n"
        + "\n"
        + "Mit Punch das Knie in den Feind rammen.\n"
        + "\n"
        + "Pfeil runter und Punch für Ellenbogen- \n"
        + "angriff. \n"
        + "\n"
        + "Pfeil hoch und Punch für Kickangriff.\n"
        + "\n"
        + "Um eine Waffe zu nehmen, Punch drücken, während du darüber stehst.\n"
        + "\n"
        + "Um Waffe anzuwenden, Punch drücken. \n"
        + "\n"
        + "SPEZIAL- \n"
        + "BEWEGUNGEN: \n"
        + "\n"
        + "Hyper-Haken \n"
        + "Beim Landen nach einem Sprung oder nach dem Aufstehen Punch drücken. \n"
        + "\n"
        + "Hyper-Knie \n"
        + "Beim Landen nach einem Sprung oder nach dem Aufstehen Zurück Kick drücken. \n"
        + "\n"
        + "HINWEIS \n"
        + "\n"
        + "Für den Erfolg einer Spezial- \n"
        + "bewegung ist das richtige Timing entscheidend. Und Übung macht hier den Meister. \n"
        + "\n"
        + "Mit dem rechten Softkey hältst du das Spiel an und geht zurück zum Hauptmenü. \n"
        + "\n"
        + "Der Spielstand wird automatisch gespeichert.",
        "NOTA: Puedes redefinir las teclas en el menú OPCIONES\n"
        + "\n"
        + "Usa * y 0 para atacar a izquierda o derecha. Darás un puñetazo alante o una patada atrás en función de donde mire el jugador.\n"
        + "\n"
        + "Para saltar hacia arriba, pulsa 7. \n"
        + "\n"
        + "Para saltar hacia adelante, pulsa 7 mientras caminas.\n"
        + "\n"
        + "Para dar una patada voladora, pulsa * o 0 mientras saltas.\n"
        + "\n"
        + "Para dar una patada ciclón, pulsa * o 0 en el punto más alto de un salto.\n"
        + "\n"
        + "Para dar un gancho, dale un puñetazo a un enemigo aturdido.\n"
        + "\n"
        + "Para sujetar a un enemigo, camina hacia él cuando esté aturdido.\n"
        + "\n"
        + "NOTA: no todos los enemigos se dejan sujetar.\n"
        + "\n"
        + "Rival sujeto:\n"
        + "\n"
        + "Pulsa patada para lanzar al enemigo por encima del hombro.\n"
        + "\n"
        + "Pulsa puñetazo para dar un rodillazo.\n"
        + "\n"
        + "Pulsa abajo y puñetazo para dar un codazo.\n"
        + "\n"
        + "Pulsa arriba y puñetazo para dar una patada.\n"
        + "\n"
        + "Para coger un arma, pulsa puñetazo estando junto a ella.\n"
        + "\n"
        + "Para usar el arma, pulsa puñetazo.\n"
        + "\n"
        + "MOVIM. ESPECIALES:\n"
        + "\n"
        + "Supergancho\n"
        + "Pulsa puñetazo al caer de un salto o al ponerte en pie tras haber sido derribado.\n"
        + "\n"
        + "Rodillazo\n"
        + "Pulsa patada al caer de un salto o al ponerte en pie tras haber sido derribado.\n"
        + "\n"
        + "NOTA:\n"
        + "\n"
        + "La sincronización es crucial a la hora de realizar un ataque especial. Práctica bien para convertirte en el rey del juego.\n"
        + "\n"
        + "Pulsa la tecla de selección derecha en juego para poner pausa e ir al menú principal.\n"
        + "\n"
        + "El progreso del juego se guardará automáticamente.",
        "NOTA: nel menu OPZIONI è possibile anche ridefinire i tasti\n"
        + "\n"
        + "Usare * e 0 per attaccare a destra o a sinistra. Il risultato può essere un Pugno in avanti o un Calcio all'indietro in base alla posizione del giocatore.\n"
        + "\n"
        + "Per saltare dritto in alto premere 7.\n"
        + "\n"
        + "Per saltare in avanti premere 7 camminando in avanti.\n"
        + "\n"
        + "Per eseguire un Calcio con salto premere * o 0 mentre si salta.\n"
        + "\n"
        + "Per eseguire un Calcio ciclone premere * o 0 nel punto più alto di un salto.\n"
        + "\n"
        + "Per eseguire un montante attaccare con un Pugno un nemico intontito.\n"
        + "\n"
        + "Per afferrare un nemico camminare verso di lui mentre è intontito.\n"
        + "\n"
        + "NOTA: non tutti possono essere afferrati.\n"
        + "\n"
        + "Da AFFERRA:\n"
        + "\n"
        + "Eseguire un Calcio all'indietro per lanciare il nemico.\n"
        + "\n"
        + "Colpirlo con un Pugno per farlo cadere.\n"
        + "\n"
        + "Premere giù e Pugno per sferrare una gomitata.\n"
        + "\n"
        + "Premere su e Pugno per sferrare un calcio.\n"
        + "\n"
        + "Per raccogliere un'arma premere Pugno mentre ci si trova sopra di essa.\n"
        + "\n"
        + "Per usare un'arma premere Pugno.\n"
        + "\n"
        + "MOSSE SPECIALI:\n"
        + "\n"
        + "Ipermontante\n"
        + "Premere Pugno atterrando da un salto o quando ci si rialza dopo essere stati atterrati.\n"
        + "\n"
        + "Iperginocch.\n"
        + "Premere Calcio all'indietro atterrando da un salto o quando ci si rialza dopo essere stati atterrati. \n"
        + "\n"
        + "NOTA:\n"
        + "\n"
        + "Il tempo è un fattore fondamentale per eseguire un attacco speciale, esercitati bene e sarai pronto a vincere la partita.\n"
        + "\n"
        + "Premere il softkey destro in partita per la pausa e tornare al menu principale.\n"
        + "\n"
        + "La partita verrà salvata automaticamente."
    };
    /**
     * Each short label array below has one entry per language, indexed by language in the order of
     * Languages.
     */
    public String[] StrYes = {"yes", "oui", "ja", "sí", "sì"};
    public String[] StrNo = {"no", "non", "nein", "no", "no"};
    public String[] StrBack = {"back", "retour", "zurück", "volver", "indietro"};
    public String[] StrSelect = {"select", "sélect.", "auswählen", "selec.", "seleziona"};
    public String[] StrSave = {"save", "enreg.", "speichern", "guardar", "salva"};
    /**
     * The leading space lets the options screen append these directly to an option name, so row 0
     * in English reads "music on".
     */
    public String[] StrOn = {" on", " act.", " an", " sí", " on"};
    public String[] StrOff = {" off", " dés.", " aus", " no", " off"};
    public static String[] StrLoading = {"loading...", "chargement...", "wird geladen", "cargando...", "caricamento..."};
    public String[] StrChange = {"change", "modifier", "ändern", "cambiar", "cambia"};
    public String[] StrExit = {"exit", "quitter", "ende", "salir", "esci"};
    public String[] StrVolume = {"volume", "volume", "lautstärke", "volumen", "volume"};
    /**
     * Shown by menuState 4, centred at x 88 and y 100 in fixed pixels rather than through
     * xPosition and yPosition.
     */
    public String[] StrGameOver = {"GAME OVER", "GAME OVER", "GAME OVER", "FIN DE LA PARTIDA", "FINE DEL GIOCO"};
    public String[] StrMusicQuestion = {"Do you want to enable music?", "Activer la musique?", "Musik anstellen?", "¿Quieres activar la música?", "Attivare la musica?"};
    public String[] StrExitQuestion = {"Are you sure you want to exit?", "Êtes-vous sûr de vouloir quitter?", "Spiel wirklich beenden?", "¿Seguro que quieres salir?", "Uscire?"};
    public String[] StrHiscoreQuestion = {"Are you sure you want to reset hi-score?", "Effacer les meilleurs scores?", "Highscore wirklich zurücksetzen?", "¿Quieres borrar la máxima puntuación?", "Reimpostare i record?"};
    public String[] StrNewgameQuestion = {"Current game progress will be lost, are you sure?", "La partie en cours sera perdue. Êtes-vous sûr?", "Aktueller Stand geht verloren. Wirklich?", "El progreso actual se perderá. ¿Continuar?", "La partita non verrà salvata. Continuare?"};
    /**
     * Names for the level-select screen. Picking index i requests level i + 1, except the ninth
     * entry, which requests 10, the number that loadSplashAndLevel maps to the level9 splash.
     */
    String[] Levels = {"level1", "level2", "level3", "level4", "level5", "level6", "level7", "level8", "level9"};
    /**
     * Rows per language. The column order is fixed by keyPressed in menuState 1: 0 continue, 1 new
     * game, 2 options, 3 help, 4 about. Continue is drawn gray and skipped by the cursor while
     * savedGameExist is false.
     */
    public String[][] Menu = {{"continue", "new game", "options", "help", "about"},
        {"continuer", "nouvelle partie", "options", "aide", "à propos de..."},
        {"weiter", "neues spiel", "optionen", "hilfe", "info über"},
        {"continuar", "nueva partida", "opciones", "ayuda", "acerca de"},
        {"continua", "nuova partita", "opzioni", "guida", "informazioni"}};
    /**
     * Difficulty names; the chosen index is stored in difficulty. Entries above difficultiesPlayed
     * are drawn gray and the cursor cannot move onto them.
     */
    public String[][] Difficulties = {
        {"beginner", "master", "supreme master"},
        {"débutant", "expert", "champion"},
        {"anfänger", "master", "supreme master"},
        {"principiante", "maestro", "supermaestro"},
        {"principiante", "maestro", "maestro supremo"}
    };
    /**
     * Option rows, where the index is the case number in keyPressed for menuState 3. Rows 1 and 3
     * are neither drawn nor reachable, and row 4 is skipped while hiScore is 0.
     */
    public String[][] Options = {
        {"music", "sound effects", "volume", "vibrations", "clear high score", "controls", "language"},
        {"musique", "effets audio", "volume", "vibrations", "effacer meil. scores", "commandes", "langue"},
        {"musik", "soundeffekte", "lautstärke", "vibrationen", "highscore löschen", "steuerung", "sprache"},
        {"música", "efectos sonido", "volumen", "vibración", "borrar máx. punt.", "controles", "idioma"},
        {"musica", "effetti sonori", "volume", "vibrazioni", "cancella record", "controlli", "lingua"}
    };
    /**
     * Row i of the controls screen edits tmpKeys[i], so the order follows KEY_RIGHT through
     * KEY_DIAGONAL_JUMP (0 to 7). KEY_PUNCH, slot 8, has no row and keeps its code.
     */
    public String[][] Controls = {
        {"move right", "move left", "move up", "move down", "attack right", "attack left", "jump ", "jump forward"},
        {"dépl. droite", "dépl. gauche", "dépl. haut", "dépl. bas", "attaq. à droite", "attaq. à gauche", "saut ", "saut avant"},
        {"nach rechts", "nach links", "nach oben", "nach runten", "angriff rechts", "angriff links", "sprung ", "nach vorn"},
        {"mover derecha", "mover izquierda", "mover arriba", "mover abajo", "atacar derecha", "atacar izq.", "saltar", "saltar adelante"},
        {"destra", "sinistra", "su", "giù", "attacco destro", "attacco sinist.", "salto", "salto in avanti"}
    };
    public String[] StrScore = {"score", "score", "score", "puntos", "punti"};
    public String[] StrHiScore = {"hiscore", "m.score", "hiscore", "máx", "record"};

    /**
     * Cursor of the current menu screen. onFadedOut resets it to 0 when it applies a menu id below
     * 100. selectedElement is the cursor of the level-select list only.
     */
    int selectedMenu, selectedElement;
    /**
     * Longest slice in milliseconds for one hero step. update caps a frame at 2 * 32 + 21 = 85 ms
     * and cuts it into slices of at most 32.
     */
    private static final int MAX_DELTA_TIME = 32;
    /**
     * World pixel position of the top-left corner of the view. checkCameraPosition keeps it within
     * the layer and the current region, and the map, animations and sprites are drawn at their
     * world position minus these.
     */
    public static int cameraX, cameraY;
    /**
     * The hero's start point in the view on a scale of 256: 64 of 256 across and 192 of 256 down.
     * With the width of 176 that is 64 * 176 >> 8 = 44 px, and with the height of 168 it is 192 *
     * 168 >> 8 = 126 px; * binds before >>.
     */
    private int beginHeroPositionX = 64 * scaleUpValue(SCREEN_WIDTH) >> 8;
    private int beginHeroPositionY = 192 * scaleUpValue(SCREEN_HEIGHT) >> 8;
    /**
     * Dead zone for the camera in view pixels. The camera moves only when the hero is left of 44,
     * right of 192 * 176 >> 8 = 132, above 128 * 168 >> 8 = 84 or below 208 * 168 >> 8 = 136.
     */
    private static int scrollX_MIN = 64 * scaleUpValue(SCREEN_WIDTH) >> 8;
    private static int scrollX_MAX = 192 * scaleUpValue(SCREEN_WIDTH) >> 8;
    private static int scrollY_MIN = 128 * scaleUpValue(SCREEN_HEIGHT) >> 8;
    private static int scrollY_MAX = 208 * scaleUpValue(SCREEN_HEIGHT) >> 8;
    /**
     * Most pixels the camera may move per axis in one call when catching up with the hero, so a
     * large jump of the hero is followed over several frames.
     */
    private static int maxScrollSpeed = 7;
    //game content
    private int tileWidth;
    private int tileHeight;
    /**
     * Map of the current level. loadLevel builds it, clearGameData clears and nulls it, and update
     * moves it to the camera at the end of each game frame.
     */
    public static TiledLayer tiledLayer;
    /**
     * Current level description, non-null only while a level is running. update and render pick
     * their game branch on level != null, with no splash and no load in progress.
     */
    public static Level level;
    /**
     * The player. loadLevel also stores it in heros[0], and removeEnemy never refills slot 0.
     */
    public static Hero hero;
    /**
     * Slot 0 is the player and slots 1 to ileWrogow are enemies, with no gaps between them. The
     * array has five slots.
     */
    public static Hero[] heros = new Hero[5];
    private int regionTime = 0;
    /**
     * Live projectiles and thrown or dropped weapons, packed in slots 0 to weaponsCount - 1.
     * addBullet and addWeapon ignore new ones once three slots are in use.
     */
    public static Weapon[] weapons = new Weapon[3];
    public static int weaponsCount = 0;
    /**
     * One hand picture and three transforms of it: 0 as loaded, 1 mirrored, and 2 and 3 rotated by
     * 270 and 90 degrees. handDirection picks the one that render blinks.
     */
    private Image[] handImage = new Image[4];
    /**
     * Remaining milliseconds of the hint hand. showHand sets it to 3000 and update lowers it by
     * each frame's deltaTime.
     */
    public static int handTime = 0;
    /**
     * Index into handImage of the shown hand, or -1 when none is shown. update resets it to -1
     * once handTime falls below 0.
     */
    private static byte handDirection;
    /**
     * When set, render paints the player before the map, so the player is drawn under it, and
     * later paints only the enemies in the sprite pass. loadLevel clears it.
     */
    public static boolean drawHeroFirst;
    /**
     * Number of the loaded level. update and render choose their level-specific code by comparing
     * it with 1 to 8, and saveGame stores it so that loadGame can call loadLevel with it.
     */
    public static int levelNumber;
    public static Random random;
    /**
     * Count of enemies, and so the index of the last filled enemy slot in heros. addEnemy raises
     * it before filling the slot and removeEnemy lowers it.
     */
    public static byte ileWrogow;

    public Image hud;
    /**
     * Shared millisecond timers whose meaning depends on the level. They run the shot and burst
     * timers on level 2, the door cycle on 3, the zgniatarka cycle on 4, the platform and flame
     * timers on 6, and the hiddenTiles and animation timers on 7. Between levels, time1 counts
     * update calls for the logo sequence.
     */
    public int time1, time2;
    public Image door;
    /**
     * Length of the level 3 door cycle in milliseconds. doorOpened is true during its last 2500
     * ms, from 7500 to 10000, and then time1 restarts.
     */
    public int HELI_DOOR_TIME = 10000;
    public static boolean doorOpened;
    public Image zgniatarka;
    /**
     * Length of the level 4 cycle in milliseconds. zgniatarkaEnabled is false for the first 900 ms
     * and true for the last 900, and render switches the zgniatarka images between two pairs of
     * positions on it.
     */
    public int ZGNIATARKA_TIME = 1800;
    public static boolean zgniatarkaEnabled;
    public Image heli1;
    /**
     * Horizontal position of the first helicopter in 8-bit fixed point, as render shifts it right
     * by 8 before drawing.
     */
    public int fp_heliPosX;
    public static boolean heliEnabled;
    /**
     * In pixels the flight runs from 130560 >> 8 = 510 to 73984 >> 8 = 289. update subtracts
     * deltaTime << 2 each frame, so the 56576 units take 14144 ms of frame time, at half a pixel
     * per 32 ms frame.
     */
    public static int HELI1_STARTX = 130560;
    public static int HELI1_ENDX = 73984;
    public static boolean heliShooting;
    /**
     * Shots fired in the current burst; update ends the burst at three.
     */
    private byte bulletsShot;
    /**
     * Vertical speed of the helicopter's bullets in whole units, shifted left by 8 when passed to
     * addBullet. Each finished burst switches it between 64 and 127.
     */
    private byte bulletSpeedY;
    public Image heli2;
    /**
     * Vertical position of the second helicopter in 8-bit fixed point. It starts at 2048 >> 8 = 8
     * px and stops at -17920 >> 8 = -70 px, at an x of 194816 >> 8 = 761 px.
     */
    public static int fp_heli2PosY;
    public static int HELI2_STARTY = 2048;
    public static int HELI2_ENDY = -17920;
    public static int HELI2_X = 194816;
    /**
     * While set, the second helicopter rises by deltaTime << 2 per frame and render jitters it by
     * up to a pixel each way. Once it stops at HELI2_ENDY, update requests the next level.
     */
    public static boolean heli2Flying;
    /**
     * Current platform of each level 6 cycle. enabledPlatform runs from 13 to 17 and
     * enabledPlatform1 from 3 to 5, each wrapping back to its first value. drawPlatform turns a
     * value into an index into platform2X/Y or platform1X/Y by subtracting FIRST_PLATFORM2 or
     * FIRST_PLATFORM1.
     */
    public static int enabledPlatform;
    public static int enabledPlatform1;
    public static byte FIRST_PLATFORM2 = 13;
    public static byte LAST_PLATFORM2 = 17;
    public static byte FIRST_PLATFORM1 = 3;
    public static byte LAST_PLATFORM1 = 5;
    //13-17
    public int platform2X[] = {120, 88, 56, 8, 64};
    public int platform2Y[] = {104, 88, 88, 72, 56};
    /**
     * World pixel positions of the three platforms of the second cycle, at index = number - 3. All
     * three use the large image.
     */
    public int platform1X[] = {536, 568, 536};
    public int platform1Y[] = {104, 88, 64};
    /**
     * Milliseconds each platform stays active before both cycles advance together. The next
     * platforms are drawn as a warning in the last 200 ms, and the active ones blink from 2000 ms
     * on.
     */
    public static short PLATFORM_TIME2 = 3500;
    public Image platform_small;
    public Image platform_large;
    public Image platform_small_hide;
    public Image platform_large_hide;
    /**
     * Flame start points in 8-bit fixed point, one per shot in turn. flamesEndY goes to addBullet
     * as endY, which it stores as the weapon's beginHeight. There are four entries, so
     * currentFlame wraps after index 3.
     */
    public int flamesX[] = {155648, 163584, 147712, 147712};
    public int flamesY[] = {1792, 1792, 5632, 5632};
    public int flamesEndY[] = {26624, 30720, 46848, 46848};//fixed point
    public int currentFlame;
    /**
     * Fixed-point x of each spike shot on level 7, fired in turn. All spikes start at spikeY and
     * get spikeY + 1 as endY.
     */
    public int spikesX[] = {154368, 170752, 187136, 178944, 162560};
    public int spikeY = 48640;
    public int currentSpike;
    /**
     * Count of 8 px strips, up to 24, that level 7 has blackened in region 1 and in region 3.
     * loadGame reapplies the matching edge moves from these counts.
     */
    public byte hiddenTiles1, hiddenTiles2;
    /**
     * True while loadLevel or loadGame is rebuilding a level. update and render keep out of the
     * game branch, and keyReleased ignores keys, until it clears.
     */
    boolean levelLoading;
    /**
     * musicEnabled is not stored by saveScores; the music question, shown after the logos on every
     * start, sets it. soundsEnabled and vibrationsEnabled are stored.
     */
    public static boolean musicEnabled, soundsEnabled, vibrationsEnabled;
    SimpleAnimation anim = new SimpleAnimation((byte) 5, (byte) 1);
    /**
     * Per-level animations, with world positions in the parallel arrays animPosX and animPosY.
     * loadLevel sizes all three for each level, and several checks in update and render use fixed
     * indices into them.
     */
    public static SimpleAnimation[] animations;
    public static int[] animPosX, animPosY;
    /**
     * The menu screen that render and keyPressed handle: 1 main, 2 level select, 3 options, 4 game
     * over, 5 new-game question, 6 hiscore question, 7 controls, 8 music question, 9 help, 10
     * credits, 11 volume, 12 difficulty, 13 exit question, 14 loading a saved game, 15 language,
     * 16 logos.
     */
    private int menuState;
    /**
     * Set by onFadedOut for a menu id of 100 or more. The next update then switches music, drops
     * the level and loads the menu.
     */
    private boolean menuRequested;
    //tractor info
    private static int tractorSpeed = 8192;
    /**
     * World x where the tractor image is drawn when tractorOffset is 0.
     */
    private static int tractorStartPosition = 1055;
    private Image tractorImage;
    public static boolean tractorEnabled;
    /**
     * Limits of tractorOffset in 8-bit fixed point: 29440 >> 8 = 115 px and -7680 >> 8 = -30 px.
     */
    public static final int tractorMaxX = 29440;
    public static final int tractorMinX = -7680;
    /**
     * Fixed-point offset of the tractor. loadLevel does not reset it, and loadGame reads it before
     * calling loadLevel, because the level 5 setup places the steam animations and collision edges
     * from its value.
     */
    private int tractorOffset = tractorMaxX;
    /**
     * Index into animations of the steam that is playing. update steps it down from lastSteam to
     * firstSteam and wraps, and render uses it to decide which steam can hit the player.
     */
    public byte currentSteam;
    public static final byte firstSteam = 4;
    public static final byte lastSteam = 6;
    /**
     * fadingEnabled asks the next update to call onFadedOut. fadingIn and fadeValue are only reset
     * by fadeOutIn and kept in saves.
     */
    public static boolean fadingIn, fadingEnabled;
    public static int fadeValue;
    /**
     * Pending level number and pending menu id, -1 when there is none. Both are set around a
     * fadeOutIn call and consumed in onFadedOut.
     */
    public static byte levelRequested, menuIdRequested;
    /**
     * Set when the player skips a splash screen. onFadedOut then shows the next splash, returns to
     * the menu or loads levelRequested.
     */
    public static boolean splashScreenHideRequested;
    public static final short FADING_STEP = 256;
    public boolean nextLevelRequested;
    /**
     * Bitmap font sheets of 8 by 8 cells. drawChar reads whichever sheet currentFont holds, so
     * callers set currentFont before drawString and set it back to white afterwards.
     */
    public static Image font_white, font_gray, font_blue, currentFont;
    /**
     * Current story or loading screen, or null. While it is set and no level is loading, render
     * draws only the splash.
     */
    public static SplashScreen splash;
    public static Integer punchSoundId;
    public static Integer punchId1;
    //fourth level
    public static Image winda, platforma;
    /**
     * Set while the level 4 animation 0 sequence is active. update stops animation 0 at its end
     * once the hero passes x 420, and then shows the down hand.
     */
    public static boolean windaActive;
    /**
     * Whether a saved game exists. It enables Continue and makes New Game ask first. saveGame sets
     * it, and saveScores stores it.
     */
    public static boolean savedGameExist;
    /**
     * Set when Continue or the loading screen asks for the saved game. onFadedOut then clears game
     * data and calls loadGame.
     */
    public boolean loadGameRequested;
    public int hiScore;
    /**
     * Working copy of keyCodes for the controls screen. A slot set to -100 lost its key to another
     * row and blocks saving until it gets a new one.
     */
    public byte[] tmpKeys;
    public boolean editingKey;
    public boolean canSaveKeys;
    /**
     * Scroll offset of the credits in pixels. It starts negative so the text enters from below,
     * and it rises one pixel per painted frame.
     */
    public int creditsScrollValue;
    public Image menuImage, menuBackground, volumeImage;
    /**
     * When set, update skips the hero steps; level timers, animations and the camera still run.
     */
    public static boolean paused;
    /**
     * Help scroll offset in pixels, changed by yPosition(62) = 208 * 62 / 1000 = 12 per key press.
     */
    public int helpScroll;
    /**
     * Menu screens are redrawn only when menuRepaintRequested is set, or on every frame of the
     * credits. render sets menuRepainted after drawing and then clears the request, and keyPressed
     * sets the request again on any key in a menu.
     */
    public boolean menuRepaintRequested, menuRepainted;
    public static boolean hudRepaintRequested;
    /**
     * Chosen difficulty, 0 to 2. On 2, addEnemy doubles each enemy's starting life. It is stored
     * as the first byte of a save.
     */
    public static byte difficulty;
    /**
     * Highest difficulty index the player may pick. Higher rows on the difficulty screen are gray
     * and cannot be reached.
     */
    public static byte difficultiesPlayed;
    /**
     * Values the HUD was last drawn with. render redraws the HUD only when one of them differs,
     * and onFadedOut sets all three to -1 so the HUD is drawn again after a change.
     */
    private int lastScore, lastLife;
    private int lastLives;
    /**
     * True when the score store had no record. The logo sequence then goes to the language screen
     * first, which has no back key and leads on to the music question.
     */
    public boolean firstStart;
    /**
     * Index of the current language, 0 to 4, used to index every localized array.
     */
    public static byte language;

    /**
     * Logo shown in the logo sequence, and the step of it that is running. Steps 0 and 1 show an
     * image, and step 2 shows the loading text while update runs the warm-up.
     */
    Image logoImage = null;
    byte currentLogo;

    public GameAppState(String stateName, MainGameCanvas mainGameCanvas) {
        super(stateName, mainGameCanvas);
    }

    /**
     * Loads the blue font sheet for 0x5381d5 and the gray sheet for any other value; the color is
     * only compared. A failed load prints the error and returns null.
     */
    public Image createFont(int color) {
        Image tmp = null;
        try {
            if (color == 0x5381d5) {
                tmp = Image.createImage("/font_blue.png");
            } else {
                tmp = Image.createImage("/font_gray.png");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return tmp;
    }

    /**
     * Sets defaults for every menu flag, loads the first logo, the hand images and the fonts, then
     * reads settings through loadScores. Both blocks catch any exception, so it returns true even
     * if an image is missing.
     */
    public boolean initialize(Object param) {
        try {
            setKeyCodes(true);
            random = new Random();
            // The logo counter runs from -15, and update advances the logo when it reaches 1, so
            // each logo stays for 16 update calls.
            time1 = -15;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            currentLogo = 0;
            logoImage = Image.createImage("/elite.png");
            difficulty = 0;
            // Credits start yPosition(400) = 83 px below their top, so they scroll in from the
            // bottom.
            creditsScrollValue = -yPosition(400);
            menuRepaintRequested = true;
            menuRepainted = false;
            hudRepaintRequested = true;
            paused = false;
            savedGameExist = false;
            soundsEnabled = true;
            vibrationsEnabled = true;
            loadGameRequested = false;
            splashScreenHideRequested = false;
            levelRequested = -1;
            menuIdRequested = -1;
            nextLevelRequested = false;
            //Menu variables
            menuRequested = false;
            // 0x10 is the logo screen, the first screen that update and render handle.
            menuState = 0x10;
            random = new Random();
            //hand pictures
            handImage[0] = Image.createImage("/lapka.png");
            handImage[1] = Image.createImage(handImage[0], 0, 0, handImage[0].getWidth(), handImage[0].getHeight(), Sprite.TRANS_MIRROR);//horizontal flip
            handImage[2] = Image.createImage(handImage[0], 0, 0, handImage[0].getWidth(), handImage[0].getHeight(), Sprite.TRANS_ROT270);
            handImage[3] = Image.createImage(handImage[0], 0, 0, handImage[0].getWidth(), handImage[0].getHeight(), Sprite.TRANS_ROT90);
            // -1 keeps the hand hidden until showHand is called.
            handDirection = -1;
            levelLoading = false;
            font_white = Image.createImage("/font.png");
            font_blue = createFont(0x5381d5);
            currentFont = font_white;
            setKeyCodes(true);

            //Read save data
            firstStart = false;
            // Set to English before loadScores, so an empty store leaves it at 0. Checked after
            // loadScores, so a stored value outside 0 to 4 cannot index past the language arrays.
            language = 0;
            loadScores();
            if (language > 4 || language < 0) {
                language = 0;
            }
            // Without a save the cursor starts on New Game, since Continue is disabled. On first
            // start the language screen reuses selectedMenu and starts at index 0.
            if (!savedGameExist) {
                selectedMenu = 1;
            }
            if (firstStart) {
                selectedMenu = 0;
            }

        } catch (Exception ex) {
        }
        return true;
    }

    /**
     * Places the camera so that the hero appears at the given view position, then lets
     * checkCameraPosition clamp it to the layer and the region. hero and level must already be
     * set, as loadLevel does before it calls this.
     */
    public static void setCameraStartPosition(int heroScreenPositionX, int heroScreenPositionY) {
        cameraX = (hero.fp_heroX >> 8) - heroScreenPositionX;
        cameraY = (hero.fp_heroY >> 8) - heroScreenPositionY;
        checkCameraPosition();
    }

    /**
     * Keeps the hero on screen and inside its region. When the hero's recorded region matches the
     * level's current region, the hero is held 15 px inside the region's x bounds and, on the
     * ground, 35 px below its top. Otherwise the camera view is the bound while the camera moves
     * between regions. Example: with region maxX 400, a hero at x 390 is past 385 and is set to
     * 384.
     */
    public void checkHeroPosition() {
        if (hero.state != Hero.FALL) {
            int heroX = hero.fp_heroX >> 8;
            int heroY = hero.fp_heroY >> 8;
            if (level.currentRegion == hero.currentRegionX) {
                if (heroX > level.region[level.currentRegion].maxX - 15) {
                    hero.fp_heroX = (level.region[level.currentRegion].maxX - 15 - 1) << 8;
                }
                //go_left
                if (heroX < level.region[level.currentRegion].minX + 15) {
                    hero.fp_heroX = (level.region[level.currentRegion].minX + 15 + 1) << 8;
                }
            } else {
                // During a region change the hero is held between 15 px inside the left edge and
                // 15 px inside the right edge of the view.
                if (heroX < cameraX + 15) {
                    hero.fp_heroX = (cameraX + 15) << 8;
                }
                if (heroX > cameraX + scaleUpValue(SCREEN_WIDTH) - 15) {
                    hero.fp_heroX = (cameraX + scaleUpValue(SCREEN_WIDTH) - 15) << 8;
                }
            }

            //SPRAWDZAIE POZYCJI Y - HERO_Y
            if (level.currentRegion == hero.currentRegionY) {
                if (heroY > level.region[level.currentRegion].maxY) {
                    hero.fp_heroY = (level.region[level.currentRegion].maxY - 1) << 8;
                }
                // The 35 px margin applies only on the ground, so a jump may rise above the top of
                // the region.
                if (heroY - 35 < level.region[level.currentRegion].minY && !hero.inAir()) {
                    hero.fp_heroY = (level.region[level.currentRegion].minY + 35 + 1) << 8;
                }
            } else {
                if (heroY - 35 < cameraY && !hero.inAir()) {
                    hero.fp_heroY = (cameraY + 35 + 1) << 8;
                }
                // A hero below the view is set to the bottom row of the view.
                if (heroY > cameraY + scaleUpValue(SCREEN_HEIGHT)) {
                    hero.fp_heroY = (cameraY + scaleUpValue(SCREEN_HEIGHT)) << 8;
                }
            }
        } else {
            // A falling hero that drops below the view while the camera is still changing region
            // gets nextSectorFall set to -1.
            if (level.currentRegion != hero.currentRegionY
                    && ((hero.fp_heroY >> 8) > cameraY + scaleUpValue(SCREEN_HEIGHT))) {
                hero.nextSectorFall = -1;
            }
        }
    }

    /**
     * Moves the camera toward the hero in three passes. A region narrower than the view is simply
     * centred. Otherwise the camera follows a hero who leaves the dead zone, by at most
     * maxScrollSpeed px per call, and is then clamped to the layer and to the current region.
     * While the hero's recorded region differs from the level's, region clamping is off, and the
     * recorded region is updated once the view lies within the new region.
     */
    public static void checkCameraPosition() {
        int regionWidth = level.region[level.currentRegion].maxX - level.region[level.currentRegion].minX;
        if (regionWidth < scaleUpValue(SCREEN_WIDTH)) {
            // A region narrower than the view is centred: minX 100 and maxX 250 give a width of
            // 150 and cameraX = 100 + 75 - 88 = 87.
            cameraX = level.region[level.currentRegion].minX + (regionWidth >> 1) - (scaleUpValue(SCREEN_WIDTH) >> 1);
            return;
        }
        //PRZESUWANIE KAMERY wPRZOD I WTYL
        int heroScreenPositionX = (hero.fp_heroX >> 8) - cameraX;
        int heroScreenPositionY = (hero.fp_heroY >> 8) - cameraY;
        // Example: cameraX 0 and a hero at x 150 put the hero at view x 150, past 132. The target
        // is 18, but each step is capped at 7, so over three calls cameraX becomes 7, then 14,
        // then 18.
        if (heroScreenPositionX < scrollX_MIN) {
            int newPos = (hero.fp_heroX >> 8) - scrollX_MIN;
            int delta = cameraX - newPos;
            // During a region change the camera moves left only if the hero's recorded region does
            // not lead right. The other three directions follow the same rule with their own exit
            // direction.
            if (level.currentRegion == hero.currentRegionX || level.region[hero.currentRegionX].nextSectorDirection != Region.DIR_RIGHT) {
                if (delta > maxScrollSpeed) {
                    cameraX -= maxScrollSpeed;
                } else {
                    cameraX = newPos;
                }
            }
        } else if (heroScreenPositionX > scrollX_MAX) {
            int newPos = (hero.fp_heroX >> 8) - scrollX_MAX;
            int delta = cameraX - newPos;
            if (level.currentRegion == hero.currentRegionX || level.region[hero.currentRegionX].nextSectorDirection != Region.DIR_LEFT) {
                if (delta < -maxScrollSpeed) {
                    cameraX += maxScrollSpeed;
                } else {
                    cameraX = newPos;
                }
            }
        }
        //GORA DOL - CAMERA_Y
        if (heroScreenPositionY < scrollY_MIN) {
            int newPos = (hero.fp_heroY >> 8) - scrollY_MIN;
            int delta = cameraY - newPos;
            if (level.currentRegion == hero.currentRegionY || level.region[hero.currentRegionY].nextSectorDirection != Region.DIR_DOWN) {
                if (delta > maxScrollSpeed) {
                    cameraY -= maxScrollSpeed;
                } else {
                    cameraY = newPos;
                }
            }
        } else if (heroScreenPositionY > scrollY_MAX) {
            int newPos = (hero.fp_heroY >> 8) - scrollY_MAX;
            int delta = cameraY - newPos;
            if (level.currentRegion == hero.currentRegionY || level.region[hero.currentRegionY].nextSectorDirection != Region.DIR_UP) {
                if (delta < -maxScrollSpeed) {
                    cameraY += maxScrollSpeed;
                } else {
                    cameraY = newPos;
                }
            }
        }
        // Layer clamp: scaleUpValue returns its argument, so cameraX stays between 0 and
        // layerWidth - 176, and cameraY between 0 and layerHeight - 168.
        if (cameraX < 0) {
            cameraX = 0;
        }
        if (cameraX > scaleUpValue(tiledLayer.layerWidth - SCREEN_WIDTH)) {
            cameraX = scaleUpValue(tiledLayer.layerWidth - SCREEN_WIDTH);
        }
        if (cameraY < 0) {
            cameraY = 0;
        }
        if (cameraY > scaleUpValue(tiledLayer.layerHeight - SCREEN_HEIGHT)) {
            cameraY = scaleUpValue(tiledLayer.layerHeight - SCREEN_HEIGHT);
        }
        int heroX = hero.fp_heroX >> 8;
        int heroY = hero.fp_heroY >> 8;
        //CAMERA_X
        if (level.currentRegion == hero.currentRegionX) {
            // The region clamp on each side is skipped while the hero stands past that edge of the
            // region.
            if (cameraX > level.region[level.currentRegion].maxX - scaleUpValue(SCREEN_WIDTH)) {
                if (heroX < level.region[level.currentRegion].maxX) {
                    cameraX = level.region[level.currentRegion].maxX - scaleUpValue(SCREEN_WIDTH);
                }
            }
            if (cameraX < level.region[level.currentRegion].minX) {
                if (heroX > level.region[level.currentRegion].minX) {
                    cameraX = level.region[level.currentRegion].minX;
                }
            }
        } else {
            // The camera has reached the current region when one of three tests holds. For an up
            // or down exit, any overlap with the region's x range counts. For a right exit the
            // left edge of the view must be inside it, and for a left exit the right edge.
            // hero.currentRegionX then takes the current region, and normal clamping resumes on
            // the next call.
            if (cameraX >= level.region[level.currentRegion].minX && cameraX <= level.region[level.currentRegion].maxX
                    && (level.region[hero.currentRegionX].nextSectorDirection == Region.DIR_UP || level.region[hero.currentRegionX].nextSectorDirection == Region.DIR_DOWN)) {
                hero.currentRegionX = level.currentRegion;
            }
            if (cameraX >= level.region[level.currentRegion].minX && cameraX <= level.region[level.currentRegion].maxX && level.region[hero.currentRegionX].nextSectorDirection == Region.DIR_RIGHT) {
                hero.currentRegionX = level.currentRegion;
            }
            if (cameraX + scaleUpValue(SCREEN_WIDTH) >= level.region[level.currentRegion].minX && cameraX + scaleUpValue(SCREEN_WIDTH) <= level.region[level.currentRegion].maxX
                    && level.region[hero.currentRegionX].nextSectorDirection == Region.DIR_LEFT) {
                hero.currentRegionX = level.currentRegion;
            }
        }
        //CAMERA_Y

        if (level.currentRegion == hero.currentRegionY) {
            if (cameraY < level.region[level.currentRegion].minY) {
                cameraY = level.region[level.currentRegion].minY;
            }
            if (cameraY > level.region[level.currentRegion].maxY - scaleUpValue(SCREEN_HEIGHT)) {
                cameraY = level.region[level.currentRegion].maxY - scaleUpValue(SCREEN_HEIGHT);
            }
        } else {
            // A vertical change ends once the whole view, less one pixel at each end, lies inside
            // the current region's y range.
            if (cameraY + 1 >= level.region[level.currentRegion].minY && cameraY + scaleUpValue(SCREEN_HEIGHT) - 1 <= level.region[level.currentRegion].maxY) {
                hero.currentRegionY = level.currentRegion;
            }
        }
    }

    /**
     * Advances one frame. With a level running, it steps heroes, hazards and the camera; otherwise
     * it runs the logo sequence and the warm-up. In every case it finishes a requested fade by
     * calling onFadedOut. Exceptions are printed and the rest of the frame is dropped.
     */
    public void update(int deltaTime) {
        // deltaTime is capped at 85 ms, so a long stall moves timers and hazards by no more than
        // one capped frame.
        if (deltaTime > MAX_DELTA_TIME * 2 + 21) {
            deltaTime = 32 * 2 + 21;
        }
        try {
            if (level != null && splash == null && !levelLoading) {
                // A looping track (loopCount -1) that is no longer playing is started again from
                // lastTrack.
                if (musicEnabled && loopCount==-1 && lastTrack != null && Music.getIdOfMusicBeingPlayed() == null ) {
                    changeMusic(lastTrack, -1);
                }
                // menuIdRequested still holds the id from onFadedOut here, so 104, the game-over
                // screen, gets its own music.
                if (menuRequested) {
                    if (menuIdRequested != 104) {
                        changeMusic("/sfx/title.mid", 1);
                    } else {
                        changeMusic("/sfx/gameover.mid", 1);
                    }
                    level = null;
                    onMenuLoad();
                    menuRequested = false;
                    menuIdRequested = -1;
                } else {
                    // Hero steps use the canvas clock, not deltaTime, so they cover the time since
                    // the last frame, capped at 85 ms.
                    long beginTime = MainGameCanvas.lastTime;
                    long endTime = MainGameCanvas.currentTime;

                    int time = (int) (endTime - beginTime);
                    if (time > MAX_DELTA_TIME * 2 + 21) {
                        time = MAX_DELTA_TIME * 2 + 21;
                    }
                    while (time > 0) {
                        int delta;
                        //wylicz delta
                        {
                            // Slicing rule: 64 ms or more takes a 32 ms slice, 33 to 63 takes
                            // half, and 32 or less takes all. An 85 ms frame becomes slices of 32,
                            // 26 and 27 ms, and a 40 ms frame becomes 20 and 20.
                            if (time >= MAX_DELTA_TIME * 2) {
                                delta = MAX_DELTA_TIME;
                            } else {
                                if (time <= MAX_DELTA_TIME) {
                                    delta = time;
                                } else {
                                    delta = time >> 1;
                                }
                            }
                        }
                        // Key hold times are computed per slice from the key timestamps. During
                        // the warm-up init is set, and the times injected into czasKlawisza are
                        // left as they are.
                        if (!init){
                            wyliczCzasyKlawiszy(beginTime, beginTime + delta);
                        }
                        {
                            if (!paused) {
                                //update heros
                                for (byte z = 0; z < 5; z++) {
                                    if (heros[z] != null) {
                                        heros[z].update(delta);
                                    }
                                }
                            }
                        }

                        // beginTime moves with each slice, so the key window of the next slice
                        // starts where this one ended.
                        beginTime += delta;
                        time -= delta;
                    }
                    // The hero position is checked once, after all slices, against the camera of
                    // the previous frame.
                    checkHeroPosition();
                    //Update animations
                    if (animations != null) {
                        for (int i = 0; i < animations.length; i++) {
                            // Animations, weapons and level timers get the full deltaTime once per
                            // frame, not the slices.
                            animations[i].update(deltaTime);
                        }
                    }

                    //update weapons
                    try {
                        for (int i = 0; i < weaponsCount; i++) {
                            // A false result means the weapon is finished. removeWeapon moves the
                            // last weapon into slot i, so i is decreased to check that slot again.
                            if (weapons[i].update(deltaTime) == false) {
                                removeWeapon(i);
                                i--;
                            } else {
                                int x = weapons[i].fp_X >> 8;
                                int y = weapons[i].fp_Y >> 8;
                                if (weapons[i].weaponType == Weapon.WEAPON_TYPE_BULLET
                                        || weapons[i].weaponType == Weapon.WEAPON_TYPE_KNIFE
                                        || weapons[i].weaponType == Weapon.WEAPON_TYPE_PIPE) {

                                    // Bullets, knives and pipes are also removed once their
                                    // position, shifted to pixels, leaves the view.
                                    if (x < cameraX || x > cameraX + scaleUpValue(SCREEN_WIDTH) || y < cameraY || y > cameraY + scaleUpValue(SCREEN_HEIGHT)) {
                                        removeWeapon(i);
                                        i--;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //ILE TIME DLA POJEDYNCZEGO HELI
                    if (levelNumber == 2 && hero.currentRegionY == 3 && heliEnabled) {
                        time1 += deltaTime;
                        time2 += deltaTime;
                        if (time1 > 100 && heliShooting) {
                            addBullet(fp_heliPosX, 11520, -41984, (int)bulletSpeedY << 8, 0, 0);
                            time1 = 0;
                            bulletsShot++;
                        }
                        if (bulletsShot == 3) {
                            heliShooting = false;
                            if (bulletSpeedY == 64) {
                                bulletSpeedY = 127;
                            } else {
                                bulletSpeedY = 64;
                            }
                            bulletsShot = 0;
                        }
                        if (time2 > 1000) {
                            heliShooting = true;
                            time2 = 0;
                        }
                        // When the helicopter reaches HELI1_ENDX it is held there and this block
                        // stops running.
                        fp_heliPosX -= deltaTime << 2;
                        if (fp_heliPosX <= HELI1_ENDX) {
                            fp_heliPosX = HELI1_ENDX;
                            heliEnabled = false;
                        }
                    }
                    //ILE DLA KONCOWKI
                    if (levelNumber == 2 && level.currentRegion == 4) {
                        fp_heliPosX -= deltaTime << 2;
                        if (heli2Flying) {
                            fp_heli2PosY -= deltaTime << 2;
                            if (fp_heli2PosY <= HELI2_ENDY) {
                                heli2Flying = false;
                                fp_heli2PosY = HELI2_ENDY;
                            }
                        } else {
                            if (fp_heli2PosY == HELI2_ENDY && levelRequested == -1 && Music.getIdOfMusicBeingPlayed() == null) {
                                levelRequested = (byte) (levelNumber + 1);
                                fadeOutIn();
                            }
                        }
                    }
                    //ILE TIME DLA 3 LEVELU
                    if (levelNumber == 3) {
                        time1 += deltaTime;
                        if (time1 >= HELI_DOOR_TIME - 2500) {
                            doorOpened = true;
                        } else {
                            doorOpened = false;
                        }
                        if (time1 >= HELI_DOOR_TIME) {
                            time1 = 0;
                        }
                    }
                    //ILE _TIME DLA KONKRETNE 4 LEVELU
                    if (levelNumber == 4) {
                        time1 += deltaTime;
                        if (time1 >= ZGNIATARKA_TIME / 2) {
                            zgniatarkaEnabled = true;
                        } else {
                            zgniatarkaEnabled = false;
                        }
                        if (time1 >= ZGNIATARKA_TIME) {
                            time1 = 0;
                        }
                        // >> binds before >, so this compares the hero's pixel x with 420.
                        if (windaActive && hero.fp_heroX >> 8 > 420) {
                            animations[0].setState(SimpleAnimation.ANIM_PLAY_FWD_STOP_AT_END); //ZATRZYMAIE WINDY
                            windaActive = false;
                            showHand((byte) 3);
                        }
                    }
                    //STEAM CONTROL
                    if (levelNumber == 5 && level.currentRegion == 5 && tractorEnabled) {
                        if (animations[currentSteam].state == SimpleAnimation.ANIM_STOPPED) {
                            currentSteam--;
                            if (currentSteam < firstSteam) {
                                currentSteam = lastSteam;
                            }
                            animations[currentSteam].setState(SimpleAnimation.ANIM_PLAY_FWD_AND_BACK);
                        }
                        // tDelta is in fixed point: 8192 * 32 >> 10 = 256, one pixel per 32 ms
                        // frame.
                        int tDelta = tractorSpeed * deltaTime >> 10;
                        int newPos = tractorOffset + tDelta;
                        // At either end tDelta is cut to land exactly on the limit, and the
                        // direction flips. Reaching the left limit while the hero is in sector 22
                        // stops the tractor.
                        if (newPos > tractorMaxX) {
                            tDelta = tractorMaxX - tractorOffset;
                            tractorSpeed = -tractorSpeed;
                        }
                        if (newPos < tractorMinX) {
                            tDelta = tractorMinX - tractorOffset;
                            tractorSpeed = -tractorSpeed;
                            if (hero.currentSector == 22) {
                                tractorEnabled = false;
                            }
                        }
                        // Only whole pixels are added, because (tDelta >> 8) << 8 drops the
                        // fraction, so tractorOffset, the edge points and the animation x values
                        // all move by the same pixel count. Moving right, a 40 ms frame gives 320,
                        // a move of 1 px, and the other 64 units are dropped.
                        tractorOffset += (tDelta >> 8) << 8;
                        //KOLIZJA STATYCZNA I DLA HEROYA
                        for (int i = 18; i <= 22; i++) {
                            for (int j = 0; j < level.sectorEdgeTop[i].pointsNumber; j++) {
                                level.sectorEdgeTop[i].xPoint[j] += (tDelta >> 8);
                            }
                            for (int j = 0; j < level.sectorEdgeBottom[i].pointsNumber; j++) {
                                level.sectorEdgeBottom[i].xPoint[j] += (tDelta >> 8);
                            }
                        }
                        animPosX[4] += (tDelta >> 8);
                        animPosX[5] += (tDelta >> 8);
                        animPosX[6] += (tDelta >> 8);
                        for (int i = 2; i <= 5; i++) {
                            level.sectorEdgeTop[16].xPoint[i] += (tDelta >> 8);
                        }
                        // A hero on the ground in sectors 18 to 22 moves with the tractor; in
                        // sectors 18 and 19 the hero moves by twice the step.
                        if (hero.currentSector >= 18 && hero.currentSector <= 22 && !hero.inAir()) {
                            hero.fp_heroX += (tDelta >> 8) << 8;
                            if (hero.currentSector == 18 || hero.currentSector == 19) {
                                hero.fp_heroX += (tDelta >> 8) << 8;
                            }
                        }
                    }
                    //TIME DLA DWOCH PLYT
                    if (levelNumber == 6) {
                        time1 += deltaTime;
                        if (time1 > PLATFORM_TIME2) {
                            time1 = 0;
                            enabledPlatform++;
                            if (enabledPlatform > LAST_PLATFORM2) {
                                enabledPlatform = FIRST_PLATFORM2;
                            }
                            enabledPlatform1++;
                            if (enabledPlatform1 > LAST_PLATFORM1) {
                                enabledPlatform1 = FIRST_PLATFORM1;
                            }
                        }
                        time2 += deltaTime;
                        if (weaponsCount == 0 && time2 > 1500) {
                            time2 = 0;
                            addBullet(flamesX[currentFlame], flamesY[currentFlame], 0, 0, flamesEndY[currentFlame], 9);
                            currentFlame++;
                            if (currentFlame >= flamesX.length) {
                                currentFlame = 0;
                            }
                        }
                    }
                    // Level 7: whenever no weapon is live, a new spike is fired from the next x in
                    // spikesX.
                    if (levelNumber == 7) {
                        if (weaponsCount == 0) {
                            addBullet(spikesX[currentSpike], spikeY, 0, -84480, spikeY + 1, 8);
                            currentSpike++;
                            if (currentSpike >= spikesX.length) {
                                currentSpike = 0;
                            }

                        }
                        // Every 2000 ms, while the level is in region 1 or region 3, one more 8 px
                        // strip is hidden, up to 24, and the first two points of that sector's top
                        // edge move by 8. render draws the strips as a black bar hiddenTiles * 8
                        // px wide.
                        time1 += deltaTime;
                        if (time1 > 2000) {
                            time1 = 0;
                            if (level.currentRegion == 1 && hiddenTiles1 < 24) {
                                hiddenTiles1++;
                                level.sectorEdgeTop[5].movePoint(0, 8);
                                level.sectorEdgeTop[5].movePoint(1, 8);
                            }
                            if (level.currentRegion == 3 && hiddenTiles2 < 24) {
                                hiddenTiles2++;
                                level.sectorEdgeTop[19].movePoint(0, 8);
                                level.sectorEdgeTop[19].movePoint(1, 8);
                            }
                        }
                        // time2 runs a 6000 ms schedule. Animation 3 loops from 1000 to 5000 while
                        // animation 0 is stopped; animation 1 loops from 1000 to 3000, animation 2
                        // from 3000 to 5500, and animation 4 from 0 to 4000.
                        time2 += deltaTime;
                        if (time2 >= 1000 && time2 <= 5000) {
                            animations[0].setState(SimpleAnimation.ANIM_STOPPED);
                            animations[3].setState(SimpleAnimation.ANIM_LOOP);
                        } else {
                            animations[0].setState(SimpleAnimation.ANIM_LOOP);
                            animations[3].setState(SimpleAnimation.ANIM_STOPPED);
                        }
                        if (time2 > 1000 && time2 < 3000) {
                            animations[1].setState(SimpleAnimation.ANIM_LOOP);
                        } else {
                            animations[1].setState(SimpleAnimation.ANIM_STOPPED);
                        }
                        if (time2 > 3000 && time2 < 5500) {
                            animations[2].setState(SimpleAnimation.ANIM_LOOP);
                        } else {
                            animations[2].setState(SimpleAnimation.ANIM_STOPPED);
                        }
                        if (time2 > 0 && time2 < 4000) {
                            animations[4].setState(SimpleAnimation.ANIM_LOOP);
                        } else {
                            animations[4].setState(SimpleAnimation.ANIM_STOPPED);
                        }
                        if (time2 > 6000) {
                            time2 = 0;
                        }
                    }

                    // In these sectors, while the camera is changing region vertically, it is
                    // pushed one pixel per frame: down on level 8 and up on level 1.
                    if (levelNumber == 8 && hero.currentSector == 4 && level.currentRegion != hero.currentRegionY) {
                        cameraY += 1;
                    }
                    if (levelNumber == 1 && hero.currentSector == 7 && level.currentRegion != hero.currentRegionY) {
                        cameraY -= 1;
                    }
                    // The camera moves after the hero steps, and tiledLayer takes the new position
                    // at the end of the frame.
                    checkCameraPosition();
                    level.update(deltaTime);
                    // handTime counts down by frame time; once it goes below 0, the hand is
                    // hidden.
                    if (handTime < 0) {
                        handTime = 0;
                        handDirection = -1;
                    } else {
                        handTime -= deltaTime;
                    }
                    // scaleValue returns its argument, so the layer is positioned at the camera's
                    // world pixels.
                    tiledLayer.setLayerPosition(scaleValue(cameraX), scaleValue(cameraY));
                }

            } else if (splash == null || levelLoading) {
                if (hero != null) {
                    hero = null;
                }
                if (menuState == 0x10) {
                    // time1 reaches 1 sixteen calls after it is set to -15, and each logo step
                    // sets it back to -15.
                    if (time1 == 1) {
                        menuRepaintRequested = true;
                        if (currentLogo == 0) {
                            currentLogo++;
                            logoImage = null;
                            time1 = -15;
                        } else if (currentLogo == 1) {
                            currentLogo++;
                            logoImage = null;
                            time1 = -15;
                        } else {
                            // Last logo step. init is set while level 20 is played with random
                            // keys, and the enemy sheets are loaded for later use by addEnemy.
                            init = true;
                            //Preload hero images
                            enemyImage = new TilesImage[Hero.enemyTypesTable.length];
                            for (int i = 0; i < Hero.enemyTypesTable.length; i++) {
                                // One sheet is loaded per entry of Hero.enemyTypesTable, in the
                                // same order. A temporary Hero is built to read heroImage for that
                                // type.
                                Hero her = new Hero(0, 0, 0, null, Hero.enemyTypesTable[i], 0);
                                byte[] b = new byte[1];
                                // b.getClass() is byte[].class, used as a Class on which to call
                                // getResourceAsStream with an absolute path.
                                enemyImage[i] = new TilesImage(new DataInputStream(b.getClass().getResourceAsStream(her.heroImage)));
                                her = null;
                            }
                            clearGameData();
                            loadLevel(20);
                            paused = false;
                            // Level 20 is loaded and the hero given 100 lives before the random
                            // play.
                            hero.lives = 100;
                            // warm-up run of a hidden level with random key presses
                            Image img=Image.createImage(SCREEN_WIDTH, FULL_SCREEN_HEIGHT);
                            Graphics g=img.getGraphics();
                            for (int n=0;n<1;n++)
                            {
                                for (int i = 0; i < 100; i++)
                                    {
                                        // Each of the 100 steps fakes a 100 ms frame, which update
                                        // caps at 85 and slices into 32, 26 and 27 ms, with one
                                        // random key of the nine held for 100 ms.
                                        MainGameCanvas.lastTime=0;
                                        MainGameCanvas.currentTime=100;
                                        try {
                                            // nextInt() % 9 lies in -8 to 8, and the sign is
                                            // dropped to get a slot index from 0 to 8.
                                            int id = (random.nextInt() % 9);
                                            if (id < 0) {
                                                id = -id;
                                            }
                                            czasKlawisza[id] = 100;
                                            update(100);
                                        } catch (Exception e) {
                                        }
                                }
                                Thread.yield();
                                // The player is drawn 48 times to an off-screen image, skipping i
                                // == 8.
                                for (int i = 0; i < 49; i++) {
                                    if (i != 8) {
                                        try {
                                            heros[0].paint(g);
                                        } catch (Exception e) {
                                        }
                                    }
                                }

                                // The update expression leaves i at 1, so slot 1 is removed until
                                // ileWrogow falls below 1. removeEnemy refills slot 1 from the
                                // last slot each time, so every enemy is removed.
                                for (int i = 1; i <= ileWrogow; i--, i++) {
                                    removeEnemy(heros[i].id);
                                }
                            }
                            g=null;
                            img=null;
                            // After the warm-up, all game data is dropped and the canvas clock is
                            // reset to -1. A first start goes to the language screen (0x0f), any
                            // other start to the music question (8).
                            clearGameData();
                            init=false;
                            MainGameCanvas.lastTime=-1;
                            MainGameCanvas.currentTime=-1;
                            hero = null;
                            if (firstStart) {
                                menuState = 0x0f;
                            } else {
                                menuState = 8;
                            }
                            // time1 is -1 here, and the increment below brings it to 0.
                            time1 = -1;
                        }
                    }
                    time1++;
                }
            }
            // A requested fade is finished on the next update, except while the splash stays in
            // loading mode.
            if (fadingEnabled && (splash == null || !splash.loadingMode)) {
                onFadedOut();
                fadingEnabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
         
        }

    }

    public void preloadLevel(int number) {
    }

    /**
     * Draws one frame. With a level running it draws the map, sprites, hazards, hint hand and HUD,
     * in that order. With a splash it draws only the splash. Otherwise it draws the current menu
     * screen, but only when a repaint was requested.
     */
    public void render(Graphics g) {
        try {
            if (level != null && splash == null && !levelLoading && !init) {

                g.setColor(0);
                // The first frame after a load clears the whole screen and draws nothing else. The
                // HUD follows on the next frame, since onFadedOut reset lastScore and the others
                // to -1.
                if (firstFrameAfterLoading) {
                    g.fillRect(0, 0, SCREEN_WIDTH, FULL_SCREEN_HEIGHT);
                } else {
                    // Otherwise only the map area is cleared, and the HUD rows below keep their
                    // last drawing.
                    g.fillRect(0, 0, SCREEN_WIDTH,  SCREEN_DELTA_Y + SCREEN_HEIGHT);
                }
                if (!firstFrameAfterLoading) {
                    //MAPA
                    g.setClip(0, 0, SCREEN_WIDTH, SCREEN_DELTA_Y + SCREEN_HEIGHT);
                    // From here to the HUD everything is drawn in map coordinates shifted down by
                    // SCREEN_DELTA_Y, at world position minus the camera.
                    g.translate(0, SCREEN_DELTA_Y);                  
                    if (drawHeroFirst) {
                        heros[0].paint(g);
                    }
                    tiledLayer.paint(g);
                    //tractor                    
                    if (levelNumber == 5 && level.currentRegion == 5) {
                        // The tractor is drawn at its start x plus the pixel part of
                        // tractorOffset.
                        g.drawImage(tractorImage, scaleValue(tractorStartPosition + (tractorOffset >> 8) - cameraX), scaleValue(0 - cameraY), 0);
                    }
                    //animacje                                                    
                    if (animations != null) {
                        for (int i = 0; i < animations.length; i++) {
                            animations[i].paint(g, animPosX[i], animPosY[i], 0);
                        }
                    }
                    //rysowanie drzwi
                    if (levelNumber == 3 && doorOpened) {
                        g.drawImage(door, scaleValue(177 - cameraX), scaleValue(121 - cameraY), 0);
                    }
                    //rysowanie zgniatarek
                    if (levelNumber == 4) {
                        if (zgniatarkaEnabled) {
                            g.drawImage(zgniatarka, scaleValue(537 - cameraX), scaleValue(551 - cameraY), 0);
                            g.drawImage(zgniatarka, scaleValue(569 - cameraX), scaleValue(551 - cameraY), 0);
                        } else {
                            g.drawImage(zgniatarka, scaleValue(649 - cameraX), scaleValue(551 - cameraY), 0);
                            g.drawImage(zgniatarka, scaleValue(745 - cameraX), scaleValue(551 - cameraY), 0);
                        }
                    }
                    //sprawdzaie czy zostal zabity przez tractor
                    if (levelNumber == 5) {
                        // Steam hits are checked while drawing. The playing steam (currentSteam),
                        // once past frame 8 of its animation, hits a grounded, non-immortal hero
                        // in the matching sectors who stands within 40 px to the right of the
                        // steam's x. The hero is put into POWER_FLY and loses 4 life. Positions
                        // are compared in fixed point, hence the << 8.
                        if (hero.immortalityTime == 0
                                && animations[4].frame > 8
                                && currentSteam == 4
                                && (hero.currentSector == 21 || hero.currentSector == 20) && !hero.inAir() && tractorEnabled
                                && hero.fp_heroX > animPosX[4] << 8
                                && hero.fp_heroX < (animPosX[4] + 40) << 8) {
                            hero.changeState(Hero.POWER_FLY, -1);
                            hero.life -= 4;
                            hero.flySpeedX = 0x5800;

                        }
                        if (hero.immortalityTime == 0
                                && animations[5].frame > 8
                                && currentSteam == 5
                                && (hero.currentSector == 20 || hero.currentSector == 19) && !hero.inAir() && tractorEnabled
                                && hero.fp_heroX > animPosX[5] << 8
                                && hero.fp_heroX < (animPosX[5] + 40) << 8) {
                            hero.changeState(Hero.POWER_FLY, -1);
                            hero.life -= 4;
                            hero.flySpeedX = 0x5800;

                        }
                        if (hero.immortalityTime == 0
                                && animations[6].frame > 8
                                && currentSteam == 6
                                && (hero.currentSector == 19) && !hero.inAir() && tractorEnabled
                                && hero.fp_heroX > animPosX[6] << 8
                                && hero.fp_heroX < (animPosX[6] + 40) << 8) {
                            hero.changeState(Hero.POWER_FLY, -1);
                            hero.life -= 4;
                            hero.flySpeedX = 0x5800;

                        }

                    }
                    //obrazki statkow
                    if (levelNumber == 2 && hero.currentRegionY >= 3) {
                        g.drawImage(heli1, scaleValue((fp_heliPosX >> 8) - cameraX), scaleValue(0 - cameraY), 0);
                    }
                    if (levelNumber == 2 && hero.currentRegionY == 4) {
                        if (heli2Flying) {
                            // random.nextInt() % 2 is -1, 0 or 1, so the flying helicopter shakes
                            // by up to a pixel on each axis.
                            g.drawImage(heli2, scaleValue((HELI2_X >> 8) - cameraX + (random.nextInt() % 2)), scaleValue((fp_heli2PosY >> 8) - cameraY + (random.nextInt() % 2)), 0);
                        } else {
                            g.drawImage(heli2, scaleValue((HELI2_X >> 8) - cameraX), scaleValue((fp_heli2PosY >> 8) - cameraY), 0);
                        }
                    }
                    //rysowanie obrazu na plytach+ostrzezenia o znikniaciu
                    if (levelNumber == 6) {
                        // Each cycle draws its active platform, and during the last 200 ms also
                        // the next one as a warning.
                        drawPlatform(g, enabledPlatform);
                        if (time1 >= PLATFORM_TIME2 - 200) {
                            int next = enabledPlatform + 1;
                            if (next > LAST_PLATFORM2) {
                                next = FIRST_PLATFORM2;
                            }
                            drawPlatform(g, next);
                        }
                        drawPlatform(g, enabledPlatform1);
                        if (time1 >= PLATFORM_TIME2 - 200) {
                            int next = enabledPlatform1 + 1;
                            if (next > LAST_PLATFORM1) {
                                next = FIRST_PLATFORM1;
                            }
                            drawPlatform(g, next);
                        }

                    }
                    if (levelNumber == 7 && level.currentRegion == 1) {
                        // A black bar covers hiddenTiles1 strips of 8 px in region 1, and the next
                        // block does the same for region 3.
                        g.fillRect(scaleValue(266 - cameraX), scaleValue(127 - cameraY), scaleValue(hiddenTiles1 * 8), scaleValue(16));
                    }
                    if (levelNumber == 7 && level.currentRegion == 3) {
                        g.fillRect(scaleValue(798 - cameraX), scaleValue(127 - cameraY), scaleValue(hiddenTiles2 * 8), scaleValue(16));
                    }
                    for (int i = 0; i < weaponsCount; i++) {
                        weapons[i].paint(g);
                    }

                    // Sprites are drawn from the smallest fp_heroY to the largest, so characters
                    // lower on screen overlap those above. With two or more enemies, slots 0 to 2
                    // are sorted by a two-pass bubble sort on [y, slot] pairs and painted in that
                    // order.
                    if (!drawHeroFirst) {
                        if (ileWrogow == 0) {
                            heros[0].paint(g);
                        } else if (ileWrogow == 1) {
                            if (heros[0].fp_heroY < heros[1].fp_heroY) {
                                heros[0].paint(g);
                                heros[1].paint(g);
                            } else {
                                heros[1].paint(g);
                                heros[0].paint(g);
                            }
                        } else {
                            int[][] tab = new int[3][2];
                            tab[0][0] = heros[0].fp_heroY;
                            tab[1][0] = heros[1].fp_heroY;
                            tab[2][0] = heros[2].fp_heroY;
                            tab[0][1] = 0;
                            tab[1][1] = 1;
                            tab[2][1] = 2;
                            for (byte a = 0; a < 2; a++) {
                                for (byte b = 0; b < 3 - a - 1; b++) {
                                    if (tab[b][0] > tab[b + 1][0]) {
                                        int t = tab[b][0];
                                        int t1 = tab[b][1];
                                        tab[b][0] = tab[b + 1][0];
                                        tab[b][1] = tab[b + 1][1];
                                        tab[b + 1][0] = t;
                                        tab[b + 1][1] = t1;
                                    }
                                }
                            }
                            for (byte i = 0; i < 3; i++) {
                                if (heros[tab[i][1]] != null) {
                                    heros[tab[i][1]].paint(g);
                                }
                            }
                        }
                    } else {
                        // With drawHeroFirst the player was painted before the map, so only the
                        // enemies, in slots 1 and up, are painted here.
                        for (byte i = 1; i < heros.length; i++) {
                            if (heros[i] != null) {
                                heros[i].paint(g);
                            }
                        }
                    }
                    //rysowanie windy
                    if (winda != null) {
                        if (!drawHeroFirst) {
                            g.drawImage(platforma, scaleValue(432 - cameraX), scaleValue((hero.fp_heroY >> 8) - cameraY), 0);
                        }
                        g.drawImage(winda, scaleValue(432 - cameraX), scaleValue(249) - scaleValue(cameraY), 0);
                    }
                    //rysowanie lapki
                    if (handDirection != -1) {
                        // The hand blinks: it is drawn during the second half of each 500 ms of
                        // handTime. At 2800 it shows, since 2800 % 500 = 300 > 250.
                        if (handTime % 500 > 250) {
                            if (handDirection == 0) {//right
                                g.drawImage(handImage[0], SCREEN_WIDTH - (handImage[0].getWidth() + 3), 84, 0);
                            } else if (handDirection == 1) {//left
                                g.drawImage(handImage[1], 3, 84, 0);
                            } else if (handDirection == 2) {//up
                                g.drawImage(handImage[2], 88, 3, 0);
                            } else if (handDirection == 3) {//down
                                g.drawImage(handImage[3], 88, SCREEN_HEIGHT - (handImage[3].getHeight() + 3), 0);
                            }
                        }
                    }
                    //HUD
                    g.translate(0, -SCREEN_DELTA_Y);
                    g.setColor(0);
                    g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_DELTA_Y);
                    if (hero.score != lastScore || hero.life != lastLife || lastLives != hero.lives) {
                        g.setColor(0x000000);
                        int hudY = SCREEN_DELTA_Y + SCREEN_HEIGHT;
                        g.setClip(0, 0, SCREEN_WIDTH, FULL_SCREEN_HEIGHT);
                        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_DELTA_Y);
                        g.fillRect(0, hudY, SCREEN_WIDTH, FULL_SCREEN_HEIGHT - hudY);
                        g.setClip(0, hudY, SCREEN_WIDTH, FULL_SCREEN_HEIGHT);
                        g.drawImage(hud, SCREEN_DELTA_X, hudY, 0);
                        // One life segment per 10 points of life, 7 px apart: life 80 draws 8
                        // segments and life 9 draws none.
                        for (int i = 0; i < (hero.life / 10); i++) {
                            SimpleAnimation.paintFrame(g, scaleValue(183), scaleValue(79), scaleValue(6), scaleValue(9), 0, SCREEN_DELTA_X + 4 + (i * 7), hudY + 7, 0);
                        }
                        hudY += hud.getHeight();
                        g.fillRect(0, hudY, SCREEN_WIDTH, FULL_SCREEN_HEIGHT - hudY);
                        // The score is clamped to five digits, and hiScore follows it upward here;
                        // saveScores stores it.
                        if (hero.score > 99999) {
                            hero.score = 99999;
                        }
                        if (hero.score > hiScore) {
                            hiScore = hero.score;
                        }
                        String hiScoreStr = String.valueOf(hiScore);
                        // Scores are padded on the left with zeros to five digits, so 420 becomes
                        // 00420.
                        int zeros = 5 - hiScoreStr.length();
                        for (int i = 0; i < zeros; i++) {
                            hiScoreStr = "0" + hiScoreStr;
                        }
                        drawString(hiScoreStr, g, SCREEN_DELTA_X + 126, hudY + 5, 0);
                        String score = String.valueOf(hero.score);
                        zeros = 5 - score.length();
                        for (int i = 0; i < zeros; i++) {
                            score = "0" + score;
                        }
                        drawString(score, g, SCREEN_DELTA_X + 68, hudY + 5, 0);
                        int lives = hero.lives;
                        if (lives < 0) {
                            lives = 0;
                        }
                        // Negative lives show as x0.
                        drawString("x" + lives, g, SCREEN_DELTA_X + 28, hudY + 5, 0);
                        {
                            currentFont = font_blue;
                            drawString(StrScore[language], g, SCREEN_DELTA_X + 86, hudY - 12, TEXT_ALIGN_CENTER);
                            drawString(StrHiScore[language], g, SCREEN_DELTA_X + 144, hudY - 12, TEXT_ALIGN_CENTER);
                            currentFont = font_white;

                        }
                        lastScore = hero.score;
                        lastLife = hero.life;
                        lastLives = hero.lives;
                    }
                }
                firstFrameAfterLoading = false;
            } else if (splash != null && !levelLoading && !init) {
                g.setClip(0, 0, SCREEN_WIDTH, FULL_SCREEN_HEIGHT);
                g.setColor(0);
                g.fillRect(0, 0, SCREEN_WIDTH, FULL_SCREEN_HEIGHT);
                splash.paint(g);
            } else {
                g.setClip(0, 0, SCREEN_WIDTH, FULL_SCREEN_HEIGHT);
                if (menuState == 0) {
                    g.setColor(0);
                    g.fillRect(0, 0, SCREEN_WIDTH, FULL_SCREEN_HEIGHT);
                }
                // Menu screens are drawn only on request, except the credits, which scroll every
                // frame.
                if (menuRepaintRequested || menuState == 10) {
                    menuRepainted = true;
                    g.setColor(0);
                    g.fillRect(0, 0, SCREEN_WIDTH, FULL_SCREEN_HEIGHT);
                    if (menuState == 1) {
                        logoImage = null;
                        firstStart = false;
                        //Menu
                        g.drawImage(menuBackground, 0, 0, 0);
                        // Positions are in thousandths of the screen: xPosition(500) is 88, the
                        // centre, and yPosition(950) is 197, the soft-key row.
                        g.drawImage(menuImage, xPosition(500) - (menuImage.getWidth() >> 1), yPosition(0x14), 0);
                        for (int i = 0; i < Menu[language].length; i++) {
                            if (i == selectedMenu) {
                                currentFont = font_blue;
                            } else {
                                currentFont = font_white;
                            }
                            // Continue is gray when no save exists, even when it is highlighted.
                            if (i == 0 && !savedGameExist) {
                                currentFont = font_gray;
                            }
                            drawString(Menu[language][i], g, xPosition(500), yPosition(420 + i * 90), TEXT_ALIGN_CENTER);
                        }
                        currentFont = font_white;
                        drawString(StrSelect[language], g, xPosition(30), yPosition(950), TEXT_ALIGN_LEFT);
                        drawString(StrExit[language], g, xPosition(970), yPosition(950), TEXT_ALIGN_RIGHT);
                    } else if (menuState == 2) {
                        g.drawImage(menuBackground, 0, 0, 0);
                        for (int i = 0; i < Levels.length; i++) {
                            if (i == selectedElement) {
                                currentFont = font_blue;
                            } else {
                                currentFont = font_white;
                            }
                            drawString(Levels[i], g, xPosition(500), 25 + 17 * i, TEXT_ALIGN_CENTER);
                        }
                        currentFont = font_white;
                        drawString(StrBack[language], g, xPosition(970), yPosition(950), TEXT_ALIGN_RIGHT);
                        drawString(StrSelect[language], g, xPosition(30), yPosition(950), TEXT_ALIGN_LEFT);
                    } else if (menuState == 3) {
                        g.drawImage(menuBackground, 0, 0, 0);
                        g.drawImage(menuImage, xPosition(500) - (menuImage.getWidth() >> 1), yPosition(0x14), 0);
                        int menu = 0;
                        int yy = 380;
                        // Rows start at yPosition(460) and step by 70 thousandths. The hidden rows
                        // 1 and 3 are skipped without advancing the row counter, so the five
                        // visible rows have no gaps.
                        yy += 40;
                        yy += 40;
                        for (int i = 0; i < Options[language].length; i++) {
                            // sound effects and vibrations are hidden
                            if (i == 1 || i == 3) {
                                continue;
                            }
                            if (i == selectedMenu) {
                                currentFont = font_blue;
                            } else {
                                currentFont = font_white;
                            }
                            // Among the visible rows, only music, row 0, gets an on or off suffix.
                            String onoff = "";
                            if (i == 0 && musicEnabled) {
                                onoff = StrOn[language];
                            } else if (i == 0 && !musicEnabled) {
                                onoff = StrOff[language];
                            }

                            if (i == 1 && soundsEnabled) {
                                onoff = StrOn[language];
                            } else if (i == 1 && !soundsEnabled) {
                                onoff = StrOff[language];
                            }

                            if (i == 3 && vibrationsEnabled) {
                                onoff = StrOn[language];
                            } else if (i == 3 && !vibrationsEnabled) {
                                onoff = StrOff[language];
                            }
                            // Clear high score is gray while hiScore is 0, which matches the
                            // cursor skipping it.
                            if (i == 4 && hiScore == 0) {
                                currentFont = font_gray;
                            }
                            drawString(Options[language][i] + onoff, g, xPosition(500), yPosition(yy + menu * 70), TEXT_ALIGN_CENTER);
                            menu++;
                        }
                        currentFont = font_white;
                        drawString(StrBack[language], g, xPosition(970), yPosition(950), TEXT_ALIGN_RIGHT);
                        drawString(StrSelect[language], g, xPosition(30), yPosition(950), TEXT_ALIGN_LEFT);
                    } else if (menuState == 4) {
                        drawString(StrGameOver[language], g, 88, 100, TEXT_ALIGN_CENTER);
                    } else if (menuState == 5) {
                        g.drawImage(menuBackground, 0, 0, 0);
                        g.drawImage(menuImage, xPosition(500) - (menuImage.getWidth() >> 1), yPosition(0x14), 0);
                        currentFont = font_white;
                        drawText(StrNewgameQuestion[language], g, xPosition(500), yPosition(500), xPosition(909), yPosition(54), TEXT_ALIGN_CENTER);
                        drawString(StrNo[language], g, xPosition(970), yPosition(950), TEXT_ALIGN_RIGHT);
                        drawString(StrYes[language], g, xPosition(30), yPosition(950), TEXT_ALIGN_LEFT);
                    } else if (menuState == 6) {
                        g.drawImage(menuBackground, 0, 0, 0);
                        g.drawImage(menuImage, xPosition(500) - (menuImage.getWidth() >> 1), yPosition(0x14), 0);
                        currentFont = font_white;
                        drawText(StrHiscoreQuestion[language], g, xPosition(500), yPosition(500), xPosition(909), yPosition(54), TEXT_ALIGN_CENTER);
                        drawString(StrNo[language], g, xPosition(970), yPosition(950), TEXT_ALIGN_RIGHT);
                        drawString(StrYes[language], g, xPosition(30), yPosition(950), TEXT_ALIGN_LEFT);
                    } else if (menuState == 7) {
                        g.drawImage(menuBackground, 0, 0, 0);
                        currentFont = font_white;
                        int y = 25;
                        String k;
                        for (int i = 0; i < Controls[language].length; i++) {
                            if (i == selectedMenu) {
                                currentFont = font_blue;
                            } else {
                                currentFont = font_white;
                            }
                            drawString(Controls[language][i], g, xPosition(75), yPosition(125 + i * 90), TEXT_ALIGN_LEFT);
                            if (i == selectedMenu && editingKey) {
                                // The edited row shows '-' until a key is pressed. Alignment 3 is
                                // neither centre nor right, so drawString draws left-aligned from
                                // x.
                                drawString("-", g, xPosition(850), yPosition(125 + i * 90), 3);
                            } else {
                                k = getKeyString(tmpKeys[i]);
                                // The key name is shifted left by 8 px per extra character. From
                                // xPosition(850) = 149, a two-character "??" starts at 141.
                                drawString(k, g, xPosition(850) - (k.length() - 1) * 8, yPosition(125 + i * 90), 3);
                            }
                        }
                        currentFont = font_white;
                        drawString(StrBack[language], g, xPosition(970), yPosition(950), TEXT_ALIGN_RIGHT);
                        // While a key is being edited, the change label is gray.
                        if (editingKey) {
                            currentFont = font_gray;
                        }

                        drawString(StrChange[language], g, xPosition(30), yPosition(950), TEXT_ALIGN_LEFT);
                    } else if (menuState == 8) {
                        currentFont = font_white;
                        drawText(StrMusicQuestion[language], g, xPosition(500), yPosition(450), xPosition(909), yPosition(54), TEXT_ALIGN_CENTER);

                        drawString(StrNo[language], g, xPosition(970), yPosition(950), TEXT_ALIGN_RIGHT);
                        drawString(StrYes[language], g, xPosition(30), yPosition(950), TEXT_ALIGN_LEFT);
                    } else if (menuState == 9) {
                        g.drawImage(menuBackground, 0, 0, 0);
                        currentFont = font_white;
                        getKeyString(keyCodes[KEY_ATTACK_LEFT]);
                        getKeyString(keyCodes[KEY_ATTACK_RIGHT]);
                        getKeyString(keyCodes[KEY_JUMP]);
                        getKeyString(keyCodes[KEY_DIAGONAL_JUMP]);
                        // drawScrollingText sets maxScroll, which keyPressed reads to stop
                        // scrolling down at the end of the text.
                        drawScrollingText(AboutString[language], g, xPosition(500), yPosition(100), xPosition(770), yPosition(62), TEXT_ALIGN_CENTER, yPosition(700), helpScroll, true);
                        drawString(StrBack[language], g, xPosition(970), yPosition(950), TEXT_ALIGN_RIGHT);
                    } else if (menuState == 10) {
                        g.drawImage(menuBackground, 0, 0, 0);
                        g.drawImage(menuImage, xPosition(500) - (menuImage.getWidth() >> 1), yPosition(0x14), 0);
                        currentFont = font_white;
                        drawScrollingText(creditsString, g, xPosition(500), yPosition(430), xPosition(909), yPosition(54), TEXT_ALIGN_CENTER, yPosition(350), creditsScrollValue, false);
                        // The credits rise one pixel per painted frame and wrap back to -83 after
                        // yPosition(54) * 28 = 11 * 28 = 308.
                        creditsScrollValue++;
                        if (creditsScrollValue > yPosition(54) * 28) {
                            creditsScrollValue = -yPosition(400);
                        }
                        drawString(StrBack[language], g, xPosition(970), yPosition(950), TEXT_ALIGN_RIGHT);
                    } else if (menuState == 11) {
                        g.drawImage(menuBackground, 0, 0, 0);
                        g.drawImage(menuImage, xPosition(500) - (menuImage.getWidth() >> 1), yPosition(0x14), 0);
                        // volumeImage holds two bars stacked. The lower half is drawn as the empty
                        // bar, and the upper half is cropped to the volume percentage of its width
                        // and drawn on top, so volume 50 fills 50 px of a 100 px bar.
                        g.drawRegion(volumeImage, 0, volumeImage.getHeight() / 2, volumeImage.getWidth(), volumeImage.getHeight() / 2, 0, (SCREEN_WIDTH - volumeImage.getWidth()) / 2, yPosition(572), 0);
                        if (musicEnabled) {
                            g.drawRegion(volumeImage, 0, 0, volumeImage.getWidth() * Music.getVolume() / 100, volumeImage.getHeight() / 2, 0, (SCREEN_WIDTH - volumeImage.getWidth()) / 2, yPosition(572), 0);
                        }
                        currentFont = font_white;
                        drawString(StrVolume[language], g, xPosition(500), yPosition(454), TEXT_ALIGN_CENTER);
                        drawString(StrBack[language], g, xPosition(970), yPosition(950), TEXT_ALIGN_RIGHT);
                    } else if (menuState == 12) {
                        g.drawImage(menuBackground, 0, 0, 0);
                        g.drawImage(menuImage, xPosition(500) - (menuImage.getWidth() >> 1), yPosition(0x14), 0);

                        for (int i = 0; i < Difficulties[language].length; i++) {
                            if (i == selectedMenu) {
                                currentFont = font_blue;
                            } else {
                                currentFont = font_white;
                            }
                            // Difficulties above difficultiesPlayed are drawn gray.
                            if (i > difficultiesPlayed) {
                                currentFont = font_gray;
                            }
                            drawString(Difficulties[language][i], g, xPosition(500), yPosition(500 + i * 90), TEXT_ALIGN_CENTER);
                        }
                        currentFont = font_white;
                        drawString(StrBack[language], g, xPosition(970), yPosition(950), TEXT_ALIGN_RIGHT);
                        drawString(StrSelect[language], g, xPosition(30), yPosition(950), TEXT_ALIGN_LEFT);
                    } else if (menuState == 13) {
                        g.drawImage(menuBackground, 0, 0, 0);
                        currentFont = font_white;
                        drawText(StrExitQuestion[language], g, xPosition(500), yPosition(450), xPosition(909), yPosition(54), TEXT_ALIGN_CENTER);

                        drawString(StrNo[language], g, xPosition(970), yPosition(950), TEXT_ALIGN_RIGHT);
                        drawString(StrYes[language], g, xPosition(30), yPosition(950), TEXT_ALIGN_LEFT);
                    } else if (menuState == 14) {
                        drawString(StrLoading[language], g, xPosition(500), yPosition(500), TEXT_ALIGN_CENTER);

                        // The loading screen requests the saved game once, on its first paint, and
                        // onFadedOut then loads it.
                        if (!loadGameRequested) {
                            loadGameRequested = true;
                            fadeOutIn();
                        }
                    } else if (menuState == 15) {
                        currentFont = font_white;
                        if (menuBackground != null) {
                            g.drawImage(menuBackground, 0, 0, 0);
                        }
                        if (menuImage != null) {
                            g.drawImage(menuImage, xPosition(500) - (menuImage.getWidth() >> 1), yPosition(0x14), 0);
                        }
                        // The soft-key labels use the highlighted language rather than language,
                        // so they preview the choice.
                        drawString(StrSelect[selectedMenu], g, xPosition(30), yPosition(950), TEXT_ALIGN_LEFT);
                        // On first start there is no back label, which matches keyPressed ignoring
                        // the right soft key then.
                        if (!firstStart) {
                            drawString(StrBack[selectedMenu], g, xPosition(970), yPosition(950), TEXT_ALIGN_RIGHT);
                        }

                        //Languages
                        for (int i = 0; i < Languages.length; i++) {
                            if (i == selectedMenu) {
                                currentFont = font_blue;
                            } else {
                                currentFont = font_white;
                            }
                            drawString(Languages[i], g, xPosition(500), yPosition(400 + 70 * i), TEXT_ALIGN_CENTER);

                        }

                    } else if (menuState == 16) {
                        g.setColor(0xffffff);
                        g.fillRect(0, 0, SCREEN_WIDTH, FULL_SCREEN_HEIGHT);

                        //Show logo
                        if (currentLogo != 2) {
                            if (logoImage == null) {
                                logoImage = Image.createImage("/qg.png");
                            }

                            g.drawImage(logoImage, SCREEN_WIDTH / 2 - (logoImage.getWidth() >> 1), FULL_SCREEN_HEIGHT / 2 - (logoImage.getHeight() >> 1), 0);
                        }

                        if (currentLogo == 2) {

                            g.setColor(0x000000);
                            g.fillRect(0, 0, SCREEN_WIDTH, FULL_SCREEN_HEIGHT);
                            if (font_white == null) {
                                font_white = Image.createImage("/font.png");
                            }

                            currentFont = font_white;
                            drawString(StrLoading[language], g, xPosition(500), yPosition(500), TEXT_ALIGN_CENTER);

                        }
                    }
                }
                // The request is cleared only after a frame has actually painted the menu.
                if (menuRepainted) {
                    menuRepaintRequested = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    boolean rightHand = true;
    /**
     * Enemy sheets loaded during the warm-up, one per Hero.enemyTypesTable entry; addEnemy copies
     * the matching one into currentEnemyImage.
     */
    public static TilesImage[] enemyImage;
    public static TilesImage currentEnemyImage;
    /**
     * Enemy type whose sheet is held in currentEnemyImage. clearGameData sets it to -1, so the
     * next addEnemy looks the sheet up again.
     */
    public static int currentEnemyImageId;
    /**
     * Set by loadLevel, so the first frame after loading only clears the screen.
     */
    boolean firstFrameAfterLoading;

    /**
     * Returns the text shown for a device key code. Digits, star and pound show themselves. The
     * four arrows return ';', '<', '$' and '%', which drawChar draws from those characters' font
     * cells. Any other code returns "??", which the controls screen also treats as a key it cannot
     * assign.
     */
    public static String getKeyString(int code) {
        switch (code) {
            case Canvas.KEY_NUM0:
                return "0";
            case Canvas.KEY_NUM1:
                return "1";
            case Canvas.KEY_NUM2:
                return "2";
            case Canvas.KEY_NUM3:
                return "3";
            case Canvas.KEY_NUM4:
                return "4";
            case Canvas.KEY_NUM5:
                return "5";
            case Canvas.KEY_NUM6:
                return "6";
            case Canvas.KEY_NUM7:
                return "7";
            case Canvas.KEY_NUM8:
                return "8";
            case Canvas.KEY_NUM9:
                return "9";
            case Canvas.KEY_STAR:
                return "*";
            case MainGameCanvas.KEY_UP_ARROW:
                return ";";
            case MainGameCanvas.KEY_DOWN_ARROW:
                return "<";
            case MainGameCanvas.KEY_LEFT_ARROW:
                return "$";
            case MainGameCanvas.KEY_RIGHT_ARROW:
                return "%";
            case Canvas.KEY_POUND:
                return "#";
            default:
                return "??";
        }
    }

    /**
     * Routes a key by context. During a fade every key is ignored. In a running level the right
     * soft key asks for the pause menu and every key goes to key-state tracking. On a splash the
     * left soft key or fire skips it. Otherwise the current menuState handles the key.
     */
    public void keyPressed(int keyCode) {
        try {
            if (!fadingEnabled) {
                if (level != null && splash == null && !levelLoading && !init) {
                    // Menu id 101 makes onFadedOut save the game and open menu 1, and the key is
                    // still passed on to key tracking.
                    if (keyCode == MainGameCanvas.SOFTKEY_RIGHT) { // in game
                        menuIdRequested = 101;
                        fadeOutIn();
                    }
                    keyPressedKlawisze(keyCode);
                } else if (splash != null && !levelLoading) {
                    if (keyCode == MainGameCanvas.SOFTKEY_LEFT || keyCode == MainGameCanvas.KEY_FIRE) {
                        splashScreenHideRequested = true;
                        // The last story screen shows "loading..." while its level loads.
                        if (splash.nextSplash == null) {
                            // loadingMode also holds back onFadedOut in update for as long as the
                            // splash stays in that mode.
                            splash.loadingMode = true;
                        }
                        fadeOutIn();
                    }
                } else {
                    // Any key in a menu forces the menu screen to be repainted.
                    menuRepaintRequested = true;
                    menuRepainted = false;
                    if (menuState == 0) {
                        if (keyCode == MainGameCanvas.KEY_FIRE) {
                            menuState++;
                            if (!savedGameExist) {
                                selectedMenu = 1;
                            }
                            anim = null;
                            SimpleAnimation.initialize("/anims.png");
                        }
                    } else if (menuState == 1) {
                        // Moving up onto Continue without a save puts the cursor back on New Game.
                        if (MainGameCanvas.keyDown(keyCode) && selectedMenu < Menu[language].length - 1) {
                            selectedMenu++;
                        }
                        if (MainGameCanvas.keyUp(keyCode) && selectedMenu > 0) {
                            selectedMenu--;
                            if (!savedGameExist && selectedMenu == 0) {
                                selectedMenu = 1;
                            }
                        }
                        if ((keyCode == MainGameCanvas.SOFTKEY_LEFT || keyCode == MainGameCanvas.KEY_FIRE)
                                && selectedMenu == 0) {//continue
                            loadGameRequested = true;
                            fadeOutIn();
                        }
                        if ((keyCode == MainGameCanvas.SOFTKEY_LEFT || MainGameCanvas.keyFire(keyCode))
                                && selectedMenu == 1) {//new game
                            // New Game asks first only if a save would be overwritten; otherwise
                            // it goes straight to the difficulty screen.
                            if (!savedGameExist) {
                                menuIdRequested = 12; //SELECT_DIFFICULTY
                            } else {
                                menuIdRequested = 5; //ARE YOU SURE
                            }
                            fadeOutIn();
                        }
                        if ((keyCode == MainGameCanvas.SOFTKEY_LEFT || MainGameCanvas.keyFire(keyCode))
                                && selectedMenu == 2) {//options
                            menuIdRequested = 3;//Options
                            fadeOutIn();
                        }
                        if ((keyCode == MainGameCanvas.SOFTKEY_LEFT || MainGameCanvas.keyFire(keyCode))
                                && selectedMenu == 3) {//help
                            menuIdRequested = 9;//Help
                            helpScroll = 0;
                            fadeOutIn();
                        }
                        if ((keyCode == MainGameCanvas.SOFTKEY_LEFT || MainGameCanvas.keyFire(keyCode))
                                && selectedMenu == 4) {//credits
                            menuIdRequested = 10;
                            fadeOutIn();
                        }
                        if (keyCode == MainGameCanvas.SOFTKEY_RIGHT) {
                            menuIdRequested = 13;// ARE U SURE U WANT TO EXIT?
                            fadeOutIn();
                        }
                    } else if (menuState == 2) {
                        if (MainGameCanvas.keyDown(keyCode) && selectedElement < Levels.length - 1) {
                            selectedElement++;
                        }
                        if (MainGameCanvas.keyUp(keyCode) && selectedElement > 0) {
                            selectedElement--;
                        }
                        if (keyCode == MainGameCanvas.SOFTKEY_LEFT || MainGameCanvas.keyFire(keyCode)) {
                            // Level-select index 8, the ninth entry, requests level 10, which
                            // loadSplashAndLevel maps to the level9 splash.
                            levelRequested = (byte) (selectedElement + 1);
                            if (levelRequested == 9) {
                                levelRequested = 10;
                            }
                            fadeOutIn();
                        }
                        if (keyCode == MainGameCanvas.SOFTKEY_RIGHT) {
                            menuIdRequested = 1;//Menu
                            fadeOutIn();
                        }
                    } else if (menuState == 3) {//OPTIONS
                        if (MainGameCanvas.keyDown(keyCode) && selectedMenu < Options[language].length - 1) {
                            selectedMenu++;
                            // Moving down skips the hidden rows 1 and 3, and row 4 while hiScore
                            // is 0: from row 2, down goes to 3, then 4, then 5. Moving up undoes
                            // the same skips, so from row 5 it reaches row 2.
                            if (selectedMenu == 1) {
                                selectedMenu++;
                            }
                            if (selectedMenu == 3) {
                                selectedMenu++;
                            }
                            if (selectedMenu == 4 && hiScore == 0) {
                                selectedMenu = 5;
                            }
                        }
                        if (MainGameCanvas.keyUp(keyCode) && selectedMenu > 0) {
                            selectedMenu--;
                            if (selectedMenu == 4 && hiScore == 0) {
                                selectedMenu = 3;
                            }
                            if (selectedMenu == 3) {
                                selectedMenu--;
                            }
                            if (selectedMenu == 1) {
                                selectedMenu--;
                            }
                        }
                        if (keyCode == MainGameCanvas.SOFTKEY_LEFT || MainGameCanvas.keyFire(keyCode)) {
                            switch (selectedMenu) {
                                case 0:
                                    musicEnabled = !musicEnabled;
                                    if (musicEnabled) {
                                        changeMusic("/sfx/title.mid", 1);
                                    } else {
                                        changeMusic(null, -1);
                                    }
                                    // lastVolume is -1 while no volume has been recorded, and the
                                    // volume is then set to 100.
                                    if (lastVolume == -1) {
                                        Music.setVolume(100);
                                    }
                                    break;
                                case 1:
                                    soundsEnabled = !soundsEnabled;
                                    break;
                                case 2:
                                    menuIdRequested = 11;
                                    fadeOutIn();
                                    break;
                                case 3:
                                    vibrationsEnabled = !vibrationsEnabled;
                                    break;
                                case 4:
                                    menuIdRequested = 6; //ARE YOU SURE
                                    fadeOutIn();
                                    break;
                                case 5:
                                    menuIdRequested = 7; //Controls
                                    // The controls screen edits a fresh copy, so backing out
                                    // without saving leaves keyCodes unchanged.
                                    tmpKeys = new byte[keyNumber];
                                    for (int i = 0; i < keyNumber; i++) {
                                        tmpKeys[i] = keyCodes[i];
                                    }
                                    editingKey = false;
                                    canSaveKeys = true;
                                    fadeOutIn();
                                    break;
                                case 6:
                                    menuIdRequested = 15;
                                    fadeOutIn();
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (keyCode == MainGameCanvas.SOFTKEY_RIGHT) {
                            menuIdRequested = 1;//Menu
                            fadeOutIn();
                        }
                    } else if (menuState == 4) {//GAME OVER            		
                        if (MainGameCanvas.keyFire(keyCode)) {
                            changeMusic("/sfx/title.mid", 1);
                            menuIdRequested = 1;//Menu
                            // After game over there is no game to continue.
                            savedGameExist = false;
                            fadeOutIn();
                        }
                    } else if (menuState == 5) {//ARE U SURE - NEW GAME
                        if (keyCode == MainGameCanvas.SOFTKEY_RIGHT) {
                            menuIdRequested = 1;
                            fadeOutIn();
                        }
                        if (keyCode == MainGameCanvas.SOFTKEY_LEFT || MainGameCanvas.keyFire(keyCode)) {
                            menuIdRequested = 12;//Select Difficulty
                            fadeOutIn();
                        }
                    } else if (menuState == 6) {//ARE U SURE - RESET HISCORE
                        if (keyCode == MainGameCanvas.SOFTKEY_RIGHT) {
                            menuIdRequested = 3;
                            fadeOutIn();
                        }
                        if (keyCode == MainGameCanvas.SOFTKEY_LEFT || MainGameCanvas.keyFire(keyCode)) {
                            // Resets only the high score, but saveScores rewrites the whole
                            // settings record.
                            hiScore = 0;
                            saveScores();
                            menuIdRequested = 3;
                            fadeOutIn();
                        }
                    } else if (menuState == 7) {//CONTROLS
                        // The cursor is locked while a key is being edited.
                        if (MainGameCanvas.keyDown(keyCode) && selectedMenu < Controls[language].length - 1 && !editingKey) {
                            selectedMenu++;
                        }
                        if (MainGameCanvas.keyUp(keyCode) && selectedMenu > 0 && !editingKey) {
                            selectedMenu--;
                        }
                        // The right soft key always returns to options. The edited keys are
                        // applied only if no slot is cleared and no edit is pending.
                        if (keyCode == MainGameCanvas.SOFTKEY_RIGHT) {
                            if (canSaveKeys && !editingKey) {
                                setKeyCodes(tmpKeys);
                                menuIdRequested = 3; //Options
                                fadeOutIn();
                            } else {
                                menuIdRequested = 3; //Options
                                fadeOutIn();
                            }
                        } else if ((keyCode != MainGameCanvas.SOFTKEY_LEFT && !MainGameCanvas.keyFire(keyCode))
                                || editingKey) {
                            // While editing, a key that getKeyString knows is assigned to the row.
                            // The same code in any other row is replaced by -100, and any -100
                            // left in the table blocks saving. Example: giving row 4 the code that
                            // row 6 had clears row 6 until it is set again.
                            if (editingKey && getKeyString(keyCode).compareTo("??") != 0) {
                                tmpKeys[selectedMenu] = (byte) keyCode;
                                canSaveKeys = true;
                                // a key already used elsewhere is cleared and blocks saving
                                for (int i = 0; i < tmpKeys.length; i++) {
                                    if (tmpKeys[i] == tmpKeys[selectedMenu] && i != selectedMenu) {
                                        tmpKeys[i] = -100;
                                    }
                                    if (tmpKeys[i] == -100) {
                                        canSaveKeys = false;
                                    }
                                }
                                editingKey = false;
                            }
                        } else {
                            // When not editing, the left soft key or fire starts editing the
                            // highlighted row.
                            editingKey = true;
                        }
                    } else if (menuState == 8) {//music question
                        if (keyCode == MainGameCanvas.SOFTKEY_RIGHT) {
                            musicEnabled = false;
                            menuIdRequested = 1;
                            fadeOutIn();
                        }
                        if (keyCode == MainGameCanvas.SOFTKEY_LEFT || MainGameCanvas.keyFire(keyCode)) {
                            // Yes turns music on and starts the title track, and without a
                            // recorded volume the volume is set to 100.
                            musicEnabled = true;
                            changeMusic("/sfx/title.mid", 1);
                            if (lastVolume == -1) {
                                Music.setVolume(100);
                            }
                            menuIdRequested = 1;
                            fadeOutIn();
                        }
                    } else if (menuState == 9) {//Help
                        // maxScroll from the last help frame stops scrolling once the end of the
                        // text is visible; each step is yPosition(62) = 12 px.
                        if (MainGameCanvas.keyDown(keyCode) && !maxScroll) {
                            helpScroll += yPosition(62);
                        }
                        if (MainGameCanvas.keyUp(keyCode) && helpScroll > 0) {
                            helpScroll -= yPosition(62);
                        }
                        if (keyCode == MainGameCanvas.SOFTKEY_RIGHT) {
                            menuIdRequested = 1;
                            fadeOutIn();
                        }
                    } else if (menuState == 10) {//Credits
                        if (keyCode == MainGameCanvas.SOFTKEY_RIGHT) {
                            menuIdRequested = 1;
                            fadeOutIn();
                        }
                    } else if (menuState == 11) {//Sound
                        if (keyCode == MainGameCanvas.SOFTKEY_RIGHT) {
                            menuIdRequested = 3;
                            fadeOutIn();
                        } else if (keyCode == MainGameCanvas.KEY_LEFT_ARROW || keyCode == Canvas.KEY_NUM4) {
                            if (musicEnabled) {
                                int newVol = Music.getVolume() - 10;
                                if (newVol < 0) {
                                    newVol = 0;
                                }
                                Music.setVolume(newVol);
                                lastVolume = newVol;
                            }
                        } else if (keyCode == MainGameCanvas.KEY_RIGHT_ARROW || keyCode == Canvas.KEY_NUM6) {
                            if (musicEnabled) {
                                int newVol = Music.getVolume() + 10;
                                if (newVol > 99) {
                                    newVol = 99;
                                }
                                Music.setVolume(newVol);
                                lastVolume = newVol;
                            }
                        }
                    } else if (menuState == 12) {//Select difficulty
                        // The cursor cannot go past difficultiesPlayed. The pick is stored in
                        // difficulty, and the level-select screen (menu 2) follows.
                        if (MainGameCanvas.keyDown(keyCode) && selectedMenu < difficultiesPlayed) {
                            selectedMenu++;
                        }
                        if (MainGameCanvas.keyUp(keyCode) && selectedMenu > 0) {
                            selectedMenu--;
                        }
                        if (keyCode == MainGameCanvas.SOFTKEY_LEFT || MainGameCanvas.keyFire(keyCode)) {
                            difficulty = (byte) selectedMenu;
                            menuIdRequested = 2;
                            fadeOutIn();
                        }
                        if (keyCode == MainGameCanvas.SOFTKEY_RIGHT) {
                            menuIdRequested = 1;
                            fadeOutIn();
                        }
                    } else if (menuState == 13) {//ARE U SURE - EXIT
                        if (keyCode == MainGameCanvas.SOFTKEY_RIGHT) {
                            menuIdRequested = 1;//Menu
                            fadeOutIn();
                        }
                        if (keyCode == MainGameCanvas.SOFTKEY_LEFT || MainGameCanvas.keyFire(keyCode)) {
                            // destroyApp waits for the frame loop, whose flushGraphics waits for
                            // this key event to end, so it runs on a thread of its own.
                            new Thread() {
                                public void run() {
                                    try {
                                        MIDletTemplate.midlet.destroyApp(true);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }.start();
                        }
                    } else if (menuState == 15) {
                        if (MainGameCanvas.keyDown(keyCode) && selectedMenu < Languages.length - 1) {
                            selectedMenu++;
                        }
                        if (MainGameCanvas.keyUp(keyCode) && selectedMenu > 0) {
                            selectedMenu--;
                        }

                        if (keyCode == MainGameCanvas.SOFTKEY_RIGHT && !firstStart) {
                            menuIdRequested = 3;
                            fadeOutIn();
                        } else if (keyCode == MainGameCanvas.SOFTKEY_LEFT || MainGameCanvas.keyFire(keyCode)) {
                            // The highlighted index becomes the language and the credits text is
                            // rebuilt. On first start the music question follows, otherwise the
                            // options screen.
                            language = (byte) selectedMenu;
                            createCreditsString();
                            if (firstStart) {
                                menuIdRequested = 8;
                            } else {
                                menuIdRequested = 3;
                            }
                            fadeOutIn();
                        }
                    } else if (menuState == 16) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Key releases are tracked only while a level exists and is not loading.
     */
    public void keyReleased(int keyCode) {
        if (level != null && !levelLoading) {
            keyReleasedKlawisze(keyCode);
        }
    }

    /**
     * Fills the next enemy slot. ileWrogow is raised first, so the first enemy goes to slot 1.
     * heros has five slots, so at most four enemies fit at once.
     */
    public static void addEnemy(int x, int y, int sektor, int levelNumber, int typeOfEnemy, int weapon) {
        {
            ileWrogow++;
            heros[ileWrogow] = new Hero(x, y, sektor, level, typeOfEnemy, ileWrogow);
            //Set enemy image
            if (currentEnemyImageId != heros[ileWrogow].enemyType || currentEnemyImage == null) {
                try {
                    for (int i = 0; i < Hero.enemyTypesTable.length; i++) {
                        if (Hero.enemyTypesTable[i] == typeOfEnemy) {
                            currentEnemyImage = enemyImage[i];
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                currentEnemyImageId = heros[ileWrogow].enemyType;
            }

            // Damage and starting life come from the level's parameters for this type, when it has
            // any. On difficulty 2 life is doubled, so 40 becomes 80.
            EnemyParameters params = level.findEnemyParameters(typeOfEnemy);
            if (params != null) {
                heros[ileWrogow].damage = params.damage;
                heros[ileWrogow].life = (short) params.startingLife;
                if(difficulty==2)
                    heros[ileWrogow].life *=2;
            }

            // A weapon type above 0 gives the enemy a new weapon; loadGame passes -1 for none.
            if (weapon > 0) {
                heros[ileWrogow].addWeapon(new Weapon(weapon));
            }
        }
    }

    /**
     * Precondition: id is a filled slot. Slot numbers after a removal change, and ids are updated
     * to match.
     */
    public static void removeEnemy(int id) {
        // Example: with enemies in slots 1, 2 and 3, removing 1 moves slot 3 into 1, sets its id
        // to 1, and makes ileWrogow 2. Removing the last slot only lowers the count.
        heros[id].clear();
        heros[id] = null;
        if (id != ileWrogow && ileWrogow != 0 && id != 0)//0 is reserved for the hero
        {// the last enemy takes over the freed slot
            heros[id] = heros[ileWrogow];
            heros[ileWrogow] = null;
            heros[id].id = id;
        }
        ileWrogow--;
    }

    /**
     * Shows the blinking hint hand in direction dir (0 right, 1 left, 2 up, 3 down) for 3000 ms.
     */
    public static void showHand(byte dir) {
        handTime = 3000;
        handDirection = dir;
    }

    /**
     * Shows the story splash for a level and stores its number in levelRequested, so onFadedOut
     * loads the level after the last splash. Levels 1 to 8 have their own splash, 10 uses level9
     * and 11 uses level9c. Any other number returns false, and the caller loads the level
     * directly.
     */
    public boolean loadSplashAndLevel(int number) {
        levelRequested = (byte) number;
        try {
            if (number >= 1 && number <= 8) {
                // onMenuLoad clears all game data and loads the menu images before the splash is
                // read.
                onMenuLoad();
                splash = new SplashScreen(new DataInputStream(getClass().getResourceAsStream("/level" + number + ".splash")));
            } else if (number == 10) {
                onMenuLoad();
                splash = new SplashScreen(new DataInputStream(getClass().getResourceAsStream("/level9.splash")));
            } else if (number == 11) {
                onMenuLoad();
                splash = new SplashScreen(new DataInputStream(getClass().getResourceAsStream("/level9c.splash")));
            } else {
                return false;
            }
            // With level null, update and render switch to the splash branch.
            level = null;
            changeMusic("/sfx/splash.mid", 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Builds a level from four resources named by its number; 3, for example, gives /map3.dd2.lev,
     * /map3.dd2.tiles.png, /level3.dd2.lev.desc and /level3.region. The layer must exist before
     * Level is built, the hero after Level, and the camera after the hero. Per-level images,
     * timers and animations follow, then the level's looping music. Callers run clearGameData
     * first.
     */
    public void loadLevel(int number) {
        handTime = 0;
        // levelLoading keeps update and render out of the game until the end. It is cleared even
        // if loading threw, after the exception is printed.
        levelLoading = true;
        firstFrameAfterLoading = true;
        // onGameLoad frees the menu images and initializes SimpleAnimation from /anims.png before
        // any SimpleAnimation is built below.
        onGameLoad();
        String music = "/sfx/st1.mid";
        try {
            String map = "/map" + number + ".dd2.lev";
            String tiles = "/map" + number + ".dd2.tiles.png";
            String levelDesc = "/level" + number + ".dd2.lev.desc";
            String levelRegion = "/level" + number + ".region";
            boolean useLayerImage = true;
            levelNumber = number;
            tiledLayer = new TiledLayer(new DataInputStream(getClass().getResourceAsStream(map)), useLayerImage, SCREEN_WIDTH, SCREEN_HEIGHT);
            tiledLayer.setTileImage(Image.createImage(tiles));
            level = new Level(tiledLayer, new DataInputStream(getClass().getResourceAsStream(levelDesc)), new DataInputStream(getClass().getResourceAsStream(levelRegion)));
            hero = null;
            // The player is built at the level's start point and becomes heros[0], with no
            // enemies.
            hero = new Hero(level.heroStartX, level.heroStartY, level.heroStartSector, level, 0, 0);
            heros[0] = hero;
            ileWrogow = 0;
            setCameraStartPosition(beginHeroPositionX, beginHeroPositionY);
            // Level timers start at zero for every level.
            time1 = 0;
            time2 = 0;
            //---------------------1-LEVEL DATA ---------------------------------------------------//			
            if (levelNumber == 1) {
                animations = new SimpleAnimation[2];
                animations[0] = new SimpleAnimation((byte) 6, (byte) 0);
                animations[0].setState(SimpleAnimation.ANIM_STOPPED);
                animations[1] = new SimpleAnimation((byte) 6, (byte) 0);
                animations[1].setState(SimpleAnimation.ANIM_STOPPED);
                animPosX = new int[2];
                animPosX[0] = 634;
                animPosX[1] = 826;
                animPosY = new int[2];
                animPosY[0] = 345;
                animPosY[1] = 329;
                music = "/sfx/st1.mid";
            }

            //---------------------2-LEVEL DATA-------------------------------------------//
            if (levelNumber == 2) {
                bulletSpeedY = (byte) scaleValue(64);//64,127
                heli1 = Image.createImage("/heli1.png");
                fp_heliPosX = HELI1_STARTX;
                heliEnabled = true;
                heliShooting = false;
                bulletsShot = 0;
                heli2 = Image.createImage("/heli2.png");
                fp_heli2PosY = HELI2_STARTY;
                heli2Flying = false;
                music = "/sfx/st2.mid";
                // Level 2 starts with the camera 200 px further right than the start position
                // gives.
                cameraX += scaleValue(200);
            }
            //---------------------3-LEVEL DOOR----------------------//			
            if (levelNumber == 3) {
                door = Image.createImage("/heli_door.png");
                music = "/sfx/st3.mid";
            }
            // Reset for every level, so the level 3 door starts closed.
            doorOpened = false;
            //---------------------4-LEVEL DATA-------------------------------------------//			
            if (levelNumber == 4) {
                zgniatarka = Image.createImage("/zgniatarka.png");
                zgniatarkaEnabled = false;
                windaActive = false;
                animations = new SimpleAnimation[9];
                animations[0] = new SimpleAnimation((byte) 9, (byte) 0);
                animations[1] = new SimpleAnimation((byte) 9, (byte) 0);
                animations[2] = new SimpleAnimation((byte) 9, (byte) 0);
                animations[3] = new SimpleAnimation((byte) 9, (byte) 0);
                animations[4] = new SimpleAnimation((byte) 9, (byte) 0);

                animations[5] = new SimpleAnimation((byte) 18, (byte) 0);
                animations[6] = new SimpleAnimation((byte) 19, (byte) 0);
                animations[7] = new SimpleAnimation((byte) 19, (byte) 0);
                animations[8] = new SimpleAnimation((byte) 18, (byte) 0);
                // setToEnd before stopping leaves the animation showing its last frame.
                animations[4].setToEnd();
                animations[0].setState(SimpleAnimation.ANIM_STOPPED);
                animations[1].setState(SimpleAnimation.ANIM_STOPPED);
                animations[2].setState(SimpleAnimation.ANIM_STOPPED);
                animations[3].setState(SimpleAnimation.ANIM_STOPPED);
                animations[4].setState(SimpleAnimation.ANIM_STOPPED);

                animPosX = new int[9];
                animPosX[0] = 440;
                animPosX[1] = 440;
                animPosX[2] = 968;
                animPosX[3] = 1216;
                animPosX[4] = 1056;
                animPosX[5] = 1168;
                animPosX[6] = 1168;
                animPosX[7] = 1056;
                animPosX[8] = 1056;
                animPosY = new int[9];
                animPosY[0] = 81;
                animPosY[1] = 561;
                animPosY[2] = 561;
                animPosY[3] = 497;
                animPosY[4] = 497;

                animPosY[5] = 554;
                animPosY[6] = 570;
                animPosY[7] = 554;
                animPosY[8] = 570;
                music = "/sfx/st4.mid";
            }

            //---------------------5-LEVEL DATA-------------------------------------------//			
            if (levelNumber == 5) {
                animations = new SimpleAnimation[8];
                //tloki			
                animations[0] = new SimpleAnimation((byte) 7, (byte) 0);
                animations[0].setState(SimpleAnimation.ANIM_STOPPED);
                //komin
                animations[1] = new SimpleAnimation((byte) 24, (byte) 0);
                animations[2] = new SimpleAnimation((byte) 24, (byte) 0);
                animations[3] = new SimpleAnimation((byte) 25, (byte) 0);
                //tractorSteam
                animations[4] = new SimpleAnimation((byte) 26, (byte) 0);
                animations[5] = new SimpleAnimation((byte) 26, (byte) 0);
                animations[6] = new SimpleAnimation((byte) 26, (byte) 0);
                animations[7] = new SimpleAnimation((byte) 28, (byte) 1);
                animations[7].visible = false;
                animations[4].setState(SimpleAnimation.ANIM_STOPPED);
                animations[5].setState(SimpleAnimation.ANIM_STOPPED);
                animations[6].setState(SimpleAnimation.ANIM_STOPPED);

                animPosX = new int[8];
                animPosX[0] = 554;
                animPosX[1] = 448;
                animPosX[2] = 448;
                animPosX[3] = 448;
                // The steam animations sit at fixed distances from the tractor. With tractorOffset
                // at its maximum of 115 px, animation 4 is at 1055 + 115 + 111 = 1281.
                animPosX[4] = (tractorStartPosition + (tractorOffset >> 8)) + 111;
                animPosX[5] = (tractorStartPosition + (tractorOffset >> 8)) + 120;
                animPosX[6] = (tractorStartPosition + (tractorOffset >> 8)) + 152;
                animPosY = new int[8];
                animPosY[0] = 41;
                animPosY[1] = 200;
                animPosY[2] = 248;
                animPosY[3] = 280;
                animPosY[4] = 72;
                animPosY[5] = 87;
                animPosY[6] = 103;

                currentSteam = 4;

                //KOLIZJA STATYCZNA
                for (int i = 18; i <= 22; i++) {
                    // The collision edges of sectors 18 to 22 are shifted by (tractorOffset >> 8)
                    // + 40 px, which is 155 px at the maximum offset; update then shifts them by
                    // each step.
                    for (int j = 0; j < level.sectorEdgeTop[i].pointsNumber; j++) {
                        level.sectorEdgeTop[i].xPoint[j] += (tractorOffset >> 8) + 40;
                    }
                    for (int j = 0; j < level.sectorEdgeBottom[i].pointsNumber; j++) {
                        level.sectorEdgeBottom[i].xPoint[j] += (tractorOffset >> 8) + 40;
                    }
                }
                for (int i = 2; i <= 5; i++) {
                    level.sectorEdgeTop[16].xPoint[i] += (tractorOffset >> 8) + 40;
                }

                tractorImage = Image.createImage("/tracktor.png");
                music = "/sfx/st5.mid";
            }
            // Every level load starts with the tractor stopped.
            tractorEnabled = false;
            //---------------------6-LEVEL DATA-------------------------------------------//			
            if (levelNumber == 6) {
                music = "/sfx/st6.mid";
                enabledPlatform = FIRST_PLATFORM2;
                enabledPlatform1 = FIRST_PLATFORM1;
                platform_small = Image.createImage("/platforma_mala.png");
                platform_large = Image.createImage("/platforma_duza.png");
                platform_small_hide = Image.createImage("/platforma_mala_znika.png");
                platform_large_hide = Image.createImage("/platforma_duza_znika.png");
                currentFlame = 0;
                animations = new SimpleAnimation[5];
                animations[0] = new SimpleAnimation((byte) 4, (byte) 0);
                animations[1] = new SimpleAnimation((byte) 4, (byte) 0);
                animations[2] = new SimpleAnimation((byte) 4, (byte) 0);
                animations[3] = new SimpleAnimation((byte) 4, (byte) 0);
                animations[4] = new SimpleAnimation((byte) 4, (byte) 0);
                animPosX = new int[5];
                animPosX[0] = 568;
                animPosX[1] = 648;
                animPosX[2] = 696;
                animPosX[3] = 600;
                animPosX[4] = 632;
                animPosY = new int[5];
                animPosY[0] = 8;
                animPosY[1] = 24;
                animPosY[2] = 24;
                animPosY[3] = -8;
                animPosY[4] = -8;
            }
            //---------------------7-LEVEL DATA-------------------------------------------//			
            if (levelNumber == 7) {
                currentSpike = 0;
                animations = new SimpleAnimation[21];
                animations[0] = new SimpleAnimation((byte) 2, (byte) 0);
                animations[1] = new SimpleAnimation((byte) 3, (byte) 0);
                animations[2] = new SimpleAnimation((byte) 3, (byte) 0);
                animations[3] = new SimpleAnimation((byte) 3, (byte) 0);
                animations[4] = new SimpleAnimation((byte) 2, (byte) 0);
                animations[5] = new SimpleAnimation((byte) 8, (byte) 0);
                animations[6] = new SimpleAnimation((byte) 8, (byte) 0);
                animations[7] = new SimpleAnimation((byte) 8, (byte) 0);
                animations[8] = new SimpleAnimation((byte) 8, (byte) 0);
                animations[5].setToEnd();
                animations[7].setToEnd();

                animations[5].setState(SimpleAnimation.ANIM_STOPPED);
                animations[6].setState(SimpleAnimation.ANIM_STOPPED);
                animations[7].setState(SimpleAnimation.ANIM_STOPPED);
                animations[8].setState(SimpleAnimation.ANIM_STOPPED);
                animations[9] = new SimpleAnimation((byte) 20, (byte) 0);
                animations[10] = new SimpleAnimation((byte) 21, (byte) 0);
                animations[11] = new SimpleAnimation((byte) 21, (byte) 0);
                animations[12] = new SimpleAnimation((byte) 21, (byte) 0);
                animations[13] = new SimpleAnimation((byte) 21, (byte) 0);
                animations[14] = new SimpleAnimation((byte) 22, (byte) 0);
                animations[15] = new SimpleAnimation((byte) 20, (byte) 0);
                animations[16] = new SimpleAnimation((byte) 21, (byte) 0);
                animations[17] = new SimpleAnimation((byte) 21, (byte) 0);
                animations[18] = new SimpleAnimation((byte) 22, (byte) 0);
                animations[15].setState(SimpleAnimation.ANIM_LOOP_BWD);
                animations[16].setState(SimpleAnimation.ANIM_LOOP_BWD);
                animations[17].setState(SimpleAnimation.ANIM_LOOP_BWD);
                animations[18].setState(SimpleAnimation.ANIM_LOOP_BWD);
                animations[19] = new SimpleAnimation((byte) 20, (byte) 0);
                animations[20] = new SimpleAnimation((byte) 22, (byte) 0);
                animPosX = new int[21];
                animPosX[0] = 593;
                animPosX[1] = 673;
                animPosX[2] = 705;
                animPosX[3] = 705;
                animPosX[4] = 593;
                animPosX[5] = 298;
                animPosX[6] = 458;
                animPosX[7] = 826;
                animPosX[8] = 986;
                animPosX[9] = 72;

                animPosX[10] = 80;
                animPosX[11] = 88;
                animPosX[12] = 96;
                animPosX[13] = 104;
                animPosX[14] = 112;

                animPosX[15] = 128;
                animPosX[16] = 136;
                animPosX[17] = 144;
                animPosX[18] = 152;
                animPosX[19] = 176;
                animPosX[20] = 184;

                animPosY = new int[21];
                animPosY[0] = 143;
                animPosY[1] = 111;
                animPosY[2] = 143;
                animPosY[3] = 63;
                animPosY[4] = 47;
                animPosY[5] = 72;
                animPosY[6] = 72;
                animPosY[7] = 72;
                animPosY[8] = 72;
                animPosY[9] = 80;

                animPosY[10] = 80;
                animPosY[11] = 80;
                animPosY[12] = 80;
                animPosY[13] = 80;
                animPosY[14] = 80;

                animPosY[15] = 128;
                animPosY[16] = 128;
                animPosY[17] = 128;
                animPosY[18] = 128;

                animPosY[19] = 128;
                animPosY[20] = 128;

                hiddenTiles1 = 0;
                hiddenTiles2 = 0;
                music = "/sfx/st7.mid";
            }
            //---------------------8-LEVEL DATA-------------------------------------------//
            if (levelNumber == 8) {
                music = "/sfx/st8.mid";
            }
            if (levelNumber == 9) {
                music = "/sfx/st9.mid";
            }
            if (levelNumber == 10) {
                music = "/sfx/endgame.mid";
            }
            if (levelNumber == 11) {
                music = "/sfx/st11.mid";
            }
            if (levelNumber == 12) {
                music = "/sfx/st12.mid";
            }
            // Every level starts with the player painted in the sprite pass.
            drawHeroFirst = false;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Music starts with loops -1, the value that update and pauseStateChanged treat as a
        // looping track to restart.
        changeMusic(music, -1);
        paused=false;
        levelLoading = false;
    }

    /**
     * Adds an enemy projectile that is already thrown, with damage 9 and endY stored as
     * beginHeight. Nothing happens while three weapons are live, so the level hazards wait for a
     * free slot.
     */
    public static void addBullet(int x, int y, int vx, int vy, int endY, int type) {
        if (weaponsCount < 3) {
            Weapon w = new Weapon(x, y, vx, vy, (byte) type);
            w.state = Weapon.WEAPON_STATE_THROWN;
            weapons[weaponsCount] = w;
            weaponsCount++;
            w.thrownByPlayer = false;
            w.beginHeight = endY;
            w.damage = 9;
        }
    }

    /**
     * Adds a weapon and sets its id to its slot. It is dropped without notice when all three slots
     * are used.
     */
    public static void addWeapon(Weapon w) {
        if (weaponsCount < 3) {
            weapons[weaponsCount] = w;
            w.id = (byte) weaponsCount;
            weaponsCount++;
        }
    }

    /**
     * Keeps weapons packed in 0..weaponsCount-1 by moving the last one into the freed slot. A
     * caller looping upward must look at id again, as update does with i--.
     */
    public static void removeWeapon(int id) {
        // Example: with weapons in slots 0, 1 and 2, removing 0 moves slot 2 into 0, sets its id
        // to 0, and makes weaponsCount 2.
        weapons[id] = null;
        if (id != weaponsCount - 1 && weaponsCount > 1) {
            weapons[id] = weapons[weaponsCount - 1];
            weapons[weaponsCount - 1] = null;
            weapons[id].id = (byte) id;
        }
        weaponsCount--;
    }

    /**
     * Draws one level 6 platform by number: 14 and 15 use the small image and the others the large
     * one. From 2000 ms into the cycle it alternates with the hiding image every 75 ms, offset by
     * 30 ms per platform number. Example: at time1 2100, platform 13 gives (2100 + 390) % 150 = 90
     * > 75, so the hiding image is drawn.
     */
    public void drawPlatform(Graphics g, int platform) {
        try {
            Image img = null;
            if (platform == 14 || platform == 15) {
                if (time1 >= PLATFORM_TIME2 - 1500 && (time1 + 30 * platform) % 150 > 75) {
                    img = platform_small_hide;
                } else {
                    img = platform_small;
                }
            } else {
                if (time1 >= PLATFORM_TIME2 - 1500 && (time1 + 30 * platform) % 150 > 75) {
                    img = platform_large_hide;
                } else {
                    img = platform_large;
                }
            }
            // Numbers 13 and up index the first cycle's positions, and lower numbers the second
            // cycle's.
            if (platform >= FIRST_PLATFORM2) {
                g.drawImage(img, scaleValue(platform2X[platform - FIRST_PLATFORM2] - cameraX), scaleValue(platform2Y[platform - FIRST_PLATFORM2] - cameraY), 0);
            } else {
                g.drawImage(img, scaleValue(platform1X[platform - FIRST_PLATFORM1] - cameraX), scaleValue(platform1Y[platform - FIRST_PLATFORM1] - cameraY), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //FADING
    public int[] createFadeTexture(int alphaLevel) {
        int y = 52;
        int texSize = SCREEN_WIDTH * y;
        int tex[] = new int[texSize];
        // Only the first row is filled directly.
        for (int i = 0; i < SCREEN_WIDTH; i++) {
            tex[i] = (~0xffffff & alphaLevel << 24);
        }
        // fill the rest by doubling the already filled part
        for (int currentWidth = SCREEN_WIDTH; currentWidth < texSize; currentWidth += currentWidth) {
            int end = texSize - (currentWidth + currentWidth);
            int width;
            if (end <= 0) {
                width = texSize - currentWidth;
            } else {
                width = currentWidth;
            }
            System.arraycopy(tex, 0, tex, currentWidth, width);
        }
        return tex;
    }

    /**
     * Requests a screen change. The switch itself happens in onFadedOut on the next update, so
     * levelRequested, menuIdRequested or another request flag must be set before that update runs.
     */
    public static void fadeOutIn() {
        fadingEnabled = true;
        fadeValue = 0;
        fadingIn = false;
    }

    /**
     * Carries out the pending screen change, checking in this order: a saved game to load, a
     * splash to skip, a level to start, a menu to open. Only the first pending request acts. The
     * HUD cache is reset so the next game frame redraws the HUD.
     */
    public void onFadedOut() {
        lastLife = -1;
        lastLives = -1;
        lastScore = -1;
        if (loadGameRequested) {
            clearGameData();
            loadGame();
            loadGameRequested = false;
        } else if (splashScreenHideRequested) {
            // A splash chain ends either in "menu", which returns to the main menu and clears the
            // save flag, or with no next splash, after which levelRequested is loaded.
            if (splash.nextSplash != null) {
                if (splash.nextSplash.compareTo("menu") == 0) {
                    level = null;
                    splash = null;
                    menuState = 1;
                    selectedMenu = 1;
                    menuIdRequested = -1;
                    splashScreenHideRequested = false;
                    savedGameExist = false;
                    changeMusic("/sfx/title.mid", 1);
                    onMenuLoad();
                    return;
                }
                splash = new SplashScreen(new DataInputStream(getClass().getResourceAsStream(splash.nextSplash)));
            } else {
                splash = null;
                if (levelRequested != -1) {
                    // A level started after its splash gives the hero 80 life and carries lives
                    // and score over from the hero object still held, or 3 lives and 0 score if
                    // there is none.
                    short tmpLife = (short) 80;
                    byte tmpLives = 3;
                    int tmpScore = 0;
                    if (hero != null) {
                        tmpLives = hero.lives;
                        tmpScore = hero.score;
                    }
                    preloadLevel(levelRequested);
                    clearGameData();
                    loadLevel(levelRequested);

                    hero.life = tmpLife;
                    hero.lives = tmpLives;
                    hero.score = tmpScore;
                    levelRequested = -1;
                }
            }
            splashScreenHideRequested = false;
        } else if (levelRequested != -1) {
            {
                clearGameData();
            }
            // Without a splash the level is loaded at once. Level 12 keeps the hero's life, and
            // other levels start at 80.
            if (!loadSplashAndLevel(levelRequested)) {
                short tmpLife = (short) 80;
                byte tmpLives = 3;
                int tmpScore = 0;
                if (hero != null) {
                    if (levelRequested == 12) {
                        tmpLife = hero.life;
                    }
                    tmpLives = hero.lives;
                    tmpScore = hero.score;
                }
                preloadLevel(levelRequested);
                clearGameData();
                loadLevel(levelRequested);

                hero.life = tmpLife;
                hero.lives = tmpLives;
                hero.score = tmpScore;
                levelRequested = -1;
            }
        } else if (menuIdRequested != -1) {
            // Ids of 100 and above come from a running game. The game is saved first and the menu
            // id is the rest, so 101 opens the main menu and 104 game over. 112, the end of a
            // difficulty, leaves no game to continue. update finishes the switch by changing music
            // and loading the menu.
            if (menuIdRequested >= 100) {
                //save
                if (menuIdRequested != 112) {
                    // Ids 101 and 104 save the running game before the menu opens.
                    saveGame();
                }
                menuRequested = true;
                menuState = menuIdRequested - 100;
            } else {
                level = null;
                if (menuIdRequested < -1) {
                    menuIdRequested += 256;
                }
                menuState = menuIdRequested;
                selectedMenu = 0;
                // The main menu without a save starts the cursor on New Game.
                if (selectedMenu == 0 && menuState == 1 && !savedGameExist) {
                    selectedMenu = 1;
                }
                onMenuLoad();
                menuIdRequested = -1;
            }
        }
    }
    /**
     * Code points of characters above 'z' that the font holds. A character's index in this table
     * picks its cell from row 3 of the font sheet on, 32 cells per row. Where a code appears
     * twice, the first index is used.
     */
    private static short characters[] = {
        192, 194, 199, 201, 200, 203, 202, 206, 207, 212, 219, 217, 220, 376, 196, 214, 209, 193,
        268, 270, 282, 205, 327, 211, 344, 352, 356, 218, 366, 221, 210, 204,
        224, 226, 231, 233, 232, 235, 234, 238, 239, 244, 251, 249, 252, 376, 228, 246, 241, 225,
        268, 270, 282, 237, 327, 243, 344, 352, 356, 250, 366, 253, 242, 236};

    /**
     * Every glyph is an 8 by 8 cell, and every character advances 8 px.
     */
    public static final byte fontSize = 8;

    /**
     * Draws one character from currentFont. Codes from space to 'z' use cell key - 32, wrapped
     * into rows of 32: 'A' (65) gives 33, which is column 1 of row 1, at source pixel (8, 8). Four
     * symbols have fixed cells, other codes above 'z' are looked up in characters from row 3 on,
     * and a newline draws nothing.
     */
    public static void drawChar(char key, Graphics g, int px, int py) {
        try {
            int dy = 0;
            int dh = 0;
            if (key == '\n') {
                return;
            }

            int x = (key - 0x20);
            int y = 0;

            if (key == '\u2122') {
                x = 0;
                y = 2;
            } else if (key == '\u00A9') {
                x = 0;
                y = 1;
            } else if (key == '\u00bf') {
                x = 30;
                y = 0;
            } else if (key == '\u00A1') {
                x = 1;
                y = 0;
            } 
            else if (key > 'z') {
                y = 3;

                if (key == 231) //ç
                {
                    dy = 2;
                }
                // Setting i to the table length ends the search at the first match. Index 35, for
                // example, becomes column 3 of row 4 after the wrap below.
                for (int i = 0; i < characters.length; i++) {
                    if (characters[i] == key) {
                        x = i;
                        i = characters.length;
                    }
                }
            }
            // Wraps the cell index into rows of 32 columns.
            while (x >= 32) {
                x -= 32;
                y += 1;
            }


            g.drawRegion(currentFont, x * fontSize, y * fontSize, fontSize, fontSize + dh, 0, px, py + dy, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final int TEXT_ALIGN_LEFT = 0;
    public static final int TEXT_ALIGN_CENTER = 1;
    public static final int TEXT_ALIGN_RIGHT = 2;

    /**
     * Draws a string in 8 px steps. Centre alignment starts half the width left of px, less 2, so
     * "yes" at 88 starts at 88 - (24 / 2 - 2) = 78. Right alignment ends the string at px, and any
     * other value draws left-aligned from px.
     */
    public static void drawString(String s, Graphics g, int px, int py, int align) {
        int x = px;
        //width
        if (align == TEXT_ALIGN_CENTER)
        {
            x -= ((s.length() * fontSize) >> 1) - 2;
        } else if (align == TEXT_ALIGN_RIGHT) {
            x -= s.length() * fontSize;
        }
        for (int i = 0; i < s.length(); i++) {
            drawChar(s.charAt(i), g, x, py);
            x += fontSize;
        }
    }

    /**
     * Word-wraps txt into lines no wider than width px and draws each with drawString, dy px
     * apart. A newline ends a line when it is the next break at the start of a line and the
     * segment fits. Otherwise words up to the next space are added until the next word would pass
     * the width. Every word is followed by a space. With width 160, a word moves on when the line
     * plus the word would exceed 20 characters.
     */
    public static void drawText(String txt, Graphics g, int px, int py, int width, int dy, int align) {
        String line = "";

        int start = 0;
        int end = 0;
        int caret = 0;
        int y = py;
        boolean newLine = true;
        while (end >= 0 && end != txt.length()) {
            caret = txt.indexOf(10/*'\n'*/, start);
            if (caret > 0 && ((caret - start) * fontSize) < width && newLine) {
                end = caret;
                line += txt.substring(start, end) + " ";
                drawString(line, g, px, y, align);
                y += dy;
                line = "";
                newLine = true;
            } else {
                newLine = false;
                end = txt.indexOf(' ', start);
                if (end < 0) {
                    end = txt.length();
                }
                // A word that would overflow starts a new line after the current line is drawn.
                if (((end - start + line.length()) * fontSize) > width) {
                    drawString(line, g, px, y, align);
                    y += dy;
                    line = "";
                    newLine = true;
                }
                line += txt.substring(start, end) + " ";
            }
            start = end + 1;
        }
        drawString(line, g, px, y, align);

    }
    /**
     * Set by each drawScrollingText call: true when the last line of the text was drawn or arrows
     * are off.
     */
    public static boolean maxScroll;

    public static void drawScrollingText(String txt, Graphics g, int px, int py, int width, int dy, int align, int height, int scrollValue, boolean showArrows) {

        String line = "";
        int start = 0;
        int end = 0;
        boolean last = false;
        int caret = 0;
        int y = py;
        int firstLine = scrollValue / dy;
        int lastLine = (height / dy) + firstLine;
        int lines = 0;
        if (showArrows && firstLine != 0) {
            g.setColor(255, 255, 255);
            g.fillTriangle(px - 10, py - 5, px, py - 9, px + 10, py - 5);
        }
        try {
            boolean newLine = true;
            while (end >= 0 && end != txt.length()) {
                caret = txt.indexOf(10/*'\n'*/, start);
                if (caret > 0 && (((caret - start + line.length()) * fontSize) < width) && newLine) {
                    end = caret;
                    line += txt.substring(start, end) + " ";
                    if (lines >= firstLine && lines <= lastLine) {
                        drawString(line, g, px, y - scrollValue, align);
                    }
                    y += dy;
                    line = "";
                    lines++;
                    newLine = true;
                } else {
                    newLine = false;
                    end = txt.indexOf(' ', start);
                    if (end < 0) {
                        end = txt.length();
                    }
                    if (((end - start + line.length()) * fontSize) > width) {
                        if (lines >= firstLine && lines <= lastLine) {
                            drawString(line, g, px, y - scrollValue, align);
                        }
                        y += dy;
                        line = "";
                        lines++;
                        newLine = true;
                        // On overflow, end is set back to start - 1, so start stays on the same
                        // word and that word begins the next line.
                        end = start - 1;
                    } else {
                        line += txt.substring(start, end) + " ";
                    }
                }
                start = end + 1;
            }
            // If the last, partial line is inside the window, the end of the text is on screen: no
            // down arrow is drawn and maxScroll is set.
            if (lines >= firstLine && lines <= lastLine) {
                last = true;
                drawString(line, g, px, y - scrollValue, align);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!last && showArrows) {
            maxScroll = false;
            g.setColor(255, 255, 255);
            g.fillTriangle(px - 10, py + height + 10, px, py + height + 14, px + 10, py + height + 10);
        } else {
            maxScroll = true;
        }
    }
    /**
     * lastVolume -1 means no volume has been recorded yet, loopCount -1 marks a looping track, and
     * lastTrack is the track last asked for, even with music off.
     */
    static int lastVolume=-1;
    static int loopCount=-1;
    static String lastTrack=null;
    /**
     * Stops whatever is playing, empties the track list and, if music is on and track is not null,
     * plays track loops times at the last volume. It records track and loops first, so update can
     * restart a looping track that stopped and pauseStateChanged knows whether to resume.
     */
    public static void changeMusic(String track, int loops) {
        lastTrack=track;
        Integer id = Music.getIdOfMusicBeingPlayed();
        loopCount=loops;
        if (id != null) {
            // The volume is read before stopping, so the new track plays at the same level.
            lastVolume = Music.getVolume();
            Music.stopMusic();
        }
        Music.removeAllMusicTracks();
        if (musicEnabled) {
            if (track != null) {
                try {
                    Music.playMusic(Music.addMusicTrack(track), loops);
                    if (lastVolume != -1) {
                        Music.setVolume(lastVolume);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    //RMS

    public void saveGame() {
        try {
            RecordStore rs = null;
            rs = RecordStore.openRecordStore("dd2save", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);
            // Record layout: the difficulty, a mode byte, then fields in a fixed order that
            // loadGame reads back one for one. Adding, removing or reordering a field here needs
            // the same change in loadGame, or every later field is misread. Mode 1 is a running
            // level; mode 2 is a splash screen with only the level number.
            out.writeByte(difficulty);
            if (level != null) {
                out.writeByte(1);
                out.writeInt(tractorOffset);//opcjonalne
                out.writeInt(levelNumber);
                out.writeByte(level.currentRegion);//opcjonale
                out.writeByte(level.region[level.currentRegion].currentGroup);//opcjonalne
                out.writeByte(level.region[level.currentRegion].enemiesSpawned); //opcjonalne
                //main
                out.writeInt(cameraX);
                out.writeInt(cameraY);
                out.writeInt(tiledLayer.layerImageMinTileX);
                out.writeInt(tiledLayer.layerImageMinTileY);
                out.writeInt(fadeValue);
                out.writeBoolean(fadingEnabled);
                out.writeBoolean(fadingIn);
                out.writeByte(levelRequested);
                out.writeBoolean(drawHeroFirst);
                out.writeInt(time1);
                out.writeInt(time2);
                //helicopters
                out.writeBoolean(zgniatarkaEnabled);
                out.writeInt(fp_heliPosX);
                out.writeBoolean(heliEnabled);
                out.writeBoolean(heliShooting);
                out.writeByte(bulletsShot);//opcjonalna
                out.writeByte(bulletSpeedY); //opcjonalna
                out.writeInt(fp_heli2PosY);
                out.writeBoolean(heli2Flying);
                //levels
                out.writeInt(enabledPlatform);
                out.writeInt(enabledPlatform1);
                out.writeInt(currentFlame);
                out.writeInt(currentSpike);
                out.writeByte(hiddenTiles1);
                out.writeByte(hiddenTiles2);
                out.writeBoolean(tractorEnabled);
                out.writeByte(currentSteam); //opcjonalna
                out.writeBoolean(nextLevelRequested);
                out.writeBoolean(windaActive);

                // Enemy types and weapons are written first, apart from the enemies' state, so
                // loadGame can rebuild the enemies with addEnemy before reading that state into
                // them.
                out.writeByte(ileWrogow);
                for (int i = 1; i <= ileWrogow; i++) {
                    out.writeInt(heros[i].enemyType);
                    if (heros[i].weapon != null) {
                        out.writeByte(heros[i].weapon.weaponType);
                    } else {
                        out.writeByte(-1);
                    }
                }
                for (int i = 1; i <= ileWrogow; i++) {
                    heros[i].Serialize(out);
                }
                // The player comes after the enemies, so that loading can link a grab partner.
                hero.Serialize(out); //heros[0]
                // Each weapon's type byte comes before its state, so loadGame can construct the
                // Weapon before reading into it.
                out.writeByte(weaponsCount);
                for (int i = 0; i < weaponsCount; i++) {
                    out.writeByte(weapons[i].weaponType);
                    weapons[i].Serialize(out);
                }
                // The animation count is not written; loadGame relies on loadLevel building the
                // same number of animations for that level.
                if (animations != null) {
                    for (int i = 0; i < animations.length; i++) {
                        animations[i].Serialize(out);
                    }
                }
            } else if (splash != null) {
                out.writeByte(2);
                out.writeByte(levelRequested);
            }
            byte data[] = baos.toByteArray();
            // The store holds at most this one record: the first save adds it, and later saves
            // overwrite the record the enumeration returns.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                RecordEnumeration re = rs.enumerateRecords(null, null, false);
                rs.setRecord(re.nextRecordId(), data, 0, data.length);
            }
            baos.reset();
            baos.close();
            out.close();
            rs.closeRecordStore();
            savedGameExist = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the record written by saveGame back in the same order. Mode 1 reloads the level
     * through loadLevel and then overwrites its state, and mode 2 shows the stored level's splash.
     * It returns null in every case, and errors are printed.
     */
    public String loadGame() {
        String state = null;
        try {
            RecordStore rs = null;
            rs = RecordStore.openRecordStore("dd2save", true);
            ByteArrayInputStream bais = null;
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            bais = new ByteArrayInputStream(rs.getRecord(re.nextRecordId()));
            DataInputStream in = new DataInputStream(bais);

            difficulty = in.readByte();
            byte loadMode = in.readByte();
            if (loadMode == 1) {
                // tractorOffset is read before loadLevel, which places the level 5 collision edges
                // and steam from it.
                tractorOffset = in.readInt();//opcjonalne
                levelNumber = in.readInt();

                loadLevel(levelNumber);
                // loadLevel clears levelLoading on return, so it is set again to keep update and
                // render out until the whole record is read.
                levelLoading = true;
                // Region, group and spawn count are restored into the regions that loadLevel has
                // just built.
                level.currentRegion = in.readByte();
                level.region[level.currentRegion].currentGroup = in.readByte();
                level.region[level.currentRegion].enemiesSpawned = in.readByte();
                // main loading
                cameraX = in.readInt();
                cameraY = in.readInt();
                // The layer position is set before its image tile bounds are restored.
                tiledLayer.setLayerPosition(scaleValue(cameraX), scaleValue(cameraY));
                tiledLayer.layerImageMinTileX = in.readInt();
                tiledLayer.layerImageMinTileY = in.readInt();
                fadeValue = in.readInt();
                fadingEnabled = in.readBoolean();
                fadingIn = in.readBoolean();
                levelRequested = in.readByte();
                drawHeroFirst = in.readBoolean();
                time1 = in.readInt();
                time2 = in.readInt();
                //heli
                zgniatarkaEnabled = in.readBoolean();
                fp_heliPosX = in.readInt();
                heliEnabled = in.readBoolean();
                heliShooting = in.readBoolean();
                bulletsShot = in.readByte();//opcjonalna
                bulletSpeedY = in.readByte(); //opcjonalna
                fp_heli2PosY = in.readInt();
                heli2Flying = in.readBoolean();
                //levels
                enabledPlatform = in.readInt();
                enabledPlatform1 = in.readInt();
                currentFlame = in.readInt();
                currentSpike = in.readInt();
                hiddenTiles1 = in.readByte();
                hiddenTiles2 = in.readByte();
                // The level 7 strips are reapplied to the edges in a single move of 8 px per
                // strip, since the fresh level has its edges in their starting places.
                if (levelNumber == 7) {
                    level.sectorEdgeTop[5].movePoint(0, 8 * hiddenTiles1);
                    level.sectorEdgeTop[5].movePoint(1, 8 * hiddenTiles1);
                    level.sectorEdgeTop[19].movePoint(0, 8 * hiddenTiles2);
                    level.sectorEdgeTop[19].movePoint(1, 8 * hiddenTiles2);
                }
                tractorEnabled = in.readBoolean();
                currentSteam = in.readByte(); //opcjonalna
                nextLevelRequested = in.readBoolean();
                windaActive = in.readBoolean();

                byte enemies = in.readByte();
                for (int i = 1; i <= enemies; i++) {
                    int type = in.readInt();
                    byte weapon = in.readByte();
                    // The zero positions are placeholders; DeSerialize below fills in the real
                    // state.
                    addEnemy(0, 0, 0, 0, type, weapon);
                }
                for (int i = 1; i <= ileWrogow; i++) {
                    heros[i].DeSerialize(in);
                }
                // The player last: its grab partners are looked up in heros, which are filled now.
                hero.DeSerialize(in);

                // Weapons are rebuilt from their type byte, then their state is read.
                weaponsCount = in.readByte();
                for (int i = 0; i < weaponsCount; i++) {
                    byte type = in.readByte();
                    weapons[i] = new Weapon(type);
                    weapons[i].DeSerialize(in);
                }

                // Animation states are read for as many animations as loadLevel built for this
                // level.
                if (animations != null) {
                    for (int i = 0; i < animations.length; i++) {
                        animations[i].DeSerialize(in);
                    }
                }
            } else if (loadMode == 2) {
                levelRequested = in.readByte();
                loadSplashAndLevel(levelRequested);
            }

            levelLoading = false;

            bais.close();
            in.close();
            rs.closeRecordStore();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return state;
    }

    /**
     * Writes settings to the one record of "dd2scores" in the order loadScores reads them:
     * hiScore, savedGameExist, vibrations, sounds, volume, language, nine key codes, then
     * difficultiesPlayed.
     */
    public void saveScores() {
        try {
            RecordStore rs = null;
            rs = RecordStore.openRecordStore("dd2scores", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);
            out.writeInt(hiScore);
            out.writeBoolean(savedGameExist);
            out.writeBoolean(vibrationsEnabled);
            out.writeBoolean(soundsEnabled);
            // The live volume is stored while music plays, otherwise the last recorded one, which
            // may be -1.
            if (Music.getIdOfMusicBeingPlayed() != null) {
                out.writeInt(Music.getVolume());
            } else {
                out.writeInt(lastVolume);
            }
            out.writeByte(language);
            for (int i = 0; i < keyNumber; i++) {
                out.writeByte(keyCodes[i]);
            }
            out.writeByte(difficultiesPlayed);
            byte data[] = baos.toByteArray();
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                RecordEnumeration re = rs.enumerateRecords(null, null, false);
                rs.setRecord(re.nextRecordId(), data, 0, data.length);
            }
            baos.reset();
            baos.close();
            out.close();
            rs.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the settings record. With none, it marks a first start with English and no high score.
     * Key codes stored here replace the defaults set by setKeyCodes(true).
     */
    public void loadScores() {
        try {
            RecordStore rs = null;
            rs = RecordStore.openRecordStore("dd2scores", true);
            ByteArrayInputStream bais = null;
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            if (rs.getNumRecords() != 0) {
                bais = new ByteArrayInputStream(rs.getRecord(re.nextRecordId()));
                DataInputStream in = new DataInputStream(bais);
                hiScore = in.readInt();
                savedGameExist = in.readBoolean();
                vibrationsEnabled = in.readBoolean();
                soundsEnabled = in.readBoolean();
                lastVolume=in.readInt();
                language = in.readByte();
                createCreditsString();
                byte[] tmpKeys = new byte[keyNumber];
                for (int i = 0; i < keyNumber; i++) {
                    tmpKeys[i] = in.readByte();
                }
                setKeyCodes(tmpKeys);
                difficultiesPlayed = in.readByte();
                bais.close();
                in.close();
            } else {
                hiScore = 0;
                savedGameExist = false;
                difficultiesPlayed = 0;
                firstStart=true;
                language=0;
                selectedMenu=0;
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            
            ex.printStackTrace();
        }
    }

    /**
     * On exit a running level or splash is saved, and the settings are always saved.
     */
    public void applicationDestroyed() {
        if (level != null || splash != null) {
            saveGame();
        }
        saveScores();
    }

    /**
     * Returns its argument unchanged, so scaled and unscaled values are equal throughout.
     */
    public static int scaleValue(int val) {
        return val;
    }

    public static int scaleUpValue(int val) {
        return val;
    }

    /**
     * Drops every per-level image, the layer, the level, all heroes and weapons, and the shared
     * animation sheet, and clears the key states. The hero field keeps its reference, while its
     * slot in heros is nulled.
     */
    public void clearGameData() {

        hud = null;
        door = null;
        zgniatarka = null;
        heli1 = null;
        heli2 = null;
        platform_small = null;
        platform_large = null;
        platform_small_hide = null;
        platform_large_hide = null;
        animations = null;
        animPosX = null;
        animPosY = null;
        tractorImage = null;
        winda = null;
        currentEnemyImage = null;
        currentEnemyImageId = -1;
        if (hero != null) {
            hero.clear();
        }
        for (int i = 0; i < heros.length; i++) {
            if (heros[i] != null) {
                heros[i].clear();
                heros[i] = null;
            }
        }
        ileWrogow = 0;
        for (int i = 0; i < weapons.length; i++) {
            weapons[i] = null;
        }
        weaponsCount = 0;
        platforma = null;
        if (tiledLayer != null) {
            tiledLayer.clear();
            tiledLayer = null;
        }
        level = null;

        if (animations != null) {
            for (int i = 0; i < animations.length; i++) {
                animations[i] = null;
            }
        }
        animations = null;
        animPosX = null;
        animPosY = null;
        // The shared sheet is dropped too, so onGameLoad must run again before any animation is
        // drawn.
        SimpleAnimation.image = null;

        wyczyscKlawisze();
    }

    /**
     * Clears game data, then loads whichever menu images are not already loaded.
     */
    public void onMenuLoad() {//menu
        menuRepaintRequested = true;
        menuRepainted = false;


        clearGameData();
        try {
            if (font_gray == null) {
                // Any value other than the blue one gets the gray sheet from createFont.
                font_gray = createFont(0x9e9e9d);
            }
            if (font_blue == null) {
                font_blue = Image.createImage("/font_blue.png");
            }
            if (menuImage == null) {
                menuImage = Image.createImage("/logo_menu.png");
            }
            if (menuBackground == null) {
                menuBackground = Image.createImage("/front_end.png");
            }
            if (volumeImage == null) {
                volumeImage = Image.createImage("/volume.png");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Frees the menu images and the gray font, then initializes the animation sheet and loads the
     * HUD for a level.
     */
    public void onGameLoad() {
        //no menu image
        menuImage = null;
        menuBackground = null;
        volumeImage = null;
        font_gray = null;
        SimpleAnimation.initialize("/anims.png");
        try {
            hud = Image.createImage("/hud.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    Integer musicId = null;

    /**
     * On pause it remembers and stops the playing track, keeping its volume; on resume only a
     * looping track (loopCount -1) is started again. Key states are cleared either way, so no key
     * stays held across the pause.
     */
    public void pauseStateChanged(boolean paused) {
        super.pauseStateChanged(paused);
        wyczyscKlawisze();
        if (paused) {
            if (musicEnabled) {
                musicId = Music.getIdOfMusicBeingPlayed();
                if (musicId != null) {
                    lastVolume = Music.getVolume();
                    Music.stopMusic();
                }
            }
        } else if (!paused) {
            if (musicEnabled && musicId != null && loopCount==-1) {
                Music.playMusic(musicId);
                Music.setVolume(lastVolume);
            }
        }
    }

    /**
     * Maps thousandths of the width to pixels: xPosition(500) = 176 * 500 / 1000 = 88.
     */
    public static int xPosition(int px) {
        return SCREEN_WIDTH * px / 1000;
    }

    /**
     * Maps thousandths of the full height, HUD included: yPosition(950) = 208 * 950 / 1000 = 197.
     */
    public static int yPosition(int py) {
        return FULL_SCREEN_HEIGHT * py / 1000;
    }

    public static int xPositionWithDelta(int px) {
        return (SCREEN_WIDTH - (SCREEN_DELTA_X << 1)) * px / 1000;
    }

    public static int yPositionWithDelta(int py) {
        return (FULL_SCREEN_HEIGHT - SCREEN_DELTA_Y) * py / 1000;
    }

    //KEYS
    public static final byte KEY_RIGHT = 0;
    public static final byte KEY_LEFT = 1;
    public static final byte KEY_UP = 2;
    public static final byte KEY_DOWN = 3;
    public static final byte KEY_ATTACK_RIGHT = 4;
    public static final byte KEY_ATTACK_LEFT = 5;
    public static final byte KEY_JUMP = 6;
    public static final byte KEY_DIAGONAL_JUMP = 7;
    public static final byte KEY_PUNCH = 8;
    public static final int keyNumber = 9;
    public static byte[] keyCodes = new byte[keyNumber];
    
    /**
     * Key state per slot: 0 up, 1 pressed, 2 held, 3 released. The press and release handlers set
     * 1 and 3, and przestawStanKlawiszy turns 1 into 2 and 3 into 0.
     */
    public static int stanKlawisza[] = new int[keyNumber];
    /**
     * Milliseconds each slot was down during the current step, set by wyliczCzasyKlawiszy.
     */
    public static int czasKlawisza[] = new int[keyNumber];
    /**
     * Timestamps from System.currentTimeMillis of the last press and the last release of each
     * slot.
     */
    public static long momentWcisnieciaKlawisza[] = new long[keyNumber];
    public static long momentPuszczeniaKlawisza[] = new long[keyNumber];
    public static boolean wyzerujKlawisze = true;

    /**
     * Installs a default layout. Arrows and fire are fixed, and rightHand picks 0, *, 7 and 8, or
     * #, 0, 9 and 8, for the attack and jump slots.
     */
    public static void setKeyCodes(boolean rightHand) {
        keyCodes[KEY_RIGHT] = MainGameCanvas.KEY_RIGHT_ARROW;
        keyCodes[KEY_LEFT] = MainGameCanvas.KEY_LEFT_ARROW;
        keyCodes[KEY_UP] = MainGameCanvas.KEY_UP_ARROW;
        keyCodes[KEY_DOWN] = MainGameCanvas.KEY_DOWN_ARROW;
        keyCodes[KEY_PUNCH] = MainGameCanvas.KEY_FIRE;
        if (rightHand) {
            keyCodes[KEY_ATTACK_RIGHT] = Canvas.KEY_NUM0;
            keyCodes[KEY_ATTACK_LEFT] = Canvas.KEY_STAR;
            keyCodes[KEY_JUMP] = Canvas.KEY_NUM7;
            keyCodes[KEY_DIAGONAL_JUMP] = Canvas.KEY_NUM8;
        } else {
            keyCodes[KEY_ATTACK_RIGHT] = Canvas.KEY_POUND;
            keyCodes[KEY_ATTACK_LEFT] = Canvas.KEY_NUM0;
            keyCodes[KEY_JUMP] = Canvas.KEY_NUM9;
            keyCodes[KEY_DIAGONAL_JUMP] = Canvas.KEY_NUM8;
        }
    }

    /**
     * Keeps the given array itself as keyCodes, not a copy.
     */
    public static void setKeyCodes(byte[] newKeyCodes) {
        keyCodes = newKeyCodes;
    }

    /**
     * Clears the key states only; hold times follow from the states at the next step.
     */
    public static void wyczyscKlawisze() {
        for (int i = 0; i < keyNumber; i++) {
            stanKlawisza[i] = 0;
        }
    }

    /**
     * Marks the slot of a pressed key as 1 and records the time. If one code is mapped to several
     * slots the later check wins, so KEY_PUNCH takes precedence. Unmapped codes are ignored.
     */
    public static void keyPressedKlawisze(int keyCode) {
        long time = System.currentTimeMillis();

        int pozycja = -1;

        if (keyCode == keyCodes[KEY_RIGHT]) {
            pozycja = KEY_RIGHT;
        }
        if (keyCode == keyCodes[KEY_LEFT]) {
            pozycja = KEY_LEFT;
        }
        if (keyCode == keyCodes[KEY_UP]) {
            pozycja = KEY_UP;
        }
        if (keyCode == keyCodes[KEY_DOWN]) {
            pozycja = KEY_DOWN;
        }

        if (keyCode == keyCodes[KEY_ATTACK_RIGHT]) {
            pozycja = KEY_ATTACK_RIGHT;
        }
        if (keyCode == keyCodes[KEY_ATTACK_LEFT]) {
            pozycja = KEY_ATTACK_LEFT;
        }
        if (keyCode == keyCodes[KEY_JUMP]) {
            pozycja = KEY_JUMP;
        }
        if (keyCode == keyCodes[KEY_DIAGONAL_JUMP]) {
            pozycja = KEY_DIAGONAL_JUMP;
        }
        if (keyCode == keyCodes[KEY_PUNCH]) {
            pozycja = KEY_PUNCH;
        }
        if (pozycja != -1) {
            stanKlawisza[pozycja] = 1;
            momentWcisnieciaKlawisza[pozycja] = time;
        }
    }

    /**
     * Marks the slot of a released key as 3 and records the time, using the same lookup as
     * keyPressedKlawisze.
     */
    public static void keyReleasedKlawisze(int keyCode) {
        long time = System.currentTimeMillis();

        int pozycja = -1;

        if (keyCode == keyCodes[KEY_RIGHT]) {
            pozycja = KEY_RIGHT;
        }
        if (keyCode == keyCodes[KEY_LEFT]) {
            pozycja = KEY_LEFT;
        }
        if (keyCode == keyCodes[KEY_UP]) {
            pozycja = KEY_UP;
        }
        if (keyCode == keyCodes[KEY_DOWN]) {
            pozycja = KEY_DOWN;
        }

        if (keyCode == keyCodes[KEY_ATTACK_RIGHT]) {
            pozycja = KEY_ATTACK_RIGHT;
        }
        if (keyCode == keyCodes[KEY_ATTACK_LEFT]) {
            pozycja = KEY_ATTACK_LEFT;
        }
        if (keyCode == keyCodes[KEY_JUMP]) {
            pozycja = KEY_JUMP;
        }
        if (keyCode == keyCodes[KEY_DIAGONAL_JUMP]) {
            pozycja = KEY_DIAGONAL_JUMP;
        }
        if (keyCode == keyCodes[KEY_PUNCH]) {
            pozycja = KEY_PUNCH;
        }
        
        if (pozycja != -1) {
            stanKlawisza[pozycja] = 3;
            momentPuszczeniaKlawisza[pozycja] = time;
        }
    }

    /**
     * Advances the transient states after a step: a fresh press becomes held and a release becomes
     * up.
     */
    public static void przestawStanKlawiszy() {
        for (int i = 0; i < keyNumber; i++) {
            if (stanKlawisza[i] == 1) {
                stanKlawisza[i] = 2;
            }
            if (stanKlawisza[i] == 3) {
                stanKlawisza[i] = 0;
            }
        }
    }
    
    Level tmpLevel = null;
    Hero tmpHero = null;
    /**
     * True during the warm-up run. update then leaves the injected key times alone, and render
     * draws the menu branch instead of the game.
     */
    static boolean init;
    Image life_bar;

    /**
     * Sets czasKlawisza[i] to how long slot i was down within the step from beginTime to endTime,
     * clamped to between 0 and the step length. For the step from 100 to 132: pressed at 110 gives
     * 22, released at 120 gives 20, held gives 32, pressed at 90 gives 42 clamped to 32, and a
     * release before 100 gives 0.
     */
    public static void wyliczCzasyKlawiszy(long beginTime, long endTime) {
        int stepTime = (int) (endTime - beginTime);
        for (int i = 0; i < keyNumber; i++) {
            switch (stanKlawisza[i]) {
                case 0:
                    czasKlawisza[i] = 0;
                    break;
                case 1:
                    czasKlawisza[i] = (int) (endTime - momentWcisnieciaKlawisza[i]);
                    break;
                case 2:
                    czasKlawisza[i] = stepTime;
                    break;
                case 3:
                    czasKlawisza[i] = (int) (momentPuszczeniaKlawisza[i] - beginTime);
                    break;
            }
            if(czasKlawisza[i]>stepTime)czasKlawisza[i]=stepTime;
            if (czasKlawisza[i] < 0) {
                czasKlawisza[i] = 0;
            }
        }
    }
}
