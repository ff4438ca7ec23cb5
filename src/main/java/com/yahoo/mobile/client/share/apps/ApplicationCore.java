package com.yahoo.mobile.client.share.apps;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.TypedValue;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is the interface base {@link Application} implementation for the app developer and a class for encapsulating application level stuff. It gets
 * a handle to {@link Context} to load application wide configuration variants from config files <br>
 * <br>
 * Make sure to put all logic specific to an Application instance in this class
 */

public class ApplicationCore extends Application {

    /** Tag for logger */
    private static final String TAG = "ApplicationCore";

    /**
     * Get boolean config value from Application resources
     * 
     * @param name - String name of resource to lookup
     * @return returns boolean config value, false if default or not found
     */
    @Deprecated
    public boolean getBooleanConfig(String name) {
        // Name lookups resolve against this package with the resource type "bool". An identifier
        // of 0 means not found, which reads as false.
        Context lAppContext = this.getApplicationContext();
        int lResId = lAppContext.getResources().getIdentifier(name, "bool", this.getPackageName());
        return lResId != 0 && getResources().getBoolean(lResId);
    }

    /**
     * Get boolean resource value from Application resources
     * 
     * @param resource - resource id of resource to lookup, example: R.bool.skin_this_or_that
     * @return returns boolean config value, false if default or not found
     */
    public boolean getBooleanConfig(int resource) {
        // A missing resource and a resource set to false both give false.
        boolean value = false;
        try {
            value = getResources().getBoolean(resource);
        } catch (Resources.NotFoundException e) {
            // Do nothing
        }
        return value;
    }

    /**
     * Gets the integer config value from the application's resource collection
     * 
     * @param name - String name of resource to look up
     * @return returns int config value, -1 if default or not found
     */
    @Deprecated
    public int getIntConfig(String name) {
        Context lAppContext = this.getApplicationContext();
        int lResId = lAppContext.getResources().getIdentifier(name, "integer", this.getPackageName());
        // The -1 for a missing resource cannot be told apart from an integer resource holding -1.
        return lResId != 0 ? getResources().getInteger(lResId) : -1;
    }

    /**
     * Gets the integer config value from the application's resource collection
     * 
     * @param resource - resource id of resource to lookup, example: R.integer.config_map_zenkey
     * @return returns int config value, -1 id not found
     */
    public int getIntConfig(int resource) {
        // Retrieves the integer value from the application
        int value = -1;
        try {
            value = getApplicationContext().getResources().getInteger(resource);
        } catch (Resources.NotFoundException nfe) {
            // Do nothing
        }
        return value;
    }

    /**
     * Gets the integer config value from a Context collection
     * 
     * @param context - Context to get the resource from
     * @param resource - resource id of resource to lookup
     * @return returns -1 if no resource is found, else the resource value
     */
    public static int getIntConfig(Context context, int resource) {
        // Retrieves the integer value from the context
        int value = -1;
        try {
            // context must not be null. Only Resources.NotFoundException is caught.
            value = context.getResources().getInteger(resource);
        } catch (Resources.NotFoundException nfe) {
            // Do nothing
        }
        return value;
    }

    /**
     * Gets the integer config value from a Context collection
     * 
     * @param context - Context to get the resource from
     * @param name - String name of resource to look up
     * @return returns -1 if no resource is found, else the resource value
     */
    @Deprecated
    public static int getIntConfig(Context context, String name) {
        int lResId = context.getResources().getIdentifier(name, "integer", context.getPackageName());
        return lResId != 0 ? context.getResources().getInteger(lResId) : -1;
    }

    /**
     * Gets the string config value from the application's resource collection
     * 
     * @param name - String name of resource to look up
     * @return returns String resource value, null if not found
     */
    @Deprecated
    public String getStringConfig(String name) {
        Context lAppContext = this.getApplicationContext();
        int lResId = lAppContext.getResources().getIdentifier(name, "string", this.getPackageName());
        return lResId != 0 ? getResources().getString(lResId) : null;
    }

    /**
     * Gets the string config value from the application's resource collection
     * 
     * @param resource - resource id of resource to lookup, example R.string.my_string_resource
     * @return returns String resource value, null if not found
     */
    public String getStringConfig(int resource) {
        // Retrieves the string value from the application
        String value = null;
        try {
            value = getApplicationContext().getResources().getString(resource);
        } catch (Resources.NotFoundException nfe) {
            // Do nothing
        }
        return value;
    }

    /**
     * Gets the string list config value from the application's resource collection
     * 
     * @param name - String name of resource to lookup
     * @return returns the string list, null if not found
     */
    @Deprecated
    public List<String> getStringListConfig(String name) {
        Context lAppContext = this.getApplicationContext();
        int lResId = lAppContext.getResources().getIdentifier(name, "string-array", this.getPackageName());
        // Arrays.asList gives a fixed-size list backed by the array, so add and remove throw
        // UnsupportedOperationException.
        return lResId != 0 ? Arrays.asList(getResources().getStringArray(lResId)) : null;
    }

    /**
     * Gets the string list config value from the application's resource collection
     * 
     * @param resource - resource id of resource to lookup, example: R.array.whitelist_phone_numbers
     * @return returns the string list, null if not found
     */
    public List<String> getStringListConfig(int resource) {
        // Retrieves the string-array and turns it into a list
        List<String> value = null;
        try {
            value = Arrays.asList(getApplicationContext().getResources().getStringArray(resource));
        } catch (Resources.NotFoundException nfe) {
            // Do nothing
        }

        return value;
    }

    /**
     * Gets the integer-list config value from the application's resource collection
     * 
     * @param name - String name of resource to lookup
     * @return returns the integer list, null if not found
     */
    @Deprecated
    public List<Integer> getIntListConfig(String name) {
        Context lAppContext = this.getApplicationContext();
        int lResId = lAppContext.getResources().getIdentifier(name, "integer-array", this.getPackageName());
        if (lResId == 0) {
            return null;
        } else {
            List<Integer> lValue = new ArrayList<Integer>();
            for (int x : lAppContext.getResources().getIntArray(lResId)) {
                lValue.add(x);
            }
            return lValue;
        }
    }

    /**
     * Gets the integer-list config value from the application's resource collection
     * 
     * @param resource - resource id of resource to lookup, example: R.array.country_codes
     * @return returns the integer list, null if not found
     */
    public List<Integer> getIntListConfig(int resource) {
        // Retrieve the integer-array and turn it into a list
        List<Integer> value = null;
        try {
            // The list is created before the lookup, so a missing resource resets it to null
            // instead of returning an empty list.
            value = new ArrayList<Integer>();
            for (int x : getApplicationContext().getResources().getIntArray(resource)) {
                value.add(x);
            }
        } catch (Resources.NotFoundException nfe) {
            value = null;
        }
        return value;
    }

    /**
     * Gets the character config value from the application's resource collection
     * 
     * @param name - String name of resource to look up
     * @return returns first char of string config value, ' ' if default or not found
     */
    @Deprecated
    public char getCharConfig(String name) {
        String temp = getStringConfig(name);
        // Returns the first character, so "abc" gives 'a'. Null or empty gives ' '.
        return (temp == null || temp.length() == 0) ? ' ' : temp.charAt(0);
    }

    /**
     * Gets the character config value from the application's resource collection
     * 
     * @param resource - resource id of resource to lookup
     * @return returns first char of string config value, ' ' if default or not found
     */
    public char getCharConfig(int resource) {
        char value = ' ';
        try {
            String temp = getApplicationContext().getResources().getString(resource);
            value = (temp == null || temp.length() == 0) ? ' ' : temp.charAt(0);
        } catch (Resources.NotFoundException nfe) {
            // Do nothing
        }
        return value;
    }

    /**
     * Gets the float config value from the application's resource collection
     * 
     * @param name - String name of resource to look up
     * @return returns float config value, -1 if default or not found
     */
    @Deprecated
    public float getFloatConfig(String name) {
        float value = -1.0f;
        // The name is resolved as a "dimen" resource only. Another type with the same
        // name gives -1.
        int lResId = this.getApplicationContext().getResources().getIdentifier(name, "dimen", this.getPackageName());
        if (lResId != 0) {
            final TypedValue mValue = new TypedValue();
            getResources().getValue(lResId, mValue, false);
            try {
                value = mValue.getFloat();
            } catch (Exception e) {
                // Do nothing
            }
        }
        return value;
    }

    /**
     * Gets the float config value from the application's resource collection
     * 
     * @param resource - resource id of resource to lookup, example: R.dimen.my_dimension
     * @return returns float config value, -1 if default or not found
     */
    public float getFloatConfig(int resource) {
        // Retrieves the float from the resource in the application
        float value = -1.0f;
        // Grab a temporary TypedValue class and check it out
        final TypedValue mValue = new TypedValue();
        try {
            // From Docs: "Returns the float that is stored in the TypedValue. If
            // the TypedValue is not a float or a fraction, this method will complain
            // about that."
            getResources().getValue(resource, mValue, false);
            try {
                value = mValue.getFloat();
            } catch (final Exception e) {
                // Do nothing
            }
        } catch (Resources.NotFoundException nfe) {
            // Do nothing
        }

        return value;
    }

    public static List<GitEntry> formatGITHashes(String jsonToParse) {
        Gson parser = new Gson();
        // The anonymous subclass keeps the generic list type available at runtime
        Type mList = new TypeToken<ArrayList<GitEntry>>() {
        }.getType();
        // The result is cast to ArrayList, so a parse result of another list type throws
        // ClassCastException.
        return (ArrayList<GitEntry>) parser.fromJson(jsonToParse, mList);
    }

    public static ArrayList<String[]> formatHashesToStrings(String json) {
        return hashesToStrings(formatGITHashes(json));
    }

    public static ArrayList<String[]> hashesToStrings(List<GitEntry> hashes) {
        ArrayList<String[]> list = new ArrayList<String[]>();
        for (GitEntry entry : hashes) {
            // Each entry becomes a two-element {repoName, information} array. This is the
            // name/hash pair layout ApplicationBase.formatGITHashes reads.
            list.add(new String[] { entry.repoName, entry.information });
        }
        return list;
    }

    /**
     * Constructs a version string out of a versionName and versionCode
     * 
     * @param versionName - versionName
     * @param versionCode - versionCode
     * @return versionName + "." + versionCode
     */
    public static String makeVersionString(String versionName, int versionCode) {
        // Example: "2.1" and 45 give "2.1.45". A null name gives "null.45".
        return versionName + "." + versionCode;
    }

    /**
     * Returns the versionString for the application given the context passed in. Failure will return null.
     * 
     * @param context - context of the application
     * @return "versionName.versionCode"
     */
    public static String makeVersionString(Context context) {
        String versionString = null;

        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // Any exception, not only NameNotFoundException, leaves the result null.
                versionString = packageInfo.versionName + "." + packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException nfe) {
                Log.e(TAG, "Not found in package manager.", nfe);
            } catch (Exception e) {
                Log.e(TAG, "Exception while getting package info", e);
            }
        }
        return versionString;
    }

    /**
     * Returns the versionCode for the application given the context passed in. Failure will return -1
     * 
     * @param context - context of the application
     * @return integer version code
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;

        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException nfe) {
                // Only NameNotFoundException is caught here. Other runtime exceptions propagate.
                nfe.printStackTrace();
            }
        } else {
            Log.e(TAG, "Incoming context is null in getVersionCode");
        }

        return versionCode;
    }

    /**
     * Returns the versionString for this instance of application. Failure will result in null
     * 
     * @return "versionName.versionCode"
     */
    public String makeVersionString() {
        Context context = this;
        return makeVersionString(context);
    }

    /**
     * Returns the versionCode for this instance of the application. Failure will result in -1
     * 
     * @return integer version code
     */
    public int getVersionCode() {
        return getVersionCode(this);
    }

    /**
     * Shared by all instances. It stays null until initialize() runs and is replaced on each later
     * call.
     */
    private static UserAgentContainer sUAC = null;

    public UserAgentContainer getUAC() {
        return sUAC;
    }

    public static class UserAgentContainer {
        private DefaultUserAgentProvider mUserAgentProvider;
        private Context mContext;

        public UserAgentContainer(Context context) {
            mUserAgentProvider = new DefaultUserAgentProvider(context);
            mContext = context;
        }

        @Deprecated
        public String getUserAgent(boolean forceUpdate, Context context) {
            return this.getUserAgent(context);
        }

        /**
         * @return The current User-Agent string containing this application and device information.
         * @see {@link DefaultUserAgentProvider}
         */
        public String getUserAgent(Context context) {

            String userAgentString = null;

            if (context != null) {

                // Check context
                if (mContext != context) {
                    mContext = context;
                    mUserAgentProvider = null;
                }

                if (mUserAgentProvider == null) {
                    mUserAgentProvider = new DefaultUserAgentProvider(context);
                }

                // Keeps only printable ASCII (0x20 to 0x7E) and tab. For example "Café/1.0"
                // becomes "Caf/1.0".
                userAgentString = mUserAgentProvider.getUserAgent().replaceAll("[^\\x20-\\x7e\\t]", "");

            }

            return userAgentString;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set up the static method on Application start
        ApplicationCore.initialize(this);
    }

    /**
     * Accepts any Application, not only ApplicationCore. Log is initialised before the user agent
     * is built.
     */
    public static void initialize(Application application) {
        // Initialize Log once for everyone
        Log.Initialize(application);
        // Initialize UserAgent
        sUAC = new UserAgentContainer(application);
        // The flag is ignored. The call builds the user agent string eagerly at startup.
        sUAC.getUserAgent(false, application);

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... v) {
                Log.v(TAG, "Init AsyncTask");
                return null;
            }
        };
    }

    /**
     * Specialty method to get a double resource from the context and resource id
     * 
     * @param context - to grab resources from
     * @param resource - integer resource id
     * @return the double value
     */
    public static double getResDouble(Context context, int resource) {
        double value = -1.0d;
        if (context != null) {
            final TypedValue mValue = new TypedValue();
            // resolveRefs true follows resource aliases. The value is read as a float, so 0.1
            // becomes 0.10000000149011612 as a double. A missing id throws
            // Resources.NotFoundException.
            context.getResources().getValue(resource, mValue, true);
            value = mValue.getFloat();
        } else {
            Log.e(TAG, "Incoming context is null in getResDouble");
        }
        return value;
    }

    /**
     * Specialty method to get a float resource from the context and resource id
     * 
     * @param context - to grab resources from
     * @param resource - integer resource id
     * @return the float value
     */
    public static float getResFloat(Context context, int resource) {
        float value = -1.0f;
        if (context != null) {
            final TypedValue mValue = new TypedValue();
            context.getResources().getValue(resource, mValue, true);
            value = mValue.getFloat();
        } else {
            Log.e(TAG, "Incoming context is null in getResFloat");
        }
        return value;
    }
}
