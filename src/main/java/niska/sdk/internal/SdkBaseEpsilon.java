package niska.sdk.internal;

/**
 * Empty abstract base class; subclasses inherit no members from it.
 */
public abstract class SdkBaseEpsilon {
}
