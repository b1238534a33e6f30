/*
 * Reflection helpers that move objects and classes across two parallel sets of classes.
 * getInstance adapts a value to an expected type in one of four ways. It unwraps WrapperInterface
 * objects, passes through values that already fit, or wraps them in a CommonInvocationHandler
 * proxy when the target is an interface. Otherwise it builds a new target object through a public
 * constructor. getInstanceType maps a class nested under the source's interface to the class with
 * the same nested name under the target's outermost class, and getStaticInstance builds a proxy
 * around a CommonInvocationHandler with no instance.
 */
package p.niska.reflection;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public final class CameraWrapperKt {
    public static final Object getInstance(Object instance, Class<? extends Object> source, Class<? extends Object> interfaceClass) throws IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(interfaceClass, "interfaceClass");
        // A null value is returned as null for any target type.
        if (instance == null) {
            return instance;
        }
        if (WrapperInterface.class.isAssignableFrom(instance.getClass())) {
            return ((WrapperInterface) instance).underlyingObject();
        }
        // Primitive targets return the value as it is, since it arrives boxed.
        if (interfaceClass.isAssignableFrom(instance.getClass()) || interfaceClass.isPrimitive()) {
            return instance;
        }
        if (interfaceClass.isInterface()) {
            ClassLoader classLoader = interfaceClass.getClassLoader();
            // The proxy implements only interfaceClass and uses its class loader; calls go to the
            // handler with the instance and source.
            return Proxy.newProxyInstance(classLoader, new Class[]{interfaceClass}, new CommonInvocationHandler(instance, source));
        }
        Class<?> instanceClass = instance.getClass();
        // The declared field types, in getDeclaredFields order, form the constructor signature
        // used below.
        Field[] fields = interfaceClass.getDeclaredFields();
        Intrinsics.checkNotNullExpressionValue(fields, "getDeclaredFields(...)");
        Collection fieldTypeList = new ArrayList(fields.length);
        for (Field field : fields) {
            fieldTypeList.add(field.getType());
        }
        Class<?>[] fieldTypes = (Class[]) fieldTypeList.toArray(new Class[0]);
        // An ObjectInterface supplies its own constructor parameter types and values, so the field
        // lists are not used for it.
        if (instance instanceof ObjectInterface) {
            ObjectInterface objectInterface = (ObjectInterface) instance;
            Class<?>[] constructorFields = objectInterface.constructorFields();
            Constructor<?> constructor = interfaceClass.getConstructor(Arrays.copyOf(constructorFields, constructorFields.length));
            Object[] fieldValues = objectInterface.fieldValues();
            return constructor.newInstance(Arrays.copyOf(fieldValues, fieldValues.length));
        }
        // Copies the same-named field values of the instance into a new object of the target class
        Constructor<?> fieldConstructor = interfaceClass.getConstructor(Arrays.copyOf(fieldTypes, fieldTypes.length));
        Field[] declaredFields = interfaceClass.getDeclaredFields();
        Intrinsics.checkNotNullExpressionValue(declaredFields, "getDeclaredFields(...)");
        ArrayList values = new ArrayList(declaredFields.length);
        for (Field field : declaredFields) {
            // Each target field name must be declared directly on the instance's class, or
            // NoSuchFieldException is thrown. For example, target fields (String name, int id)
            // read name and id from the instance and call the (String, int) constructor.
            Field declaredField = instanceClass.getDeclaredField(field.getName());
            declaredField.setAccessible(true);
            values.add(declaredField.get(instance));
        }
        Object[] valueArray = values.toArray(new Object[0]);
        return fieldConstructor.newInstance(Arrays.copyOf(valueArray, valueArray.length));
    }

    public static final Class<? extends Object> getInstanceType(Class<? extends Object> inputType, Class<? extends Object> source, Class<? extends Object> target) throws ClassNotFoundException {
        Intrinsics.checkNotNullParameter(inputType, "inputType");
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(target, "target");
        String name = getOutestEnclosingClass(inputType).getName();
        // The source must implement at least one interface, and only the first is used.
        Class<?> sourceInterface = source.getInterfaces()[0];
        Intrinsics.checkNotNullExpressionValue(sourceInterface, "get(...)");
        if (Intrinsics.areEqual(name, getOutestEnclosingClass(sourceInterface).getName())) {
            String targetOuterName = getOutestEnclosingClass(target).getName();
            String inputName = inputType.getName();
            Intrinsics.checkNotNull(inputName);
            // Example: an outermost name a.Outer and an input a.Outer$Inner give the suffix
            // $Inner; with the target's outermost class b.Other, the class loaded is
            // b.Other$Inner.
            String suffix = inputName.substring(name.length(), inputName.length());
            Intrinsics.checkNotNullExpressionValue(suffix, "substring(...)");
            String targetClassName = targetOuterName + suffix;
            ClassLoader classLoader = target.getClassLoader();
            Intrinsics.checkNotNull(classLoader);
            Class<?> loadedClass = classLoader.loadClass(targetClassName);
            Intrinsics.checkNotNullExpressionValue(loadedClass, "loadClass(...)");
            inputType = loadedClass;
        }
        // A type that is not nested under the source interface's outermost class is returned
        // unchanged.
        return inputType;
    }

    public static final Class<?> getOutestEnclosingClass(Class<?> cls) {
        Intrinsics.checkNotNullParameter(cls, "<this>");
        return findOutermostClass(cls);
    }

    /**
     * Walks getEnclosingClass upward; a top-level class returns itself.
     */
    private static final Class<?> findOutermostClass(Class<?> cls) {
        if (cls.getEnclosingClass() == null) {
            return cls;
        }
        Class<?> enclosingClass = cls.getEnclosingClass();
        Intrinsics.checkNotNull(enclosingClass);
        return findOutermostClass(enclosingClass);
    }

    public static final <TARGET> TARGET getStaticInstance(Class<?> concreteClass) {
        Intrinsics.checkNotNullParameter(concreteClass, "concreteClass");
        Intrinsics.reifiedOperationMarker(4, "TARGET");
        // The handler gets a null instance and concreteClass as both class arguments, and the
        // result is cast unchecked to TARGET.
        Object proxy = Proxy.newProxyInstance(Object.class.getClassLoader(), new Class[]{Object.class}, new CommonInvocationHandler(null, concreteClass, concreteClass));
        Intrinsics.reifiedOperationMarker(1, "TARGET");
        return (TARGET) proxy;
    }
}
