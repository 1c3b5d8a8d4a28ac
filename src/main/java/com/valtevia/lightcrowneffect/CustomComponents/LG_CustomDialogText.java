package com.valtevia.lightcrowneffect.CustomComponents;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.valtevia.lightcrowneffect.R;
import com.valtevia.lightcrowneffect.activity.LG_MainActivity;

/**
 * Asks for text, on one or more lines, and its colour; OK hands both to the activity.
 */
public class LG_CustomDialogText extends AlertDialog {

    public interface GetTextEvent {
        // white is true for white text and false for black.
        void onGetText(String txt, boolean white);
    }

    public LG_CustomDialogText(LG_MainActivity activity) {
        super(activity);
        final GetTextEvent getTextEvent = activity;
        final View layout = activity.getLayoutInflater().inflate(R.layout.lg_dialog_text, null);
        setView(layout);
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText text = layout.findViewById(R.id.edit_text);
                RadioButton white = layout.findViewById(R.id.radio_white);
                getTextEvent.onGetText(text.getText().toString(), white.isChecked());
            }
        });
    }
}
