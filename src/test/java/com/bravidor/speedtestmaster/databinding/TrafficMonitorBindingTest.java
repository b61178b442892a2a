/*
 * Inflates TrafficMonitorBinding2 under an AppCompat theme and binds a fresh
 * TrafficMonitorViewModel whose mobile text is already set. After executePendingBindings it checks
 * the first texts and visibilities. It then changes the model's observable fields and checks them
 * again once the main looper has run the queued rebind.
 */
package com.bravidor.speedtestmaster.databinding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import com.bravidor.speedtestmaster.toolbox.traffic_monitor.TrafficMonitorViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The traffic monitor layout shows what its view model holds, and follows it when it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficMonitorBindingTest {

    @Test
    public void showsTheTotalsOfTheModelAndFollowsTheLoadingState() {
        // The inflater's context is the application wrapped in Theme.AppCompat, so no activity is
        // built for this test.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat));
        TrafficMonitorBinding2 binding = TrafficMonitorBinding2.inflate(inflater);
        TrafficMonitorViewModel model = new TrafficMonitorViewModel();
        model.getMobileText().set("1.2GB");
        binding.setTrafficModel(model);
        // executePendingBindings applies the first values at once; later field changes are only
        // scheduled, which is why the main looper is idled further down.
        binding.executePendingBindings();

        assertEquals("1.2GB", binding.includeHeader.mobileText.getText().toString());
        // With the loading field at its initial value, the total block shows and the status text
        // is hidden; setting loading to false below swaps both.
        assertEquals(View.VISIBLE, binding.includeTotal.getRoot().getVisibility());
        assertEquals(View.GONE, binding.textStatus.getVisibility());

        // Changes of the model reach the views on the next frame.
        model.getWifiText().set("300MB");
        model.getTotalText().set("1.5GB");
        model.getLoading().set(false);
        // Idling runs the rebind that the three field changes scheduled; reading the views before
        // this would still show the old values.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("300MB", binding.includeTotal.wifiText.getText().toString());
        assertEquals("1.5GB", binding.includeTotal.totalText.getText().toString());
        assertEquals(View.GONE, binding.includeTotal.getRoot().getVisibility());
        assertEquals(View.VISIBLE, binding.textStatus.getVisibility());
    }
}
