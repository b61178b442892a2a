/*
 * Shows a list of ping targets and measures a round-trip time for each one. `loadResources` reads
 * the target list from online config on an IO thread and fills the shared `pingItems` list, then
 * hands it to the adapter. `startPing` measures all items in parallel on the app's thread pool and
 * delivers each result back on the main thread, where the adapter row is updated. Network-state
 * callbacks switch between the list and the no-network view. `onViewCreated` must run first,
 * because it creates the adapter that the later steps use.
 */
package com.bravidor.speedtestmaster.toolbox.ping;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.application.AppChannel;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.core.ThreadPoolManager;
import com.bravidor.speedtestmaster.toolbox.base.BaseToolFragment;
import com.bravidor.speedtestmaster.toolbox.base.NoWiFiEmptyView;
import com.bravidor.speedtestmaster.toolbox.ping.adapter.PingListAdapter;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.OnlineConfig;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;
import com.bravidor.speedtestmaster.view.DotPollingView;
import com.bravidor.speedtestmaster.vo.PingItemVO;
import com.bravidor.speedtestmaster.vo.PingResourcesVO;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ping.PingUtils;

public class AdvancedPingFragment extends BaseToolFragment {
    private static final String TAG = "AdvancedPingFragment";

    private NoWiFiEmptyView noWifiView;
    private RelativeLayout contentLayout;
    protected PingListAdapter adapter;
    private DotPollingView loadingView;
    private RecyclerView pingList;
    private ImageView refreshIcon;

    /**
     * Flat list of section headers, the customized entry and URL items. It is filled on an IO
     * thread by `loadPingItems` and only read on the main thread after that load completes.
     * Refresh and ping reuse this same list.
     */
    protected List<PingItemVO> pingItems = new ArrayList<>();

    /**
     * Returns the minimum RTT parsed from the ping output, or -1 when the output is empty or shows
     * any packet loss; for example, a reply with 25% loss yields -1 even if some replies arrived.
     */
    private float measureRtt(String url) {
        String resp = PingUtils.ping(url);
        float minConnectionRtt = -1.0f;
        if (!TextUtils.isEmpty(resp) && PingUtils.parsePacketLoss(resp) == 0) {
            minConnectionRtt = PingUtils.parseMinRtt(resp);
        }
        return minConnectionRtt;
    }

    private void startRefreshAnimation() {
        if (refreshIcon != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.L);
            refreshIcon.startAnimation(animation);
        }
    }

    /**
     * Lazily creates the inherited `disposables` composite and ignores a null subscription, so
     * callers can pass results straight through.
     */
    private void addDisposable(Disposable subscription) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        if (subscription != null) {
            disposables.add(subscription);
        }
    }

    /**
     * Emits no items; it builds `pingItems` as a side effect and signals the observer only through
     * completion or an error.
     */
    private void loadPingItems(ObservableEmitter e) throws Exception {
        try {
            // A null config, a missing channel key (`getString` throws) or a Gson failure all land
            // in the catch and reach the observer as an error.
            JSONObject configJson = OnlineConfig.getJSON("toolbox_ping_resources");
            if (configJson == null) {
                throw new Exception("Ping resources null");
            }
            // The resource JSON is chosen per distribution channel, so each channel can ship a
            // different target set.
            String resourceJson = configJson.getString(AppChannel.getChannel());
            if (!TextUtils.isEmpty(resourceJson)) {
                PingResourcesVO pingResource = new Gson().fromJson(resourceJson, PingResourcesVO.class);
                // 自定义
                pingItems.add(createSectionHeader(getString(R.string.D2)));
                pingItems.add(new PingItemVO.Builder()
                        .name(getString(R.string.L))
                        .isCustomizedItem(true)
                        .logEvent("Page_Ping_Click_Customized")
                        .build());
                // Each category is added only when non-empty, and its header always comes directly
                // before its items; empty categories leave no orphan header.
                if (!CollectionUtils.isEmpty(pingResource.getGameUrlList())) {
                    pingItems.add(createSectionHeader(getString(R.string.h4)));
                    pingItems.addAll(pingResource.getGameUrlList());
                }
                if (!CollectionUtils.isEmpty(pingResource.getVideoUrlList())) {
                    pingItems.add(createSectionHeader(getString(R.string.Fe)));
                    pingItems.addAll(pingResource.getVideoUrlList());
                }
                if (!CollectionUtils.isEmpty(pingResource.getSocialUrlList())) {
                    pingItems.add(createSectionHeader(getString(R.string.U9)));
                    pingItems.addAll(pingResource.getSocialUrlList());
                }
                // other 只有wifi才展现
                if (SpeedTestUtils.isWifiConnected(getContext())
                        && !CollectionUtils.isEmpty(pingResource.getOtherUrlList())) {
                    pingItems.add(createSectionHeader(getString(R.string.V7)));
                    pingItems.addAll(pingResource.getOtherUrlList());
                }
                // These two sections use literal header text rather than string resources.
                if (!CollectionUtils.isEmpty(pingResource.getRedEnvelopeUrlList())) {
                    pingItems.add(createSectionHeader("抢红包"));
                    pingItems.addAll(pingResource.getRedEnvelopeUrlList());
                }
                if (!CollectionUtils.isEmpty(pingResource.getTripUrlList())) {
                    pingItems.add(createSectionHeader("抢车票"));
                    pingItems.addAll(pingResource.getTripUrlList());
                }
            }
        } catch (Exception error) {
            // Skips the error signal when the observer has already been disposed, for example
            // after the view is gone.
            if (!e.isDisposed()) {
                e.onError(error);
            }
        }
        // Runs after a handled error as well as on success.
        e.onComplete();
    }

    /**
     * Hook with no behaviour here; it is called about 3 seconds after each ping result is shown.
     */
    protected void onDelayedPing() {
    }

    /**
     * Each item is measured on a pool thread through `parallel().runOn`. `sequential()` merges the
     * results, and `observeOn` moves each one to the main thread before the adapter is touched.
     */
    protected void startPing() {
        startRefreshAnimation();
        addDisposable(Flowable.fromIterable(pingItems)
                .parallel()
                .runOn(Schedulers.from(ThreadPoolManager.getInstance().getExecutor()))
                .doOnNext(pingItem -> measurePingItem(pingItem))
                .sequential()
                .observeOn(AndroidSchedulers.mainThread())
                // Called once the ping flow is terminated, stopping the refresh button animation.
                .doFinally(() -> onPingFinally())
                .subscribe(pingItem -> onPingItemNext(pingItem), error -> onPingError(error))
        );
    }

    /**
     * Hook with no behaviour here; it is called when the ping stream errors.
     */
    protected void onPingFailed() {
    }

    @Override
    @LayoutRes
    protected int getLayoutRes() {
        return R.layout.E0;
    }

    @Override
    protected void onViewInflated(View rootView) {
        AppUtil.logEvent("Page_Ping_Show");
        noWifiView = rootView.findViewById(R.id.Oa);
        contentLayout = rootView.findViewById(R.id.W8);
        loadingView = rootView.findViewById(R.id.f9);
        pingList = rootView.findViewById(R.id.tc);
    }

    /**
     * A header carries a category but no URL, so `measurePingItem` leaves it unchanged.
     */
    protected PingItemVO createSectionHeader(String category) {
        return new PingItemVO.Builder()
                .isSectionHeader(true)
                .category(category)
                .isLoading(false)
                .build();
    }

    @Override
    protected void onNoNetwork() {
        super.onNoNetwork();
        noWifiView.setVisibility(View.VISIBLE);
        if (refreshIcon != null) {
            refreshIcon.setVisibility(View.GONE);
        }
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onMobileNetwork() {
        super.onMobileNetwork();
        noWifiView.setVisibility(View.GONE);
        if (refreshIcon != null) {
            refreshIcon.setVisibility(View.VISIBLE);
        }
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onWifiNetwork() {
        // Wi-Fi gets the same visible layout as mobile data; what differs is the content, because
        // the "other" section is included only on Wi-Fi.
        onMobileNetwork();
    }

    protected void initRightIcon() {
        if (getActivity() != null) {
            // The refresh icon belongs to the host activity's action bar, not this fragment's
            // layout, so it stays null when there is no activity.
            refreshIcon = (ImageView) getActivity().findViewById(com.internet.speedtest.check.wifi.meter.R.id.iv_right);
            refreshIcon.setVisibility(View.VISIBLE);
            refreshIcon.setImageResource(R.mipmap.d1);
            refreshIcon.setOnClickListener(v -> onRefreshClick(v));
        }
    }

    private void onRefreshClick(View v) {
        AppUtil.logEvent("Page_Ping_Click_Refresh");
        // With nothing loaded yet, a refresh reloads the config. Otherwise every item is marked
        // loading again and the existing list is re-pinged.
        if (CollectionUtils.isEmpty(pingItems)) {
            loadResources();
        } else {
            for (PingItemVO pingItem : pingItems) {
                pingItem.setLoading(true);
            }
            adapter.setItems(pingItems);
            startPing();
        }
    }

    private void checkNetwork() {
        if (!AppUtil.isNetworkConnected(getContext())) {
            if (refreshIcon != null) {
                refreshIcon.setVisibility(View.GONE);
            }
            noWifiView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            loadResources();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRightIcon();
        // `checkNetwork` is posted, so it runs after this method returns and after the adapter
        // below exists; `loadResources` can therefore rely on `adapter`.
        if (getView() != null) {
            // 等待UI的layout过程执行完毕
            getView().post(() -> checkNetwork());
        }
        adapter = new PingListAdapter(getContext());
        pingList.setLayoutManager(new LinearLayoutManager(getContext()));
        pingList.setAdapter(adapter);
    }

    /**
     * Runs on a pool thread and writes the result into the item itself; the adapter only reads it
     * later on the main thread.
     */
    private void measurePingItem(PingItemVO item) throws Exception {
        LogUtil.d(TAG, "========>currentThread:" + Thread.currentThread().getName());
        if (item == null || TextUtils.isEmpty(item.getUrl())) {
            return;
        }
        float ping = measureRtt(item.getUrl());
        item.setMinRTT(ping);
        item.setLoading(false);
    }

    private void onPingFinally() throws Exception {
        LogUtil.d(TAG, "========>doFinally");
        if (refreshIcon != null) {
            refreshIcon.clearAnimation();
        }
    }

    /**
     * Called once per item, headers included. With 12 items, 12 delayed `onDelayedPing` calls are
     * queued.
     */
    private void onPingItemNext(PingItemVO pingItem) throws Exception {
        LogUtil.d(TAG, "========>subscribe currentThread:" + Thread.currentThread().getName());
        if (adapter != null) {
            adapter.updateItem(pingItem);
        }
        // A `Handler` created here binds to the main looper, since this observer runs on the main
        // thread.
        new Handler().postDelayed(() -> onDelayedPing(), 3000);
    }

    private void onPingError(Throwable error) throws Exception {
        LogUtil.d(TAG, "========>Throwable:" + error);
        onPingFailed();
    }

    /**
     * Shows the loading view while the config loads. On completion it restores the list and pings
     * only if the load added any items; on error it just restores the list.
     */
    protected void loadResources() {
        loadingView.setVisibility(View.VISIBLE);
        pingList.setVisibility(View.GONE);

        DisposableObserver<PingItemVO> disposable = new DisposableObserver<PingItemVO>() {
            @Override
            public void onNext(PingItemVO pingItemVO) {
            }

            @Override
            public void onComplete() {
                loadingView.setVisibility(View.GONE);
                pingList.setVisibility(View.VISIBLE);
                if (!CollectionUtils.isEmpty(pingItems)) {
                    adapter.setItems(pingItems);
                    startPing();
                }
            }

            @Override
            public void onError(Throwable error) {
                loadingView.setVisibility(View.GONE);
                pingList.setVisibility(View.VISIBLE);
            }
        };
        Observable.<PingItemVO>create(e -> loadPingItems(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposable);
        // Tracked in the shared composite so this load is disposed together with running pings.
        addDisposable(disposable);
    }
}
