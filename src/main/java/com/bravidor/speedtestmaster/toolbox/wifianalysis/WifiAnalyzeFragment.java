/*
 * Scans nearby Wi-Fi access points every 30 seconds off the main thread and builds a sorted
 * ChannelList from them. On the main thread it then shows one of four states: no Wi-Fi, empty,
 * permission prompt or channel chart. In the chart state the grouped list goes to a NetSpotView,
 * and a flattened copy with parent entries replaced by their children goes to a ChannelChartView.
 * The channelList field holds the latest non-empty scan, and the sort menu, item clicks and the
 * delayed selection refresh all read and change it. Chart drawing is paused, resumed and stopped
 * with the fragment.
 */
package com.bravidor.speedtestmaster.toolbox.wifianalysis;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.Navigator;
import com.bravidor.speedtestmaster.toolbox.base.BaseToolFragment;
import com.bravidor.speedtestmaster.toolbox.base.NoWiFiEmptyView;
import com.bravidor.speedtestmaster.toolbox.wifianalysis.view.ChannelChartView;
import com.bravidor.speedtestmaster.toolbox.wifianalysis.view.NetSpotView;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.PermissionUtil;
import com.bravidor.speedtestmaster.utils.RandomUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;
import com.bravidor.speedtestmaster.view.DotPollingView;
import com.bravidor.speedtestmaster.vo.ChannelList;
import com.bravidor.speedtestmaster.vo.ChannelResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import channel.ChannelViewType;

import speedtest.sort.SignalComparator;
import speedtest.sort.SortType;
import speedtest.sort.SsidComparator;
import speedtest.sort.ChannelComparator;

public class WifiAnalyzeFragment extends BaseToolFragment {
    private static final String TAG = "WifiAnalyzeFragment";

    private NoWiFiEmptyView noWifiView;
    private DotPollingView pollingView;
    private RelativeLayout permissionLayout;
    private LinearLayout contentLayout;
    private ImageView menuButton;
    private NetSpotView netSpotView;
    protected TextView messageText;
    protected TextView permissionButton;
    private LinearLayout emptyLayout;
    private ChannelChartView channelChartView;
    private WifiManager wifiManager;
    /**
     * Starts empty so the click, sort and destroy handlers can test it before the first scan; each
     * non-empty scan delivered to onChannelsLoaded replaces it.
     */
    private ChannelList channelList = new ChannelList();
    private PopupMenu sortMenu;
    /**
     * Set to SsidComparator in onViewCreated and replaced by the sort menu; sortList reads it on
     * every scan, so a chosen order survives the 30-second refreshes.
     */
    private Comparator sortComparator;
    private int[] channelColors;

    @Override
    @LayoutRes
    protected int getLayoutRes() {
        return R.layout.P0;
    }

    @Override
    protected void onViewInflated(View view) {
        pollingView = view.findViewById(R.id.f9);
        noWifiView = view.findViewById(R.id.Oa);
        permissionLayout = view.findViewById(R.id.jc);
        messageText = view.findViewById(R.id.ii);
        permissionButton = view.findViewById(R.id.ji);
        contentLayout = view.findViewById(R.id.W8);
        channelChartView = view.findViewById(R.id.j3);
        netSpotView = view.findViewById(R.id.Ja);
        emptyLayout = view.findViewById(R.id.Y8);

        ImageView emptyImage = view.findViewById(R.id.b8);
        TextView emptyMessageText = view.findViewById(R.id.bi);
        emptyImage.setImageResource(R.mipmap.B0);
        emptyMessageText.setText(R.string.z7);

        noWifiView.setTurnOnWifiClickEvent("Page_WifiChannel_NoWifi_Click");

        wifiManager = (WifiManager) SpeedTestApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        channelColors = getResources().getIntArray(R.array.o);
        messageText.setText(R.string.e4);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!CollectionUtils.isEmpty(channelList)) {
            channelList.reset();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (channelChartView != null) {
            channelChartView.pauseDrawing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (channelChartView != null) {
            channelChartView.resumeDrawing();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (channelChartView != null) {
            channelChartView.stopDrawing();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d(TAG, "onViewCreated");

        // Returning here skips the menu and click wiring and leaves sortComparator null, so
        // sortList does nothing until a sort item is chosen.
        if (getActivity() == null) {
            return;
        }
        sortComparator = new SsidComparator();

        // The sort button belongs to the hosting activity's layout rather than this fragment's, so
        // it is looked up through getActivity().
        menuButton = getActivity().findViewById(com.internet.speedtest.check.wifi.meter.R.id.iv_right);
        menuButton.setImageResource(R.mipmap.o1);
        menuButton.setOnClickListener(this::onMenuClick);

        netSpotView.setChildItemClickListener(this::onChannelClicked);
    }

    private void onMenuClick(View view) {
        showPopupMenu(view);
    }

    private void onChannelClicked(ChannelResult result) {
        // Any throwable from logging or toggling is printed and dropped, so one bad item cannot
        // crash the click handler.
        try {
            AppUtil.logEvent("Page_WifiChannel_ClickAp");

            toggleChannelSelection(result);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void onPermissionAllowClick(View view) {
        AppUtil.logEvent("Permission2_WifiChannel_Allow");
        Navigator.navigateLocationServiceSetting(getContext());
    }

    private boolean onSortMenuItemClick(MenuItem item) {
        item.setChecked(!item.isChecked());

        int id = item.getItemId();

        // Each known item swaps the comparator before sorting, so the new order also applies to
        // every later scan; any other id goes to the fragment's default options handling.
        if (id == R.id.Ld) {
            sortComparator = new SsidComparator();

            sortChannels(SortType.SSID);
            return true;
        } else if (id == R.id.Kd) {
            sortComparator = new SignalComparator();

            sortChannels(SortType.SIGNAL);
            return true;
        } else if (id == R.id.Jd) {
            sortComparator = new ChannelComparator();

            sortChannels(SortType.CHANNEL);
            return true;
        }  else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The sort event is logged with the type's name even when there is no data. The list is then
     * sorted in place and handed only to netSpotView; the chart gets a new list on the next scan
     * or click.
     */
    private void sortChannels(SortType sortType) {
        if (sortType != null) {
            Bundle bundle = new Bundle();
            bundle.putString("Type", sortType.name());
            AppUtil.logEvent("Page_WifiChannel_Sort", bundle);
        }

        if (CollectionUtils.isEmpty(channelList)) {
            return;
        }

        sortList(channelList);

        if (netSpotView != null) {
            netSpotView.setChannelList(channelList);
        }
    }

    private void sortList(List<ChannelResult> channelList) {
        // Any exception from the comparator is printed and swallowed, so a failed sort never
        // reaches the scan stream or the menu handler.
        try {
            if (CollectionUtils.isEmpty(channelList) || sortComparator == null) {
                return;
            }
            Collections.sort(channelList, sortComparator);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void showEmptyState() {
        // Returning when already visible means the repeated calls from each scan log the show
        // event only once per change into this state.
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        AppUtil.logEvent("Page_WifiChannel_Empty_Show");

        emptyLayout.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.GONE);
        noWifiView.setVisibility(View.GONE);
        permissionLayout.setVisibility(View.GONE);
        pollingView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        channelChartView.stopDrawing();
    }

    private void showNoWifiState() {
        if (noWifiView.getVisibility() == View.VISIBLE) {
            return;
        }

        AppUtil.logEvent("Page_WifiChannel_NoWifi_Show");

        noWifiView.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        permissionLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        channelChartView.setVisibility(View.GONE);
        pollingView.setVisibility(View.GONE);
    }

    private void showChartState() {
        // contentLayout can already be visible from showPermissionLayout, so the empty netSpotView
        // test still lets the first real data show the chart, because netSpotView gets its list
        // only after this call. Once both hold, later refreshes skip the branch and startThread is
        // not called again.
        if (contentLayout.getVisibility() != View.VISIBLE || netSpotView.isChannelListEmpty()) {
            contentLayout.setVisibility(View.VISIBLE);
            channelChartView.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            permissionLayout.setVisibility(View.GONE);
            noWifiView.setVisibility(View.GONE);
            pollingView.setVisibility(View.GONE);
            channelChartView.startThread();
        }
    }

    private void showPopupMenu(View view) {
        if (getContext() == null) {
            return;
        }
        // Built once on the first click, anchored to the view clicked then, and reused afterwards,
        // so the items' checked states carry over between openings.
        if (sortMenu == null) {
            sortMenu = new PopupMenu(getContext(), view);
            sortMenu.getMenuInflater().inflate(R.menu.g, sortMenu.getMenu());
            sortMenu.setOnMenuItemClickListener(item -> onSortMenuItemClick(item));
        }
        sortMenu.show();
    }

    protected void showPermissionLayout() {
        permissionLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        noWifiView.setVisibility(View.GONE);
        pollingView.setVisibility(View.GONE);
    }

    protected void startScanning() {
        // No scan starts when the base class has no disposables container to hold the
        // subscription.
        if (disposables == null) {
            return;
        }
        // interval emits tick 0 at once, tick 1 after 30 s, tick 2 after 60 s and so on.
        // observeOn(io) runs each scan on the IO scheduler, and the second observeOn delivers
        // results to the main thread for the view updates. An error from a scan ends the
        // subscription, so no scans run after onScanError.
        Disposable disposable = Flowable.interval(0L, 30L, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .map(this::scanOnTick)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onChannelsLoaded, this::onScanError);
        disposables.add(disposable);
    }

    protected void showPermissionRequest() {
        AppUtil.logEvent("Permission2_WifiChannel_Show");
        showPermissionLayout();
        messageText.setText(R.string.i5);
        permissionButton.setOnClickListener(this::onPermissionAllowClick);
    }

    private ChannelList scanChannels() {
        ChannelList channels = ChannelList.instance();

        // Without a WifiManager no scan is made, and whatever the list already holds is sorted and
        // returned.
        if (wifiManager == null) {
            sortList(channels);
            return channels;
        }
        // startScan only requests a scan; getScanResults returns the latest results the system
        // has, which can predate this request.
        wifiManager.startScan();

        List<ScanResult> scanResults;

        try {
            // The copy gives the loop and updateLast one list to work on. Any exception while
            // reading the results returns the list unsorted and without the updateLast call.
            scanResults = new ArrayList<>(wifiManager.getScanResults());
        } catch (Exception e) {
            return channels;
        }

        for (ScanResult scanResult : scanResults) {
            LogUtil.d(TAG, "SSID: " + scanResult.SSID);
            // Results whose frequency does not map to a positive channel are not put, but
            // updateLast still receives all of them.
            if (SpeedTestUtils.getChannel(scanResult.frequency) > 0) {
                channels.put(
                        scanResult,
                        randomColor());
            }
        }
        channels.updateLast(scanResults);

        sortList(channels);
        return channels;
    }

    @ColorInt
    private int randomColor() {
        try {
            // If channelColors is null or empty, or the index falls outside it, the exception path
            // returns the fixed fallback colour.
            int index = RandomUtil.getRandom(0, channelColors.length);

            return channelColors[index];
        } catch (Exception ex) {
            return getResources().getColor(R.color.A0);
        }
    }

    /**
     * Builds a flattened copy for the chart and leaves the input list unchanged. For [A (parent of
     * a1, a2), B], appending children gives [A, B, a1, a2], and removing parents gives [B, a1,
     * a2]. The child objects are shared, so their checked flags match the grouped list.
     */
    private List<ChannelResult> expandChannels(List<ChannelResult> channelResultList) {
        List<ChannelResult> expandedList = new ArrayList<>();
        expandedList.addAll(channelResultList);

        List<ChannelResult> parents = new ArrayList<>();
        for (ChannelResult channelResult : expandedList) {
            if (channelResult.getViewType() == ChannelViewType.PARENT) {
                parents.add(channelResult);
            }
        }

        for (ChannelResult parent : parents) {
            expandedList.addAll(parent.getChildList());
        }

        for (ChannelResult parent : parents) {
            expandedList.remove(parent);
        }

        // For example, [B, a1, a2] with a1 checked becomes [B, a2, a1]; only the first checked
        // item moves.
        if (isChartSelected()) {
            // Move the first checked item to the end of the list
            List<ChannelResult> selectedList = new ArrayList<>();
            for (ChannelResult channelResult : expandedList) {
                if (channelResult.isChecked()) {
                    selectedList.add(channelResult);
                    expandedList.remove(channelResult);

                    // Breaking right after remove stops the for-each loop before it advances over
                    // the changed list, which would throw ConcurrentModificationException.
                    break;
                }
            }
            expandedList.addAll(selectedList);
        }

        return expandedList;
    }

    private ChannelList scanOnTick(Long tick) throws Exception {
        return scanChannels();
    }

    /**
     * Runs on the main thread because of the second observeOn, so the no-argument Handler created
     * at the end posts the 200 ms refresh to the main looper.
     */
    private void onChannelsLoaded(ChannelList channelList) throws Exception {
        // A lost Wi-Fi connection takes precedence over every other state, even when the scan
        // returned entries.
        if (!SpeedTestUtils.isWifiConnected(getContext())) {
            showNoWifiState();
            return;
        }

        if (CollectionUtils.isEmpty(channelList)) {
            // An empty scan shows the permission layout when PermissionUtil.isWonderfulOS() is
            // true and the empty state otherwise. In both cases the previous channelList is kept.
            if (PermissionUtil.isWonderfulOS()) {
                showPermissionLayout();
            } else {
                showEmptyState();
            }

            return;
        }

        LogUtil.d(TAG, "channelList.size: " + channelList.size());
        // Stored before the views are updated, so later clicks, sorts and the delayed refresh all
        // work on this scan.
        this.channelList = channelList;

        showChartState();

        if (netSpotView != null) {
            netSpotView.setChannelList(channelList);
        }

        if (channelChartView != null) {
            channelChartView.setChannelList(expandChannels(channelList));
        }

        // Refresh the chart's selection state shortly after the lists are set
        new Handler().postDelayed(
                this::refreshSelectionDelayed,
                200);
    }

    private void onScanError(Throwable throwable) throws Exception {
        // Any scan error replaces the screen with the empty state, and the stream has already
        // ended by this point.
        LogUtil.d(TAG, "throwable");
        showEmptyState();
    }

    /**
     * Only leaf entries are toggled: children of PARENT entries, and DINK or CHILD entries. A
     * parent's own flag is left alone. An entry with the clicked id flips and every other leaf is
     * cleared, so clicking a checked item unchecks it, and clicking another item moves the
     * selection there.
     */
    private void toggleChannelSelection(ChannelResult channelResult) {
        if (CollectionUtils.isEmpty(channelList)) {
            return;
        }

        for (ChannelResult channelItem : channelList) {
            switch (channelItem.getViewType()) {
                case PARENT:
                    for (ChannelResult child : channelItem.getChildList()) {
                        if (ChannelResultUtils.isSameChannel(channelResult, child)) {
                            child.setChecked(!child.isChecked());
                        } else {
                            child.setChecked(false);
                        }
                    }
                    break;
                case DINK:
                case CHILD:
                    if (ChannelResultUtils.isSameChannel(channelResult, channelItem)) {
                        channelItem.setChecked(!channelItem.isChecked());
                    } else {
                        channelItem.setChecked(false);
                    }
                    break;
                default:
                    break;
            }
        }

        if (netSpotView != null) {
            netSpotView.setChannelList(channelList);
        }

        if (channelChartView != null) {
            // setListItemSelected runs before setChannelList, so the isChartSelected check inside
            // expandChannels comes after the chart has been told the new state.
            channelChartView.setListItemSelected(
                    channelResult.isChecked()
            );

            channelChartView.setChannelList(expandChannels(channelList));
        }

    }

    private void refreshSelectionDelayed() {
        refreshSelection();
    }

    private void refreshSelection() {
        if (!CollectionUtils.isEmpty(channelList)) {
            channelList.delete();
        }

        if (channelChartView == null) return;

        // selected turns true at the first checked leaf, which can be a child of a PARENT entry or
        // any non-parent entry. For example, [A (parent of a1, a2 checked), B] stops at a2. With
        // nothing checked, the chart is told there is no selection.
        boolean selected = false;
        for (ChannelResult channelResult : channelList) {
            if (channelResult.getViewType() == ChannelViewType.PARENT) {
                for (ChannelResult childChannel : channelResult.getChildList()) {
                    if (childChannel.isChecked()) {
                        selected = true;
                        break;
                    }
                }

                if (selected) {
                    break;
                }
            } else {
                if (channelResult.isChecked()) {
                    selected = true;
                    break;
                }
            }
        }

        channelChartView.setListItemSelected(selected);
    }

    /**
     * @return True if the chart view exists and reports a selection.
     */
    private boolean isChartSelected() {
        return channelChartView != null && channelChartView.hasSelection();
    }
}
