/*
 * Applies one JSON body to the category page in three steps. First, the introduction object sets
 * the title, subtitle and icon. Next, the subcatalog array rebuilds categoryItems. Last, the
 * categorylist array rebuilds allProducts, and filterProducts(0) runs before productAdapter is
 * refreshed. Because the steps run in that order, a failure in a later step leaves the earlier
 * ones applied. Success closes the progress dialog; any exception prints its trace, refreshes
 * categoryAdapter and runs CategoryLoadErrorTask in place.
 */
package app.content;

import com.evdelix.onlineclock.R;
import com.evdelix.onlineclock.fragment.CategoryActivity;

import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.ProgressDialogHelper;

/**
 * Every key read below is required. Any missing key or bad value throws, which skips the rest of
 * run and shows the failure alert instead.
 */
public class CategoryLoader implements Runnable {
    public final CategoryActivity activity;
    public final String json;

    public CategoryLoader(final CategoryActivity categoryActivity, final String json) {
        this.activity = categoryActivity;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            //这里解析列表list
            final JSONObject jsonObject = new JSONObject(json);
            //这里是将从服务器发送过来的简介左侧三项内容取出
            final JSONObject jsIntroduction = jsonObject.getJSONObject("introduction");
            this.activity.titleView.setText(jsIntroduction.getString("name"));
            this.activity.subtitleView.setText(jsIntroduction.getString("summary"));

            final String serverUrl = "http://203.0.113.10/onlineclock/Pbanner/";
            // The image name is appended to the fixed server folder as it is, so it must be a path
            // relative to that folder.
            this.activity.introImageUrl = serverUrl + jsIntroduction.getString("image");
            if(this.activity.introImageUrl != null) {
                //下载热门策略框的logo
                final com.bumptech.glide.request.RequestOptions options
                        = new com.bumptech.glide.request.RequestOptions()
                        .signature(new com.bumptech.glide.signature.ObjectKey(UUID.randomUUID().toString()));
                // A null activity would throw NullPointerException with this message, which the
                // catch turns into the failure alert.
                Objects.requireNonNull(this.activity,
                        "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                // The random signature gives every load a new cache key, so Glide fetches the icon
                // again instead of reusing a cached copy.
                com.bumptech.glide.Glide
                        .with(this.activity)
                        .load(this.activity.introImageUrl)
                        .placeholder(R.drawable.onlineclock)
                        .apply(options)
                        .into(this.activity.iconView);
            }

            // Clearing first means a failure inside the loop leaves only the categories read so
            // far.
            this.activity.categoryItems.clear();
            final JSONArray jsonArray = jsonObject.getJSONArray("subcatalog");
            for (int i = 0; i < jsonArray.length(); ++i) {
                final JSONObject temp = jsonArray.getJSONObject(i);
                // type arrives as a string and is parsed as a decimal int: 3 gives 3, while 3a
                // throws NumberFormatException and ends the run with the alert.
                final String type = temp.getString("type");

                final String name = temp.getString("name");
                final String image = temp.getString("image");
                final Category category
                        = new Category(Integer.parseInt(type), name, image);
                this.activity.categoryItems.add(category);
            }

            // 通知分类列表刷新
            this.activity.categoryAdapter.notifyDataSetChanged();

            //将左侧的分类列表加载完毕后，下面的实际analog内容列表也加载完毕
            this.activity.allProducts.clear();
            // allProducts is already cleared, so a bad entry here leaves a partial product list
            // and skips both filterProducts and the product refresh.
            final JSONArray jsonLinks = jsonObject.getJSONArray("categorylist");
            for (int i = 0; i < jsonLinks.length(); ++i) {
                final JSONObject currentTip = jsonLinks.getJSONObject(i);
                final String id = currentTip.getString("id");
                final String name = currentTip.getString("name");
                final String channel = currentTip.getString("channel");
                final String attributes = currentTip.getString("attributes");
                final String price = currentTip.getString("price");
                final String strategy = currentTip.getString("strategy");
                final String link = currentTip.getString("link");
                final String subtype = currentTip.getString("subtype");
                final StrategyItem item
                        = new StrategyItem(id, name, channel, attributes, price, strategy, link, subtype);
                this.activity.allProducts.add(item);
            }

            //按第0类筛选右侧列表并刷新
            this.activity.filterProducts(0);
            this.activity.productAdapter.notifyDataSetChanged();

            //数据加载成功后取消等待框
            ProgressDialogHelper.dismissDialog();

        } catch (Exception e) {
            e.printStackTrace();
            // Only categoryAdapter is refreshed here, so it reflects whatever categoryItems holds
            // at the point of failure.
            this.activity.categoryAdapter.notifyDataSetChanged();
            new CategoryLoadErrorTask(this.activity).run();
        }
    }
}
