// Stand-in for the push service library (com.yahoo.platform.mobile.crt.service.push, not served):
// gives the app its one PushService.
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;

public class PushServiceFactory {
    private static PushService sPushService;

    public static synchronized PushService getPushService(Context context, PushServiceConfig.ServiceType type) {
        if (sPushService == null || sPushService.mContext != context.getApplicationContext()) {
            sPushService = new PushService(context);
        }
        return sPushService;
    }
}
