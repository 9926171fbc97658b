package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Games 13..16: 跟我学, 砸地鼠, 翻牌, 爆气球 (phases 59..62). */
public class GamesDTest extends Harness {
	static final int[] PAD = { UP, RIGHT, DOWN, LEFT };
	GameCanvas2 g;

	void open(int id) {
		enterGame(id);
		g = GameCanvas.game;
	}

	/** Sends a key and lets the game handle it, without the rest of a frame. */
	void key(int k) {
		canvas.keyPressed(k);
		canvas.keyReleased(k);
		canvas.processKeys();
	}

	void waitStat(int i, int v) {
		for (int n = 0; n < 200 && g.stats[i] != v; n++) {
			frame();
		}
		assertEquals(v, g.stats[i]);
	}

	void end() {
		for (int n = 0; n < 100 && g.phase != 42; n++) {
			frame();
		}
		assertEquals(42, g.phase);
	}

	int raised() {
		for (int i = 0; i < 9; i++) {
			if (g.stats[4 + i] / 100 == 1 || g.stats[4 + i] / 100 == 2) {
				return i;
			}
		}
		return -1;
	}

	int[] find(boolean same, int skip) {
		for (int i = 1; i < 16; i++) {
			if (i != skip && (g.board[i / 4][i % 4] % 10 == g.board[0][0] % 10) == same) {
				return new int[] { i / 4, i % 4 };
			}
		}
		return null;
	}

	void go(int[] rc) {
		for (int n = 0; n < 4 && g.stats[4] != rc[1]; n++) {
			press(RIGHT);
		}
		for (int n = 0; n < 4 && g.stats[5] != rc[0]; n++) {
			press(DOWN);
		}
	}

	Sprite live(Sprite not) {
		for (int n = 0; n < 200; n++) {
			for (int k = 1; k < g.spriteCount; k++) {
				if (g.sprites[k].state > 1 && g.sprites[k] != not && g.sprites[k].layer < 7
						&& (not != null || DrawUtil.overlap(g.sprites[k].computeBounds(50), g.barRects[0]) > 0)) {
					return g.sprites[k];
				}
			}
			frame();
		}
		throw new AssertionError("no balloon");
	}

	void place(Sprite s, int layer) {
		s.offsetX = 120;
		s.offsetY = 172;
		s.layer = layer;
	}

	/** 跟我学: 5 plays a sequence, its pads pressed in order score 50 each and add a card, a wrong pad ends the game. */
	@Test
	public void followMe() {
		open(13);
		press(FIRE);
		waitStat(0, 3);
		int n = g.board.length;
		for (int i = 0; i < n; i++) {
			press(PAD[g.board[i][0]]);
		}
		assertEquals(50 * n, g.stats[2]);
		waitStat(0, 1);
		assertEquals(n + 1, g.stats[12]);
		press(FIRE);
		waitStat(0, 3);
		press(PAD[(g.board[0][0] + 1) % 4]);
		end();
		assertEquals(50 * n, g.finalScore);
	}

	/** 跟我学: pads pressed while the sequence plays count for nothing, and 5 starts a sequence only while waiting. */
	@Test
	public void followMeEarlyKeys() {
		open(13);
		press(FIRE);
		press(PAD[(g.board[0][0] + 1) % 4]);
		press(PAD[g.board[0][0]]);
		assertEquals(2, g.stats[0]);
		assertEquals(0, g.stats[2]);
		waitStat(0, 3);
		short[][] b = g.board;
		press(FIRE);
		assertSame(b, g.board);
		assertEquals(3, g.stats[0]);
	}

	/** 砸地鼠: the digit of a raised mole's cell hits it for 25 points and more time, hitting a bear ends the game. */
	@Test
	public void moles() {
		open(14);
		int c = -1;
		for (int n = 0; n < 100 && c < 0; n++) {
			frame();
			c = raised();
		}
		g.stats[3] = 500; // room below the time cap
		key(49 + c);
		assertEquals(25, g.stats[2]);
		assertTrue(g.stats[3] > 500);
		assertEquals(5, g.stats[4 + c] / 100);
		c = (c + 1) % 9;
		g.stats[4 + c] = 300; // a bear rises there
		press(49 + c);
		end();
		assertEquals(25, g.finalScore);
	}

	/** 砸地鼠: an empty cell's key does nothing, a clock refills the time, a star clears every raised cell for 25 each, a mole left to sink costs 50 time. */
	@Test
	public void moleCells() {
		open(14);
		for (int i = 4; i < 13; i++) {
			g.stats[i] = 0;
		}
		g.stats[3] = 500;
		key(49);
		assertEquals(0, g.stats[2]);
		assertEquals(500, g.stats[3]);
		g.stats[5] = 650;
		key(50);
		assertEquals(1000, g.stats[3]);
		g.stats[4] = 200;
		g.stats[6] = 120;
		g.stats[7] = 750;
		key(52);
		assertEquals(75, g.stats[2]);
		assertEquals(10, g.stats[4]);
		assertEquals(10, g.stats[6]);
		assertEquals(10, g.stats[7]);
		g.stats[3] = 500;
		g.stats[4] = 151;
		frame();
		assertEquals(500 - 50 - 4, g.stats[3]);
	}

	/** 翻牌: 4/6/2/8 move the cursor and 5 turns cards, a pair of one suit scores 15 each and adds time, the game ends when time runs out. */
	@Test
	public void cards() {
		open(15);
		int[] m = find(true, 0);
		g.stats[3] = 500; // room below the time cap
		press(FIRE);
		go(m);
		press(FIRE);
		frames(2);
		assertEquals(30, g.stats[2]);
		assertEquals(4, g.board[0][0] / 10);
		assertEquals(4, g.board[m[0]][m[1]] / 10);
		assertTrue(g.stats[3] > 500);
		g.stats[3] = 0; // time runs out
		end();
		assertEquals(30, g.finalScore);
	}

	/** 翻牌: the cursor wraps, a third card stays down while two are up, a mismatch turns back, a cleared board adds 200 time and deals the next level; a normal run's first level drains time slower than its second. */
	@Test
	public void cardRules() {
		open(15);
		GameCanvas2.bonusScore = 0; // a normal run, dealt anew
		g.appliedPhase = 0;
		frame();
		assertEquals(1, g.difficulty);
		g.stats[3] = 500;
		frames(12);
		int firstLevelDrain = 500 - g.stats[3];
		press(LEFT);
		press(UP);
		assertEquals(3, g.stats[4]);
		assertEquals(3, g.stats[5]);
		int[] m = find(false, 0);
		go(new int[] { 0, 0 });
		press(FIRE);
		go(m);
		press(FIRE);
		int[] t = find(true, m[0] * 4 + m[1]);
		go(t);
		press(FIRE);
		assertEquals(2, g.stats[1]);
		assertEquals(0, g.board[t[0]][t[1]] / 10);
		waitStat(1, 0);
		assertEquals(0, g.board[0][0] / 10 + g.board[m[0]][m[1]] / 10 + g.stats[2]);
		for (int i = 0; i < 16; i++) {
			g.board[i / 4][i % 4] = (short) (40 + g.board[i / 4][i % 4] % 10); // all matched
		}
		int d = g.difficulty;
		g.stats[3] = 500;
		frame();
		assertTrue(g.stats[3] > 690);
		waitStat(0, 1);
		assertEquals(d + 1, g.difficulty);
		for (int i = 0; i < 16; i++) {
			assertEquals(0, g.board[i / 4][i % 4] / 10);
		}
		g.stats[3] = 500;
		frames(12);
		assertTrue(firstLevelDrain < 500 - g.stats[3]);
	}

	/** 爆气球: a balloon's number pressed in the zone pops it for points and energy, a wrong number costs 50, the game ends when energy runs out. */
	@Test
	public void balloons() {
		open(16);
		Sprite b = live(null);
		g.stats[0] = 500; // room below the energy cap
		key(48 + b.layer);
		assertEquals(1, b.state);
		assertEquals(10 * g.stats[4], g.stats[1]);
		assertEquals(660, g.stats[0]);
		key(57);
		assertEquals(610, g.stats[0]);
		assertEquals(0, g.stats[4]);
		g.stats[0] = 30; // energy runs out
		end();
		assertTrue(g.finalScore > 0);
		assertEquals(g.stats[1], g.finalScore);
	}

	/** 爆气球: a gift (7) refills energy, a bomb (8) pops every other balloon counting each, an escaping balloon costs 100 energy and the combo. */
	@Test
	public void balloonKinds() {
		open(16);
		Sprite a = live(null);
		Sprite b = live(a);
		place(a, 7);
		g.stats[0] = 500;
		key(55);
		assertEquals(1000, g.stats[0]);
		assertEquals(1, a.state);
		live(b);
		place(b, 8);
		int others = 0;
		for (int k = 1; k < g.spriteCount; k++) {
			others += g.sprites[k].state > 1 && g.sprites[k] != b ? 1 : 0;
		}
		int hits = g.stats[4];
		key(56);
		assertEquals(hits + others + 1, g.stats[4]);
		for (int k = 1; k < g.spriteCount; k++) {
			assertTrue(g.sprites[k].state < 2);
		}
		Sprite e = live(b);
		for (int k = 1; k < g.spriteCount; k++) {
			if (g.sprites[k] != e) {
				g.sprites[k].state = 0;
			}
		}
		e.offsetX = e.anchorX; // at its exit
		e.offsetY = e.anchorY;
		g.stats[0] = 500;
		frame();
		assertEquals(500 - 100 - 3, g.stats[0]);
		assertEquals(0, g.stats[4]);
	}

	/** Each game's end with bonusScore 0 inserts finalScore into its own row id-1 of scores and no other. */
	@Test
	public void endInsertsIntoOwnRow() throws Exception {
		for (int id = 13; id <= 16; id++) {
			if (id > 13) {
				startGame();
			}
			open(id);
			GameCanvas2.bonusScore = 0; // the info screen sets 1 and the games keep it nonzero
			g.stats[id == 16 ? 1 : 2] = id;
			if (id == 13) {
				press(FIRE);
				waitStat(0, 3);
				press(PAD[(g.board[0][0] + 1) % 4]);
			} else {
				g.stats[id == 16 ? 0 : 3] = 0;
			}
			end();
			assertEquals(id, g.finalScore);
			for (int r = 0; r < 16; r++) {
				assertEquals(r == id - 1 ? id : 0, GameCanvas.scores[r][0]);
			}
		}
	}
}
