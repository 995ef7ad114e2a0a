/*
 * Hides the soft keyboard attached to the given view's window, and does nothing if the input
 * method service is unavailable.
 */
package uk.fenverel.arl.commons.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void hideKeyboard(Context context, View toBeHidden) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(toBeHidden.getWindowToken(), 0);
    }
}
