package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.mockito.Mockito;

public class GamesBTest extends Harness {
	GameCanvas2 g;

	void start(int id) {
		enterGame(id);
		g = GameCanvas.game;
		// The info screen sets bonusScore = 1, which skips insertScore; 0 lets the score be kept.
		GameCanvas2.bonusScore = 0;
	}

	/** Clears every sprite but the player, then puts one of the type at the player, still. */
	Sprite put(int type, int layer) {
		Sprite s = null;
		for (int i = g.sprites.length - 1; i > 0; i--) {
			g.sprites[i].state = 0;
			s = g.sprites[i];
		}
		s.action = type == 58 ? 2 : 6;
		s.setSpriteId((short) type);
		s.restartAction();
		s.state = 2;
		s.direction = 0;
		s.layer = layer;
		s.offsetX = g.sprites[0].offsetX;
		s.offsetY = g.sprites[0].offsetY;
		return s;
	}

	void hold(int key, int n) {
		canvas.keyPressed(key);
		frames(n);
		canvas.keyReleased(key);
		frame();
	}

	void playToEnd(int row, int limit) {
		for (int n = 0; n < limit && g.phase != 42; n++) {
			frame();
		}
		assertEquals(42, g.phase);
		assertEquals(g.stats[2], g.finalScore);
		assertTrue(g.finalScore > 0);
		assertEquals(g.finalScore, GameCanvas.scores[row][0]);
	}

	/** Game 5 (捉鱼): holding 5 rises to the top, letting go sinks to the bottom, a fish scores and adds time, the timer ends it. */
	@Test
	public void catchFish() {
		start(5);
		canvas.keyPressed(FIRE);
		frames(40);
		assertEquals(40, g.sprites[0].offsetY);
		canvas.keyReleased(FIRE);
		frames(50);
		assertEquals(312, g.sprites[0].offsetY);
		int score = g.stats[2], time = g.stats[3];
		put(30, 0);
		frame();
		assertTrue(g.stats[2] > score);
		assertTrue(g.stats[3] > time);
		// lowered timer: a whole game could outlast the idle popup
		g.stats[3] = 100;
		playToEnd(4, 100);
	}

	/** Game 5 collisions: a shark costs time once per blink, the shield and the clock, a score step lowers the difficulty. */
	@Test
	public void fishCollisions() {
		start(5);
		int time = g.stats[3];
		put(33, 9);
		frame();
		assertTrue(g.stats[3] <= time - 150);
		assertTrue(g.stats[4] > 0);
		time = g.stats[3];
		put(62, 9);
		frame();
		assertTrue(g.stats[3] > time - 150);
		frames(20);
		put(31, 2);
		frame();
		assertTrue(g.stats[5] > 0);
		time = g.stats[3];
		put(33, 9);
		frame();
		assertTrue(g.stats[3] > time - 150);
		assertEquals(0, g.stats[4]);
		g.stats[3] = 500; // time run low
		put(32, 1);
		frame();
		assertTrue(g.stats[3] > 900);
		g.stats[2] = TypeTable.thresholds[4][3]; // score of a long play
		put(30, 0);
		frame();
		assertEquals(4, g.difficulty);
	}

	/** Game 6 (捉海鸥): a wrong digit costs time, a gull's digits in order catch it for points and time, no time ends it. */
	@Test
	public void catchGull() {
		start(6);
		int time = g.stats[3];
		press('0');
		assertTrue(g.stats[3] < time - 100);
		frames(5);
		Sprite s = null;
		for (int i = 0; s == null; i++) {
			if (g.sprites[i].state == 2) {
				s = g.sprites[i];
			}
		}
		String digits = String.valueOf(s.layer);
		int score = g.stats[2];
		time = g.stats[3];
		for (int i = 0; i < digits.length(); i++) {
			press(digits.charAt(i));
		}
		assertEquals(13, s.action);
		assertTrue(g.stats[2] > score);
		assertTrue(g.stats[3] > time);
		for (int n = 0; n < 300 && g.phase != 42; n++) {
			press('0');
		}
		playToEnd(5, 1);
	}

	/** Game 6: a wrong digit after a gull is chosen drops it, costs time and locks the digits for a while. */
	@Test
	public void gullWrongDigit() {
		start(6);
		int i = 0;
		while (g.sprites[i].state != 2) {
			i++;
		}
		char first = String.valueOf(g.sprites[i].layer).charAt(0);
		press(first);
		assertEquals(i, g.stats[8]);
		int time = g.stats[3];
		press('0');
		assertEquals(-1, g.stats[8]);
		assertTrue(g.stats[3] < time - 100);
		press(first);
		assertEquals(-1, g.stats[8]);
		frames(10);
		press(first);
		assertEquals(i, g.stats[8]);
	}

	/** Game 7 (躲避食人鱼): 6 and 2 move the fish, a piranha costs energy, the score grows, no energy ends it. */
	@Test
	public void dodgePiranhas() {
		start(7);
		put(34, 1);
		frame();
		assertTrue(g.stats[12] < 1000);
		int x = g.sprites[0].offsetX, y = g.sprites[0].offsetY, score = g.stats[2];
		hold(RIGHT, 4);
		assertTrue(g.sprites[0].offsetX > x);
		x = g.sprites[0].offsetX;
		hold(UP, 4);
		assertEquals(x, g.sprites[0].offsetX);
		assertTrue(g.sprites[0].offsetY < y);
		assertTrue(g.stats[2] > score);
		put(34, 1);
		playToEnd(6, 400);
	}

	/** Game 7 keys: the newest of two opposite keys wins until released, and the fish stays in the field. */
	@Test
	public void piranhaKeys() {
		start(7);
		canvas.keyPressed(UP);
		canvas.keyPressed(DOWN);
		frame();
		int y = g.sprites[0].offsetY;
		frame();
		assertTrue(g.sprites[0].offsetY > y);
		y = g.sprites[0].offsetY;
		canvas.keyReleased(DOWN);
		frame();
		assertTrue(g.sprites[0].offsetY < y);
		canvas.keyReleased(UP);
		g.sprites[0].offsetX = 20; // put near the left edge
		hold(LEFT, 4);
		assertEquals(10, g.sprites[0].offsetX);
	}

	/** Game 7 collisions: the pickup shields, a hit blinks and spares the next hit, progress past 1000 lowers the difficulty. */
	@Test
	public void piranhaCollisions() {
		start(7);
		put(58, 0);
		frame();
		assertTrue(g.stats[10] > 0);
		put(35, 1);
		frame();
		assertEquals(1000, g.stats[12]);
		g.stats[10] = 0; // shield worn off
		put(34, 1);
		frame();
		int energy = g.stats[12];
		assertTrue(energy < 1000);
		put(35, 1);
		frame();
		assertEquals(energy, g.stats[12]);
		g.stats[3] = 1000; // progress of a long play
		frame();
		assertEquals(4, g.difficulty);
	}

	void settle() {
		for (int n = 0; n < 200 && g.stats[15] < 0; n++) {
			frame();
		}
	}

	/** Game 8 (找不同): arrows move to the odd gull, 5 on it scores, adds time and deals a bigger grid; the timer ends it and the game-over screen keeps the score once. */
	@Test
	public void findOddOne() {
		start(8);
		settle();
		for (int i = 0; i < g.stats[4] % g.stats[0]; i++) {
			press(RIGHT);
		}
		for (int i = 0; i < g.stats[4] / g.stats[0]; i++) {
			press(DOWN);
		}
		int time = g.stats[3];
		press(FIRE);
		assertEquals(50 + 30 * 1, g.stats[2]);
		assertTrue(g.stats[3] > time);
		settle();
		assertEquals(2, g.difficulty);
		assertEquals(3, g.stats[0]);
		playToEnd(7, 300);
		int[] row = (int[]) GameCanvas.scores[7].clone();
		assertEquals(0, row[1]);
		frames(60);
		assertArrayEquals(row, GameCanvas.scores[7]);
	}

	/** Game 8 cursor: it wraps at the edges; a wrong pick costs time and holds the keys while its mark shows. */
	@Test
	public void oddOneCursor() {
		start(8);
		settle();
		press(LEFT);
		press(UP);
		assertEquals(g.stats[0] - 1, g.stats[16]);
		assertEquals(g.stats[1] - 1, g.stats[17]);
		if (g.stats[4] == g.stats[17] * g.stats[0] + g.stats[16]) {
			press(LEFT);
		}
		int time = g.stats[3], col = g.stats[16];
		press(FIRE);
		assertTrue(g.stats[3] <= time - 70);
		press(RIGHT);
		assertEquals(col, g.stats[16]);
	}

	/** Games 5 and 7 draw the shield's last frames from their own shield counters. */
	@Test
	public void shieldLastFrames() {
		int[][] games = { { 5, 5, 4 }, { 7, 10, 3 } };
		for (int i = 0; i < 2; i++) {
			if (i > 0) {
				launch();
			}
			start(games[i][0]);
			g.stats[games[i][1]] = 2;
			g.stats[4] = 0;
			Graphics spy = Mockito.spy(screen.getGraphics());
			g.paint(spy);
			Mockito.verify(spy).drawImage(g.images[games[i][2]], g.sprites[0].offsetX - 3 * 62 - 31,
					g.sprites[0].offsetY - 30, 0);
		}
	}
}
