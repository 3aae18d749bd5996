/*
 * Wraps one AlertDialog, made at construction: each setter forwards to it and returns this so
 * calls chain, and the button setters only store their view listeners until show() fits them. Set
 * the buttons before show(), which reads the stored listeners once. A button whose listener is
 * null keeps AlertDialog's own handler, so clicking it closes the dialog.
 */
package com.brineria.gwjniutils.gwcoreutils.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A chainable dialog on android.app.AlertDialog. A button calls its listener with the button's
 * view and leaves the dialog open: the listener dismisses it.
 */
public class MaterialDialog {
    private final AlertDialog mAlertDialog;
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    public MaterialDialog(Context context) {
        // create() builds the dialog without showing it, so title, message and buttons can still
        // change until show().
        mAlertDialog = new AlertDialog.Builder(context).create();
    }

    public MaterialDialog setTitle(CharSequence title) {
        mAlertDialog.setTitle(title);
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        mAlertDialog.setMessage(message);
        return this;
    }

    public MaterialDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        // The cast selects the listener overload of setButton, which a bare null can't; the button
        // is created with no dialog listener.
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, (DialogInterface.OnClickListener) null);
        mPositiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, (DialogInterface.OnClickListener) null);
        mNegativeListener = listener;
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        mAlertDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mAlertDialog.setOnDismissListener(listener);
        return this;
    }

    /**
     * The buttons exist only once the dialog is shown, so their listeners are set here; they
     * replace AlertDialog's own, which would dismiss the dialog.
     */
    public void show() {
        mAlertDialog.show();
        if (mPositiveListener != null) {
            mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(mPositiveListener);
        }
        if (mNegativeListener != null) {
            mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(mNegativeListener);
        }
    }

    /**
     * A button listener fitted by show() calls this to close the dialog, since clicking the button
     * no longer does.
     */
    public void dismiss() {
        mAlertDialog.dismiss();
    }
}
