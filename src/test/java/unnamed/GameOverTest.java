package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameOverTest extends Harness {
	GameCanvas2 g;

	/** Plays game 2 (抢香蕉) from the map and ends it with the score, into the game over. */
	void end(int score) {
		enterGame(2);
		g = GameCanvas.game;
		// the score gathered and the energy run down
		g.stats[2] = score;
		g.stats[3] = 0;
		for (int i = 0; i < 5 && g.appliedPhase != 42; i++) {
			frame();
		}
		assertEquals(42, g.appliedPhase);
	}

	/** Steps until the game over reaches the step (overStep). */
	void step(int at, int limit) {
		for (int i = 0; i < limit && g.overStep != at; i++) {
			frame();
		}
		assertEquals(at, g.overStep);
	}

	void keys(int[] k) {
		for (int i = 0; i < k.length; i++) {
			press(k[i]);
		}
	}

	/** J22: the score counts up, a gold star, a name by multi-tap for the top score, saved in first place, then the map. */
	@Test
	public void topScoreNamedSavedThenMap() {
		end(3000);
		step(60, 80);
		assertTrue(g.shownScore > 0 && g.shownScore < 3000);
		step(180, 200);
		assertEquals(3000, g.shownScore);
		assertEquals(2, g.rankOf(2, g.shownScore));
		press(FIRE);
		step(300, 10);
		// B, on, K, back to the B and on to C, on, confirm
		keys(new int[] { 50, RIGHT, 53, 53, LEFT, 50, 50, 50, RIGHT, SOFT_LEFT });
		assertEquals("CK", g.message);
		assertEquals(400, g.overStep);
		keys(new int[] { FIRE, DOWN, FIRE });
		until(-17, 30);
		launch();
		toMenu();
		assertEquals("CK", GameCanvas.playerName);
		assertArrayEquals(new String[] { "CK", "COM ", "COM " }, GameCanvas.names[1]);
		assertArrayEquals(new int[] { 3000, 2500, 1200 }, GameCanvas.scores[17]);
	}

	/** A score below the third place asks no name and leaves the table; 2/8 choose, play again restarts the game. */
	@Test
	public void lowScoreNoNamePlayAgain() {
		end(100);
		step(180, 200);
		assertEquals(-1, g.rankOf(2, g.shownScore));
		press(FIRE);
		step(200, 10);
		press(DOWN);
		assertTrue(!g.caretOn);
		press(UP);
		press(FIRE);
		frame();
		assertEquals(48, g.appliedPhase);
		assertEquals(-5, GameCanvas.currentScreen);
		assertEquals(0, g.stats[2]);
		assertArrayEquals(new String[] { "COM ", "COM ", "COM " }, GameCanvas.names[1]);
		assertArrayEquals(TypeTable.baseStats[1], GameCanvas.scores[17]);
	}

	/** Beating the 2nd place: a key skips the count-up, the confirm can be taken back, the name goes second. */
	@Test
	public void secondPlaceRankOrder() {
		end(2000);
		step(56, 80);
		press(FIRE);
		assertEquals(2000, g.shownScore);
		assertEquals(1, g.rankOf(2, g.shownScore));
		step(180, 200);
		press(FIRE);
		step(300, 10);
		keys(new int[] { SOFT_LEFT, DOWN, FIRE });
		assertEquals(300, g.overStep);
		keys(new int[] { 57, 57, SOFT_LEFT, FIRE, FIRE });
		assertEquals(48, g.phase);
		assertArrayEquals(new String[] { "COM ", "X", "COM " }, GameCanvas.names[1]);
		assertArrayEquals(new int[] { 2500, 2000, 1200 }, GameCanvas.scores[17]);
	}
}
