/*
 * Helpers shared by the runners and tests: fake-installing packages by name, pumping the main
 * looper until a condition holds, and reading page state from a pager and its row of dots.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test support: host apps installed, waiting on the UI thread, the lit page dot. */
final class HostApps {
    static void install(String... packages) {
        for (String pkg : packages) {
            // Only the package name is set, with no activities or application info.
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** Runs the UI thread until cond holds; gives up after the given seconds of real time or more. */
    static boolean waitFor(int seconds, BooleanSupplier cond) throws InterruptedException {
        // Runs at most seconds*20 passes of a 50 ms sleep plus an idle; waitFor(3, c) tries up to
        // 60 times. With 0 seconds the condition is only checked once. idle runs tasks already due
        // without moving the clock, and the final check reports the state after the last pass.
        for (int i = 0; i < seconds * 20 && !cond.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return cond.getAsBoolean();
    }

    /** The preview drawables shown on the pages the pager holds now. */
    static Set<Integer> shownPreviews(ViewGroup pager) {
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Every pager child must have an R.id.preview whose background came from a resource;
            // two pages showing the same drawable count once.
            ids.add(shadowOf(pager.getChildAt(i).findViewById(R.id.preview).getBackground()).getCreatedFromResId());
        }
        return ids;
    }

    /** Index of the one disabled (current) dot, or -1 when not exactly one is. */
    static int litDot(ViewGroup dots) {
        int lit = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A second disabled dot returns -1 at once; with no disabled dot, lit stays -1.
            if (!dots.getChildAt(i).isEnabled()) {
                if (lit >= 0) {
                    return -1;
                }
                lit = i;
            }
        }
        return lit;
    }
}
