/*
 * Shows a vertical list of news items loaded from a JSON file on the app's server. onCreateView
 * builds the list over newsList. It then either shows a network error dialog, or shows a progress
 * dialog and starts a background thread that runs HttpGetTask with an HttpCallbackAdapter.
 * NewsParseTask, given this fragment and the JSON text, refills the same newsList, notifies the
 * adapter and dismisses the progress dialog. On failure it hands off to NetworkErrorRunnable,
 * which calls showErrorDialog.
 */
package app.content;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.onlineclock.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.NetworkUtils;
import app.ui.ProgressDialogHelper;

/**
 * 此类用于显示从服务器加载的要闻列表。
 */
public class HomeFragment extends Fragment {

    public static final int INITIAL_INDEX = 0;

    public interface LoadCallback {
    }

    public RecyclerView recyclerView;
    public BriefNewsAdapter adapter;
    /**
     * The adapter holds this same list object, so filling it in place and calling
     * notifyDataSetChanged updates the view. Assigning a new list to this field would leave the
     * adapter showing the old one.
     */
    public List<BriefNewsItem> newsList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        recyclerView = view.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is set before any load starts, because NewsParseTask dereferences
        // fragment.adapter on both its success and failure paths.
        adapter = new BriefNewsAdapter(requireActivity(), newsList);
        recyclerView.setAdapter(adapter);

        // With no network, no request starts and the list stays empty behind a dialog that only
        // its button closes.
        if (!NetworkUtils.isNetworkAvailable(requireActivity())) {
            showErrorDialog("网络故障", "请确保客户端联网正常再启动应用程序。");
        } else {
            // This dialog stays up until NewsParseTask or NetworkErrorRunnable dismisses it.
            ProgressDialogHelper.showProgressDialog(requireActivity(), "加载中...");

            HttpCallbackAdapter callback = new HttpCallbackAdapter(this);
            // Network access is kept off the main thread, where Android throws
            // NetworkOnMainThreadException for it.
            Thread thread = new Thread(new HttpGetTask(
                    this, "http://203.0.113.10/onlineclock/data/dataSavingNews.json", callback));
            thread.start();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses requireActivity, so it throws IllegalStateException if the fragment is no longer
     * attached. Because it is not cancelable, back presses and outside taps do not close it; only
     * the confirm button does.
     */
    public final void showErrorDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        builder.setPositiveButton("确认", listener);
        builder.create().show();
    }
}
