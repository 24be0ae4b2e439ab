package app.content;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

public class CategoryLinkClickListener implements View.OnClickListener {
    public final CategoryAdapter adapter;
    public final CategoryAdapter.CategoryViewHolder holder;

    public CategoryLinkClickListener(final CategoryAdapter categoryAdapter,
                                 final CategoryAdapter.CategoryViewHolder holder) {
        this.adapter = categoryAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The position is read when the click happens, so recycled holders still reach the
        // matching item. While the list is being refreshed the holder has none, and the tap is
        // dropped.
        final int position = this.holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final PopularItem item = this.adapter.items.get(position);

        // Null and empty links both show the toast instead of starting a view intent.
        if(TextUtils.isEmpty(item.link)){
            Toast.makeText(view.getContext(), "链接临时有事不在，建议您直接去对应渠道平台搜索。",
                    Toast.LENGTH_SHORT).show();
        }else{
            //用浏览器等外部应用打开链接
            final Context context = view.getContext();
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
