package com.bravidor.speedtestmaster.base;

import androidx.lifecycle.Observer;

import com.bravidor.speedtestmaster.toolbox.base.ConnectionStateEvent;
import com.bravidor.speedtestmaster.toolbox.base.NetworkState;

public abstract class BaseSwipeBackFragment extends BaseFragment {
    /**
     * The fragment itself is the lifecycle owner, not the view lifecycle owner.
     */
    private void receiveNetworkChangeMessage() {
    	UIRepository.INSTANCE.getConnectionState().observe(this, mConnectionStateObserver);
    }

    private final Observer<ConnectionStateEvent> mConnectionStateObserver = new Observer<ConnectionStateEvent>() {
	    @Override
	    public void onChanged(ConnectionStateEvent networkStateEvent) {
	    	NetworkState state = networkStateEvent.getState();
	    	onNetworkChanged(state);
	    }
    };

    protected abstract void onNetworkChanged(NetworkState state);

    @Override
    public void onResume() {
        super.onResume();
        // Observing again on every resume reuses the same observer and owner, so it stays
        // registered only once and onNetworkChanged is delivered once per change.
        receiveNetworkChangeMessage();
    }
}
