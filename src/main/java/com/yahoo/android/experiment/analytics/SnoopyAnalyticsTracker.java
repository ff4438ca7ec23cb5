/*
 * Implements the tracker on the Snoopy analytics library. Experiment variants become one global
 * parameter, status events go out under a fixed event name, and identifiers come from Snoopy's
 * cookie and identity helpers. Both identifier lookups return a cached value when one is present
 * and otherwise start an asynchronous request, so a first call can return null or an empty value.
 */
package com.yahoo.android.experiment.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.android.config.experiment.Experiment;
import com.yahoo.android.config.experiment.ExperimentRegistry;
import com.yahoo.android.yconfig.util.StringUtils;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.android.snoopy.YIDCookie;
import com.yahoo.mobile.client.android.snoopy.YIDIdentity;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopyError;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SnoopyAnalyticsTracker extends AnalyticsTracker {
    private String deviceId;

    public SnoopyAnalyticsTracker() {
    }

    @Override
    public void setExperiments(ExperimentRegistry experimentRegistry) {
        // An empty registry leaves the previous global parameter untouched.
        if (experimentRegistry.size() != 0) {
            ArrayList expList = new ArrayList(experimentRegistry.getExperiments().values());
            // Sorting in the experiments' natural order keeps the joined string the same whatever
            // order the map returns.
            Collections.sort(expList);
            List variantValues = new ArrayList();
            Iterator iterator = expList.iterator();

            while(iterator.hasNext()) {
                Experiment exp = (Experiment)iterator.next();
                // Disqualified experiments are left out. With variants a and b kept, the parameter
                // becomes a,b; if every experiment is disqualified, it becomes an empty string.
                if (exp.getState() != Experiment.ExperimentState.DISQUALIFIED) {
                    variantValues.add(exp.getVariantValue());
                }
            }

            YSNSnoopy.getInstance().setGlobalParameter(this.experimentsParam, TextUtils.join(",", variantValues));
        }

    }

    @Override
    public void logEvent(int status, long elapsedMs, String detail) {
        EventParams params = new EventParams();
        // Status is sent as text, elapsed time as a number, and detail only when it is present.
        params.put(this.eventCodeKey, String.valueOf(status));
        params.put(this.eventMsKey, elapsedMs);
        if (detail != null) {
            params.put(this.eventDetailKey, detail);
        }

        // Formatting the verbose line is skipped unless the log level allows it.
        if (Log.sLogLevel <= 2) {
            Log.v("YCONFIG", String.format("YWA event: %1$s {%2$s}", this.eventName, params.toString()));
        }

        YSNSnoopy.getInstance().logEvent(this.eventName, false, params, 3);
    }

    @Override
    public String getBcookie(Context context) {
        String bcookie = YIDCookie.getCachedBcookie();
        if (TextUtils.isEmpty(bcookie)) {
            // Only filled in if the callback runs before getBcookie returns
            final String[] cookie = new String[1];
            YIDCookie.getBcookie(new YIDCookie.SnoopyGetBcookieCallBack() {
                @Override
                public void onCompleted(String bcookie, YSNSnoopyError error) {
                    cookie[0] = bcookie;
                }
            });
            bcookie = cookie[0];
        }

        return bcookie;
    }

    @Override
    public void setGlobalParameter(String key, String value) {
        // An empty key or value is not sent.
        if (!Util.isEmpty(key) && !Util.isEmpty(value)) {
            YSNSnoopy.getInstance().setGlobalParameter(key, value);
        }

    }

    @Override
    public String getDeviceId() {
        if (!StringUtils.isEmpty(this.deviceId)) {
            return this.deviceId;
        } else {
            // The callback stores the ID in the field, so later calls return it once the request
            // completes. This call returns whatever the field holds right now.
            YIDIdentity.getEffectiveDeviceID(new YIDIdentity.SnoopyGetEDeviceIDCallback() {
                @Override
                public void onCompleted(String deviceId) {
                    SnoopyAnalyticsTracker.this.deviceId = deviceId;
                }
            });
            return this.deviceId;
        }
    }
}
