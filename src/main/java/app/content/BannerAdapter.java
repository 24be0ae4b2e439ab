/*
 * Feeds a list of banners to an AdapterView. Each row shows the banner's title and an image that
 * Glide fetches from a fixed server folder plus the banner's path. Rows reuse an inflated layout
 * through a view holder stored as the view's tag.
 */
package app.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.evdelix.onlineclock.R;

import java.util.List;
import java.util.UUID;

public class BannerAdapter extends BaseAdapter {
    public List<Banner> banners;
    public Context context;

    public BannerAdapter(Context context, List<Banner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object getItem(int position) {
        return banners.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id moves with the row, not with the banner, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BannerViewHolder holder;
        // Only a newly inflated row looks up its child views; a recycled row gets them from the
        // holder in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.banner_item, null);
            holder = new BannerViewHolder();
            holder.imageView = convertView.findViewById(R.id.image_view);
            holder.titleView = convertView.findViewById(R.id.banner_title);
            convertView.setTag(holder);
        } else {
            holder = (BannerViewHolder) convertView.getTag();
        }

        Banner banner = banners.get(position);

        // 使用UUID作为缓存的键
        String cacheKey = UUID.randomUUID().toString();
        // A fresh random signature on every bind means no earlier cache entry matches, so Glide
        // loads the image again each time the row is shown.
        RequestOptions requestOptions = new RequestOptions()
                .signature(new ObjectKey(cacheKey));

        // The path is appended without encoding, so a path such as a.png becomes the folder URL
        // followed by a.png.
        String imageUrl = "http://203.0.113.10/onlineclock/Pbanner/" + banner.imagePath;

        // Glide drops any earlier load into this reused ImageView before starting this one, so a
        // recycled row does not end up with the previous banner's image.
        Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.progress_bar_dots)
                .apply(requestOptions)
                .into(holder.imageView);

        holder.titleView.setText(banner.title);

        return convertView;
    }

    public static class BannerViewHolder {
        public ImageView imageView;
        public TextView titleView;
    }
}
