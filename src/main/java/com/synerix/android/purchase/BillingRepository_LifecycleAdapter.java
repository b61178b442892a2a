/*
 * Forwards lifecycle events to the repository through the GeneratedAdapter interface: ON_CREATE
 * runs create, ON_DESTROY runs destroy, and other events are ignored.
 */
package com.synerix.android.purchase;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BillingRepository_LifecycleAdapter implements GeneratedAdapter {
    final BillingRepository repository;

    BillingRepository_LifecycleAdapter(BillingRepository repository) {
        this.repository = repository;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean hasMorework, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // A pass marked as having more work returns at once, so the calls run only in the final
        // pass.
        if (hasMorework) return;
        if (event == Lifecycle.Event.ON_CREATE) {
            // With a logger present, a call runs only if approveCall accepts it, which keeps one
            // method from running twice for a single event.
            if (!hasLogger || logger.approveCall("create", 1)) {
                repository.create();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                repository.destroy();
            }
        }
    }
}
