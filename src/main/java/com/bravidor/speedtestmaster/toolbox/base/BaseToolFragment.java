/*
 * Base fragment for the Wi-Fi tools that inflates its layout once per instance and turns
 * connection-state updates into network callbacks. Subclasses override getLayoutRes and
 * onViewInflated to build their view, and onWifiNetwork, onMobileNetwork and onNoNetwork to react
 * to the network. Each of these hooks does nothing by default.
 */
package com.bravidor.speedtestmaster.toolbox.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.BaseFragment;
import com.bravidor.speedtestmaster.base.UIRepository;

/**
 * Fragment base class of the tools using wifi.
 */
public class BaseToolFragment extends BaseFragment {

    /**
     * Cached root view, kept across view recreation so onViewInflated runs only once per fragment
     * instance.
     */
    private View rootView;

    @LayoutRes
    protected int getLayoutRes() {
        return R.layout.M0;
    }

    protected void onViewInflated(View rootView) {

    }

    protected void onNoNetwork() {

    }

    protected void onMobileNetwork() {

    }

    protected void onWifiNetwork() {

    }



    /**
     * No global events records in this fragment.
     */
    @Override
    protected void logEvent() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent, so no container layout params are generated for the
            // layout's root element.
            rootView = inflater.inflate(getLayoutRes(), null);
            onViewInflated(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observed with the view lifecycle owner, so the observer is dropped with each view and
        // added again in the next onViewCreated. LiveData then delivers the latest posted state
        // once started, so a tool learns the current network at once if any state was posted.
        UIRepository.INSTANCE.getConnectionState().observe(getViewLifecycleOwner(), new Observer<ConnectionStateEvent>() {
            @Override
            public void onChanged(ConnectionStateEvent connectionStateEvent) {
                // UNKNOWN matches no branch and calls nothing.
                NetworkState state = connectionStateEvent.getState();
                if (state == NetworkState.NETWORK_MOBILE) {
                    BaseToolFragment.this.onMobileNetwork();
                } else if (state == NetworkState.NETWORK_WIFI) {
                    BaseToolFragment.this.onWifiNetwork();
                } else if (state == NetworkState.NETWORK_NONE) {
                    BaseToolFragment.this.onNoNetwork();
                }
            }
        });
    }
}
