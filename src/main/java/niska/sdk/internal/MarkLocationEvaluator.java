/*
 * TypeEvaluator that lets an animator move a MarkLocation: on each call, evaluate blends center
 * and size linearly, passes the rotation pair to AngleEvaluator and builds a new MarkLocation from
 * the three results.
 */
package niska.sdk.internal;

import android.animation.FloatEvaluator;
import android.animation.PointFEvaluator;
import android.animation.TypeEvaluator;
import android.graphics.PointF;

import kotlin.jvm.internal.Intrinsics;

public final class MarkLocationEvaluator implements TypeEvaluator {
    private final FloatEvaluator floatEvaluator = new FloatEvaluator();
    private final PointFEvaluator pointFEvaluator = new PointFEvaluator();
    private final AngleEvaluator rotationEvaluator = new AngleEvaluator();

    public MarkLocation interpolate(float v, MarkLocation startValue, MarkLocation endValue) {
        Intrinsics.checkNotNullParameter(startValue, "ml1");
        Intrinsics.checkNotNullParameter(endValue, "ml2");
        // From center (0,0), size 10 to center (100,40), size 30, v = 0.25 yields center (25,10)
        // and size 15.
        PointF interpolatedCenter = this.pointFEvaluator.evaluate(v, startValue.getCenter(), endValue.getCenter());
        Intrinsics.checkNotNullExpressionValue(interpolatedCenter, "evaluate(...)");
        Number interpolatedNumber = this.floatEvaluator.evaluate(v, Float.valueOf(startValue.getSize()), Float.valueOf(endValue.getSize()));
        Intrinsics.checkNotNullExpressionValue(interpolatedNumber, "evaluate(...)");
        float interpolatedSize = interpolatedNumber.floatValue();
        float interpolatedRotation = this.rotationEvaluator.evaluateAngle(v, startValue.getRotation(), endValue.getRotation());
        return new MarkLocation(interpolatedCenter, interpolatedSize, interpolatedRotation);
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return this.interpolate(fraction, (MarkLocation)startValue, (MarkLocation)endValue);
    }

}
