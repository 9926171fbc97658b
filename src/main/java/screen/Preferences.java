package screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.GameStrings;

/**
 * Asks whether music is wanted, with yes on the left soft key and no on the right one. The answer
 * sets settings.Preferences.soundEnabled, then the view is shown and its thread started. Once
 * answered, showing this screen again just shows the view.
 */
public class Preferences extends Canvas {
	private MIDlet midlet;
	private Displayable view;
	// Null once the thread has been started.
	private Thread thread;
	private int yesKey;
	private int noKey;

	public Preferences(MIDlet midlet, Displayable view, Thread thread, int yesKey, int noKey) {
		this.midlet = midlet;
		this.view = view;
		this.thread = thread;
		this.yesKey = yesKey;
		this.noKey = noKey;
		setFullScreenMode(true);
	}

	protected void showNotify() {
		if (thread == null) {
			Display.getDisplay(midlet).setCurrent(view);
		}
	}

	protected void keyPressed(int keyCode) {
		if (keyCode != yesKey && keyCode != noKey) {
			return;
		}
		settings.Preferences.soundEnabled = keyCode == yesKey;
		Display.getDisplay(midlet).setCurrent(view);
		thread.start();
		thread = null;
	}

	protected void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		g.setColor(16777215);
		g.setFont(Font.getDefaultFont());
		g.drawString(GameStrings.musicPromptText, w / 2, h / 3, Graphics.TOP | Graphics.HCENTER);
		g.drawString(GameStrings.yesText, 2, h - 2, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(GameStrings.noText, w - 2, h - 2, Graphics.BOTTOM | Graphics.RIGHT);
	}
}
