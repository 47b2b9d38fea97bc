/*
 * Entry activity with no UI of its own. It checks which of the launcher and locker apps are
 * installed and stores two flags in LockerStateStore. It then starts one of three screens and
 * finishes itself in every branch.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class ThemePreviewActivity extends Activity {
    private boolean launcherInstalled;   //是否安装GOLauncherEx
    private boolean lockerInstalled;   //是否安装GOScreenLock
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //重定向到目标Activity
        redirectToTarget(savedInstanceState);
    }

    /**
     * 重定向到指定的Activity
     */
    protected void redirectToTarget(Bundle savedInstanceState) {
        // Both checks run on each creation, so the route follows the install state at that moment.
        launcherInstalled = AppInstallChecker.isLauncherInstalled(this);
        lockerInstalled = AppInstallChecker.isLockerInstalled(this);
        Log.i("devuser", "mIsExitLauncher=" + launcherInstalled);
        Log.i("devuser", "mIsExitLock=" + lockerInstalled);

        // Preview is marked enabled only when neither app is installed; the launcher flag is
        // stored as found.
        LockerStateStore.setPreviewEnabled(getApplicationContext(), !lockerInstalled && !launcherInstalled);
        LockerStateStore.setLauncherInstalled(getApplicationContext(), launcherInstalled);

        // With both apps present, this activity's own component is passed to
        // ComponentLauncher.disableComponent before the install dialog is started.
        if( lockerInstalled && launcherInstalled ) {
            //同时安装了GOLauncherEx、GOScreenLock，跳转至下载提示对话框
            ComponentLauncher.disableComponent(this, getPackageName(), ThemePreviewActivity.class.getName());
            Intent intent = new Intent(this, GOBigThemeInstallDialog.class);
            startActivity(intent);
            finish();
        } else if( lockerInstalled && !launcherInstalled ) {
            //仅安装了GOScreenLock，则跳转至GOLauncherEx下载页面
            Intent intent = new Intent( this, ViewPageGoLauncherActivity.class );
            startActivity(intent);
            finish();
        } else if( !lockerInstalled && launcherInstalled ) {
            //仅安装了GOLauncherEx，则跳转至GOScreenLock下载页面
            Intent intent = new Intent( this, ViewPageGoLockerActivity.class );
            startActivity(intent);
            finish();
        } else {
            //如果没安装这两个APP
            //50%的用户显示锁屏的 预览
            //50%的用户显示桌面的 预览
            final int number = (int) (Math.random() * 100);
            // Math.random() returns a value in [0,1); times 100 and truncated, that gives 0 to 99,
            // so 50 of the 100 values go to the launcher preview. For example, 0.73 gives 73 and
            // opens ViewPageGoLauncherActivity, while 0.31 gives 31 and opens
            // ViewPageGoLockerActivity.
            if(number >= 50) {
                Intent intent = new Intent(this, ViewPageGoLauncherActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, ViewPageGoLockerActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

}
