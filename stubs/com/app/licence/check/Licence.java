/*
 * Stand-in for the licence service the game asks before it opens its logo screen. The real
 * service cannot be had here, so this one always refuses: the game then shows its purchase dialog.
 */
package com.app.licence.check;

public final class Licence {

    private Licence() {
    }

    /** Always false: no licence is ever granted by this stand-in. */
    public static boolean isValid() {
        return false;
    }
}
