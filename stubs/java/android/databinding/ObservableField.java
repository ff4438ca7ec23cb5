// Stand-in for the data binding runtime (android.databinding, 3.1-era API, not served): one
// observable value; set() with another value notifies the callbacks (propertyId 0).
package android.databinding;

public class ObservableField<T> extends BaseObservable {
    private T value;

    public ObservableField() {
    }

    public ObservableField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
