/*
 * Stand-in for the billing SDK's purchase dialog. No billing service can be had here, so it
 * answers unpaid: a plain full-screen Canvas showing the title, the message and the two soft-key
 * labels. The left soft key grants nothing (it says so and stays); the right soft key calls the
 * callback's quit().
 */
package billing.sdk.ui.dialog;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PurchaseDialog extends Canvas {

    private final ActionCallback callback;
    private final String title;
    private final String message;
    private final int leftKey;
    private final int rightKey;
    private final String okLabel;
    private final String cancelLabel;
    private boolean refused;

    public PurchaseDialog(ActionCallback callback, String url, String title, String message,
            int leftKey, int rightKey, int width, int height, boolean flag, String okMessage,
            String okLabel, String cancelLabel) {
        this.callback = callback;
        this.title = title;
        this.message = message;
        this.leftKey = leftKey;
        this.rightKey = rightKey;
        this.okLabel = okLabel;
        this.cancelLabel = cancelLabel;
        setFullScreenMode(true);
    }

    /** Makes the dialog current; back is never returned to, since nothing is ever paid. */
    public static void show(Display display, PurchaseDialog dialog, Displayable back) {
        display.setCurrent(dialog);
    }

    protected void keyPressed(int keyCode) {
        if (keyCode == leftKey) {
            refused = true;
            repaint();
        } else if (keyCode == rightKey) {
            callback.quit();
        }
    }

    protected void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        Font font = Font.getDefaultFont();
        int lineHeight = font.getHeight();
        g.setColor(0x000000);
        g.fillRect(0, 0, w, h);
        g.setColor(0xFFFFFF);
        g.setFont(font);
        g.drawString(title, w / 2, 4, Graphics.TOP | Graphics.HCENTER);
        int y = 8 + lineHeight;
        int start = 0;
        for (int i = 1; i <= message.length(); i++) {
            if (i == message.length() || font.substringWidth(message, start, i - start + 1) > w - 8) {
                g.drawString(message.substring(start, i), 4, y, Graphics.TOP | Graphics.LEFT);
                y += lineHeight;
                start = i;
            }
        }
        if (refused) {
            g.drawString("Not paid: nothing is granted.", 4, y + lineHeight, Graphics.TOP | Graphics.LEFT);
        }
        g.drawString(okLabel, 2, h - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(cancelLabel, w - 2, h - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
