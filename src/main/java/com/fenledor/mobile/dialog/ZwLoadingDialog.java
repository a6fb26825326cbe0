/*
 * Keeps one shared progress dialog with no title or message. Cancel closes and forgets it, and
 * does nothing when none is held.
 */
package com.fenledor.mobile.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

public class ZwLoadingDialog {
    private static ProgressDialog dialog;

    public static void showDialogForLoading(Activity activity) {
        dialog = ProgressDialog.show(activity, null, null);
    }

    public static void cancelDialogForLoading() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }
}
