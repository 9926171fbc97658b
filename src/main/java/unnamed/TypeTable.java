package unnamed;

/**
 * Static data tables. Game ids run 1..16 (phase - 46); a game's row is id - 1. Map areas run
 * 1..8; area a holds the map positions 2a-2 and 2a-1 (row * 4 + col of teamGrid).
 */
public final class TypeTable {
	/** Animation type keys and the base name of the NAME.anj file of each. */
	public static final short[] keys = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
			17, 18, 19, 20, 21, 29, 30, 31, 32, 33, 34, 35, 36, 42, 43, 44, 45, 46, 47, 48, 49, 50,
			51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62 };

	public static final String[] names = { "t0", "t1", "t2", "t3", "t4", "t5", "t6", "t7", "t8",
			"t9", "t10", "t11", "t12", "t13", "t14", "t15", "t16", "t17", "t18", "t19", "t20", "t21",
			"t29", "t30", "t31", "t32", "t33", "t34", "t35", "t36", "t42", "t43", "t44", "t45", "t46",
			"t47", "t48", "t49", "t50", "t51", "t52", "t53", "t54", "t55", "t56", "t57", "t58", "t59",
			"t60", "t61", "t62" };

	/** Per game: default top three, which are also the gold, silver and bronze marks. */
	public static final int[][] baseStats = { { 1500, 800, 300 }, { 2500, 1200, 400 },
			{ 1500, 700, 250 }, { 2000, 1000, 400 }, { 800, 400, 150 }, { 3000, 1500, 600 },
			{ 2000, 1000, 400 }, { 3000, 1500, 500 }, { 3000, 1500, 500 }, { 1500, 700, 250 },
			{ 1600, 800, 300 }, { 2500, 1000, 600 }, { 2500, 1200, 500 }, { 1500, 750, 300 },
			{ 1200, 600, 250 }, { 1000, 500, 200 } };

	/**
	 * Per game: score plus bonus above [3], [2], [1], [0] lowers the difficulty to 4, 3, 2, 1.
	 * Descending, all different and above 0.
	 */
	public static final int[][] thresholds = { { 2600, 1600, 1000, 500 }, { 3000, 1600, 600, 300 },
			{ 1500, 700, 200, 100 }, { 2000, 1000, 400, 200 }, { 1000, 600, 300, 100 },
			{ 3000, 1500, 600, 300 }, { 2000, 1000, 400, 200 }, { 3000, 1500, 500, 250 },
			{ 3000, 1500, 500, 250 }, { 1300, 700, 300, 150 }, { 2000, 1200, 600, 250 },
			{ 2500, 1000, 600, 300 }, { 2500, 1200, 500, 250 }, { 2000, 1400, 900, 450 },
			{ 1200, 600, 250, 120 }, { 1200, 700, 350, 150 } };

	/** Game id at each map position, in the order of GameStrings.gameNames. */
	public static final byte[][] teamGrid = { { 11, 12, 15, 1 }, { 10, 3, 6, 2 }, { 16, 14, 5, 9 },
			{ 8, 7, 13, 4 } };

	/** Golds, silver or better, bronze or better needed after area j + 1 to open the next. */
	public static final int[][] requirements = { { 0, 0, 2 }, { 0, 0, 4 }, { 0, 2, 6 }, { 0, 4, 8 },
			{ 2, 6, 10 }, { 4, 8, 12 }, { 6, 10, 14 }, { 0, 0, 16 } };

	/**
	 * Per area: neighbour up, right, down, left; 0 none. The map is two columns of four rows,
	 * areas 1 2 / 4 3 / 5 6 / 8 7 from the top.
	 */
	public static final byte[][] levelTable = { { 0, 2, 4, 0 }, { 0, 0, 3, 1 }, { 2, 0, 6, 4 },
			{ 1, 3, 5, 0 }, { 4, 6, 8, 0 }, { 3, 0, 7, 5 }, { 6, 0, 0, 8 }, { 5, 7, 0, 0 } };

	/** Per area: top left x, y of its 120 x 69 cell on the map image. */
	public static final int[] cellPositions = { 0, 0, 120, 0, 120, 69, 0, 69, 0, 138, 120, 138,
			120, 207, 0, 207 };

	/** Per area: x, y of the walker's feet. */
	public static final int[] labelPositions = { 60, 60, 180, 60, 180, 129, 60, 129, 60, 198, 180,
			198, 180, 267, 60, 267 };

	/** Per area 2..8: x, y, w, h where the opening sparkles appear. */
	public static final int[] spawnBounds = { 128, 8, 96, 45, 128, 77, 96, 45, 8, 77, 96, 45, 8,
			146, 96, 45, 128, 146, 96, 45, 128, 215, 96, 45, 8, 215, 96, 45 };

	/** Per language: advance width of the glyphs ' ' to '~' (index char - 32). */
	public static final byte[][] largeFontWidths = new byte[5][95];

	public static final byte[][] smallFontWidths = new byte[5][95];

	static {
		for (int i = 0; i < 5; i++) {
			for (int c = 0; c < 95; c++) {
				largeFontWidths[i][c] = 7;
				smallFontWidths[i][c] = 10;
			}
		}
	}
}
