/*
 * Handler that starts a DriftingCircle's fade-out when it receives message code 119 with the
 * circle as obj; other codes do nothing, and a failed cast or call is caught and ignored.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.os.Handler;
import android.os.Message;

/**
 * 背景View的Handler
 */
class BgViewHandler extends Handler {

    final BgView bgView;

    BgViewHandler(BgView view) {
        super();
        this.bgView = view;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case 119:
                    DriftingCircle circle = (DriftingCircle) msg.obj;
                    circle.startFadeOut();
                    break;
            }
        } catch (Exception e) {
        }
    }
}
