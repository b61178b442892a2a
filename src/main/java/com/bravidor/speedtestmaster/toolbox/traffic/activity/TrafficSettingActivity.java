/*
 * Lets the user enter a data-plan limit, a monthly renew day and an optional usage alarm, and turn
 * a background traffic monitor on or off. onCreate loads the saved TrafficVO from preferences
 * under "traffic_setting" before initViews, which wires the listeners and restores the alarm
 * switch. bindPlanFields then fills the limit and renew-day fields from the same object. The limit
 * field and the DataPlanListView share one unit: the list's isUnitM decides whether the typed
 * number is converted as megabytes or gigabytes on save. Saving writes the object back under the
 * same key and leaves through onBackPressed, which sets RESULT_OK.
 */
package com.bravidor.speedtestmaster.toolbox.traffic.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.tabs.TabLayout;
import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.BaseActivity;
import com.bravidor.speedtestmaster.base.Navigator;
import com.bravidor.speedtestmaster.base.UrlCtrlUtil;
import com.bravidor.speedtestmaster.toolbox.traffic.view.DataPlanListView;
import com.bravidor.speedtestmaster.toolbox.traffic.view.KeyboardVisibilityHelper;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.TrafficUtil;
import com.bravidor.speedtestmaster.view.DigitFixedEditText;
import com.bravidor.speedtestmaster.vo.TrafficFormatValue;
import com.bravidor.speedtestmaster.vo.TrafficVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class TrafficSettingActivity extends BaseActivity {

    private RelativeLayout rootLayout;
    private DigitFixedEditText planLimitEdit;
    private DigitFixedEditText renewDateEdit;
    private Switch trafficMonitorSwitch;
    private Switch limitAlarmSwitch;
    private TabLayout alarmTabLayout;
    private RelativeLayout planLimitReachedLayout;
    private DataPlanListView packageListView;
    private AutofitTextView saveButton;
    /**
     * Kept so showRenewDatePicker can refuse to open a second picker while one is still showing.
     */
    private AlertDialog renewDateDialog;

    /**
     * Alarm choices in tab order; filled from the traffic_alarm string array in initViews and
     * indexed by the selected tab position on save.
     */
    private List<String> alarmValues = new ArrayList<>();
    /**
     * Saved plan loaded in onCreate; null when nothing was saved yet, in which case the save
     * button creates a new one.
     */
    private TrafficVO trafficVO;
    /**
     * Set when turning on the monitor had to detour to the notification settings; onStart then
     * re-checks the switch once on return.
     */
    private boolean isNeedCallS24 = false;

    /**
     * Replaces the action bar with a custom toolbar layout whose back arrow goes through
     * onBackPressed, so leaving this way also sets the result.
     */
    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.tools_bg_color)));
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.layout_toolbox_toolbar);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        TextView title = findViewById(R.id.title);
        title.setText(R.string.set_data_plan);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
    }

    /**
     * Must run after initViews, since it uses the views found there. With a saved plan it shows
     * the limit in the unit formatBytes chose and switches the plan list to match; otherwise the
     * renew day defaults to today.
     */
    private void bindPlanFields() {
        if (trafficVO != null) {
            TrafficFormatValue formatValue = TrafficUtil.formatBytes(trafficVO.getDatePlanLimit());
            planLimitEdit.setText(String.valueOf(formatValue.getValue()));
            planLimitEdit.setRightText(String.valueOf(formatValue.getUnit()));
            // Keeps the list's unit in step with the displayed unit, because the save button
            // converts by isUnitM, not by the field's suffix.
            packageListView.setUnitM(TextUtils.equals(formatValue.getUnit(), "MB"));
            renewDateEdit.setText(String.valueOf(trafficVO.getRenewDate()));
        } else {
            // No saved plan: on the 17th of the month, for example, the field starts as 17.
            Calendar calendar = Calendar.getInstance();
            renewDateEdit.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        }

        renewDateEdit.setRightText("th");
        // Taps on the renew field open the number picker instead of the keyboard; the limit field
        // loses focus first, so its focus listener hides the plan list.
        renewDateEdit.setOnClickListener(v -> {
            planLimitEdit.clearFocus();
            renewDateEdit.setUnderlineFocus(true);
            showRenewDatePicker();
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // 初始化顶部数据界面跟预警界面的相关控件
        rootLayout = findViewById(R.id.root);
        planLimitEdit = findViewById(R.id.fet_plan_limit);
        renewDateEdit = findViewById(R.id.fet_renew_date);
        trafficMonitorSwitch = findViewById(R.id.switch_traffic_monitor);
        limitAlarmSwitch = findViewById(R.id.switch_limit_exceeded_alarm);
        alarmTabLayout = findViewById(R.id.tl_alarm);
        planLimitReachedLayout = findViewById(R.id.rl_plan_limit_reached);
        packageListView = findViewById(R.id.package_list);
        saveButton = findViewById(R.id.atv_save);

        // Any touch on the background hides the keyboard; returning false leaves the touch
        // unconsumed.
        rootLayout.setOnTouchListener((v, event) -> {
            AppUtil.hideSoftInputKeyboard(TrafficSettingActivity.this);
            return false;
        });
        saveButton.setOnClickListener(v -> {
            // A lone "." passes the emptiness checks but is not a number, so it is rejected here
            // too.
            if (TextUtils.isEmpty(planLimitEdit.getText()) || TextUtils.isEmpty(renewDateEdit.getText()) || TextUtils.equals(planLimitEdit.getText(), ".")) {
                Toast.makeText(TrafficSettingActivity.this, R.string.data_plan_uncompleted, Toast.LENGTH_LONG).show();
                return;
            }
            if (trafficVO == null) {
                trafficVO = new TrafficVO();
            }
            String planLimitClone = planLimitEdit.getText().toString();
            double planLimit = TrafficUtil.parseDouble(planLimitClone);

            int renewDate = TrafficUtil.parseInt(renewDateEdit.getText().toString());
            // A -1 from either parser is taken as a failed parse, so text that is not a number
            // ends here with the same message.
            if (planLimit == -1 || renewDate == -1) {
                Toast.makeText(TrafficSettingActivity.this, R.string.data_plan_uncompleted,
                        Toast.LENGTH_LONG).show();
                return;
            }
            long datePlanLimitBytes;
            // For example, 1.5 entered while the list shows G plans is converted with
            // gb2Bytes(1.5).
            if (packageListView.isUnitM()) {
                datePlanLimitBytes = TrafficUtil.mb2Bytes(planLimit);
            } else {
                datePlanLimitBytes = TrafficUtil.gb2Bytes(planLimit);
            }
            trafficVO.setDatePlanLimit(datePlanLimitBytes);
            trafficVO.setRenewDate(renewDate);
            // With the alarm on, the selected tab's index picks the value from alarmValues; a
            // value that does not parse keeps whatever alarm the object already had.
            if (limitAlarmSwitch.isChecked()) {
                int pos = alarmTabLayout.getSelectedTabPosition();
                if (!CollectionUtils.isEmpty(alarmValues)) {
                    double value = TrafficUtil.parseDouble(alarmValues.get(pos));
                    if (value != -1) {
                        trafficVO.setTrafficAlarm(value);
                    }
                }
            } else {
                // -1 marks the alarm as off; initViews only restores the switch for values above
                // 0.
                trafficVO.setTrafficAlarm(-1);
            }
            BaseSharedPreferencesUtil.setObject("traffic_setting", trafficVO);
            Bundle bundle = new Bundle();
            // The logged plan is the raw typed text plus the field's current suffix, e.g. 500 and
            // M give 500M.
            bundle.putString("data_plan", planLimitClone.concat(planLimitEdit.getRightText()));
            AppUtil.logEvent("Page_DataMonitor_SetPlan_succ", bundle);
            onBackPressed();
        });

        // While the keyboard is up and the limit field has focus, the quick-pick plan list takes
        // the save button's place.
        new KeyboardVisibilityHelper(rootLayout, this).setKeyboardListener(new KeyboardVisibilityHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                if (planLimitEdit.hasFocus()) {
                    packageListView.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onKeyboardHidden() {
                packageListView.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                // Moving focus to the root takes it off the limit field, which fires that field's
                // focus listener and keeps the list hidden.
                rootLayout.setFocusable(true);
                rootLayout.setFocusableInTouchMode(true);
                rootLayout.requestFocus();
            }
        });
        packageListView.setOnItemClickListener(plan -> {
            // An empty string is how DataPlanListView reports its unit-toggle item; it has already
            // flipped its unit, so the field is cleared and its suffix follows the new unit.
            if (TextUtils.isEmpty(plan)) {
                planLimitEdit.setText("");
                if (packageListView.isUnitM()) {
                    planLimitEdit.setRightText("M");
                } else {
                    planLimitEdit.setRightText("G");
                }
            } else {
                planLimitEdit.setText(plan);
            }

        });
        // Gaining focus also clears the renew field's highlight, so only one field looks active.
        planLimitEdit.setOnFocusChangeListener((view, focus) -> {
            if (focus) {
                renewDateEdit.setUnderlineFocus(false);
            }
            packageListView.setVisibility(focus ? View.VISIBLE : View.GONE);
            saveButton.setVisibility(focus ? View.GONE : View.VISIBLE);
        });


        // Restored before the listener is attached, so setting the switch here neither logs an
        // event nor starts the service.
        if (BaseSharedPreferencesUtil.getBoolean("traffic_monitor_enable", false)) {
            trafficMonitorSwitch.setChecked(true);
        }

        trafficMonitorSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                AppUtil.logEvent("Page_settings_data_open");
                if (UrlCtrlUtil.checkNotificationsEnabled(TrafficSettingActivity.this)) {
                    UrlCtrlUtil.startTrafficMonitorService(TrafficSettingActivity.this);
                    BaseSharedPreferencesUtil.putBoolean("traffic_monitor_enable", true);
                } else {
                    // When notifications are off the service is not started. Unchecking runs this
                    // listener again with false, which stores false and stops the service, and
                    // onStart re-checks the switch after the user returns.
                    isNeedCallS24 = true;
                    trafficMonitorSwitch.setChecked(false);
                    Navigator.navigateNotificationSettings(this);
                }
            } else {
                AppUtil.logEvent("Page_settings_data_close");
                BaseSharedPreferencesUtil.putBoolean("traffic_monitor_enable", false);
                UrlCtrlUtil.stopTrafficMonitorService(TrafficSettingActivity.this);
            }
        });
        limitAlarmSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                AppUtil.logEvent("Page_DataMonitor_SetPlan_OpenAlarm");
                planLimitReachedLayout.setVisibility(View.VISIBLE);
            } else {
                planLimitReachedLayout.setVisibility(View.GONE);
            }
        });

        // alarmValues starts empty, so the resource list is loaded here; Arrays.asList gives a
        // fixed-size list.
        if (CollectionUtils.isEmpty(alarmValues)) {
            alarmValues = Arrays.asList(getResources().getStringArray(R.array.traffic_alarm));
        }
        if (null != trafficVO) {
            if (trafficVO.getTrafficAlarm() > 0) {
                // performClick toggles the switch through its normal click path, so the listener
                // above runs and updates the alarm layout.
                limitAlarmSwitch.performClick();
                // The lookup uses the double's string form, so an alarm of 80.0 matches only an
                // entry written "80.0". A miss (-1) or index 0 leaves the tab selection unchanged.
                int pos = alarmValues.indexOf(trafficVO.getTrafficAlarm() + "");
                if (pos > 0) {
                    TabLayout.Tab tab = alarmTabLayout.getTabAt(pos);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }
        }
        // Default suffix; bindPlanFields, which runs after this, replaces it when a saved plan
        // exists.
        planLimitEdit.setRightText("M");
    }

    @Override
    public void onBackPressed() {
        // Set before finishing, so the caller gets RESULT_OK on any exit, including the system
        // back key and after a save.
        setResult(RESULT_OK);
        super.onBackPressed();
        AppUtil.hideSoftInputKeyboard(this);
        // Called after super so the slide-out animation applies to the finish just requested.
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_setting);
        setupToolbar();
        // Loaded before initViews because initViews reads it to restore the alarm switch and tab.
        trafficVO = BaseSharedPreferencesUtil.getObject("traffic_setting", TrafficVO.class);
        initViews();
        bindPlanFields();

        // Posted so focus and the keyboard are requested after the view is attached; focusing the
        // limit field also shows the plan list through its focus listener.
        planLimitEdit.post(() -> {
            planLimitEdit.requestFocus();
            AppUtil.toggleInputMethod();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Back from notification settings: re-checking the switch runs its listener, which tests
        // notifications again and either starts the service or repeats the detour.
        if (isNeedCallS24) {
            trafficMonitorSwitch.setChecked(true);
            isNeedCallS24 = false;
        }
    }

    /**
     * Opens a day picker for 1 to 31 seeded from the renew field; OK writes the chosen day back,
     * and any dismissal clears the field's highlight.
     */
    public void showRenewDatePicker() {
        // Guards against stacking a second dialog on repeated taps.
        if (renewDateDialog != null && renewDateDialog.isShowing()) {
            return;
        }
        View content = getLayoutInflater().inflate(R.layout.layout_renew_date_picker_dialog, null);
        NumberPicker numberPicker = content.findViewById(R.id.np_renew_date);
        String[] arrays = new String[31];
        for (int i = 0; i < arrays.length; i++) {
            arrays[i] = String.valueOf(i + 1);
        }
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // raising the keyboard.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        int currentDate = 1;
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(31);
        numberPicker.setDisplayedValues(arrays);
        if (renewDateEdit.getText() != null) {
            currentDate = TrafficUtil.parseInt(renewDateEdit.getText().toString());
            // Text that does not parse (-1) or a 0 falls back to day 1, which lies inside the
            // picker's 1 to 31 range.
            currentDate = currentDate > 0 ? currentDate : 1;
            numberPicker.setValue(currentDate);
        }
        numberPicker.setWrapSelectorWheel(false);


        renewDateDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.renew_date)
                .setView(content)
                .setPositiveButton(R.string.ok, (dialog, which) -> renewDateEdit.setText(String.valueOf(numberPicker.getValue())))
                .setOnDismissListener(dialog -> renewDateEdit.setUnderlineFocus(false))
                .show();
    }
}
