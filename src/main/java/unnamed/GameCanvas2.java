package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Both the drawing surface and a Runnable, so one object can serve as a thread's body.
 */
public final class GameCanvas2 extends Canvas implements Runnable {

    GameController controller;
    protected int stateId;
    protected int __autoOn;
    protected int __runIdx;
    public int bonus;
    public int difficulty;

    public Image digitImage;
    public Image title_wordsImage;
    public Image hudImage;
    public Image title_RATImage;
    public Image backgroundImage;
    public Image overlayImage;
    public Image splashImage;
    public Image objectImage;
    public Image effectImage;
    public Image backgroundImage2;
    public Image extraImage;
    public byte mode;
    /**
     * Static, so one value is shared by every canvas instance and outlives any single one.
     */
    public static int levelIndex;
    public static int debugEnabled;

    byte[][] boardPlaceholderGuard; // never used; see board below
}
