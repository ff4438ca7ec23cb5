// Stand-in for the data binding runtime (android.databinding, not served): helpers that the
// generated bindings call.
package android.databinding;

public class DynamicUtil {

    /** A null Boolean reads as false. */
    public static boolean safeUnbox(Boolean boxed) {
        return boxed == null ? false : boxed;
    }
}
