/*
 * Robolectric tests of GarriMexBridge, read back through GarriMexSupport. setUp starts the app,
 * initialises GarriMex and idles, so every test begins with the support side ready. Each test
 * makes bridge calls, idles, and then checks the user, language, push token or session state.
 */
package com.miverio.proxylib.garrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.miverio.proxylib.App;

import net.garrimex.init.GarriMexSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GarriMexTest {
    private final GarriMexBridge garriMex = GarriMexBridge.getInstance();

    @Before
    public void setUp() {
        App.start();
        garriMex.initGarriMex();
        App.idle();
    }

    @After
    public void tearDown() {
        // Closing the session before stopping keeps a conversation opened by one test from
        // counting as open in the next.
        GarriMexSupport.closeSession();
        App.stop();
    }

    @Test
    public void userInfoLogsInWithThePushTokenAndLogoutEndsIt() {
        garriMex.updateUserInfo("{\"UserId\":\"u42\",\"UserName\":\"Ann\",\"UserTags\":\"vip\",\"FirebaseToken\":\"fcm-42\"}");
        App.idle();
        // The user id and the FirebaseToken field from the JSON must both reach GarriMex, and
        // logout must clear the id again.
        assertEquals("u42", GarriMexSupport.getUserId());
        assertEquals("fcm-42", GarriMexSupport.getPushToken());

        garriMex.logout();
        App.idle();
        assertNull(GarriMexSupport.getUserId());
    }

    @Test
    public void languageIsKeptAndEmptyIsIgnored() {
        garriMex.updateLanguage("fr");
        // The empty language comes last, so "fr" remaining shows that the empty value was skipped
        // rather than applied.
        garriMex.updateLanguage("");
        App.idle();

        assertEquals("fr", GarriMexSupport.getLanguage());
    }

    @Test
    public void pushTokenNullTextIsIgnored() {
        garriMex.setPushToken("fcm-1");
        // The literal text "null" is treated as no token, so the earlier "fcm-1" is kept.
        garriMex.setPushToken("null");
        App.idle();

        assertEquals("fcm-1", GarriMexSupport.getPushToken());
    }

    @Test
    public void eachShowOpensASessionUntilTheUserClosesIt() {
        garriMex.showConversation("{\"enterId\":\"E002\",\"welcomeMsg\":\"Hi\"}");
        App.idle();
        assertTrue(garriMex.isInGarriMex());
        GarriMexSupport.closeSession();
        App.idle();
        assertFalse(garriMex.isInGarriMex());

        // These inputs are "{}", text that is not JSON, and a JSON with an enterId. The test only
        // requires that a session is open after all three.
        garriMex.showFAQSection("{}");
        garriMex.showAllFAQSections("not json");
        garriMex.showOperation("{\"enterId\":\"E009\"}");
        App.idle();
        assertTrue(garriMex.isInGarriMex());
    }
}
