/*
 * Builds the VPN offer page, checks its title and that its banner is visible, then clicks the
 * banner and checks that a view intent for the VPN's site is started.
 */
package com.bravidor.speedtestmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bravidor.speedtestmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The VPN offer page: its banner opens the VPN's page when the VPN app is not installed. */
@RunWith(RobolectricTestRunner.class)
public class NordActivityTest {

    @Test
    public void offerPageShowsItsBannerWhichOpensTheVpnPage() {
        NordActivity offer = Robolectric.buildActivity(NordActivity.class).setup().get();
        assertEquals(offer.getString(R.string.B7), offer.getTitle().toString());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.u7).getVisibility());

        offer.findViewById(R.id.u7).performClick();

        Intent web = shadowOf(offer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // Only the host is checked, so the link's path and query can change without failing the
        // test.
        assertEquals("go.nordvpn.net", web.getData().getHost());
    }
}
