package app.content;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

public class OpenLinkClickListener implements View.OnClickListener {
    public final StrategyAdapter adapter;
    public final StrategyAdapter.StrategyViewHolder holder;

    public OpenLinkClickListener(StrategyAdapter adapter, StrategyAdapter.StrategyViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        int position = holder.getAdapterPosition();
        // While the list is being refreshed the holder has no position, and the tap is dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        StrategyItem item = adapter.strategies.get(position);
        if (TextUtils.isEmpty(item.link)) {
            Toast.makeText(view.getContext(), "链接临时有事不在，建议您直接去对应渠道平台搜索。", Toast.LENGTH_SHORT).show();
        } else {
            // 用浏览器打开链接
            Context context = view.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW);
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
