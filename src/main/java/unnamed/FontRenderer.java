package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font. The sheet holds the characters from 32 (space) on in cells of charWidth x
 * charHeight, spacing cells per row, left to right and top to bottom: character c sits in cell
 * c - 32. widths gives each glyph's advance. Texts the sheet does not hold are drawn with the
 * device font.
 */
public class FontRenderer {
	private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	private Image sheet;
	private byte[] widths;
	public int charWidth;
	private int charHeight;
	/**
	 * Number of cells in a row of the sheet.
	 */
	public int spacing;

	public void setFont(Image sheet, int cellW, int cellH) {
		this.sheet = sheet;
		this.charWidth = cellW;
		this.charHeight = cellH;
		this.spacing = sheet.getWidth() / cellW;
	}

	public void setWidths(byte[] widths) {
		this.widths = widths;
	}

	/**
	 * Draws s from the sheet. A text with a character the sheet does not hold is drawn with
	 * drawLabel.
	 */
	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			int c = s.charAt(i) - 32;
			if (c < 0 || c >= widths.length) {
				drawLabel(g, s, x, y, anchor);
				return;
			}
			w += widths[c];
		}
		x = left(x, w, anchor);
		y = top(y, charHeight, anchor);
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		for (int i = 0; i < s.length(); i++) {
			int c = s.charAt(i) - 32;
			g.setClip(clipX, clipY, clipW, clipH);
			g.clipRect(x, y, widths[c], charHeight);
			g.drawImage(sheet, x - c % spacing * charWidth, y - c / spacing * charHeight, 0);
			x += widths[c];
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Draws s in white with the device font.
	 */
	public void drawLabel(Graphics g, String s, int x, int y, int anchor) {
		g.setColor(16777215);
		g.setFont(font);
		g.drawString(s, x, y, anchor);
	}

	/**
	 * Draws s in the current colour with the device font, one character per charWidth, as
	 * TextBox.textWidth measures it.
	 */
	public void drawText(Graphics g, String s, int x, int y, int anchor) {
		x = left(x, s.length() * charWidth, anchor);
		y = top(y, font.getHeight(), anchor);
		g.setFont(font);
		for (int i = 0; i < s.length(); i++) {
			g.drawChar(s.charAt(i), x + i * charWidth, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	private static int left(int x, int w, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			return x - w / 2;
		}
		return (anchor & Graphics.RIGHT) != 0 ? x - w : x;
	}

	private static int top(int y, int h, int anchor) {
		if ((anchor & Graphics.VCENTER) != 0) {
			return y - h / 2;
		}
		return (anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0 ? y - h : y;
	}
}
