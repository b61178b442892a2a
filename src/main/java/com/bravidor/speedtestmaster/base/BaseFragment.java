/*
 * Base fragment that owns an Rx CompositeDisposable and shows at most one network-error dialog at
 * a time. The container is created in onViewCreated, emptied in onStop and disposed and nulled in
 * onDestroy, so subclasses must check it for null outside that span.
 */
package com.bravidor.speedtestmaster.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bravidor.speedtestmaster.R;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseFragment extends Fragment {
	// instance vars
	protected CompositeDisposable disposables;
	/**
	 * Holds the most recent dialog so a second one is not stacked on top, and so onDestroy can
	 * dismiss it.
	 */
	private AlertDialog dialog;
	protected abstract void logEvent();

	protected void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissDialog();
		if (disposables != null) {
			disposables.dispose();
			disposables = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (disposables != null) {
			// clear keeps the container usable, unlike dispose, so subscriptions added after a
			// restart still work.
			disposables.clear();
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		disposables = new CompositeDisposable();
	}

	protected void showNetworkErrorDialog() {
		if (getContext() == null) return;
		// This check comes before logEvent, so the event is logged once per dialog actually shown.
		if (dialog != null && dialog.isShowing()) return;
		// log event
		logEvent();
		this.dialog = new AlertDialog.Builder(getContext())
				.setTitle(R.string.O3)
				.setMessage(R.string.P1)
				.setPositiveButton(R.string.Q7, null)
				.show();
	}
}
