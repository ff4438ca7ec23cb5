package com.yahoo.mobile.client.share.apps;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Bundle;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class is the interface base Application implementation for the app developer and a class for encapsulating application level stuff. It gets a handle
 * to {@link Resources} to load application wide configuration variants from config files
 *
 * The config files are xml resources referenced from the application's manifest meta-data, either under the key "yappconfig" or under keys starting
 * with "ylibconfig_". Each Config element carries a type, an id and a value attribute.
 */
@Deprecated
public class ApplicationBase extends Application {

    /**
     * Build type for PRODUCTION jars
     */
    public static final String BUILD_TYPE_PRODUCTION = "production";

    /**
     * Build type for QA jars
     */
    public static final String BUILD_TYPE_QA = "qa";

    /**
     * Build type for DEVEL jars
     */
    public static final String BUILD_TYPE_DEVEL = "devel";

    /**
     * Build type for UNKNOWN jars
     */
    public static final String BUILD_TYPE_UNSET = "unset";

    /**
     * Static Configuration Tag
     */
    private final String configurationTAG = "ApplicationBase - Configuration";

    /**
     * Prefix for creating the Android library meta data config
     */
    private static final String LIB_CONFIG_METADATA_KEY_PREFIX = "ylibconfig_";

    /**
     * Meta data key for application configuration name (which is placed under meta data in the application's manifest.xml)
     */
    private static final String APP_CONFIG_METADATA_KEY = "yappconfig";

    /**
     * Tag for logger
     */
    private static final String TAG = "ApplicationBase";

    /**
     * Xml attribute for config values type
     */
    private static final String TYPE_BOOLEAN = "boolean";
    private static final String TYPE_BYTE = "byte";
    private static final String TYPE_SHORT = "short";
    private static final String TYPE_INT = "int";
    private static final String TYPE_LONG = "long";
    private static final String TYPE_FLOAT = "float";
    private static final String TYPE_DOUBLE = "double";
    private static final String TYPE_CHAR = "char";
    private static final String TYPE_STRING = "String";

    /**
     * Custom XML parser tags
     */
    private static final String STRING_CONFIG = "Config";
    private static final String STRING_TYPE = "type";
    private static final String STRING_ID = "id";
    private static final String STRING_VALUE = "value";

    /**
     * Singleton
     */
    @Deprecated
    private static ApplicationBase _instance = null;

    /**
     * Map to store all application config values
     */
    static final Map<String, Object> sApplicationConfig = new HashMap<String, Object>();

    /**
     * Reference to raw Hashmap incoming
     */
    protected static Map<String, Object> lConfigCopy = null;

    /**
     * Records the most recently constructed instance for getInstance(). Until an ApplicationBase
     * has been constructed, getInstance() returns null.
     */
    @Deprecated
    public ApplicationBase() {
        super();
        _instance = this;
    }

    /**
     * Each typed getter returns a fixed default when the map is empty or the key is absent. A
     * stored value of another type makes the cast throw ClassCastException. For example, an id
     * declared as "int" and read through getLongConfig fails.
     */
    @Deprecated
    public static boolean getBooleanConfig(String key) {
        boolean value = false;
        if (!Util.isEmpty(sApplicationConfig)) {
            Boolean temp = (Boolean)sApplicationConfig.get(key);
            if (temp != null) {
                value = temp;
            }
        }
        return value;
    }

    @Deprecated
    public static byte getByteConfig(String key) {
        // The -1 default cannot be told apart from a configured value of -1. The same applies to
        // the other numeric getters.
        byte value = -1;
        if (!Util.isEmpty(sApplicationConfig)) {
            Byte temp = (Byte)sApplicationConfig.get(key);
            if (temp != null) {
                value = temp;
            }
        }
        return value;
    }

    @Deprecated
    public static short getShortConfig(String key) {
        short value = -1;
        if (!Util.isEmpty(sApplicationConfig)) {
            Short temp = (Short)sApplicationConfig.get(key);
            if (temp != null) {
                value = temp;
            }
        }
        return value;
    }

    @Deprecated
    public static int getIntConfig(String key) {
        int value = -1;
        if (!Util.isEmpty(sApplicationConfig)) {
            Integer temp = (Integer)sApplicationConfig.get(key);
            if (temp != null) {
                value = temp;
            }
        }
        return value;
    }

    @Deprecated
    public static long getLongConfig(String key) {
        long value = -1L;
        if (!Util.isEmpty(sApplicationConfig)) {
            Long temp = (Long)sApplicationConfig.get(key);
            if (temp != null) {
                value = temp;
            }
        }
        return value;
    }

    @Deprecated
    public static float getFloatConfig(String key) {
        float value = -1.0f;
        if (!Util.isEmpty(sApplicationConfig)) {
            Float temp = (Float)sApplicationConfig.get(key);
            if (temp != null) {
                value = temp;
            }
        }
        return value;
    }

    @Deprecated
    public static double getDoubleConfig(String key) {
        double value = -1.0d;
        if (!Util.isEmpty(sApplicationConfig)) {
            Double temp = (Double)sApplicationConfig.get(key);
            if (temp != null) {
                value = temp;
            }
        }
        return value;
    }

    @Deprecated
    public static char getCharConfig(String key) {
        // A missing key yields a space, which matches a configured " " value.
        char value = ' ';
        if (!Util.isEmpty(sApplicationConfig)) {
            Character temp = (Character)sApplicationConfig.get(key);
            if (temp != null) {
                value = temp;
            }
        }
        return value;
    }

    @Deprecated
    public static String getStringConfig(String key) {
        // Returns null both when the key is absent and before any config has been loaded.
        String value = null;
        if (!Util.isEmpty(sApplicationConfig)) {
            value = (String)sApplicationConfig.get(key);
        }
        return value;
    }

    /**
     * Returns null unless the stored value is an ArrayList. T is not checked, so a wrong element
     * type only shows up where the caller reads the elements.
     */
    @Deprecated
    public static <T> ArrayList<T> getArrayListConfig(String key) {
        ArrayList<T> a_list = null;
        if (!Util.isEmpty(sApplicationConfig) && sApplicationConfig.get(key) instanceof ArrayList<?>) {
            a_list = (ArrayList<T>)sApplicationConfig.get(key);
        }
        return a_list;
    }

    /**
     * Special function for making GIT_HASHES ArrayList list printable
     * 
     * @return the formatted hashes, one entry per line
     */
    @Deprecated
    public static String formatGITHashes() {
        // Expects GIT_HASHES to be stored as an ArrayList of String[]. With no such entry there is
        // nothing to print.
        ArrayList<String[]> mGITHashes = getArrayListConfig("GIT_HASHES");
        if (mGITHashes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Each array is read as name/hash pairs and must have an even length of at least two. The
        // first pair starts a new line and later pairs are tab-indented. {"app","abc","lib","def"}
        // gives "\napp: abc\n\tlib: def".
        for (String[] aGITHashes : mGITHashes) {
            if (!Util.isEmpty(aGITHashes)) {
                sb.append('\n');
                sb.append(aGITHashes[0]);
                sb.append(": ");
                sb.append(aGITHashes[1]);
                if (aGITHashes.length > 2) {
                    for (int i = 2; i < aGITHashes.length; i += 2) {
                        sb.append("\n\t");
                        sb.append(aGITHashes[i]);
                        sb.append(": ");
                        sb.append(aGITHashes[i + 1]);
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * Keeps a reference to the caller's map, not a copy, so loadVariantConfigurations can apply it
     * again after the XML files. Existing keys are overwritten and never cleared. A null map is
     * ignored.
     */
    @Deprecated
    protected static void setConfig(HashMap<String, Object> config_copy) {

        if (config_copy != null) {
            lConfigCopy = config_copy;
            sApplicationConfig.putAll(config_copy);
        }
    }

    @Deprecated
    public static Set<String> getConfigKeySet() {
        // This is the live key set of the shared map. Later loads show up in it, and removing a
        // key from it removes that config entry.
        return sApplicationConfig.keySet();
    }

    private String mVersion;
    private int mVersionCode;
    private String mVersionString;

    /**
     * Reads the package info of this application and stores the versionName, version code, and a combination of both
     */
    @Deprecated
    private void initVersions() {
        // All three fields are filled together, so mVersion alone marks initialisation. If the
        // package has no versionName, mVersion stays null and the lookup repeats on every call.
        if (mVersion == null) {

            PackageInfo packageInfo = null;
            // Any failure here falls back to "notInit" and -1 instead of propagating out of the
            // getters.
            try {
                packageInfo = getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            } catch (NullPointerException npe) {
            } catch (RuntimeException e) {
            }
            if (packageInfo != null) {
                mVersion = packageInfo.versionName;
                mVersionCode = packageInfo.versionCode;
                // Example: versionName "1.2" and versionCode 34 give "1.2.34".
                mVersionString = packageInfo.versionName + "." + packageInfo.versionCode;
            } else {
                mVersion = "notInit";
                mVersionCode = -1;
                mVersionString = "notInit";
            }
        }
    }

    /**
     * Returns the version (marketing) of your application. Failure will return default string of "notInit"
     * 
     * @return version name string
     */
    @Deprecated
    public String getVersion() {
        if (mVersion == null) {
            initVersions();
        }
        return mVersion;
    }

    /**
     * Returns the version code of your application. Failure will return -1
     * 
     * @return version code integer
     */
    @Deprecated
    public int getVersionCode() {
        if (mVersion == null) {
            initVersions();
        }
        return mVersionCode;
    }

    /**
     * Returns the version name and version code of your application joined by a dot. Failure will return default string of "notInit"
     * 
     * @return "versionName.versionCode"
     */
    @Deprecated
    public String getVersionString() {
        if (mVersion == null) {
            initVersions();
        }
        return mVersionString;
    }

    /**
     * Retrieves the instance of {@link ApplicationBase}. <br>
     * <br>
     * From Application.java: "There is normally no need to subclass Application. In most situation, static singletons can provide the same functionality
     * in a more modular way. If your singleton needs a global context (for example to register broadcast receivers), the function to retrieve it can be
     * given a Context which internally uses Context.getApplicationContext() when first constructing the singleton."
     * 
     * @return the last created instance
     */
    @Deprecated
    public static ApplicationBase getInstance() {
        return _instance;
    }

    @Override
    @Deprecated
    public void onCreate() {
        // The static getters return their defaults until this load has run.
        super.onCreate();

        /**
         * Load all variant configurations from xml resources in the application's manifest
         */
        loadVariantConfigurations();

        // The flag has no effect. The call builds the provider now so later calls reuse it.
        getUserAgent(false);// Force user agent to update.

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... v) {
                Log.v("ApplicationBase", "Init AsyncTask");
                return null;
            }
        };

    }

    private DefaultUserAgentProvider mUserAgentProvider;

    /**
     * @return The current User-Agent string containing this application and device information.
     * @see {@link DefaultUserAgentProvider}
     */
    @Deprecated
    public String getUserAgent(boolean forceUpdate) {
    	// forceUpdate is ignored, so this behaves exactly like getUserAgent().
    	return this.getUserAgent();
    }
    
	@Deprecated
    public String getUserAgent() {
        // One provider per instance, created on first use and then reused.
        if (mUserAgentProvider == null) {
            mUserAgentProvider = new DefaultUserAgentProvider(this);
        }

        return mUserAgentProvider.getUserAgent();
    }

    /**
     * Loads the variant configurations from the meta-data defined in the app's AndroidManifest.xml file all such
     * meta-data sub-elements are required to refer to a xml resource located under the res/xml folder
     */
    @Deprecated
    private void loadVariantConfigurations() {
        ApplicationInfo appInfo = null;

        try {
            // GET_META_DATA is required. Without it metaData is null and no configuration is
            // loaded.
            appInfo = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(configurationTAG, "Can not find the meta data from the manifest for the ApplicationBase configuration", e);
        }

        if (appInfo != null && appInfo.metaData != null) {
            Bundle metaDatas = appInfo.metaData;
            Set<String> localConfigKeys = metaDatas.keySet();
            // Order matters because later puts win on duplicate ids. Library files load first, in
            // no defined order among themselves, then the app file, then the bootstrap map. So the
            // app overrides libraries and bootstrap values override both.
            for (String metaDataKey : localConfigKeys) {
                if (metaDataKey.startsWith(LIB_CONFIG_METADATA_KEY_PREFIX)) {
                    parseAndPopulateConfig(metaDatas, metaDataKey);
                }
            }
            if (metaDatas.containsKey(APP_CONFIG_METADATA_KEY)) {
                parseAndPopulateConfig(metaDatas, APP_CONFIG_METADATA_KEY);
            }

            // Just in case some configs passed upon bootstrap
            if (!(lConfigCopy == null || lConfigCopy.isEmpty())) {
                // Applied last so values passed to setConfig before onCreate override the XML
                // entries.
                sApplicationConfig.putAll(lConfigCopy);
            }
        }

    }

    /**
     * Function to actually parse & populate the data fields in XML
     * 
     * @param metaDatas
     * @param key
     */
    @Deprecated
    private void parseAndPopulateConfig(Bundle metaDatas, String key) {
        try {
            Resources resources = null;

            resources = getResources();
            if (resources != null) {
                // The meta-data value must be an xml resource id. A missing or non-int value reads
                // as 0, and getXml then throws Resources.NotFoundException, which this method does
                // not catch.
                XmlResourceParser parser = resources.getXml(metaDatas.getInt(key));
                if (parser != null) {
                    try {
                    // Moves past START_DOCUMENT to the first real event.
                    int eventType = parser.next();
                    String _value = null;
                    String _id = null;
                    String _type = null;
                    do {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                // Element and attribute names match case-insensitively. The three
                                // fields are reset at each Config start so an element lacking an
                                // attribute cannot reuse the previous element's value.
                                if (parser.getName().equalsIgnoreCase(STRING_CONFIG)) {
                                    _value = null;
                                    _id = null;
                                    _type = null;
                                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                                        if (STRING_TYPE.equalsIgnoreCase(parser.getAttributeName(i))) {
                                            _type = parser.getAttributeValue(i);
                                        } else if (STRING_ID.equalsIgnoreCase(parser.getAttributeName(i))) {
                                            _id = parser.getAttributeValue(i);
                                        } else if (STRING_VALUE.equalsIgnoreCase(parser.getAttributeName(i))) {
                                            _value = parser.getAttributeValue(i);
                                        }
                                    }
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                // An entry is stored only when type, id and value were all present
                                // on the matching start tag.
                                if (parser.getName().equalsIgnoreCase(STRING_CONFIG)
                                        && _type != null
                                        && _id != null
                                        && _value != null) {
                                    // Type names match case-insensitively and unknown types are
                                    // skipped. A repeated id overwrites the earlier value.
                                    // Malformed numbers throw NumberFormatException, which is not
                                    // caught, for example "200" as a byte. For boolean, anything
                                    // other than "true" in any case becomes false.
                                    if (TYPE_BOOLEAN.equalsIgnoreCase(_type)) {
                                        sApplicationConfig.put(_id, Boolean.parseBoolean(_value));
                                    } else if (TYPE_BYTE.equalsIgnoreCase(_type)) {
                                        sApplicationConfig.put(_id, Byte.parseByte(_value));
                                    } else if (TYPE_SHORT.equalsIgnoreCase(_type)) {
                                        sApplicationConfig.put(_id, Short.parseShort(_value));
                                    } else if (TYPE_INT.equalsIgnoreCase(_type)) {
                                        sApplicationConfig.put(_id, Integer.parseInt(_value));
                                    } else if (TYPE_LONG.equalsIgnoreCase(_type)) {
                                        sApplicationConfig.put(_id, Long.parseLong(_value));
                                    } else if (TYPE_FLOAT.equalsIgnoreCase(_type)) {
                                        sApplicationConfig.put(_id, Float.parseFloat(_value));
                                    } else if (TYPE_DOUBLE.equalsIgnoreCase(_type)) {
                                        sApplicationConfig.put(_id, Double.parseDouble(_value));
                                    } else if (TYPE_CHAR.equalsIgnoreCase(_type)) {
                                        // Only the first character is kept, so "yes" stores 'y'.
                                        // An empty value stores char 0.
                                        sApplicationConfig.put(_id, new Character(_value != null && _value.length() > 0 ? _value.charAt(0) : 0));
                                    } else if (TYPE_STRING.equalsIgnoreCase(_type)) {
                                        sApplicationConfig.put(_id, _value);
                                    }
                                }

                                break;
                        }

                        eventType = parser.next();
                    } while (eventType != XmlPullParser.END_DOCUMENT);
                    } finally {
                        parser.close();
                    }
                }
            } else {
                // 6 is the error log level
                if (Log.sLogLevel <= 6) {
                    Log.e(TAG, "Resouces null. Cannot load app config from config.xml files!");
                }
            }

        } catch (XmlPullParserException e) {
            Log.e(configurationTAG, "Can not parse the configuration resource with the key " + key, e);
        } catch (IOException e) {
            Log.e(configurationTAG, "Can not read the configuration resource with the key " + key, e);
        }
    }
}
