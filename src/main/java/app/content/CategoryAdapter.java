/*
 * Binds PopularItem rows for a strategy list. Each row shows the name, the attributes as a
 * subtitle, the channel, and a price text split at its last slash into a percent and a delta, with
 * the delta colored by comparing the two numbers. When a holder is created it gets two click
 * listeners: StrategyClickListener on the detail button and CategoryLinkClickListener on the link
 * button. Both read adapter.items at click time, so this list is the one they index.
 */
package app.content;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.onlineclock.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {
    //列表数据
    public List<PopularItem> items;

    public CategoryAdapter(Context context, List<PopularItem> items) {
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only CategoryViewHolder instances.
        final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        final PopularItem item = this.items.get(position);
        //将item里面具有的东西，依次给holder里面的控件填充

        //获取名称
        viewHolder.name.setText(item.name);
        viewHolder.subtitle.setText(item.attributes);

        viewHolder.channel.setText(item.channel);

        //这里解析的是百分数增长率，以及对应的今日涨跌信息
        final String rate = item.price.substring(0, item.price.lastIndexOf('/'));
        // price must contain '/'. The text before the last slash is the percent and the text
        // after it is the delta. For example, "1.5/2.0" shows 1.5 and 2.0. Without a slash,
        // lastIndexOf gives -1 and substring(0, -1) throws.
        final String income = item.price.substring(item.price.lastIndexOf('/') + 1);
        viewHolder.delta.setText(income);
        // percent shows the text before the last slash and delta shows the text after it, with no
        // reformatting.
        viewHolder.percent.setText(rate);

        //表示增长为正，负，0 三种情况，设置内部的文字颜色
        final float frate = Float.parseFloat(rate);
        // Both parts must parse as floats; a part such as abc throws NumberFormatException out of
        // onBindViewHolder.
        final float fincome = Float.parseFloat(income);
        // Every branch sets a color, so a recycled row never keeps the previous item's color. For
        // 1.5/2.0 the delta 2.0 is larger and turns red, 2.0/1.5 turns green, and 1.5/1.5 stays
        // black.
        if(fincome > frate) {
            //斜杠后的数值大于前面的数值，设置红色
            viewHolder.delta.setTextColor(Color.RED);
        } else if(fincome < frate) {
            //斜杠后的数值小于前面的数值，设置绿色
            viewHolder.delta.setTextColor(Color.GREEN);
        } else {
            //两者持平，黑色
            viewHolder.delta.setTextColor(Color.BLACK);
        }
    }

    // 在此控制创建的布局以及对应的ViewHolder
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.strategy_list_item, parent, false);
        final CategoryViewHolder holder = new CategoryViewHolder(view);

        // Listeners are attached once per holder and find their item through the holder's current
        // position, so rebinding needs no new listener.
        holder.detailButton.setOnClickListener(new StrategyClickListener(this, holder));
        holder.linkButton.setOnClickListener(new CategoryLinkClickListener(this, holder));

        return holder;
    }

    // 自定义的ViewHolder，持有每个Item的的所有界面元素
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        //viewHolder里面保存了每个item需要的属性赋值的控件
        public TextView name;
        public TextView subtitle;
        public TextView channel;
        public TextView delta;
        public TextView percent;
        public TextView detailButton;

        public TextView linkButton;

        /**
         * Each id must exist in strategy_list_item; a missing one leaves its field null, and
         * binding then throws.
         */
        public CategoryViewHolder(final View itemView) {
            super(itemView);
            //这里进行item样式里面各个组件与viewholder中的变量进行关联
            this.name = itemView.findViewById(R.id.strategy_item_name);
            this.subtitle = itemView.findViewById(R.id.strategy_item_subtitle);
            this.channel = itemView.findViewById(R.id.strategy_item_channel);
            this.delta = itemView.findViewById(R.id.strategy_item_delta);
            this.percent = itemView.findViewById(R.id.strategy_item_percent);
            this.detailButton = itemView.findViewById(R.id.strategy_item_detail_button);
            this.linkButton = itemView.findViewById(R.id.strategy_item_try_button);
        }
    }
}
