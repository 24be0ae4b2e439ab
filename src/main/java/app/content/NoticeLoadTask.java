/*
 * Parses a notice JSON string and rebuilds the popular fragment's lists and catalog from it.
 * Because it sets text on a view and notifies an adapter, it has to run on the UI thread. It
 * clears and refills the fragment's shared lists in place: bannerLinks from "bannerLink", banners
 * from "catalog" and popularItems from "listData". The catalog list is then rebuilt as one 201
 * banner row followed by one 202 category row. Any missing key or bad JSON stops the rebuild
 * partway and falls to the error path.
 */
package app.content;

import com.evdelix.onlineclock.fragment.PopularFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.ProgressDialogHelper;

public class NoticeLoadTask implements Runnable {
    public final PopularFragment fragment;
    public final String json;

    public NoticeLoadTask(PopularFragment fragment, String json) {
        this.fragment = fragment;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(json);

            // 获取noticeTitle
            fragment.noticeTitle = jsonObject.getString("noticeTitle");
            // The title is stored on the fragment as well as shown in the view.
            fragment.moreText.setText(fragment.noticeTitle);

            // bannerLinks
            fragment.bannerLinks.clear();

            // 获取bannerLink
            JSONArray bannerLink = jsonObject.getJSONArray("bannerLink");

            for (int i = 0; i < bannerLink.length(); i++) {
                JSONObject banner = bannerLink.getJSONObject(i);

                String banner_url = banner.getString("bannerURL");
                fragment.bannerLinks.add(banner_url);
            }

            // Add Banner
            fragment.catalogItems.clear();
            fragment.banners.clear();
            JSONArray catalog = jsonObject.getJSONArray("catalog");
            for (int i = 0; i < catalog.length(); i++) {
                JSONObject banner = catalog.getJSONObject(i);
                String type = banner.getString("type");
                String name = banner.getString("name");
                String image = banner.getString("image");
                Banner bannerItem = new Banner(type, image, name);
                fragment.banners.add(bannerItem);
            }
            BannerResponse bannerResponse = new BannerResponse();
            // The response shares the fragment's banners list, so later changes to that list show
            // up in the banner row.
            bannerResponse.banners = fragment.banners;
            bannerResponse.type = 201;

            // The banner row is added first, so it sits at position 0, above the category row.
            fragment.catalogItems.add(bannerResponse);

            fragment.popularItems.clear();

            // 获取listData
            JSONArray listData = jsonObject.getJSONArray("listData");

            for (int i = 0; i < listData.length(); i++) {
                JSONObject listDataItem = listData.getJSONObject(i);

                String id = listDataItem.getString("id");
                String name = listDataItem.getString("name");
                String channel = listDataItem.getString("channel");
                String attributes = listDataItem.getString("attributes");
                String price = listDataItem.getString("price");
                String strategy = listDataItem.getString("strategy");
                String link = listDataItem.getString("link");

                PopularItem item = new PopularItem(id, name, channel, attributes, price, strategy, link);

                fragment.popularItems.add(item);
            }
            CategoryGroup categoryGroup = new CategoryGroup();
            // The group shares popularItems by reference, just as the banner row shares banners.
            categoryGroup.items = fragment.popularItems;
            categoryGroup.type = 202;
            fragment.catalogItems.add(categoryGroup);

            fragment.popularAdapter.notifyDataSetChanged();
            // 更新UI
            ProgressDialogHelper.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
            // The lists may already be partly cleared here, so the adapter is still notified to
            // match them before the error alert runs on this same thread.
            fragment.popularAdapter.notifyDataSetChanged();
            new NetworkErrorTask(fragment).run();
        }
    }
}
