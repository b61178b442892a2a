/*
 * Drives LocalizationActivity under Robolectric with StubServer running. The test types an
 * original text and a suggestion into the first two text fields, then leaves with back. It opens a
 * fresh activity to see the suggestion again, taps submit and reads the report that StubServer
 * recorded under "urls". open() builds and sets up a new activity on every call, and fields()
 * reads that activity's view tree depth first, so field indexes follow layout order.
 */
package com.bravidor.speedtestmaster.localization;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.localization.widget.CheckItemListView;
import com.bravidor.speedtestmaster.toolbox.ToolHost;
import com.google.gson.JsonObject;
import com.internet.speedtest.check.wifi.meter.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The help-localize screen (started by its intent: nothing in the app opens it): a suggestion is
 * kept as a draft when the screen closes, shown again when it opens, and sent as a report.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocalizationActivityTest {

    /**
     * StubServer runs once for the whole class; the submit tap below needs it, since the test
     * waits for a report to arrive there.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static LocalizationActivity open() {
        return Robolectric.buildActivity(LocalizationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalizationActivity.class)).setup().get();
    }

    private static List<EditText> fields(LocalizationActivity activity) {
        List<EditText> fields = new ArrayList<>();
        // Assumes the first child of R.id.root is a CheckItemListView; a layout with anything else
        // there makes the cast throw ClassCastException.
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.root)).getChildAt(0);
        collect((CheckItemListView) rows, fields);
        return fields;
    }

    /**
     * Pre-order walk: an EditText is added and not searched further, and any other ViewGroup has
     * its children visited in index order. A row's first field is therefore listed before its
     * second.
     */
    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    @Test
    public void aSuggestionIsKeptAsADraftAndSent() throws Exception {
        LocalizationActivity first = open();
        // fields() is called again for each access, so every call walks the current tree.
        fields(first).get(0).setText("Speed unit");
        fields(first).get(1).setText("Geschwindigkeitseinheit");
        // Saved before the back press, so the screenshot shows the typed text.
        Screens.save("settings/localization", first.getWindow().getDecorView());
        // Closing the screen is the step that keeps the draft; the assertion on the second
        // activity only holds if this runs first.
        first.onBackPressed();

        LocalizationActivity again = open();
        assertEquals("Geschwindigkeitseinheit", fields(again).get(1).getText().toString());

        // Counting first lets the test find its own report among earlier ones: with 2 already
        // received, the new report is at index 2.
        int before = StubServer.received("urls").size();
        List<View> submit = new ArrayList<>();
        // Matches views whose text equals the submit label; get(0) throws
        // IndexOutOfBoundsException if the label is not found.
        again.getWindow().getDecorView().findViewsWithText((ArrayList<View>) submit,
                again.getString(R.string.feedback_submit), View.FIND_VIEWS_WITH_TEXT);
        submit.get(0).performClick();
        // The click alone does not put the report in the list, so the test polls until the count
        // grows past the saved value.
        ToolHost.await(() -> StubServer.received("urls").size() != before);
        JsonObject report = StubServer.received("urls").get(before);
        assertEquals("L1OnSuggestion", report.get("report_type").getAsString());
        // The suggestion sits at report_data.resources[0] as a pair of original_item and
        // suggestion.
        JsonObject item = report.getAsJsonObject("report_data").getAsJsonArray("resources").get(0).getAsJsonObject();
        assertEquals("Speed unit", item.get("original_item").getAsString());
        assertEquals("Geschwindigkeitseinheit", item.get("suggestion").getAsString());
    }
}
