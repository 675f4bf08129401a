package androidx.databinding;

/**
 * Stand-in for {@code androidx.databinding.DataBindingComponent} of the data-binding runtime
 * (androidx.databinding:databinding-runtime is not served by the registries this build uses).
 * The generated bindings of this app take no binding adapters from a component, so it has no
 * members.
 */
public interface DataBindingComponent {
}
