package app.content;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;

public class BriefNewsClickListener implements View.OnClickListener {
    public final BriefNewsAdapter adapter;
    public final BriefNewsAdapter.BriefNewsViewHolder holder;
    public final View itemView;

    public BriefNewsClickListener(final BriefNewsAdapter adapter,
                                  final BriefNewsAdapter.BriefNewsViewHolder holder,
                                  final View itemView) {
        this.adapter = adapter;
        this.holder = holder;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        // The position is taken from the holder when the click happens and indexes adapter.items
        // directly. While the list is being refreshed the holder has none, and the tap is dropped.
        final int position = this.holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final BriefNewsItem item = this.adapter.items.get(position);
        // The toast and the analytics event fire on every click, even when the link is empty.
        Toast.makeText(this.adapter.context, "广告投放联系客服", Toast.LENGTH_LONG).show();

        //该段代码用于统计点击量
        MobclickAgent.onEvent(this.adapter.context, "BriefNews" + position);

        // TextUtils.isEmpty treats null and "" alike, so either shows the toast instead of opening
        // the link.
        if(TextUtils.isEmpty(item.link)){
            Toast.makeText(this.itemView.getContext(), "链接临时有事不在，建议您直接去对应渠道平台搜索。",
                    Toast.LENGTH_SHORT).show();
        }else{
            //用浏览器等外部应用打开链接
            final Context context = this.itemView.getContext();
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(item.link));
            // When no installed app handles the link, the user is told as for a missing one.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "链接临时有事不在，建议您直接去对应渠道平台搜索。", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
