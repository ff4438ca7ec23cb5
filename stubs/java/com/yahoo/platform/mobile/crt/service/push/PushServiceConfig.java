// Stand-in for the push service library (com.yahoo.platform.mobile.crt.service.push, not served):
// the kinds of push channel.
package com.yahoo.platform.mobile.crt.service.push;

public class PushServiceConfig {
    public enum ServiceType {
        GCM
    }
}
