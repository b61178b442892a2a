/*
 * Shows a diagnosis page after a failed speed test: it reads which test phase failed from the
 * arguments, plays a check animation, settles on an ErrorType and fills the result views from it.
 * A ping failure maps straight to CONNECTIVITY. Otherwise, when a network is connected, a DNS
 * lookup runs on an io thread through RxJava, and its outcome, delivered on the main thread, picks
 * DNS or UNKNOWN; with no network the type is UNKNOWN. The errorType field is shared by these
 * paths and by network-change callbacks, and each write to it is followed by updateResultView.
 */
package com.bravidor.speedtestmaster.result;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.BaseSwipeBackFragment;
import com.bravidor.speedtestmaster.base.UIRepository;
import com.bravidor.speedtestmaster.base.back.FragmentBackHandler;
import com.bravidor.speedtestmaster.result.base.ErrorType;
import com.bravidor.speedtestmaster.result.base.TestErrorSource;
import com.bravidor.speedtestmaster.result.view.NetCheckAnimationView;
import com.bravidor.speedtestmaster.toolbox.base.NetworkState;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.view.ScrollViewExt;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.Locale;

public class AutoDiagnoseFragment extends BaseSwipeBackFragment implements View.OnClickListener, FragmentBackHandler {
    private static final String TAG = AutoDiagnoseFragment.class.getSimpleName();

    /**
     * Held weakly and reused by onCreateView while still reachable, so a new view is inflated and
     * initViews runs only when the old one is gone.
     */
    private WeakReference<View> rootViewRef;
    private ImageView backButton;
    private TextView titleView;
    private NetCheckAnimationView animationView;
    private ScrollViewExt scrollView;
    private ImageView resultIcon;
    private TextView resultTitle;
    private TextView resultDescription;
    private TextView resultSolution;
    private TextView retestSolutionButton;
    private TextView solutionButton;
    private TextView solutionTip;
    private TextView retestButton;

    private TestErrorSource errorSource;
    /**
     * Starts as UNKNOWN so the result views have something to show before any diagnosis finishes,
     * or when none is run.
     */
    private ErrorType errorType = ErrorType.UNKNOWN;

    // Resolves a well-known host; a failed lookup counts as a DNS problem.
    private boolean isDnsAbnormal() {
        // The lookup blocks, so this is only called from emitDnsResult on the io scheduler; any
        // exception, such as an UnknownHostException, falls through to returning true.
        try {
            InetAddress address = InetAddress.getByName("bing.com");
            if (address != null) {
                LogUtil.d(TAG, "address:" + address);
                return false;
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "DNS Abnormal");
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Only reached when a network was connected at view creation; the observer is registered in
     * the inherited disposables collection with the fragment's other subscriptions.
     */
    private void startDnsCheck() {
        DisposableObserver<Boolean> observer = new DisposableObserver<Boolean>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                // A late error after the fragment is removed is ignored rather than written to its
                // views.
                if (isAdded()) {
                    errorType = ErrorType.UNKNOWN;
                    updateResultView();
                }
            }

            @Override
            public void onNext(Boolean isDnsError) {
                // Connectivity is checked again when the answer arrives, because the network can
                // drop while the lookup runs: a failed lookup while connected gives DNS, while the
                // same failure with no network gives UNKNOWN.
                boolean isNetworkConnected = AppUtil.isNetworkConnected(getContext());
                if (isNetworkConnected) {
                    errorType = isDnsError ? ErrorType.DNS : ErrorType.UNKNOWN;
                } else {
                    errorType = ErrorType.UNKNOWN;
                }
                updateResultView();
            }
        };
        // subscribeOn runs emitDnsResult on an io thread, and observeOn moves onNext and onError
        // back to the main thread, where updateResultView may touch views.
        Observable.<Boolean>create(emitter -> emitDnsResult(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        disposables.add(observer);

    }

    /**
     * popBackStackImmediate pops synchronously and can throw, for example IllegalStateException
     * once state is saved; such throwables are printed instead of crashing.
     */
    private void popBackStack() {
        if (getFragmentManager() == null) {
            return;
        }
        if (isAdded()) {
            try {
                getFragmentManager().popBackStackImmediate();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private ErrorType getErrorType() {
        return errorType != null ? errorType : ErrorType.UNKNOWN;
    }

    /**
     * Expects rootViewRef to hold a freshly inflated view; the four clickable views all route to
     * onClick, which tells them apart by id.
     */
    private void initViews() {
        View rootView = rootViewRef.get();
        backButton = rootView.findViewById(R.id.back);
        titleView = rootView.findViewById(com.bravidor.speedtestmaster.R.id.qf);
        animationView = rootView.findViewById(com.bravidor.speedtestmaster.R.id.H1);
        scrollView = rootView.findViewById(com.bravidor.speedtestmaster.R.id.Jc);
        resultIcon = rootView.findViewById(com.bravidor.speedtestmaster.R.id.p5);
        resultTitle = rootView.findViewById(com.bravidor.speedtestmaster.R.id.s5);
        resultDescription = rootView.findViewById(com.bravidor.speedtestmaster.R.id.q5);
        solutionButton = rootView.findViewById(com.bravidor.speedtestmaster.R.id.W2);
        solutionTip = rootView.findViewById(com.bravidor.speedtestmaster.R.id.th);
        resultSolution = rootView.findViewById(com.bravidor.speedtestmaster.R.id.Id);
        retestButton = rootView.findViewById(com.bravidor.speedtestmaster.R.id.Me);
        retestSolutionButton = rootView.findViewById(com.bravidor.speedtestmaster.R.id.I2);

        backButton.setOnClickListener(this);
        solutionButton.setOnClickListener(this);
        retestButton.setOnClickListener(this);
        retestSolutionButton.setOnClickListener(this);

    }

    /**
     * Emits one Boolean from the blocking DNS check and then completes; onError is used only if
     * that call throws and the stream is still live.
     */
    private void emitDnsResult(ObservableEmitter emitter) throws Exception {
        try {
            emitter.onNext(isDnsAbnormal());
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
        emitter.onComplete();
    }

    /**
     * errorSource is passed as is and may be null; when the animation ends, the animation view is
     * hidden and the scroll view holding the result is shown in its place.
     */
    private void playResultAnimation() {
        animationView.startAnimation(errorSource, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Logs the current label to analytics, then binds the icon, title, description and solution
     * resources of the same ErrorType; touches views, so it must run on the main thread.
     */
    private void updateResultView() {
        Bundle params = new Bundle();
        params.putString("ErrorType", getErrorType().getLabel());
        AppUtil.logEvent("Page_AutoDiagnose_Succ", params);

        resultIcon.setImageResource(getErrorType().getIconRes());
        resultTitle.setText(getErrorType().getTitleRes());
        resultDescription.setText(getErrorType().getDescriptionRes());
        resultSolution.setText(getErrorType().getSolutionRes());
    }

    @Override
    protected void logEvent() {
        Bundle params = new Bundle();
        params.putString("Page", "FailPage");
        AppUtil.logEvent("Test_Fail_NoNetAlert_Show", params);
    }

    /**
     * Logs the same disappear event as the back button, pops this fragment, and returns true so
     * the back press counts as handled.
     */
    @Override
    public boolean onBackPressed() {
        Bundle params = new Bundle();
        params.putString("ErrorType", getErrorType().getLabel());
        AppUtil.logEvent("Page_AutoDiagnose_Disappear", params);
        popBackStack();
        return true;
    }

    /**
     * Every event carries the current ErrorType label; the solution button hides itself and the
     * first retest button and reveals the tip, the solution text and a second retest button.
     */
    @Override
    public void onClick(View v) {
        Bundle params = new Bundle();
        params.putString("ErrorType", getErrorType().getLabel());
        int id = v.getId();
        if (id == R.id.back) {
            AppUtil.logEvent("Page_AutoDiagnose_Disappear", params);
            popBackStack();
        } else if (id == com.bravidor.speedtestmaster.R.id.W2) {
            AppUtil.logEvent("Page_AutoDiagnose_Click_Solution", params);
            solutionButton.setVisibility(View.GONE);
            retestButton.setVisibility(View.GONE);
            solutionTip.setVisibility(View.VISIBLE);
            resultSolution.setVisibility(View.VISIBLE);
            retestSolutionButton.setVisibility(View.VISIBLE);
        } else if (id == com.bravidor.speedtestmaster.R.id.Me || id == com.bravidor.speedtestmaster.R.id.I2) {
            // Both retest buttons pop this page first and then post an empty string to the
            // repository's retest holder.
            AppUtil.logEvent("Page_AutoDiagnose_Click_TestAgain", params);
            popBackStack();
            UIRepository.getRetest().postValue("");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On re-creation the cached view is returned without reinflating, so the view fields set
        // by initViews stay valid.
        if (rootViewRef == null || rootViewRef.get() == null) {
            View view = inflater.inflate(com.bravidor.speedtestmaster.R.layout.L0, null);
            rootViewRef = new WeakReference<>(view);
            initViews();
        }
        return rootViewRef.get();
    }

    /**
     * Wi-Fi or mobile dismisses the dialog; losing the network shows the error dialog and forces
     * the result to UNKNOWN; any other state does nothing.
     */
    @Override
    protected void onNetworkChanged(NetworkState networkState) {
        switch (networkState) {
            case NETWORK_WIFI:
            case NETWORK_MOBILE:
                dismissDialog();
                break;
            case NETWORK_NONE:
                showNetworkErrorDialog();
                errorType = ErrorType.UNKNOWN;
                updateResultView();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // animationView stays null if initViews never ran.
        if (animationView != null) {
            animationView.stopAnimation();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // A missing argument defaults to -1, which fromOrdinal turns into null; in that case the
        // title is left unset and the UNKNOWN result is shown after the animation.
        int errorSourceOrdinal = args != null ? args.getInt("test_error_type", -1) : -1;
        errorSource = TestErrorSource.fromOrdinal(errorSourceOrdinal);
        if (errorSource == null) {
            playResultAnimation();
            updateResultView();
            return;
        }
        String title;
        // The title comes from formatting one string resource with the failed phase's title; if
        // formatting throws, the phase title and a second resource are joined instead.
        try {
            title = String.format(Locale.US, getString(com.bravidor.speedtestmaster.R.string.Pa), getString(errorSource.getTitleRes()));
        } catch (Exception e) {
            e.printStackTrace();
            title = getString(errorSource.getTitleRes()) + getString(com.bravidor.speedtestmaster.R.string.Qa);
        }
        titleView.setText(title);

        playResultAnimation();
        // A ping failure is reported as a connectivity problem without any DNS lookup.
        if (TestErrorSource.PING.ordinal() == errorSource.ordinal()) {
            errorType = ErrorType.CONNECTIVITY;
            updateResultView();
        } else if (AppUtil.isNetworkConnected(getContext())) {
            startDnsCheck();
        } else {
            errorType = ErrorType.UNKNOWN;
            updateResultView();
        }

    }

}
