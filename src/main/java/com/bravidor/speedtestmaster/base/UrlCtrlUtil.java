/*
 * Static helpers that connect app code to platform services. They check whether notifications are
 * allowed, open a URL in an external viewer and read a key/value XML resource into a map. They
 * also route an action string to a toolbox screen and schedule or cancel two monitor jobs. No
 * state is held: each method works from its arguments or the application singleton. Each start
 * method schedules a job under a fixed id, and the matching stop method cancels that same id, so
 * each pair must keep the same number.
 */
package com.bravidor.speedtestmaster.base;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.XmlRes;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.service.SpeedMonitorJobService;
import com.bravidor.speedtestmaster.service.TrafficMonitorJobService;
import com.bravidor.speedtestmaster.toolbox.ToolBoxActivity;
import com.bravidor.speedtestmaster.toolbox.ToolBoxRegistry;
import com.bravidor.speedtestmaster.toolbox.ToolType;

import java.util.HashMap;
import java.util.List;

public class UrlCtrlUtil {

    public static boolean checkNotificationsEnabled(Context context) {
        // A null context yields false instead of throwing, so callers treat an unknown state the
        // same as disabled.
        if (context == null) return false;
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openBrowser(Context context, String url) {
        // Any failure, such as no activity able to handle the intent, is caught and printed, so
        // the caller never sees an exception; a null or empty url does nothing.
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openSubscription(Context context, String sku) {
        // The sku fills the first %s and a fixed package name the second; a null sku is formatted
        // as the text "null".
        final String url = String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", sku,
                "com.internet.speedtest.check.wifi.meter");
        openBrowser(context, url);
    }

    /**
     * Walks the parser's events, expecting a defaultsMap element that holds entry elements, each
     * with key and value children. Each closing entry tag stores the most recent key and value.
     * The result is null if no defaultsMap tag is met; a failure after it returns the entries
     * gathered so far. Key and value carry over between entries, so an entry missing a child
     * reuses the previous entry's text.
     */
    public static HashMap<String, String> parseXmlResource(@XmlRes int resId) {
        // Resources come from the application singleton, so no caller context is needed, but the
        // application must already exist.
        XmlResourceParser xml = SpeedTestApplication.getInstance2().getResources().getXml(resId);
        String key = null;
        String value = null;
        HashMap<String, String> map = null;
        try {
            try {
                int eventType = xml.getEventType();
                //如果不是到xml的结尾
                while (eventType != XmlResourceParser.END_DOCUMENT) {
                    String name = xml.getName();
                    switch (eventType) {
                        case XmlResourceParser.START_DOCUMENT:
                            break;
                        case XmlResourceParser.START_TAG:
                            if("defaultsMap".equals(name)) {
                                // A second defaultsMap tag would replace the map and drop the
                                // entries read before it.
                                map = new HashMap<>();
                            } else if("entry".equals(name)) {
                                //不作处理
                            } else if("key".equals(name)) {
                                // nextText consumes the element's text and leaves the parser on
                                // its end tag, so the following next() call moves past it.
                                key = xml.nextText();
                            } else if("value".equals(name)) {
                                value = xml.nextText();
                            }
                            break;
                        case XmlResourceParser.END_TAG:
                            if("entry".equals(name)) {
                                // Entries with an empty key or value are skipped, as are entries
                                // that close before any defaultsMap tag.
                                if (map != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                    map.put(key, value);
                                }
                            }
                            break;
                    }
                    eventType = xml.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // Closing in finally releases the parser even when parsing throws.
            xml.close();
        }
        return map;
    }

    public static void processAction(Context mContext, String action) {
        if (TextUtils.isEmpty(action)) return;
        // The first tool whose key equals the action opens ToolBoxActivity with that tool's
        // ordinal. An empty action, an empty registry or no match does nothing.
        List<ToolType> list = ToolBoxRegistry.instance.getToolTypes();
        if (CollectionUtils.isEmpty(list)) return;
        for (ToolType toolType : list) {
            if (toolType != null && TextUtils.equals(action, toolType.getToolKey())) {
                ToolBoxActivity.start(mContext, toolType.ordinal());
                return;
            }
        }
    }

    public static void startSpeedMonitorService(Context context) {
        if (context == null) return;
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            try {
                // A 100 ms minimum latency lets the job run almost at once; scheduling again under
                // the same id replaces the pending job.
                jobScheduler.schedule(new JobInfo.Builder(1039, new ComponentName(context, SpeedMonitorJobService.class)).setMinimumLatency(100).build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void startTrafficMonitorService(Context context) {
        if (context == null) return;
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            // Unlike the speed monitor, an exception from schedule here reaches the caller.
            jobScheduler.schedule(new JobInfo.Builder(1419, new ComponentName(context, TrafficMonitorJobService.class)).setMinimumLatency(100).build());
        }
    }

    public static void stopSpeedMonitorService(Context context) {
        if(context == null) return;
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            // Uses the same id as startSpeedMonitorService; cancelling when nothing is scheduled
            // has no effect.
            jobScheduler.cancel(1039);
        }
    }

    public static void stopTrafficMonitorService(Context context) {
        if(context == null) return;
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            // Uses the same id as startTrafficMonitorService, so only that job is cancelled.
            jobScheduler.cancel(1419);
        }
    }
}
