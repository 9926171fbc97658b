package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static drawing helpers, the random source and the rectangle test.
 */
public final class DrawUtil {
	private static Random random = new Random();

	/**
	 * Returns 0..n-1.
	 */
	public static int randomInt(int n) {
		return (random.nextInt() >>> 1) % n;
	}

	/**
	 * Draws a soft-key hint at a bottom corner. icons holds three cells of equal width side by
	 * side: 1 confirm (left soft key), 2 back (right soft key), 3 in-game menu (left soft key).
	 */
	public static void drawIcon(Graphics g, Image icons, int kind) {
		int w = icons.getWidth() / 3;
		int h = icons.getHeight();
		int x = kind == 2 ? 240 - w : 0;
		g.setClip(x, 320 - h, w, h);
		g.drawImage(icons, x - (kind - 1) * w, 320 - h, 0);
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Draws a panel opening around its centre: style 1 grows vertically, 2 horizontally, 3 both.
	 * It is full size at step == steps. The clip is left on the panel drawn.
	 */
	public static void drawPanel(Graphics g, int x, int y, int w, int h, int step, int steps, int style) {
		if (step > steps) {
			step = steps;
		}
		if (style != 2) {
			y += (h - h * step / steps) / 2;
			h = h * step / steps;
		}
		if (style != 1) {
			x += (w - w * step / steps) / 2;
			w = w * step / steps;
		}
		frame(g, x, y, w, h, 3);
	}

	/**
	 * Draws a framed box. The clip is left on the box.
	 */
	public static void drawBox(Graphics g, int x, int y, int w, int h) {
		frame(g, x, y, w, h, 1);
	}

	// A white frame of the given thickness around a blue fill.
	private static void frame(Graphics g, int x, int y, int w, int h, int border) {
		g.setClip(x, y, w, h);
		g.setColor(16777215);
		g.fillRect(x, y, w, h);
		g.setColor(1554941);
		g.fillRect(x + border, y + border, w - 2 * border, h - 2 * border);
	}

	/**
	 * Returns 1 when the {x, y, w, h} rectangles overlap, else 0. Touching edges do not overlap.
	 */
	public static int overlap(int[] a, int[] b) {
		return a[0] < b[0] + b[2] && b[0] < a[0] + a[2] && a[1] < b[1] + b[3] && b[1] < a[1] + a[3] ? 1 : 0;
	}
}
