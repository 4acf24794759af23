/*
 * Maps an input fraction to a value by linear interpolation between evenly spaced table samples,
 * clamping inputs to 0 and 1.
 */
package interpolator;

import android.view.animation.Interpolator;

abstract class TableInterpolator implements Interpolator {
    private final float[] values;

    private final float step;

    protected TableInterpolator(float[] values) {
        this.values = values;
        // Gap between samples; five values give 0.25, and at least two values are needed.
        step = 1.0F / (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0F)
            return 1.0F;
        if (input <= 0.0F)
            return 0.0F;
        // linear interpolation between the two neighbouring table values
        int i = Math.min((int)((this.values.length - 1) * input), this.values.length - 2);
        return this.values[i] + ((input - i * this.step) / this.step) * (this.values[i + 1] - this.values[i]);
    }
}
