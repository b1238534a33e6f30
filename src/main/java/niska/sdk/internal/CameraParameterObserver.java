/*
 * Parses a camera's flattened parameter string into CameraParameter entries keyed by name, then
 * notifies its Observable subscribers. Each refresh walks the string, adds a parameter the first
 * time its value list appears, and updates the current value of a known parameter when it differs.
 * The listener is held through a WeakReference, so registering one does not keep it alive.
 */
package niska.sdk.internal;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import kotlin.text.StringsKt;

import p.niska.reflection.CommonCamera;

public final class CameraParameterObserver extends Observable {
    private WeakReference listener;
    /**
     * Maps each parameter name to its CameraParameter; refresh adds and updates entries but never
     * removes any.
     */
    private final HashMap parameterValues = new HashMap();

    public interface ParameterListener {
    }

    public final void setListener(ParameterListener parameterListener) {
        if (parameterListener != null) {
            this.listener = new WeakReference(parameterListener);
        } else {
            this.listener = null;
        }
    }

    public final void refresh(CommonCamera.Parameters parameters) {
        Intrinsics.checkNotNullParameter(parameters, "parameters");
        try {
            // The string is treated as key=value entries separated by semicolons, for example
            // focus-mode=auto;focus-mode-values=auto,macro.
            for (String entry : (List<String>) StringsKt.split(parameters.flatten(), new String[]{";"}, false, 0)) {
                List pair = StringsKt.split(entry, new String[]{"="}, false, 0);
                if (pair.size() >= 2) {
                    String key = (String) pair.get(0);
                    // Only list keys are used. For focus-mode-values=auto,macro the name becomes
                    // focus-mode, the values become [auto, macro], and the current value is then
                    // read back by that name.
                    if (StringsKt.endsWith(key, "-values", false)) {
                        // drop the "-values" suffix to get the parameter's own key
                        String name = key.substring(0, key.length() - 7);
                        Intrinsics.checkNotNullExpressionValue(name, "substring(...)");
                        List values = StringsKt.split((CharSequence) pair.get(1), new String[]{","}, false, 0);
                        // A list whose first value is empty is skipped, and so is a name whose
                        // current value is null; neither case ever enters the map.
                        if (values.size() > 0 && ((String) values.get(0)).length() > 0) {
                            String current = parameters.get(name);
                            if (current != null) {
                                // A known name keeps the value list it was first stored with; only
                                // a different current value marks the observable as changed.
                                if (this.parameterValues.containsKey(name)) {
                                    CameraParameter cameraParameter = (CameraParameter) this.parameterValues.get(name);
                                    if (!current.equals(cameraParameter != null ? cameraParameter.getCurrentValue() : null)) {
                                        CameraParameter cameraParameter2 = (CameraParameter) this.parameterValues.get(name);
                                        if (cameraParameter2 != null) {
                                            cameraParameter2.setCurrentValue(current);
                                        }
                                        setChanged();
                                    }
                                } else {
                                    this.parameterValues.put(name, new CameraParameter(name, values, current));
                                    setChanged();
                                }
                            }
                        }
                    }
                }
            }
            // This runs unconditionally, so observers hear about every refresh that finishes, even
            // when nothing changed; an exception skips the notification.
            setChanged();
            notifyObservers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
