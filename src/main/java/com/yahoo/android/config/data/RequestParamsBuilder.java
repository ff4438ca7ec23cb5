/*
 * Assembles the JSON body that the remote fetcher POSTs. toJson combines the stored constructor
 * arguments with values read at call time from the context, the default locale and the platform
 * build. The device id and change index are added only when set. Each experiment definition
 * contributes its version under its own name in an "sdks" object.
 */
package com.yahoo.android.config.data;

import android.content.Context;
import android.os.Build;

import com.yahoo.android.config.ResourceIds;
import com.yahoo.android.config.experiment.ExperimentDefinition;
import com.yahoo.android.yconfig.util.DeviceUtils;
import com.yahoo.android.yconfig.util.StringUtils;
import com.yahoo.mobile.client.share.apps.ApplicationCore;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParamsBuilder {

    private final List<ExperimentDefinition> sdks;
    private final Context context;
    private final ResponseType responseType;
    private final String deviceId;
    private final String lastChangeIndex;

    /**
     * The value sent as responseType is the lowercase string from toString, not the constant's
     * name.
     */
    public enum ResponseType {
        ASSIGNED("assigned"),
        ALL("all");

        private final String value;

        ResponseType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public RequestParamsBuilder(Context context, List<ExperimentDefinition> sdks, String deviceId,
                                String lastChangeIndex) {
        // The shorter constructor requests ASSIGNED results.
        this(context, sdks, ResponseType.ASSIGNED, deviceId, lastChangeIndex);
    }

    public RequestParamsBuilder(Context context, List<ExperimentDefinition> sdks, ResponseType responseType,
                                String deviceId, String lastChangeIndex) {
        this.context = context;
        this.sdks = sdks;
        this.responseType = responseType;
        this.deviceId = deviceId;
        this.lastChangeIndex = lastChangeIndex;
    }

    /**
     * @return A JSON string of request parameters.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("responseType", responseType.toString());
            // Locale, app version and device type are read on each call, so one builder can yield
            // different JSON if those settings change.
            jsonObject.put("locale", Locale.getDefault().toString());
            jsonObject.put("appId", context.getPackageName());
            jsonObject.put("shortName", context.getString(ResourceIds.StringIds.PROPERTY_SHORTNAME));
            jsonObject.put("appVersion", ApplicationCore.makeVersionString(context));
            jsonObject.put("os", "Android");
            jsonObject.put("osVersion", Build.VERSION.RELEASE);
            jsonObject.put("deviceType", DeviceUtils.isTablet(context) ? "tablet" : "smartphone");
            if (!StringUtils.isEmpty(deviceId)) {
                jsonObject.put("di", deviceId);
            }
            // A change index of "0" is treated like an absent one, so "0" adds no key while "17"
            // adds "lastChangeIndex":"17".
            if (!StringUtils.isEmpty(lastChangeIndex) && !lastChangeIndex.equals("0")) {
                jsonObject.put("lastChangeIndex", lastChangeIndex);
            }

            // Put in SDK versions for each experiment
            JSONObject sdksJson = new JSONObject();
            // A null list still produces an empty "sdks" object. If two experiments share a name,
            // the later version replaces the earlier one under that key.
            if (sdks != null) {
                for (ExperimentDefinition experiment : sdks) {
                    JSONObject details = new JSONObject();
                    details.put("version", experiment.getVersion());
                    sdksJson.put(experiment.getName(), details);
                }
            }
            jsonObject.put("sdks", sdksJson);
        } catch (JSONException e) {
            // After a JSON error, whatever fields were added before it are still returned as the
            // request body.
            Log.e("YCONFIG", "ParameterProvider error", e);
        }

        return jsonObject.toString();
    }

}
