/*
 * Turns a list of BriefNewsItem objects into RecyclerView rows. onCreateViewHolder inflates the
 * row layout and gives its image a BriefNewsClickListener. onBindViewHolder then fills the row:
 * Glide loads the picture from a fixed server folder plus the item's image name, the title,
 * summary and source go into text views, and the time text becomes a relative age such as hours or
 * days ago. The adapter keeps the list object it is given, not a copy, so whoever changes that
 * list must call notifyDataSetChanged.
 */
package app.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.onlineclock.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class BriefNewsAdapter extends RecyclerView.Adapter {
    //上下文用于操作资源
    public Context context;

    //新闻资讯列表
    public List<BriefNewsItem> items;

    public BriefNewsAdapter(Context context, List<BriefNewsItem> items) {
        this.context = context;
        this.items = items;
    }

    // 获取数据的数量
    @Override
    public int getItemCount() {
        return this.items.size();
    }


    // 给holder对应的视图绑定操作数据，其中绑定的holder就是创建对应条目的viewholder
    // 绑定所需数据就是对应位置的item实例
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only BriefNewsViewHolder instances.
        final BriefNewsViewHolder viewHolder = (BriefNewsViewHolder) holder;
        final BriefNewsItem item = this.items.get(position);
        //将item里面具有的东西，依次给holder里面的控件填充

        //通过随机事件来让glide每次都重新获取图片，避免使用缓存
        final com.bumptech.glide.request.RequestOptions options
                = new com.bumptech.glide.request.RequestOptions()
                .signature(new com.bumptech.glide.signature.ObjectKey(UUID.randomUUID().toString()));
        // The image field is appended to the folder path as it is, so it must be a file name
        // relative to that folder.
        final String url = "http://203.0.113.10/onlineclock/Pbanner/" + item.image;

        //将控件资源绑定进任务链最后一环，图片加载成功后自动对控件进行更新赋值
        com.bumptech.glide.Glide.with(this.context).load(url)
                .placeholder(R.drawable.onlineclock)
                .apply(options)
                .into(viewHolder.image);

        viewHolder.title.setText(item.title);
        viewHolder.summary.setText(item.summary);
        viewHolder.source.setText(item.source);

        {
            final String time = item.time;
            String showTime;
            // Parsing uses the device's default time zone. Text that does not match this pattern
            // throws ParseException, which leaves beginDate null so the unknown-time label is
            // shown.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date beginDate = null;
            try {
                beginDate = dateFormat.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(beginDate == null) {
                showTime = "未知时间";
            } else {
                final Date endDate = new Date();
                // diff is in milliseconds. A time in the future gives a negative diff, which fails
                // every test below and shows the just-now label.
                final long diff = endDate.getTime() - beginDate.getTime();
                // The thresholds are 31 days (2678400000 ms) and twelve such months (32140800000
                // ms), and each division truncates. For example, a diff of 277200000 ms, which is
                // three days and five hours, passes the day test and shows 3 with the day suffix.
                if (diff > 32140800000L) {
                    //一年以前
                    showTime = diff / 32140800000L + "年前";
                } else if(diff > 2678400000L) {
                    //一个月以前
                    showTime = diff / 2678400000L + "月前";
                } else if(diff > 86400000L) {
                    //一天以前
                    showTime = diff / 86400000L + "天前";
                } else if(diff > 3600000L) {
                    //一小时以前
                    showTime = diff / 3600000L + "小时前";
                } else if(diff > 60000L) {
                    //一分钟以前
                    showTime = diff / 60000L + "分钟前";
                } else {
                    showTime = "刚刚";
                }
            }
            viewHolder.time.setText(showTime);
        }
    }

    // 在此控制创建的布局以及对应的ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's own layout parameters are applied.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.brief_news_list_item, parent, false);
        final BriefNewsViewHolder holder = new BriefNewsViewHolder(view);

        // The listener is made once per holder, not per bind, so it must read the row position at
        // click time rather than capture an item.
        holder.image.setOnClickListener(new BriefNewsClickListener(this, holder, view));

        return holder;
    }

    // 自定义的ViewHolder，持有每个Item的的所有界面元素
    public static class BriefNewsViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public TextView title;

        public TextView summary;

        public TextView time;

        public TextView source;

        public BriefNewsViewHolder(final View itemView) {
            super(itemView);
            //这里进行item样式里面各个组件与viewholder中的变量进行关联
            this.image = itemView.findViewById(R.id.brief_news_show_image);
            this.title = itemView.findViewById(R.id.brief_news_show_title);
            this.summary = itemView.findViewById(R.id.brief_news_show_summary);
            this.time = itemView.findViewById(R.id.brief_news_show_time);
            this.source = itemView.findViewById(R.id.brief_news_show_source);
        }
    }
}
