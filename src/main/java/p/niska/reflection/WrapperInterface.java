package p.niska.reflection;

/**
 * Implemented by the proxies of CommonInvocationHandler: the object a proxy stands for, handed back
 * unwrapped when the proxy is passed to a method of the concrete class.
 */
public interface WrapperInterface {
    Object underlyingObject();
}
