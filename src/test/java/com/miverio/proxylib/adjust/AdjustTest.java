/*
 * Checks AdjustBridge by searching the lines logged under the tag Adjust and by the adid and
 * attribution values that reach Recorder. Covered are initialisation in both environments, events
 * with callback ids and global parameters, purchase revenue, the push token and the Digital
 * Markets Act flags. setUp starts the app before each test, and tearDown stops it.
 */
package com.miverio.proxylib.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miverio.proxylib.App;
import com.miverio.proxylib.Recorder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdjustTest {
    private final AdjustBridge adjust = AdjustBridge.getInstance();

    @Before
    public void setUp() {
        App.start();
    }

    @After
    public void tearDown() {
        App.stop();
    }

    /**
     * Matches by substring, so a message may carry more fields than the text searched for.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("Adjust").stream().anyMatch(l -> l.msg.contains(message));
    }

    /** The attribution is read once per process, so everything that depends on it is here. */
    @Test
    public void initGivesTheListenerTheAdIdAndTheAttribution() throws Exception {
        // Debug selects the sandbox environment. Before the Play services package is installed,
        // the ad id delivered is empty.
        adjust.initAdjust("Debug");
        assertEquals("", Recorder.INSTANCE.await("adid"));
        assertTrue(logged("environment=sandbox"));
        // Clearing lets the second init's adid be awaited rather than the empty one from the
        // first.
        Recorder.INSTANCE.clear();

        App.install("com.google.android.gms", 240915000L);
        adjust.initAdjust("Release");
        String adid = Recorder.INSTANCE.await("adid");
        JSONObject attribution = new JSONObject(Recorder.INSTANCE.await("attribution"));

        assertFalse(adid.isEmpty());
        assertTrue(logged("environment=production"));
        // The attribution carries the same adid. getAdjustId returns the whole attribution JSON
        // text, not just the id.
        assertEquals(adid, attribution.getString("adid"));
        assertEquals("Organic", attribution.getString("network"));
        assertEquals(0.0, attribution.getDouble("costAmount"), 0);
        assertEquals(attribution.toString(), adjust.getAdjustId());
    }

    @Test
    public void eventsCarryTheCallbackIdAndGlobalParameters() {
        // A global parameter set before the event must appear in its log. The userId in the event
        // JSON becomes the callback id.
        adjust.addGlobalCallbackParameter("server", "s1");
        adjust.trackEvent("abc123", "{\"userId\":\"u7\"}");
        App.idleFor(100);

        assertTrue(logged("trackEvent token=abc123 callbackId=u7"));
        assertTrue(logged("server=s1"));
    }

    @Test
    public void purchaseEventCarriesTheRevenue() {
        adjust.trackPurchaseEvent("{\"eventToken\":\"pay001\",\"price\":\"4.99\",\"priceDollar\":\"USD\",\"userId\":\"u7\"}");
        // A price that is not a number drops the event entirely, so nothing mentioning pay002 is
        // logged.
        adjust.trackPurchaseEvent("{\"eventToken\":\"pay002\",\"price\":\"free\",\"priceDollar\":\"USD\"}");
        App.idle();

        assertTrue(logged("trackEvent token=pay001 callbackId=u7 revenue=4.99 USD"));
        assertFalse(logged("pay002"));
    }

    @Test
    public void pushTokenAndDigitalMarketsActAreSent() {
        adjust.setPushToken("fcm-token-1");
        // The three flags map in order to eea, ad_personalization and ad_user_data, with true
        // written as 1 and false as 0.
        adjust.setAdjustDigitalMarketsAct(true, false, true);
        App.idle();

        assertTrue(logged("setPushToken fcm-token-1"));
        assertTrue(logged("eea=1"));
        assertTrue(logged("ad_personalization=0"));
        assertTrue(logged("ad_user_data=1"));
    }
}
