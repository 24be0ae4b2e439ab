/*
 * Routes a fetch result for the category screen onto the activity's UI thread. Data goes to
 * CategoryLoader, and either an exception or a failure code queues CategoryLoadErrorTask; for an
 * exception, the trace is also printed.
 */
package com.evdelix.onlineclock.fragment;

import app.content.CategoryLoadErrorTask;
import app.content.CategoryLoader;

public class CategoryCallback implements PopularFragment.DataCallback {

    public final CategoryActivity activity;

    public CategoryCallback(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception e) {
        activity.runOnUiThread(new CategoryLoadErrorTask(activity));
        e.printStackTrace();
    }

    @Override
    public void onSuccess(String data) {
        activity.runOnUiThread(new CategoryLoader(activity, data));
    }

    @Override
    public void onFailure(String code) {
        activity.runOnUiThread(new CategoryLoadErrorTask(activity));
    }
}
