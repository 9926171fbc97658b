/*
 * Runs a 240 by 320 full-screen game as a state machine of numbered screens: screenId holds the
 * requested screen and currentScreen the running one. Each pass of run() hands queued keys to the
 * running screen, calls its leave handler and the new screen's enter handler when the two differ,
 * updates, repaints and then waits out frameDelay. Key callbacks fill a five-slot queue under the
 * object lock, and processKeys drains it each frame. Settings, story progress, score tables and
 * names persist as numbered records through RecordManager. While inGame is set, GameCanvas2 is
 * painted beneath the pause, options and help screens.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.app.licence.check.Licence;
import settings.Preferences;

// Main game class, subclass of J2ME's Canvas.
public class GameCanvas extends Canvas implements Runnable {
	/**
	 * Receives the openUrlAndExit, showPurchaseDialog and destroyApp calls; set once in the
	 * constructor.
	 */
	private MainMIDlet midlet;
	Display display;
	/**
	 * Minimum duration of a frame in milliseconds.
	 */
	public static int frameDelay;
	/**
	 * Index of the selected language.
	 */
	public static byte selectedIndex;

	/**
	 * Created in the constructor; the random choices in this class all go through
	 * DrawUtil.randomInt instead.
	 */
	public static Random random;

	/**
	 * Indicates whether the game is running or not.
	 */
	public boolean running;

	/**
	 * Set while the canvas is hidden.
	 */
	public boolean paused;

	/**
	 * Frame counter, wraps after 252000.
	 */
	public static int tick;
	/**
	 * Frame counter shared by the intro (-2) and logo (-9) screens. Each entry resets it to 0; the
	 * intro switches images at 30 and 40 and leaves at 50, and the logo screen leaves once it
	 * passes 24 after the reveal.
	 */
	public static int logoFrame;

	/**
	 * Image for the intro and logo screens; drawIntro and drawLogo paint nothing while it is null.
	 */
	private Image logo;
	/**
	 * Start screen images: [0] is the centred title and [1] the blinking prompt; leaveStartAssets
	 * releases both.
	 */
	private Image[] titleImages;
	public Image icon1;
	public Image icon2;
	public Image headerImage;
	public Image bigStars;
	/**
	 * Six-slot scenery set that several enter handlers load together when it is null. Slots 0, 1
	 * and 2 are the scrolling strips and slot 4 the top layer for drawBackground; slot 5 is the
	 * menu strip with two 120-pixel columns. Slot 3 stays null in every loader shown.
	 */
	public Image[] backgrounds;
	/**
	 * Only slots 0, 4 and 5 are loaded: 0 is a strip of 40-pixel game icons, 4 the locked-cell
	 * image, 5 a strip of small tier stars.
	 */
	public Image[] statIcons;
	/**
	 * Bitmap passed to GameCanvas2.drawFrame for the pulsing selection box; loaded when null and
	 * released only by leaveLevelDetail.
	 */
	public Image frameImage;
	public Image smallStars;
	public Image menuScroll;

	/**
	 * Requested screen. Handlers only assign it; the switch happens at the next
	 * leaveState/enterState pair in run(), so code that sets it keeps running on the old screen
	 * until then.
	 */
	public static int screenId;
	/**
	 * Screen whose update, draw and key handlers run. It starts at -1, which matches no case in
	 * leaveState, so the first frame runs only the enter handler of screenId.
	 */
	public static int currentScreen;

	/**
	 * Created in the constructor before any image load; every image in this class comes through
	 * it.
	 */
	public static RspImageLoader imageLoader;

	/**
	 * Handle to the Game class.
	 */
	public static GameCanvas2 game;

	/**
	 * Created at splash load tick 4. Screens that call setSize or setText on it can only be
	 * entered after that tick.
	 */
	public TextBox textPanel;
	/**
	 * Full-screen text shown while dialogShown or messageShown is set. hideNotify checks it for
	 * null because it exists only after load tick 4.
	 */
	public TextBox messagePopup;

	/**
	 * Position of the selection bar in the menus.
	 */
	public int menuItem;
	/**
	 * Replaced by a new SoundPlayer(1, 3) in showNotify, in the idle timeout and at load tick 7,
	 * each time after closing the old one, so callers should not keep their own reference.
	 */
	public static SoundPlayer soundPlayer;
	/**
	 * Created at load tick 5, one tick before the first loadRecord or saveRecord; saveRecord
	 * dereferences it directly.
	 */
	public static RecordManager recordStore;

	// Queued key events: [type (1 pressed, 2 released), key]
	private int keyReadIndex;
	/**
	 * Events queued since the last processKeys. The key callbacks drop new events once it reaches
	 * 5, and processKeys sets it back to 0.
	 */
	private int keyCount;
	/**
	 * Five entries of [type, mapped key], where type 1 is a press and 2 a release. keyPressed and
	 * keyReleased fill it, and processKeys reads it in order.
	 */
	private int[][] keyQueue;
	/**
	 * Cursor of the exit-confirm screen (-6): true while the yes row is selected.
	 */
	public boolean continueSelected;
	// Indicates whether the music is playing
	public boolean needsRestart;
	/**
	 * 0 means sound off. Any higher value is both the on flag and the volume handed to setVolume.
	 * Persisted as the first byte of record 1.
	 */
	public byte soundLevel;
	/**
	 * True from startGame until the exit confirmation ends the game. While it is set, the pause,
	 * options and text screens paint GameCanvas2 underneath and use their smaller panel layouts.
	 */
	public static boolean inGame;
	/**
	 * Value GameCanvas2.currentTime() returned at the start of the frame; run() measures it
	 * against frameDelay.
	 */
	private static long frameStart;
	/**
	 * 32 rows of three scores. Rows 16 to 31 are per-game tier scores: row id + 15 for a 1-based
	 * game id from TypeTable.teamGrid, checked against TypeTable.baseStats. Rows 0 to 15 persist
	 * as records 3 to 18, and rows 16 to 31 as records 19 to 34.
	 */
	public static int[][] scores;
	/**
	 * Three names per game, one per tier. The text "COM " marks a default entry, and a tier counts
	 * as earned only when its name differs from it.
	 */
	public static String[][] names;

	// Current player name
	public static String playerName;
	/**
	 * Nine progress flags: 0 to 7 mark story chapters as seen, and 8 marks the all-games reward
	 * screen. Stored as record 2.
	 */
	public byte[] storySeen;
	public boolean[] flags;
	/**
	 * Created at load tick 1 with the glyph widths for selectedIndex; later screens need it to
	 * draw text.
	 */
	public static FontRenderer textFont;
	/**
	 * Created at load tick 2 with its own widths and spacing 26; used for screen titles and
	 * marquee names.
	 */
	public static FontRenderer titleFont;
	/**
	 * Set when the canvas hid while music was playing. Meanwhile paint shows only messagePopup and
	 * updateState skips its work; confirm in keyPressed then restarts the music.
	 */
	public static boolean dialogShown;
	// Indicates whether the message pane is displayed or not
	public static boolean messageShown;
	/**
	 * showNotify runs its resume block only while this is set, and clears it afterwards.
	 */
	boolean wasHidden;
	/**
	 * When true, run() starts the next frame at once instead of waiting out frameDelay.
	 */
	boolean skipDelay;
	/**
	 * Ten burst slots, each null or count rows of [x, y, dx, dy, life]. The big-star screen uses
	 * slots 0 to 4 for coloured bursts and 5 to 9 for white sparks.
	 */
	int[][][] particles;
	/**
	 * Frames since the last key press, reset by keyPressed. Above 450, updateState raises the idle
	 * notice.
	 */
	int idleTicks;
	// Current animation frame, ranges between 0 and 10
	int animStep;
	/**
	 * Values 1 to 3 pick how the panel clip opens and closes: 1 grows vertically, 2 horizontally,
	 * 3 both ways. Alongside it, animStep runs 0 to 4 while opening, holds at 5 while input is
	 * accepted, runs 6 to 9 while closing, and reaches 10 when done.
	 */
	int animStyle;
	Image menuTitle;
	/**
	 * Selects the prompt in GameStrings.exitPrompts and what confirm does on the info screen
	 * (-20): 0 resets progress, 1 opens the more-games screen, 2 opens a web page and exits.
	 */
	byte selectedLevel;
	/**
	 * Code of the action taken by the user to leave the current screen.
	 * 0 : back, 1 : confirm
	 */
	byte chosenAction;
	Image lastImage;
	/**
	 * Story chapter, 0 to 7, shown by the story screen; its text is GameStrings.storyTexts at this
	 * index.
	 */
	byte levelIndex;
	Image bigStarImage;
	Image bigStarText;
	/**
	 * Shared by the map and story screens. Slot 0 is the base map, 1 to 7 are region overlays
	 * unlocked by level, and 8 is the walking figure strip of 25-pixel frames. Loaded when null
	 * and released by leaveMap.
	 */
	Image[] sprites;
	/**
	 * 1-based map position. It picks the figure's spot in TypeTable.labelPositions, the two games
	 * 2 * (currentLevel - 1) and the next one on the game-choice screen, and the
	 * TypeTable.levelTable row used for moves.
	 */
	byte currentLevel;
	int scrollX;
	/**
	 * Map offset that every map drawing subtracts. scrollY starts at -42, which draws the map 42
	 * pixels lower.
	 */
	int scrollY;
	/**
	 * Pending story on the map: [0] is a 1-based chapter, or 0 for none, and [1] the frames left
	 * before the story opens. Map keys are ignored while [0] is set.
	 */
	byte[] hitState;
	/**
	 * 0 or 1: which of the current map level's two games is highlighted.
	 */
	byte selectedGame;
	Image cardImage;
	Image npcImage;
	Image npcImage2;
	/**
	 * Carries an NPC blink into the next frame: it is set when the first blink pose is drawn and
	 * cleared after the second.
	 */
	byte blinkFlag;
	int panelWidth;
	int scrollOffset;
	/**
	 * -1 while the help screen shows the general intro text; otherwise the zero-based id of the
	 * game whose instructions are shown.
	 */
	int pendingLevel;
	/**
	 * The current information page shown.
	 */
	byte currentPage;
	Image logoImage;
	/**
	 * Volume edited on the options screen, 0 to 10 and shown times 10. It takes a copy of
	 * soundLevel while sound is on, and confirm copies it back.
	 */
	byte savedVolume;
	// Selection position for: Sound|Volume
	byte cursorIndex;
	/**
	 * Ten images: 0 to 4 are one flag per language row, and 5 to 9 the label that slides out
	 * beside the selected row.
	 */
	Image[] flagImages;
	/**
	 * Revealed width of each row's label, changed by 8 pixels per frame in updateLanguage.
	 */
	int[] flagOffsets;
	/**
	 * Language list layout of 5 rows of 40 pixels; rowCount is also the wrap bound of
	 * selectedIndex.
	 */
	byte rowHeight;
	byte rowCount;
	/**
	 * Widths of the dot bars that trail the logo reveal. All ten start at 7 and widen as fewer
	 * bars remain.
	 */
	byte[] waveHeights;
	/**
	 * How many entries of waveHeights drawWaveBars renders; it falls from 10 to 0 as the reveal
	 * passes each tenth of the logo.
	 */
	byte waveCount;
	/**
	 * Dots drawn per bar per frame.
	 */
	int waveStart;
	/**
	 * Right edge of the logo reveal in screen x, advanced from 0 by logoSpeed each frame.
	 */
	int logoX;
	/**
	 * Reveal speed. It starts at 4 and gains 1 every third tick up to 8; its sign also decides on
	 * which side drawWaveBars stacks the bars.
	 */
	int logoSpeed;
	int logoLeft;
	int logoWidth;
	/**
	 * Top of the dot bars, 32 pixels below the logo's centred top.
	 */
	int logoTop;
	/**
	 * Base height of the dot bars; bar i spans spacing + 6 * i pixels.
	 */
	int waveSpacing;
	int[] waveColors;
	/**
	 * Splash progress. It selects the asset group initScreenAssets loads and sets the bar width to
	 * 220 * loadTicks / 9.
	 */
	byte loadTicks;
	/**
	 * Slide-in counter of the title prompt, counting from 10 down to 0; input waits until it
	 * reaches 0.
	 */
	int menuSlide;
	/**
	 * Bobbing offset of the selected label. bobMenu and updateTitle swing it between -3 and 3,
	 * with bobDown giving the direction.
	 */
	byte bobOffset;
	boolean bobDown;
	/**
	 * 16 entries where 2 means available and 0 locked. The map and the level grid both fill it two
	 * entries per unlocked level. The map reads it at (level - 1) * 2; the grid and game info read
	 * it by game index.
	 */
	byte[] unlockedLevels;
	/**
	 * Column and row in the 4 by 4 game grid. row * 4 + col is the game index for names and
	 * unlocks, and TypeTable.teamGrid[row][col] is the 1-based id.
	 */
	byte selectedCol;
	byte selectedRow;
	/**
	 * Per-tier game counts for the level grid's bottom bar: [0] top tier, [1] middle only, [2]
	 * lowest only.
	 */
	int[] teamCounts;
	/**
	 * Marquee counter for long game names. It advances once per draw and wraps after 50000;
	 * setting it to -15 restarts the name 60 pixels to the right.
	 */
	int animCounter;
	/**
	 * Sparkle effects held in parallel arrays of countdowns and positions per group. A countdown
	 * below 1 means the sparkle is idle until it respawns.
	 */
	int[][] particleLife;
	int[][] particleX;
	int[][] particleY;
	Image particleImage;
	int ticks;
	boolean ready;
	/**
	 * Frames each arrow stays drawn pressed. Handlers set an entry to 3, and the update functions
	 * count it down.
	 */
	byte[] buttonFlash;
	/**
	 * When 0, the main menu drops its second-to-last entry, and the item numbers after it shift up
	 * by one.
	 */
	byte hasContinue;

	static {
		// Initial 70 ms frame minimum. The logo reveal uses 30 and the sliding title 50, and 100
		// is restored when those screens finish.
		frameDelay = 70;
		GameCanvas.selectedIndex = 0;
		// scores needs 32 rows for its two blocks of 16; names needs one row per game.
		scores = new int[32][3];
		names = new String[16][3];
		playerName = "";
		dialogShown = false;
		messageShown = false;
	}

	/**
	 * Sets the fields, fills the default score rows, loads both icon strips, goes full screen and
	 * creates GameCanvas2. start() only sets the flags that run() loops on.
	 */
	public GameCanvas(MainMIDlet midlet, Display display) {
		this.menuItem = 1;
		this.storySeen = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		this.flags = new boolean[] { true, false, false, false };
		this.wasHidden = false;
		this.skipDelay = false;
		this.particles = new int[10][][];
		this.idleTicks = 0;
		this.animStep = 0;
		this.animStyle = 0;
		this.selectedLevel = 0;
		this.chosenAction = 0;
		this.levelIndex = 0;
		this.currentLevel = 1;
		this.scrollX = 0;
		this.scrollY = -42;
		this.selectedGame = 0;
		this.blinkFlag = 0;
		this.panelWidth = 0;
		this.scrollOffset = 0;
		this.pendingLevel = 0;
		this.currentPage = 0;
		this.savedVolume = 0;
		this.cursorIndex = 0;
		this.rowHeight = 40;
		this.rowCount = 5;
		this.loadTicks = 0;
		this.menuSlide = 12;
		this.bobOffset = 0;
		this.bobDown = false;
		this.unlockedLevels = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		this.selectedCol = 0;
		this.selectedRow = 0;
		this.animCounter = 0;
		this.ticks = 0;
		this.ready = false;
		this.hasContinue = 1;
		this.display = display;
		this.midlet = midlet;

		// Default table: every game gets "COM " names and the TypeTable.baseStats scores in rows
		// 16 to 31. Records loaded at splash tick 6 overwrite these defaults.
		for (int i = 0; i < 16; ++i) {
			names[i][0] = "COM ";
			names[i][1] = "COM ";
			names[i][2] = "COM ";
			scores[i + 16][0] = TypeTable.baseStats[i][0];
			scores[i + 16][1] = TypeTable.baseStats[i][1];
			scores[i + 16][2] = TypeTable.baseStats[i][2];
		}
		GameCanvas.random = new Random();
		// currentScreen -1 together with screenId -3 makes the first frame enter the splash.
		GameCanvas.currentScreen = -1;
		screenId = -3;
		this.keyCount = 0;
		// The queue holds five events per frame.
		this.keyQueue = new int[5][2];
		imageLoader = new RspImageLoader();
		this.icon1 = imageLoader.loadImage("icon1");
		this.icon2 = imageLoader.loadImage("icon2");
		GameCanvas.inGame = false;
		this.setFullScreenMode(true);
		GameCanvas.game = new GameCanvas2(this);
		start();
	}

	/**
	 * Drops the GameCanvas2 reference only when no game is running; updateExit calls it before
	 * stopping the loop.
	 */
	public void clearGame() {
		if (!GameCanvas.inGame && GameCanvas.game != null) {
			GameCanvas.game = null;
		}
	}

	public void start() {
		this.running = true;
		this.paused = false;
	}

	public void stop() {
		this.running = false;
	}

	/**
	 * Pauses the loop and, once messagePopup exists, loads the notice text into it and stops the
	 * music. In a game the music stops outside phases 46 and 42; elsewhere it stops unless the
	 * title screen (-11) is requested. dialogShown is raised only when music was playing, so
	 * showNotify and keyPressed know to restart it.
	 */
	protected void hideNotify() {
		this.paused = true;
		if (GameStrings.leftSoftKeyText != "" && this.messagePopup != null) {
			GameCanvas.messageShown = true;
			this.messagePopup.setSize(240, 320);
			this.messagePopup.setText(GameStrings.leftSoftKeyText);
			if (GameCanvas.inGame && game.phase != 46 && game.phase != 42) {
				if (this.needsRestart) {
					GameCanvas.dialogShown = true;
					this.needsRestart = false;
					GameCanvas.soundPlayer.stop2();
					GameCanvas.soundPlayer.reset();
				}
			} else if (this.needsRestart && screenId != -11) {
				GameCanvas.dialogShown = true;
				this.needsRestart = false;
				GameCanvas.soundPlayer.stop2();
				GameCanvas.soundPlayer.reset();
			}
		}
	}

	/**
	 * Builds a new SoundPlayer on every show. The volume is savedVolume on the options screen (2)
	 * or when sound is off, and soundLevel otherwise.
	 */
	protected void showNotify() {
		this.paused = false;
		if (GameCanvas.soundPlayer != null) {
			GameCanvas.soundPlayer.close2();
		}
		soundPlayer = null;
		GameCanvas.soundPlayer = new SoundPlayer(1, 3);
		if (screenId != 2 && this.soundLevel > 0) {
			GameCanvas.soundPlayer.setVolume(this.soundLevel);
		} else {
			GameCanvas.soundPlayer.setVolume(this.savedVolume);
		}
		if (this.wasHidden) {
			try {
				if (GameCanvas.dialogShown) {
					if (this.soundLevel > 0) {
						this.needsRestart = true;
						// Track 2 in game phase 42, track 0 otherwise. keyPressed instead uses
						// track 1 for the other game phases.
						if (screenId == -5 && GameCanvas.game.phase == 42) {
							GameCanvas.soundPlayer.select(2);
						} else {
							GameCanvas.soundPlayer.select(0);
						}
						GameCanvas.soundPlayer.play(-1);
					}
					GameCanvas.dialogShown = false;
					GameCanvas.messageShown = false;
				} else if (GameCanvas.messageShown) {
					GameCanvas.messageShown = false;
				}
				this.wasHidden = false;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * One frame per pass. Input comes first, then leave before enter, so the old screen frees its
	 * assets before the new one loads. Then come update, repaint and a synchronous
	 * serviceRepaints. Exceptions are printed and the loop goes on with the next frame; while
	 * paused, the loop keeps cycling without frame work.
	 */
	public void run() {
		while (this.running) {
			try {
				if (!this.paused) {
					GameCanvas.frameStart = GameCanvas2.currentTime();
					this.processKeys();
					this.leaveState();
					this.enterState();
					this.updateState();
					this.repaint();
					try {
						this.serviceRepaints();
					} catch (Exception ex2) {
					}
					if (!this.skipDelay) {
						Thread.yield();
						// Wait until the frame has lasted longer than frameDelay
						while (GameCanvas2.currentTime() - GameCanvas.frameStart <= GameCanvas.frameDelay) {
							Thread.yield();
						}
						// After the yield loop a fixed 10 ms sleep follows, so a frame lasts
						// longer than frameDelay plus 10 ms. With frameDelay 70 and 20 ms of work,
						// about 50 ms are spent yielding before the sleep.
						try {
							Thread.sleep(10L);
						} catch (InterruptedException ex3) {
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Fills a burst slot with count particles at (x, y). A slot outside 0 to 9 means taking the
	 * first null slot, and with none free nothing is spawned. A valid slot is overwritten even if
	 * its burst is still live.
	 */
	void spawnParticles(int slot, int count, int x, int y, int speedX, int speedY, int life) {
		int index = -1;
		if (slot < 0 || slot > this.particles.length - 1) {
			for (int i = 0; i < this.particles.length; ++i) {
				if (this.particles[i] == null) {
					this.particles[i] = new int[count][5];
					index = i;
					break;
				}
			}
			if (index < 0) {
				return;
			}
		} else {
			this.particles[slot] = new int[count][5];
			index = slot;
		}
		// Each quarter of the burst gets one sign pair of velocity. For count 20, particles 0-4
		// have negative dx and dy, 5-9 negative dx and positive dy, 10-14 positive dx and negative
		// dy, and 15-19 both positive.
		for (int j = 0; j < count; ++j) {
			this.particles[index][j][0] = x;
			this.particles[index][j][1] = y;
			if (j < count / 4) {
				this.particles[index][j][2] = -DrawUtil.randomInt(speedX);
				this.particles[index][j][3] = -DrawUtil.randomInt(speedY);
			} else if (j < count / 2) {
				this.particles[index][j][2] = -DrawUtil.randomInt(speedX);
				this.particles[index][j][3] = DrawUtil.randomInt(speedY);
			} else if (j < count * 3 / 4) {
				this.particles[index][j][2] = DrawUtil.randomInt(speedX);
				this.particles[index][j][3] = -DrawUtil.randomInt(speedY);
			} else {
				this.particles[index][j][2] = DrawUtil.randomInt(speedX);
				this.particles[index][j][3] = DrawUtil.randomInt(speedY);
			}
			// Life is the given base plus DrawUtil.randomInt(5), so the particles of one burst
			// expire a few frames apart.
			this.particles[index][j][4] = DrawUtil.randomInt(5) + life;
			// A zero dx is nudged: a roll below 33 gives +1, a roll from 33 to 65 gives -1, and
			// higher rolls leave it at 0.
			if (this.particles[index][j][2] == 0) {
				final int randomInt = DrawUtil.randomInt(100);
				if (randomInt < 33) {
					++this.particles[index][j][2];
				} else if (randomInt < 66) {
					--this.particles[index][j][2];
				}
			}
		}
	}

	// Moves the particles; returns true when none of them is alive any more
	boolean updateParticles(final int[][] array) {
		// Moves each live particle by its velocity. On random rolls it eases dx toward the range
		// -1 to 1 by one or two steps and pulls dy toward 4: above 4 it loses 1, negative it gains
		// 2, and 0 to 3 it gains 1, each half the time. The result is true only when no particle
		// had life left at the start, so a burst reads dead one call after its last particle
		// reaches 0.
		boolean b = true;
		for (int i = 0; i < array.length; ++i) {
			if (array[i][4] > 0) {
				b = false;
				array[i][0] += array[i][2];
				array[i][1] += array[i][3];
				if (array[i][2] > 1) {
					final int randomInt = DrawUtil.randomInt(100);
					if (randomInt < 33) {
						--array[i][2];
					} else if (randomInt < 66) {
						array[i][2] -= 2;
					}
				} else if (array[i][2] < -1) {
					final int randomInt2 = DrawUtil.randomInt(100);
					if (randomInt2 < 33) {
						++array[i][2];
					} else if (randomInt2 < 66) {
						array[i][2] += 2;
					}
				}
				if (array[i][3] > 4) {
					if (DrawUtil.randomInt(100) < 50) {
						--array[i][3];
					}
				} else if (array[i][3] < 0) {
					if (DrawUtil.randomInt(100) < 50) {
						array[i][3] += 2;
					}
				} else if (array[i][3] < 4 && DrawUtil.randomInt(100) < 50) {
					++array[i][3];
				}
				--array[i][4];
			}
		}
		return b;
	}

	/**
	 * Draws live particles one velocity step ahead of their position, n pixels in size. With b
	 * set, it draws a streak in color2, or in a random colour of channels 150 +
	 * DrawUtil.randomInt(100) with one channel forced to 255 when color2 is not positive, topped
	 * by an n by n square in color. Without b, it draws a circle in color ringed by color2 when
	 * positive, and otherwise a plain square.
	 */
	void drawParticles(final Graphics graphics, final int[][] array, final int color, final int color2, final int n, final boolean b) {
		for (int i = 0; i < array.length; ++i) {
			if (array[i][4] > 0) {
				if (b) {
					if (color2 > 0) {
						graphics.setColor(color2);
					} else {
						final int[] array2 = new int[3];
						for (int j = 0; j < 3; ++j) {
							array2[j] = DrawUtil.randomInt(100) + 150;
						}
						array2[DrawUtil.randomInt(3)] = 255;
						graphics.setColor(array2[0], array2[1], array2[2]);
					}
					graphics.drawLine(array[i][0], array[i][1], array[i][0] + array[i][2] + n / 2, array[i][1] + array[i][3] + n / 2);
					graphics.setColor(color);
					graphics.fillRect(array[i][0] + array[i][2], array[i][1] + array[i][3], n, n);
				} else if (color2 > 0) {
					graphics.setColor(color2);
					graphics.fillArc(array[i][0] + array[i][2], array[i][1] + array[i][3], n + 2, n + 2, 0, 360);
					graphics.setColor(color);
					graphics.fillArc(array[i][0] + array[i][2] + 1, array[i][1] + array[i][3] + 1, n, n, 0, 360);
				} else {
					graphics.setColor(color);
					graphics.fillRect(array[i][0] + array[i][2], array[i][1] + array[i][3], n, n);
				}
			}
		}
	}

	/**
	 * While the game screen is requested and a game runs, GameCanvas2.applyPhase runs every frame,
	 * before the check for a screen change. Otherwise it runs the enter handler of a newly
	 * requested screen. -21 has no case, and screens -8 and 1 share the text-pages handler, which
	 * tells them apart by screenId.
	 */
	public void enterState() {
		if (screenId == -5 && game != null && GameCanvas.inGame) {
			GameCanvas.game.applyPhase();
		}
		if (screenId == currentScreen) {
			return;
		}
		switch (screenId) {
		case -23: {
			this.enterMoreGames();
			break;
		}
		case -20: {
			this.enterInfoScreen();
			break;
		}
		case -19: {
			this.enterStory();
			break;
		}
		case -18: {
			this.enterGameChoice();
			break;
		}
		case -17: {
			this.enterMap();
			break;
		}
		case -16: {
			this.loadAssets();
			break;
		}
		case -15: {
			this.enterLevelDetail();
			break;
		}
		case -14: {
			this.enterLanguage();
			break;
		}
		case -13: {
			this.enterGameInfo();
			break;
		}
		case -11: {
			this.enterTitle();
			break;
		}
		case -9: {
			this.enterLogo();
			break;
		}
		case -8:
		case 1: {
			this.enterTextPages();
			break;
		}
		case -7: {
			this.enterExit();
			break;
		}
		case -6: {
			this.initMenuScreen();
			break;
		}
		case -5: {
			this.startGame();
			break;
		}
		case -4: {
			this.enterMainMenu();
			break;
		}
		case -3: {
			this.enterSplash();
			break;
		}
		case -2: {
			this.enterIntro();
			break;
		}
		case 0: {
			this.enterStart();
			break;
		}
		case 2: {
			this.enterOptions();
			break;
		}
		}
		// This is recorded only after the enter handler ran, so enter handlers see the previous
		// screen in currentScreen. If a handler changes screenId itself (enterMap switching to
		// -21), that new value is recorded directly, and no leave or enter handler runs for the
		// skipped step.
		currentScreen = screenId;
	}

	/**
	 * Does nothing while a popup is up, so idleTicks and tick stop too. After more than 450 idle
	 * frames (at least 45 seconds at frameDelay 100) outside the language screen, it shows the
	 * notice. In a game outside phases 46 and 42 it also moves to the pause menu on item 1 and
	 * stops the music. Elsewhere it stops playing music and raises dialogShown unless on the title
	 * screen. It then rebuilds the SoundPlayer as showNotify does.
	 */
	public void updateState() {
		if (dialogShown || messageShown) {
			return;
		}
		if (idleTicks > 450 && currentScreen != -14) {
			GameCanvas.messageShown = true;
			this.messagePopup.setSize(240, 320);
			this.messagePopup.setText(GameStrings.leftSoftKeyText);
			if (GameCanvas.inGame && game.appliedPhase != 46 && game.appliedPhase != 42) {
				this.menuItem = 1;
				screenId = -4;
				if (this.needsRestart) {
					this.needsRestart = false;
					GameCanvas.soundPlayer.stop2();
					GameCanvas.soundPlayer.reset();
				}
			} else if (this.needsRestart && currentScreen != -11) {
				GameCanvas.dialogShown = true;
				this.needsRestart = false;
				GameCanvas.soundPlayer.stop2();
				GameCanvas.soundPlayer.reset();
			}
			if (GameCanvas.soundPlayer != null) {
				GameCanvas.soundPlayer.close2();
			}
			GameCanvas.soundPlayer = null;
			GameCanvas.soundPlayer = new SoundPlayer(1, 3);
			if (screenId != 2 && this.soundLevel > 0) {
				GameCanvas.soundPlayer.setVolume(this.soundLevel);
			} else {
				GameCanvas.soundPlayer.setVolume(this.savedVolume);
			}
			idleTicks = 0;
		} else {
			++idleTicks;
		}
		// tick counts from 1 to 252000 and then restarts at 1. 252000 is a multiple of 2, 3, 4, 7,
		// 8, 10 and 20, so the tick % n cycles the screens use carry on across the wrap without a
		// jump.
		if (GameCanvas.tick < 252000) {
			++GameCanvas.tick;
		} else {
			GameCanvas.tick = 1;
		}
		// Runs the update of the screen entered this frame. -21 has an update but no enter
		// handler, because enterMap switches to it directly.
		switch (currentScreen) {
		case -23: {
			this.updateMoreGames();
			break;
		}
		case -21: {
			this.updateBigStar();
			break;
		}
		case -20: {
			this.updateInfoScreen();
			break;
		}
		case -19: {
			this.updateStory();
			break;
		}
		case -18: {
			this.updateGameChoice();
			break;
		}
		case -17: {
			this.updateMap();
			break;
		}
		case -16: {
			this.updateTopScores();
			break;
		}
		case -15: {
			this.updateLevelDetail();
			break;
		}
		case -14: {
			this.updateLanguage();
			break;
		}
		case -13: {
			this.updateGameInfo();
			break;
		}
		case -11: {
			this.updateTitle();
			break;
		}
		case -9: {
			this.updateLogo();
			break;
		}
		case -8:
		case 1: {
			this.updateTextPages();
			break;
		}
		case -7: {
			this.updateExit();
			break;
		}
		case -6: {
			this.bobMenu();
			break;
		}
		case -5: {
			this.updateGameLoop();
			break;
		}
		case -4: {
			this.advanceAnimation();
			break;
		}
		case -3: {
			this.updateSplash();
			break;
		}
		case -2: {
			this.updateIntro();
			break;
		}
		case 0: {
			this.updateStart();
			break;
		}
		case 2: {
			this.updateOptions();
			break;
		}
		}
	}

	/**
	 * Clips to the fixed 240 by 320 area. Either popup replaces the whole screen with messagePopup
	 * on a cleared background; otherwise the running screen draws itself. -7 draws nothing, since
	 * updateExit destroys the app on its first update.
	 */
	protected void paint(final Graphics graphics) {
		graphics.setClip(0, 0, 240, 320);
		if (GameCanvas.dialogShown) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			this.messagePopup.drawPage(graphics, 0, 0, -1, 0);
		} else if (GameCanvas.messageShown) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			this.messagePopup.drawPage(graphics, 0, 0, -1, 0);
		} else {
			switch (currentScreen) {
			case -23: {
				this.drawMoreGames(graphics);
				break;
			}
			case -21: {
				this.drawBigStar(graphics);
				break;
			}
			case -20: {
				this.drawInfoScreen(graphics);
				break;
			}
			case -19: {
				this.drawStory(graphics);
				break;
			}
			case -18: {
				this.drawGameChoice(graphics);
				break;
			}
			case -17: {
				this.drawMap(graphics);
				break;
			}
			case -16: {
				this.drawRoster(graphics);
				break;
			}
			case -15: {
				this.drawLevelDetail(graphics);
				break;
			}
			case -14: {
				this.drawLanguage(graphics);
				break;
			}
			case -13: {
				this.drawGameInfo(graphics);
				break;
			}
			case -11: {
				this.drawTitle(graphics);
				break;
			}
			case -9: {
				this.drawLogo(graphics);
				break;
			}
			case -8:
			case 1: {
				this.drawTextPages(graphics);
				break;
			}
			case -7: {
				this.drawEmptyExit(graphics);
				break;
			}
			case -6: {
				this.drawExitConfirm(graphics);
				break;
			}
			case -5: {
				this.drawGameView(graphics);
				break;
			}
			case -4: {
				this.drawMenu(graphics);
				break;
			}
			case -3: {
				this.drawSplash(graphics);
				break;
			}
			case -2: {
				this.drawIntro(graphics);
				break;
			}
			case 0: {
				this.drawStart(graphics);
				break;
			}
			case 2: {
				this.drawOptions(graphics);
				break;
			}
			}
		}
	}

	/**
	 * Runs the leave handler of the running screen when a different one is requested; enterState
	 * then runs the new screen's handler. Most leave handlers null images, so the next screen's
	 * drawing code must not rely on them.
	 */
	public void leaveState() {
		if (screenId == currentScreen) {
			return;
		}
		switch (currentScreen) {
		case -23: {
			this.leaveMoreGames();
			break;
		}
		case -21: {
			this.leaveBigStar();
			break;
		}
		case -20: {
			this.leaveInfoScreen();
			break;
		}
		case -19: {
			this.leaveStory();
			break;
		}
		case -18: {
			this.leaveGameChoice();
			break;
		}
		case -17: {
			this.leaveMap();
			break;
		}
		case -16: {
			this.releaseAssets();
			break;
		}
		case -15: {
			this.leaveLevelDetail();
			break;
		}
		case -14: {
			this.leaveLanguage();
			break;
		}
		case -13: {
			this.leaveGameInfo();
			break;
		}
		case -11: {
			this.leaveTitle();
			break;
		}
		case -9: {
			this.leaveLogo();
			break;
		}
		case -8:
		case 1: {
			this.leaveTextPages();
			break;
		}
		case -7: {
			this.leaveExit();
			break;
		}
		case -6: {
			this.onPause();
			break;
		}
		case -5: {
			this.leaveGameView();
			break;
		}
		case -4: {
			this.leaveMenuScreen();
			break;
		}
		case -3: {
			this.leaveSplash();
			break;
		}
		case -2: {
			this.leaveIntro();
			break;
		}
		case 0: {
			this.leaveStartAssets();
			break;
		}
		case 2: {
			this.leaveOptions();
			break;
		}
		}
	}

	/**
	 * Runs on the event thread and is synchronized with processKeys; any press clears idleTicks.
	 * While a popup is up, only mapped key 10 counts: it closes the popup and, in a game, gives
	 * the current phase's release handler a fixed key code, or zeroes stats 5 to 8 in phase 53.
	 * After dialogShown it also restarts the music if sound is on. Without a popup, the press is
	 * queued if room remains.
	 */
	public synchronized void keyPressed(int n) {
		this.idleTicks = 0;
		if (GameCanvas.dialogShown) {
			if (KeyMapper.map(n) == 10) {
				if (this.soundLevel > 0) {
					this.needsRestart = true;
					// Track 2 for game phase 42, track 1 for the other game phases, track 0
					// outside a game.
					if (screenId == -5 && GameCanvas.game.phase == 42) {
						GameCanvas.soundPlayer.select(2);
					} else if (screenId == -5) {
						GameCanvas.soundPlayer.select(1);
					} else {
						GameCanvas.soundPlayer.select(0);
					}
					GameCanvas.soundPlayer.play(-1);
				}
				GameCanvas.dialogShown = false;
				GameCanvas.messageShown = false;
				if (screenId == -5) {
					switch (game.phase) {
					case 47: {
						game.fruitKeyReleased(50);
						break;
					}
					case 48: {
						game.bananaKeyReleased(52);
						break;
					}
					case 50: {
						game.riverKeyReleased(52);
						break;
					}
					case 51: {
						game.fishKeyReleased(50);
						break;
					}
					case 53: {
						game.stats[5] = 0;
						game.stats[6] = 0;
						game.stats[7] = 0;
						game.stats[8] = 0;
						break;
					}
					case 56: {
						game.snowKeyReleased(0);
						break;
					}
					}
				}
			}
		} else if (GameCanvas.messageShown) {
			if (KeyMapper.map(n) == 10) {
				GameCanvas.messageShown = false;
				if (screenId == -5) {
					switch (game.phase) {
					case 47: {
						game.fruitKeyReleased(50);
						break;
					}
					case 48: {
						game.bananaKeyReleased(52);
						break;
					}
					case 50: {
						game.riverKeyReleased(52);
						break;
					}
					case 51: {
						game.fishKeyReleased(50);
						break;
					}
					case 53: {
						game.stats[5] = 0;
						game.stats[6] = 0;
						game.stats[7] = 0;
						game.stats[8] = 0;
						break;
					}
					case 56: {
						game.snowKeyReleased(0);
						break;
					}
					}
				}
			}
		} else if (this.keyCount < 5) {
			// Presses beyond five in one frame are dropped. Releases share the same limit, so a
			// full queue can lose a release whose press was kept.
			this.keyQueue[this.keyCount][0] = 1;
			this.keyQueue[this.keyCount++][1] = KeyMapper.map(n);
		}
	}

	/**
	 * Queues a release without touching idleTicks. Releases are queued even while a popup is up,
	 * and processKeys delivers them after it closes.
	 */
	public synchronized void keyReleased(int n) {
		if (this.keyCount < 5) {
			this.keyQueue[this.keyCount][0] = 2;
			this.keyQueue[this.keyCount++][1] = KeyMapper.map(n);
		}
	}

	/**
	 * Delivers queued events to the handlers of currentScreen before leaveState and enterState
	 * run, so a handler that changes screenId takes effect within the same frame. Events for
	 * screens without a case (-3, -7) and releases on the start screen (0) are discarded, and the
	 * queue is emptied at the end.
	 */
	public synchronized void processKeys() {
		this.keyReadIndex = 0;
		switch (currentScreen) {
		case -23: {
			while (this.keyReadIndex < this.keyCount) {
				if (this.keyQueue[this.keyReadIndex][0] == 1) {
					this.handleMoreGamesKey(this.keyQueue[this.keyReadIndex++][1]);
				} else {
					this.handleMoreGamesIdle(this.keyQueue[this.keyReadIndex++][1]);
				}
			}
			break;
		}
		case -21: {
			while (this.keyReadIndex < this.keyCount) {
				if (this.keyQueue[this.keyReadIndex][0] == 1) {
					this.handleNoKey(this.keyQueue[this.keyReadIndex++][1]);
				} else {
					this.handleNoopKey(this.keyQueue[this.keyReadIndex++][1]);
				}
			}
			break;
		}
		case -20: {
			while (this.keyReadIndex < this.keyCount) {
				if (this.keyQueue[this.keyReadIndex][0] == 1) {
					this.handleInfoKey(this.keyQueue[this.keyReadIndex++][1]);
				} else {
					this.handleInfoIdle(this.keyQueue[this.keyReadIndex++][1]);
				}
			}
			break;
		}
		case -19: {
			while (this.keyReadIndex < this.keyCount) {
				if (this.keyQueue[this.keyReadIndex][0] == 1) {
					this.handleStoryKey(this.keyQueue[this.keyReadIndex++][1]);
				} else {
					this.handleStoryIdle(this.keyQueue[this.keyReadIndex++][1]);
				}
			}
			break;
		}
		case -18: {
			while (this.keyReadIndex < this.keyCount) {
				if (this.keyQueue[this.keyReadIndex][0] == 1) {
					this.handleGameChoiceKey(this.keyQueue[this.keyReadIndex++][1]);
				} else {
					this.handleGameChoiceIdle(this.keyQueue[this.keyReadIndex++][1]);
				}
			}
			break;
		}
		case -17: {
			while (this.keyReadIndex < this.keyCount) {
				if (this.keyQueue[this.keyReadIndex][0] == 1) {
					this.handleMapKey(this.keyQueue[this.keyReadIndex++][1]);
				} else {
					this.handleMapIdle(this.keyQueue[this.keyReadIndex++][1]);
				}
			}
			break;
		}
		case -16: {
			while (this.keyReadIndex < this.keyCount) {
				if (this.keyQueue[this.keyReadIndex][0] == 1) {
					this.handleTopScoresKey(this.keyQueue[this.keyReadIndex++][1]);
				} else {
					this.handleTopScoresIdle(this.keyQueue[this.keyReadIndex++][1]);
				}
			}
			break;
		}
		case -15: {
			while (this.keyReadIndex < this.keyCount) {
				if (this.keyQueue[this.keyReadIndex][0] == 1) {
					this.handleLevelDetailKey(this.keyQueue[this.keyReadIndex++][1]);
				} else {
					this.handleLevelDetailIdle(this.keyQueue[this.keyReadIndex++][1]);
				}
			}
			break;
		}
		case -14: {
			while (this.keyReadIndex < this.keyCount) {
				if (this.keyQueue[this.keyReadIndex][0] == 1) {
					this.handleLanguageKey(this.keyQueue[this.keyReadIndex++][1]);
				} else {
					this.handleLanguageIdle(this.keyQueue[this.keyReadIndex++][1]);
				}
			}
			break;
		}
		case -13: {
			while (this.keyReadIndex < this.keyCount) {
				if (this.keyQueue[this.keyReadIndex][0] == 1) {
					this.handleGameInfoKey(this.keyQueue[this.keyReadIndex++][1]);
				} else {
					this.handleGameInfoIdle(this.keyQueue[this.keyReadIndex++][1]);
				}
			}
			break;
		}
		case -11: {
			while (this.keyReadIndex < this.keyCount) {
				if (this.keyQueue[this.keyReadIndex][0] == 1) {
					this.handleTitleKey(this.keyQueue[this.keyReadIndex++][1]);
				} else {
					this.handleTitleIdle(this.keyQueue[this.keyReadIndex++][1]);
				}
			}
			break;
		}
		case -9: {
			while (this.keyReadIndex < this.keyCount) {
				if (this.keyQueue[this.keyReadIndex][0] == 1) {
					this.handleLogoScreenKey(this.keyQueue[this.keyReadIndex++][1]);
				} else {
					this.handleLogoScreenIdle(this.keyQueue[this.keyReadIndex++][1]);
				}
			}
			break;
		}
		case -8:
		case 1: {
			while (this.keyReadIndex < this.keyCount) {
				if (this.keyQueue[this.keyReadIndex][0] == 1) {
					this.handleTextPagesKey(this.keyQueue[this.keyReadIndex++][1]);
				} else {
					this.handleTextPagesIdle(this.keyQueue[this.keyReadIndex++][1]);
				}
			}
			break;
		}
		case -6: {
			while (this.keyReadIndex < this.keyCount) {
				if (this.keyQueue[this.keyReadIndex][0] == 1) {
					this.handleMenuInput(this.keyQueue[this.keyReadIndex++][1]);
				} else {
					this.handleMenuInputIdle(this.keyQueue[this.keyReadIndex++][1]);
				}
			}
			break;
		}
		case -5: {
			while (this.keyReadIndex < this.keyCount) {
				if (this.keyQueue[this.keyReadIndex][0] == 1) {
					this.forwardKey(this.keyQueue[this.keyReadIndex++][1]);
				} else {
					this.forwardKeyReleased(this.keyQueue[this.keyReadIndex++][1]);
				}
			}
			break;
		}
		case -4: {
			while (this.keyReadIndex < this.keyCount) {
				if (this.keyQueue[this.keyReadIndex][0] == 1) {
					this.handleMenuKey(this.keyQueue[this.keyReadIndex++][1]);
				} else {
					this.handleMenuKeyReleased(this.keyQueue[this.keyReadIndex++][1]);
				}
			}
			break;
		}
		case -2: {
			while (this.keyReadIndex < this.keyCount) {
				if (this.keyQueue[this.keyReadIndex][0] == 1) {
					this.handleIntroKey(this.keyQueue[this.keyReadIndex++][1]);
				} else {
					this.handleIntroIdle(this.keyQueue[this.keyReadIndex++][1]);
				}
			}
			break;
		}
		case 0: {
			while (this.keyReadIndex < this.keyCount) {
				if (this.keyQueue[this.keyReadIndex][0] == 1) {
					this.handleStartKey(this.keyQueue[this.keyReadIndex++][1]);
				} else {
					++this.keyReadIndex;
				}
			}
			break;
		}
		case 2: {
			while (this.keyReadIndex < this.keyCount) {
				if (this.keyQueue[this.keyReadIndex][0] == 1) {
					this.handleOptionsKey(this.keyQueue[this.keyReadIndex++][1]);
				} else {
					this.handleOptionsIdle(this.keyQueue[this.keyReadIndex++][1]);
				}
			}
			break;
		}
		}
		this.keyCount = 0;
	}

	/**
	 * Clears all particle bursts. Coming from the game screen, the pause panel opens from step 0
	 * with a random style; otherwise animStep 5 shows it already open. Outside a game it loads the
	 * menu art, starts looping track 0 if sound is on and silent, and moves the cursor past item 1
	 * while chapter 0 is unseen, since drawMenu hides that item. In a game it loads the pause item
	 * strip and stops the music.
	 */
	private void enterMainMenu() {
		for (int i = 0; i < this.particles.length; ++i) {
			if (this.particles[i] != null) {
				this.particles[i] = null;
			}
		}
		if (currentScreen == -5) {
			this.animStep = 0;
			this.animStyle = DrawUtil.randomInt(3) + 1;
		} else {
			this.animStep = 5;
		}
		if (!GameCanvas.inGame) {
			if (this.backgrounds == null) {
				this.backgrounds = new Image[6];
				this.backgrounds[0] = GameCanvas.imageLoader.loadImage("menubg5");
				this.backgrounds[1] = GameCanvas.imageLoader.loadImage("menubg6");
				this.backgrounds[2] = GameCanvas.imageLoader.loadImage("menubg7");
				this.backgrounds[4] = GameCanvas.imageLoader.loadImage("menubg9");
				this.backgrounds[5] = GameCanvas.imageLoader.loadImage("menu7");
			}
			if (this.menuScroll == null) {
				this.menuScroll = GameCanvas.imageLoader.loadImage("menushu");
			}
			if (this.headerImage == null) {
				this.headerImage = GameCanvas.imageLoader.loadImage("menu6");
			}
			if (this.soundLevel > 0 && !this.needsRestart) {
				this.needsRestart = true;
				GameCanvas.soundPlayer.select(0);
				GameCanvas.soundPlayer.play(-1);
			}
			if (this.storySeen[0] == 0 && this.menuItem == 1) {
				this.menuItem = 2;
			}
		} else {
			this.menuTitle = GameCanvas.imageLoader.loadImage("menu");
			if (this.needsRestart) {
				this.needsRestart = false;
				GameCanvas.soundPlayer.stop2();
				GameCanvas.soundPlayer.reset();
			}
		}
	}

	/**
	 * Opens the panel up to step 5 and then holds; steps from 6 on are not advanced here.
	 */
	private void advanceAnimation() {
		if (this.animStep != 5 && this.animStep != 10 && this.animStep < 10) {
			++this.animStep;
		}
	}

	/**
	 * Returns without drawing when GameCanvas2.verifyA() is true. Otherwise it draws two colour
	 * fills split at y 213, three tiled strips and the top layer. With b true the strips scroll
	 * left with the tick: strip 0 at y 175 by 1 pixel per tick, strip 1 at y 213 by 2, and strip 2
	 * below it by 4. For 64-pixel strips at tick 10 the offsets are 10, (10 % 32) * 2 = 20 and (10
	 * % 16) * 4 = 40.
	 */
	public void drawBackground(final Graphics graphics, final boolean b) {
		if (GameCanvas2.verifyA()) {
			return;
		}
		final int[] y = { 175, 213, 261, 235 };
		int n2 = 0;
		if (b) {
			n2 = GameCanvas.tick;
		}
		graphics.setColor(1554941);
		graphics.fillRect(0, 0, 240, y[1]);
		graphics.setColor(1145851);
		graphics.fillRect(0, y[1], 240, 320 - y[1]);
		// Drawing width / tile + 2 tiles covers the screen at any scroll offset below one tile
		// width.
		for (int i = 0; i < 240 / this.backgrounds[0].getWidth() + 2; ++i) {
			graphics.drawImage(this.backgrounds[0], 0 + i * this.backgrounds[0].getWidth() - n2 % this.backgrounds[0].getWidth(), y[0], 0);
		}
		for (int i = 0; i < 240 / this.backgrounds[1].getWidth() + 2; ++i) {
			graphics.drawImage(this.backgrounds[1], 0 + i * this.backgrounds[1].getWidth() - n2 % (this.backgrounds[1].getWidth() / 2) * 2, y[1], 0);
		}
		graphics.drawImage(this.backgrounds[4], 0, 0, 0);
		for (int i = 0; i < 240 / this.backgrounds[2].getWidth() + 1; ++i) {
			graphics.drawImage(this.backgrounds[2], 0 + i * this.backgrounds[2].getWidth() - n2 % (this.backgrounds[1].getWidth() / 4) * 4, y[1] + this.backgrounds[1].getHeight(), 0);
		}
	}

	/**
	 * In a game, the pause panel is drawn over GameCanvas2's frame with a clip that grows
	 * according to animStyle. Outside a game, it draws the scenery, the header and one row of the
	 * menu strip per visible entry. Only the lengths of the string arrays are used, because the
	 * labels come from images.
	 */
	private void drawMenu(final Graphics graphics) {
		if (GameCanvas.inGame) {
			AnimationLoader.setClipBounds(0, 0, 240, 320);
			GameCanvas.game.paint(graphics);
			final String[] pauseMenuItems = GameStrings.pauseMenuItems;
			int n2 = 105;
			AnimationLoader.setClipBounds(0, 0, 320, 320);
			int animStep;
			// Past step 5 the effective step is 10 - animStep, so the clip shrinks as the panel
			// closes.
			if (this.animStep > 5) {
				DrawUtil.drawPanel(graphics, 10, n2, 220, 110, 14 - this.animStep, 5, this.animStyle);
				animStep = 10 - this.animStep;
			} else {
				DrawUtil.drawPanel(graphics, 10, n2, 220, 110, this.animStep, 5, this.animStyle);
				animStep = this.animStep;
			}
			// Style 1 trims the height, style 2 the width and style 3 both, centred in the 220 by
			// 110 panel and inset 3 pixels. At step 2 with style 1 the height is 110 * 2 / 5 = 44,
			// so the clip starts at 105 + 33 + 3 = 141 and is 38 high.
			if (animStep < 5) {
				if (this.animStyle == 1) {
					AnimationLoader.setClipBounds(13, n2 + (110 - 110 * animStep / 5) / 2 + 3, 214, 110 * animStep / 5 - 6);
				} else if (this.animStyle == 2) {
					AnimationLoader.setClipBounds(10 + (220 - 220 * animStep / 5) / 2 + 3, n2 + 3, 220 * animStep / 5 - 6, 104);
				} else if (this.animStyle == 3) {
					AnimationLoader.setClipBounds(10 + (220 - 220 * animStep / 5) / 2 + 3, n2 + (110 - 110 * animStep / 5) / 2 + 3, 220 * animStep / 5 - 6, 110 * animStep / 5 - 6);
				}
			} else {
				AnimationLoader.setClipBounds(13, n2 + 3, 214, 104);
			}
			n2 += 14;
			AnimationLoader.clipToBounds(graphics, 0, 0, 240, 320);
			// Each 16-pixel row shows the matching row of menuTitle: the image is drawn at the
			// list top and the clip picks row b. The arrow appears only on the selected row, and
			// only once the panel is fully open.
			for (byte b = 0; b < pauseMenuItems.length; ++b) {
				if (b == this.menuItem - 1) {
					if (animStep == 5) {
						this.drawArrow(graphics, 18, n2 + b * 16 + 3, 1, true);
					}
					AnimationLoader.clipToBounds(graphics, 0, 0, 240, 320);
					graphics.setClip(50, n2 + b * 16, 120, 16);
					graphics.drawImage(this.menuTitle, 50, n2 + b * 16 - b * 16, 0);
				} else {
					graphics.setClip(50, n2 + b * 16, 120, 16);
					graphics.drawImage(this.menuTitle, 50, n2 + b * 16 - b * 16, 0);
				}
			}
		} else {
			String[] array;
			// Without continue, the copy keeps entries 0 to length - 3 plus the last one, dropping
			// the second-to-last. For 8 entries it keeps indices 0-5 and 7.
			if (this.hasContinue != 0) {
				array = GameStrings.mainMenuItems;
			} else {
				array = new String[GameStrings.mainMenuItems.length - 1];
				for (int i = 0; i < array.length - 1; ++i) {
					array[i] = GameStrings.mainMenuItems[i];
				}
				array[array.length - 1] = GameStrings.mainMenuItems[array.length];
			}
			final int n2 = 105;
			this.drawBackground(graphics, true);
			graphics.drawImage(this.headerImage, 120, 0, 17);
			// Rows are 20 pixels apart from y 105, and starting at k = 1 hides the first entry
			// until chapter 0 is seen. The selected row draws the strip at x offset -115 and the
			// others at +5, which picks different 120-pixel columns of the same image.
			for (int k = ((this.storySeen[0] != 0) ? 0 : 1); k < array.length; ++k) {
				if (k == this.menuItem - 1) {
					graphics.setClip(5, n2 + k * 20, 120, 20);
					graphics.drawImage(this.backgrounds[5], -115, n2 + k * 20 - k * 20, 0);
				} else {
					graphics.setClip(5, n2 + k * 20, 120, 20);
					graphics.drawImage(this.backgrounds[5], 5, n2 + k * 20 - k * 20, 0);
				}
			}
			graphics.setClip(0, 0, 240, 320);
			// Anchor 40 is BOTTOM | RIGHT, which pins the image to the screen's bottom-right
			// corner.
			graphics.drawImage(this.menuScroll, 240, 320, 40);
		}
		DrawUtil.drawIcon(graphics, this.icon1, 1);
		AnimationLoader.setClipBounds(0, 0, 240, 320);
	}

	/**
	 * Keeps all menu art when moving to the info screen, which draws the menu beneath its panel.
	 * Scenery is released only for the map and story screens, which do not draw it. Otherwise
	 * header and scroll images are dropped, and enterMainMenu reloads them.
	 */
	private void leaveMenuScreen() {
		if (GameCanvas2.verifyA()) {
			return;
		}
		if (screenId != -20) {
			if (screenId == -17 || screenId == -19) {
				this.backgrounds = null;
			}
			this.headerImage = null;
			this.menuScroll = null;
		}
	}

	/**
	 * Ignores keys until the panel is fully open (animStep 5). Code 2 moves up and 8 down, both
	 * wrapping. Outside a game the lowest item is 2 while chapter 0 is unseen, and the highest
	 * item is one less without continue. Codes 5 and 10 act on menuItem.
	 */
	private void handleMenuKey(final int n) {
		if (this.animStep != 5) {
			return;
		}
		switch (n) {
		case 2: {
			if (GameCanvas.inGame) {
				if (this.menuItem > 1) {
					--this.menuItem;
				} else {
					this.menuItem = (byte) GameStrings.pauseMenuItems.length;
				}
			} else if (this.menuItem > 2) {
				--this.menuItem;
			} else if (this.menuItem > 1 && this.storySeen[0] != 0) {
				--this.menuItem;
			} else {
				this.menuItem = (byte) (GameStrings.mainMenuItems.length - ((this.hasContinue != 0) ? 0 : 1));
			}
			break;
		}
		case 5:
		case 10: {
			if (GameCanvas.inGame) {
				switch (this.menuItem) {
				case 1: {
					// Resume calls GameCanvas2.prepareLevel, returns to the game screen, and gives
					// the phase's release handler a fixed key code, as keyPressed does after a
					// popup.
					GameCanvas.game.prepareLevel();
					screenId = -5;
					switch (game.phase) {
					case 47: {
						game.fruitKeyReleased(50);
						break;
					}
					case 48: {
						game.bananaKeyReleased(52);
						break;
					}
					case 50: {
						game.riverKeyReleased(52);
						break;
					}
					case 51: {
						game.fishKeyReleased(50);
						break;
					}
					case 53: {
						game.stats[5] = 0;
						game.stats[6] = 0;
						game.stats[7] = 0;
						game.stats[8] = 0;
						break;
					}
					case 56: {
						game.snowKeyReleased(0);
						break;
					}
					}
					break;
				}
				case 2: {
					screenId = 2;
					break;
				}
				case 3: {
					screenId = 1;
					break;
				}
				case 4: {
					screenId = -6;
					break;
				}
				}
			} else {
				// Main menu items: 1 map, 2 story or reset prompt, 3 level grid, 4 the prompt that
				// opens a web page, 5 options, 6 intro text, 7 credits or, without continue, the
				// more-games prompt, 8 the more-games prompt.
				switch (this.menuItem) {
				case 1: {
					screenId = -17;
					break;
				}
				case 2: {
					// Once chapter 0 is seen, item 2 asks for confirmation through the info screen
					// (selectedLevel 0) before resetting; on a fresh start it opens chapter 0
					// directly.
					if (this.storySeen[0] != 0) {
						this.selectedLevel = 0;
						screenId = -20;
					} else {
						this.levelIndex = 0;
						screenId = -19;
					}
					break;
				}
				case 3: {
					screenId = -15;
					break;
				}
				case 4: {
					this.selectedLevel = 2;
					screenId = -20;
					break;
				}
				case 5: {
					screenId = 2;
					break;
				}
				case 6: {
					screenId = 1;
					break;
				}
				case 7: {
					if (this.hasContinue != 0) {
						screenId = -8;
					} else {
						this.selectedLevel = 1;
						screenId = -20;
					}
					break;
				}
				case 8: {
					this.selectedLevel = 1;
					screenId = -20;
					break;
				}
				}
			}
			break;
		}
		case 8: {
			if (GameCanvas.inGame) {
				if (this.menuItem < GameStrings.pauseMenuItems.length) {
					++this.menuItem;
				} else {
					this.menuItem = 1;
				}
			} else if (this.menuItem < GameStrings.mainMenuItems.length - ((this.hasContinue != 0) ? 0 : 1)) {
				++this.menuItem;
			} else if (this.storySeen[0] != 0) {
				this.menuItem = 1;
			} else {
				this.menuItem = 2;
			}
			break;
		}
		}
	}

	private void handleMenuKeyReleased(final int n) {
	}

	/**
	 * Reuses textPanel for the prompt chosen by selectedLevel and restarts the panel at step 0
	 * with a random style.
	 */
	private void enterInfoScreen() {
		if (GameCanvas2.verifyA()) {
			return;
		}
		this.textPanel.setSize(210, 100);
		this.textPanel.setText(GameStrings.exitPrompts[this.selectedLevel]);
		this.currentPage = 0;
		this.animStep = 0;
		this.animStyle = DrawUtil.randomInt(3) + 1;
	}

	/**
	 * Opens the panel to step 5, holds while input decides, then closes to 10 and acts on
	 * chosenAction: 0 returns to the main menu, and 1 acts on selectedLevel.
	 */
	private void updateInfoScreen() {
		if (this.animStep != 5) {
			if (this.animStep == 10) {
				this.animStep = 0;
				if (this.chosenAction == 0) {
					screenId = -4;
				} else {
					switch (this.selectedLevel) {
					case 0: {
						// Reset: rows 16 to 31 and all names return to their defaults and are
						// saved as records 19 to 34. The story flags are cleared and saved as
						// record 2, and chapter 0 starts.
						for (int i = 0; i < 16; ++i) {
							names[i][0] = "COM ";
							names[i][1] = "COM ";
							names[i][2] = "COM ";
							scores[i + 16][0] = TypeTable.baseStats[i][0];
							scores[i + 16][1] = TypeTable.baseStats[i][1];
							scores[i + 16][2] = TypeTable.baseStats[i][2];
							this.saveRecord(i + 3 + 16);
						}
						for (int j = 0; j < this.storySeen.length; ++j) {
							this.storySeen[j] = 0;
						}
						this.saveRecord(2);
						this.levelIndex = 0;
						screenId = -19;
						break;
					}
					case 1: {
						screenId = -23;
						break;
					}
					case 2: {
						this.midlet.openUrlAndExit("http://wap.gameportal.example ");
						break;
					}
					}
				}
			} else if (this.animStep < 10) {
				++this.animStep;
			}
		}
	}

	/**
	 * Draws the main menu beneath, then the prompt panel with the same clip shapes as the pause
	 * panel but without the inset.
	 */
	private void drawInfoScreen(final Graphics graphics) {
		graphics.setClip(0, 0, 240, 320);
		this.drawMenu(graphics);
		final int n2 = 105;
		AnimationLoader.setClipBounds(0, 0, 320, 320);
		int animStep;
		if (this.animStep > 5) {
			DrawUtil.drawPanel(graphics, 10, n2, 220, 110, 10 - this.animStep, 5, this.animStyle);
			animStep = 10 - this.animStep;
		} else {
			DrawUtil.drawPanel(graphics, 10, n2, 220, 110, this.animStep, 5, this.animStyle);
			animStep = this.animStep;
		}
		if (animStep < 5) {
			if (this.animStyle == 1) {
				AnimationLoader.setClipBounds(10, n2 + (110 - 110 * animStep / 5) / 2, 220, 110 * animStep / 5);
			} else if (this.animStyle == 2) {
				AnimationLoader.setClipBounds(10 + (220 - 220 * animStep / 5) / 2, n2, 220 * animStep / 5, 110);
			} else if (this.animStyle == 3) {
				AnimationLoader.setClipBounds(10 + (220 - 220 * animStep / 5) / 2, n2 + (110 - 110 * animStep / 5) / 2, 220 * animStep / 5 - 10, 110 * animStep / 5);
			}
		} else {
			AnimationLoader.setClipBounds(10, n2, 220, 110);
		}
		this.textPanel.drawPage(graphics, (240 - this.textPanel.width) / 2, n2 + 5, 11623424, this.currentPage);
		DrawUtil.drawIcon(graphics, this.icon1, 2);
		DrawUtil.drawIcon(graphics, this.icon1, 1);
	}

	private void leaveInfoScreen() {
	}

	/**
	 * Accepts keys only while the panel is fully open. Code 3 chooses back and 5 or 10 confirm;
	 * both start the close at step 6, and updateInfoScreen acts at step 10.
	 */
	private void handleInfoKey(final int n) {
		if (this.animStep == 5) {
			switch (n) {
			case 3: {
				this.chosenAction = 0;
				this.animStep = 6;
				break;
			}
			case 5:
			case 10: {
				this.chosenAction = 1;
				this.animStep = 6;
				break;
			}
			}
		}
	}

	private void handleInfoIdle(final int n) {
	}

	/**
	 * Shows GameStrings.moreGamesUrl over the "last" image; does nothing when verifyB holds.
	 */
	private void enterMoreGames() {
		if (GameCanvas2.verifyB()) {
			return;
		}
		this.lastImage = GameCanvas.imageLoader.loadImage("last");
		this.textPanel.setSize(210, 100);
		this.textPanel.setText(GameStrings.moreGamesUrl);
		this.currentPage = 0;
		this.animStep = 0;
		this.animStyle = DrawUtil.randomInt(3) + 1;
	}

	/**
	 * Both choices end the app: back goes to the exit screen (-7), and confirm opens a web page
	 * through openUrlAndExit.
	 */
	private void updateMoreGames() {
		if (this.animStep != 5) {
			if (this.animStep == 10) {
				this.animStep = 0;
				if (this.chosenAction == 0) {
					screenId = -7;
				} else {
					this.midlet.openUrlAndExit("http://wap.gameportal.example ");
				}
			} else if (this.animStep < 10) {
				++this.animStep;
			}
		}
	}

	private void drawMoreGames(final Graphics graphics) {
		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(this.lastImage, 0, 0, 0);
		final int n2 = 105;
		AnimationLoader.setClipBounds(0, 0, 240, 320);
		graphics.setColor(16777215);
		this.textPanel.drawPage(graphics, (240 - this.textPanel.width) / 2, n2 + 5, 16777215, this.currentPage);
		DrawUtil.drawIcon(graphics, this.icon1, 2);
		DrawUtil.drawIcon(graphics, this.icon1, 1);
	}

	private void leaveMoreGames() {
	}

	private void handleMoreGamesKey(final int n) {
		if (this.animStep == 5) {
			switch (n) {
			case 3: {
				this.chosenAction = 0;
				this.animStep = 6;
				break;
			}
			case 5:
			case 10: {
				this.chosenAction = 1;
				this.animStep = 6;
				break;
			}
			}
		}
	}

	private void handleMoreGamesIdle(final int n) {
	}

	/**
	 * Loads the shared map sprites and logo only when null, plus the NPC images, which the story
	 * releases on leave. The text is chapter levelIndex, shown from page 0 with a freshly opening
	 * panel.
	 */
	private void enterStory() {
		if (this.sprites == null) {
			this.sprites = new Image[9];
			for (int i = 0; i < 4; ++i) {
				this.sprites[i] = GameCanvas.imageLoader.loadImage("menu" + (i + 1));
				this.sprites[4 + i] = GameCanvas.imageLoader.loadImage("menu" + (i + 10));
			}
			this.sprites[8] = GameCanvas.imageLoader.loadImage("npc_move");
		}
		if (this.logoImage == null) {
			this.logoImage = GameCanvas.imageLoader.loadImage("logo");
		}
		this.npcImage = GameCanvas.imageLoader.loadImage("npc_2");
		this.npcImage2 = GameCanvas.imageLoader.loadImage("npc_3");
		this.textPanel.setSize(190, 75);
		this.textPanel.setText(GameStrings.storyTexts[this.levelIndex]);
		this.currentPage = 0;
		this.animStep = 0;
		this.animStyle = DrawUtil.randomInt(3) + 1;
		this.buttonFlash = new byte[2];
	}

	/**
	 * When the close ends, marks chapter levelIndex as seen, moves the map figure to level
	 * levelIndex + 1, saves record 2 and returns to the map. enterMap then looks for the next
	 * unseen chapter.
	 */
	private void updateStory() {
		if (this.animStep != 5) {
			if (this.animStep == 10) {
				this.animStep = 0;
				screenId = -17;
				this.storySeen[this.levelIndex] = 1;
				this.currentLevel = (byte) (this.levelIndex + 1);
				this.saveRecord(2);
			} else if (this.animStep < 10) {
				++this.animStep;
			}
		}
		// Counts down the pressed look of the two page arrows.
		for (int i = 0; i < 2; ++i) {
			if (this.buttonFlash[i] > 0) {
				--this.buttonFlash[i];
			}
		}
	}

	/**
	 * Draws the map as a backdrop. For chapters after 0 it adds the unlocked regions and the
	 * walking figure, then the wobbling logo, text panel, page counter, NPC and page arrows.
	 */
	private void drawStory(final Graphics graphics) {
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(2719988);
		graphics.fillRect(0, 0, 240, 320);
		graphics.drawImage(this.sprites[0], -this.scrollX, -this.scrollY, 0);
		if (this.levelIndex != 0) {
			for (int i = 1; i < 8; ++i) {
				if (this.unlockedLevels[i * 2] == 2) {
					graphics.drawImage(this.sprites[i], TypeTable.cellPositions[i * 2] - this.scrollX, TypeTable.cellPositions[i * 2 + 1] - this.scrollY, 0);
				}
			}
			// The figure is a 25 by 40 window at its label position; tick % 8 / 2 steps through
			// four 25-pixel frames, each held for two ticks.
			graphics.setClip(TypeTable.labelPositions[(this.currentLevel - 1) * 2] - 12 - this.scrollX, TypeTable.labelPositions[(this.currentLevel - 1) * 2 + 1] - 40 - this.scrollY, 25, 40);
			graphics.drawImage(this.sprites[8], TypeTable.labelPositions[(this.currentLevel - 1) * 2] - 12 - GameCanvas.tick % 8 / 2 * 25 - this.scrollX, TypeTable.labelPositions[(this.currentLevel - 1) * 2 + 1] - 40 - this.scrollY, 0);
		}
		int n2 = 0;
		int n3 = 0;
		// The same 0 to 3 step moves the logo around a one-pixel square: (0,0), (1,0), (1,1),
		// (0,1).
		switch (GameCanvas.tick % 8 / 2) {
		case 1: {
			n2 = 1;
			break;
		}
		case 2: {
			n2 = 1;
			n3 = 1;
			break;
		}
		case 3: {
			n3 = 1;
			break;
		}
		}
		graphics.drawImage(this.logoImage, 2 + n2, 2 + n3, 0);
		final int n6 = 105;
		AnimationLoader.setClipBounds(0, 0, 320, 320);
		int animStep;
		if (this.animStep > 5) {
			DrawUtil.drawPanel(graphics, 10, n6, 220, 110, 10 - this.animStep, 5, this.animStyle);
			animStep = 10 - this.animStep;
		} else {
			DrawUtil.drawPanel(graphics, 10, n6, 220, 110, this.animStep, 5, this.animStyle);
			animStep = this.animStep;
		}
		if (animStep < 5) {
			if (this.animStyle == 1) {
				AnimationLoader.setClipBounds(10, n6 + (110 - 110 * animStep / 5) / 2, 220, 110 * animStep / 5);
			} else if (this.animStyle == 2) {
				AnimationLoader.setClipBounds(10 + (220 - 220 * animStep / 5) / 2, n6, 220 * animStep / 5, 110);
			} else if (this.animStyle == 3) {
				AnimationLoader.setClipBounds(10 + (220 - 220 * animStep / 5) / 2, n6 + (110 - 110 * animStep / 5) / 2, 220 * animStep / 5 - 10, 110 * animStep / 5);
			}
		} else {
			AnimationLoader.setClipBounds(10, n6, 220, 110);
		}
		this.textPanel.drawPage(graphics, (240 - this.textPanel.width) / 2, n6 + 3, 11623424, this.currentPage);
		graphics.setClip(0, 300, 240, 20);
		graphics.setColor(16777215);
		graphics.fillRect(0, 300, 240, 20);
		graphics.setColor(1554941);
		graphics.fillRect(0, 302, 240, 16);
		GameCanvas.textFont.drawString(graphics, this.currentPage + 1 + " / " + this.textPanel.getPageCount(), 120, 302, 17);
		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(this.npcImage, 240 - this.npcImage.getWidth(), 320 - this.npcImage.getHeight() - 20, 0);
		// NPC overlay: a blink shows the frame at offset 49, then the one at 98 on the next frame,
		// which clears blinkFlag. A blink can start on ticks divisible by 20 when the roll is over
		// 50. Otherwise, on the first two of every four ticks, frame 0 is drawn when the roll is
		// over 20.
		if (this.blinkFlag == 1) {
			this.blinkFlag = 0;
			graphics.setClip(240 - this.npcImage.getWidth() + 9, 320 - this.npcImage.getHeight() - 20 + 40, 49, 46);
			graphics.drawImage(this.npcImage2, 240 - this.npcImage.getWidth() + 9 - 98, 320 - this.npcImage.getHeight() - 20 + 40, 0);
		} else if (GameCanvas.tick % 20 == 0 && DrawUtil.randomInt(100) > 50) {
			this.blinkFlag = 1;
			graphics.setClip(240 - this.npcImage.getWidth() + 9, 320 - this.npcImage.getHeight() - 20 + 40, 49, 46);
			graphics.drawImage(this.npcImage2, 240 - this.npcImage.getWidth() + 9 - 49, 320 - this.npcImage.getHeight() - 20 + 40, 0);
		} else if (GameCanvas.tick % 4 / 2 == 0 && DrawUtil.randomInt(100) > 20) {
			graphics.setClip(240 - this.npcImage.getWidth() + 9, 320 - this.npcImage.getHeight() - 20 + 40, 49, 46);
			graphics.drawImage(this.npcImage2, 240 - this.npcImage.getWidth() + 9, 320 - this.npcImage.getHeight() - 20 + 40, 0);
		}
		this.drawArrow(graphics, 68, 303, 0, this.buttonFlash[0] > 0);
		this.drawArrow(graphics, 160, 303, 2, this.buttonFlash[1] > 0);
		DrawUtil.drawIcon(graphics, this.icon1, 1);
	}

	/**
	 * Releases only the story-specific images; the sprites and logo stay for the map.
	 */
	private void leaveStory() {
		if (GameCanvas2.verifyB()) {
			return;
		}
		this.npcImage = null;
		this.npcImage2 = null;
		this.buttonFlash = null;
	}

	/**
	 * Code 2 pages back and 8 forward, clamped to page 0 and the last page, each flashing its
	 * arrow. Confirm starts the close only when the panel is fully open.
	 */
	private void handleStoryKey(final int n) {
		switch (n) {
		case 2: {
			--this.currentPage;
			if (this.currentPage < 0) {
				this.currentPage = 0;
			}
			this.buttonFlash[0] = 3;
			break;
		}
		case 5:
		case 10: {
			if (this.animStep == 5) {
				this.animStep = 6;
			}
			break;
		}
		case 8: {
			++this.currentPage;
			if (this.currentPage > this.textPanel.getPageCount() - 1) {
				this.currentPage = (byte) (this.textPanel.getPageCount() - 1);
			}
			this.buttonFlash[1] = 3;
			break;
		}
		}
	}

	private void handleStoryIdle(final int n) {
	}

	private void updateBigStar() {
	}

	/**
	 * Also advances the particles, so their motion is tied to paint calls. Finished bursts free
	 * their slots first. On every seventh tick, a roll below 60 starts a 20-particle coloured
	 * burst at a random x above the screen in slots 0-4. On every third tick, a roll below 60
	 * starts a burst of white sparks anywhere on screen in slots 5-9, with a shorter life.
	 */
	private void drawBigStar(final Graphics graphics) {
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(2719988);
		graphics.fillRect(0, 0, 240, 320);
		graphics.drawImage(this.bigStarImage, 120, -this.scrollY, 17);
		graphics.drawImage(this.bigStarText, 120, -this.scrollY + 37, 17);
		for (int i = 0; i < this.particles.length; ++i) {
			if (this.particles[i] != null && this.updateParticles(this.particles[i])) {
				this.particles[i] = null;
			}
		}
		if (GameCanvas.tick % 7 == 0 && DrawUtil.randomInt(100) < 60) {
			int slot = -1;
			for (int j = 0; j < 5; ++j) {
				if (this.particles[j] == null) {
					slot = j;
					break;
				}
			}
			if (slot >= 0) {
				this.spawnParticles(slot, 20, DrawUtil.randomInt(240), -50, 18, 18, 60);
			}
		}
		if (GameCanvas.tick % 3 == 0 && DrawUtil.randomInt(100) < 60) {
			int slot = -1;
			for (int j = 5; j < 10; ++j) {
				if (this.particles[j] == null) {
					slot = j;
					break;
				}
			}
			if (slot >= 0) {
				this.spawnParticles(slot, 20, DrawUtil.randomInt(240), DrawUtil.randomInt(320), 18, 18, 15);
			}
		}
		for (int i = 0; i < 5; ++i) {
			// Each coloured burst picks one of the three colours again every frame.
			final int[] colors = { 16721046, 681673, 1684480 };
			if (this.particles[i] != null) {
				this.drawParticles(graphics, this.particles[i], colors[DrawUtil.randomInt(3)], -1, 5, false);
			}
		}
		for (int i = 5; i < 10; ++i) {
			if (this.particles[i] != null) {
				this.drawParticles(graphics, this.particles[i], 16777215, -1, 2, true);
			}
		}
		DrawUtil.drawIcon(graphics, this.icon1, 1);
	}

	/**
	 * Frees the reward images that enterMap loaded.
	 */
	private void leaveBigStar() {
		this.bigStarImage = null;
		this.bigStarText = null;
	}

	/**
	 * Confirm returns to the map and saves record 2, which holds storySeen[8], set when this
	 * screen was chosen.
	 */
	private void handleNoKey(final int n) {
		switch (n) {
		case 5:
		case 10: {
			screenId = -17;
			this.saveRecord(2);
			break;
		}
		}
	}

	private void handleNoopKey(final int n) {
	}

	/**
	 * Recomputes unlocks from the scores, loads the map art, and may schedule a story chapter or
	 * switch straight to the reward screen.
	 */
	private void enterMap() {
		for (int i = 0; i < 16; ++i) {
			this.unlockedLevels[i] = 0;
		}
		if (this.sprites == null) {
			this.sprites = new Image[9];
			for (int j = 0; j < 4; ++j) {
				this.sprites[j] = GameCanvas.imageLoader.loadImage("menu" + (j + 1));
				this.sprites[4 + j] = GameCanvas.imageLoader.loadImage("menu" + (j + 10));
			}
			this.sprites[8] = GameCanvas.imageLoader.loadImage("npc_move");
		}
		if (this.logoImage == null) {
			this.logoImage = GameCanvas.imageLoader.loadImage("logo");
		}
		this.hitState = new byte[5];
		int n10 = 0;
		int n11 = 0;
		int n = 0;
		// Counts games by their best earned tier. A tier is earned when its score in row id + 15
		// reaches TypeTable.baseStats and its name is not "COM ". Top tier adds to all three
		// counts, middle to n11 and n, and lowest to n only, so n10 <= n11 <= n. One game at top
		// and one at middle give 1, 2, 2.
		for (int k = 0; k < 16; ++k) {
			if (scores[TypeTable.teamGrid[k / 4][k % 4] + 15][0] >= TypeTable.baseStats[TypeTable.teamGrid[k / 4][k % 4] - 1][0] && !GameCanvas.names[TypeTable.teamGrid[k / 4][k % 4] - 1][0].equals("COM ")) {
				++n10;
				++n11;
				++n;
			} else if (scores[TypeTable.teamGrid[k / 4][k % 4] + 15][1] >= TypeTable.baseStats[TypeTable.teamGrid[k / 4][k % 4] - 1][1] && !GameCanvas.names[TypeTable.teamGrid[k / 4][k % 4] - 1][1].equals("COM ")) {
				++n11;
				++n;
			} else if (scores[TypeTable.teamGrid[k / 4][k % 4] + 15][2] >= TypeTable.baseStats[TypeTable.teamGrid[k / 4][k % 4] - 1][2] && !GameCanvas.names[TypeTable.teamGrid[k / 4][k % 4] - 1][2].equals("COM ")) {
				++n;
			}
		}
		// Each pass unlocks 1-based level j + 1 (entries 2j and 2j + 1). The loop goes on to the
		// next level only when chapter j has been seen and the counts meet
		// TypeTable.requirements[j]. An unseen chapter j instead schedules story j + 1 in hitState
		// with a 35-frame countdown.
		for (int j = 0; j < 8; ++j) {
			this.unlockedLevels[j * 2] = 2;
			this.unlockedLevels[j * 2 + 1] = 2;
			if (this.storySeen[j] == 0) {
				this.hitState[0] = (byte) (j + 1);
				this.hitState[1] = 35;
				break;
			}
			if (n10 < TypeTable.requirements[j][0] || n11 < TypeTable.requirements[j][1] || n < TypeTable.requirements[j][2]) {
				break;
			}
		}
		if (this.frameImage == null) {
			this.frameImage = GameCanvas.imageLoader.loadImage("kuang");
		}
		this.particleImage = GameCanvas.imageLoader.loadImage("texiao10");
		this.particleLife = new int[1][15];
		this.particleX = new int[1][15];
		this.particleY = new int[1][15];
		// Needs all 16 games at top tier; storySeen[8] makes the reward screen one-time, and
		// confirming it saves the flag.
		if (n10 >= 16 && this.storySeen[8] == 0) {
			screenId = -21;
			this.bigStarImage = GameCanvas.imageLoader.loadImage("defen_bigxing3");
			this.bigStarText = GameCanvas.imageLoader.loadImage(GameStrings.languageCodes[GameCanvas.selectedIndex] + "_defen_bigxing3");
			this.storySeen[8] = 1;
		}
		// Reset so the music check in updateMap fires on a known frame. updateState raises tick
		// to 1 in this same frame, so tick == 2 arrives on the next one.
		GameCanvas.tick = 0;
	}

	/**
	 * Counts down a pending chapter, then opens the story at hitState[0] - 1.
	 */
	private void updateMap() {
		// Starts the map music once, two frames after enterMap reset tick.
		if (this.soundLevel > 0 && !this.needsRestart && GameCanvas.tick == 2) {
			this.needsRestart = true;
			GameCanvas.soundPlayer.select(0);
			GameCanvas.soundPlayer.play(200);
		}
		if (this.hitState[0] != 0) {
			if (this.hitState[1] > 0) {
				--this.hitState[1];
			} else {
				this.levelIndex = (byte) (this.hitState[0] - 1);
				screenId = -19;
			}
		}
	}

	/**
	 * Draws the unlocked regions except the one with a pending chapter, then the figure and logo.
	 * A pending chapter first gets sparkles over its region while more than 10 frames remain;
	 * after that its region flashes in on the first two of every four ticks.
	 */
	private void drawMap(final Graphics graphics) {
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(2719988);
		graphics.fillRect(0, 0, 240, 320);
		graphics.drawImage(this.sprites[0], -this.scrollX, -this.scrollY, 0);
		for (int i = 1; i < 8; ++i) {
			if (this.unlockedLevels[i * 2] == 2 && this.hitState[0] - 1 != i) {
				graphics.drawImage(this.sprites[i], TypeTable.cellPositions[i * 2] - this.scrollX, TypeTable.cellPositions[i * 2 + 1] - this.scrollY, 0);
			}
		}
		graphics.setClip(TypeTable.labelPositions[(this.currentLevel - 1) * 2] - 12 - this.scrollX, TypeTable.labelPositions[(this.currentLevel - 1) * 2 + 1] - 40 - this.scrollY, 25, 40);
		graphics.drawImage(this.sprites[8], TypeTable.labelPositions[(this.currentLevel - 1) * 2] - 12 - GameCanvas.tick % 8 / 2 * 25 - this.scrollX, TypeTable.labelPositions[(this.currentLevel - 1) * 2 + 1] - 40 - this.scrollY, 0);
		graphics.setClip(0, 0, 240, 320);
		int n = 0;
		int n2 = 0;
		switch (GameCanvas.tick % 8 / 2) {
		case 1: {
			n = 1;
			break;
		}
		case 2: {
			n = 1;
			n2 = 1;
			break;
		}
		case 3: {
			n2 = 1;
			break;
		}
		}
		graphics.drawImage(this.logoImage, 2 + n, 2 + n2, 0);
		if (this.hitState[0] == 0) {
			if (screenId == -17) {
				DrawUtil.drawIcon(graphics, this.icon1, 2);
				DrawUtil.drawIcon(graphics, this.icon1, 1);
			}
		} else if (this.hitState[1] > 10) {
			// Each of 15 sparkles, when idle, restarts on a roll below 60 with countdown 8. It
			// appears at a random spot from TypeTable.spawnBounds, four values per region from
			// region 1: base x, base y, x range, y range. It draws strip frame 0 at 8 and 6, the
			// frame at x offset 16 at 7, and nothing at lower counts.
			for (int k = 0; k < 15; ++k) {
				if (this.particleLife[0][k] < 1) {
					if (DrawUtil.randomInt(100) < 60) {
						this.particleLife[0][k] = 8;
						this.particleX[0][k] = TypeTable.spawnBounds[(this.hitState[0] - 2) * 4] + DrawUtil.randomInt(TypeTable.spawnBounds[(this.hitState[0] - 2) * 4 + 2]);
						this.particleY[0][k] = TypeTable.spawnBounds[(this.hitState[0] - 2) * 4 + 1] + DrawUtil.randomInt(TypeTable.spawnBounds[(this.hitState[0] - 2) * 4 + 3]) - this.scrollY;
					}
				} else if (this.particleLife[0][k] == 7) {
					graphics.setClip(this.particleX[0][k], this.particleY[0][k], 16, 16);
					graphics.drawImage(this.particleImage, this.particleX[0][k] - 16, this.particleY[0][k], 0);
					--this.particleLife[0][k];
				} else if (this.particleLife[0][k] != 8 && this.particleLife[0][k] != 6) {
					--this.particleLife[0][k];
				} else {
					graphics.setClip(this.particleX[0][k], this.particleY[0][k], 16, 16);
					graphics.drawImage(this.particleImage, this.particleX[0][k], this.particleY[0][k], 0);
					--this.particleLife[0][k];
				}
			}
		} else if (GameCanvas.tick % 4 / 2 == 0) {
			graphics.setClip(0, 0, 240, 320);
			graphics.drawImage(this.sprites[this.hitState[0] - 1], TypeTable.cellPositions[(this.hitState[0] - 1) * 2] - this.scrollX, TypeTable.cellPositions[(this.hitState[0] - 1) * 2 + 1] - this.scrollY, 0);
			graphics.setClip(TypeTable.labelPositions[(this.currentLevel - 1) * 2] - 12 - this.scrollX, TypeTable.labelPositions[(this.currentLevel - 1) * 2 + 1] - 40 - this.scrollY, 25, 40);
			graphics.drawImage(this.sprites[8], TypeTable.labelPositions[(this.currentLevel - 1) * 2] - 12 - GameCanvas.tick % 8 / 2 * 25 - this.scrollX, TypeTable.labelPositions[(this.currentLevel - 1) * 2 + 1] - 40 - this.scrollY, 0);
		}
	}

	private void leaveMap() {
		this.logoImage = null;
		this.particleImage = null;
		this.particleLife = null;
		this.particleX = null;
		this.particleY = null;
		this.hitState = null;
		this.sprites = null;
	}

	/**
	 * Ignored while a chapter is pending. Codes 2, 6, 8 and 4 read columns 0, 1, 2 and 3 of
	 * TypeTable.levelTable for the current level, and the move happens only if the target level is
	 * unlocked. Code 3 goes back to the main menu on item 1, and confirm opens the game choice.
	 */
	private void handleMapKey(final int n) {
		if (this.hitState[0] != 0) {
			return;
		}
		byte b = 0;
		switch (n) {
		case 2: {
			b = TypeTable.levelTable[this.currentLevel - 1][0];
			break;
		}
		case 3: {
			this.menuItem = 1;
			screenId = -4;
			break;
		}
		case 4: {
			b = TypeTable.levelTable[this.currentLevel - 1][3];
			break;
		}
		case 5:
		case 10: {
			screenId = -18;
			break;
		}
		case 6: {
			b = TypeTable.levelTable[this.currentLevel - 1][1];
			break;
		}
		case 8: {
			b = TypeTable.levelTable[this.currentLevel - 1][2];
			break;
		}
		}
		if (b > 0) {
			// Values above 10 encode two possible targets as tens and units
			if (b > 10) {
				// A value of 35 tries level 3 first and then level 5.
				if (this.unlockedLevels[(b / 10 - 1) * 2] == 2) {
					this.currentLevel = (byte) (b / 10);
				} else if (this.unlockedLevels[(b % 10 - 1) * 2] == 2) {
					this.currentLevel = (byte) (b % 10);
				}
			} else if (this.unlockedLevels[(b - 1) * 2] == 2) {
				this.currentLevel = b;
			}
		}
	}

	private void handleMapIdle(final int n) {
	}

	/**
	 * Loads scenery, icons and star art when missing, starts looping music if sound is on and
	 * silent, and makes fresh sparkle arrays, of which groups 0 and 1 are drawn.
	 */
	private void enterGameChoice() {
		if (this.backgrounds == null) {
			this.backgrounds = new Image[6];
			this.backgrounds[0] = GameCanvas.imageLoader.loadImage("menubg5");
			this.backgrounds[1] = GameCanvas.imageLoader.loadImage("menubg6");
			this.backgrounds[2] = GameCanvas.imageLoader.loadImage("menubg7");
			this.backgrounds[4] = GameCanvas.imageLoader.loadImage("menubg9");
			this.backgrounds[5] = GameCanvas.imageLoader.loadImage("menu7");
		}
		if (this.statIcons == null) {
			this.statIcons = new Image[6];
			this.statIcons[0] = GameCanvas.imageLoader.loadImage("icon3");
			this.statIcons[4] = GameCanvas.imageLoader.loadImage("icon5");
			this.statIcons[5] = GameCanvas.imageLoader.loadImage("defen_smallxing");
		}
		if (this.bigStars == null) {
			this.bigStars = GameCanvas.imageLoader.loadImage("defen_bigxing2");
		}
		this.particleImage = GameCanvas.imageLoader.loadImage("texiao10");
		if (this.soundLevel > 0 && !this.needsRestart) {
			this.needsRestart = true;
			GameCanvas.soundPlayer.select(0);
			GameCanvas.soundPlayer.play(-1);
		}
		this.particleLife = new int[3][3];
		this.particleX = new int[3][3];
		this.particleY = new int[3][3];
	}

	private void updateGameChoice() {
	}

	/**
	 * Shows the two games of the current level, at index (currentLevel - 1) * 2 + row, each with
	 * its icon and best tier star, plus the pulsing frame on selectedGame.
	 */
	private void drawGameChoice(final Graphics graphics) {
		AnimationLoader.setClipBounds(0, 0, 240, 320);
		graphics.setClip(0, 0, 240, 320);
		this.drawBackground(graphics, true);
		++this.animCounter;
		if (this.animCounter > 50000) {
			this.animCounter = 0;
		}
		// Names wider than the screen scroll as a marquee: two copies, one name width + 50 pixels
		// apart, move 4 pixels per frame. With a width of 300 the period is 350, so at animCounter
		// 100 the copies sit at -50 and 300.
		if (GameStrings.gameNames[(this.currentLevel - 1) * 2 + this.selectedGame].length() * GameCanvas.titleFont.charWidth > 240) {
			for (int i = 0; i < 2; ++i) {
				GameCanvas.titleFont.drawLabel(graphics, GameStrings.gameNames[(this.currentLevel - 1) * 2 + this.selectedGame], -(this.animCounter * 4) % (GameStrings.gameNames[(this.currentLevel - 1) * 2 + this.selectedGame].length() * GameCanvas.titleFont.charWidth + 50) + (GameStrings.gameNames[(this.currentLevel - 1) * 2 + this.selectedGame].length() * GameCanvas.titleFont.charWidth + 50) * i, 10, 20);
			}
		} else {
			GameCanvas.titleFont.drawLabel(graphics, GameStrings.gameNames[(this.currentLevel - 1) * 2 + this.selectedGame], 120, 10, 17);
		}
		int n2 = 80;
		int n3 = 68;
		int n4 = 25;
		for (int j = 0; j < 2; ++j) {
			DrawUtil.drawBox(graphics, 20, n2 + n3 * j, 200, 50);
			graphics.setClip(90 - n4, n2 + j * n3 + 4, 40, 40);
			// statIcons[0] holds the 40-pixel game icons in game-index order, so game 5 sits at x
			// offset -200.
			graphics.drawImage(this.statIcons[0], 90 - n4 - ((this.currentLevel - 1) * 2 + j) * 40, n2 + j * n3 + 4, 0);
			boolean b = false;
			// Show the best star reached for this game
			for (int k = 2; k >= 0; --k) {
				// k runs from 2 down to 0 and checks tier 2 - k, so the top tier is tested first
				// and the first match wins. The star strip has 24-pixel frames in groups of four,
				// group k animated by tick % 8 / 2, with k + 1 sparkles around it. No earned tier
				// shows frame 12, at offset 288.
				if (GameCanvas.scores[TypeTable.teamGrid[((this.currentLevel - 1) * 2 + j) / 4][((this.currentLevel - 1) * 2 + j) % 4] - 1 + 16][2 - k] >= TypeTable.baseStats[TypeTable.teamGrid[((this.currentLevel - 1) * 2 + j) / 4][((this.currentLevel - 1) * 2 + j) % 4] - 1][2 - k] && !GameCanvas.names[TypeTable.teamGrid[((this.currentLevel - 1) * 2 + j) / 4][((this.currentLevel - 1) * 2 + j) % 4] - 1][2 - k].equals("COM ")) {
					graphics.setClip(120 + n4, n2 + j * n3 + 6, 24, 38);
					graphics.drawImage(this.bigStars, 120 + n4 - (k * 4 + GameCanvas.tick % 8 / 2) * 24, n2 + j * n3 + 6, 0);
					b = true;
					for (int l = 0; l < k + 1; ++l) {
						// Sparkle countdown 10: frame 0 is drawn at 10 and 8, the frame at offset
						// 16 at 9, and nothing below 8. At 0 it may respawn on a roll below 30.
						if (this.particleLife[j][l] < 1) {
							if (DrawUtil.randomInt(100) < 30) {
								this.particleLife[j][l] = 10;
								this.particleX[j][l] = 120 + n4 - 10 + DrawUtil.randomInt(24);
								this.particleY[j][l] = n2 + j * n3 - 2 + DrawUtil.randomInt(38);
							}
						} else if (this.particleLife[j][l] == 9) {
							AnimationLoader.clipToBounds(graphics, this.particleX[j][l], this.particleY[j][l], 16, 16);
							graphics.drawImage(this.particleImage, this.particleX[j][l] - 16, this.particleY[j][l], 0);
							--this.particleLife[j][l];
						} else if (this.particleLife[j][l] != 10 && this.particleLife[j][l] != 8) {
							--this.particleLife[j][l];
						} else {
							AnimationLoader.clipToBounds(graphics, this.particleX[j][l], this.particleY[j][l], 16, 16);
							graphics.drawImage(this.particleImage, this.particleX[j][l], this.particleY[j][l], 0);
							--this.particleLife[j][l];
						}
					}
					break;
				}
			}
			if (!b) {
				graphics.setClip(120 + n4, n2 + j * n3 + 6, 24, 38);
				graphics.drawImage(this.bigStars, 120 + n4 - 288, n2 + j * n3 + 6, 0);
			}
		}
		// Selection box around the chosen icon; on the first two of every four ticks it grows by 2
		// pixels and shifts by 1.
		GameCanvas.game.drawFrame(graphics, this.frameImage, 86 - n4 - GameCanvas.tick % 4 / 2, n2 + this.selectedGame * n3 - GameCanvas.tick % 4 / 2, 47 + GameCanvas.tick % 4 / 2 * 2, 46 + GameCanvas.tick % 4 / 2 * 2, 16710144, 16646398, 12);
		DrawUtil.drawIcon(graphics, this.icon1, 2);
		DrawUtil.drawIcon(graphics, this.icon1, 1);
	}

	/**
	 * Keeps the scenery and statIcons for the game info and level screens; frees the star art and
	 * sparkles.
	 */
	private void leaveGameChoice() {
		this.bigStars = null;
		this.particleLife = null;
		this.particleX = null;
		this.particleY = null;
		this.particleImage = null;
	}

	/**
	 * Code 2 or 8 toggles between the two games and restarts the marquee. Confirm turns the game
	 * index into a grid row and column for the game info screen; index 5 gives row 1, column 1.
	 */
	private void handleGameChoiceKey(final int n) {
		switch (n) {
		case 2:
		case 8: {
			if (this.selectedGame == 0) {
				this.selectedGame = 1;
			} else {
				this.selectedGame = 0;
			}
			this.animCounter = -15;
			break;
		}
		case 3: {
			screenId = -17;
			break;
		}
		case 5:
		case 10: {
			this.selectedRow = (byte) (((this.currentLevel - 1) * 2 + this.selectedGame) / 4);
			this.selectedCol = (byte) (((this.currentLevel - 1) * 2 + this.selectedGame) % 4);
			screenId = -13;
			break;
		}
		}
	}

	private void handleGameChoiceIdle(final int n) {
	}

	/**
	 * cardImage is chosen by grid row, from icon6 onward, and cut by column when drawn. The
	 * instructions come from the zero-based id of TypeTable.teamGrid[row][col] as [id / 4][id %
	 * 4].
	 */
	private void enterGameInfo() {
		if (this.smallStars == null) {
			this.smallStars = GameCanvas.imageLoader.loadImage("defen_smallxing2");
		}
		if (this.backgrounds == null) {
			this.backgrounds = new Image[6];
			this.backgrounds[0] = GameCanvas.imageLoader.loadImage("menubg5");
			this.backgrounds[1] = GameCanvas.imageLoader.loadImage("menubg6");
			this.backgrounds[2] = GameCanvas.imageLoader.loadImage("menubg7");
			this.backgrounds[4] = GameCanvas.imageLoader.loadImage("menubg9");
			this.backgrounds[5] = GameCanvas.imageLoader.loadImage("menu7");
		}
		this.cardImage = GameCanvas.imageLoader.loadImage("icon" + (6 + this.selectedRow));
		this.npcImage = GameCanvas.imageLoader.loadImage("npc_2");
		this.npcImage2 = GameCanvas.imageLoader.loadImage("npc_3");
		this.textPanel.setText(GameStrings.gameInstructions[(TypeTable.teamGrid[this.selectedRow][this.selectedCol] - 1) / 4][(TypeTable.teamGrid[this.selectedRow][this.selectedCol] - 1) % 4]);
		this.textPanel.setSize(145, 150);
		this.panelWidth = 110;
		this.scrollOffset = 0;
		this.currentPage = 0;
		this.buttonFlash = new byte[2];
	}

	private void updateGameInfo() {
		for (int i = 0; i < 2; ++i) {
			if (this.buttonFlash[i] > 0) {
				--this.buttonFlash[i];
			}
		}
	}

	/**
	 * Draws the name marquee, the card, three tier stars with their scores from row id + 15, the
	 * paged instructions, the page counter, the NPC and the arrows.
	 */
	private void drawGameInfo(final Graphics graphics) {
		this.drawBackground(graphics, true);
		graphics.setClip(0, 0, 240, 320);
		++this.animCounter;
		if (this.animCounter > 50000) {
			this.animCounter = 0;
		}
		if (GameStrings.gameNames[this.selectedRow * 4 + this.selectedCol].length() * GameCanvas.titleFont.charWidth > 240) {
			for (int i = 0; i < 2; ++i) {
				GameCanvas.titleFont.drawLabel(graphics, GameStrings.gameNames[this.selectedRow * 4 + this.selectedCol], -(this.animCounter * 4) % (GameStrings.gameNames[this.selectedRow * 4 + this.selectedCol].length() * GameCanvas.titleFont.charWidth + 50) + (GameStrings.gameNames[this.selectedRow * 4 + this.selectedCol].length() * GameCanvas.titleFont.charWidth + 50) * i, 10, 20);
			}
		} else {
			GameCanvas.titleFont.drawLabel(graphics, GameStrings.gameNames[this.selectedRow * 4 + this.selectedCol], 120, 10, 17);
		}
		graphics.setClip(30, 65, 80, 64);
		// Each column's card is a 64-pixel-high frame, stacked vertically in the image.
		graphics.drawImage(this.cardImage, 30, 65 - 64 * this.selectedCol, 0);
		for (int i = 0; i < 3; ++i) {
			graphics.setClip(140, 61 + i * 24, 16, 16);
			// Tier i uses the 16-pixel star frame at offset (2 - i) * 16.
			graphics.drawImage(this.smallStars, 140 - (2 - i) * 16, 61 + i * 24, 0);
			graphics.setClip(0, 0, 240, 320);
			GameCanvas.textFont.drawString(graphics, "" + GameCanvas.scores[TypeTable.teamGrid[this.selectedRow][this.selectedCol] - 1 + 16][i], 168, 65 + i * 24, 0);
		}
		graphics.setClip(0, 145, 240, 150);
		this.textPanel.drawPage(graphics, 8, 145, 11623424, this.currentPage);
		graphics.setClip(0, 300, 240, 20);
		graphics.setColor(16777215);
		graphics.fillRect(0, 300, 240, 20);
		graphics.setColor(1554941);
		graphics.fillRect(0, 302, 240, 16);
		GameCanvas.textFont.drawString(graphics, this.currentPage + 1 + " / " + this.textPanel.getPageCount(), 120, 302, 17);
		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(this.npcImage, 240 - this.npcImage.getWidth(), 320 - this.npcImage.getHeight() - 20, 0);
		if (this.blinkFlag == 1) {
			this.blinkFlag = 0;
			graphics.setClip(240 - this.npcImage.getWidth() + 9, 320 - this.npcImage.getHeight() - 20 + 40, 49, 46);
			graphics.drawImage(this.npcImage2, 240 - this.npcImage.getWidth() + 9 - 98, 320 - this.npcImage.getHeight() - 20 + 40, 0);
		} else if (GameCanvas.tick % 20 == 0 && DrawUtil.randomInt(100) > 50) {
			this.blinkFlag = 1;
			graphics.setClip(240 - this.npcImage.getWidth() + 9, 320 - this.npcImage.getHeight() - 20 + 40, 49, 46);
			graphics.drawImage(this.npcImage2, 240 - this.npcImage.getWidth() + 9 - 49, 320 - this.npcImage.getHeight() - 20 + 40, 0);
		} else if (GameCanvas.tick % 4 / 2 == 0 && DrawUtil.randomInt(100) > 20) {
			graphics.setClip(240 - this.npcImage.getWidth() + 9, 320 - this.npcImage.getHeight() - 20 + 40, 49, 46);
			graphics.drawImage(this.npcImage2, 240 - this.npcImage.getWidth() + 9, 320 - this.npcImage.getHeight() - 20 + 40, 0);
		}
		this.drawArrow(graphics, 68, 303, 0, this.buttonFlash[0] > 0);
		this.drawArrow(graphics, 160, 303, 2, this.buttonFlash[1] > 0);
		DrawUtil.drawIcon(graphics, this.icon1, 1);
		DrawUtil.drawIcon(graphics, this.icon1, 2);
	}

	private void leaveGameInfo() {
		this.npcImage = null;
		this.npcImage2 = null;
		this.cardImage = null;
		this.buttonFlash = null;
	}

	/**
	 * Pages with codes 2 and 8 as the story screen does; code 3 returns to the game choice.
	 */
	private void handleGameInfoKey(final int n) {
		switch (n) {
		case 2: {
			--this.currentPage;
			if (this.currentPage < 0) {
				this.currentPage = 0;
			}
			this.buttonFlash[0] = 3;
			break;
		}
		case 3: {
			screenId = -18;
			break;
		}
		case 5:
		case 10: {
			// Indexed by game here, consistent with the two entries per level filled in enterMap
			// and enterLevelDetail.
			if (this.unlockedLevels[this.selectedRow * 4 + this.selectedCol] == 2) {
				// Starts the selected game through GameCanvas2 with entry mode 1.
				// GameCanvas2.levelIndex takes the 1-based game id from teamGrid.
				GameCanvas2.bonusScore = 1;
				screenId = -5;
				GameCanvas2.levelIndex = TypeTable.teamGrid[this.selectedRow][this.selectedCol];
				GameCanvas.game.phase = 46;
			}
			break;
		}
		case 8: {
			++this.currentPage;
			if (this.currentPage > this.textPanel.getPageCount() - 1) {
				this.currentPage = (byte) (this.textPanel.getPageCount() - 1);
			}
			this.buttonFlash[1] = 3;
			break;
		}
		}
	}

	/**
	 * A release of 2 or 8 resets scrollOffset.
	 */
	private void handleGameInfoIdle(final int n) {
		switch (n) {
		case 2: {
			this.scrollOffset = 0;
			break;
		}
		case 8: {
			this.scrollOffset = 0;
			break;
		}
		}
	}

	/**
	 * In a game the text fits a 200 by 90 panel over the game; outside a game it fills the screen
	 * under an opening panel animation. Screen 1 shows the general intro text outside a game and
	 * the current game's instructions inside one; -8 shows the credits.
	 */
	private void enterTextPages() {
		if (GameCanvas.inGame) {
			this.textPanel.setSize(200, 90);
			this.panelWidth = 120;
		} else {
			this.animStep = 0;
			this.animStyle = 3;
			if (this.backgrounds == null) {
				this.backgrounds = new Image[6];
				this.backgrounds[0] = GameCanvas.imageLoader.loadImage("menubg5");
				this.backgrounds[1] = GameCanvas.imageLoader.loadImage("menubg6");
				this.backgrounds[2] = GameCanvas.imageLoader.loadImage("menubg7");
				this.backgrounds[4] = GameCanvas.imageLoader.loadImage("menubg9");
				this.backgrounds[5] = GameCanvas.imageLoader.loadImage("menu7");
			}
			this.textPanel.setSize(205, 260);
			this.panelWidth = 220;
		}
		if (screenId == 1) {
			if (!GameCanvas.inGame) {
				this.pendingLevel = -1;
				int n2 = 0;
				int n3 = 0;
				int n4 = 0;
				for (int i = 0; i < 16; ++i) {
					if (scores[TypeTable.teamGrid[i / 4][i % 4] + 15][0] >= TypeTable.baseStats[TypeTable.teamGrid[i / 4][i % 4] - 1][0] && !GameCanvas.names[TypeTable.teamGrid[i / 4][i % 4] - 1][0].equals("COM ")) {
						++n2;
						++n3;
						++n4;
					} else if (scores[TypeTable.teamGrid[i / 4][i % 4] + 15][1] >= TypeTable.baseStats[TypeTable.teamGrid[i / 4][i % 4] - 1][1] && !GameCanvas.names[TypeTable.teamGrid[i / 4][i % 4] - 1][1].equals("COM ")) {
						++n3;
						++n4;
					} else if (scores[TypeTable.teamGrid[i / 4][i % 4] + 15][2] >= TypeTable.baseStats[TypeTable.teamGrid[i / 4][i % 4] - 1][2] && !GameCanvas.names[TypeTable.teamGrid[i / 4][i % 4] - 1][2].equals("COM ")) {
						++n4;
					}
				}
				for (int i = 0; i < 8; ++i) {
					if (n2 < TypeTable.requirements[i][0] || n3 < TypeTable.requirements[i][1] || n4 < TypeTable.requirements[i][2]) {
						break;
					}
				}
				this.textPanel.setText(GameStrings.gameIntroText);
			} else {
				// GameCanvas2.levelIndex is 1-based; the instructions table is 4 x 4 by
				// zero-based id.
				this.pendingLevel = GameCanvas2.levelIndex - 1;
				this.textPanel.setText(GameStrings.gameInstructions[this.pendingLevel / 4][this.pendingLevel % 4]);
			}
		} else if (screenId == -8) {
			this.textPanel.setText(GameStrings.creditsText);
		}
		this.currentPage = 0;
		this.buttonFlash = new byte[2];
	}

	/**
	 * Outside a game the animation opens to 5 and holds; in a game animStep keeps whatever value
	 * the pause menu left.
	 */
	private void updateTextPages() {
		if (!GameCanvas.inGame && this.animStep != 5) {
			if (this.animStep == 10) {
				this.animStep = 0;
			} else if (this.animStep < 10) {
				++this.animStep;
			}
		}
		for (int i = 0; i < 2; ++i) {
			if (this.buttonFlash[i] > 0) {
				--this.buttonFlash[i];
			}
		}
	}

	/**
	 * In a game it paints GameCanvas2 and then the panel with a 5-pixel inset clip. Outside a game
	 * it draws the scenery, the text at y 32, and a title for the intro and credits pages.
	 */
	private void drawTextPages(final Graphics graphics) {
		if (GameCanvas.inGame) {
			AnimationLoader.setClipBounds(0, 0, 320, 320);
			GameCanvas.game.paint(graphics);
			final int n2 = 105;
			AnimationLoader.setClipBounds(0, 0, 320, 320);
			int animStep;
			if (this.animStep > 5) {
				DrawUtil.drawPanel(graphics, 10, n2, 220, 110, 14 - this.animStep, 5, this.animStyle);
				animStep = 10 - this.animStep;
			} else {
				DrawUtil.drawPanel(graphics, 10, n2, 220, 110, this.animStep, 5, this.animStyle);
				animStep = this.animStep;
			}
			if (animStep < 5) {
				if (this.animStyle == 1) {
					AnimationLoader.setClipBounds(15, n2 + (110 - 110 * animStep / 5) / 2 + 5, 210, 110 * animStep / 5 - 10);
				} else if (this.animStyle == 2) {
					AnimationLoader.setClipBounds(10 + (220 - 220 * animStep / 5) / 2 + 5, n2 + 5, 220 * animStep / 5 - 10, 100);
				} else if (this.animStyle == 3) {
					AnimationLoader.setClipBounds(10 + (220 - 220 * animStep / 5) / 2 + 5, n2 + (110 - 110 * animStep / 5) / 2 + 5, 220 * animStep / 5 - 10, 110 * animStep / 5 - 10);
				}
			} else {
				AnimationLoader.setClipBounds(15, n2 + 5, 220, 100);
			}
			this.textPanel.drawPage(graphics, (240 - this.textPanel.width) / 2, n2 + 10, 11623424, this.currentPage);
		} else {
			this.drawBackground(graphics, true);
			AnimationLoader.setClipBounds(0, 0, 320, 320);
			graphics.setClip(0, 0, 240, 320);
			this.textPanel.drawPage(graphics, (240 - this.textPanel.width) / 2, 32, 11623424, this.currentPage);
			if (screenId == 1) {
				if (this.pendingLevel == -1) {
					GameCanvas.titleFont.drawLabel(graphics, GameStrings.menuTitles[3], 120, 10, 17);
				}
			} else if (screenId == -8) {
				GameCanvas.titleFont.drawLabel(graphics, GameStrings.menuTitles[2], 120, 10, 17);
			}
		}
		graphics.setClip(0, 300, 240, 20);
		graphics.setColor(16777215);
		graphics.fillRect(0, 300, 240, 20);
		graphics.setColor(1554941);
		graphics.fillRect(0, 302, 240, 16);
		GameCanvas.textFont.drawString(graphics, this.currentPage + 1 + " / " + this.textPanel.getPageCount(), 120, 302, 17);
		this.drawArrow(graphics, 65, 303, 0, this.buttonFlash[0] > 0);
		this.drawArrow(graphics, 160, 303, 2, this.buttonFlash[1] > 0);
		DrawUtil.drawIcon(graphics, this.icon1, 2);
	}

	private void leaveTextPages() {
		this.buttonFlash = null;
	}

	/**
	 * Code 3 returns to screen -4, which is the main menu or the pause menu depending on inGame.
	 */
	private void handleTextPagesKey(final int n) {
		switch (n) {
		case 2: {
			--this.currentPage;
			if (this.currentPage < 0) {
				this.currentPage = 0;
			}
			this.buttonFlash[0] = 3;
			break;
		}
		case 3: {
			screenId = -4;
			break;
		}
		case 8: {
			++this.currentPage;
			if (this.currentPage > this.textPanel.getPageCount() - 1) {
				this.currentPage = (byte) (this.textPanel.getPageCount() - 1);
			}
			this.buttonFlash[1] = 3;
			break;
		}
		}
	}

	private void handleTextPagesIdle(final int n) {
		switch (n) {
		case 2:
		case 8: {
			this.scrollOffset = 0;
			break;
		}
		}
	}

	/**
	 * Outside a game it loads the scenery and logo and restarts the panel animation. It starts the
	 * music if sound is on and silent, and copies soundLevel into savedVolume when sound is on. It
	 * also puts the cursor on the sound row and sets up four arrow flash counters: sound left,
	 * sound right, volume down and volume up.
	 */
	private void enterOptions() {
		if (!GameCanvas.inGame) {
			if (this.backgrounds == null) {
				this.backgrounds = new Image[6];
				this.backgrounds[0] = GameCanvas.imageLoader.loadImage("menubg5");
				this.backgrounds[1] = GameCanvas.imageLoader.loadImage("menubg6");
				this.backgrounds[2] = GameCanvas.imageLoader.loadImage("menubg7");
				this.backgrounds[4] = GameCanvas.imageLoader.loadImage("menubg9");
				this.backgrounds[5] = GameCanvas.imageLoader.loadImage("menu7");
			}
			this.animStep = 0;
			this.animStyle = 3;
			this.logoImage = GameCanvas.imageLoader.loadImage("logo");
		}
		if (!this.needsRestart && this.soundLevel > 0) {
			this.needsRestart = true;
			GameCanvas.soundPlayer.select(0);
			GameCanvas.soundPlayer.play(-1);
		}
		if (this.soundLevel > 0) {
			this.savedVolume = this.soundLevel;
		}
		this.cursorIndex = 0;
		this.buttonFlash = new byte[4];
	}

	private void updateOptions() {
		if (!GameCanvas.inGame && this.animStep != 5) {
			if (this.animStep == 10) {
				this.animStep = 0;
			} else if (this.animStep < 10) {
				++this.animStep;
			}
		}
		for (int i = 0; i < 4; ++i) {
			if (this.buttonFlash[i] > 0) {
				--this.buttonFlash[i];
			}
		}
	}

	/**
	 * Two rows 35 pixels apart, with a rounded box on cursorIndex. The sound row shows on or off
	 * between arrows. The volume row shows savedVolume * 10, hiding each arrow at its limit of 0
	 * or 10.
	 */
	private void drawOptions(final Graphics graphics) {
		if (GameCanvas.inGame) {
			AnimationLoader.setClipBounds(0, 0, 320, 320);
			GameCanvas.game.paint(graphics);
			final int n2 = 105;
			AnimationLoader.setClipBounds(0, 0, 320, 320);
			if (this.animStep > 5) {
				DrawUtil.drawPanel(graphics, 10, n2, 220, 110, 14 - this.animStep, 5, this.animStyle);
			} else {
				DrawUtil.drawPanel(graphics, 10, n2, 220, 110, this.animStep, 5, this.animStyle);
			}
			graphics.setColor(5350911);
			graphics.drawRoundRect(20, n2 + 32 + 35 * this.cursorIndex, 200, 30, 20, 20);
			if (this.cursorIndex == 0) {
				GameCanvas.textFont.drawLabel(graphics, GameStrings.soundText, 35, n2 + 38, 0);
				GameCanvas.textFont.drawLabel(graphics, GameStrings.volumeText, 35, n2 + 73, 0);
			} else if (this.cursorIndex == 1) {
				GameCanvas.textFont.drawLabel(graphics, GameStrings.soundText, 35, n2 + 38, 0);
				GameCanvas.textFont.drawLabel(graphics, GameStrings.volumeText, 35, n2 + 73, 0);
			} else {
				GameCanvas.textFont.drawLabel(graphics, GameStrings.soundText, 35, n2 + 38, 0);
				GameCanvas.textFont.drawLabel(graphics, GameStrings.volumeText, 35, n2 + 73, 0);
			}
			if (this.soundLevel > 0) {
				GameCanvas.textFont.drawLabel(graphics, GameStrings.onText, 162, n2 + 38, 17);
			} else {
				GameCanvas.textFont.drawLabel(graphics, GameStrings.offText, 162, n2 + 38, 17);
			}
			this.drawArrow(graphics, 131, n2 + 38, 3, this.buttonFlash[0] > 0);
			this.drawArrow(graphics, 185, n2 + 38, 1, this.buttonFlash[1] > 0);
			graphics.setClip(0, 0, 320, 320);
			GameCanvas.textFont.drawString(graphics, "" + this.savedVolume * 10, 162, n2 + 73, 17);
			if (this.savedVolume > 0) {
				this.drawArrow(graphics, 131, n2 + 73, 3, this.buttonFlash[2] > 0);
			}
			if (this.savedVolume < 10) {
				this.drawArrow(graphics, 185, n2 + 73, 1, this.buttonFlash[3] > 0);
			}
		} else {
			this.drawBackground(graphics, true);
			AnimationLoader.setClipBounds(0, 0, 240, 320);
			graphics.setClip(0, 0, 240, 320);
			int n5 = 0;
			int n6 = 0;
			switch (GameCanvas.tick % 8 / 2) {
			case 1: {
				n5 = 1;
				break;
			}
			case 2: {
				n5 = 1;
				n6 = 1;
				break;
			}
			case 3: {
				n6 = 1;
				break;
			}
			}
			graphics.drawImage(this.logoImage, 240 - this.logoImage.getWidth() - 5 + n5, 320 - this.logoImage.getHeight() - 30 + n6, 0);
			final int n4 = 50;
			GameCanvas.titleFont.drawLabel(graphics, GameStrings.menuTitles[4], 120, 10, 17);
			graphics.setColor(16777215);
			graphics.drawRoundRect(10, n4 + 52 + 35 * this.cursorIndex, 220, 30, 20, 20);
			if (this.cursorIndex == 0) {
				GameCanvas.textFont.drawLabel(graphics, GameStrings.soundText, 35, n4 + 58, 0);
				GameCanvas.textFont.drawLabel(graphics, GameStrings.volumeText, 35, n4 + 93, 0);
			} else if (this.cursorIndex == 1) {
				GameCanvas.textFont.drawLabel(graphics, GameStrings.soundText, 35, n4 + 58, 0);
				GameCanvas.textFont.drawLabel(graphics, GameStrings.volumeText, 35, n4 + 93, 0);
			} else {
				GameCanvas.textFont.drawLabel(graphics, GameStrings.soundText, 35, n4 + 58, 0);
				GameCanvas.textFont.drawLabel(graphics, GameStrings.volumeText, 35, n4 + 93, 0);
			}
			if (this.soundLevel > 0) {
				GameCanvas.textFont.drawLabel(graphics, GameStrings.onText, 162, n4 + 58, 17);
			} else {
				GameCanvas.textFont.drawLabel(graphics, GameStrings.offText, 162, n4 + 58, 17);
			}
			this.drawArrow(graphics, 131, n4 + 58, 3, this.buttonFlash[0] > 0);
			this.drawArrow(graphics, 185, n4 + 58, 1, this.buttonFlash[1] > 0);
			graphics.setClip(0, 0, 320, 320);
			GameCanvas.textFont.drawString(graphics, "" + this.savedVolume * 10, 162, n4 + 93, 17);
			if (this.savedVolume > 0) {
				this.drawArrow(graphics, 131, n4 + 93, 3, this.buttonFlash[2] > 0);
			}
			if (this.savedVolume < 10) {
				this.drawArrow(graphics, 185, n4 + 93, 1, this.buttonFlash[3] > 0);
			}
		}
		graphics.setClip(0, 0, 240, 320);
		DrawUtil.drawIcon(graphics, this.icon1, 1);
	}

	private void leaveOptions() {
		this.logoImage = null;
		this.buttonFlash = null;
	}

	/**
	 * Codes 2 and 8 switch rows. On the sound row, 4 and 6 toggle sound: on sets soundLevel to 1
	 * as a flag and plays track 0 at savedVolume, and off stops the music. On the volume row they
	 * change savedVolume within 0 to 10 and apply it at once.
	 */
	private void handleOptionsKey(final int n) {
		switch (n) {
		case 2:
		case 8: {
			if (this.cursorIndex == 0) {
				this.cursorIndex = 1;
			} else {
				this.cursorIndex = 0;
			}
			break;
		}
		case 4: {
			if (this.cursorIndex == 0) {
				if (this.soundLevel == 0) {
					this.soundLevel = 1;
					this.needsRestart = true;
					GameCanvas.soundPlayer.select(0);
					GameCanvas.soundPlayer.play(-1);
					GameCanvas.soundPlayer.setVolume(this.savedVolume);
				} else {
					this.soundLevel = 0;
					this.needsRestart = false;
					GameCanvas.soundPlayer.stop2();
					GameCanvas.soundPlayer.reset();
				}
				this.buttonFlash[0] = 3;
				break;
			}
			if (this.savedVolume > 0) {
				--this.savedVolume;
				GameCanvas.soundPlayer.setVolume(this.savedVolume);
			}
			this.buttonFlash[2] = 3;
			break;
		}
		case 5:
		case 10: {
			// Confirm turns the edited volume into soundLevel, so a volume of 0 leaves sound off.
			// With sound on and the volume lowered from 6 to 4, confirm saves soundLevel 4 in
			// record 1.
			if (this.soundLevel > 0) {
				this.soundLevel = this.savedVolume;
			}
			if (this.soundLevel > 0) {
				if (!GameCanvas.inGame && !this.needsRestart) {
					this.needsRestart = true;
					GameCanvas.soundPlayer.select(0);
					GameCanvas.soundPlayer.seek(0L);
					GameCanvas.soundPlayer.play(-1);
				}
				// The music stops when returning to the pause menu in a game.
				if (GameCanvas.inGame) {
					this.needsRestart = false;
					GameCanvas.soundPlayer.stop2();
					GameCanvas.soundPlayer.reset();
				}
			} else {
				this.needsRestart = false;
				GameCanvas.soundPlayer.stop2();
				GameCanvas.soundPlayer.reset();
			}
			screenId = -4;
			this.saveRecord(1);
			break;
		}
		case 6: {
			if (this.cursorIndex == 0) {
				if (this.soundLevel == 0) {
					this.soundLevel = 1;
					this.needsRestart = true;
					GameCanvas.soundPlayer.select(0);
					GameCanvas.soundPlayer.play(-1);
					GameCanvas.soundPlayer.setVolume(this.savedVolume);
				} else {
					this.soundLevel = 0;
					this.needsRestart = false;
					GameCanvas.soundPlayer.stop2();
					GameCanvas.soundPlayer.reset();
				}
				this.buttonFlash[1] = 3;
				break;
			}
			if (this.savedVolume < 10) {
				++this.savedVolume;
				GameCanvas.soundPlayer.setVolume(this.savedVolume);
			}
			this.buttonFlash[3] = 3;
			break;
		}
		}
	}

	private void handleOptionsIdle(final int n) {
	}

	/**
	 * Loads all ten flag images and zeroed slide offsets.
	 */
	private void enterLanguage() {
		this.flagImages = new Image[10];
		for (int i = 0; i < 10; ++i) {
			this.flagImages[i] = GameCanvas.imageLoader.loadImage("flag" + i);
		}
		this.flagOffsets = new int[5];
	}

	/**
	 * The selected row's label grows by 8 pixels per frame until it reaches or passes its width;
	 * the other labels shrink by 8 per frame while positive. Offsets stay multiples of 8, so a
	 * shrinking one lands exactly on 0.
	 */
	private void updateLanguage() {
		for (int i = 0; i < 5; ++i) {
			if (i == GameCanvas.selectedIndex) {
				if (this.flagOffsets[i] < this.flagImages[i + 5].getWidth()) {
					this.flagOffsets[i] += 8;
				}
			} else if (this.flagOffsets[i] > 0) {
				this.flagOffsets[i] -= 8;
			}
		}
	}

	/**
	 * Rows are centred vertically: the first row's top is (320 - 40 * 5) / 2 = 60. Flags are
	 * centred on x 80, so the highlight box, which flashes on even ticks, starts at (240 - w) / 2
	 * - 41, one pixel left of the flag.
	 */
	private void drawLanguage(final Graphics graphics) {
		final int n = (320 - this.rowHeight * this.rowCount) / 2;
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
		if (GameCanvas.tick % 2 == 0) {
			graphics.setColor(16777215);
			graphics.fillRoundRect((240 - this.flagImages[GameCanvas.selectedIndex].getWidth()) / 2 - 1 - 40, n + GameCanvas.selectedIndex * this.rowHeight - 1, this.flagImages[GameCanvas.selectedIndex].getWidth() + 2, this.flagImages[GameCanvas.selectedIndex].getHeight() + 2, 10, 10);
		}
		graphics.setColor(16777215);
		for (int b = 0; b < this.rowCount; ++b) {
			graphics.setClip(0, 0, 240, 320);
			graphics.drawImage(this.flagImages[b], 80, n + b * this.rowHeight, 17);
			if (this.flagOffsets[b] > 0) {
				graphics.setClip(120, n + b * this.rowHeight + 6, this.flagOffsets[b], this.flagImages[b + 5].getHeight());
				graphics.drawImage(this.flagImages[b + 5], 120, n + b * this.rowHeight + 6, 0);
			}
		}
		DrawUtil.drawIcon(graphics, this.icon1, 1);
	}

	private void leaveLanguage() {
		this.flagImages = null;
		this.flagOffsets = null;
	}

	/**
	 * Codes 2 and 8 wrap selectedIndex through 0 to rowCount - 1. Confirm goes to the splash,
	 * which loads the fonts and text for the chosen index.
	 */
	private void handleLanguageKey(final int n) {
		switch (n) {
		case 2: {
			--GameCanvas.selectedIndex;
			if (GameCanvas.selectedIndex < 0) {
				GameCanvas.selectedIndex = (byte) (this.rowCount - 1);
			}
			break;
		}
		case 5:
		case 10: {
			screenId = -3;
			break;
		}
		case 8: {
			++GameCanvas.selectedIndex;
			if (GameCanvas.selectedIndex > this.rowCount - 1) {
				GameCanvas.selectedIndex = 0;
			}
			break;
		}
		}
	}

	private void handleLanguageIdle(final int n) {
	}

	/**
	 * Resets the intro counter and loads the first intro image. When Licence.isValid() is false it
	 * asks the MIDlet to show its purchase dialog.
	 */
	private void enterIntro() {
		if (GameCanvas2.verifyB()) {
			return;
		}
		System.out.println(Preferences.soundEnabled);
		GameCanvas.logoFrame = 0;
		this.logo = GameCanvas.imageLoader.loadImage("Logo1");
		if (!Licence.isValid()) {
			this.midlet.showPurchaseDialog();
		}
	}

	/**
	 * Advances one frame per update: the second image at frame 30, the third at 40, and the logo
	 * screen at 50.
	 */
	private void updateIntro() {
		System.out.println(GameCanvas.logoFrame);
		if (GameCanvas.logoFrame == 30) {
			this.logo = GameCanvas.imageLoader.loadImage("Logo2");
		} else if (GameCanvas.logoFrame == 40) {
			this.logo = GameCanvas.imageLoader.loadImage("Logo3");
		} else if (GameCanvas.logoFrame == 50) {
			screenId = -9;
		}
		GameCanvas.logoFrame++;
	}

	/**
	 * The background fill changes at frame 41, right after the third image loads. The image is
	 * centred with anchor 20, TOP | LEFT.
	 */
	private void drawIntro(final Graphics graphics) {
		if (this.logo == null) {
			return;
		}
		if (GameCanvas.logoFrame < 41) {
			graphics.setColor(255, 255, 255);
			graphics.fillRect(0, 0, 240, 320);
		} else {
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
		}
		graphics.drawImage(this.logo, 240 - this.logo.getWidth() >> 1, 320 - this.logo.getHeight() >> 1, 20);
	}

	private void leaveIntro() {
	}

	private void handleIntroKey(final int n) {
	}

	private void handleIntroIdle(final int n) {
	}

	/**
	 * Draws count bars of random single-pixel dots beside x. With positive speed, bar i starts at
	 * x minus the sum of widths 0 to i, trailing the edge; otherwise it starts at x plus the
	 * earlier widths. Bar i sits 3i pixels higher and is spacing + 6i tall. Its colours are
	 * colors[0] for bar 0, a random pick of colors[i - 1] and colors[i] for bars 1 to 3, and
	 * colors[3] beyond.
	 */
	void drawWaveBars(final Graphics graphics, final byte[] heights, final byte count, final int dots, int x, final int speed, final int left, final int top, final int width, final int spacing, final int[] colors) {
		if (GameCanvas2.verifyA()) {
			return;
		}
		if (count == 1) {
			x -= 3;
		}
		int n5 = 0;
		for (int i = 0; i < count; ++i) {
			n5 += heights[i];
			int[] array3;
			switch (i) {
			case 0:
				array3 = new int[] { colors[0] };
				break;
			case 1:
			case 2:
			case 3:
				array3 = new int[] { colors[i - 1], colors[i] };
				break;
			default:
				array3 = new int[] { colors[3] };
				break;
			}
			int n6;
			if (speed > 0) {
				n6 = x - n5;
			} else {
				n6 = x + n5 - heights[i];
			}
			final byte b2 = heights[i];
			final int n7 = top - i * 3;
			final int n8 = spacing + i * 6;
			for (int j = 0; j < dots; ++j) {
				graphics.setColor(array3[DrawUtil.randomInt(array3.length)]);
				graphics.fillRect(n6 + DrawUtil.randomInt(b2), n7 + DrawUtil.randomInt(n8), 1, 1);
			}
		}
	}

	/**
	 * Sets up the reveal: ten bars of width 7 with 30 dots each, the edge at 0 moving at 4, and
	 * the logo centred. frameDelay is 30 during the reveal.
	 */
	private void enterLogo() {
		this.logo = GameCanvas.imageLoader.loadImage("Logosoco");
		if (this.logo == null) {
			screenId = 0;
		}
		this.waveColors = new int[] { 16766143, 16755585, 16546876, 16733440 };
		this.waveHeights = new byte[] { 7, 7, 7, 7, 7, 7, 7, 7, 7, 7 };
		this.waveCount = (byte) this.waveHeights.length;
		this.waveStart = 30;
		this.logoX = 0;
		this.logoSpeed = 4;
		this.logoLeft = 240 - this.logo.getWidth() >> 1;
		this.logoTop = (320 - this.logo.getHeight() >> 1) + 32;
		this.logoWidth = this.logo.getWidth();
		this.waveSpacing = 10;
		GameCanvas.logoFrame = 0;
		GameCanvas.frameDelay = 30;
	}

	/**
	 * Until the edge passes the logo's right side, it advances and speeds up. Once past the first
	 * tenth, waveCount is 10 minus the tenths passed, and every bar widens to 7 + (10 - waveCount)
	 * * 2. With width 200 and the edge 100 pixels in, that gives 10 - 100 / 20 = 5 bars of width
	 * 17. After the reveal, frameDelay is 100 and 25 more frames pass before the start screen.
	 */
	private void updateLogo() {
		if (this.logoX < this.logoLeft + this.logoWidth) {
			this.logoX += this.logoSpeed;
			if (GameCanvas.tick % 3 == 0 && this.logoSpeed < 8) {
				++this.logoSpeed;
			}
			if (this.logoX > this.logoLeft + this.logoWidth / this.waveHeights.length) {
				this.waveCount = (byte) (this.waveHeights.length - (this.logoX - this.logoLeft) / (this.logoWidth / this.waveHeights.length));
				for (int i = 0; i < this.waveHeights.length; ++i) {
					this.waveHeights[i] = (byte) (7 + (10 - this.waveCount) * 2);
				}
			}
		} else {
			GameCanvas.frameDelay = 100;
			this.waveCount = 0;
			GameCanvas.logoFrame++;
			if (GameCanvas.logoFrame > 24) {
				screenId = 0;
			}
		}
	}

	private void drawLogo(final Graphics graphics) {
		if (this.logo == null) {
			return;
		}
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
		// Clips the logo to the part left of the reveal edge; Math.max keeps the width from going
		// negative before the edge reaches the logo.
		graphics.setClip(this.logoLeft, 320 - this.logo.getHeight() >> 1, Math.max(0, this.logoX - this.logoLeft), this.logo.getHeight());
		graphics.drawImage(this.logo, 240 - this.logo.getWidth() >> 1, 320 - this.logo.getHeight() >> 1, 20);
		graphics.setClip(0, 0, 240, 320);
		this.drawWaveBars(graphics, this.waveHeights, this.waveCount, this.waveStart, this.logoX + 5, this.logoSpeed, this.logoLeft, this.logoTop, this.logoWidth, this.waveSpacing, this.waveColors);
	}

	private void leaveLogo() {
		this.waveHeights = null;
		this.waveColors = null;
		this.logo = null;
		GameCanvas.frameDelay = 100;
	}

	private void handleLogoScreenKey(final int n) {
	}

	private void handleLogoScreenIdle(final int n) {
	}

	/**
	 * Starts loading from tick 0 and makes the same licence check as the intro.
	 */
	private void enterSplash() {
		this.loadTicks = 0;
		if (!Licence.isValid()) {
			this.midlet.showPurchaseDialog();
		}
	}

	/**
	 * Each frame loads the group for loadTicks and then counts up. Groups run at ticks 1 to 7, so
	 * at tick 8 every asset exists and the logo screen is requested. When the preference is on, a
	 * non-zero stored level is kept and 0 becomes 6; when it is off, the level becomes 0. The
	 * level is then applied and saved in record 1, and needsRestart, which held the preference
	 * briefly, is cleared.
	 */
	private void updateSplash() {
		this.initScreenAssets();
		if (this.loadTicks > 7) {
			screenId = -9;
			this.needsRestart = Preferences.soundEnabled;
			if (this.needsRestart) {
				if (this.soundLevel == 0) {
					this.soundLevel = 6;
				}
			} else {
				this.soundLevel = 0;
			}
			GameCanvas.soundPlayer.setVolume(this.soundLevel);
			this.saveRecord(1);
			this.needsRestart = false;
		}
		this.loadTicks++;
	}

	private void drawSplash(final Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setColor(16777215);
		graphics.drawRect(10, 162, 220, 8);
		// The bar is 220 * loadTicks / 9 pixels wide, 195 at tick 8. Each column's grey is 64 +
		// |32 - (i & 63)| * 4, a 64-pixel triangle wave between 64 and 192.
		for (int i = 0; i < 220 * this.loadTicks / 9; ++i) {
			final int n = 64 + (Math.abs(32 - (i & 0x3F)) << 2);
			graphics.setColor(n, n, n);
			graphics.fillRect(i + 10, 164, 1, 5);
		}
	}

	private void leaveSplash() {
	}

	// Loads one group of resources per loading tick
	public void initScreenAssets() {
		// Order matters: fonts at ticks 1 and 2 use selectedIndex, text boxes come at 4, and the
		// record store at 5, before records are read at 6. GameCanvas2's icon and a new
		// SoundPlayer follow at 7, and tick 3 loads nothing.
		switch (this.loadTicks) {
		case 1: {
			Image loadImage = imageLoader.loadImage(GameStrings.languageCodes[GameCanvas.selectedIndex] + "_word3");
			GameCanvas.textFont = new FontRenderer();
			GameCanvas.textFont.setFont(loadImage, 7, 16);
			GameCanvas.textFont.setWidths(TypeTable.largeFontWidths[GameCanvas.selectedIndex]);
			break;
		}
		case 2: {
			Image loadImage = imageLoader.loadImage(GameStrings.languageCodes[GameCanvas.selectedIndex] + "_t0");
			GameCanvas.titleFont = new FontRenderer();
			GameCanvas.titleFont.setFont(loadImage, 10, 18);
			GameCanvas.titleFont.setWidths(TypeTable.smallFontWidths[GameCanvas.selectedIndex]);
			GameCanvas.titleFont.spacing = 26;
			break;
		}
		case 4:
			this.textPanel = new TextBox();
			this.messagePopup = new TextBox();
			break;
		case 5:
			GameCanvas.recordStore = new RecordManager();
			break;
		case 6:
			// A missing settings or progress record is written from the current values, so later
			// loads find it.
			if (!loadRecord(1)) {
				saveRecord(1);
			}
			if (!loadRecord(2)) {
				saveRecord(2);
			}
			// Reads records 19 to 34, the names and rows 16 to 31, over the defaults; a missing
			// record keeps its default.
			for (int i = 0; i < 16; ++i) {
				loadRecord(i + 3 + 16);
			}
			break;
		case 7:
			GameCanvas.game.iconImage = imageLoader.loadImage(GameStrings.languageCodes[GameCanvas.selectedIndex] + "_levelup");
			if (GameCanvas.soundPlayer != null) {
				GameCanvas.soundPlayer.close2();
			}
			GameCanvas.soundPlayer = new SoundPlayer(1, 3);
			break;
		}
	}

	/**
	 * The inGame guard keeps a return from the pause menu from resetting or re-ticking the game. A
	 * reset happens only when GameCanvas2.bonusScore is 0.
	 */
	private void startGame() {
		if (GameCanvas2.verifyA()) {
			return;
		}
		if (GameCanvas.inGame) {
			return;
		}
		if (GameCanvas2.bonusScore == 0) {
			GameCanvas.game.reset2();
		}
		GameCanvas.game.applyPhase();
		GameCanvas.inGame = true;
	}

	private void updateGameLoop() {
		GameCanvas.game.updatePhase();
	}

	private void drawGameView(final Graphics graphics) {
		GameCanvas.game.paint(graphics);
	}

	private void leaveGameView() {
	}

	private void forwardKey(final int n) {
		GameCanvas.game.keyPressed(n);
	}

	/**
	 * Releases reach GameCanvas2 only when verifyA does not hold; presses are forwarded unchanged.
	 */
	private void forwardKeyReleased(final int n) {
		if (GameCanvas2.verifyA()) {
			return;
		}
		GameCanvas.game.keyReleased(n);
	}

	/**
	 * Reuses needsRestart as the yes/no choice of the music prompt, starting on yes. The prompt
	 * slides in over 10 frames at frameDelay 50.
	 */
	private void enterTitle() {
		this.needsRestart = true;
		this.menuSlide = 10;
		GameCanvas.frameDelay = 50;
		if (this.backgrounds == null) {
			this.backgrounds = new Image[6];
			this.backgrounds[0] = GameCanvas.imageLoader.loadImage("menubg5");
			this.backgrounds[1] = GameCanvas.imageLoader.loadImage("menubg6");
			this.backgrounds[2] = GameCanvas.imageLoader.loadImage("menubg7");
			this.backgrounds[4] = GameCanvas.imageLoader.loadImage("menubg9");
			this.backgrounds[5] = GameCanvas.imageLoader.loadImage("menu7");
		}
		this.textPanel.setSize(240, 320);
		this.textPanel.setText(GameStrings.musicPromptText);
	}

	/**
	 * After the slide, frameDelay returns to 100, and the selected label keeps bobbing between -3
	 * and 3.
	 */
	private void updateTitle() {
		if (this.menuSlide > 0) {
			this.menuSlide--;
		} else {
			GameCanvas.frameDelay = 100;
		}
		if (this.bobDown) {
			this.bobOffset++;
			if (this.bobOffset > 2) {
				this.bobDown = false;
			}
		} else {
			this.bobOffset--;
			if (this.bobOffset < -2) {
				this.bobDown = true;
			}
		}
	}

	/**
	 * The prompt text enters from the right at menuSlide * 10. Yes comes in from the left and no
	 * from the right at 15 pixels per step, for example 60 and 180 at step 4. Only the selected
	 * label bobs, and the arrow appears once the slide ends.
	 */
	private void drawTitle(final Graphics title) {
		this.drawBackground(title, false);
		this.textPanel.drawPage(title, this.menuSlide * 10, -25, -1, 0);
		byte s = 0;
		byte s2 = 0;
		if (this.needsRestart) {
			s = this.bobOffset;
		} else {
			s2 = this.bobOffset;
		}
		GameCanvas.textFont.drawLabel(title, GameStrings.yesText, 120 - this.menuSlide * 15, 160 + s - 3, 17);
		GameCanvas.textFont.drawLabel(title, GameStrings.noText, 120 + this.menuSlide * 15, 182 + s2, 17);
		if (this.menuSlide < 1) {
			if (this.needsRestart) {
				this.drawArrow(title, 92, 156, 1, true);
			} else {
				this.drawArrow(title, 92, 182, 1, true);
			}
		}
		DrawUtil.drawIcon(title, this.icon1, 1);
	}

	private void leaveTitle() {
		GameCanvas.frameDelay = 100;
	}

	/**
	 * Input waits for the slide to end. Code 2 or 8 flips the choice. Confirm goes to the start
	 * screen: yes keeps a non-zero stored level or sets 6, and no sets 0. The level is applied and
	 * saved, and needsRestart is cleared so it tracks playing music again.
	 */
	private void handleTitleKey(final int n) {
		if (this.menuSlide < 1) {
			switch (n) {
			case 2:
			case 8: {
				this.needsRestart = !this.needsRestart;
				this.bobOffset = 0;
				this.bobDown = false;
				break;
			}
			case 5:
			case 10: {
				screenId = 0;
				if (this.needsRestart) {
					if (this.soundLevel == 0) {
						this.soundLevel = 6;
					}
				} else {
					this.soundLevel = 0;
				}
				GameCanvas.soundPlayer.setVolume(this.soundLevel);
				this.saveRecord(1);
				this.needsRestart = false;
				break;
			}
			}
		}
	}

	private void handleTitleIdle(final int n) {
	}

	/**
	 * If sound is on and silent, it starts track 0 from position 0 and stores the level as
	 * savedVolume. It also loads the title and blinking prompt images.
	 */
	private void enterStart() {
		if (this.soundLevel > 0 && !this.needsRestart) {
			this.needsRestart = true;
			GameCanvas.soundPlayer.select(0);
			GameCanvas.soundPlayer.seek(0L);
			GameCanvas.soundPlayer.play(-1);
			this.savedVolume = this.soundLevel;
		}
		this.titleImages = new Image[2];
		this.titleImages[0] = GameCanvas.imageLoader.loadImage("title");
		this.titleImages[1] = GameCanvas.imageLoader.loadImage("en_press");
		this.textPanel.setSize(220, 320);
		this.textPanel.setText(GameStrings.pressAnyKeyText);
	}

	private void updateStart() {
	}

	private void drawStart(final Graphics graphics) {
		graphics.drawImage(this.titleImages[0], 240 - this.titleImages[0].getWidth() >> 1, 320 - this.titleImages[0].getHeight() >> 1, 20);
		// The prompt shows for 5 of every 10 ticks.
		if (GameCanvas.tick % 10 < 5) {
			graphics.drawImage(this.titleImages[1], 120, 290, 17);
		}
	}

	private void leaveStartAssets() {
		this.titleImages = null;
	}

	/**
	 * Any mapped key other than -1 opens the main menu on item 1.
	 */
	private void handleStartKey(final int n) {
		if (n != -1) {
			this.menuItem = 1;
			screenId = -4;
		}
	}

	/**
	 * The exit confirmation starts on yes with the bob reset.
	 */
	public void initMenuScreen() {
		if (GameCanvas2.verifyB()) {
			return;
		}
		this.continueSelected = true;
		this.bobOffset = 0;
		this.bobDown = false;
	}

	public void bobMenu() {
		if (this.bobDown) {
			this.bobOffset++;
			if (this.bobOffset > 2) {
				this.bobDown = false;
			}
		} else {
			this.bobOffset--;
			if (this.bobOffset < -2) {
				this.bobDown = true;
			}
		}
	}

	public void onPause() {
	}

	/**
	 * Draws over GameCanvas2 with the panel at the current animStep, which this screen does not
	 * change.
	 */
	public void drawExitConfirm(final Graphics graphics) {
		GameCanvas.game.paint(graphics);
		final int n = 105;
		AnimationLoader.setClipBounds(0, 0, 320, 320);
		DrawUtil.drawPanel(graphics, 10, n, 220, 110, this.animStep, 5, this.animStyle);
		GameCanvas.titleFont.drawLabel(graphics, GameStrings.exitPrompts[1], 120, n + 25, 17);
		this.drawArrow(graphics, 92, n + 62 + (this.continueSelected ? 0 : 25), 1, true);
		graphics.setClip(0, 0, 320, 320);
		byte b1 = 0;
		byte b2 = 0;
		if (this.continueSelected) {
			b1 = this.bobOffset;
		} else {
			b2 = this.bobOffset;
		}
		GameCanvas.textFont.drawLabel(graphics, GameStrings.yesText, 120, n + 60 + b1, 17);
		GameCanvas.textFont.drawLabel(graphics, GameStrings.noText, 120, n + 85 + b2, 17);
		DrawUtil.drawIcon(graphics, this.icon1, 1);
		DrawUtil.drawIcon(graphics, this.icon1, 2);
	}

	/**
	 * Code 2 or 8 toggles yes/no and restarts the bob; code 3, or confirming no, returns to the
	 * pause menu.
	 */
	public void handleMenuInput(final int n) {
		if (GameCanvas2.verifyA()) {
			return;
		}
		switch (n) {
		case 2:
		case 8: {
			if (this.continueSelected) {
				this.continueSelected = false;
			} else {
				this.continueSelected = true;
			}
			this.bobOffset = 0;
			this.bobDown = false;
			break;
		}
		case 3: {
			screenId = -4;
			break;
		}
		case 5:
		case 10: {
			// On yes the game ends and the game list opens. When GameCanvas2.bonusScore is 0, yes
			// does nothing.
			if (this.continueSelected) {
				if (GameCanvas2.bonusScore == 0) {
					break;
				}
				// Frees GameCanvas2's resources and clears inGame, so the next entry to -5 runs
				// startGame in full.
				GameCanvas.game.releaseResources();
				screenId = -18;
				GameCanvas.inGame = false;
				break;
			}
			screenId = -4;
			break;
		}
		}
	}

	public void handleMenuInputIdle(final int n) {
	}

	private void enterExit() {
	}

	/**
	 * On the first update of the exit screen, it stops the music, drops the game when none is
	 * running, ends the run loop and asks the MIDlet to destroy itself.
	 */
	private void updateExit() {
		if (this.needsRestart) {
			this.needsRestart = false;
			GameCanvas.soundPlayer.stop2();
			GameCanvas.soundPlayer.reset();
		}
		this.clearGame();
		this.stop();
		this.midlet.destroyApp(true);
	}

	private void drawEmptyExit(final Graphics graphics) {
	}

	private void leaveExit() {
	}

	/**
	 * Recounts tiers as enterMap does and unlocks grid cells two per level, with no chapter check.
	 * The first two cells always open, plus two more for each TypeTable.requirements row met in
	 * order.
	 */
	private void enterLevelDetail() {
		for (int i = 0; i < 16; ++i) {
			this.unlockedLevels[i] = 0;
		}
		if (this.soundLevel > 0 && !this.needsRestart) {
			this.needsRestart = true;
			GameCanvas.soundPlayer.select(0);
			GameCanvas.soundPlayer.play(-1);
		}
		if (this.backgrounds == null) {
			this.backgrounds = new Image[6];
			this.backgrounds[0] = GameCanvas.imageLoader.loadImage("menubg5");
			this.backgrounds[1] = GameCanvas.imageLoader.loadImage("menubg6");
			this.backgrounds[2] = GameCanvas.imageLoader.loadImage("menubg7");
			this.backgrounds[4] = GameCanvas.imageLoader.loadImage("menubg9");
			this.backgrounds[5] = GameCanvas.imageLoader.loadImage("menu7");
		}
		if (this.statIcons == null) {
			this.statIcons = new Image[6];
			this.statIcons[0] = GameCanvas.imageLoader.loadImage("icon3");
			this.statIcons[4] = GameCanvas.imageLoader.loadImage("icon5");
			this.statIcons[5] = GameCanvas.imageLoader.loadImage("defen_smallxing");
		}
		if (this.frameImage == null) {
			this.frameImage = GameCanvas.imageLoader.loadImage("kuang");
		}
		this.smallStars = GameCanvas.imageLoader.loadImage("defen_smallxing2");
		int n1 = 0;
		int n2 = 0;
		int n3 = 0;
		for (int k = 0; k < 16; ++k) {
			if (scores[TypeTable.teamGrid[k / 4][k % 4] + 15][0] >= TypeTable.baseStats[TypeTable.teamGrid[k / 4][k % 4] - 1][0] && !GameCanvas.names[TypeTable.teamGrid[k / 4][k % 4] - 1][0].equals("COM ")) {
				++n1;
				++n2;
				++n3;
			} else if (scores[TypeTable.teamGrid[k / 4][k % 4] + 15][1] >= TypeTable.baseStats[TypeTable.teamGrid[k / 4][k % 4] - 1][1] && !GameCanvas.names[TypeTable.teamGrid[k / 4][k % 4] - 1][1].equals("COM ")) {
				++n2;
				++n3;
			} else if (scores[TypeTable.teamGrid[k / 4][k % 4] + 15][2] >= TypeTable.baseStats[TypeTable.teamGrid[k / 4][k % 4] - 1][2] && !GameCanvas.names[TypeTable.teamGrid[k / 4][k % 4] - 1][2].equals("COM ")) {
				++n3;
			}
		}
		// Tier counts are made exclusive. With 3 games at top, 2 more at middle and 1 at lowest,
		// n1, n2 and n3 are 3, 5 and 6, and the bar shows 3, 2, 1.
		this.teamCounts = new int[3];
		this.teamCounts[0] = n1;
		this.teamCounts[1] = n2 - n1;
		this.teamCounts[2] = n3 - n2;
		for (int j = 0; j < 8; ++j) {
			this.unlockedLevels[j * 2] = 2;
			this.unlockedLevels[j * 2 + 1] = 2;
			if (n1 < TypeTable.requirements[j][0] || n2 < TypeTable.requirements[j][1] || n3 < TypeTable.requirements[j][2]) {
				break;
			}
		}
	}

	private void updateLevelDetail() {
	}

	/**
	 * Draws a 4 by 4 grid of 42-pixel cells from x (240 - 168) / 2 = 36 and y 70. Locked cells
	 * show statIcons[4], and unlocked ones the game's 40-pixel icon. The bottom bar shows
	 * teamCounts beside three tier stars.
	 */
	private void drawLevelDetail(final Graphics graphics) {
		this.drawBackground(graphics, true);
		final int cellW = 42;
		final int cellH = 42;
		final int left = (240 - cellW * 4) / 2;
		final int top = 70;
		for (int row = 0; row < 4; ++row) {
			for (int col = 0; col < 4; ++col) {
				graphics.setClip(left + col * cellW, top + row * cellH, 40, 40);
				switch (this.unlockedLevels[row * 4 + col]) {
				case 0:
					graphics.drawImage(this.statIcons[4], left + col * cellW, top + row * cellH, 0);
					break;
				case 2:
					graphics.drawImage(this.statIcons[0], left + col * cellW - 40 * (row * 4 + col), top + row * cellH, 0);
					break;
				default:
					break;
				}
			}
		}
		GameCanvas.game.drawFrame(graphics, this.frameImage, left + this.selectedCol * cellW - 4 - GameCanvas.tick % 4 / 2, top + this.selectedRow * cellH - 4 - GameCanvas.tick % 4 / 2, cellW + 7 + GameCanvas.tick % 4 / 2 * 2, cellH + 7 + GameCanvas.tick % 4 / 2 * 2, 16710144, 16646398, 12);
		final int titleY = 10;
		graphics.setClip(0, 0, 240, 320);
		++this.animCounter;
		if (this.animCounter > 50000) {
			this.animCounter = 0;
		}
		if (GameStrings.gameNames[this.selectedRow * 4 + this.selectedCol].length() * GameCanvas.titleFont.charWidth > 240) {
			for (int i = 0; i < 2; ++i) {
				GameCanvas.titleFont.drawLabel(graphics, GameStrings.gameNames[this.selectedRow * 4 + this.selectedCol], -(this.animCounter * 4) % (GameStrings.gameNames[this.selectedRow * 4 + this.selectedCol].length() * GameCanvas.titleFont.charWidth + 50) + (GameStrings.gameNames[this.selectedRow * 4 + this.selectedCol].length() * GameCanvas.titleFont.charWidth + 50) * i, titleY, 20);
			}
		} else {
			GameCanvas.titleFont.drawLabel(graphics, GameStrings.gameNames[this.selectedRow * 4 + this.selectedCol], 120, titleY, 17);
		}
		final int barX = 70;
		final int barY = 294;
		DrawUtil.drawBox(graphics, barX, barY, 100, 16);
		for (int i = 0; i < 3; ++i) {
			graphics.setClip(barX + 6 + i * 30, barY + 2, 10, 12);
			graphics.drawImage(this.statIcons[5], barX + 6 + i * 30 - (2 - i) * 10, barY + 2, 0);
			graphics.setClip(barX, barY, 100, 16);
			GameCanvas.textFont.drawString(graphics, "" + this.teamCounts[i], barX + 6 + i * 30 + 20, barY, 17);
		}
		DrawUtil.drawIcon(graphics, this.icon1, 2);
		DrawUtil.drawIcon(graphics, this.icon1, 1);
	}

	private void leaveLevelDetail() {
		this.statIcons = null;
		this.frameImage = null;
		this.smallStars = null;
	}

	/**
	 * Arrow codes move through the grid, wrapping on each axis and restarting the marquee. Code 3
	 * returns to the main menu on item 3, and confirm opens the score roster only for unlocked
	 * cells.
	 */
	private void handleLevelDetailKey(final int n) {
		switch (n) {
		case 2: {
			this.selectedRow--;
			if (this.selectedRow < 0) {
				this.selectedRow = 3;
			}
			this.animCounter = -15;
			break;
		}
		case 3: {
			this.menuItem = 3;
			screenId = -4;
			break;
		}
		case 4: {
			this.selectedCol--;
			if (this.selectedCol < 0) {
				this.selectedCol = 3;
			}
			this.animCounter = -15;
			break;
		}
		case 5:
		case 10: {
			if (this.unlockedLevels[this.selectedRow * 4 + this.selectedCol] == 2) {
				screenId = -16;
			}
			break;
		}
		case 6: {
			this.selectedCol++;
			if (this.selectedCol > 3) {
				this.selectedCol = 0;
			}
			this.animCounter = -15;
			break;
		}
		case 8: {
			this.selectedRow++;
			if (this.selectedRow > 3) {
				this.selectedRow = 0;
			}
			this.animCounter = -15;
			break;
		}
		}
	}

	private void handleLevelDetailIdle(final int n) {
	}

	/**
	 * Loads the roster screen's assets: scenery if missing, the star art, and three sparkle
	 * groups.
	 */
	public void loadAssets() {
		if (this.backgrounds == null) {
			this.backgrounds = new Image[6];
			this.backgrounds[0] = GameCanvas.imageLoader.loadImage("menubg5");
			this.backgrounds[1] = GameCanvas.imageLoader.loadImage("menubg6");
			this.backgrounds[2] = GameCanvas.imageLoader.loadImage("menubg7");
			this.backgrounds[4] = GameCanvas.imageLoader.loadImage("menubg9");
			this.backgrounds[5] = GameCanvas.imageLoader.loadImage("menu7");
		}
		if (this.bigStars == null) {
			this.bigStars = GameCanvas.imageLoader.loadImage("defen_bigxing2");
		}
		this.particleImage = GameCanvas.imageLoader.loadImage("texiao10");
		this.particleLife = new int[3][3];
		this.particleX = new int[3][3];
		this.particleY = new int[3][3];
	}

	public void updateTopScores() {
	}

	public void releaseAssets() {
		this.bigStars = null;
		this.particleLife = null;
		this.particleX = null;
		this.particleY = null;
		this.particleImage = null;
	}

	/**
	 * Draws three 60 by 120 boxes with 3-pixel gaps from x (240 - 186) / 2 = 27, one per tier. Box
	 * i shows star group 2 - i with 3 - i sparkles, the tier's score from row id + 15, and its
	 * name, with "COM " shown after an extra space.
	 */
	public void drawRoster(final Graphics graphics) {
		this.drawBackground(graphics, true);
		graphics.setClip(0, 0, 240, 320);
		++this.animCounter;
		if (this.animCounter > 50000) {
			this.animCounter = 0;
		}
		if (GameStrings.gameNames[this.selectedRow * 4 + this.selectedCol].length() * GameCanvas.titleFont.charWidth > 240) {
			for (int i = 0; i < 2; ++i) {
				GameCanvas.titleFont.drawLabel(graphics, GameStrings.gameNames[this.selectedRow * 4 + this.selectedCol], -(this.animCounter * 4) % (GameStrings.gameNames[this.selectedRow * 4 + this.selectedCol].length() * GameCanvas.titleFont.charWidth + 50) + (GameStrings.gameNames[this.selectedRow * 4 + this.selectedCol].length() * GameCanvas.titleFont.charWidth + 50) * i, 10, 20);
			}
		} else {
			GameCanvas.titleFont.drawLabel(graphics, GameStrings.gameNames[this.selectedRow * 4 + this.selectedCol], 120, 10, 17);
		}
		final int boxW = 60;
		final int gap = 3;
		final int boxH = 120;
		final int left = (240 - boxW * 3 - gap * 2) / 2;
		final int top = 80;
		for (int i = 0; i < 3; ++i) {
			final int boxX = left + i * gap + i * boxW;
			DrawUtil.drawBox(graphics, boxX, top, boxW, boxH);
			graphics.setColor(16762984);
			graphics.fillArc(boxX + boxW / 2 - 24, top + 12, 48, 48, 0, 360);
			graphics.setColor(16774504);
			graphics.fillArc(boxX + boxW / 2 - 20, top + 15, 40, 40, 0, 360);
			graphics.setClip(boxX + boxW / 2 - 12, top + 18, 24, 34);
			graphics.drawImage(this.bigStars, boxX + boxW / 2 - 12 - ((2 - i) * 4 + GameCanvas.tick % 8 / 2) * 24, top + 18, 0);
			for (int k = 0; k < 3 - i; ++k) {
				if (this.particleLife[i][k] < 1) {
					if (DrawUtil.randomInt(100) < 30) {
						this.particleLife[i][k] = 10;
						this.particleX[i][k] = boxX + boxW / 2 - 20 + DrawUtil.randomInt(24);
						this.particleY[i][k] = top + 10 + DrawUtil.randomInt(32);
					}
				} else if (this.particleLife[i][k] == 9) {
					AnimationLoader.clipToBounds(graphics, this.particleX[i][k], this.particleY[i][k], 16, 16);
					graphics.drawImage(this.particleImage, this.particleX[i][k] - 16, this.particleY[i][k], 0);
					--this.particleLife[i][k];
				} else if (this.particleLife[i][k] != 10 && this.particleLife[i][k] != 8) {
					--this.particleLife[i][k];
				} else {
					AnimationLoader.clipToBounds(graphics, this.particleX[i][k], this.particleY[i][k], 16, 16);
					graphics.drawImage(this.particleImage, this.particleX[i][k], this.particleY[i][k], 0);
					--this.particleLife[i][k];
				}
			}
			graphics.setClip(0, 0, 240, 320);
			GameCanvas.textFont.drawString(graphics, "" + GameCanvas.scores[TypeTable.teamGrid[this.selectedRow][this.selectedCol] - 1 + 16][i], boxX + boxW / 2, top + 75, 17);
			GameCanvas.textFont.drawString(graphics, (GameCanvas.names[TypeTable.teamGrid[this.selectedRow][this.selectedCol] - 1][i].equals("COM ") ? " " : "") + GameCanvas.names[TypeTable.teamGrid[this.selectedRow][this.selectedCol] - 1][i], boxX + boxW / 2, top + 95, 17);
		}
		DrawUtil.drawIcon(graphics, this.icon1, 2);
	}

	/**
	 * Only back (3) is handled; it returns to the level grid.
	 */
	public void handleTopScoresKey(final int n) {
		switch (n) {
		case 3: {
			screenId = -15;
			break;
		}
		default:
			break;
		}
	}

	public void handleTopScoresIdle(final int n) {
	}

	/**
	 * Serialises one record into store "Game1". Id 1 holds the sound byte and playerName, and id 2
	 * the nine storySeen bytes. Ids 3 to 18 hold three ints of scores[id - 3]; ids 19 to 34 hold
	 * three UTF names of names[id - 19], then three ints of scores[id - 3], rows 16 to 31. Any
	 * other id stores an empty record, and after a write error whatever was written before it is
	 * stored.
	 */
	public void saveRecord(final int id) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(stream);
		try {
			if (id == 1) {
				out.writeByte(this.soundLevel);
				out.writeUTF(GameCanvas.playerName);
			} else if (id == 2) {
				for (int i = 0; i < 9; ++i) {
					out.writeByte(this.storySeen[i]);
				}
			} else if (id > 2 && id < 19) {
				out.writeInt(GameCanvas.scores[id - 3][0]);
				out.writeInt(GameCanvas.scores[id - 3][1]);
				out.writeInt(GameCanvas.scores[id - 3][2]);
			} else if (id > 18 && id < 35) {
				out.writeUTF(GameCanvas.names[id - 19][0]);
				out.writeUTF(GameCanvas.names[id - 19][1]);
				out.writeUTF(GameCanvas.names[id - 19][2]);
				out.writeInt(GameCanvas.scores[id - 3][0]);
				out.writeInt(GameCanvas.scores[id - 3][1]);
				out.writeInt(GameCanvas.scores[id - 3][2]);
			}
		} catch (Exception ex) {
		}
		GameCanvas.recordStore.saveRecord("Game1", id, stream.toByteArray());
	}

	/**
	 * Reads the layout saveRecord writes. Returns false when the record is missing or a read
	 * fails; fields read before a failure keep their new values.
	 */
	public boolean loadRecord(final int id) {
		try {
			byte[] data = GameCanvas.recordStore.loadRecord("Game1", id);
			if (data == null) {
				return false;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			if (id == 1) {
				this.soundLevel = in.readByte();
				GameCanvas.playerName = in.readUTF();
			} else if (id == 2) {
				for (int i = 0; i < 9; ++i) {
					this.storySeen[i] = in.readByte();
				}
			} else if (id > 2 && id < 19) {
				GameCanvas.scores[id - 3][0] = in.readInt();
				GameCanvas.scores[id - 3][1] = in.readInt();
				GameCanvas.scores[id - 3][2] = in.readInt();
			} else if (id > 18 && id < 35) {
				GameCanvas.names[id - 19][0] = in.readUTF();
				GameCanvas.names[id - 19][1] = in.readUTF();
				GameCanvas.names[id - 19][2] = in.readUTF();
				GameCanvas.scores[id - 3][0] = in.readInt();
				GameCanvas.scores[id - 3][1] = in.readInt();
				GameCanvas.scores[id - 3][2] = in.readInt();
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	// Inserts a score into the sorted top three of a game and saves it
	public void insertScore(final int game, final int score) {
		// Finds the first slot whose score is not greater than the new one, shifts the rest down,
		// dropping the last, and saves record game + 3; for rows 16 to 31 that record also carries
		// the names. [500, 300, 100] with 300 becomes [500, 300, 300]. A score below all three
		// changes and saves nothing.
		byte position = -1;
		for (byte b = 0; b < GameCanvas.scores[game].length; ++b) {
			if (score >= GameCanvas.scores[game][b]) {
				position = b;
				break;
			}
		}
		if (position > -1) {
			for (int i = GameCanvas.scores[game].length - 1; i > position; --i) {
				GameCanvas.scores[game][i] = GameCanvas.scores[game][i - 1];
			}
			GameCanvas.scores[game][position] = score;
			this.saveRecord(game + 3);
		}
		System.out.println(game + ":" + GameCanvas.scores[game][0] + "," + GameCanvas.scores[game][1] + "," + GameCanvas.scores[game][2]);
	}

	/**
	 * Cuts one frame of icon2 with a clip and an offset. Directions 0 and 2 are 12 by 9 frames,
	 * with 2 taking the row 9 pixels lower; 1 and 3 are 9 by 18. pressed picks another column: x 0
	 * or 12 for 0 and 2, 33 or 51 for 1, and 24 or 42 for 3. Other directions draw nothing.
	 */
	void drawArrow(final Graphics graphics, final int x, final int y, final int direction, final boolean pressed) {
		switch (direction) {
		case 0:
			if (pressed) {
				graphics.setClip(x, y + 3, 12, 9);
				graphics.drawImage(this.icon2, x, y + 3, 0);
				break;
			}
			graphics.setClip(x, y + 3, 12, 9);
			graphics.drawImage(this.icon2, x - 12, y + 3, 0);
			break;
		case 1:
			if (pressed) {
				graphics.setClip(x, y - 3, 9, 18);
				graphics.drawImage(this.icon2, x - 33, y - 3, 0);
				break;
			}
			graphics.setClip(x, y - 3, 9, 18);
			graphics.drawImage(this.icon2, x - 51, y - 3, 0);
			break;
		case 2:
			if (pressed) {
				graphics.setClip(x, y + 3, 12, 9);
				graphics.drawImage(this.icon2, x, y - 9 + 3, 0);
				break;
			}
			graphics.setClip(x, y + 3, 12, 9);
			graphics.drawImage(this.icon2, x - 12, y - 9 + 3, 0);
			break;
		case 3:
			if (pressed) {
				graphics.setClip(x, y - 3, 9, 18);
				graphics.drawImage(this.icon2, x - 24, y - 3, 0);
				break;
			}
			graphics.setClip(x, y - 3, 9, 18);
			graphics.drawImage(this.icon2, x - 42, y - 3, 0);
			break;
		default:
			break;
		}
	}

	// Draws a circle split into evenly spaced arc segments
	void drawSegmentedArc(final Graphics graphics, final int x, final int y, final int width, final int height, final int color, final int segmentAngle, final int segments, final int startAngle) {
		// Computes the gap in hundredths of a degree to keep integer precision. Four 30-degree
		// segments give a gap of (360 - 120) * 100 / 4 = 6000, which is 60 degrees, so the arcs
		// start at start, +90, +180 and +270.
		int gap = (360 - segmentAngle * segments) * 100 / segments;
		int start = startAngle % 360;
		graphics.setColor(color);
		for (int i = 0; i < segments; ++i) {
			graphics.fillArc(x, y, width, height, start + segmentAngle * i + gap * i / 100, segmentAngle);
		}
	}
}
