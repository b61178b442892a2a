/*
 * Input screen for custom ping targets, made of a text field, a grid of up to 10 recent URLs kept
 * in shared preferences, and a grid of quick-pick "hot" hosts. Every path ends in `startPing`,
 * which validates the URL, optionally records it, hands it to the parent `PingFragment` and then
 * presses back to close this screen. The root view is inflated once and cached, so listeners and
 * hot hosts are set up only once. History is re-read each time the view is created.
 */
package com.bravidor.speedtestmaster.toolbox.ping;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.NetworkUtil;
import com.bravidor.speedtestmaster.core.ConnectivityResources;
import com.bravidor.speedtestmaster.toolbox.ping.adapter.HotResourceAdapter;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.NetworkOperate;
import com.bravidor.speedtestmaster.view.ClearEditText;
import com.bravidor.speedtestmaster.vo.HotResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 自定义输入框UI
 */
public class PingUrlInputFragment extends Fragment {

    private static final int MAX_HISTORY_SIZE = 10;

    private View rootView;
    private ClearEditText urlInput;
    private ImageView clearButton;
    private RelativeLayout historyContainer;
    private GridView historyGrid;
    private RecyclerView hotRecyclerView;

    /**
     * Replaced by the stored list on every `refreshHistoryView`; `saveHistory` edits it and writes
     * it back.
     */
    private List<String> historyList = new ArrayList<>();
    private List<HotResource> hotResources = new ArrayList<>();
    private AlertDialog deleteDialog;

    private void clearHistory() {
        BaseSharedPreferencesUtil.setList("history_ping_url_list", null);
        refreshHistoryView();
    }

    /**
     * Produces an extra hot entry for network type 1 (local IP) or type 2 (gateway IP); any other
     * type returns null and adds nothing.
     */
    private HotResource createNetworkResource() {
        HotResource hotResource = null;
        switch (NetworkOperate.getNetworkType()) {
            case 1:
                String localIp = NetworkUtil.getLocalIp();
                hotResource = new HotResource();
                hotResource.setName(getString(R.string.i4));
                hotResource.setUrl(localIp);
                break;
            case 2:
                String gateWayIp = NetworkUtil.getGateWayIp();
                hotResource = new HotResource();
                hotResource.setName(getString(R.string.e9));
                hotResource.setUrl(gateWayIp);
                break;
            default:
                break;
        }
        return hotResource;
    }

    private void bindListeners() {
        AppUtil.toggleInputMethod();
        rootView.setOnClickListener(v -> onRootClick(v));
        urlInput.requestFocus();
        urlInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        historyGrid.setOnItemClickListener((parent, view, position, id) -> onHistoryItemClick(parent, view, position, id));
        clearButton.setOnClickListener(v -> onDeleteClick(v));
    }

    private void findViews() {
        urlInput = rootView.findViewById(R.id.g5);
        clearButton = rootView.findViewById(R.id.X7);
        historyContainer = rootView.findViewById(R.id.fc);
        historyGrid = rootView.findViewById(R.id.o6);
        hotRecyclerView = rootView.findViewById(R.id.xc);
    }

    private void onRootClick(View view) {
        if (getActivity() != null) {
            AppUtil.hideSoftInputKeyboard(getActivity());
        }
    }

    /**
     * Only the Done action is handled. An empty field shows a toast instead of pinging, and the
     * handled case returns true to consume the key.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        if (urlInput.getText() != null) {
            final String url = urlInput.getText().toString();
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(SpeedTestApplication.getInstance2(), R.string.N3, Toast.LENGTH_LONG).show();
            } else {
                startPing(url, true);
            }
        }
        return true;
    }

    private void onHistoryItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards the position against the current list, which may have been cleared or replaced
        // since the grid was built.
        if (!CollectionUtils.isEmpty(historyList) && historyList.size() > position) {
            final String url = historyList.get(position);
            startPing(url, true);
        }
    }

    private void onDeleteClick(View view) {
        AppUtil.logEvent("Page_Ping_Click_Delete");
        showDeleteDialog();
    }

    // 确认删除
    private void onConfirmDelete(DialogInterface dialog, int which) {
        AppUtil.logEvent("Page_Ping_DeleteComplete");
        clearHistory();
    }

    /**
     * Hot picks are pinged without being added to history.
     */
    private void onHotItemClick(Object item) {
        if (item instanceof HotResource) {
            final String url = ((HotResource) item).getUrl();
            Bundle bundle = new Bundle();
            bundle.putString("热门标签名称", url);
            AppUtil.logEvent("Page_Ping_Click_Hot", bundle);
            startPing(url, false);
        }
    }

    /**
     * Moves a URL to the front and removes any earlier copy. With 10 entries, a new URL makes 11
     * and the oldest is dropped; a repeated URL keeps the size unchanged.
     */
    private void saveHistory(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        historyList.remove(url);
        historyList.add(0, url);
        if (historyList.size() > MAX_HISTORY_SIZE) {
            historyList.remove(historyList.size()-1);
        }
        BaseSharedPreferencesUtil.setList("history_ping_url_list", historyList);
    }

    private void showDeleteDialog() {
        if (getContext() == null) {
            return;
        }
        // Avoids stacking a second dialog while one is already on screen.
        if (deleteDialog == null || !deleteDialog.isShowing()) {
            deleteDialog = new AlertDialog.Builder(getContext())
                    .setMessage(R.string.Aa)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> onConfirmDelete(dialog, which))
                    .setNegativeButton(R.string.C1, null)
                    .show();
        }
    }

    // 添加热点
    private void loadHotResources() {
        if (getContext() == null) {
            return;
        }
        List<String> resources = ConnectivityResources.getPingHosts();
        HotResource ipResource = createNetworkResource();
        if (ipResource != null) {
            hotResources.add(ipResource);
        }

        for (String str : resources) {
            // An entry of just "/" splits into an empty array and is skipped. For example,
            // "Alpha/host-a" gives two parts: name Alpha, URL host-a.
            List<String> items = Arrays.asList(str.split("/"));
            if (CollectionUtils.isEmpty(items)) {
                continue;
            }
            HotResource resource = new HotResource();
            if (items.size() == 1) {
                // 1. [domain1, domain2]，只有一个域名时，将domain作为标签的名称，并作为要Ping的url
                resource.setName(str);
                resource.setUrl(str);
            } else if (items.size() == 2) {
                // 2. [name1/domain1, name2/domain2]，用"/"分隔名称和要ping的url
                resource.setName(items.get(0));
                resource.setUrl(items.get(1));
            }
            hotResources.add(resource);
        }

        // Two-column grid; the network-address entry, when present, is always first.
        hotRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        HotResourceAdapter adapter = new HotResourceAdapter(getContext(), hotResources);
        hotRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(item -> onHotItemClick(item));
    }

    // 刷新数据
    private void refreshHistoryView() {
        if (getContext() == null) {
            return;
        }
        historyList = BaseSharedPreferencesUtil.getList("history_ping_url_list");
        if (!CollectionUtils.isEmpty(historyList)) {
            historyContainer.setVisibility(View.VISIBLE);
            historyGrid.setVisibility(View.VISIBLE);
            ArrayAdapter<String> historyAdapter = new ArrayAdapter<>(getContext(), R.layout.S3, historyList);
            historyGrid.setAdapter(historyAdapter);
        } else {
            historyContainer.setVisibility(View.GONE);
            historyGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing happens without an activity, with an invalid URL, or when the parent is not a
     * `PingFragment`. The back press then pops this input screen.
     */
    private void startPing(String url, boolean saveHistory) {
        if (getActivity() != null && isValidUrl(url) && getParentFragment() instanceof PingFragment) {
            if (saveHistory) {
                saveHistory(url);
            }
            ((PingFragment)getParentFragment()).startPingWithUrl(url);
            AppUtil.hideSoftInputKeyboard(getActivity());
            getActivity().onBackPressed();
        }
    }

    private boolean isValidUrl(String url) {
        // Only a non-empty string that fails the web URL pattern is rejected; an empty string
        // passes this check.
        if (!TextUtils.isEmpty(url) && !Patterns.WEB_URL.matcher(url).matches()) {
            //不是URL
            Toast.makeText(SpeedTestApplication.getInstance2(), R.string.Se,Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view is returned on later calls, so hot hosts are not appended again when the
        // fragment comes back from the back stack.
        if (rootView == null) {
            rootView =  inflater.inflate(R.layout.H0, null);
            findViews();
            bindListeners();
            loadHotResources();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so history saved elsewhere or cleared is reflected when the
        // screen reappears.
        refreshHistoryView();
    }
}
