// Stand-in for the data-binding runtime (not served): the component interface that generated
// bindings receive. This app declares no binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
