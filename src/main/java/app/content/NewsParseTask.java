/*
 * Parses the news JSON text into BriefNewsItem objects, replaces the contents of the fragment's
 * newsList with them, and refreshes the list view. On success it dismisses the loading dialog. Any
 * exception goes to NetworkErrorRunnable, which dismisses the dialog and shows the error dialog.
 */
package app.content;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.ProgressDialogHelper;

public class NewsParseTask implements Runnable {
    public final HomeFragment fragment;
    public final String json;

    public NewsParseTask(HomeFragment fragment, String json) {
        this.fragment = fragment;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The list is cleared after the text parses as an object but before any item is read.
            // A bad entry therefore leaves only the items before it: with three items where the
            // second lacks "link", the list ends up holding just the first.
            fragment.newsList.clear();
            JSONArray newsArray = jsonObject.getJSONArray("savingNews");

            for (int i = 0; i < newsArray.length(); i++) {
                JSONObject newsItem = newsArray.getJSONObject(i);
                int id = newsItem.getInt("id");
                String imageUrl = newsItem.getString("image");
                String title = newsItem.getString("title");
                String summary = newsItem.getString("summary");
                String time = newsItem.getString("time");
                String source = newsItem.getString("source");
                String link = newsItem.getString("link");
                BriefNewsItem news = new BriefNewsItem(id, imageUrl, title, summary, time, source, link);
                fragment.newsList.add(news);
            }

            // 通知列表数据已变化
            fragment.adapter.notifyDataSetChanged();
            ProgressDialogHelper.dismissDialog();

        } catch (Exception e) {
            e.printStackTrace();
            // Notifies the adapter first, so the view matches the cleared or partly filled list
            // before the error dialog appears.
            fragment.adapter.notifyDataSetChanged();
            new NetworkErrorRunnable(fragment).run();
        }
    }
}
