/*
 * Receives the outcome of a data fetch and passes it to the brief-news activity's UI thread. A
 * body goes to BriefNewsParser, while either an exception or a failure code queues
 * BriefNewsNetworkErrorTask.
 */
package com.evdelix.onlineclock.fragment;

import app.content.BriefNewsNetworkErrorTask;
import app.content.BriefNewsParser;

public class BriefNewsCallback implements PopularFragment.DataCallback
{
    public final BriefNewsActivity activity;

    public BriefNewsCallback(BriefNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception e) {
        // The exception's stack trace is printed only after the error task is queued.
        activity.runOnUiThread(new BriefNewsNetworkErrorTask(activity));
        e.printStackTrace();
    }

    @Override
    public void onSuccess(String data) {
        activity.runOnUiThread(new BriefNewsParser(activity, data));
    }

    @Override
    public void onFailure(String code) {
        activity.runOnUiThread(new BriefNewsNetworkErrorTask(activity));
    }
}
