/*
 * error is non-null only when the action threw, and the result is then null.
 */
package com.evrolin.android;

/**
 * Receives the outcome of an action started through LongRunningActionDispatcher, on the UI thread.
 */
public interface LongRunningActionCallback<T> {
	void onLongRunningActionFinished(T result, Exception error);
}
