/*
 * An abstract base type that declares no members of its own.
 */
package niska.sdk.internal;

public abstract class ProcessorBase {
}
