package app.content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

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
        // matching item.
        final int position = this.holder.getAdapterPosition();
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
            // Throws ActivityNotFoundException when no installed app handles the link.
            context.startActivity(intent);
        }
    }
}
