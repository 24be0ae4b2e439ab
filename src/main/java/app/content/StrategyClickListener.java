/*
 * Detail button handler: opens StrategyActivity for the clicked row, passing that item's strategy
 * id.
 */
package app.content;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.onlineclock.fragment.StrategyActivity;

public class StrategyClickListener implements View.OnClickListener {
    public final CategoryAdapter adapter;
    public final CategoryAdapter.CategoryViewHolder holder;

    public StrategyClickListener(final CategoryAdapter categoryAdapter,
                                 final CategoryAdapter.CategoryViewHolder holder) {
        this.adapter = categoryAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        //这个方法进入策略页面进行操作引导
        final int position = this.holder.getAdapterPosition();
        // While the list is being refreshed the holder has no position, and the tap is dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The position is read at click time and indexes the same items list the adapter binds, so
        // a recycled holder reaches its current item.
        final PopularItem item = this.adapter.items.get(position);
        final Intent intent = new Intent(view.getContext(), StrategyActivity.class);
        // Only the strategy string is passed, under this key, not the whole item.
        intent.putExtra("STRING_STRATEGY_ID", item.strategy);
        view.getContext().startActivity(intent);
    }
}
