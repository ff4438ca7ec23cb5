// Stand-in for the data binding runtime (android.databinding, 3.1-era API, not served): an object
// that tells registered callbacks when one of its properties changes.
package android.databinding;

public interface Observable {

    void addOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    abstract class OnPropertyChangedCallback {
        /** propertyId 0 means the whole object changed. */
        public abstract void onPropertyChanged(Observable sender, int propertyId);
    }
}
