/*
 * Adds hideKeyboard to the static helpers it inherits.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The apps library's helpers: showToastShort and isNetworkAvailable come from Utils.
 */
public class UtilsLibs extends Utils {

    /**
     * Hides the soft keyboard of the focused view's window; with nothing focused there is no
     * window token, and it does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
