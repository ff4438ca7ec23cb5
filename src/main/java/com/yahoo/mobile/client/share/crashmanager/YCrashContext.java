/*
 * Records app, device and network state for crash reports in a fixed 652-byte buffer whose layout
 * is also the file format. The live constructor writes a default into every field and registers
 * callbacks on YCrashContextHelper, so lifecycle, configuration, connectivity and carrier changes
 * are written into the buffer as they arrive. The File constructor instead reads and checks saved
 * bytes and attaches no helper. getContextInfo decodes the stored raw numbers into readable
 * strings, and returns null when validation left the buffer null.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.content.res.Configuration;
import android.net.NetworkInfo;

import com.yahoo.mobile.client.crashmanager.collectors.PackageManagerCollector;
import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * YCrash crash context implementation.
 */
class YCrashContext {

    /**
     * Stored by ordinal, so reordering these constants changes how saved files decode; UNKNOWN
     * yields a null appState string in ContextInfo.
     */
    private enum AppState {
        BACKGROUND("background"),
        INACTIVE("inactive"),
        ACTIVE("active"),
        UNKNOWN(null);

        private final String value;

        AppState(String value) {
            this.value = value;
        }
    }

    private static final char[] MAGIC = {'Y', 'C', 'T', 'X'};
    private static final String MAGIC_STRING = new String(MAGIC);

    private static final int MAX_STRING_CHARS = 100;

    private static final int INT_SIZE = Integer.SIZE / Byte.SIZE;
    private static final int LONG_SIZE = Long.SIZE / Byte.SIZE;
    private static final int CHAR_SIZE = 2;
    /**
     * Each string slot is a 4-byte length prefix plus 100 chars at 2 bytes each, 204 bytes in
     * total.
     */
    private static final int STRING_SIZE = INT_SIZE + CHAR_SIZE * MAX_STRING_CHARS;

    /**
     * Both sentinels are negative, so they can never equal a NetworkInfo.State ordinal.
     */
    private static final int NET_INFO_OFFLINE = -1;
    private static final int NET_INFO_UNKNOWN = -2;

    /**
     * A running offset consumed by the static initializers below in textual order. Each constant
     * receives the previous offset plus the previous field's size, so moving or resizing one
     * declaration shifts every later offset.
     */
    private static int pos = MAGIC.length * CHAR_SIZE;

    /**
     * The resulting offsets are: installer 8, process id 212, start time 216, state 224, version
     * code 228, carrier 232, locale 436, orientation 640, net state 644, net type 648, total 652.
     */
    private static final int APP_INSTALLER_NAME_POS = pos;
    private static final int APP_PROCESS_ID_POS = (pos += STRING_SIZE);
    private static final int APP_START_TIME_POS = (pos += INT_SIZE);
    private static final int APP_STATE_POS = (pos += LONG_SIZE);
    private static final int APP_VERSION_CODE_POS = (pos += INT_SIZE);
    private static final int DEV_CARRIER_NAME_POS = (pos += INT_SIZE);
    private static final int DEV_LOCALE_NAME_POS = (pos += STRING_SIZE);
    private static final int DEV_ORIENTATION_POS = (pos += STRING_SIZE);
    private static final int NET_STATE_POS = (pos += INT_SIZE);
    private static final int NET_TYPE_POS = (pos += INT_SIZE);

    private static final int BUFFER_SIZE = (pos += INT_SIZE);

    private final ByteBuffer mBuffer;
    private final YCrashContextHelper mYCrashContextHelper;

    /**
     * Counts of activities currently started and currently resumed; updateAppState derives the
     * stored state from them.
     */
    private int mActivitiesStarted = 0;
    private int mActivitiesResumed = 0;

    // Context information
    public static final class ContextInfo {
        public final String appInstallerName;
        public final int appProcessId;
        public final long appStartTime;
        public final String appState;
        public final int appVersionCode;
        public final String devCarrierName;
        public final String devLocaleName;
        public final String devOrientation;
        public final String netState;
        public final String netType;

        private ContextInfo(YCrashContext ctx) {
            appInstallerName = ctx.appInstallerName();
            appProcessId = ctx.appProcessId();
            appStartTime = ctx.appStartTime();
            appState = ctx.appState().value;
            appVersionCode = ctx.appVersionCode();
            devCarrierName = ctx.devCarrierName();
            devLocaleName = ctx.devLocaleName();
            devOrientation = orientationString(ctx.devOrientation());
            netState = networkStateString(ctx.netState());
            netType = networkTypeString(ctx.netType());
        }
    }

    /**
     * Create YCrashContext
     */
    YCrashContext(Application application, long appStartTime, int appVersionCode) {
        Log.debug("YCrashContext BUFFER_SIZE=%d", BUFFER_SIZE);

        mBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
        mBuffer.asCharBuffer().put(MAGIC);

        // Every field is written once here, so the buffer is decodable before any callback fires:
        // strings are empty, orientation is undefined and both net fields are -2 ("unknown").
        appInstallerName(PackageManagerCollector.getInstallerPackageName(application));
        appProcessId(android.os.Process.myPid());
        appStartTime(appStartTime);
        appState(AppState.UNKNOWN);
        appVersionCode(appVersionCode);
        devCarrierName(null);
        devLocaleName(null);
        devOrientation(Configuration.ORIENTATION_UNDEFINED);
        netState(NET_INFO_UNKNOWN);
        netType(NET_INFO_UNKNOWN);

        // Each callback lands in a synchronized update method. Those methods and getContextInfo
        // move the shared buffer position, so holding the same lock keeps them from interleaving.
        mYCrashContextHelper = new YCrashContextHelper(application, new YCrashContextHelper.Callback() {

            @Override
            public void activityLifecycleUpdated(YCrashContextHelper.LifecycleEvent event) {
                updateAppState(event);
            }

            @Override
            public void configurationUpdated(Configuration conf) {
                updateConfiguration(conf);
            }

            @Override
            public void connectivityUpdated(NetworkInfo networkInfo) {
                updateNetworkInfo(networkInfo);
            }

            @Override
            public void operatorNameUpdated(String operatorName) {
                updateCarrierName(operatorName);
            }
        });
    }

    /**
     * Create YCrashContext from file.
     *
     * @param file  File to read
     */
    YCrashContext(File file) throws FileNotFoundException {
        // The final helper field is assigned first so that every early return below leaves it set.
        mYCrashContextHelper = null;

        Log.debug("YCrashContext from %s", file);

        // mBuffer is assigned only after every check passes, so a rejected file leaves it null.
        ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
        if (file.length() != buffer.capacity()) {
            Log.error("YCrashContext invalid file length %s != %s",
                    file.length(), buffer.capacity());
            mBuffer = null;
            return;
        }

        FileInputStream inputStream = new FileInputStream(file);
        FileChannel channel = inputStream.getChannel();
        int size = 0;
        try {
            size = channel.read(buffer);
        } catch (IOException e) {
            Log.exception(e, "while reading context");
        }
        Util.safeClose(channel);
        Util.safeClose(inputStream);

        // Validate context data
        if (size != buffer.capacity()) {
            Log.error("YCrashContext unexpected read size %s != %s",
                    size, buffer.capacity());
            mBuffer = null;
            return;
        }

        buffer.position(0);
        String magic = buffer.asCharBuffer().limit(MAGIC.length).toString();
        if (!magic.equals(MAGIC_STRING)) {
            Log.error("YCrashContext invalid magic: '%s'", magic);
            mBuffer = null;
            return;
        }

        mBuffer = buffer;
    }

    private void putString(int position, String text) {
        mBuffer.position(position);
        // A null text is stored as length 0; longer text keeps its first 100 chars.
        final int length = Math.min((text == null ? 0 : text.length()), MAX_STRING_CHARS);
        mBuffer.putInt(length);
        if (length >0) {
            // The char view starts after the length int just written.
            mBuffer.asCharBuffer().put(text, 0, length);
        }
    }

    private String getString(int position) {
        mBuffer.position(position);
        final int length = mBuffer.getInt();
        // A length of 0 reads back as "", so a null that was written comes back as an empty
        // string.
        return (length == 0 ? "" : mBuffer.asCharBuffer().limit(length).toString());
    }

    private void appInstallerName(String text) {
        putString(APP_INSTALLER_NAME_POS, text);
    }

    private String appInstallerName() {
        return getString(APP_INSTALLER_NAME_POS);
    }

    private void appProcessId(int processId) {
        mBuffer.putInt(APP_PROCESS_ID_POS, processId);
    }

    private int appProcessId() {
        return mBuffer.getInt(APP_PROCESS_ID_POS);
    }

    private void appStartTime(long time) {
        mBuffer.putLong(APP_START_TIME_POS, time);
    }

    private long appStartTime() {
        return mBuffer.getLong(APP_START_TIME_POS);
    }

    private void appState(AppState appState) {
        mBuffer.putInt(APP_STATE_POS, appState.ordinal());
    }

    private AppState appState() {
        // Maps the stored int back by ordinal: 0..3 are BACKGROUND, INACTIVE, ACTIVE, UNKNOWN.
        return AppState.values()[mBuffer.getInt(APP_STATE_POS)];
    }

    private void appVersionCode(int versionCode) {
        mBuffer.putInt(APP_VERSION_CODE_POS, versionCode);
    }

    private int appVersionCode() {
        return mBuffer.getInt(APP_VERSION_CODE_POS);
    }

    private void devCarrierName(String text) {
        putString(DEV_CARRIER_NAME_POS, text);
    }

    private String devCarrierName() {
        return getString(DEV_CARRIER_NAME_POS);
    }

    private void devLocaleName(String text) {
        putString(DEV_LOCALE_NAME_POS, text);
    }

    private String devLocaleName() {
        return getString(DEV_LOCALE_NAME_POS);
    }

    private void devOrientation(int orientation) {
        mBuffer.putInt(DEV_ORIENTATION_POS, orientation);
    }

    private int devOrientation() {
        return mBuffer.getInt(DEV_ORIENTATION_POS);
    }

    private void netState(int netState) {
        mBuffer.putInt(NET_STATE_POS, netState);
    }

    private int netState() {
        return mBuffer.getInt(NET_STATE_POS);
    }

    private void netType(int type) {
        mBuffer.putInt(NET_TYPE_POS, type);
    }

    private int netType() {
        return mBuffer.getInt(NET_TYPE_POS);
    }

    /**
     * Counters never drop below zero; an unmatched PAUSED or STOPPED is only logged.
     */
    synchronized private void updateAppState(YCrashContextHelper.LifecycleEvent event) {
        switch (event) {
            case STARTED:
                mActivitiesStarted += 1;
                break;
            case RESUMED:
                mActivitiesResumed += 1;
                break;
            case PAUSED:
                if (mActivitiesResumed > 0) {
                    mActivitiesResumed -= 1;
                } else {
                    Log.warn("YCrashContext.updateAppState PAUSED not expected");
                }
                break;
            case STOPPED:
                if (mActivitiesStarted > 0) {
                    mActivitiesStarted -= 1;
                } else {
                    Log.warn("YCrashContext.updateAppState STOPPED not expected");
                }
                break;
            default:
                break;
        }

        // Any resumed activity gives ACTIVE, else any started activity gives INACTIVE, else
        // BACKGROUND. For example, STARTED, RESUMED, PAUSED leaves counts 1 and 0, which is
        // INACTIVE.
        appState(mActivitiesResumed > 0 ? AppState.ACTIVE
                                 : (mActivitiesStarted > 0 ? AppState.INACTIVE : AppState.BACKGROUND));
    }

    synchronized private void updateNetworkInfo(NetworkInfo networkInfo) {
        // A null NetworkInfo is stored as -1 in both fields, which decodes as "offline". Otherwise
        // the State ordinal and raw type number are kept.
        int netState = NET_INFO_OFFLINE;
        int netType = NET_INFO_OFFLINE;
        if (networkInfo != null) {
            netState = networkInfo.getState().ordinal();
            netType = networkInfo.getType();
        }

        netState(netState);
        netType(netType);
    }

    synchronized private void updateConfiguration(Configuration conf) {
        // Stored as the Locale's toString text, capped at 100 chars.
        devLocaleName(conf.locale.toString());
        devOrientation(conf.orientation);
    }

    synchronized private void updateCarrierName(String carrierName) {
        devCarrierName(carrierName);
    }

    private static String orientationString(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
                return "";
            case Configuration.ORIENTATION_PORTRAIT:
                return "portrait";
            case Configuration.ORIENTATION_LANDSCAPE:
                return "landscape";
            case Configuration.ORIENTATION_SQUARE:
                return "square";
            default:
                // Values not matched above come back as their decimal text.
                return Integer.toString(orientation);
        }
    }

    private static String networkStateString(int netState) {
        final NetworkInfo.State[] states = NetworkInfo.State.values();
        switch (netState) {
            case NET_INFO_OFFLINE:
                return "offline";
            case NET_INFO_UNKNOWN:
                return "unknown";
            default:
                // State.ordinal() values should be a running number.
                return (netState >=0 && netState < states.length
                        ? states[netState].name() : Integer.toString(netState));
        }
    }

    private static String networkTypeString(int netType) {
        switch (netType) {
            case NET_INFO_OFFLINE:
                return "offline";
            case NET_INFO_UNKNOWN:
                return "unknown";
            default:
                final String typeName = YCrashContextHelper.getNetworkTypeName(netType);
                // Types the helper cannot name come back as their decimal text.
                return typeName != null ? typeName : Integer.toString(netType);
        }
    }

    synchronized ContextInfo getContextInfo() {
        return mBuffer != null ? new ContextInfo(this) : null;
    }

    Buffer getBuffer() {
        return mBuffer;
    }
}
