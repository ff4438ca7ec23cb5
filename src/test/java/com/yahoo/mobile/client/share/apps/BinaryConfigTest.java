/*
 * Checks that the BinaryConfig singleton built for the test application reads "devel" for
 * BUILD_TYPE and "pineapple" for LOG_TAG.
 */
package com.yahoo.mobile.client.share.apps;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BinaryConfigTest {

    @Test
    public void readsBinconfigOverItsDefaultsFromAssets() {
        BinaryConfig config = BinaryConfig.getInstance(RuntimeEnvironment.getApplication());

        assertEquals("devel", config.getProperty("BUILD_TYPE"));
        assertEquals("pineapple", config.getProperty("LOG_TAG"));
    }
}
