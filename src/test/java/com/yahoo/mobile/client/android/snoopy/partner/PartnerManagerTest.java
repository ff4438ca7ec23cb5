/*
 * Checks that the manifest-registered receiver picks up the install referrer broadcast. The
 * referrer must be persisted in PartnerManager's shared preferences and exposed by PartnerManager
 * along with a partner code. When two referrers arrive, only the first is kept.
 */
package com.yahoo.mobile.client.android.snoopy.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PartnerManagerTest {
    private static final String REFERRER = "af_tranid%3D8Fd2%26pid%3Dacme_int%26af_sub1%3DPartnerships";

    private static Intent referrerIntent(String referrer) {
        return new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer);
    }

    @Test
    public void installReferrerIsStoredOnceAndGivesThePartnerId() {
        Context app = RuntimeEnvironment.getApplication();
        PartnerManager partners = PartnerManager.getInstance(app, YSNSnoopy.YSNLogLevel.YSNLogLevelNone);
        // No referrer has been stored yet, so there is no partner code.
        assertNull(partners.getPartnerCode());

        // the manifest's receiver takes the Play Store's broadcast
        app.sendBroadcast(referrerIntent(REFERRER));
        // A second, different referrer must not replace the first.
        app.sendBroadcast(referrerIntent("pid%3Dother"));
        // Broadcasts are delivered on the main looper; idling it runs both receivers before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(REFERRER, app.getSharedPreferences(PartnerManager.PARTNER_MANAGER_SHARED_PREFERENCE, Context.MODE_PRIVATE)
                .getString(PartnerManager.PARTNER_MANAGER_INSTALL_REFERRER_KEY, null));
        assertEquals(REFERRER, partners.getInstallReferrer());
        // The manager obtained before the broadcasts must now report the code contained in the
        // first referrer.
        assertEquals("acme_int", partners.getPartnerCode());
    }
}
