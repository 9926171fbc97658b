/*
 * Serves as the MIDlet entry point and as the callback target of the purchase dialog. The first
 * startApp starts a GameCanvas2. Later startApp calls show the loading form, which initGame must
 * already have built together with the display and the GameCanvas. showPurchaseDialog picks the
 * title, message, success text and order URL according to edition, then shows the dialog over the
 * game view. exit and quit both end the MIDlet through notifyDestroyed.
 */
package unnamed;

import billing.sdk.ui.dialog.ActionCallback;
import billing.sdk.ui.dialog.PurchaseDialog;
import screen.Preferences;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet implements ActionCallback {
    private Display display;
    private GameCanvas view;
    private Thread thread;
    /**
     * Selects which set of purchase texts and order parameters showPurchaseDialog uses; initGame
     * sets it to 3.
     */
    int edition;
    Preferences loadingForm;
    /**
     * Being static, the count survives across startApp calls. Only the first call creates
     * GameCanvas2; later calls, such as a resume after pauseApp, redisplay the loading form.
     */
    public static int launchCount = 0;

    public void startApp() {
        if (launchCount == 0) {
            new GameCanvas2(this,0).start2();
            launchCount++;            
        } else {
            showLoadingForm();
        }
    }

    protected void pauseApp() {
    }

    /**
     * Calls notifyDestroyed itself, so exit ends the application through this method. Any
     * exception it throws is swallowed in exit.
     */
    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void exit() {
        try {
            this.destroyApp(true);
        } catch (Exception exception) {
        }

    }

    /**
     * If platformRequest fails, the error is printed and the application exits anyway.
     */
    public void openUrlAndExit(String url) {
        try {
             platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
         this.exit();
    }

    public void showPurchaseDialog() {

        // These defaults remain in effect when edition matches none of the cases 1, 2 or 3.
        String title = "全价版";
        String message = "EA精品游戏，12元正式版永久激活！一次激活永久使用.";
        String okMsg = "激活成功,收费12元，感谢您使用正版游戏产品!";

        String cpId = "C00026";
        String cpServiceId;
        String packageId = "500230544000";
        String channelId = "1000";
        String URL = "http://gmp.i139.cn/bizcontrol/OrderSingleGame?"
                + "sender=202" + "&cpId=" + cpId
                + "&cpServiceId=" + "110220538000" + "&packageId=" + packageId
                + "&channelId=" + channelId;

        switch (this.edition) {
            case 1:
                title = "免费版";
                message = "[hi666激活]EA精品游戏益智天堂，百分百16款合1的益智游戏，真正的游戏经典一旦拥有别无所求。请按确认后联网激活。正式版免费激活！一次激活永久使用。";
                cpServiceId = "110211883000";
                okMsg = "您已购买成功，请继续游戏。";

                URL = "http://gmp.i139.cn/bizcontrol/OrderSingleGame?"
                        + "sender=202" + "&cpId=" + cpId
                        + "&cpServiceId=" + cpServiceId + "&packageId=" + packageId
                        + "&channelId=" + channelId;
                break;

            case 3:
                title = "全价版";
                message = "[hi666激活]EA精品游戏益智天堂，百分百16款合1的益智游戏，真正的游戏经典一旦拥有别无所求。12元正式版永久激活！一次激活永久使用。";
                cpServiceId = "110221892000";
                okMsg = "您已购买成功，请继续游戏。";

                // Unlike the other cases, this URL has no packageId parameter.
                URL = "http://gmp.i139.cn/bizcontrol/OrderSingleGame?"
                        + "sender=202" + "&cpId=" + cpId
                        + "&cpServiceId=" + cpServiceId + "&channelId=" + channelId;
                break;

            case 2:
                title = "打折版";
                message = "欢迎使用EA精品游戏益智天堂，百分百16款合1的益智游戏，真正的游戏经典一旦拥有别无所求。12元正式版8折10元超值激活！一次激活永久使用。";
                cpServiceId = "110221884000";
                okMsg = "您已购买成功，请继续游戏。";

                URL = "http://gmp.i139.cn/bizcontrol/OrderSingleGame?"
                        + "sender=202" + "&cpId=" + cpId
                        + "&cpServiceId=" + cpServiceId + "&packageId=" + packageId
                        + "&channelId=" + channelId;
                break;
        }

        // The dialog is given this MIDlet as its callback and is shown on the display over view,
        // so display and view must already be set by initGame.
        PurchaseDialog purchDialog = new PurchaseDialog(this,
                URL, title, message, -6, -7,240, 320, false, okMsg, "确定", "退出");
        purchDialog.show(this.display, purchDialog, this.view);
    }

    public void hideOverlay() {
    }

    public void quit() {
        this.notifyDestroyed();
    }

    public void hideLoading() {
    }

    /**
     * Builds the display, the canvas and a thread that runs the canvas, then a loading form that
     * receives all of them. The thread is not started here.
     */
    public void initGame() {
        this.edition = 3;
        this.display = Display.getDisplay(this);

        view = new GameCanvas(this, display);
        thread = new Thread(view);

        loadingForm = new Preferences(this, view, thread, -6, -7);
    }

    public void showLoadingForm() {
        display.setCurrent(loadingForm);
    }

    /**
     * Rebuilding replaces the previous view, thread and loading form with new instances.
     */
    public void restartGame() {
        this.initGame();
    }

    public void resumeLoading() {
        this.showLoadingForm();
    }
}
