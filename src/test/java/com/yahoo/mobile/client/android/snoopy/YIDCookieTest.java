/*
 * Exercises YIDCookie against a running Snoopy whose uploads go to a local analytics collector
 * named in the yi13n.yql_url system property. Both tests share one collector for the class. A
 * second start in the same process changes nothing, so the options given by the alphabetically
 * first test, opt-out targeting included, stay in force for the second. The bcookie test reads the
 * bcookie, has one promoted value refused and another accepted, then flushes the queue and checks
 * the last delivered batch.
 */
package com.yahoo.mobile.client.android.snoopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.yahoo.uda.yi13n.collector.AnalyticsCollectorServer;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the first test starts Snoopy for the whole class
public class YIDCookieTest {
    /**
     * Static so the class-level setup and teardown can reach it; both tests send to it.
     */
    private static AnalyticsCollectorServer collector;

    @BeforeClass
    public static void startCollector() throws Exception {
        collector = new AnalyticsCollectorServer(0).start();
        // Set before any test starts Snoopy, so its uploads go to this collector.
        System.setProperty("yi13n.yql_url", collector.url());
    }

    @AfterClass
    public static void stopCollector() throws Exception {
        collector.stop();
    }

    @Test
    public void adsOptOutIsTheOptOutTargetingSetAtStart() {
        YSNSnoopy.getInstance().start(new YSNSnoopy.SnoopyOptions("1", "1000", "954006789",
                YSNSnoopy.YSNEnvironment.PRODUCTION, RuntimeEnvironment.getApplication()).setFlurryApiKey("flurry-key")
                .enableOptOutTargeting(true));
        // no advertiser id is held, yet the user opted out of ad targeting
        assertTrue(YIDCookie.getEffectiveAdsOptout());
    }

    @Test
    public void bcookieIsMadeCachedSetAndSentWithTheBatches() throws Exception {
        // A device has an ANDROID_ID; the bcookie is made from it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        YSNSnoopyTest.startSnoopy();
        // One-element arrays let the anonymous callbacks hand results back, since captured locals
        // must be effectively final.
        final String[] read = new String[1];
        YIDCookie.getBcookie(new YIDCookie.SnoopyGetBcookieCallBack() {
            @Override
            public void onCompleted(String bcookie, YSNSnoopyError error) {
                read[0] = bcookie;
            }
        });
        // read[0] is read straight after the call, so the callback must run before getBcookie
        // returns; the value must be 40 lowercase hex characters and is also the failure message.
        assertTrue(read[0], read[0].matches("[0-9a-f]{40}"));
        assertEquals(read[0], YIDCookie.getCachedBcookie());

        final YSNSnoopyError[] results = new YSNSnoopyError[2];
        YIDCookie.setPromotedv4Bcookie("x", new YIDCookie.SnoopySetBcookieCallback() {
            @Override
            public void onCompleted(YSNSnoopyError error) {
                results[0] = error;
            }
        });
        // A one-character value is refused with SNOOPY_ERR_BC_INVALID_FORMAT.
        assertEquals(YSNSnoopyError.SNOOPY_ERR_BC_INVALID_FORMAT, results[0]);
        YIDCookie.setPromotedv4Bcookie("promoted0bcookie&b=3&s=qx", new YIDCookie.SnoopySetBcookieCallback() {
            @Override
            public void onCompleted(YSNSnoopyError error) {
                results[1] = error;
            }
        });
        // A null error means the value was accepted, and it must now be the cached bcookie.
        assertNull(results[1]);
        assertEquals("promoted0bcookie&b=3&s=qx", YIDCookie.getCachedBcookie());

        List<AnalyticsCollectorServer.Batch> batches = YSNSnoopyTest.flushAll(collector);
        // The last batch delivered must carry the promoted value among its cookies.
        assertTrue(batches.get(batches.size() - 1).cookies.contains("promoted0bcookie&b=3&s=qx"));
    }
}
