/*
 * Hosts an AlertDialog instead of a layout of its own; the title, message and single button come
 * from string resources, and the button's work is handed to LauncherMarketClickListener.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows the dialog offering the launcher host; its button opens the store page.
 */
public class ApplyGoLockActivity extends Activity implements DialogInterface.OnCancelListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.apply_golock_title)
                .setMessage(R.string.apply_golock_message)
                .setPositiveButton(R.string.apply_golock_button, new LauncherMarketClickListener(this))
                .setOnCancelListener(this)
                .show();
    }

    /**
     * Back or a tap outside the dialog cancels it, and finishing here keeps the activity from
     * staying open with no dialog on it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }
}
