package niska.sdk.internal;

import android.animation.TypeEvaluator;

public final class AngleEvaluator implements TypeEvaluator {

    // Interpolates between the normalized angles, going the other way round when the gap exceeds a quarter turn minus the gap.
    public Float evaluateAngle(float fraction, float startValue, float endValue) {
        Float result;
        float end = NormalizeAngleKt.normalizeAngle(endValue);
        float start = NormalizeAngleKt.normalizeAngle(startValue);
        if (end > start) {
            float diff = end - start;
            // Angles wrap at pi/2. When the direct gap exceeds the wrapped gap, the result runs
            // back from start across the wrap. For example, start 0.1 and end 1.4 give a gap of
            // 1.3, which exceeds 0.27, so the result runs from 0.1 toward about -0.17 and is not
            // renormalized.
            if (diff > 1.5707963267948966d - end + start) {
                float remaining = 1.5707964f - end;
                result = Float.valueOf(start - (fraction * (remaining + start)));
                return result;
            }
            result = Float.valueOf((fraction * diff) + start);
            return result;
        }
        float diff = start - end;
        if (diff > 1.5707963267948966d - start + end) {
            float remaining = 1.5707964f - start;
            result = Float.valueOf((fraction * (remaining + end)) + start);
            return result;
        }
        result = Float.valueOf(start - (fraction * diff));
        return result;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be Numbers, or the cast throws ClassCastException.
        return evaluateAngle(fraction, ((Number) startValue).floatValue(), ((Number) endValue).floatValue());
    }
}
