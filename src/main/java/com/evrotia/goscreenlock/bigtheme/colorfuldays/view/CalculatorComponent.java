/*
 * Holds a calculator app's package and activity class name. The public constructor also fills a
 * list with three such entries for known calculator packages, which a lookup can match against
 * installed packages. Entries made by the private constructor carry an empty list of their own.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import java.util.ArrayList;

public class CalculatorComponent {
    private String packageName;
    public final ArrayList candidates = new ArrayList();
    private String className;
    private boolean fullyQualified = true;
    private boolean launcher;

    public CalculatorComponent() {
        addCandidates();
    }

    private CalculatorComponent(String packageName, String className) {
        this.className = className;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isLauncher() {
        return launcher;
    }

    /**
     * With fullyQualified left true, this joins package and class: com.android.calculator2 and
     * Calculator give com.android.calculator2.Calculator.
     */
    public String getQualifiedClassName() {
        if (fullyQualified) {
            return packageName + "." + className;
        } else {
            return className;
        }
    }

    private void addCandidates() {
        candidates.add(new CalculatorComponent("com.android.calculator2", "Calculator"));
        candidates.add(new CalculatorComponent("com.sec.android.app.calculator", "Calculator"));
        candidates.add(new CalculatorComponent("com.sec.android.app.popupcalculator", "Calculator"));
    }
    
    public void clearCandidates(){
        candidates.clear();
    }
}
