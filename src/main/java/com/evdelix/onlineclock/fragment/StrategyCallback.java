/*
 * Routes fetch results to a StrategyActivity by posting each outcome to the UI thread. A JSON
 * string goes to a StrategyLoadTask, and both error paths go to a NetworkErrorStrategyRunnable.
 */
package com.evdelix.onlineclock.fragment;

import app.content.NetworkErrorStrategyRunnable;
import app.content.StrategyLoadTask;

public class StrategyCallback implements PopularFragment.DataCallback {
    public final StrategyActivity activity;

    public StrategyCallback(StrategyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        activity.runOnUiThread(new StrategyLoadTask(activity, json));
    }

    @Override
    public void onError(Exception e) {
        activity.runOnUiThread(new NetworkErrorStrategyRunnable(activity));
        // The trace is printed on the calling thread after the error runnable has been queued.
        e.printStackTrace();
    }

    @Override
    public void onFailure(String errorCode) {
        activity.runOnUiThread(new NetworkErrorStrategyRunnable(activity));
    }
}
