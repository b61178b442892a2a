/*
 * Keeps the Wi-Fi networks seen across scans as one shared list, reached through instance(), and
 * groups entries that share an SSID. put takes each ScanResult and first tries to refresh a known
 * entry whose SSID (or BSSID when the SSID is empty) plus frequency matches. Otherwise it adds the
 * scan as a single entry, or folds it into the group with the same SSID. Top-level entries are
 * DINK singles or PARENT rows whose child list holds CHILD entries, and each parent mirrors its
 * first child. updateLast marks entries missing from the latest scan with an end level of -100,
 * and delete removes the marked ones, so updateLast must run before delete for stale networks to
 * go.
 */
package com.bravidor.speedtestmaster.vo;

import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import channel.ChannelViewType;

public class ChannelList extends ArrayList<ChannelResult> {

    /**
     * Shared instance built by instance() and dropped by reset(); composeChannelGroup,
     * updateAliveChannel and updateLast read and add to this field.
     */
    private static volatile ChannelList channelList;
    private static final String TAG = ChannelList.class.getSimpleName();

    /**
     * Copies the display fields of a DINK into a new CHILD, so the original object can become the
     * PARENT row while its own reading survives as the first child; the child list is not copied.
     */
    private ChannelResult cloneParent(ChannelResult parent) {
        ChannelResult child = new ChannelResult();
        child.setSsid(parent.getSsid());
        child.setFrequency(parent.getFrequency());
        child.setStartLevel(parent.getStartLevel());
        child.setEndLevel(parent.getEndLevel());
        child.setPaintColor(parent.getPaintColor());
        child.setScanResult(parent.getScanResult());
        child.setViewType(ChannelViewType.CHILD);
        child.setExpand(parent.isExpand());
        return child;
    }

    /**
     * Places a new entry by SSID, using TextUtils.equals so two null SSIDs also match. Example:
     * "Home" at 2437 is first stored as a DINK. "Home" at 5180 has a different id, so put falls
     * through to here, finds that DINK and turns it into a PARENT with children [copy of Home
     * 2437, Home 5180]. A third band is then appended to that parent's children. The list itself
     * only grows after the loop has ended.
     */
    private void composeChannelGroup(ChannelResult channelResult) {
        for (ChannelResult result : channelList) {
            if (TextUtils.equals(channelResult.getSsid(), result.getSsid())) {
                if (result.getViewType() == ChannelViewType.DINK) {
                    List<ChannelResult> group = new ArrayList<>();
                    //逻辑必须在前，因为clone需要在最初的parent结构上做
                    group.add(cloneParent(result));
                    channelResult.setViewType(ChannelViewType.CHILD);
                    group.add(channelResult);
                    result.setViewType(ChannelViewType.PARENT);
                    result.setChildList(group);
                    return;
                } else if (result.getViewType() == ChannelViewType.PARENT) {
                    channelResult.setViewType(ChannelViewType.CHILD);
                    result.getChildList().add(channelResult);
                    return;
                }
            }
        }
        //执行到这里，说明既没有同名的parent出现，也没有DINK,那么该WIFI一定是第一次发现.
        channelResult.setViewType(ChannelViewType.DINK);
        channelList.add(channelResult);
    }

    /**
     * Builds the same key as ChannelResult.getId: SSID plus frequency (e.g. "Cafe" at 2412 gives
     * "Cafe2412"), or BSSID plus frequency when the SSID is empty.
     */
    private String getId(ScanResult scanResult) {
        if (!TextUtils.isEmpty(scanResult.SSID)) return scanResult.SSID.concat(String.valueOf(scanResult.frequency));
        else return scanResult.BSSID.concat(String.valueOf(scanResult.frequency));
    }

    /**
     * Lazily creates the shared list; a call after reset() starts a new empty one.
     */
    public static ChannelList instance() {
        if (channelList == null) channelList = new ChannelList();
        return channelList;
    }

    /**
     * True when any non-null scan has the same id, compared ignoring case; a null entry gives
     * false, and any exception while matching is printed and counted as not found.
     */
    private boolean isAlive(ChannelResult result, List<ScanResult> scanResults) {
        if (result == null) return false;
        try {
            for (ScanResult scanResult : scanResults) {
                if (scanResult == null) continue;
                String id = getId(scanResult);
                if (result.getId().equalsIgnoreCase(id)) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Moves the old end level into the start level, so the entry holds the previous and current
     * readings: end -60 followed by a scan at -55 gives start -60, end -55. The colour is set only
     * while it still holds the -101 default, so an entry keeps its first colour.
     */
    private void modifyChannel(ChannelResult channel, ScanResult scanResult, int channelResultColor) {
        channel.setStartLevel(channel.getEndLevel());
        channel.setEndLevel(scanResult.level);
        channel.setFrequency(scanResult.frequency);
        channel.setScanResult(scanResult);
        if (channel.getPaintColor() == -101) channel.setPaintColor(channelResultColor);
    }

    /**
     * Returns true once an entry with the scan's id has been refreshed, and put then creates
     * nothing. Returns false for a null scan, an empty list or no match. In a PARENT only the
     * children are matched, and a hit at index 0 also refreshes the parent, which shows its first
     * child.
     */
    private boolean updateAliveChannel(ScanResult scanResult, int paintColor) {
        if (scanResult == null) return false;
        if (CollectionUtils.isEmpty(channelList)) return false;
        String id = getId(scanResult);
        for (int i = 0; i < channelList.size(); i++) {
            ChannelResult channel = channelList.get(i);
            if (channel == null) continue;
            switch (channel.getViewType()) {
                case PARENT:
                    List<ChannelResult> childList = channel.getChildList();
                    if (CollectionUtils.isEmpty(childList)) continue;
                    for (int j = 0; j < childList.size(); j++) {
                        ChannelResult childResult = childList.get(j);
                        if (id.equalsIgnoreCase(childResult.getId())) {
                            //是置顶item，直接改parent
                            if (j == 0) {
                                modifyChannel(channel, scanResult, paintColor);
                            }
                            //修改子item
                            modifyChannel(childResult, scanResult, paintColor);
                            return true;
                        }
                    }
                    break;
                case DINK:
                    if (id.equalsIgnoreCase(channel.getId())) {
                        modifyChannel(channel, scanResult, paintColor);
                        return true;
                    }
            }
        }
        return false;
    }

    /**
     * Only marks the entry; it stays in the list until delete finds the -100 end level.
     */
    private void updateLast(ChannelResult channelResult, List<ScanResult> scanResults) {
        if (!isAlive(channelResult, scanResults)) {
            //这次扫描不到了，单独处理
            //设置为底线，值可用-100
            channelResult.setEndLevel(-100);
        }
    }

    /**
     * Removes through the iterators, so entries can be dropped while walking the list and the
     * child lists. A PARENT loses each child marked -100. If no child is left the parent is
     * removed; otherwise it copies the first remaining child's ssid, frequency, levels, colour and
     * scan result. A DINK marked -100 is removed.
     */
    public void delete() {
        for (Iterator<ChannelResult> it = iterator(); it.hasNext(); ) {
            ChannelResult result = it.next();
            if (result == null) continue;
            switch (result.getViewType()) {
                case PARENT:
                    if (!CollectionUtils.isEmpty(result.getChildList())) {
                        for (Iterator<ChannelResult> parentIt = result.getChildList().iterator(); parentIt.hasNext(); ) {
                            ChannelResult childResult = parentIt.next();
                            if (childResult.getEndLevel() == -100) {
                                LogUtil.d(TAG, "Delete child:" + childResult.getSsid());
                                parentIt.remove();
                            }
                        }
                    }
                    //子item全部删除后，移除parent；否则用第一个子item更新parent
                    if (CollectionUtils.isEmpty(result.getChildList())) {
                        it.remove();
                    } else {
                        ChannelResult childResult = result.getChildList().get(0);
                        result.setSsid(childResult.getSsid());
                        result.setFrequency(childResult.getFrequency());
                        result.setStartLevel(childResult.getStartLevel());
                        result.setEndLevel(childResult.getEndLevel());
                        result.setPaintColor(childResult.getPaintColor());
                        result.setScanResult(childResult.getScanResult());
                    }
                    break;
                case DINK:
                    if (result.getEndLevel() == -100) {
                        LogUtil.d(TAG, "Delete dink:" + result.getSsid());
                        it.remove();
                    }
            }
        }
    }

    /**
     * A new entry starts at -90 and ends at the scan's level. It takes the given colour because a
     * fresh ChannelResult holds the -101 default.
     */
    public void put(ScanResult scanResult, int paintColor) {
        //更新存活的的channel
        boolean successUpdate = updateAliveChannel(scanResult, paintColor);
        if (successUpdate) return;

        ChannelResult channelResult = new ChannelResult();
        channelResult.setSsid(scanResult.SSID);
        channelResult.setStartLevel(-90.0F);
        channelResult.setEndLevel(scanResult.level);
        channelResult.setFrequency(scanResult.frequency);
        channelResult.setScanResult(scanResult);
        if (channelResult.getPaintColor() == -101) channelResult.setPaintColor(paintColor);
        composeChannelGroup(channelResult);
    }

    /**
     * Clears the contents and drops the shared instance, so the next instance() call builds a new
     * one.
     */
    public void reset() {
        channelList.clear();
        channelList = null;
    }

    /**
     * Marks each non-PARENT entry and each child of a PARENT that the given scan lacks; a parent's
     * own level is left alone because delete removes or refreshes the parent from its children.
     */
    public void updateLast(List<ScanResult> scanResults) {
        for (ChannelResult channelResult : channelList) {
            if (channelResult == null) continue;
            if (channelResult.getViewType() == ChannelViewType.PARENT) {
                List<ChannelResult> childList = channelResult.getChildList();
                if (CollectionUtils.isEmpty(childList)) continue;
                for (ChannelResult result : childList) {
                    updateLast(result, scanResults);
                }
            } else {
                updateLast(channelResult, scanResults);
            }

        }
    }

}
