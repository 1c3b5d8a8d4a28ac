/*
 * Builds a yes/no AlertDialog from string resources. The caller's OnCloseInterface runs only when
 * yes is pressed, and either button then closes the dialog as AlertDialog buttons do.
 */
package com.valtevia.lightcrowneffect.CustomComponents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valtevia.lightcrowneffect.R;

/**
 * Asks whether to leave without saving: yes calls onClose(), no only closes the dialog.
 */
public class LG_CustomDialog extends AlertDialog {

    public interface OnCloseInterface {
        void onClose();
    }

    public LG_CustomDialog(Context context, final OnCloseInterface onCloseInterface) {
        super(context);
        setMessage(context.getString(R.string.leave_unsaved));
        setButton(BUTTON_POSITIVE, context.getString(R.string.yes), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCloseInterface.onClose();
            }
        });
        // A null listener still shows the button; pressing it only dismisses the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.no), (OnClickListener) null);
    }
}
