/*
 * Fills the activity's newsItems from a JSON body whose briefNews array holds entries with an int
 * id and string image, title, summary, time, source and link. On success it refreshes newsAdapter
 * and closes the progress dialog. On any exception it prints the trace, still refreshes the
 * adapter, and runs the error task.
 */
package app.content;

import com.evdelix.onlineclock.fragment.BriefNewsActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.ProgressDialogHelper;

public class BriefNewsParser implements Runnable {
    public final BriefNewsActivity activity;
    public final String json;

    public BriefNewsParser(final BriefNewsActivity activity, final String json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            //这里解析新闻列表list
            final JSONObject jsonObject = new JSONObject(json);

            // The list is cleared before parsing. If an entry lacks any of the seven keys, only
            // the items read so far remain. The catch then shows them and the failure alert.
            this.activity.newsItems.clear();
            final JSONArray jsonArray = jsonObject.getJSONArray("briefNews");
            // An empty array leaves newsItems empty, so the list shows blank and no alert appears.
            for (int i = 0; i < jsonArray.length(); ++i) {
                final JSONObject temp = jsonArray.getJSONObject(i);
                final int id = temp.getInt("id");
                final String image = temp.getString("image");
                final String title = temp.getString("title");
                final String summary = temp.getString("summary");
                final String time = temp.getString("time");
                final String source = temp.getString("source");
                final String link = temp.getString("link");
                final BriefNewsItem item = new BriefNewsItem(id, image, title, summary, time, source, link);
                this.activity.newsItems.add(item);
            }

            // 通知RecyclerView刷新
            this.activity.newsAdapter.notifyDataSetChanged();

            //解析成功就将等待框取消
            ProgressDialogHelper.dismissDialog();

        } catch (Exception e) {
            e.printStackTrace();
            this.activity.newsAdapter.notifyDataSetChanged();
            // The error task is run directly on the current thread rather than posted, so the
            // alert is raised within this same run call.
            new BriefNewsNetworkErrorTask(this.activity).run();
        }
    }
}
