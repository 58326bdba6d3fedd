/*
 * Shows a modal, indeterminate ProgressDialog, runs the Callable on a new thread, and posts the
 * outcome through a main-looper Handler. On the UI thread the dialog is dismissed first, then the
 * callback gets the result or the caught exception.
 */
package com.evrolin.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Runs a Callable off the UI thread behind a progress dialog, then closes the dialog and hands
 * the result, or the exception the Callable threw, to the callback on the UI thread.
 */
public class LongRunningActionDispatcher<T> {
	private Context context;
	private LongRunningActionCallback<T> callback;
	private ProgressDialog progressDialog;
	/**
	 * Bound to the main looper, so worker posts reach the UI thread whichever thread built the
	 * dispatcher.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public LongRunningActionDispatcher(Context context, LongRunningActionCallback<T> callback) {
		this.context = context;
		this.callback = callback;
	}

	public void startLongRunningAction(final Callable<T> action, String title, String message) {
		// true makes the dialog indeterminate and false makes it non-cancelable, so the user
		// cannot dismiss it while the action runs.
		progressDialog = ProgressDialog.show(context, title, message, true, false);
		new Thread(new Runnable() {
			public void run() {
				T result = null;
				Exception error = null;
				try {
					result = action.call();
				} catch (Exception e) {
					error = e;
				}
				// Copied into finals so the anonymous UI-thread Runnable can capture them.
				final T finalResult = result;
				final Exception finalError = error;
				handler.post(new Runnable() {
					public void run() {
						// The isShowing check skips the dismiss when the dialog has already been
						// closed.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						callback.onLongRunningActionFinished(finalResult, finalError);
					}
				});
			}
		}).start();
	}
}
