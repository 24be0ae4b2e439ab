/*
 * Shows one product category's data as two vertical lists, categories and products, with the
 * products filtered by the selected category's id. onCreate reads a position from the starting
 * intent and maps it to one of seven JSON data addresses. It then wires both lists to their
 * adapters and, if online, fetches the chosen file on a worker thread with a CategoryCallback
 * bound to this activity. allProducts holds every product and filteredProducts the shown subset,
 * which filterProducts rebuilds from it. Without a network a non-cancelable alert is shown and
 * nothing is fetched.
 */
package com.evdelix.onlineclock.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.onlineclock.R;

import java.util.ArrayList;
import java.util.List;

import app.content.Category;
import app.content.StrategyAdapter;
import app.content.StrategyItem;
import app.ui.NetworkUtils;
import app.ui.ProgressDialogHelper;

public class CategoryActivity extends AppCompatActivity implements CategoryAdapter.CategorySelectionListener {

    public List<Category> categoryItems = new ArrayList<>();
    /**
     * Full product set for the current data file; filterProducts reads it and never changes it.
     */
    public List<StrategyItem> allProducts = new ArrayList<>();
    /**
     * Subset shown by productAdapter, which is given this list object. filterProducts clears and
     * refills it rather than replacing it.
     */
    public List<StrategyItem> filteredProducts = new ArrayList<>();
    public RecyclerView categoryRecyclerView;
    public RecyclerView productRecyclerView;
    public CategoryAdapter categoryAdapter;
    public StrategyAdapter productAdapter;
    public TextView titleView;
    public ImageView iconView;
    public TextView subtitleView;
    /**
     * Referencing ZERO_INDEX here is legal because it is a static field, set before any instance
     * field is initialized.
     */
    public int categoryPosition = ZERO_INDEX;
    /**
     * Default address, kept unless onCreate picks another from categoryPosition.
     */
    public String dataUrl = "http://203.0.113.10/onlineclock/data/20winegold.json";
    public String introImageUrl = null;

    public static final int ZERO_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_activity);

        ((ImageButton) findViewById(R.id.cardPresentationButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享到");
                intent.putExtra(Intent.EXTRA_TEXT, getApplicationContext().getResources().getString(R.string.sharecontext));
                Intent chooserIntent = Intent.createChooser(intent, "端到端服务尽在抢购秒表");
                startActivity(chooserIntent);
            }
        });

        // A missing extra gives 0, which the switch below treats like any unlisted position.
        categoryPosition = getIntent().getIntExtra("INT_CATALOG_POSITION", ZERO_INDEX);

        titleView = findViewById(R.id.titleTextView);
        iconView = findViewById(R.id.iconImageView);
        subtitleView = findViewById(R.id.subtitleTextView);

        // Positions 1 to 6 each get their own file. 0, negatives and anything above 6 fall to the
        // default, the same file the field starts with. For example, 3 picks the third case's
        // file, while 7 or -1 picks the default.
        switch (categoryPosition) {
            case 1:
                dataUrl = "http://203.0.113.10/onlineclock/data/21phone.json";
                break;
            case 2:
                dataUrl = "http://203.0.113.10/onlineclock/data/22ndimension.json";
                break;
            case 3:
                dataUrl = "http://203.0.113.10/onlineclock/data/23card.json";
                break;
            case 4:
                dataUrl = "http://203.0.113.10/onlineclock/data/24cosmetic.json";
                break;
            case 5:
                dataUrl = "http://203.0.113.10/onlineclock/data/25appliances.json";
                break;
            case 6:
                dataUrl = "http://203.0.113.10/onlineclock/data/26other.json";
                break;
            default:
                dataUrl = "http://203.0.113.10/onlineclock/data/20winegold.json";
        }

        categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        productRecyclerView = findViewById(R.id.productRecyclerView);
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        LinearLayoutManager productLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        categoryLayoutManager.setOrientation(RecyclerView.VERTICAL);
        productLayoutManager.setOrientation(RecyclerView.VERTICAL);
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);
        productRecyclerView.setLayoutManager(productLayoutManager);
        categoryAdapter = new CategoryAdapter(this, categoryItems);
        // Registering this activity lets the category adapter report a selection through
        // CategorySelectionListener.
        categoryAdapter.listener = this;
        // productAdapter is given filteredProducts, not allProducts, so it only shows the filtered
        // subset.
        productAdapter = new StrategyAdapter(this, filteredProducts);
        categoryRecyclerView.setAdapter(categoryAdapter);
        productRecyclerView.setAdapter(productAdapter);

        // With a connection the progress dialog appears before the worker thread starts, and the
        // fetch runs off the main thread. Without one the alert is shown and both lists stay
        // empty.
        if (NetworkUtils.isNetworkAvailable(this)) {
            ProgressDialogHelper.showProgressDialog(this, "加载中...");
            CategoryCallback callback = new CategoryCallback(this);
            new Thread(new JsonFetchTask(this, dataUrl, callback)).start();
        } else {
            showAlertDialog("网络故障", "请确保客户端联网正常再启动应用程序。");
        }

    }

    /**
     * categoryIndex must be a valid index into categoryItems, or get throws. Products match when
     * their string subtype parses to the category's int id. For example, category id 3 matches
     * product subtype "3". A non-numeric subtype throws NumberFormatException and stops the filter
     * partway.
     */
    public void filterProducts(int categoryIndex) {
        int category = categoryItems.get(categoryIndex).id;
        // Clearing first drops the previous category's products. The list is refilled in place, so
        // it stays the object productAdapter was given.
        filteredProducts.clear();
        for (int i = 0; i < allProducts.size(); i++) {
            // Each product's subtype is parsed again on every call. For example, with products of
            // subtypes "3", "1", "3" and category id 3, the first and third are added in that
            // order.
            if (Integer.parseInt(allProducts.get(i).subtype) == category) {
                StrategyItem product = allProducts.get(i);
                // Each match is added as a new StrategyItem built from the same eight fields, not
                // as the object held in allProducts.
                StrategyItem candidate = new StrategyItem(product.id, product.name, product.channel,
                        product.attributes, product.price, product.strategy, product.link, product.subtype);
                filteredProducts.add(candidate);
            }
        }
        // Tells the adapter the whole data set changed, since the list may have shrunk, grown or
        // changed entirely.
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Only the positive button closes this dialog, since cancelable is false.
     */
    public final void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        DialogInterface.OnClickListener onCancelButton = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        };
        builder.setPositiveButton("确认", onCancelButton);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
