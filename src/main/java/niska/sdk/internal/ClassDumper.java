/*
 * Builds a plain-text listing of a class's declared fields, methods and, optionally, nested
 * classes through reflection. dump$default follows the Kotlin default-argument bridge shape, where
 * bit 1 of the mask selects the default of including nested classes. Nested classes are listed one
 * level deep only, because the recursive call turns nesting off.
 */
package niska.sdk.internal;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @exclude
 */
public abstract class ClassDumper
{
    public static String dump$default(Class clazz, boolean includeNested, int mask, Object marker) {
        // When bit 1 is set, the caller's includeNested is ignored and true is used; other mask
        // bits and the marker have no effect.
        if ((mask & 1) != 0) {
            includeNested = true;
        }
        return dump(clazz, includeNested);
    }

    public static final String dump(Class clazz, boolean includeNested) {
        Intrinsics.checkNotNullParameter(clazz, "<this>");
        StringBuilder sb = new StringBuilder();
        sb.append(clazz.getName());
        sb.append("\n");
        for (Field field : clazz.getDeclaredFields()) {
            sb.append("\t\t");
            sb.append(field.getName());
            sb.append(":");
            sb.append(field.getType().getName());
            sb.append("\n");
        }
        for (Method method : clazz.getDeclaredMethods()) {
            sb.append("\t\t");
            sb.append(method.getName());
            sb.append("(");
            // Each parameter type is followed by a comma, so foo(int, String) returning void
            // prints as foo(int,java.lang.String,):void.
            for (Class cls : method.getParameterTypes()) {
                sb.append(cls.getName());
                sb.append(",");
            }
            sb.append("):");
            sb.append(method.getReturnType().getName());
            sb.append("\n");
        }
        if (includeNested) {
            for (Class nested : clazz.getDeclaredClasses()) {
                sb.append("\t\t");
                sb.append(nested.getName());
                // Passing false stops the recursion here, so classes nested two levels deep are
                // never listed.
                sb.append(dump(nested, false));
                sb.append("\n");
            }
        }
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }
}
