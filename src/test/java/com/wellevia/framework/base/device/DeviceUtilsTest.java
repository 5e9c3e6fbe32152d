/*
 * Checks DeviceUtils' id lookups on the Robolectric application context. The generated id is empty
 * until getDfgaUdid creates it, and both getters return that same id afterwards. The
 * three-argument getDfgaUdid picks the second argument, or the third when the second is empty. An
 * OAID stored with setMiitOAID wins over both.
 */
package com.wellevia.framework.base.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device id rules: a generated id is kept, a stored OAID wins over the ids passed in, and the
 * udid argument stands in for a missing adid.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    /**
     * Robolectric gives each test a fresh application, so ids stored by one test do not carry into
     * the next.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void generatedIdIsKeptAndFound() {
        // Empty before any call creates it; this relies on the fresh application per test.
        assertTrue(DeviceUtils.getDeviceUUID(context).isEmpty());
        String first = DeviceUtils.getDfgaUdid(context);
        assertFalse(first.isEmpty());
        // A second call returns the same value, so the id is stored rather than made anew each
        // time.
        assertEquals(first, DeviceUtils.getDfgaUdid(context));
        assertEquals(first, DeviceUtils.getDeviceUUID(context));
    }

    @Test
    public void udidArgumentStandsInForMissingAdid() {
        assertEquals("ad-1", DeviceUtils.getDfgaUdid(context, "ad-1", "ud-1"));
        // An empty string counts as a missing second argument, so the third is returned.
        assertEquals("ud-1", DeviceUtils.getDfgaUdid(context, "", "ud-1"));
    }

    @Test
    public void storedOaidWinsOverPassedIds() {
        // The stored OAID is then preferred over both passed ids and returned by getOAID.
        DeviceUtils.setMiitOAID(context, "oaid-1");
        assertEquals("oaid-1", DeviceUtils.getDfgaUdid(context, "ad-1", "ud-1"));
        assertEquals("oaid-1", DeviceUtils.getOAID(context));
    }
}
