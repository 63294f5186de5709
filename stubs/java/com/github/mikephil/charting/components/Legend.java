/*
 * Stand-in for MPAndroidChart's legend (the chart library is not served in a usable form): whether
 * the chart draws the legend (a colour box and label per slice).
 */
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
