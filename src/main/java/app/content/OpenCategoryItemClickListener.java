/*
 * Starts CategoryActivity for a tapped grid cell, passing the cell's position under
 * "INT_CATALOG_POSITION". It uses the tapped view's own context, so it keeps no fragment or
 * activity reference.
 */
package app.content;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evdelix.onlineclock.fragment.CategoryActivity;

public class OpenCategoryItemClickListener implements AdapterView.OnItemClickListener{

    public OpenCategoryItemClickListener(CatalogAdapter.GridHolder holder) {
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(view.getContext(),
                CategoryActivity.class);
        intent.putExtra("INT_CATALOG_POSITION", position);
        view.getContext().startActivity(intent);
    }
}
