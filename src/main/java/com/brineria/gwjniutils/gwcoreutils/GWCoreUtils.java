/*
 * Shows a simple one-button message dialog from any thread.
 */
package com.brineria.gwjniutils.gwcoreutils;

import android.app.Activity;
import android.view.View;

import com.brineria.gwjniutils.gwcoreutils.ui.MaterialDialog;

public class GWCoreUtils {

    /**
     * Shows, on the UI thread, a dialog with the title, the text and one button that closes it.
     */
    public static void showAlertDialog(final Activity activity, final String title, final String desc) {
        // Posting to the UI thread lets callers on other threads, such as a network callback, use
        // this method. It returns before the dialog appears.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final MaterialDialog dialog = new MaterialDialog(activity).setTitle(title).setMessage(desc);
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}
