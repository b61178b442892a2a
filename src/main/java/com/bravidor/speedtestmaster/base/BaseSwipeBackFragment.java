package com.bravidor.speedtestmaster.base;

import androidx.lifecycle.Observer;

import com.bravidor.speedtestmaster.toolbox.base.ConnectionStateEvent;
import com.bravidor.speedtestmaster.toolbox.base.NetworkState;

public abstract class BaseSwipeBackFragment extends BaseFragment {
    /**
     * The fragment itself is the lifecycle owner, not the view lifecycle owner.
     */
    private void receiveNetworkChangeMessage() {
    	UIRepository.INSTANCE.getConnectionState().observe(this, new Observer<ConnectionStateEvent>() {
		    @Override
		    public void onChanged(ConnectionStateEvent networkStateEvent) {
		    	NetworkState state = networkStateEvent.getState();
		    	onNetworkChanged(state);
		    }
	    });
    }

    protected abstract void onNetworkChanged(NetworkState state);

    @Override
    public void onResume() {
        super.onResume();
        // Observing again on every resume with the same owner adds another observer each time, so
        // onNetworkChanged can be delivered more than once per change.
        receiveNetworkChangeMessage();
    }
}
