/*
 * Builds the popular tab: a looping image banner of five remote pictures with page indicators, a
 * link that opens brief news, and a vertical catalog list whose data is fetched as JSON.
 * onCreateView sets the banner's fields directly, picks the starting page, and then either shows a
 * network alert or starts a background fetch with a progress dialog, handing the result to a
 * FragmentCallback. The shared catalogItems list is the one given to CatalogAdapter. onPause and
 * onResume stop and restart the banner, so they rely on onCreateView having set bannerView.
 */
package com.evdelix.onlineclock.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.banner.BannerLoopAdapter;
import com.evdelix.banner.MyBannerView;
import com.evdelix.onlineclock.R;

import java.util.ArrayList;
import java.util.List;

import app.content.Banner;
import app.content.BannerListener;
import app.content.CatalogAdapter;
import app.content.EmptyPageChangeListener;
import app.content.FragmentRefCallback;
import app.content.ListItem;
import app.content.OpenBriefNewsListener;
import app.content.PopularItem;
import pager.BannerPageListener;
import app.ui.NetworkUtils;
import app.ui.ProgressDialogHelper;

public class PopularFragment extends Fragment {
    public static final int INITIAL_INDEX = 0;

    public MyBannerView bannerView;
    public List<String> bannerUrls = new ArrayList<>();
    public List<String> bannerLinks = new ArrayList<>();

    public TextView moreText = null;

    public RecyclerView recyclerView;
    public CatalogAdapter popularAdapter;

    public String noticeTitle = null;

    public List<Banner> banners = new ArrayList<>();
    public List<PopularItem> popularItems = new ArrayList<>();
    public List<ListItem> catalogItems = new ArrayList<>();

    /**
     * Three outcomes a fetch can report: the response text on success, a thrown exception, or a
     * failure message.
     */
    public interface DataCallback {
        void onSuccess(String response);
        void onError(Exception e);
        void onFailure(String errorMsg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("Popular Fragemnt", "onCreateView");
        View view = inflater.inflate(R.layout.popular_fragment_home, null);
        Log.i("Popular Fragemnt", "initPopularFragmentView");
        bannerView = view.findViewById(R.id.bannerView);

        bannerUrls.clear();
        // Stays 0 when the banner does not loop or has no pages.
        int startItem = 0;
        String url;
        // Builds five image addresses that differ only in the index, from banner0 to banner4.
        for (int i = 0; i < 5; i++)
        {
            url = "http://203.0.113.10/onlineclock/Pbanner/" + "banner" + i + ".png";
            bannerUrls.add(url);
        }
        bannerView.setBannerPageClickListener(new BannerListener(this));
        MyBannerView banner = bannerView;
        banner.pageChangeListener = new EmptyPageChangeListener(this);
        List<String> pages = bannerUrls;
        FragmentRefCallback holderCreator = new FragmentRefCallback(this);
        // Set up the banner pages and their indicators
        if (pages != null) {
            banner.data = pages;
            // The banner is paused before its pager, indicators and adapter are rebuilt below.
            banner.pause();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) banner.viewPager.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            banner.viewPager.setLayoutParams(layoutParams);
            banner.setClipChildren(true);
            banner.viewPager.setClipChildren(true);
            // Old indicators are cleared from both the container and the list, so rebuilding does
            // not add a second row.
            banner.indicatorContainer.removeAllViews();
            banner.indicators.clear();
            for (int i = 0; i < banner.data.size(); i++) {
                ImageView indicator = new ImageView(banner.getContext());
                int align = banner.indicatorAlign;
                // Align 0 gives the first indicator extra left padding, align 2 gives the last one
                // extra right padding, and any other value pads each side by 6.
                if (align == 0) {
                    if (i == 0) {
                        indicator.setPadding(banner.indicatorPaddingLeft + 6, 0, 6, 0);
                    } else {
                        indicator.setPadding(6, 0, 6, 0);
                    }
                } else if (align == 2) {
                    if (i == banner.data.size() - 1) {
                        indicator.setPadding(6, 0, banner.indicatorPaddingRight + 6, 0);
                    } else {
                        indicator.setPadding(6, 0, 6, 0);
                    }
                } else {
                    indicator.setPadding(6, 0, 6, 0);
                }
                // The currentItem is taken modulo the page count, so on a looping pager it still
                // marks the right dot, using indicatorRes[1] for the selected dot and
                // indicatorRes[0] for the rest.
                if (i == banner.currentItem % banner.data.size()) {
                    indicator.setImageResource(banner.indicatorRes[1]);
                } else {
                    indicator.setImageResource(banner.indicatorRes[0]);
                }
                banner.indicators.add(indicator);
                banner.indicatorContainer.addView(indicator);
            }
            BannerLoopAdapter adapter = new BannerLoopAdapter<>(pages, holderCreator, banner.canLoop);
            banner.adapter = adapter;
            (adapter.viewPager = banner.viewPager).setAdapter(adapter);
            adapter.viewPager.getAdapter().notifyDataSetChanged();
            // Start near the middle when looping
            if (adapter.canLoop && adapter.getRealCount() != 0) {
                // Starts in the middle of the looped range so the user can swipe either way, then
                // rounds up to a multiple of the real count so the first page shown is page 0. For
                // example, with 5 pages and a midpoint of 7, the loop raises it to 10.
                startItem = adapter.getRealCount() * BannerLoopAdapter.LOOP_FACTOR / 2;
                if (startItem % adapter.getRealCount() != 0) {
                    for (; startItem % adapter.getRealCount() != 0; startItem++) {}
                }
            }
            adapter.viewPager.setCurrentItem(startItem);
            banner.adapter.pageClickListener = banner.bannerPageClickListener;
            // Clearing first keeps only one BannerPageListener attached when the banner is set up
            // again.
            banner.viewPager.clearOnPageChangeListeners();
            banner.viewPager.addOnPageChangeListener(new BannerPageListener(banner));
        }
        moreText = view.findViewById(R.id.popular1_more);

        moreText.setOnClickListener(new OpenBriefNewsListener(this));

        recyclerView = view.findViewById(R.id.rv_myrelase);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        layoutManager.setOrientation(RecyclerView.VERTICAL);//List order is vertical
        recyclerView.setLayoutManager(layoutManager);
        popularAdapter = new CatalogAdapter(getActivity(), catalogItems);
        recyclerView.setAdapter(popularAdapter);

        // With no network, only the alert is shown and no data is requested.
        if (!NetworkUtils.isNetworkAvailable(getActivity())){
            showAlert("网络故障","请确保客户端联网正常再启动应用程序。");
        }
        else {
            // Page progress display
            ProgressDialogHelper.showProgressDialog(getActivity(), "加载中...");
            FragmentCallback onCallback = new FragmentCallback(this);
            String DATA_FILE_URL = "http://203.0.113.10/onlineclock/data/dataPopular.json";
            // The JSON is fetched on a new thread, keeping the network call off the UI thread.
            new Thread(new JsonFetchTask(this, DATA_FILE_URL, onCallback)).start();
        }

        return view;
    }

    @Override
    public void onPause() {
        Log.i("Popular Fragemnt", "onPause");
        super.onPause();
        bannerView.pause();
    }

    @Override
    public void onResume() {
        Log.i("Popular Fragemnt", "onResume");
        super.onResume();
        bannerView.start();
    }

    /**
     * The dialog cannot be cancelled with the back key or an outside tap, so only its single
     * button closes it.
     */
    public final void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
