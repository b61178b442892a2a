/*
 * Drives the About screen's terms and privacy rows, each to the policy screen it opens. For each
 * row the click's intent is taken from the About screen, a PolicyWebActivity is built from it, its
 * title is checked against the PolicyDocument, and the URL last loaded by its WebView is returned.
 * The test first waits until the online config holds a privacy_url, because the privacy row is
 * expected to open that URL rather than a fixed one.
 */
package com.bravidor.speedtestmaster.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.activity.AboutActivity;
import com.bravidor.speedtestmaster.toolbox.ToolHost;
import com.bravidor.speedtestmaster.utils.OnlineConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The rows of the About screen open the policy screen: the terms show their own page, the privacy
 * policy the page that the online config names (this channel is not a free or lite one).
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyWebActivityTest {

    /**
     * Started once before the class's tests and stopped after all of them.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Returns the URL last loaded by the WebView that is the first child of web_view_container.
     */
    private static String openedFrom(AboutActivity about, int row, PolicyDocument document) {
        about.findViewById(row).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees
        // only the intent of its own click.
        Intent open = shadowOf(about).getNextStartedActivity();
        PolicyWebActivity policy = Robolectric.buildActivity(PolicyWebActivity.class, open).setup().get();
        assertEquals(document.getTitle(), policy.getTitle().toString());
        WebView web = (WebView) ((ViewGroup) policy.findViewById(R.id.web_view_container)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void termsOpenTheirOwnPageAndThePrivacyPolicyThePageOfTheOnlineConfig() throws Exception {
        // ToolHost.await holds until privacy_url is non-empty; the expected privacy URL is read
        // only after that.
        ToolHost.await(() -> !TextUtils.isEmpty(OnlineConfig.getString("privacy_url")));
        String page = OnlineConfig.getString("privacy_url");
        assertTrue(page, page.endsWith("/policy/privacy_policy.html"));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(PolicyDocument.TERMS_OF_SERVICE.getUrl(), openedFrom(about, R.id.about_terms, PolicyDocument.TERMS_OF_SERVICE));
        assertEquals(page, openedFrom(about, R.id.about_privacy, PolicyDocument.PRIVACY_POLICY));
    }
}
