/*
 * Builds a vertical footer from a single-line nick name field and a green submit row. A tap on
 * submit looks among its parent's children for the first CheckItemListView and takes that list's
 * drafts. When there are drafts, it wraps them with device and app details into a Report, hands
 * the report to ApiClient and thanks the user with a toast. Nothing is sent when the footer has no
 * parent, no sibling list or an empty draft list.
 */
package com.bravidor.speedtestmaster.localization.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.bean.CheckItem;
import com.bravidor.speedtestmaster.bean.Report;
import com.bravidor.speedtestmaster.bean.ReportData;
import com.bravidor.speedtestmaster.http.ApiClient;
import com.bravidor.speedtestmaster.http.RequestBuilder;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

import java.util.List;
import java.util.Locale;

/**
 * Below the suggestion rows: a nick name and the button that sends the rows of the
 * CheckItemListView beside it as one suggestion report.
 */
public class LocalizationFooterView extends LinearLayout {
    /**
     * Read only at send time, so whatever is typed when submit is tapped goes out, an empty name
     * included.
     */
    private final EditText nickName;

    public LocalizationFooterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        nickName = new EditText(context);
        nickName.setHint(R.string.localization_nick_name);
        nickName.setSingleLine();
        addView(nickName);
        TextView submit = new TextView(context);
        submit.setText(R.string.feedback_submit);
        submit.setGravity(Gravity.CENTER);
        // setPadding takes pixels, not dp, so the row's height changes with screen density.
        submit.setPadding(0, 32, 0, 32);
        submit.setBackgroundColor(Color.rgb(0x66, 0x99, 0x00));
        submit.setTextColor(Color.WHITE);
        submit.setOnClickListener(this::onSubmitClick);
        addView(submit);
    }

    /**
     * Stops at the first CheckItemListView among the siblings even when its drafts are empty, so a
     * later list is never read; a footer with no parent does nothing.
     */
    private void onSubmitClick(View v) {
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof CheckItemListView) {
                List<CheckItem> drafts = ((CheckItemListView) parent.getChildAt(i)).getDrafts();
                if (!drafts.isEmpty()) {
                    submit(drafts);
                }
                return;
            }
        }
    }

    /**
     * Language and country come separately from the current default Locale, for example "en" and
     * "US". The toast follows the request call directly, with no check of its outcome.
     */
    private void submit(List<CheckItem> drafts) {
        ReportData data = new ReportData();
        data.setResources(drafts);
        data.setAppUuid(SpeedTestUtils.getUuid());
        data.setAppVersion("1.53.0");
        data.setPackageName(getContext().getPackageName());
        data.setDeviceLanguage(Locale.getDefault().getLanguage());
        data.setUserCountry(Locale.getDefault().getCountry());
        data.setUserNickName(nickName.getText().toString());
        Report report = new Report();
        report.setReportData(data);
        ApiClient.getInstance().reportTestUrls(RequestBuilder.toJsonBody(report));
        Toast.makeText(getContext(), R.string.localization_thanks, Toast.LENGTH_SHORT).show();
    }
}
