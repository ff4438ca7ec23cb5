// Stand-in for the data binding runtime (android.databinding, 3.1-era API, not served): inflates
// a layout and creates the binding class for it. The binding is made by the app's generated
// mapper, the class android.databinding.DataBinderMapper (public no-arg constructor and
// public ViewDataBinding getDataBinder(DataBindingComponent, View root, int layoutId)), which the
// runtime loads by that name and creates once.
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DataBindingUtil {
    private static final String MAPPER = "android.databinding.DataBinderMapper";

    private static Object mapper;
    private static Method getDataBinder;

    private DataBindingUtil() {
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        boolean useChildren = parent != null && attachToParent;
        int startChildren = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // attached, inflate returns the parent: the layout's root is the first view it gained
        return bind(null, useChildren ? parent.getChildAt(startChildren) : view, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bind(null, content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    /** The binding for a layout's root view, made by the app's DataBinderMapper. */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        try {
            if (mapper == null) {
                Class<?> type = Class.forName(MAPPER);
                getDataBinder = type.getMethod("getDataBinder", DataBindingComponent.class, View.class, int.class);
                mapper = type.getDeclaredConstructor().newInstance();
            }
            return (T) getDataBinder.invoke(mapper, bindingComponent, root, layoutId);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the app provides no usable " + MAPPER, e);
        }
    }
}
