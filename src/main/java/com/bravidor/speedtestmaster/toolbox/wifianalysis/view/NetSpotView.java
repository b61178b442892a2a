/*
 * Hosts a vertical RecyclerView of channel results backed by ChannelResultAdapter, which every
 * constructor inflates into this layout through init. The adapter reports a position through a
 * listener that scrolls the list there, and item clicks go to a listener the caller sets. The
 * first scroll toward the end of the list logs a single analytics event.
 */
package com.bravidor.speedtestmaster.toolbox.wifianalysis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.toolbox.wifianalysis.adapter.ChannelResultAdapter;
import com.bravidor.speedtestmaster.vo.ChannelResult;

import java.util.List;

import speedtest.listener.ChannelClickListener;

/**
 * Shows the channel result list
 */
public class NetSpotView extends RelativeLayout {
    private RecyclerView recyclerView;
    private ChannelResultAdapter adapter;
    /**
     * Makes sure the scroll event is logged only once per view.
     */
    private boolean scrolled;

    public NetSpotView(Context context) {
        super(context);
        init(context);
    }

    public NetSpotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetSpotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.v1, this, true);
        recyclerView = view.findViewById(R.id.rc);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ChannelResultAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setPositionListener(this::scrollToChannel);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > 0 means the list moved toward its end; upward scrolls are ignored.
                if (dy > 0 && !scrolled) {
                    scrolled = true;
                    AppUtil.logEvent("Page_WifiChannel_Slide_Bottom");
                }
            }
        });
    }

    private void scrollToChannel(int channel) {
        recyclerView.scrollToPosition(channel);
    }

    public boolean isChannelListEmpty() {
        // Counts attached child views rather than adapter items, so it is true before the first
        // layout even if data was set. It is false when recyclerView is null.
        return recyclerView != null && recyclerView.getChildCount() == 0;
    }

    public void setChannelList(List<ChannelResult> resultList) {
        // Null or empty lists are ignored, so the previous results stay on screen.
        if (!CollectionUtils.isEmpty(resultList)) {
            adapter.setResults(resultList);
        }
    }

    public void setChildItemClickListener(ChannelClickListener listener) {
        adapter.setClickListener(listener);
    }
}
