/*
 * Binds StrategyItem objects to RecyclerView rows showing the name, the attributes, a
 * slash-separated score pair coloured by comparing its two numbers, and the channel. Each holder
 * gets one detail listener and one link listener when it is created. These listeners read the
 * holder's current position at tap time, so one pair serves every item the holder is later bound
 * to.
 */
package app.content;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.onlineclock.R;

import java.util.List;

public class StrategyAdapter extends RecyclerView.Adapter<StrategyAdapter.StrategyViewHolder> {
    public List<StrategyItem> strategies;
    public StrategyAdapter(Context context, List<StrategyItem> strategies) {
        this.strategies = strategies;
    }

    @Override
    public int getItemCount() {
        return strategies.size();
    }

    @Override
    public void onBindViewHolder(StrategyViewHolder holder, int position) {
        StrategyItem item = strategies.get(position);
        holder.titleView.setText(item.name);
        holder.subtitleView.setText(item.attributes);
        holder.scoreView.setText(item.price);
        // 比较“/”两侧的数值来决定分数的颜色
        float score1 = Float.parseFloat(item.price.substring(0, item.price.lastIndexOf('/')));
        float score2 = Float.parseFloat(item.price.substring(item.price.lastIndexOf('/') + 1));
        // A higher right number shows red, a lower one green and equal numbers black, so 4.5/3.0
        // is green. All three branches set a colour, so a recycled row never keeps the previous
        // item's colour.
        if (score2 > score1)
            holder.scoreView.setTextColor(Color.RED);
        else if (score2 < score1)
            holder.scoreView.setTextColor(Color.GREEN);
        else
            holder.scoreView.setTextColor(Color.BLACK);
        holder.descriptionView.setText(item.channel);
    }

    @Override
    public StrategyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.strategy_item, parent, false);
        StrategyViewHolder viewHolder = new StrategyViewHolder(view);
        // Listeners are attached once here rather than on every bind, which works because they
        // look up the position on click.
        viewHolder.detailButton.setOnClickListener(new StrategyDetailClickListener(this, viewHolder));
        viewHolder.linkButton.setOnClickListener(new OpenLinkClickListener(this, viewHolder));
        return viewHolder;
    }

    public static class StrategyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public TextView scoreView;
        public TextView descriptionView;
        public TextView detailButton;
        public TextView linkButton;

        /**
         * Child views are found once per holder and reused across binds.
         */
        public StrategyViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_view);
            subtitleView = itemView.findViewById(R.id.subtitle_view);
            scoreView = itemView.findViewById(R.id.score_view);
            descriptionView = itemView.findViewById(R.id.description_view);
            detailButton = itemView.findViewById(R.id.detail_button);
            linkButton = itemView.findViewById(R.id.link_button);
        }
    }
}
