/*
 * Elastic ease-out interpolator: input 0 gives 1 + sin(-π/2) = 0, and the swing around 1 shrinks
 * by 2^(-10·input), repeating every period.
 */
package fenvinix;

import android.view.animation.Interpolator;

public class ElasticEaseOut implements Interpolator {
    private float period;

    public ElasticEaseOut(float period) {
        this.period = period;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (1 + Math.pow(2, -10 * input) * Math.sin(2 * Math.PI * (double) (input - period / 4) / (double) period));
    }
}
