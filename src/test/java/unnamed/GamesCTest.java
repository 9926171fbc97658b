package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class GamesCTest extends Harness {
	GameCanvas2 g;

	void open(int id) {
		enterGame(id);
		g = GameCanvas.game;
	}

	/** Steps until the game leaves its phase; it must end in game over with its score. */
	void ends(int phase, int limit) {
		for (int i = 0; i < limit && g.appliedPhase == phase; i++) {
			frame();
		}
		assertEquals(42, g.appliedPhase);
		assertEquals(g.stats[2], g.finalScore);
	}

	/** Waits until the hanging block is lo..hi pixels right of the stack top and may drop. */
	int aim(int lo, int hi) {
		for (int i = 0; i < 300; i++) {
			int off = g.sprites[g.stats[5]].offsetX - g.sprites[g.stats[4]].offsetX;
			if (g.stats[1] == 1 && g.stats[10] <= 0 && off >= lo && off <= hi) {
				return off;
			}
			frame();
		}
		fail("no aim");
		return 0;
	}

	void drop(int lo, int hi) {
		aim(lo, hi);
		press(FIRE);
		for (int i = 0; i < 100 && g.stats[1] == 2; i++) {
			frame();
		}
	}

	/** Game 9 (垒冰块): 5 drops the swinging block, a landing stacks and scores, a drop far off the top topples the stack. */
	@Test
	public void stackIce() {
		open(9);
		int x = g.sprites[0].offsetX;
		frame();
		assertTrue(g.sprites[0].offsetX != x);
		int block = g.stats[5];
		drop(-3, 3);
		assertEquals(1, g.stats[1]);
		assertEquals(block, g.stats[4]);
		assertEquals(50 * g.difficulty, g.stats[2]);
		drop(12, 30);
		assertEquals(4, g.stats[1]);
		ends(55, 300);
		assertTrue(g.finalScore > 0);
	}

	/** Game 9 rules: a landing scores 60 less 6 per pixel off plus 15 per level; offsets summing past 15 topple the stack. */
	@Test
	public void stackOffsets() {
		open(9);
		drop(-3, 3);
		for (int n = 0; n < 6; n++) {
			int sum = g.stats[0];
			int score = g.stats[2];
			int off = aim(3, 8);
			press(FIRE);
			for (int i = 0; i < 100 && g.stats[1] == 2; i++) {
				frame();
			}
			if (sum + off > 15) {
				assertEquals(4, g.stats[1]);
				return;
			}
			assertEquals(sum + off, g.stats[0]);
			assertEquals(score + 60 - 6 * off + 15 * g.difficulty, g.stats[2]);
		}
		fail("never toppled");
	}

	/** Game 9 rules: no drop in the pause after a landing; a full stack ends the round, the next starts on the base, faster and scoring more; a block missing the stack ends the game. */
	@Test
	public void stackRounds() {
		open(9);
		drop(-3, 3);
		press(FIRE);
		assertEquals(1, g.stats[1]);
		for (int n = 0; n < 12 && g.stats[1] == 1; n++) {
			drop(-3, 3);
		}
		assertEquals(3, g.stats[1]);
		int swing = g.stats[8];
		for (int i = 0; i < 200 && g.stats[1] != 1; i++) {
			frame();
		}
		assertEquals(2, g.difficulty);
		assertTrue(g.stats[8] > swing);
		assertEquals(1, g.stats[4]);
		assertEquals(120, g.sprites[1].offsetX);
		int score = g.stats[2];
		drop(-3, 3);
		assertEquals(score + 50 * g.difficulty, g.stats[2]);
		drop(60, 200);
		assertEquals(5, g.stats[1]);
		ends(55, 100);
	}

	/** Puts a falling flake in slot i, as if it had come there. */
	void flake(int i, int kind, int wall) {
		short[] f = g.board[i];
		f[0] = 1;
		f[1] = (short) (20 + 60 * i);
		f[2] = 60;
		f[5] = 0;
		f[6] = (short) kind;
		f[8] = (short) wall;
	}

	/** Game 10 (融雪花): a held digit melts the flakes of its number for points, release stops it, flakes reaching the ground end the game. */
	@Test
	public void meltSnow() {
		open(10);
		frames(5);
		int kind = g.board[0][6];
		canvas.keyPressed(48 + kind);
		for (int i = 0; i < 30 && g.board[0][0] == 1; i++) {
			frame();
		}
		assertTrue(g.stats[2] >= 25);
		canvas.keyReleased(48 + kind);
		frame();
		assertEquals(0, g.stats[4]);
		ends(56, 1500);
		assertTrue(g.stats[0] >= 3);
	}

	/** Game 10 rules: a held number falls at a third of the speed; melting a wall flake melts all; a score past its band speeds the fall. */
	@Test
	public void meltRules() {
		open(10);
		// flakes arranged
		for (int i = 0; i < g.board.length; i++) {
			g.board[i][0] = 0;
		}
		flake(0, 1, 0);
		flake(1, 2, 0);
		flake(2, 1, 1);
		// a long play's score, just under the band
		g.stats[2] = 400;
		int speed = g.stats[6];
		canvas.keyPressed(49);
		frames(10);
		assertTrue((g.board[0][2] - 60) * 3 <= g.board[1][2] - 60);
		for (int i = 0; i < 30 && g.board[0][0] == 1; i++) {
			frame();
		}
		int burnt = 0;
		for (int i = 0; i < g.board.length; i++) {
			assertTrue(g.board[i][0] != 1);
			burnt += g.board[i][0] == 2 ? 1 : 0;
		}
		assertTrue(burnt >= 3);
		assertEquals(400 + 25 * burnt, g.stats[2]);
		assertEquals(2, g.difficulty);
		assertTrue(g.stats[6] > speed);
	}

	/** Paints every ice piece on the board with colour type. */
	void paintAll(int type) {
		for (int c = 0; c < 7; c++) {
			for (int r = 0; r < 16; r++) {
				if (g.board[c][r] > 0) {
					g.sprites[g.board[c][r]].setSpriteId((short) type);
				}
			}
		}
	}

	void paint(int c, int r, int type) {
		g.sprites[g.board[c][r]].setSpriteId((short) type);
	}

	/** Game 11 (彩色的冰块): 4/6 move, 8 lifts the nearest piece, 2 drops it on another column; rising rows end the game. */
	@Test
	public void colourIce() {
		open(11);
		int x = g.sprites[0].offsetX;
		press(RIGHT);
		assertEquals(1, g.stats[4]);
		assertTrue(g.sprites[0].offsetX > x);
		int type = g.sprites[g.board[1][4]].spriteId;
		press(DOWN);
		assertEquals(type, g.stats[9]);
		assertTrue(g.stats[10] >= 1);
		assertEquals(0, g.board[1][4]);
		frames(4);
		press(RIGHT);
		press(UP);
		assertEquals(0, g.stats[9]);
		assertEquals(type, g.sprites[g.board[2][5]].spriteId);
		ends(57, 1500);
	}

	/** Lifts the run under the cursor, moves one column left and drops it there. */
	void liftLeftDrop() {
		press(DOWN);
		frames(4);
		press(LEFT);
		press(UP);
		frames(10);
	}

	/** Game 11 rules: five connected of one colour clear for 10 each, four stay; a higher score tier brings rows sooner. */
	@Test
	public void colourGroups() {
		open(11);
		// colours arranged
		paintAll(52);
		for (int r = 1; r < 5; r++) {
			paint(0, r, 51);
		}
		paint(1, 4, 51);
		for (int r = 2; r < 5; r++) {
			paint(4, r, 53);
		}
		paint(5, 4, 53);
		press(RIGHT);
		liftLeftDrop();
		assertEquals(50, g.stats[2]);
		assertEquals(0, g.board[0][1]);
		for (int i = 0; i < 5; i++) {
			press(RIGHT);
		}
		liftLeftDrop();
		assertEquals(50, g.stats[2]);
		assertEquals(53, g.sprites[g.board[4][5]].spriteId);
		int interval = g.stats[1];
		// a long play's score
		g.stats[2] = 250;
		frame();
		assertTrue(g.stats[1] < interval);
	}

	/** Game 11 rules: 8 lifts only the nearest run of one colour, 2 waits until it has flown to the cursor and drops it whole; the cursor stops at the sides. */
	@Test
	public void colourCarry() {
		open(11);
		// colours arranged
		paintAll(52);
		paint(0, 1, 51);
		paint(0, 3, 51);
		paint(0, 4, 51);
		for (int r = 0; r < 5; r++) {
			paint(6, r, 53);
		}
		int x = g.sprites[0].offsetX;
		press(LEFT);
		assertEquals(0, g.stats[4]);
		assertEquals(x, g.sprites[0].offsetX);
		press(DOWN);
		assertEquals(2, g.stats[10]);
		assertEquals(0, g.board[0][3]);
		assertTrue(g.board[0][2] > 0);
		press(UP);
		assertEquals(2, g.stats[10]);
		frames(4);
		for (int i = 0; i < 7; i++) {
			press(RIGHT);
		}
		assertEquals(6, g.stats[4]);
		press(UP);
		assertEquals(0, g.stats[10]);
		assertEquals(51, g.sprites[g.board[6][5]].spriteId);
		assertEquals(51, g.sprites[g.board[6][6]].spriteId);
	}

	void shuffle() {
		for (int i = 0; i < 500 && g.stats[7] == 2; i++) {
			frame();
		}
		assertEquals(3, g.stats[7]);
	}

	void pick(int col) {
		for (int i = 0; i < 3 && g.stats[13] != col; i++) {
			press(RIGHT);
		}
		press(FIRE);
		for (int i = 0; i < 100 && g.appliedPhase == 58 && g.stats[7] != 1; i++) {
			frame();
		}
	}

	/** Game 12 (考眼力): 5 starts the shuffle, 4/6 choose, 5 lifts; the right one scores by level and raises it, a wrong one ends the game. */
	@Test
	public void findHidden() {
		open(12);
		press(FIRE);
		assertEquals(2, g.stats[7]);
		shuffle();
		int level = g.difficulty;
		pick(g.stats[12]);
		assertEquals(1, g.stats[7]);
		assertEquals(40 * level, g.stats[2]);
		assertEquals(level + 1, g.difficulty);
		press(FIRE);
		shuffle();
		pick((g.stats[12] + 1) % 3);
		ends(58, 5);
	}

	/** Game 12 rules: keys wait while shuffling; the hidden one moves with each swap it is in; higher levels swap more; 4/6 wrap round. */
	@Test
	public void hiddenRules() {
		open(12);
		press(FIRE);
		int pickAt = g.stats[13];
		press(LEFT);
		press(FIRE);
		assertEquals(pickAt, g.stats[13]);
		assertEquals(2, g.stats[7]);
		int swaps = g.stats[0];
		int seen = 0;
		for (int round = 0; round < 12 && seen != 15; round++) {
			if (round > 0) {
				pick(g.stats[12]);
				press(FIRE);
				assertTrue(g.stats[0] > swaps);
				swaps = g.stats[0];
			}
			int n = 0;
			for (int i = 0; i < 2000 && g.stats[7] == 2; i++) {
				int t = g.stats[12];
				int done = g.stats[1];
				frame();
				if (g.stats[1] != done) {
					n++;
					int a = g.stats[8];
					int b = g.stats[9];
					assertEquals(t == a ? b : t == b ? a : t, g.stats[12]);
					seen |= (t == a ? 1 : t == b ? 2 : 0) << (n == 1 ? 0 : 2);
				}
			}
			assertEquals(swaps, n);
		}
		for (int i = 0; i < 6; i++) {
			int at = g.stats[13];
			press(i < 3 ? LEFT : RIGHT);
			assertEquals((at + (i < 3 ? 2 : 1)) % 3, g.stats[13]);
		}
	}
}
