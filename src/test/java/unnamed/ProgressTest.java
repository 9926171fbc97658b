package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;

import java.io.InputStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.mockito.MockedStatic;

import billing.sdk.ui.dialog.PurchaseDialog;

public class ProgressTest extends Harness {
	static final String URL = "http://wap.gameportal.example ";

	void story() {
		until(-19, 5);
		frames(5);
		press(FIRE);
		until(-17, 12);
	}

	void reenterMap() {
		press(SOFT_RIGHT);
		until(-4, 5);
		press(FIRE);
	}

	int openAreas() {
		int n = 0;
		for (int a = 0; a < 8; a++) {
			n += canvas.unlockedLevels[a * 2] == 2 ? 1 : 0;
		}
		return n;
	}

	/** A gold as a finished game over leaves it. */
	void gold(int id) {
		GameCanvas.names[id - 1][0] = "ABC";
		canvas.insertScore(id + 15, 99999);
	}

	void track(int t) {
		assertTrue("music on", canvas.needsRestart);
		assertEquals("track", t, GameCanvas.soundPlayer.current);
	}

	/** J28: exit, confirm, closing page: 3 quits; 5 opens the URL and quits. */
	@Test
	public void exitQuitsOrOpensUrl() {
		int[] keys = { SOFT_RIGHT, FIRE };
		for (int i = 0; i < 2; i++) {
			if (i > 0) {
				launch();
			}
			try (MockedStatic<MIDletBridge> bridge = mockStatic(MIDletBridge.class, CALLS_REAL_METHODS)) {
				toMenu();
				press(UP);
				press(FIRE);
				until(-20, 5);
				frames(5);
				press(FIRE);
				until(-23, 10);
				frames(5);
				bridge.verify(MIDletBridge::notifyDestroyed, never());
				press(keys[i]);
				frames(5);
				bridge.verify(MIDletBridge::notifyDestroyed, atLeastOnce());
				bridge.verify(() -> MIDletBridge.platformRequest(URL), times(i));
			}
		}
	}

	/** J29: sound, name, story flags and top three are saved and read back on the next start. */
	@Test
	public void progressKeptAcrossStarts() {
		toMenu();
		press(FIRE);
		story();
		press(SOFT_RIGHT);
		until(-4, 5);
		for (int i = 0; i < 4; i++) {
			press(DOWN);
		}
		press(FIRE);
		until(2, 5);
		press(RIGHT);
		press(DOWN);
		for (int i = 0; i < 3; i++) {
			press(RIGHT);
		}
		// the name a finished name entry leaves
		GameCanvas.playerName = "ABC";
		press(FIRE);
		gold(1);
		// yes to the music prompt again; a new start has no name in memory
		settings.Preferences.soundEnabled = true;
		launch();
		GameCanvas.playerName = "";
		toMenu();
		assertEquals(3, canvas.soundLevel);
		assertEquals("ABC", GameCanvas.playerName);
		assertEquals(1, canvas.storySeen[0]);
		assertEquals(1, canvas.menuItem);
		assertEquals("ABC", GameCanvas.names[0][0]);
		assertArrayEquals(new int[] { 99999, 1500, 800 }, GameCanvas.scores[16]);
	}

	/** J30: two trophies open area 2: it sparkles, its story follows, then the walker can go there. */
	@Test
	public void trophiesOpenNextArea() {
		toMenu();
		press(FIRE);
		story();
		assertEquals(1, openAreas());
		gold(1);
		gold(2);
		reenterMap();
		until(-17, 5);
		assertEquals(2, openAreas());
		boolean sparkled = false;
		for (int i = 0; i < 40 && canvas.hitState[1] > 10; i++) {
			frame();
			for (int k = 0; k < 15; k++) {
				sparkled |= canvas.particleLife[0][k] > 0;
			}
		}
		assertTrue(sparkled);
		until(-19, 40);
		assertEquals(1, canvas.levelIndex);
		frames(5);
		press(FIRE);
		until(-17, 12);
		assertEquals(2, canvas.currentLevel);
		press(LEFT);
		assertEquals(1, canvas.currentLevel);
	}

	/** J31: hidden in a game: popup, music stopped, game frozen; 10 restores music and held keys. */
	@Test
	public void hiddenGameWaitsForLeftSoftKey() {
		settings.Preferences.soundEnabled = true;
		enterGame(7);
		canvas.keyPressed(LEFT);
		frame();
		assertEquals(1, GameCanvas.game.stats[8]);
		canvas.hideNotify();
		int tick = GameCanvas.tick;
		press(FIRE);
		assertTrue(GameCanvas.dialogShown);
		assertFalse(canvas.needsRestart);
		assertEquals(tick, GameCanvas.tick);
		press(SOFT_LEFT);
		assertFalse(GameCanvas.dialogShown || GameCanvas.messageShown);
		track(1);
		assertEquals(0, GameCanvas.game.stats[8]);
		assertEquals(53, GameCanvas.game.appliedPhase);
	}

	/** J32: track 0 in menus and on the map, 1 in a game, 2 at game over; options set the level; a newly chosen track stops the old one; a device that makes no players is shown the canvas again. */
	@Test
	public void musicFollowsScreens() {
		SoundPlayer sound = new SoundPlayer(1, 3);
		sound.play(-1);
		sound.select(1);
		assertNotEquals(Player.STARTED, sound.players[0].getState());
		sound.close2();
		settings.Preferences.soundEnabled = true;
		toMenu();
		track(0);
		assertEquals(6, canvas.soundLevel);
		for (int i = 0; i < 3; i++) {
			press(DOWN);
		}
		press(FIRE);
		until(2, 5);
		press(DOWN);
		press(LEFT);
		press(FIRE);
		until(-4, 5);
		assertEquals(5, canvas.soundLevel);
		for (int i = 0; i < 3; i++) {
			press(UP);
		}
		press(FIRE);
		story();
		track(0);
		press(FIRE);
		until(-18, 5);
		press(DOWN);
		press(FIRE);
		playFromInfo();
		assertEquals(58, GameCanvas.game.appliedPhase);
		track(1);
		// the game's end, which play takes long to reach
		GameCanvas.game.phase = 42;
		frame();
		track(2);
		try (MockedStatic<Manager> media = mockStatic(Manager.class)) {
			media.when(() -> Manager.createPlayer(any(InputStream.class), anyString())).thenThrow(new MediaException());
			canvas.showNotify();
			canvas.showNotify();
		}
	}

	/** J33: the refused licence shows the purchase dialog; left soft key grants nothing, right quits. */
	@Test
	public void purchaseDialogGrantsNothing() throws Exception {
		try (MockedStatic<MIDletBridge> bridge = mockStatic(MIDletBridge.class, CALLS_REAL_METHODS)) {
			frame();
			Display display = Display.getDisplay(midlet);
			for (int i = 0; i < 100 && !(display.getCurrent() instanceof PurchaseDialog); i++) {
				Thread.sleep(10);
			}
			assertTrue(display.getCurrent() instanceof PurchaseDialog);
			Method key = Canvas.class.getDeclaredMethod("keyPressed", int.class);
			key.setAccessible(true);
			key.invoke(display.getCurrent(), SOFT_LEFT);
			assertTrue(display.getCurrent() instanceof PurchaseDialog);
			bridge.verify(MIDletBridge::notifyDestroyed, never());
			key.invoke(display.getCurrent(), SOFT_RIGHT);
			bridge.verify(MIDletBridge::notifyDestroyed);
		}
	}

	/** Idling 450 frames: at the menu a popup stops the music; in a game it opens the pause menu. */
	@Test
	public void idlingShowsPopup() {
		settings.Preferences.soundEnabled = true;
		toMenu();
		frames(440);
		assertFalse(GameCanvas.messageShown);
		frames(15);
		assertTrue(GameCanvas.dialogShown);
		assertFalse(canvas.needsRestart);
		press(FIRE);
		assertTrue(GameCanvas.dialogShown);
		press(SOFT_LEFT);
		assertFalse(GameCanvas.dialogShown || GameCanvas.messageShown);
		track(0);
		launch();
		enterGame(6);
		for (int i = 0; i < 460 && !GameCanvas.messageShown; i++) {
			frame();
		}
		frame();
		assertEquals(-4, GameCanvas.currentScreen);
		assertTrue(GameCanvas.messageShown);
		assertFalse(canvas.needsRestart);
		press(SOFT_LEFT);
		assertFalse(GameCanvas.messageShown);
	}

	/** RecordManager: a missing store or id gives null; ids below a new one are padded and read as missing. */
	@Test
	public void recordsWrittenAndReadBack() {
		RecordManager store = new RecordManager();
		assertNull(store.loadRecord("Game1", 1));
		toMenu();
		assertNull(store.loadRecord("Game1", 3));
		assertFalse(canvas.loadRecord(19));
		GameCanvas.names[1][2] = "XY";
		canvas.saveRecord(20);
		GameCanvas.names[1][2] = "COM ";
		assertFalse(canvas.loadRecord(19));
		assertTrue(canvas.loadRecord(20));
		assertEquals("XY", GameCanvas.names[1][2]);
		assertTrue(store.saveRecord("Game1", 2, new byte[] { 1, 1 }));
		assertArrayEquals(new byte[] { 1, 1 }, store.loadRecord("Game1", 2));
		assertFalse(canvas.loadRecord(2));
	}

	/** insertScore keeps the top three descending: a tie with the last takes its place and is saved, one below all is dropped. */
	@Test
	public void insertScoreKeepsTopThree() {
		toMenu();
		canvas.insertScore(16, 300);
		assertTrue(canvas.loadRecord(19));
		canvas.insertScore(16, 2000);
		assertArrayEquals(new int[] { 2000, 1500, 800 }, GameCanvas.scores[16]);
		canvas.insertScore(16, 100);
		assertArrayEquals(new int[] { 2000, 1500, 800 }, GameCanvas.scores[16]);
		GameCanvas.scores[16] = new int[3];
		assertTrue(canvas.loadRecord(19));
		assertArrayEquals(new int[] { 2000, 1500, 800 }, GameCanvas.scores[16]);
	}

	/** Named top-three places count as trophies (one per game, at its best; gold is also silver) against requirements; 16 golds show -21 once. */
	@Test
	public void trophiesCountedAgainstRequirements() {
		toMenu();
		// stories seen and high scores, as long play leaves them
		for (int j = 0; j < 8; j++) {
			canvas.storySeen[j] = 1;
		}
		for (int g = 16; g < 32; g++) {
			GameCanvas.scores[g][0] = 99999;
		}
		press(UP);
		int[][] cases = { { 0, 0, 1 }, { 3, 1, 1 }, { 2, 1, 1 }, { 2, 2, 2 }, { 1, 6, 4 }, { 1, 10, 5 }, { 0, 10, 6 } };
		for (int c = 0; c < cases.length; c++) {
			for (int g = 0; g < 16; g++) {
				for (int s = 0; s < 3; s++) {
					GameCanvas.names[g][s] = g < cases[c][1] && (s == cases[c][0] || cases[c][0] == 3) ? "ABC" : "COM ";
				}
			}
			press(FIRE);
			until(-17, 5);
			assertEquals("case " + c, cases[c][2], openAreas());
			press(SOFT_RIGHT);
			until(-4, 5);
		}
		for (int g = 0; g < 16; g++) {
			GameCanvas.names[g][0] = "ABC";
		}
		press(FIRE);
		assertEquals(-21, GameCanvas.currentScreen);
		press(FIRE);
		assertEquals(-17, GameCanvas.currentScreen);
		assertEquals(1, new RecordManager().loadRecord("Game1", 2)[8]);
	}

	/** KeyMapper.map: arrows, fire and soft keys to game codes; digits, '*' and '#' kept; others -1. */
	@Test
	public void keyMapping() {
		int[] raw = { UP, DOWN, LEFT, RIGHT, FIRE, SOFT_LEFT, SOFT_RIGHT, 48, 57, 42, 35, 47, 58, -8, 0 };
		int[] game = { 2, 8, 4, 6, 5, 10, 3, 48, 57, 42, 35, -1, -1, -1, -1 };
		for (int i = 0; i < raw.length; i++) {
			assertEquals("key " + raw[i], game[i], KeyMapper.map(raw[i]));
		}
	}

	/** A key with no meaning leaves the title alone; the walker is refused locked areas. */
	@Test
	public void harmlessMistakesRefused() {
		until(0, 200);
		press(-20);
		assertEquals(0, GameCanvas.currentScreen);
		toMenu();
		press(FIRE);
		story();
		press(RIGHT);
		press(DOWN);
		assertEquals(1, canvas.currentLevel);
		assertEquals(-17, GameCanvas.currentScreen);
	}
}
