/*
 * Routes calls on a dynamic proxy to a concrete object of another class. Methods are matched by
 * name and by parameter types mapped through getInstanceType, or by name alone when there are no
 * arguments. Before the reflective call, each argument is converted with getInstance, and so is
 * each element of a non-empty list. The result is converted the same way to the proxy method's
 * return type. If no public method matches, or the call returns null, a getter name such as getFoo
 * falls back to reading the public field foo. underlyingObject() returns the wrapped instance.
 */
package p.niska.reflection

import p.niska.reflection.CameraWrapperKt.getInstance
import p.niska.reflection.CameraWrapperKt.getInstanceType
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.WildcardType

class CommonInvocationHandler(val concreteInstance: Any?, val concreteClass: Class<*>, val source: Class<*>) :
    InvocationHandler {

    constructor(concreteInstance: Any, source: Class<*>) : this(concreteInstance, concreteInstance.javaClass, source)

    override fun invoke(proxy: Any, method: Method, args: Array<out Any>?): Any? {

        if (method.name == "underlyingObject") {
            return concreteInstance
        }

        // These are the proxy method's parameter types mapped to the concrete side. They are used
        // both for the method lookup and as conversion targets for the arguments.
        val targetTypes: List<Class<*>> = method.parameterTypes.map { getInstanceType(it, proxy.javaClass, source) }

        // With no arguments, only a public no-arg method on concreteClass is looked up.
        val targetMethod = if (!args.isNullOrEmpty())
            try {
                concreteClass.getMethod(
                    method.name,
                    *targetTypes.toTypedArray()
                )
            } catch (ignore: NoSuchMethodException) {
                // Only probes for a declared method; the lookup result is not used.
                try {
                    concreteClass.getDeclaredMethod(
                        method.name,
                        *targetTypes.toTypedArray()
                    )
                } catch (ignore: NoSuchMethodException) {
                }
                null
            }
        else
            try {
                concreteClass.getMethod(
                    method.name
                )
            } catch (ignore: NoSuchMethodException) {
                null
            }
        if (targetMethod != null) {
            val invokeResult = if (args != null) {
                args.mapIndexed { index, o ->
                    if (o is List<*> && o.size > 0) {
                        // This assumes that list parameters are declared as List<? extends T>. The
                        // upper bound T is the element type that each element is converted from.
                        val type = method.genericParameterTypes[index] as ParameterizedType
                        val actualTypeArgument = (type.actualTypeArguments[0] as WildcardType).upperBounds[0] as Class<*>
                        val instanceType = getInstanceType(actualTypeArgument, proxy.javaClass, source)
                        o.map { getInstance(it, actualTypeArgument, instanceType) }
                    } else {
                        getInstance(o, method.parameterTypes[index], targetTypes[index])
                    }
                }.let { targetMethod.invoke(concreteInstance, *it.toTypedArray()) }
            } else {
                targetMethod.invoke(concreteInstance)
            }
            if (invokeResult != null) {
                return if (invokeResult is List<*> && invokeResult.size > 0) {
                    val genericReturnType = method.genericReturnType as ParameterizedType
                    val type = genericReturnType.actualTypeArguments[0]
                    // Each non-null element is converted from its own runtime class to the first
                    // type argument of the proxy method's declared return type.
                    invokeResult.map { it?.let { getInstance(it, it::class.java, type as Class<*>) } }
                } else {
                    getInstance(invokeResult, invokeResult::class.java, method.returnType)
                }
            }
        }
        // This is reached when no method matched or the call returned null. For example, getWidth
        // reads the public field width, and a bare "get" leaves an empty name, so the call returns
        // null.
        if (method.name.startsWith("get")) {
            var prop = method.name.substring(3)
            if (prop.isNotEmpty()) {
                prop = "${prop[0].lowercaseChar()}${prop.substring(1)}"
                return try {
                    concreteClass.getField(
                        prop
                    ).get(concreteInstance)
                } catch (ignore: NoSuchFieldException) {
                    null
                }
            }
        }
        return null
    }
}
