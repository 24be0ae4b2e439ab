package com.evdelix.onlineclock.fragment;

import app.content.NetworkErrorTask;
import app.content.NoticeLoadTask;

public class FragmentCallback implements PopularFragment.DataCallback
{
    public final PopularFragment fragment;

    public FragmentCallback(PopularFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Exception e) {
        fragment.requireActivity().runOnUiThread(new NetworkErrorTask(fragment));
        e.printStackTrace();
    }

    @Override
    public void onSuccess(String result) {
        fragment.requireActivity().runOnUiThread(new NoticeLoadTask(fragment, result));
    }

    @Override
    public void onFailure(String code) {
        fragment.requireActivity().runOnUiThread(new NetworkErrorTask(fragment));
    }
}
