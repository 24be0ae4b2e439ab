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
        // Once the user has left the screen the fragment has no activity, and there is nothing
        // left to tell. onSuccess and onFailure then throw, which lands here.
        if (fragment.getActivity() != null) {
            fragment.requireActivity().runOnUiThread(new NetworkErrorTask(fragment));
        }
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
