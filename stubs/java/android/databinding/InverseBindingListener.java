// Stand-in for the data binding runtime (android.databinding, 3.1-era API, not served): told by a
// binding adapter that a view attribute changed, so the binding writes it back to its model.
package android.databinding;

public interface InverseBindingListener {
    void onChange();
}
