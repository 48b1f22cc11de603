/*
 * Colours a row of step indicators, and the lines that connect them, to show progress.
 * updateProgress marks each indicator and each line as reached or not from a single step number.
 */
package ir.velvania.mresalat;

import android.graphics.Color;
import android.view.View;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StepIndicatorUpdater {
    private final List indicatorViews;
    private final List lineViews;

    public StepIndicatorUpdater(List indicators, List lines) {
        Intrinsics.checkNotNullParameter(indicators, "indicators");
        Intrinsics.checkNotNullParameter(lines, "lines");
        this.indicatorViews = indicators;
        this.lineViews = lines;
    }

    public final void updateProgress(int currentStep) {
        // Indicators before the current step are shown as reached
        int indicatorsSize = this.indicatorViews.size();
        for (int i = 0; i < indicatorsSize; i++) {
            if (i < currentStep) {
                ((View) this.indicatorViews.get(i)).setBackgroundResource(DrawableRes.indicatorActive);
            } else {
                ((View) this.indicatorViews.get(i)).setBackgroundResource(DrawableRes.indicatorInactive);
            }
        }
        // A line is highlighted only when both of its ends are reached
        int linesSize = this.lineViews.size();
        for (int i2 = 0; i2 < linesSize; i2++) {
            if (i2 < currentStep - 1) {
                ((View) this.lineViews.get(i2)).setBackgroundColor(Color.parseColor("#FF1758BA"));
            } else {
                ((View) this.lineViews.get(i2)).setBackgroundColor(Color.parseColor("#D3D3D3"));
            }
        }
    }
}
