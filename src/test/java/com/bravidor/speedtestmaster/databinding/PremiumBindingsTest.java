/*
 * Builds the premium page binding inside a bare Robolectric activity and gives it the
 * PremiumViewModel from that activity's ViewModelProvider. It then reads what the binding shows
 * for the store's products. PlayStore.App is the application class, and StubServer runs once
 * around the whole class. Because the plan rows repeat the same ids, collect walks the view tree
 * to gather every view with a given id. The test checks three price rows and the texts and colours
 * of the plan picked at first. It then clicks the first row and checks that the description and
 * highlight move to it.
 */
package com.bravidor.speedtestmaster.databinding;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.premium.PlayStore;
import com.bravidor.speedtestmaster.premium.viewmodel.PremiumViewModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The premium page's bindings over the store's products: one row per plan with its price, and the
 * price and description of the plan picked, which follow a tap on another plan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayStore.App.class)
public class PremiumBindingsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * The walk is depth-first and adds a view before its children, so found lists matching views
     * in layout order; the indexes 0 and 1 used below rely on that order.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    @Test
    public void plansShowTheStoreProductsAndThePlanPickedDecidesPriceAndDescription() {
        // Waits for PlayStore's products before the page is built and bound.
        PlayStore.awaitProducts();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PremiumFragmentBinding page = PremiumFragmentBinding.inflate(host.getLayoutInflater());
        host.setContentView(page.getRoot());
        // A lifecycle owner is needed for the binding to observe the view model's LiveData;
        // without it the views keep their layout values.
        page.setLifecycleOwner(host);
        page.setPremiumViewModel(new ViewModelProvider(host).get(PremiumViewModel.class));
        // The condition passed is always false, so how long this waits rests on PlayStore.await
        // itself; it gives the bindings time to take the products.
        PlayStore.await(() -> false);

        List<View> prices = new ArrayList<>();
        collect(page.getRoot(), R.id.sku_price, prices);
        // Three sku_price views mean three plan rows; the first row's price is the one read here.
        assertEquals(3, prices.size());
        assertEquals("$2.99", ((TextView) prices.get(0)).getText().toString());
        assertEquals(View.VISIBLE, page.titleText.getVisibility());
        assertEquals(View.GONE, page.dotPollingView.getVisibility());
        // The top text formats the picked plan's $19.99 through R.string.z2.
        assertEquals(host.getString(R.string.z2, "$19.99"), page.premiumTop.textPrice.getText().toString());
        // The year is picked to begin with: its price per month and its row highlighted.
        TextView description = page.getRoot().findViewById(R.id.premium_plan_description);
        // $1.67 is the per-month price: 19.99 / 12 = 1.6658, rounded to cents.
        assertEquals(host.getString(R.string.mb, "$1.67", host.getString(R.string.D1)), description.getText().toString());
        // The picked row, index 1, has its price coloured with R.color.Tc; the first row has
        // R.color.Xc.
        assertEquals(host.getColor(R.color.Tc), ((TextView) prices.get(1)).getCurrentTextColor());
        assertEquals(host.getColor(R.color.Xc), ((TextView) prices.get(0)).getCurrentTextColor());

        List<View> plans = new ArrayList<>();
        collect(page.getRoot(), R.id.sku_container, plans);
        ((View) plans.get(0).getParent()).performClick();
        // Again waits with an always-false condition, so the tap's effect reaches the views before
        // they are read.
        PlayStore.await(() -> false);

        // With the first plan picked, the description uses R.string.lb with no per-month price,
        // and the two colours swap between rows 0 and 1.
        assertEquals(host.getString(R.string.lb, host.getString(R.string.D1)), description.getText().toString());
        assertEquals(host.getColor(R.color.Tc), ((TextView) prices.get(0)).getCurrentTextColor());
        assertEquals(host.getColor(R.color.Xc), ((TextView) prices.get(1)).getCurrentTextColor());
    }
}
