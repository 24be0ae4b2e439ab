/*
 * RecyclerView adapter for a catalog list whose rows are ListItem entries of two kinds. Each
 * item's type field is used as the view type: 201 rows inflate a banner grid bound to a
 * BannerResponse, and 202 rows inflate a nested vertical list bound to a CategoryGroup. The item
 * list is held by reference, so whoever owns it must refill it and call notifyDataSetChanged for
 * changes to show.
 */
package app.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.onlineclock.R;

import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<ListItem> items;

    public CatalogAdapter(Context context, List<ListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 when the list is empty; otherwise the stored type, such as 201 for the banner
        // row.
        return items.size() > 0 ? items.get(position).type : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts rely on each item's type matching its class, so a 201 item must be a
        // BannerResponse and a 202 item must be a CategoryGroup.
        if (getItemViewType(position) == 201) {
            GridHolder gridHolder = (GridHolder) holder;
            gridHolder.setBannerData((BannerResponse) items.get(position));
        } else if (getItemViewType(position) == 202) {
            RecyclerHolder recyclerHolder = (RecyclerHolder) holder;
            recyclerHolder.setCategoryData((CategoryGroup) items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Picks the layout from the same type codes that onBindViewHolder checks, so each holder
        // matches its cast.
        if (viewType == 201) {
            return new GridHolder(context, LayoutInflater.from(context).inflate(R.layout.layout_cataolog_item_banner, parent, false));
        } else if (viewType == 202) {
            return new RecyclerHolder(context, LayoutInflater.from(context).inflate(R.layout.layout_cataolog_item_category, parent, false));
        } else {
            return null;
        }
    }

    /**
     * Row holder that shows a banner response's entries in a GridView.
     */
    public static class GridHolder extends RecyclerView.ViewHolder {
        public Context context;
        public GridView gridView;

        public GridHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            gridView = itemView.findViewById(R.id.grid);
        }

        /**
         * Each bind builds a fresh BannerAdapter and sends item clicks to an
         * OpenCategoryItemClickListener that holds this holder.
         */
        public void setBannerData(final BannerResponse response) {
            BannerAdapter adapter = new BannerAdapter(context, response.banners);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new OpenCategoryItemClickListener(this));
        }
    }

    public static class RecyclerHolder extends RecyclerView.ViewHolder {
        public Context context;
        public CategoryAdapter adapter;
        public RecyclerView recyclerView;

        public RecyclerHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            recyclerView = itemView.findViewById(R.id.recycler);
        }

        /**
         * Each bind replaces the adapter and layout manager, so a recycled row shows only the new
         * group's items.
         */
        public void setCategoryData(final CategoryGroup response) {
            adapter = new CategoryAdapter(context, response.items);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
        }
    }
}
