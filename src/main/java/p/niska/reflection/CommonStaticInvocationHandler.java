package p.niska.reflection;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Forwards each proxy call to the public static method of concreteClass with the same name and
 * parameter types. The result is adapted to the proxy method's return type.
 */
final public class CommonStaticInvocationHandler<T> implements InvocationHandler {

    private final Class<T> concreteClass;

    public CommonStaticInvocationHandler(Class<T> concreteClass) {
        Intrinsics.checkNotNullParameter(concreteClass, "concreteClass");
        this.concreteClass = concreteClass;
    }

    public final Class<T> getConcreteClass() {
        return this.concreteClass;
    }

    @Override // java.lang.reflect.InvocationHandler
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        Method target;
        Object result;
        Intrinsics.checkNotNullParameter(method, "method");
        // null args (a no-argument call) and an empty array are handled alike.
        if (args == null || args.length == 0) {
            target = this.concreteClass.getMethod(method.getName());
        } else {
            Class<T> targetClass = this.concreteClass;
            String name = method.getName();
            Class<?>[] parameterTypes = method.getParameterTypes();
            target = targetClass.getMethod(name, Arrays.copyOf(parameterTypes, parameterTypes.length));
        }
        // Calls the matching static method of the concrete class
        if (args == null || args.length == 0) {
            // The receiver is null because the target method is static.
            result = target.invoke(null);
        } else {
            result = target.invoke(null, Arrays.copyOf(args, args.length));
        }
        // A void or null result is returned as null.
        if (result == null) {
            return null;
        }
        Class<?> resultClass = result.getClass();
        Class<?> returnType = method.getReturnType();
        Intrinsics.checkNotNullExpressionValue(returnType, "getReturnType(...)");
        // The result's own class is passed as the source for the conversion.
        return CameraWrapperKt.getInstance(result, resultClass, returnType);
    }
}
