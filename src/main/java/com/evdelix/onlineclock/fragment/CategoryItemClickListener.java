/*
 * Records a clicked category row as the adapter's selection and asks the listener, when one is
 * set, to filter by that position. It then rebinds every row so the highlight moves.
 */
package com.evdelix.onlineclock.fragment;

import android.view.View;

public class CategoryItemClickListener implements View.OnClickListener
{
    public final CategoryAdapter adapter;
    public final int position;

    public CategoryItemClickListener(CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedPosition = position;

        if (adapter.listener != null) {
            ((CategoryActivity) adapter.listener).filterProducts(position);
        }

        adapter.notifyDataSetChanged();
    }
}
