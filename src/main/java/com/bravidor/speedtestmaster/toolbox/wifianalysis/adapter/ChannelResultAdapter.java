/*
 * Shows Wi-Fi channel results as one flat list in which a parent row can open to put its child
 * rows directly below it. ParentHolder rows receive expandListener; its onExpand and onCollapse
 * change the shared results list, notify the matching range and report a position to
 * positionListener. setResults replaces the list but keeps open groups open: it matches parents
 * that were open in the old list by channel and inserts their new children. Each item's view type
 * is the ordinal of its ChannelViewType, and onCreateViewHolder and onBindViewHolder map that
 * ordinal back to the holder class.
 */
package com.bravidor.speedtestmaster.toolbox.wifianalysis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.toolbox.wifianalysis.expand.holder.ChannelBaseHolder;
import com.bravidor.speedtestmaster.toolbox.wifianalysis.expand.holder.DinkHolder;
import com.bravidor.speedtestmaster.toolbox.wifianalysis.expand.holder.ParentHolder;
import com.bravidor.speedtestmaster.toolbox.wifianalysis.ChannelResultUtils;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.vo.ChannelResult;

import java.util.ArrayList;
import java.util.List;

import channel.ChannelViewType;
import speedtest.listener.ChannelClickListener;
import speedtest.listener.ChannelExpandListener;
import speedtest.listener.ChannelPositionListener;

public class ChannelResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Backing list for every position. Parents and their inserted children sit next to each other
     * in it, so a parent's children always occupy index+1 onward.
     */
    private List<ChannelResult> results = new ArrayList<>();
    private ChannelPositionListener positionListener;
    private ChannelClickListener clickListener;
    /**
     * The adapter-side half of ParentHolder's toggle. ParentHolder calls it before flipping the
     * parent's expand flag, so here the flag still holds the old state.
     */
    private ChannelExpandListener expandListener = new ChannelExpandListener() {
        @Override
        public void onExpand(ChannelResult parent) {
            int index = indexOf(parent);
            List<ChannelResult> children = parent.getChildList();
            if (CollectionUtils.isEmpty(children)) {
                // no children
                return;
            }
            results.addAll(index + 1, children);
            // notify
            notifyItemRangeInserted(index + 1, children.size());
            // True only when the parent was the last row before the insert. For example, with 5
            // rows, a parent at 4 and 3 children, the count becomes 8 and 8-3-1=4. The listener is
            // then given 7, the last child.
            if (index == getItemCount() - children.size() - 1) {
                // if parent is the last item
                if (positionListener != null) {
                    positionListener.onPositionChanged(getItemCount() - 1);
                }
            }
        }

        @Override
        public void onCollapse(ChannelResult parent) {
            int index = indexOf(parent);
            List<ChannelResult> children = parent.getChildList();
            if (CollectionUtils.isEmpty(children)) {
                // no children
                return;
            }
            // Children are removed by equality wherever they are. The notified range assumes they
            // sat right after the parent, as onExpand placed them.
            results.removeAll(children);
            // notify
            notifyItemRangeRemoved(index + 1, children.size());
            if (positionListener != null) {
                positionListener.onPositionChanged(index);
            }
        }
    };

    public ChannelResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * Finds the first row in the new list on the same channel as the old parent. If that row has
     * children, it marks the row expanded and inserts the children after it. The loop stops at the
     * first match even when there are no children.
     */
    private void insertChildren(ChannelResult parent) {
        for (int i = 0; i < results.size(); i++) {
            ChannelResult result = results.get(i);
            // find parent
            if (!ChannelResultUtils.isSameChannel(parent, result)) {
                continue;
            }
            List<ChannelResult> children = result.getChildList();
            if (!CollectionUtils.isEmpty(children)) {
                result.setExpand(true);
                results.addAll(i + 1, children);
            }
            break;
        }
    }

    /**
     * Only old parents that were expanded are replayed. Each lookup scans the current list from
     * the start, so children inserted earlier do not throw off later matches.
     */
    private void expandAll(List<ChannelResult> oldResults) {
        for (int i = 0; i < oldResults.size(); i++) {
            ChannelResult oldResult = oldResults.get(i);
            if (oldResult.getViewType() != ChannelViewType.PARENT || !oldResult.isExpand()) {
                continue;
            }
            insertChildren(oldResult);
        }
    }

    /**
     * Matches by id, ignoring case, and skips null rows. It returns -1 for a null argument or when
     * no row matches. The argument's getId() must not be null.
     */
    protected int indexOf(ChannelResult channelResult) {
        if (channelResult == null)  {
            return -1;
        }
        for (int i = 0; i < results.size(); i++) {
            ChannelResult result = results.get(i);
            if (result == null) {
                continue;
            }
            if (channelResult.getId().equalsIgnoreCase(result.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * set wifi scan result
     */
    public void setResults(List<ChannelResult> newResults) {
        LogUtil.d("NetSpotAdapter", results.size() + "");
        // The old list is copied before clearing because the expand state lives on the old items,
        // and expandAll needs it.
        List<ChannelResult> old = new ArrayList<>(results);
        results.clear();
        results.addAll(newResults);
        expandAll(old);
        // A full refresh is used because the whole list and its inserted children may differ.
        notifyDataSetChanged();
    }

    /**
     * set recycler view click listener
     * @param l listener
     */
    public void setClickListener(ChannelClickListener l) {
        this.clickListener = l;
    }

    /**
     * get item count
     * @return count
     */
    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal is the view type, so onCreateViewHolder and onBindViewHolder compare
        // against ordinals.
        return results.get(position).getViewType().ordinal();
    }

    public void setPositionListener(ChannelPositionListener l) {
        positionListener = l;
    }

    /**
     * bind view and data
     * @param holder view holder
     * @param position position
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ChannelResult result = results.get(position);
        if (result == null) {
            return;
        }
        // The casts below rely on onCreateViewHolder having built the holder class that matches
        // this same view type.
        final int type = getItemViewType(position);
        if (type == ChannelViewType.PARENT.ordinal()) {
            // as parent
            ParentHolder parentHolder = (ParentHolder) holder;
            parentHolder.bindParent(result, expandListener);
        } else if (type == ChannelViewType.DINK.ordinal()) {
            DinkHolder dinkHolder = (DinkHolder) holder;
            dinkHolder.bind(result, clickListener);
        } else if (type == ChannelViewType.CHILD.ordinal()) {
            // as child
            ChannelBaseHolder childHolder = (ChannelBaseHolder) holder;
            childHolder.bind(result, clickListener);
        }

    }

    /**
     * create view holder with view
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout; only the holder class differs.
        View view = LayoutInflater.from(context).inflate(R.layout.w1, parent,false);
        if (viewType == ChannelViewType.PARENT.ordinal()) {
            // as parent
            return new ParentHolder(view);
        } else if (viewType == ChannelViewType.DINK.ordinal()) {
            return new DinkHolder(view);
        } else if (viewType == ChannelViewType.CHILD.ordinal()) {
            // as child
            return new ChannelBaseHolder(view);
        } else {
            // Unknown view types fall back to the plain child holder.
            return new ChannelBaseHolder(view);
        }
    }
}
