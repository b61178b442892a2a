/*
 * Settings screen where the user picks the speed unit and the dial's maximum scale, switches the
 * speed and traffic monitor services on or off, and opens share, about, language, subscription and
 * premium pages. The view is inflated once and kept in rootView, so later onCreateView calls reuse
 * it and only refresh the share red dot. Monitor switch states are saved as booleans in shared
 * preferences and restored on each resume. Turning a monitor on needs notifications enabled, and
 * the traffic monitor also needs usage access, asked through a dialog whose answer comes back
 * through TrafficPermissionHandler and TrafficPermissionResultListener. The user category from
 * PremiumProxy decides the premium banner text and whether a family ad from FamilyAdManager is
 * shown.
 */
package com.bravidor.speedtestmaster.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.synerix.android.purchase.PurchaseAgent;
import com.synerix.android.purchase.data.EntitlementsBean;
import com.synerix.android.purchase.ui.EntitlementDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.material.tabs.TabLayout;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.activity.AboutActivity;
import com.bravidor.speedtestmaster.activity.MainActivity;
import com.bravidor.speedtestmaster.ad.family.AppAdRefresher;
import com.bravidor.speedtestmaster.ad.family.FamilyAdManager;
import com.bravidor.speedtestmaster.application.AppChannel;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.Navigator;
import com.bravidor.speedtestmaster.base.UIRepository;
import com.bravidor.speedtestmaster.base.UrlCtrlUtil;
import com.bravidor.speedtestmaster.base.UserCategory;
import com.bravidor.speedtestmaster.base.unit.UnitKbps;
import com.bravidor.speedtestmaster.base.unit.UnitMBs;
import com.bravidor.speedtestmaster.base.unit.UnitMbps;
import com.bravidor.speedtestmaster.base.unit.UnitState;
import com.bravidor.speedtestmaster.base.unit.UnitStateFactory;
import com.bravidor.speedtestmaster.bean.InternalAdVO;
import com.bravidor.speedtestmaster.language.LanguageActivity;
import com.bravidor.speedtestmaster.premium.PremiumActivity;
import com.bravidor.speedtestmaster.premium.PurchaseEntrance;
import com.bravidor.speedtestmaster.premium.proxy.PremiumProxy;
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.AppOpsService;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.CollectionUtils;
import com.bravidor.speedtestmaster.utils.DensityUtil;
import com.bravidor.speedtestmaster.utils.FormatterUtils;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.ShareUtil;
import com.bravidor.speedtestmaster.utils.SharedPreferenceUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;
import com.bravidor.speedtestmaster.view.dialscale.scale.ScaleManager;
import com.bravidor.speedtestmaster.view.dialscale.scale.ScaleSpec;

import java.util.List;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = SettingsFragment.class.getSimpleName();
    private Context context;
    private View rootView;
    private TabLayout unitTabs;
    private TabLayout scaleTabs;
    private RelativeLayout premiumLayout;
    private TextView premiumTitle;
    private ImageView shareRedDot;
    private TextView speedMonitorHint;
    private TextView trafficMonitorHint;
    private Switch speedMonitorSwitch;
    /**
     * Package-private because TrafficPermissionHandler and TrafficPermissionResultListener uncheck
     * it when permission is refused or fails.
     */
    Switch trafficMonitorSwitch;
    private RelativeLayout familyAdLayout;
    private ImageView adIcon;
    private TextView adName;
    private AlertDialog permissionDialog;

    /**
     * Set when the speed switch was turned on without notification permission; onStart reads it
     * after the user comes back from notification settings.
     */
    private boolean waitingForNotificationPermission;

    /**
     * Last family ad shown or clicked; passed to FamilyAdManager.getNextAd so the next pick is
     * made relative to it.
     */
    private InternalAdVO currentAd;
    /**
     * Package-private so TrafficPermissionHandler can start the usage-access request through it.
     */
    AppOpsService appOpsService = new AppOpsService();

    /**
     * Outcome of the traffic permission dialog: onConfirmed for the allow button, onCanceled for
     * both the deny and the cancel buttons.
     */
    interface PermissionDialogCallback {
        void onConfirmed();

        void onCanceled();
    }

    /**
     * VIP and CLASSIC only refresh the banner as VIP; every other category also starts watching
     * the update-app ad signal and shows the go-premium banner.
     */
    private void applyCategory(UserCategory category) {
        switch (category) {
            case VIP:
            case CLASSIC:
                updatePremiumBanner(true);
                break;
            default:
                observeUpdateAppAd();
                updatePremiumBanner(false);
        }
    }

    private void observeUserCategory() {
        // Skipped on restricted channels or when Glide cannot load for this context; otherwise the
        // category callback shows or hides the family ad.
        if (!AppChannel.isRestrictedChannel() && AppUtil.isGlideLoadable(getContext())) {
            PremiumProxy.getInstance().checkUserCategory(category -> updateFamilyAd(category));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a host activity no settings view is built.
        if (getActivity() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // A view kept from an earlier call is returned as is; only the red dot is re-read because
        // its preference may have changed meanwhile.
        if (rootView != null && context != null) {
            updateShareRedDot();
            return rootView;
        }
        context = getActivity();
        // Inflated without a parent, so no layout params from container are applied; the result is
        // cached in rootView.
        rootView = inflater.inflate(R.layout.fragment_more, null);
        initViews();
        AppUtil.logEvent("Page_settings_show");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so preference changes made elsewhere show up when the page comes
        // back.
        restoreSwitchStates();
    }

    @Override
    public void onStart() {
        super.onStart();
        // After returning from notification settings with notifications now on, checking the
        // switch fires onSpeedMonitorToggled, which starts the service and saves the preference;
        // the flag is then cleared so this happens once.
        if (UrlCtrlUtil.checkNotificationsEnabled(getContext())) {
            if (waitingForNotificationPermission) {
                speedMonitorSwitch.setChecked(true);
                waitingForNotificationPermission = false;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are attached only here, after initViews has already restored switch states, so
        // that first restore does not start the services a second time.
        speedMonitorSwitch.setOnCheckedChangeListener(this::onSpeedMonitorToggled);
        trafficMonitorSwitch.setOnCheckedChangeListener(this::onTrafficMonitorToggled);
        observeUserCategory();
    }

    /**
     * 开启流量监控
     */
    final void enableTrafficMonitor() {
        // Shared by the direct path in onTrafficMonitorToggled and by
        // TrafficPermissionResultListener.onSuccess; package-private for the latter.
        trafficMonitorHint.setVisibility(View.VISIBLE);
        UrlCtrlUtil.startTrafficMonitorService(getContext());
        BaseSharedPreferencesUtil.putBoolean("traffic_monitor_enable", true);
    }

    private void updateShareRedDot() {
        // This only ever shows the dot; hiding it happens in onClick for the share entry.
        boolean showShareButtonRedDot = SharedPreferenceUtil.getBooleanParam("red_dot_file", context, "show_share_red_dot", false);
        if (showShareButtonRedDot) {
            shareRedDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Labels the scale tabs with the unit's range options, skipping positions that have no tab.
     * With updateMax true and the stored max among the options, that tab is selected and nothing
     * is saved; otherwise the unit's default max is selected and stored, so changing unit resets
     * the scale to that unit's default.
     */
    private void updateScaleTabs(int unitState, boolean updateMax) {
        ScaleSpec scaleSpec = ScaleManager.getInstance().getScale(unitState);
        List<Integer> options = scaleSpec.getRangeOptions();
        for (int i = 0; i < options.size(); i++) {
            TabLayout.Tab tab = scaleTabs.getTabAt(i);
            if (tab != null) {
                int option = options.get(i);
                tab.setText(FormatterUtils.formatInt(option));
            }
        }

        int maxScale = ScaleManager.getInstance().getMaxScale();
        if (updateMax && options.contains(maxScale)) {
            int index = options.indexOf(maxScale);
            if (index >= 0) {
                scaleTabs.selectTab(scaleTabs.getTabAt(index));
            }
            return;
        }

        // If the default is not one of the options, no tab is selected and the stored max stays
        // unchanged.
        int defaultMax = scaleSpec.getMaxValue();
        int selectIndex = options.indexOf(defaultMax);
        if (selectIndex >= 0) {
            scaleTabs.selectTab(scaleTabs.getTabAt(selectIndex));
            ScaleManager.getInstance().setMaxScale(defaultMax);
        }
    }

    private void showTrafficPermissionDialog(PermissionDialogCallback callback) {
        // No dialog without a context, and no second dialog while one is showing.
        if (getContext() == null || permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        View contentView = View.inflate(getContext(), R.layout.dialog_traffic_permission, null);
        contentView.findViewById(R.id.btnAllow).setOnClickListener(view -> onPermissionConfirmed(callback, view));
        contentView.findViewById(R.id.btnDeny).setOnClickListener(view -> onPermissionCancelClicked(callback, view));
        contentView.findViewById(com.internet.speedtest.check.wifi.meter.R.id.tvCancel).setOnClickListener(view -> onPermissionDismissClicked(callback, view));

        // Not cancelable, so it closes only through its three buttons, and each of them reports to
        // the callback; until then the traffic switch stays checked.
        permissionDialog = new AlertDialog.Builder(requireContext())
            .setView(contentView)
            .setCancelable(false)
            .show();
    }

    private void updatePremiumBanner(boolean isVip) {
        // Restricted channels keep the banner hidden, as set in initViews.
        if (AppChannel.isRestrictedChannel()) {
            return;
        }

        // Active entitlements are preferred; cached ones are used only when there are no active
        // ones. Any entitlement shows the banner as "my plan" whatever the category.
        List<EntitlementsBean> entitlements = PurchaseAgent.INSTANCE.getEntitlementRepository().getActiveEntitlements();
        if (CollectionUtils.isEmpty(entitlements)) {
            entitlements = PurchaseAgent.INSTANCE.getEntitlementRepository().getCachedEntitlements();
        }
        if (!CollectionUtils.isEmpty(entitlements)) {
            premiumLayout.setVisibility(View.VISIBLE);
            premiumTitle.setText(R.string.label_premium_settings_my_plan);
            return;
        }

        // Without entitlements, VIP hides the banner and other users see the go-premium text.
        if (isVip) {
            premiumLayout.setVisibility(View.GONE);
        } else {
            premiumTitle.setText(R.string.label_go_premium);
            premiumLayout.setVisibility(View.VISIBLE);
        }
    }

    private void restoreSwitchStates() {
        // Refreshes the banner and ad observation for the current category on each call.
        PremiumProxy.getInstance().checkUserCategory(category -> applyCategory(category));

        // Preferences only turn switches on; a stored false never unchecks a switch. Once
        // listeners exist, checking an unchecked switch here runs its toggle handler.
        boolean speedMonitorEnable = BaseSharedPreferencesUtil.getBoolean("speed_monitor_enable", false);
        if (speedMonitorEnable) {
            speedMonitorHint.setVisibility(View.VISIBLE);
            speedMonitorSwitch.setChecked(true);
        }
        boolean trafficMonitorEnable = BaseSharedPreferencesUtil.getBoolean("traffic_monitor_enable", false);
        if (trafficMonitorEnable) {
            trafficMonitorHint.setVisibility(View.VISIBLE);
            trafficMonitorSwitch.setChecked(true);
        }
    }

    private void observeUpdateAppAd() {
        LogUtil.d(TAG, "========>addObserver");
        // Observed with the view lifecycle owner so the observer goes away with the view; a true
        // value re-runs observeUserCategory to refresh the family ad.
        AppAdRefresher.getInstance().start();
        UIRepository.INSTANCE.getUpdateAppAd().observe(getViewLifecycleOwner(), isUpdate -> onUpdateAppAdChanged(isUpdate));
    }

    private void onPremiumClicked() {
        // Same lookup as updatePremiumBanner: with any entitlement the first one is shown in a
        // dialog, otherwise the purchase page opens tagged with the SETTING entrance.
        List<EntitlementsBean> entitlements = PurchaseAgent.INSTANCE.getEntitlementRepository().getActiveEntitlements();
        if (CollectionUtils.isEmpty(entitlements)) {
            entitlements = PurchaseAgent.INSTANCE.getEntitlementRepository().getCachedEntitlements();
        }
        if (!CollectionUtils.isEmpty(entitlements)) {
            new EntitlementDialog(context, entitlements.get(0)).show();
        } else {
            PremiumActivity.start(context, PurchaseEntrance.SETTING.getValue());
        }
    }

    private void setupScaleTabListener() {
        scaleTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                AppUtil.logEvent("Page_settings_scale");
                // The current unit is read again so the tab position indexes the same option list
                // that updateScaleTabs used for the labels; for example position 2 stores
                // options.get(2) as the max.
                int unitState = UnitStateFactory.getUnitState().getState();
                ScaleSpec scaleSpec = ScaleManager.getInstance().getScale(unitState);
                List<Integer> scales = scaleSpec.getRangeOptions();
                int index = tab.getPosition();
                int max = scales.get(index);
                ScaleManager.getInstance().setMaxScale(max);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void setupUnitTabs() {
        // Selects the tab whose text equals the saved unit's name and keeps a saved max when it is
        // a valid option. This runs before the listener below is added, so the initial selection
        // does not save the unit again.
        UnitState unitState = UnitStateFactory.getUnitState();
        for (int i = 0; i < unitTabs.getTabCount(); i++) {
            TabLayout.Tab tab = unitTabs.getTabAt(i);
            if (tab != null && TextUtils.equals(tab.getText(), unitState.getUnitName(getContext()))) {
                tab.select();
                updateScaleTabs(unitState.getState(), true);
                break;
            }
        }

        unitTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                UnitState unitState = null;
                // Positions map 0 to Mbps, 1 to MB/s and 2 to Kbps; each saves the unit and resets
                // the scale to that unit's default max. Other positions do nothing.
                switch (tab.getPosition()) {
                    case 1:
                        unitState = new UnitMBs();
                        unitState.saveState();
                        updateScaleTabs(unitState.getState(), false);
                        break;
                    case 2:
                        unitState = new UnitKbps();
                        unitState.saveState();
                        updateScaleTabs(unitState.getState(), false);
                        break;
                    case 0:
                        unitState = new UnitMbps();
                        unitState.saveState();
                        updateScaleTabs(unitState.getState(), false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void initViews() {
        unitTabs = rootView.findViewById(R.id.tab_unit);
        scaleTabs = rootView.findViewById(R.id.tab_scale);

        RelativeLayout shareButton = rootView.findViewById(R.id.rl_share);
        FrameLayout aboutButton = rootView.findViewById(R.id.rl_about);
        premiumLayout = rootView.findViewById(R.id.ll_go_pro);
        premiumTitle = rootView.findViewById(R.id.tv_primium_subtitle);
        FrameLayout languageButton = rootView.findViewById(R.id.rl_language);
        shareRedDot = rootView.findViewById(R.id.share_red_dot);

        speedMonitorHint = rootView.findViewById(R.id.speed_monitor_hint);
        speedMonitorSwitch = rootView.findViewById(R.id.speed_monitor_switch);
        trafficMonitorHint = rootView.findViewById(R.id.traffic_monitor_hint);
        trafficMonitorSwitch = rootView.findViewById(R.id.traffic_monitor_switch);
        familyAdLayout = rootView.findViewById(R.id.rl_family_ad);
        adIcon = rootView.findViewById(R.id.iv_ad_icon);
        adName = rootView.findViewById(R.id.tv_family_ad);
        TextView subscription = rootView.findViewById(R.id.tv_subscription);
        subscription.setOnClickListener(this);

        shareButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        premiumLayout.setOnClickListener(this);
        languageButton.setOnClickListener(this);

        // Restricted channels hide the premium, subscription and language entries.
        if(AppChannel.isRestrictedChannel()) {
            premiumLayout.setVisibility(View.GONE);
            subscription.setVisibility(View.GONE);
            languageButton.setVisibility(View.GONE);
        }

        // The order matters: unit tabs are set up before the scale listener exists, so the initial
        // scale selection neither logs nor stores a max through it.
        setupUnitTabs();
        setupScaleTabListener();
        updateShareRedDot();
        restoreSwitchStates();
    }

    private void onUpdateAppAdChanged(Boolean aBoolean) {
        // Checked for null before unboxing; only a true value refreshes the ad.
        if (aBoolean != null && aBoolean) {
            observeUserCategory();
        }
    }

    /**
     * Opens the app market with the ad's click target, then records that ad as current and
     * refreshes so another ad can replace it.
     */
    private void onFamilyAdClick(InternalAdVO familyAd, View view) {
        AppUtil.logEvent("Setting_TrafficAd_Click");
        SpeedTestUtils.navigateAppMarket(getActivity(), familyAd.getAdClick());
        currentAd = familyAd;
        observeUserCategory();
    }

    private void updateFamilyAd(UserCategory category) {
        // Non-VIP users with a Glide-loadable context get an ad; if getNextAd returns null the
        // layout keeps its previous state. An empty icon URL or name keeps the old icon or text.
        if (category != UserCategory.VIP && AppUtil.isGlideLoadable(getContext())) {
            InternalAdVO ad = FamilyAdManager.getInstance().getNextAd(currentAd);
            if (ad != null) {
                AppUtil.logEvent("Setting_TrafficAd_Show");
                currentAd = ad;
                familyAdLayout.setVisibility(View.VISIBLE);

                String url = ad.getIconUrl();
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(adIcon)
                        .load(url)
                        .transform(new RoundedCorners(DensityUtil.dip2px(getContext(), 8f)))
                        .into(adIcon);
                }

                String text = ad.getAdName();
                if (!TextUtils.isEmpty(text)) {
                    adName.setText(text);
                }

                // The listener captures this ad, so a click always refers to the ad that is
                // currently shown.
                familyAdLayout.setOnClickListener(v -> onFamilyAdClick(ad, v));
            }
        } else {
            // VIP users, or a context Glide cannot load for, get the ad hidden.
            familyAdLayout.setVisibility(View.GONE);
        }
    }

    private void onSpeedMonitorToggled(CompoundButton buttonView, boolean isChecked) {
        if (getContext() == null) {
            return;
        }
        // Without notification permission the switch is unchecked again, which re-enters this
        // method with false, hides the hint, stores false and stops the service; the flag lets
        // onStart turn it back on after the settings page.
        if (isChecked) {
            AppUtil.logEvent("Page_settings_speed_open");
            if (UrlCtrlUtil.checkNotificationsEnabled(getContext())) {
                speedMonitorHint.setVisibility(View.VISIBLE);
                UrlCtrlUtil.startSpeedMonitorService(getContext());
                BaseSharedPreferencesUtil.putBoolean("speed_monitor_enable", true);
            } else {
                waitingForNotificationPermission = true;
                speedMonitorSwitch.setChecked(false);
                Navigator.navigateNotificationSettings(context);
            }
        } else {
            AppUtil.logEvent("Page_settings_speed_close");
            speedMonitorHint.setVisibility(View.GONE);
            BaseSharedPreferencesUtil.putBoolean("speed_monitor_enable", false);
            UrlCtrlUtil.stopSpeedMonitorService(getContext());
        }
    }

    private void onTrafficMonitorToggled(CompoundButton buttonView, boolean isChecked) {
        if (getContext() == null) {
            return;
        }

        // Needs notifications first and then usage access; without usage access the dialog
        // decides. Unlike the speed switch, no waiting flag is set, so after notification settings
        // the traffic switch stays off.
        if (isChecked) {
            AppUtil.logEvent("Page_settings_data_open");
            if (UrlCtrlUtil.checkNotificationsEnabled(getContext())) {
                if (appOpsService.hasUsageAccess(getContext())) {
                    enableTrafficMonitor();
                } else {
                    showTrafficPermissionDialog(new TrafficPermissionHandler(this));
                }
            } else {
                // Unchecking re-enters this method and runs the off branch below.
                trafficMonitorSwitch.setChecked(false);
                Navigator.navigateNotificationSettings(context);
            }
        } else {
            trafficMonitorHint.setVisibility(View.GONE);
            BaseSharedPreferencesUtil.putBoolean("traffic_monitor_enable", false);
            AppUtil.logEvent("Page_settings_data_close");
            UrlCtrlUtil.stopTrafficMonitorService(getContext());
        }
    }

    private void onPermissionConfirmed(PermissionDialogCallback callback, View v) {
        // Dismissed before the callback so the callback can act on a closed dialog; all three
        // buttons use the same permissionDialog field.
        permissionDialog.dismiss();
        callback.onConfirmed();
    }

    private void onPermissionCancelClicked(PermissionDialogCallback callback, View v) {
        permissionDialog.dismiss();
        callback.onCanceled();
    }

    private void onPermissionDismissClicked(PermissionDialogCallback callback, View v) {
        permissionDialog.dismiss();
        callback.onCanceled();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_share) {
            AppUtil.logEvent("Page_settings_share_click");
            // Only the first click while the dot is visible hides it and posts true to
            // UIRepository so other screens can hide their dot too.
            if (shareRedDot.getVisibility() == View.VISIBLE) {
                shareRedDot.setVisibility(View.INVISIBLE);
                UIRepository.getHideSettingRedDot().postValue(true);
            }
            if (getActivity() != null) {
                ShareUtil.share(getActivity());
            }
        } else if (id == R.id.rl_about) {
            Intent intent = new Intent(context, AboutActivity.class);
            // The about page opens with NEW_TASK and a custom enter and exit animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            if (getActivity() != null) {
                getActivity().overridePendingTransition(R.anim.page_enter, R.anim.page_exit);
            }
        } else if (id == R.id.ll_go_pro) {
            onPremiumClicked();
        } else if (id == R.id.rl_language) {
            // Changing language is blocked with a toast while MainActivity reports a running test.
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity.isTestRunning()) {
                    Toast.makeText(mainActivity, R.string.tip_is_testing, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            startActivity(new Intent(getContext(), LanguageActivity.class));
        } else if (id == R.id.tv_subscription) {
            // Opens the Play Store subscription management page in a browser.
            Navigator.openBrowser(context, "https://play.google.com/store/account/subscriptions");
        }
    }
}
