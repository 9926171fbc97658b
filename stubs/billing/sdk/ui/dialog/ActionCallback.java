/*
 * Stand-in for the billing SDK's callback interface, which MainMIDlet implements so that the
 * purchase dialog can reach it.
 */
package billing.sdk.ui.dialog;

public interface ActionCallback {

    void hideOverlay();

    void quit();

    void hideLoading();
}
