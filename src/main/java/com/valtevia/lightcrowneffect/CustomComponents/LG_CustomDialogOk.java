/*
 * Labels its single button with the platform's own OK string rather than an app string, so the
 * label follows the device language.
 */
package com.valtevia.lightcrowneffect.CustomComponents;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message; OK closes it.
 */
public class LG_CustomDialogOk extends AlertDialog {

    public LG_CustomDialogOk(Context context, String message) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
    }
}
