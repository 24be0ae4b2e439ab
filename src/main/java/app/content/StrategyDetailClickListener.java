/*
 * Opens StrategyActivity for the strategy row that was tapped, passing the item's strategy value
 * as the extra "STRING_STRATEGY_ID".
 */
package app.content;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.onlineclock.fragment.StrategyActivity;

public class StrategyDetailClickListener implements View.OnClickListener {
    public final StrategyAdapter adapter;
    public final StrategyAdapter.StrategyViewHolder holder;
    public StrategyDetailClickListener(StrategyAdapter adapter, StrategyAdapter.StrategyViewHolder holder) {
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
        // The position is read at tap time, so a recycled holder opens the item it currently
        // shows, not the one it was created for.
        StrategyItem item = adapter.strategies.get(position);
        Intent intent = new Intent(view.getContext(), StrategyActivity.class);
        intent.putExtra("STRING_STRATEGY_ID", item.strategy);
        view.getContext().startActivity(intent);
    }
}
