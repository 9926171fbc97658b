package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GamesATest extends Harness {
	GameCanvas2 g;

	void open(int id) {
		enterGame(id);
		g = GameCanvas.game;
	}

	void clear() {
		for (int i = 1; i < g.sprites.length; i++) {
			g.sprites[i].state = 0;
		}
	}

	Sprite put(int id, int layer, int x, int y) {
		int i = 1;
		while (g.sprites[i].state != 0) {
			i++;
		}
		Sprite s = g.sprites[i];
		s.setSpriteId((short) id);
		s.state = 2;
		s.layer = layer;
		s.direction = 0;
		s.offsetX = x;
		s.offsetY = y;
		s.setAction(2);
		return s;
	}

	void hold(int key, int n) {
		canvas.keyPressed(key);
		frames(n);
		canvas.keyReleased(key);
		frame();
	}

	int ends() {
		for (int i = 0; i < 60 && g.appliedPhase != 42; i++) {
			frame();
		}
		assertEquals(42, g.appliedPhase);
		return g.finalScore;
	}

	/** Game 1 (水果串串): 4/6 move the stick, 2 skewers a fruit, three alike clear for points and time, the timer ends it. */
	@Test
	public void fruitSkewer() {
		open(1);
		int col = g.stats[3];
		press(LEFT);
		assertEquals(col - 1, g.stats[3]);
		press(RIGHT);
		assertEquals(col, g.stats[3]);
		canvas.keyPressed(UP);
		for (int i = 0; i < 30 && g.stats[5] == 0; i++) {
			frame();
		}
		assertTrue(g.stats[4] < 220);
		assertTrue(g.stats[5] >= 4);
		// two of its kind skewered before
		g.stats[6] = g.stats[7] = g.stats[5];
		int time = g.stats[18];
		canvas.keyReleased(UP);
		frame();
		assertEquals(0, g.stats[5]);
		assertTrue(g.stats[13] > 0);
		assertTrue(g.stats[18] > time);
		// the timer run down
		g.stats[18] = 0;
		assertEquals(g.stats[13], ends());
	}

	/** Game 1 rules: difficulty lowers at TypeTable.thresholds[0]; the raised stick keeps its column; a seventh fruit with no three alike ends it. */
	@Test
	public void fruitSkewerRules() {
		open(1);
		// a score earned before, at the second band
		g.stats[13] = TypeTable.thresholds[0][1] - GameCanvas2.bonusScore;
		g.stats[5] = g.stats[6] = g.stats[7] = 4;
		press(FIRE);
		assertEquals(2, g.difficulty);
		int[] six = { 4, 5, 6, 7, 4, 5 };
		for (int i = 0; i < 6; i++) {
			g.stats[5 + i] = six[i];
		}
		int col = g.stats[3];
		canvas.keyPressed(UP);
		frames(2);
		press(LEFT);
		assertEquals(col, g.stats[3]);
		assertEquals(g.stats[13], ends());
	}

	/** Game 2 (抢香蕉): 4/6 steer the monkey, a banana gives points and energy, a coconut costs energy, no energy ends it. */
	@Test
	public void bananaGrab() {
		open(2);
		Sprite m = g.sprites[0];
		int x = m.offsetX;
		hold(LEFT, 3);
		assertTrue(m.offsetX < x);
		x = m.offsetX;
		frame();
		assertEquals(x, m.offsetX);
		hold(RIGHT, 3);
		assertTrue(m.offsetX > x);
		clear();
		put(10, 0, m.offsetX, m.offsetY - 24);
		int e = g.stats[3];
		frame();
		assertTrue(g.stats[2] > 0);
		assertTrue(g.stats[3] > e);
		clear();
		put(11, 10, m.offsetX, m.offsetY - 24);
		e = g.stats[3];
		frame();
		assertTrue(g.stats[3] < e - 100);
		// energy run down
		g.stats[3] = 0;
		assertEquals(g.stats[2], ends());
	}

	/** Game 2 rules: a hit locks steering; the shield keeps coconuts harmless; the clock refills energy; difficulty lowers at TypeTable.thresholds[1]. */
	@Test
	public void bananaGrabRules() {
		open(2);
		Sprite m = g.sprites[0];
		clear();
		put(11, 10, m.offsetX, m.offsetY - 24);
		frame();
		int x = m.offsetX;
		hold(LEFT, 2);
		assertEquals(x, m.offsetX);
		frames(10);
		clear();
		put(58, 0, m.offsetX, m.offsetY - 24);
		frame();
		put(11, 10, m.offsetX, m.offsetY - 24);
		int e = g.stats[3];
		frame();
		assertTrue(g.stats[3] > e - 10);
		// energy run low
		g.stats[3] = 300;
		put(57, 0, m.offsetX, m.offsetY - 24);
		frame();
		assertTrue(g.stats[3] > 900);
		// a score earned before, at the second band
		g.stats[2] = TypeTable.thresholds[1][1] - GameCanvas2.bonusScore;
		put(10, 0, m.offsetX, m.offsetY - 24);
		frame();
		assertEquals(2, g.difficulty);
	}

	/** Game 3 (彩色热气球): the digit of a balloon in its beam pops it for points and energy, a wrong digit costs energy, no energy ends it. */
	@Test
	public void balloonBeams() {
		open(3);
		clear();
		int[] r = g.barRects[0];
		put(1, 2, r[0] + r[2] / 2, r[1] + r[3] / 2);
		int e = g.stats[0];
		press(50);
		assertTrue(g.stats[2] > 0);
		assertTrue(g.stats[0] > e);
		e = g.stats[0];
		press(57);
		assertTrue(g.stats[0] < e - 40);
		// energy run down
		g.stats[0] = 0;
		assertEquals(g.stats[2], ends());
	}

	/** Game 3 rules: a balloon counts only in its colour's beam; an escaped one costs energy; no miss costs while the clearing runs; difficulty lowers at TypeTable.thresholds[2]. */
	@Test
	public void balloonBeamsRules() {
		open(3);
		clear();
		int[] r = g.barRects[0];
		put(2, 1, r[0] + r[2] / 2, r[1] + r[3] / 2);
		press(49);
		assertEquals(2, g.sprites[1].state);
		assertEquals(0, g.stats[2]);
		clear();
		// a balloon about to leave the top
		put(1, 1, 80, -20);
		g.sprites[1].direction = 6;
		g.sprites[1].flags = 20;
		int e = g.stats[0];
		frame();
		assertTrue(g.stats[0] < e - 150);
		// the clearing item caught before
		g.stats[5] = 50;
		e = g.stats[0];
		press(57);
		assertTrue(g.stats[0] > e - 10);
		g.stats[5] = 0;
		// a score earned before, at the second band
		g.stats[2] = TypeTable.thresholds[2][1] - GameCanvas2.bonusScore;
		put(1, 3, r[0] + r[2] / 2, r[1] + r[3] / 2);
		press(51);
		assertEquals(2, g.difficulty);
	}

	/** Game 4 (勇往直前): 4/6 walk on the floes, 5 jumps, the score grows, falling into the river ends it. */
	@Test
	public void riverCrossing() {
		open(4);
		Sprite p = g.sprites[0];
		for (int i = 0; i < 20 && g.stats[8] != 0; i++) {
			frame();
		}
		int x = p.offsetX;
		hold(RIGHT, 3);
		assertTrue(p.offsetX > x);
		int y = p.offsetY;
		int s = g.stats[2];
		press(FIRE);
		for (int i = 0; i < 10 && p.offsetY >= y; i++) {
			frame();
		}
		assertTrue(p.offsetY < y);
		assertTrue(g.stats[2] > s);
		// the floes drift away
		for (int i = 1; i < g.sprites.length; i++) {
			if (g.sprites[i].spriteId == 43) {
				g.sprites[i].state = 0;
			}
		}
		assertTrue(ends() > s);
	}

	/** Game 4: once the jumper stands on a floe, sets the energy bar, presses 5 and steps until the jump leaves the floe. */
	void jump(int bar) {
		for (int i = 0; i < 30 && g.stats[8] != 0; i++) {
			frame();
		}
		g.stats[4] = bar;
		press(FIRE);
		for (int i = 0; i < 10 && g.sprites[0].action != 15; i++) {
			frame();
		}
	}

	/** Game 4 rules: a fuller energy bar jumps farther; no steering in the air; progress past 1000 lowers the difficulty, not below 1. */
	@Test
	public void riverCrossingRules() {
		open(4);
		int[] speed = new int[2];
		for (int j = 0; j < 2; j++) {
			// the bar at its bottom, then half way up
			jump(36 * j);
			speed[j] = g.stats[1];
		}
		assertTrue(speed[1] > speed[0]);
		canvas.keyPressed(LEFT);
		frame();
		assertEquals(0, g.stats[10]);
		canvas.keyReleased(LEFT);
		// a long way run
		g.stats[3] = 1000;
		frame();
		assertEquals(2, g.difficulty);
		g.difficulty = 1;
		g.stats[3] = 1000;
		frame();
		assertEquals(1, g.difficulty);
	}

	/** Game 4 rule: a full jump from a floe comes down on a bird flying over it at y 210 and rides it. */
	@Test
	public void riverCrossingBirdLanding() {
		open(4);
		Sprite p = g.sprites[0];
		// the bar at its bottom: the highest jump
		jump(68);
		// a bird as updateRiver sends them, passing over the jumper
		Sprite bird = put(36, 60, p.offsetX, 210);
		bird.direction = 7;
		bird.flags = 2;
		for (int i = 0; i < 20 && g.stats[8] != 0; i++) {
			frame();
		}
		assertEquals(0, g.stats[8]);
		assertEquals(7, p.direction);
	}
}
