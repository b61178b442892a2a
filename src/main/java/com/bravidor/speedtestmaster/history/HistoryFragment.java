/*
 * Shows the locally stored speed-test records as a list that can be sorted and paged, with result
 * viewing per row, multi-select deletion, clear-all, CSV export and a robot tip shown only to VIP
 * users. onCreateView builds the view once and caches it. queryLocalRecords then loads rows on an
 * IO thread through queryRecordsAsync and passes them on the main thread to updateRecordsUi, which
 * merges them into the fragment's records list, sorts it by the current sortField and
 * sortDescending, and copies it into the RecordAdapter. Scrolling to the end loads the next page.
 * A true value on the shared update-history LiveData loads only the rows added since recordCount
 * was last read. recordCount, pageIndex and isLoadingMore are shared by these paths to decide
 * whether more rows remain and to keep one page load running at a time.
 */
package com.bravidor.speedtestmaster.history;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.activity.MainActivity;
import com.bravidor.speedtestmaster.application.AppChannel;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.TestStartSourceType;
import com.bravidor.speedtestmaster.base.UIRepository;
import com.bravidor.speedtestmaster.base.UserCategory;
import com.bravidor.speedtestmaster.base.unit.UnitState;
import com.bravidor.speedtestmaster.base.unit.UnitStateFactory;
import com.bravidor.speedtestmaster.db.DbProvider;
import com.bravidor.speedtestmaster.db.DbUtils;
import com.bravidor.speedtestmaster.db.Record;
import com.bravidor.speedtestmaster.history.export.CsvExporter;
import com.bravidor.speedtestmaster.history.sort.RecordComparator;
import com.bravidor.speedtestmaster.history.sort.RecordSortFactory;
import com.bravidor.speedtestmaster.history.sync.RecordQueryHandler;
import com.bravidor.speedtestmaster.premium.PremiumActivity;
import com.bravidor.speedtestmaster.premium.PurchaseEntrance;
import com.bravidor.speedtestmaster.premium.proxy.PremiumProxy;
import com.bravidor.speedtestmaster.result.base.SpeedTestResult;
import com.bravidor.speedtestmaster.result.base.TestResultSource;
import com.bravidor.speedtestmaster.utils.DensityUtil;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.RandomUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.grantland.widget.AutofitTextView;

// HistoryFragment
// Extends: Fragment
// Implements: View.OnClickListener
public class HistoryFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "HistoryFragment";
    private View rootView;
    private ConstraintLayout mainLayout;
    private LottieAnimationView robotAnimation;
    private PopupWindow robotPopup;
    private ListView listView;
    private LinearLayout emptyLayout;
    private AutofitTextView startTestButton;
    private LinearLayout recordsLayout;
    private CompositeDisposable disposable;
    private Handler handler;
    private Runnable dismissRobotRunnable;
    private ActionMode actionMode;
    private RecordAdapter adapter;
    private TextView sortSignalLabel;
    private TextView sortDateLabel;
    private TextView sortPingLabel;
    private TextView sortDownloadLabel;
    private TextView sortUploadLabel;
    private UnitState unitState;
    /**
     * Total rows in the database as last read; compared with the adapter's row count to stop
     * paging, and with a fresh count to find how many new rows to fetch.
     */
    private int recordCount;
    /**
     * Direction and field code passed to RecordSortFactory; sortField stays 0 until a header is
     * clicked, and updateRecordsUi reuses both so newly loaded rows land in the chosen order.
     */
    private boolean sortDescending = false;
    private int sortField;
    /**
     * The fragment's own list of loaded rows; the adapter keeps a separate list that setRecords
     * fills from this one.
     */
    private List<Record> records = new ArrayList<>();
    /**
     * Rows per page; pageIndex starts at 1, the page the first query reads, and loadMore advances
     * it before each further query.
     */
    private int pageSize = 30;
    private int pageIndex = 1;
    /**
     * True while a page query runs, so repeated scroll callbacks at the list end start only one
     * query.
     */
    private boolean isLoadingMore;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Loads the CSV header labels with the attaching context, ahead of any export click from
        // the views built later.
        CsvExporter.getInstance().loadHeaders(context);
    }

    public void onClick(View v) {
        int id = v.getId();
        // Ping, download and upload clicks arrive from their surrounding layouts, while signal and
        // date clicks come from the labels themselves; each sort branch resets all five labels,
        // highlights the chosen one with -1 (the ARGB int 0xFFFFFFFF, opaque white) and passes its
        // field code to sortBy.
        if (id == R.id.k2) {
            startAutoSpeedTest();
        } else if (id == R.id.Gh) {
            resetSortLabelColors();
            sortSignalLabel.setTextColor(-1);
            sortBy(5);
        } else if (id == com.internet.speedtest.check.wifi.meter.R.id.tvDate) {
            resetSortLabelColors();
            sortDateLabel.setTextColor(-1);
            sortBy(1);
        } else if (id == R.id.ac) {
            resetSortLabelColors();
            sortPingLabel.setTextColor(-1);
            sortBy(3);
        } else if (id == R.id.dc) {
            resetSortLabelColors();
            sortDownloadLabel.setTextColor(-1);
            sortBy(2);
        } else if (id == R.id.Zb) {
            resetSortLabelColors();
            sortUploadLabel.setTextColor(-1);
            sortBy(4);
        } else if (id == R.id.d7) {
            AppUtil.logEvent("Page_history_delete");
            showDeleteDialog(true);
        } else if (id == R.id.l7) {
            AppUtil.logEvent("Page_history_export");
            CsvExporter.getInstance().exportRecords(getContext());
        } else if (id == R.id.s8) {
            // The category arrives through a callback, so the tip or the premium screen is chosen
            // only after PremiumProxy answers.
            PremiumProxy.getInstance().checkUserCategory(category -> onRobotCategory(category));
        }
    }

    protected void showTestResult(SpeedTestResult result) {
        // postValue hands the result to the LiveData, which delivers it to its observers on the
        // main thread.
        UIRepository.getShowTestResult().postValue(result);
    }

    protected void startAutoSpeedTest() {
        UIRepository.getAutoSpeedTest().postValue(TestStartSourceType.HISTORY.getValue());
    }

    @Nullable
    public View onCreateView(final @NonNull LayoutInflater inflater,
                             ViewGroup container,
                             final Bundle savedInstanceState) {

        Activity activity = getActivity();
        // Without an activity no view is built, and Fragment's default view is returned.
        if (activity == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else if (rootView != null) {
            updateUnitLabels();
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.F0, null);

            // Kept so updateUnitLabels can later tell whether the unit changed.
            unitState = UnitStateFactory.getUnitState();

            disposable = new CompositeDisposable();
            handler = new Handler();
            // A single runnable instance, so onRobotCategory can remove a pending dismissal before
            // posting a new one.
            dismissRobotRunnable = () -> dismissRobotTip();

            // init views
            initViews();

            // setup lsv and adapter
            setupListView();

            AppUtil.logEvent("Page_history_show");

            // query records
            recordCount = DbUtils.getRecordListCount();
            // Loads the first page (pageIndex 1) after reading the total count, so onScroll can
            // tell how many rows remain.
            queryLocalRecords(true, -1);

            return rootView;
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // The container is disposed and dropped only when the fragment itself is destroyed,
        // because the cached view and its fields outlive onDestroyView.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public void onDestroyView() {
        // Ends any open selection mode first; its onDestroyActionMode shows mainLayout again and
        // clears actionMode.
        if (actionMode != null) {
            actionMode.finish();
        }

        super.onDestroyView();
        dismissRobotTip();
    }

    public void onStop() {
        super.onStop();
        if (disposable != null) {
            // clear leaves the container usable after a restart, unlike dispose in onDestroy.
            disposable.clear();
        }
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The robot appears only when AppChannel reports disabled.
        if (!AppChannel.isEnabled()) {
            robotAnimation.setVisibility(View.VISIBLE);
            robotAnimation.playAnimation();
        }

        // When the empty state already shows, the start button is checked again, since a test may
        // have started or ended while the view was away.
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            updateTestButtonVisibility();
        }

        // Tied to the view lifecycle, so the observer is removed with the view and added again
        // when the view is recreated.
        UIRepository.getUpdateHistory().observe(getViewLifecycleOwner(), updated -> onUpdateHistoryChanged(updated));
    }

    private void dismissRobotTip() {
        // Dismissing also drops the reference, so the next showRobotTip builds a new popup.
        if (robotPopup != null && robotPopup.isShowing()) {
            robotPopup.dismiss();
            robotPopup = null;
        }
    }

    /**
     * Returns true for an empty list, since the loop never runs.
     */
    private boolean isAllChecked() {
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            if (!listView.isItemChecked(i)) {
                return false;
            }
        }
        return true;
    }

    private void queryLocalRecords(final boolean loadMore, final int changedSize) {
        // onNext merges rows on the main thread; onComplete rereads the row count and updates the
        // empty state; both end callbacks release the paging guard only for page loads, since
        // refresh queries never set it.
        DisposableObserver<List<Record>> observer = (new DisposableObserver<List<Record>>() {
            @Override
            public void onNext(List<Record> value) {
                LogUtil.d(HistoryFragment.TAG, "Rx query local next");
                updateRecordsUi(value);
            }

            public void onComplete() {
                LogUtil.d(HistoryFragment.TAG, "====>Rx query local complete");
                if (loadMore) {
                    isLoadingMore = false;
                }
                recordCount = DbUtils.getRecordListCount();
                updateEmptyState();
            }

            public void onError(Throwable e) {
                LogUtil.d(HistoryFragment.TAG, "Rx query local error");
                if (loadMore) {
                    isLoadingMore = false;
                }
            }
        });
        // Observable.create runs queryRecordsAsync on an IO thread, and observeOn moves every
        // callback to the main thread, where the views and the records list are touched.
        Observable.<List<Record>>create(emitter -> queryRecordsAsync(loadMore, changedSize, emitter))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    @NonNull
    private AbsListView.MultiChoiceModeListener getAbsListViewMultiChoiceModeListener() {
        return (new AbsListView.MultiChoiceModeListener() {
            public void onItemCheckedStateChanged(ActionMode listener, int position, long id, boolean checked) {}

            // Returns true even without an activity, so the mode still starts, but with no custom
            // view, no menu and the main layout still visible.
            public boolean onCreateActionMode(final ActionMode listener, Menu menu) {
                if (getActivity() != null) {
                    // Stored so deletion and onDestroyView can finish the mode.
                    actionMode = listener;
                    View customView = LayoutInflater.from(HistoryFragment.this.getContext()).inflate(
                        R.layout.l1, null);
                    // 绑定自定义View的事件
                    customView.findViewById(com.internet.speedtest.check.wifi.meter.R.id.ivBack)
                        .setOnClickListener(view -> onBackClicked(listener, view));

                    // 设置自定义View到ActionMode
                    actionMode.setCustomView(customView);
                    getActivity().getMenuInflater().inflate(R.menu.d, menu);
                    // Hidden while selecting; the back button, onDestroyActionMode and
                    // deleteSelectedRecords show it again.
                    mainLayout.setVisibility(View.GONE);
                }
                return true;
            }

            public boolean onPrepareActionMode(ActionMode listener, Menu menu) {
                if (getActivity() != null) {
                    getActivity().setTitle("");
                }
                listener.setTitle(R.string.z4);
                // false tells the framework the menu was not changed.
                return false;
            }

            private void onBackClicked(ActionMode mode, View view) {
                mainLayout.setVisibility(View.VISIBLE);
                mode.finish();
            }

            public boolean onActionItemClicked(ActionMode listener, MenuItem item) {
                int id = item.getItemId();
                boolean isAllChecked;
                if (id == R.id.u4) {
                    showDeleteDialog(false);
                    return true;
                } else if (id == R.id.Vc) {
                    isAllChecked = isAllChecked();
                    int i = adapter.getCount() - 1;
                    for (int j = i; j >= 0; j--) {
                        listView.setItemChecked(j, !isAllChecked);
                    }
                    return !isAllChecked;
                }
                return false;
            }

            public void onDestroyActionMode(ActionMode listener) {
                mainLayout.setVisibility(View.VISIBLE);
                actionMode = null;
            }
        });
    }

    private void initViews() {
        mainLayout = rootView.findViewById(R.id.c0);
        robotAnimation = rootView.findViewById(R.id.s8);
        listView = rootView.findViewById(R.id.K8);
        startTestButton = rootView.findViewById(R.id.k2);
        recordsLayout = rootView.findViewById(R.id.N8);
        ImageView exportCsvView = rootView.findViewById(R.id.l7);
        ImageView deleteImage = rootView.findViewById(R.id.d7);
        emptyLayout = rootView.findViewById(R.id.Z8);
        sortSignalLabel = rootView.findViewById(R.id.Gh);
        sortDateLabel = rootView.findViewById(com.internet.speedtest.check.wifi.meter.R.id.tvDate);
        sortDownloadLabel = rootView.findViewById(R.id.Di);
        sortPingLabel = rootView.findViewById(com.internet.speedtest.check.wifi.meter.R.id.tvPing);
        // Ping, upload and download are clickable through these layouts, not through the labels
        // kept in the fields.
        RelativeLayout sortPingLayout = rootView.findViewById(R.id.ac);
        sortUploadLabel = rootView.findViewById(R.id.V4);
        RelativeLayout sortUploadLayout = rootView.findViewById(R.id.Zb);
        RelativeLayout sortDownloadLayout = rootView.findViewById(R.id.dc);

        exportCsvView.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        sortSignalLabel.setOnClickListener(this);
        sortDateLabel.setOnClickListener(this);
        sortPingLayout.setOnClickListener(this);
        sortUploadLayout.setOnClickListener(this);
        sortDownloadLayout.setOnClickListener(this);
        robotAnimation.setOnClickListener(this);
        startTestButton.setOnClickListener(this);

        // On this first call the adapter is still null, so only the unit names on the headers are
        // set.
        updateUnitLabels();
    }

    private void loadMore() {
        // Loads only when no page query is running and the adapter shows fewer rows than
        // recordCount; pageIndex is raised before the query, which reads it when it runs.
        if (!isLoadingMore && adapter.getCount() < recordCount) {
            LogUtil.d(HistoryFragment.TAG, "loadMore local");
            isLoadingMore = true;
            ++pageIndex;
            queryLocalRecords(true, -1);
        }
    }

    private void updateRecordsUi(List<Record> newRecords) {
        LogUtil.d(HistoryFragment.TAG, "updateRefreshUI Query local records size:" + newRecords.size());
        if (!CollectionUtils.isEmpty(newRecords)) {
            // New rows go to the front, then the whole list is sorted again by the current field
            // and direction, so their place depends on the sort and not on query order; an empty
            // result changes nothing.
            records.addAll(0, newRecords);
            sortRecords(records);
            // setRecords copies the rows, so the adapter and the fragment hold separate lists with
            // the same rows.
            adapter.setRecords(records);
            LogUtil.d(HistoryFragment.TAG, "current records size:" + newRecords.size());
        }
    }

    private void onRecordItemClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Taken from the adapter, so the position matches the shown, sorted order.
        Record record = (Record) parent.getItemAtPosition(position);
        if (record == null) {
            return;
        }
        showTestResult(
            (new SpeedTestResult.Builder()).setRecord(record).setInBackground(this.isDetached())
                .setSource(TestResultSource.HISTORY).build());
    }

    private void resetSortLabelColors() {
        sortSignalLabel.setTextColor(SpeedTestUtils.getColor(R.color.Xc));
        sortDateLabel.setTextColor(SpeedTestUtils.getColor(R.color.Xc));
        sortPingLabel.setTextColor(SpeedTestUtils.getColor(R.color.Xc));
        sortUploadLabel.setTextColor(SpeedTestUtils.getColor(R.color.Xc));
        sortDownloadLabel.setTextColor(SpeedTestUtils.getColor(R.color.Xc));
    }

    private void onRobotCategory(UserCategory category) {
        if (category == UserCategory.VIP) {
            AppUtil.logEvent("Page_History_Robot_Click");
            if (handler != null) {
                // Removing first restarts the 2000 ms timer on each tap, so the tip stays two
                // seconds after the latest tap.
                handler.removeCallbacks(dismissRobotRunnable);
                handler.postDelayed(dismissRobotRunnable, 2000);
            }
            showRobotTip();
        } else {
            // Users who are not VIP are sent to the premium screen, tagged with the history-icon
            // entrance.
            PremiumActivity.start(getContext(), PurchaseEntrance.HISTORY_ICON.getValue());
        }
    }

    private void showRobotTip() {
        if (getActivity() == null) {
            return;
        }

        // Any tip already showing is closed first, so at most one popup is open.
        dismissRobotTip();

        final String[] strArray = getResources().getStringArray(R.array.c);
        // The bounds passed are the first and last index of the string array.
        int randomIndex = RandomUtil.getRandom(0, strArray.length - 1);
        View contentView = LayoutInflater.from(getContext()).inflate(
            R.layout.a1, null);
        TextView robotTips = contentView.findViewById(R.id.gi);
        robotTips.setText(strArray[randomIndex]);
        // -2 is WRAP_CONTENT for both width and height, and the popup is created focusable.
        robotPopup = new PopupWindow(contentView, -2, -2, true);
        // measure(0, 0) uses an unspecified spec, giving the content's natural size before it is
        // shown so the offset below can use it.
        contentView.measure(0, 0);
        // Lines up the popup's right edge with the robot's right edge minus its right padding;
        // e.g. robot 120 px, popup 200 px, padding 10 px gives -90, so the popup starts 90 px left
        // of the robot and ends at 110 px, 10 px inside its right edge.
        int xOffset = robotAnimation.getMeasuredWidth() -
            contentView.getMeasuredWidth() - robotAnimation.getPaddingRight();

        int yOffset = DensityUtil.dip2px(getActivity(), 8);
        LogUtil.d(HistoryFragment.TAG, "xOff: " + xOffset + " width: " + robotAnimation.getWidth());
        robotPopup.showAsDropDown(robotAnimation, xOffset, yOffset);
    }

    private void sortRecords(List<Record> recordList) {
        try {
            // Exceptions are caught and printed, so a failing comparator does not stop the rows
            // from being shown.
            Collections.sort(recordList, RecordSortFactory.getInstance().getComparator(sortField, sortDescending));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTestButtonVisibility() {
        // Hidden while MainActivity reports a running test; with any other host activity the
        // button is shown.
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).isTestRunning()) {
            startTestButton.setVisibility(View.GONE);
        } else {
            startTestButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateEmptyState() {
        // A null adapter counts as empty.
        if (adapter != null && adapter.getCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recordsLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            updateTestButtonVisibility();

            recordsLayout.setVisibility(View.GONE);
        }
    }

    private void querySyncRecords() {
        // Queries the records through the content provider; the resulting list reaches
        // clearAllRecords in the callback.
        RecordQueryHandler recordQueryHandler = new RecordQueryHandler(
            SpeedTestApplication.getInstance2().getContentResolver(), list -> clearAllRecords(list));
        recordQueryHandler.startQuery(0, null, DbProvider.CONTENT_URI_RECORD, null, null, null, null);
    }

    private void clearAllRecords(@NonNull List<Record> records) {
        // 收集数据库返回记录的ID
        List<Long> paramList = new ArrayList<>();
        // The queried list is only counted and scanned for positive IDs here; the table itself is
        // emptied by DbUtils.clear.
        LogUtil.d(HistoryFragment.TAG, "records.size: " + records.size());
        for (Record record : records) {
            if (record != null && record.getRecordId() > 0L) {
                paramList.add(record.getRecordId());
            }
        }

        // 清库
        DbUtils.clear();

        // 重新赋值列表并刷新
        this.records.clear();
        // Passing the now empty fragment list empties the adapter's own list too.
        adapter.setRecords(this.records);

        // 更新记录总数
        recordCount = DbUtils.getRecordListCount();

        // 更新空界面状态
        updateEmptyState();
    }

    /**
     * true takes the whole-table path, false deletes only the rows checked in selection mode;
     * nothing is deleted until the positive button is pressed.
     */
    private void showDeleteDialog(final boolean clear) {
        if (getContext() == null) {
            return;
        }

        (new AlertDialog.Builder(getContext())).setMessage(R.string.Aa)
            .setPositiveButton(R.string.Q7, (dialog, which) -> onDeleteConfirmed(clear, dialog, which)).setNegativeButton(R.string.C1, null).show();
    }

    private void updateUnitLabels() {
        if (getContext() == null) {
            return;
        }

        UnitState state = UnitStateFactory.getUnitState();
        // The formatter is rebuilt only when the unit changed since the last call and the adapter
        // exists.
        if (unitState != null && unitState.getState() != state.getState() && adapter != null) {
            adapter.refreshFormatter();
        }

        // Both speed headers show the current unit name.
        sortUploadLabel.setText(state.getUnitName(getContext()));
        sortDownloadLabel.setText(state.getUnitName(getContext()));
        unitState = state;
    }

    private void setupListView() {
        // Modal multiple choice starts the selection action mode on a long press.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(getAbsListViewMultiChoiceModeListener());
        listView.setOnItemClickListener((parent, view, position, id) -> onRecordItemClick(parent, view, position, id));
        // The next page loads when the last row comes into view.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // E.g. first visible 20, 10 visible and 30 in total gives 30 >= 30, so loadMore
                // runs; totalItemCount > 0 keeps an empty list from loading.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
        adapter = new RecordAdapter(getContext());
        listView.setAdapter(adapter);
    }

    private void onUpdateHistoryChanged(Boolean updated) {
        // Posting false resets the shared flag, so neither this view nor a recreated one refreshes
        // again for the same update, since LiveData hands its latest value to new observers.
        if (updated) {
            refreshIfChanged();
            UIRepository.getUpdateHistory().postValue(false);
        }
    }

    private void sortBy(int sortFiled) {
        if (!CollectionUtils.isEmpty(adapter.getRecords())) {
            try {
                AppUtil.logEvent("Page_history_order");
                // Clicking the current field flips the direction; a new field starts ascending
                // (false). E.g. download clicked twice after another field gives false, then true.
                sortDescending = sortField == sortFiled ? !sortDescending : false;
                RecordComparator recordComparator = RecordSortFactory.getInstance().getComparator(sortFiled, sortDescending);
                // Sorts the adapter's own list in place; sortField and sortDescending are stored
                // so rows loaded later are sorted the same way in the fragment's list.
                Collections.sort(adapter.getRecords(), recordComparator);
                sortField = sortFiled;
                adapter.notifyDataSetChanged();
                // Scrolls back to the top, which now holds the first record in the new order.
                listView.smoothScrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void deleteSelectedRecords() {
        List<Long> recordIds = new ArrayList<>();
        // Checked positions are rows of the adapter, which holds the list in its shown (sorted)
        // order; each checked record is then removed from the fragment's list by identity.
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            if (listView.isItemChecked(i)) {
                Record record = adapter.getItem(i);
                if (record != null && record.getRecordId() > 0L) {
                    recordIds.add(record.getRecordId());
                }
                DbUtils.deleteRecord(record);
                records.remove(record);
            }
        }

        // Selection mode ends before the adapter is refilled, and mainLayout is also shown
        // directly.
        mainLayout.setVisibility(View.VISIBLE);
        if (actionMode != null) {
            actionMode.finish();
        }

        LogUtil.d(HistoryFragment.TAG, "recordList.size:" + records.size());
        // Refilling the adapter from the fragment list drops the removed rows and renumbers the
        // positions.
        adapter.setRecords(records);
        recordCount = DbUtils.getRecordListCount();
        updateEmptyState();
    }

    private void onDeleteConfirmed(boolean clear, DialogInterface dialog,
                                   int which) {
        if (clear) {
            querySyncRecords();
        } else {
            deleteSelectedRecords();
        }
    }

    private void refreshIfChanged() {
        Activity activity = getActivity();
        if (activity != null) {
            // Rows added since the last count; e.g. recordCount 40 with 42 rows now in the
            // database gives 2, and queryRecordsAsync then calls getRecordList(0, 2).
            int changedSize = DbUtils.getRecordListCount() - recordCount;
            LogUtil.d(HistoryFragment.TAG, "changed size:" + changedSize);
            // false marks a refresh, so the paging guard is left alone and pageIndex is not used.
            queryLocalRecords(false, changedSize);
        }
    }

    /**
     * Runs on the IO scheduler; a page load reads pageIndex and pageSize at run time, while a
     * refresh asks for changedSize rows with first argument 0.
     */
    private void queryRecordsAsync(boolean loadMore, int changedSize, ObservableEmitter emitter) throws Exception {
        try {
            if (loadMore) {
                List<Record> recordList = DbUtils.getRecordList(pageIndex, pageSize);
                emitter.onNext(recordList);
            } else {
                List<Record> recordList = DbUtils.getRecordList(0, changedSize);
                emitter.onNext(recordList);
            }
        } catch (Exception e) {
            // The error is passed on only while the subscriber is still attached.
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }

        emitter.onComplete();
    }
}
