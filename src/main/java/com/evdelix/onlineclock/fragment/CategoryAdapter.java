/*
 * Binds a list of Category items to RecyclerView rows, each row a single label showing the
 * category's name. The adapter keeps one selected index, and the bound row at that index gets the
 * white text color while every other row gets the border color. A click on a label goes through
 * CategoryItemClickListener, which moves the selection and rebinds all rows.
 */
package com.evdelix.onlineclock.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.onlineclock.R;

import app.content.Category;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter
{
    public Context context;
    public List<Category> items;
    /**
     * Index of the highlighted row. It starts at 0, so the first category is highlighted before
     * any click. It is only compared with bound positions, so an index past the end of the list
     * highlights nothing.
     */
    public int selectedPosition = 0;

    public interface CategorySelectionListener
    {

    }

    public CategorySelectionListener listener;

    public CategoryAdapter(Context context, List<Category> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder
    {
        public TextView label;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.category_name);
        }
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        Category category = items.get(position);

        categoryViewHolder.label.setText(category.name);
        // Each bind creates a new listener that holds this row's position, so a recycled holder
        // gets a fresh listener every time it is rebound.
        categoryViewHolder.label.setOnClickListener(new CategoryItemClickListener(this, position));

        if (selectedPosition == position) {
            categoryViewHolder.label.setTextColor(context.getColor(R.color.colorWhite));
        }
        else {
            categoryViewHolder.label.setTextColor(context.getColor(R.color.colorBlackForegroundBorder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);

        return new CategoryViewHolder(view);
    }
}
