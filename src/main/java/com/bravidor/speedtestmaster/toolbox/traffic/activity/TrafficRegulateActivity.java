/*
 * Lets the user correct the remaining data figure. The caller's remaining value and unit prefill
 * the before field and set the unit shown in the after field. Saving parses the after field,
 * converts it to bytes by its unit, and writes it with the current time into the saved traffic
 * settings before closing. While the after field has focus, the data plan list takes the save
 * button's place. Hiding the keyboard moves focus to the root and brings the button back.
 */
package com.bravidor.speedtestmaster.toolbox.traffic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.BaseActivity;
import com.bravidor.speedtestmaster.toolbox.traffic.view.DataPlanListView;
import com.bravidor.speedtestmaster.toolbox.traffic.view.KeyboardVisibilityHelper;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.TrafficUtil;
import com.bravidor.speedtestmaster.view.DigitFixedEditText;
import com.bravidor.speedtestmaster.vo.TrafficVO;

import java.util.Date;

import me.grantland.widget.AutofitTextView;

public class TrafficRegulateActivity extends BaseActivity {

    private DataPlanListView packageList;
    private RelativeLayout root;
    private AutofitTextView saveText;
    private DigitFixedEditText afterCorrectionEdit;

    /**
     * Taken from the caller's extras; the unit is read only when remaining_data is present.
     */
    private String remainingData;
    private String remainingDataUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_regulate);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("remaining_data")) {
                remainingData = intent.getStringExtra("remaining_data");
                remainingDataUnit = intent.getStringExtra("remaining_data_unit");
            }
        }

        initActionBar();
        initViews();
        // Posted so that focus and the keyboard toggle run after the view is attached and laid
        // out.
        afterCorrectionEdit.post(() -> {
            afterCorrectionEdit.requestFocus();
            AppUtil.toggleInputMethod();
        });
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Drawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.tools_bg_color));
            actionBar.setBackgroundDrawable(colorDrawable);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.layout_toolbox_toolbar);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        TextView title = findViewById(R.id.title);
        title.setText(R.string.data_correction);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        root = findViewById(R.id.root);
        packageList = findViewById(R.id.package_list);
        saveText = findViewById(R.id.atv_save);
        DigitFixedEditText beforeCorrectionEdit = findViewById(R.id.fet_before_correction);
        afterCorrectionEdit = findViewById(R.id.fet_after_correction);
        // M is the default unit, replaced below when the caller passed one.
        beforeCorrectionEdit.setRightText("M");
        afterCorrectionEdit.setRightText("M");
        if (!TextUtils.isEmpty(remainingData)) {
            beforeCorrectionEdit.setText(remainingData);
        }
        if (!TextUtils.isEmpty(remainingDataUnit)) {
            beforeCorrectionEdit.setRightText(remainingDataUnit);
            afterCorrectionEdit.setRightText(remainingDataUnit);
        }
        // isM is false for any other unit and also when no unit was passed.
        boolean isM = TextUtils.equals(remainingDataUnit, "M");
        packageList.setUnitM(isM);
        // Touching the root hides the keyboard; returning false lets the touch carry on to the
        // views as usual.
        root.setOnTouchListener((v, event) -> {
            AppUtil.hideSoftInputKeyboard(this);
            return false;
        });
        saveText.setOnClickListener(v -> {
            // Empty or unparsable input shows the same toast and saves nothing; Double.valueOf
            // accepts forms such as 1.5 or 2e3.
            if (TextUtils.isEmpty(afterCorrectionEdit.getText())) {
                Toast.makeText(this, R.string.data_plan_uncompleted, Toast.LENGTH_LONG).show();
                return;
            }
            String correctText = afterCorrectionEdit.getText().toString();
            double correctData;
            try {
                correctData = Double.valueOf(correctText);
            } catch (Exception e) {
                Toast.makeText(this, R.string.data_plan_uncompleted, Toast.LENGTH_LONG).show();
                return;
            }
            TrafficVO trafficVO = BaseSharedPreferencesUtil.getObject("traffic_setting", TrafficVO.class);
            // Without saved settings the click does nothing, and the screen stays open.
            if (trafficVO == null) {
                return;
            }
            long correctRemainingBytes;
            // Only M, in either case, counts as megabytes; every other unit text is converted as
            // gigabytes.
            if ("M".equalsIgnoreCase(afterCorrectionEdit.getRightText())) {
                correctRemainingBytes = TrafficUtil.mb2Bytes(correctData);
            } else {
                correctRemainingBytes = TrafficUtil.gb2Bytes(correctData);
            }
            trafficVO.setCorrectRemainingBytes(correctRemainingBytes);
            // The correction time is stored as epoch milliseconds next to the corrected byte
            // count.
            trafficVO.setCorrectDate(new Date().getTime());
            BaseSharedPreferencesUtil.setObject("traffic_setting", trafficVO);
            onBackPressed();
        });
        KeyboardVisibilityHelper keyboardVisibilityHelper = new KeyboardVisibilityHelper(root, this);
        keyboardVisibilityHelper.setKeyboardListener(new KeyboardVisibilityHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                // The list appears only for the after field, so a keyboard opened for the before
                // field leaves the save button shown.
                if (afterCorrectionEdit.hasFocus()) {
                    packageList.setVisibility(View.VISIBLE);
                    saveText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onKeyboardHidden() {
                packageList.setVisibility(View.GONE);
                saveText.setVisibility(View.VISIBLE);
                // Making root focusable and giving it focus takes focus off the after field, whose
                // focus listener then sets the same visibility as here.
                root.setFocusable(true);
                root.setFocusableInTouchMode(true);
                root.requestFocus();
            }
        });
        // An empty item clears the field and resets its unit to the list's mode; any other item
        // fills in the value and keeps the current unit.
        packageList.setOnItemClickListener(data -> {
            if (TextUtils.isEmpty(data)) {
                afterCorrectionEdit.setText("");
                if (packageList.isUnitM()) {
                    afterCorrectionEdit.setRightText("M");
                } else {
                    afterCorrectionEdit.setRightText("G");
                }
            } else {
                afterCorrectionEdit.setText(data);
            }
        });
        afterCorrectionEdit.setOnFocusChangeListener((v, hasFocus) -> {
            packageList.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            saveText.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so that it is in place when the activity finishes; every
        // back press, including the one after a save, reports RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
        AppUtil.hideSoftInputKeyboard(this);
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }
}
