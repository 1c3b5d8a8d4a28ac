/*
 * A yes/no AlertDialog with a message the caller gives. Yes calls the static
 * LG_MainActivity.deleteAllStickers, and closing it in any way sets the static Shaked flag.
 */
package com.valtevia.lightcrowneffect.CustomComponents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valtevia.lightcrowneffect.R;
import com.valtevia.lightcrowneffect.activity.LG_MainActivity;

/**
 * Asks whether to remove every sticker. However it closes, the next shake may ask again.
 */
public class LG_CustomDialogClearAll extends AlertDialog {

    public LG_CustomDialogClearAll(Context context, String message) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, context.getString(R.string.yes), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LG_MainActivity.deleteAllStickers();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.no), (OnClickListener) null);
        // The dismiss listener runs after either button and after a cancel, so the flag is set
        // whichever path closes the dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LG_MainActivity.Shaked = true;
            }
        });
    }
}
