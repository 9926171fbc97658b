package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.mockito.ArgumentCaptor;

import billing.sdk.ui.dialog.PurchaseDialog;

public class ScreensTest extends Harness {

	boolean shown(Class c) throws InterruptedException {
		for (int i = 0; i < 300 && !c.isInstance(Display.getDisplay(midlet).getCurrent()); i++) {
			Thread.sleep(10);
		}
		return c.isInstance(Display.getDisplay(midlet).getCurrent());
	}

	void answerPrompt(int key) throws InterruptedException {
		assertTrue(shown(screen.Preferences.class));
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
		assertTrue(shown(GameCanvas.class));
		frame();
		assertTrue(shown(PurchaseDialog.class));
		for (int i = 0; i < 300 && !canvas.paused; i++) {
			Thread.sleep(10);
		}
	}

	byte[] record(int id) {
		return GameCanvas.recordStore.loadRecord("Game1", id);
	}

	void seeStory() {
		press(FIRE);
		until(-19, 2);
		frames(5);
		press(FIRE);
		until(-17, 8);
	}

	void toGame(int downs) {
		seeStory();
		press(FIRE);
		until(-18, 2);
		for (int i = 0; i < downs; i++) {
			press(DOWN);
		}
		press(FIRE);
		playFromInfo();
	}

	void toOptions() {
		press(DOWN);
		press(DOWN);
		press(DOWN);
		press(SOFT_LEFT);
		until(2, 2);
	}

	/** J1: behind the splash the music prompt is shown and the canvas opens on the loading screen. */
	@Test
	public void startShowsPromptAndLoading() throws Exception {
		assertTrue(shown(screen.Preferences.class));
		frame();
		assertEquals(-3, GameCanvas.currentScreen);
	}

	/** J2: yes (left soft key) sets sound on at level 6, no (right) sets it off; both saved in record 1. */
	@Test
	public void musicPromptSetsSound() throws Exception {
		answerPrompt(SOFT_LEFT);
		assertTrue(settings.Preferences.soundEnabled);
		until(-9, 12);
		assertEquals(6, canvas.soundLevel);
		assertEquals(6, record(1)[0]);
		launch();
		answerPrompt(SOFT_RIGHT);
		assertFalse(settings.Preferences.soundEnabled);
		until(-9, 12);
		assertEquals(0, canvas.soundLevel);
		assertEquals(0, record(1)[0]);
	}

	/** J2 rule: yes keeps a level saved in the options instead of 6. */
	@Test
	public void promptYesKeepsSavedLevel() throws Exception {
		toMenu();
		toOptions();
		press(RIGHT);
		press(DOWN);
		press(RIGHT);
		press(RIGHT);
		press(RIGHT);
		press(FIRE);
		launch();
		answerPrompt(SOFT_LEFT);
		until(-9, 12);
		assertEquals(3, canvas.soundLevel);
	}

	/** J3: loading asks the licence (purchase dialog) and creates the records, then logo, title, any key -> menu; resources read in short pieces load whole. */
	@Test
	public void loadingLogoTitleToMenu() throws Exception {
		checks.when(() -> GameCanvas2.getResource(any(), anyString())).thenAnswer(call -> {
			InputStream in = (InputStream) call.callRealMethod();
			return in == null ? null : new FilterInputStream(in) {
				public int read(byte[] b, int off, int len) throws IOException {
					return super.read(b, off, Math.min(len, 100));
				}
			};
		});
		assertTrue(shown(screen.Preferences.class));
		frame();
		assertTrue(shown(PurchaseDialog.class));
		until(-9, 12);
		assertTrue(record(1) != null && record(2) != null && canvas.textPanel != null);
		until(0, 200);
		press(55);
		until(-4, 2);
	}

	/** J4: the menu opens on new game (continue hidden); 2/8 move and 5 chooses the row (high scores). */
	@Test
	public void mainMenuMovesAndChooses() {
		toMenu();
		assertEquals(2, canvas.menuItem);
		press(DOWN);
		press(DOWN);
		press(UP);
		press(FIRE);
		until(-15, 2);
	}

	/** J4 rule: the menu wraps at both ends, past the hidden continue row; once a story was seen continue opens the map. */
	@Test
	public void menuWrapsAndContinue() {
		toMenu();
		press(UP);
		assertEquals(8, canvas.menuItem);
		press(DOWN);
		assertEquals(2, canvas.menuItem);
		seeStory();
		press(SOFT_RIGHT);
		until(-4, 2);
		press(UP);
		assertEquals(8, canvas.menuItem);
		press(DOWN);
		assertEquals(1, canvas.menuItem);
		press(FIRE);
		until(-17, 2);
	}

	/** J5: new game -> story -> area map -> the area's second game -> its info -> that game starts loading. */
	@Test
	public void newGameToChosenGame() {
		toMenu();
		toGame(1);
		assertEquals(TypeTable.teamGrid[0][1], GameCanvas2.levelIndex);
		assertEquals(1, record(2)[0]);
		assertTrue(GameCanvas.inGame);
	}

	/** J5 rule: once a story was seen new game asks first; back keeps progress, yes wipes top threes and stories (a top score arranged directly). */
	@Test
	public void newGameConfirmsWipe() {
		toMenu();
		seeStory();
		press(SOFT_RIGHT);
		until(-4, 2);
		GameCanvas.scores[26][0] = 5000;
		GameCanvas.names[10][0] = "ABC ";
		press(DOWN);
		press(FIRE);
		until(-20, 2);
		frames(5);
		press(SOFT_RIGHT);
		until(-4, 8);
		assertEquals(1, canvas.storySeen[0]);
		press(FIRE);
		until(-20, 2);
		frames(5);
		press(FIRE);
		until(-19, 8);
		assertEquals(0, canvas.storySeen[0]);
		assertEquals(TypeTable.baseStats[10][0], GameCanvas.scores[26][0]);
		assertEquals("COM ", GameCanvas.names[10][0]);
	}

	/** J23: in a game 10 opens the pause menu; help shows the game's instructions; exit, yes -> the game list. */
	@Test
	public void pauseMenuHelpAndExit() {
		toMenu();
		toGame(0);
		int id = GameCanvas2.levelIndex;
		canvas.textPanel = spy(canvas.textPanel);
		press(SOFT_LEFT);
		until(-4, 2);
		frames(5);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		until(1, 2);
		verify(canvas.textPanel).setText(GameStrings.gameInstructions[(id - 1) / 4][(id - 1) % 4]);
		press(SOFT_RIGHT);
		until(-4, 2);
		press(DOWN);
		press(FIRE);
		until(-6, 2);
		press(FIRE);
		until(-18, 2);
		assertFalse(GameCanvas.inGame);
	}

	/** J23 rules: keys wait for the panel to open, the menu wraps, no on the exit question stays, resume goes on with the game. */
	@Test
	public void pauseMenuRules() {
		toMenu();
		toGame(0);
		int phase = GameCanvas.game.appliedPhase;
		press(SOFT_LEFT);
		press(DOWN);
		assertEquals(1, canvas.menuItem);
		frames(5);
		press(UP);
		assertEquals(4, canvas.menuItem);
		press(FIRE);
		until(-6, 2);
		press(DOWN);
		press(FIRE);
		until(-4, 2);
		press(DOWN);
		assertEquals(1, canvas.menuItem);
		press(FIRE);
		until(-5, 2);
		assertTrue(GameCanvas.inGame);
		assertEquals(phase, GameCanvas.game.appliedPhase);
	}

	/** J24: high scores show the grid of 16 games (area 1 open); an open game shows its top three. */
	@Test
	public void highScoresGridAndTopThree() {
		toMenu();
		press(DOWN);
		press(FIRE);
		until(-15, 2);
		assertEquals(2, canvas.unlockedLevels[0]);
		assertEquals(0, canvas.unlockedLevels[15]);
		press(FIRE);
		until(-16, 2);
		GameCanvas.textFont = spy(GameCanvas.textFont);
		frame();
		verify(GameCanvas.textFont).drawString(any(), eq("" + TypeTable.baseStats[10][0]), anyInt(), anyInt(), anyInt());
		press(SOFT_RIGHT);
		until(-15, 2);
		press(SOFT_RIGHT);
		until(-4, 2);
		assertEquals(3, canvas.menuItem);
	}

	/** J24 rules: a gold is counted (arranged directly), the grid wraps at its edges, a locked game does not open. */
	@Test
	public void highScoreGridRules() {
		toMenu();
		GameCanvas.scores[26][0] = 2000;
		GameCanvas.names[10][0] = "ABC ";
		press(DOWN);
		press(FIRE);
		until(-15, 2);
		assertEquals(1, canvas.teamCounts[0]);
		press(UP);
		press(LEFT);
		assertEquals(15, canvas.selectedRow * 4 + canvas.selectedCol);
		press(FIRE);
		assertEquals(-15, GameCanvas.currentScreen);
		press(DOWN);
		press(RIGHT);
		assertEquals(0, canvas.selectedRow * 4 + canvas.selectedCol);
	}

	/** J25: options switch sound on with 6, set the volume with 4/6 on the second row; 10 saves record 1. */
	@Test
	public void optionsSetSoundAndVolume() {
		toMenu();
		toOptions();
		press(RIGHT);
		assertTrue(canvas.soundLevel > 0);
		press(DOWN);
		press(RIGHT);
		press(RIGHT);
		press(RIGHT);
		press(LEFT);
		press(SOFT_LEFT);
		until(-4, 2);
		assertEquals(2, canvas.soundLevel);
		assertEquals(2, record(1)[0]);
	}

	/** J25 rules: the volume stays in 0..10 (shown 0..100); sound switched on at volume 0 is saved as off. */
	@Test
	public void optionsVolumeBounds() {
		toMenu();
		toOptions();
		press(DOWN);
		press(LEFT);
		assertEquals(0, canvas.savedVolume);
		for (int i = 0; i < 11; i++) {
			press(RIGHT);
		}
		assertEquals(10, canvas.savedVolume);
		for (int i = 0; i < 10; i++) {
			press(LEFT);
		}
		press(UP);
		press(RIGHT);
		press(FIRE);
		until(-4, 2);
		assertEquals(0, canvas.soundLevel);
		assertEquals(0, record(1)[0]);
	}

	/** J25: the on/off row is labelled sound and the 0..100 row volume, out of and in a game. */
	@Test
	public void optionsRowsLabelled() {
		toMenu();
		toOptions();
		FontRenderer font = spy(GameCanvas.textFont);
		GameCanvas.textFont = font;
		frame();
		verify(font).drawLabel(any(), eq(GameStrings.soundText), eq(35), eq(108), anyInt());
		verify(font).drawLabel(any(), eq(GameStrings.volumeText), eq(35), eq(143), anyInt());
		press(FIRE);
		until(-4, 2);
		press(UP);
		press(UP);
		press(UP);
		toGame(0);
		press(SOFT_LEFT);
		frames(5);
		press(DOWN);
		press(FIRE);
		until(2, 2);
		clearInvocations(font);
		frame();
		verify(font).drawLabel(any(), eq(GameStrings.soundText), eq(35), eq(143), anyInt());
		verify(font).drawLabel(any(), eq(GameStrings.volumeText), eq(35), eq(178), anyInt());
	}

	/** J26: help shows the intro, about shows the credits, and 8 turns to the next page. */
	@Test
	public void helpAndAbout() {
		toMenu();
		canvas.textPanel = spy(canvas.textPanel);
		for (int i = 0; i < 4; i++) {
			press(DOWN);
		}
		press(FIRE);
		until(1, 2);
		verify(canvas.textPanel).setText(GameStrings.gameIntroText);
		Font font = Font.getFont(64, 0, 0);
		Graphics g = mock(Graphics.class);
		for (int page = 0; page < canvas.textPanel.getPageCount(); page++) {
			canvas.textPanel.drawPage(g, 0, 0, 0, page);
		}
		ArgumentCaptor<String> lines = ArgumentCaptor.forClass(String.class);
		verify(g, atLeastOnce()).drawString(lines.capture(), anyInt(), anyInt(), anyInt());
		for (String line : lines.getAllValues()) {
			int width = 0;
			for (int i = 0; i < line.length(); i++) {
				width += font.charWidth(line.charAt(i));
			}
			assertTrue(line, width <= canvas.textPanel.width - 4);
		}
		canvas.textPanel.setText("");
		assertEquals(1, canvas.textPanel.getPageCount());
		g = mock(Graphics.class);
		canvas.textPanel.drawPage(g, 0, 0, 0, 0);
		verify(g, never()).drawString(anyString(), anyInt(), anyInt(), anyInt());
		press(SOFT_RIGHT);
		until(-4, 2);
		press(DOWN);
		press(FIRE);
		until(-8, 2);
		verify(canvas.textPanel).setText(GameStrings.creditsText);
		press(DOWN);
		assertEquals(1, canvas.currentPage);
	}

	/** J26 rule: page turns stop at the first and last page (about, and the one-page story). */
	@Test
	public void pageTurnsStopAtEnds() {
		toMenu();
		press(UP);
		press(UP);
		press(FIRE);
		until(-8, 2);
		press(UP);
		assertEquals(0, canvas.currentPage);
		int pages = canvas.textPanel.getPageCount();
		for (int i = 0; i < pages; i++) {
			press(DOWN);
		}
		assertEquals(pages - 1, canvas.currentPage);
		press(SOFT_RIGHT);
		until(-4, 2);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		until(-19, 2);
		pages = canvas.textPanel.getPageCount();
		for (int i = 0; i < pages; i++) {
			press(DOWN);
		}
		assertEquals(pages - 1, canvas.currentPage);
	}

	/** J27: more games asks first; yes opens the portal by platformRequest (refused here) and exits. */
	@Test
	public void moreGamesOpensUrlAndExits() {
		toMenu();
		press(DOWN);
		press(DOWN);
		press(FIRE);
		until(-20, 2);
		frames(5);
		MicroEmulator emu = MIDletBridge.getMicroEmulator();
		MicroEmulator m = mock(MicroEmulator.class, delegatesTo(emu));
		doNothing().when(m).notifyDestroyed(any());
		MIDletBridge.setMicroEmulator(m);
		try {
			press(FIRE);
			frames(5);
			verify(m).platformRequest("http://wap.gameportal.example ");
			verify(m).notifyDestroyed(any());
		} finally {
			MIDletBridge.setMicroEmulator(emu);
		}
	}
}
