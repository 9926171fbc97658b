package unnamed;

import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayComponent;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.EmulatorContext;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.mockito.MockedStatic;

/**
 * Boots MicroEmulator and builds the game behind its two checks: the protection splash is taken
 * as run (debugEnabled = 1, then what shutdown() does), and its verdicts are answered "passed" on
 * the test thread only. The canvas's own thread is stopped, so tests step it frame by frame.
 */
public abstract class Harness {
	/** Raw key codes as the device sends them. */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	MainMIDlet midlet;
	GameCanvas canvas;
	Image screen;
	MockedStatic<GameCanvas2> checks;

	static void boot() {
		if (MIDletBridge.getMicroEmulator() != null) {
			return;
		}
		EmulatorContext ctx = new EmulatorContext() {
			final DisplayComponent dc = new NoUiDisplayComponent();
			final InputMethod im = new J2SEInputMethod();
			final DeviceDisplay dd = new J2SEDeviceDisplay(this);
			final FontManager fm = new J2SEFontManager();
			public DisplayComponent getDisplayComponent() { return dc; }
			public InputMethod getDeviceInputMethod() { return im; }
			public DeviceDisplay getDeviceDisplay() { return dd; }
			public FontManager getDeviceFontManager() { return fm; }
			public InputStream getResourceAsStream(String name) { return Harness.class.getResourceAsStream(name); }
			public boolean platformRequest(String url) { return false; }
		};
		new Common(ctx).initParams(new ArrayList(Arrays.asList(new String[] { "--rms", "memory",
				"--resizableDevice", "240", "320" })),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
	}

	/**
	 * A fresh start: no records, the static state a new JVM has, then the game as the protection
	 * splash leaves it.
	 */
	@Before
	public void startGame() throws Exception {
		boot();
		try {
			RecordStore.deleteRecordStore("Game1");
		} catch (Exception e) {
		}
		GameCanvas.dialogShown = false;
		GameCanvas.messageShown = false;
		GameCanvas.playerName = "";
		GameCanvas.scores = new int[32][3];
		settings.Preferences.soundEnabled = false;
		launch();
	}

	/** Builds the game as MainMIDlet does after the splash; records already written stay. */
	void launch() {
		if (checks != null) {
			checks.close();
		}
		midlet = new MainMIDlet();
		MIDletBridge.setCurrentMIDlet(midlet);
		GameCanvas2.debugEnabled = 1;
		checks = mockStatic(GameCanvas2.class, CALLS_REAL_METHODS);
		checks.when(GameCanvas2::verifyA).thenReturn(false);
		checks.when(GameCanvas2::verifyB).thenReturn(false);
		midlet.restartGame();
		midlet.resumeLoading();
		canvas = GameCanvas.game.controller;
		canvas.stop();
		screen = Image.createImage(240, 320);
	}

	@After
	public void closeChecks() {
		checks.close();
		checks = null;
	}

	/** One pass of the canvas's frame loop, painted into screen. */
	void frame() {
		canvas.processKeys();
		canvas.leaveState();
		canvas.enterState();
		canvas.updateState();
		canvas.paint(screen.getGraphics());
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/** Presses and releases a key, then runs the frame that reads it. */
	void press(int key) {
		canvas.keyPressed(key);
		canvas.keyReleased(key);
		frame();
	}

	/** Steps from the start to the main menu. */
	void toMenu() {
		until(0, 200);
		press(FIRE);
		until(-4, 20);
	}

	/**
	 * Opens game id (1..16) from its info screen as a player does, with its area open and the
	 * first story seen, and steps through the loading until the game runs.
	 */
	void enterGame(int id) {
		toMenu();
		canvas.storySeen[0] = 1;
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				if (TypeTable.teamGrid[row][col] == id) {
					canvas.selectedRow = (byte) row;
					canvas.selectedCol = (byte) col;
					canvas.unlockedLevels[row * 4 + col] = 2;
				}
			}
		}
		GameCanvas.screenId = -13;
		playFromInfo();
	}

	/** From the info screen (-13): starts its game and steps through the loading until it runs. */
	void playFromInfo() {
		until(-13, 5);
		press(FIRE);
		until(-5, 5);
		for (int i = 0; i < 40 && GameCanvas.game.loadStep < 20; i++) {
			frame();
		}
		press(FIRE);
		frame();
		org.junit.Assert.assertEquals("phase", 46 + GameCanvas2.levelIndex, GameCanvas.game.appliedPhase);
	}

	/** Steps until the screen is reached, failing after limit frames. */
	void until(int screenId, int limit) {
		for (int i = 0; i < limit && GameCanvas.currentScreen != screenId; i++) {
			frame();
		}
		org.junit.Assert.assertEquals("screen", screenId, GameCanvas.currentScreen);
	}
}
