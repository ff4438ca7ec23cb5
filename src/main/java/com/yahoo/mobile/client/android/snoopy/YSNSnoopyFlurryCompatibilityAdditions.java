package com.yahoo.mobile.client.android.snoopy;

import android.location.Criteria;

/**
 * Flurry calls that Snoopy passes straight to the Flurry agent.
 */
public interface YSNSnoopyFlurryCompatibilityAdditions {

    void setVersionName(String version);

    void setContinueSessionMillis(long milliSec);

    void setUserId(String userId);

    void setLocationCriteria(Criteria criteria);

    void setLocation(float lat, float lon);
}
