// Stand-in for the data binding runtime (android.databinding, not served): the component that
// is handed to the generated bindings. The app's bindings only pass it on (no binding adapter
// getters are called), so it has no members; DataBindingUtil passes null.
package android.databinding;

public interface DataBindingComponent {
}
