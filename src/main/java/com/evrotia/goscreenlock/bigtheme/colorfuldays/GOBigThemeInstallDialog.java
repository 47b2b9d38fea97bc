/*
 * Activity that shows the install_dialog layout; its only wired control is the view with id ok,
 * and a tap on it simply finishes the activity.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Dialog shown when both hosts are installed: the theme is ready in each of them.
 */
public class GOBigThemeInstallDialog extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_dialog);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
