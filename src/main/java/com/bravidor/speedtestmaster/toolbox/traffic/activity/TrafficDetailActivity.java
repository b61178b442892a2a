/*
 * Shows mobile data use for the current billing cycle: a total for the cycle and one row per day
 * from the cycle's first day up to today, sortable by date or by amount. loadData reads the saved
 * traffic settings and builds everything on a background thread with TrafficDataQuery. It then
 * hands one TrafficDataUsage to the main thread, where showUsage fills the header and adapter and
 * applies the current sort. The two column headers toggle sortOrder and their icons, then re-sort
 * the adapter's items. Subscriptions live in disposables, which are cleared on stop and disposed
 * on destroy.
 */
package com.bravidor.speedtestmaster.toolbox.traffic.activity;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.base.BaseActivity;
import com.bravidor.speedtestmaster.toolbox.usage.TrafficDataQuery;
import com.bravidor.speedtestmaster.toolbox.usage.adapter.TrafficDetailAdapter;
import com.bravidor.speedtestmaster.toolbox.usage.sort.SortOrder;
import com.bravidor.speedtestmaster.toolbox.usage.sort.TrafficSortComparator;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.DateUtil;
import com.bravidor.speedtestmaster.utils.TrafficUtil;
import com.bravidor.speedtestmaster.view.DotPollingView;
import com.bravidor.speedtestmaster.vo.TrafficDataUsage;
import com.bravidor.speedtestmaster.vo.TrafficDataUsageItem;
import com.bravidor.speedtestmaster.vo.TrafficFormatValue;
import com.bravidor.speedtestmaster.vo.TrafficVO;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.M)
public class TrafficDetailActivity extends BaseActivity {

    /**
     * Replaced in onCreate and set to null in onDestroy; loadData recreates it if it is null
     * before adding its observer.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private TextView usedThisMonthText;
    private TextView usedThisMonthUnitText;

    private LinearLayout dateHeader;
    private LinearLayout mobileDataHeader;
    private TextView dateText;
    private TextView mobileDataText;
    private DotPollingView loadingView;
    private RecyclerView recyclerView;
    private TrafficDetailAdapter adapter;

    /**
     * The initial order, applied by the first showUsage call.
     */
    private SortOrder sortOrder = SortOrder.DATE_DESC;

    /**
     * Read in loadData; the background work takes its renew date as the day of the month on which
     * a cycle starts.
     */
    private TrafficVO trafficVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_detail);
        disposables = new CompositeDisposable();
        initToolbar();
        initViews();
        // Must follow initViews, because loadData shows and hides views that initViews looks up.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (disposables != null) {
            // clear disposes a load that is still running but keeps the container usable for later
            // additions.
            disposables.clear();
        }
    }

    private void initToolbar() {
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
        title.setText(R.string.data_usage);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
    }

    private void initViews() {
        dateHeader = findViewById(R.id.ll_header_date);
        mobileDataHeader = findViewById(R.id.ll_header_mobile_data);
        dateText = findViewById(R.id.tv_header_date);
        mobileDataText = findViewById(R.id.tv_header_mobile_data);
        usedThisMonthText = findViewById(R.id.tv_used_this_month);
        usedThisMonthUnitText = findViewById(R.id.tv_used_this_month_unit);
        loadingView = findViewById(R.id.loading);
        recyclerView = findViewById(R.id.rv_data_usage);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TrafficDetailAdapter(this);
        recyclerView.setAdapter(adapter);

        // Tapping the date header resets the other column's icon and colour. From newest first it
        // switches to oldest first; from any other order, including a data sort, it goes to newest
        // first.
        dateHeader.setOnClickListener(v -> {
            setSortIcon(mobileDataText, R.mipmap.ic_sort_default);
            mobileDataText.setTextColor(getColor(R.color.text_black_brown));
            dateText.setTextColor(getColor(R.color.green_color2));
            if (sortOrder == SortOrder.DATE_DESC) {
                sortOrder = SortOrder.DATE;
                setSortIcon(dateText, R.mipmap.ic_sort_ascend);
            } else {
                sortOrder = SortOrder.DATE_DESC;
                setSortIcon(dateText, R.mipmap.ic_sort_descend);
            }
            sortList();
        });

        // Mirrors the date header: from MOBILE_DATA_DESC it switches to ascending, and from any
        // other order to MOBILE_DATA_DESC.
        mobileDataHeader.setOnClickListener(v -> {
            setSortIcon(dateText, R.mipmap.ic_sort_default);
            dateText.setTextColor(getColor(R.color.text_black_brown));
            mobileDataText.setTextColor(getColor(R.color.green_color2));
            if (sortOrder == SortOrder.MOBILE_DATA_DESC) {
                sortOrder = SortOrder.MOBILE_DATA;
                setSortIcon(mobileDataText, R.mipmap.ic_sort_ascend);
            } else {
                sortOrder = SortOrder.MOBILE_DATA_DESC;
                setSortIcon(mobileDataText, R.mipmap.ic_sort_descend);
            }
            sortList();
        });
    }

    private void loadData() {
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        trafficVO = BaseSharedPreferencesUtil.getObject("traffic_setting", TrafficVO.class);
        Observable<TrafficDataUsage> observable = Observable.create(emitter -> {
            try {
                TrafficDataUsage trafficDataUsage = new TrafficDataUsage();
                Calendar now = Calendar.getInstance();
                now.setTime(new Date());
                // On or before the renew day, the current cycle began in the previous month. With
                // renew date 15, 10 May gives April and 20 May stays May.
                if (now.get(Calendar.DATE) <= trafficVO.getRenewDate()) {
                    now.add(Calendar.MONTH, -1);
                }
                int month = now.get(Calendar.MONTH);
                // time[0] and time[1] bound the whole cycle for the total query.
                long[] time = TrafficUtil.getPackageMonthTimeRange(month, trafficVO.getRenewDate());
                long mobileDataUsed = TrafficDataQuery.getInstance().queryBytes(time[0], time[1]);
                TrafficFormatValue formatValue = TrafficUtil.formatBytes(mobileDataUsed);
                // If formatBytes returns null, the header values stay unset.
                if (formatValue != null) {
                    trafficDataUsage.setUsedThisMonth(String.valueOf(formatValue.getValue()));
                    trafficDataUsage.setUsedThisMonthUnit(formatValue.getUnit());
                }
                List<TrafficDataUsageItem> data = new ArrayList<>();
                Calendar today = Calendar.getInstance();
                today.setTime(new Date());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // A cycle month later than the current month means the cycle began last year. On
                // 10 January with renew date 15, month is December, so the year moves back by one.
                if (month > today.get(Calendar.MONTH)) {
                    calendar.add(Calendar.YEAR, -1);
                }
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, trafficVO.getRenewDate());
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Adds one item per day from the cycle's first midnight to today inclusive;
                // today's midnight still passes the test and is flagged isToday. With renew 15 on
                // 20 May this gives six rows, 15 to 20 May.
                while (calendar.getTimeInMillis() <= today.getTimeInMillis()) {
                    boolean isToday = DateUtil.isSameDay(calendar.getTimeInMillis(), today.getTimeInMillis());
                    data.add(createDailyItem(calendar.getTime(), isToday));
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }
                trafficDataUsage.setTrafficDataUsageItemList(data);
                emitter.onNext(trafficDataUsage);
            } catch (Exception e) {
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
            // On success this reaches onComplete after onNext has filled the list, and then the
            // list is revealed.
            emitter.onComplete();
        });
        DisposableObserver<TrafficDataUsage> observer = new DisposableObserver<TrafficDataUsage>() {
            @Override
            public void onComplete() {
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(TrafficDataUsage usage) {
                showUsage(usage);
            }
        };
        // Queries run on the scheduler from Schedulers.io(). Results are delivered on the main
        // thread, where views are touched.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        // Added so that onStop or onDestroy can stop a load that is still running.
        disposables.add(observer);
    }

    /**
     * Queries the bytes for the calendar day containing date, from its midnight to the next
     * midnight. Adding a day of year rolls over into the next month or year when needed, and the
     * formatted text stays unset if formatBytes returns null.
     */
    private TrafficDataUsageItem createDailyItem(Date date, boolean today) {
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        dateCalendar.set(Calendar.HOUR_OF_DAY, 0);
        dateCalendar.set(Calendar.MINUTE, 0);
        dateCalendar.set(Calendar.SECOND, 0);
        dateCalendar.set(Calendar.MILLISECOND, 0);
        TrafficDataUsageItem item = new TrafficDataUsageItem();
        long time = dateCalendar.getTimeInMillis();
        dateCalendar.add(Calendar.DAY_OF_YEAR, 1);
        long end = dateCalendar.getTimeInMillis();
        long mobileDataBytes = TrafficDataQuery.getInstance().queryBytes(time, end);
        item.setDate(DateUtil.formatTimeToMMdd(time));
        item.setToday(today);
        item.setTimeInMillis(time);
        item.setMobileDataBytes(mobileDataBytes);
        TrafficFormatValue mobileData = TrafficUtil.formatBytes(mobileDataBytes);
        if (mobileData != null) {
            item.setMobileData(String.valueOf(mobileData.getValue()));
            item.setMobileDataUnit(mobileData.getUnit());
        }
        return item;
    }


    /**
     * Sorts the list the adapter returns by the current sortOrder; a sort error is only printed,
     * and the redraw still runs.
     */
    private void sortList() {
        try {
            Collections.sort(adapter.getItems(), new TrafficSortComparator(sortOrder));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    private void showUsage(TrafficDataUsage usage) {
        usedThisMonthText.setText(usage.getUsedThisMonth());
        usedThisMonthUnitText.setText(usage.getUsedThisMonthUnit());
        adapter.setItems(usage.getTrafficDataUsageItemList());
        sortList();
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so they are first set to its minimum
     * size; with no bounds set, the icon would not show.
     */
    public void setSortIcon(TextView textView, @DrawableRes int res) {
        Drawable drawable = getDrawable(res);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so that this exit animation replaces the default one for this finish.
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }
}
