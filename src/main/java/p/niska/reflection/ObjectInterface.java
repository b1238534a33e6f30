package p.niska.reflection;

/**
 * A value that CameraWrapperKt.getInstance rebuilds as an instance of a concrete class through its
 * constructor taking constructorFields, with fieldValues as the arguments.
 */
public interface ObjectInterface {
    Class<?>[] constructorFields();

    Object[] fieldValues();
}
