/*
 * Shows a modal message screen whose title, text, button labels and result codes come from intent
 * extras, and finishes with the confirm or cancel code the caller passed. There are two cancel
 * buttons, each paired with a spacer, and only one pair is shown, chosen by the length of the
 * cancel label. Back presses and touches outside the window do not close it, so it leaves through
 * its buttons.
 */
package com.velrivik;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

public class DialogActivity extends Activity {

    private Space space_for_2;
    private Button button_cancel_for_2, button_confirm;
    private Space space_for_4;
    private Button button_cancel_for_4;
    private TextView textView_title, textView_message;
    /**
     * These are the result codes returned by the confirm and cancel buttons; they default to 0x0A
     * and 0x00 when the extras are missing.
     */
    private int ConfirmReturnCode, CancelReturnCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setFinishOnTouchOutside(false);

        Intent getIntentData = getIntent();

        String MsgTitle = getIntentData.getStringExtra("MsgTitle");
        String MsgContent = getIntentData.getStringExtra("MsgContent");
        String confirmString = getIntentData.getStringExtra("ConfirmString");
        ConfirmReturnCode = getIntentData.getIntExtra("ConfirmReturnCode", 0x0A);
        String cancelString = getIntentData.getStringExtra("CancelString");
        CancelReturnCode = getIntentData.getIntExtra("CancelReturnCode", 0x00);
        // ButtonType 1, which is also the default, hides the cancel button so only confirm is
        // offered.
        int buttonType = getIntentData.getIntExtra("ButtonType", 1);

        space_for_2 = (Space) findViewById(R.id.space_for_2);

        space_for_4 = (Space) findViewById(R.id.space_for_4);

        textView_title = (TextView) findViewById(R.id.textView_title);

        textView_message = (TextView) findViewById(R.id.textView_message);

        button_cancel_for_2 = (Button) findViewById(R.id.button_cancel_for_2);
        // Both cancel buttons share the label and the cancel code; the Setup UI block below
        // decides which one is visible.
        button_cancel_for_2.setText(cancelString);
        button_cancel_for_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                setResult(CancelReturnCode, result);
                finish();
            }
        });

        // TextUtils.isEmpty also covers a missing extra, so a null label hides the button as well.
        if (buttonType == 1 || TextUtils.isEmpty(cancelString))
            button_cancel_for_2.setVisibility(View.INVISIBLE);

        button_cancel_for_4 = (Button) findViewById(R.id.button_cancel_for_4);
        button_cancel_for_4.setText(cancelString);
        button_cancel_for_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                setResult(CancelReturnCode, result);
                finish();
            }
        });

        if (buttonType == 1 || TextUtils.isEmpty(cancelString))
            button_cancel_for_4.setVisibility(View.INVISIBLE);

        button_confirm = (Button) findViewById(R.id.button_confirm);
        button_confirm.setText(confirmString);
        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                setResult(ConfirmReturnCode, result);
                finish();
            }
        });

        // A missing or empty confirm label hides the confirm button; INVISIBLE keeps its space in
        // the layout.
        if (TextUtils.isEmpty(confirmString))
            button_confirm.setVisibility(View.INVISIBLE);

        // start Setup UI
        if (cancelString != null && cancelString.length() == 4) {
            space_for_2.setVisibility(View.GONE);
            button_cancel_for_2.setVisibility(View.GONE);
            space_for_4.setVisibility(View.VISIBLE);
            button_cancel_for_4.setVisibility(buttonType == 1 ? View.INVISIBLE : View.VISIBLE);
        } else {
            space_for_2.setVisibility(View.VISIBLE);
            button_cancel_for_2.setVisibility(buttonType == 1 || TextUtils.isEmpty(cancelString) ? View.INVISIBLE : View.VISIBLE);
            space_for_4.setVisibility(View.GONE);
            button_cancel_for_4.setVisibility(View.GONE);
        }

        textView_title.setText(MsgTitle);

        textView_message.setText(MsgContent);
        // end Setup UI
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key here, so pressing back does not close the
            // dialog.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
