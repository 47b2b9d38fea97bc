/*
 * Searches the installed packages for the first one that matches a known calculator entry. It
 * leaves on the given AppView an explicit launch intent for that entry, or null when nothing
 * matches. Packages are walked in the order the package manager returns them, and each is tested
 * against every candidate, so that order decides which match wins. Exceptions are printed and end
 * the search.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

class CalculatorLookupTask implements Runnable {
    final AppView appView;

    CalculatorLookupTask(AppView appView) {
        this.appView = appView;
    }

    @Override
    public void run() {
        // Cleared first so a result from an earlier run never survives a search that finds
        // nothing.
        appView.intent = null;
        boolean found = false;
        CalculatorComponent calComponent = new CalculatorComponent();
        List<PackageInfo> packages = null;
        try {
            packages = appView.getContext().getPackageManager()
                    .getInstalledPackages(PackageManager.GET_ACTIVITIES);
            // The break only leaves the inner loop; found stops the outer one after the first
            // match.
            for (int i = 0; i < packages.size() && !found; i++) {
                String pkg = packages.get(i).packageName;
                for (Iterator<CalculatorComponent> it = calComponent.candidates.iterator(); it.hasNext();) {
                    CalculatorComponent candidate = it.next();
                    if (pkg.contentEquals(candidate.getPackageName())) {
                        appView.intent = new Intent(Intent.ACTION_MAIN);
                        appView.intent.setClassName(candidate.getPackageName(),
                                candidate.getQualifiedClassName());
                        if (candidate.isLauncher()) {
                            appView.intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        }
                        // setFlags overwrites rather than adds, but addCategory does not touch
                        // flags, so nothing set earlier is lost here.
                        appView.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        found = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empties both lists once the search is over; a null list means the package query itself
        // threw.
        if (packages != null) {
            packages.clear();
        }
        calComponent.clearCandidates();
    }
}
