/*
 * Parses a strategy JSON string and fills the strategy activity's views and fields from it. The
 * "base" object supplies the title, icon image, steps text, star rating and link. The "pricelist"
 * array supplies matching date and price labels, which are handed to the chart. It updates views,
 * so it must run on the UI thread. On any parse or lookup failure it hands over to
 * NetworkErrorStrategyRunnable, and fields set before the failure keep their new values.
 */
package app.content;

import com.bumptech.glide.Glide;
import com.evdelix.onlineclock.R;
import com.evdelix.onlineclock.fragment.StrategyActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.ProgressDialogHelper;

public class StrategyLoadTask implements Runnable {
    public final StrategyActivity activity;
    public final String json;

    public StrategyLoadTask(StrategyActivity activity, String json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(json);

            // 获取base
            JSONObject base = jsonObject.getJSONObject("base");

            String name = base.getString("name");
            activity.titleText.setText(name);

            activity.imageName = base.getString("image");

            // The icon is loaded by Glide from a fixed base address with the image name appended.
            Glide.with(activity).load("http://203.0.113.10/clock/Cbanner/" + activity.imageName)
                    .into(activity.titleIcon);

            String steps = base.getString("steps");
            activity.subtitleText.setText(steps);

            // The value is read as a string and trimmed before parsing, so " 3 " gives 3;
            // non-numeric text throws and goes to the catch.
            activity.starCount = Integer.parseInt(base.getString("star").trim());

            // All five stars are reset first, so a lower rating on a reload clears stars lit
            // earlier.
            activity.iconOne.setImageResource(R.drawable.star_1_unselected);
            activity.iconTwo.setImageResource(R.drawable.star_1_unselected);
            activity.iconThree.setImageResource(R.drawable.star_1_unselected);
            activity.iconFour.setImageResource(R.drawable.star_1_unselected);
            activity.iconFive.setImageResource(R.drawable.star_1_unselected);

            // Cases fall through on purpose: 3 lights stars three, two and one. Values outside 1
            // to 5 leave every star unselected.
            switch (activity.starCount) {
                case 5:
                    activity.iconFive.setImageResource(R.drawable.star_1_selected);
                case 4:
                    activity.iconFour.setImageResource(R.drawable.star_1_selected);
                case 3:
                    activity.iconThree.setImageResource(R.drawable.star_1_selected);
                case 2:
                    activity.iconTwo.setImageResource(R.drawable.star_1_selected);
                case 1:
                    activity.iconOne.setImageResource(R.drawable.star_1_selected);
            }

            activity.linkUrl = base.getString("link");

            // Both label lists are cleared and refilled together, so index i in each refers to the
            // same price entry.
            activity.timeLabels.clear();
            activity.priceLabels.clear();

            // 获取pricelist
            JSONArray priceList = jsonObject.getJSONArray("pricelist");

            for (int i = 0; i < priceList.length(); i++) {
                JSONObject priceObj = priceList.getJSONObject(i);

                String date = priceObj.getString("date");
                String price = priceObj.getString("price");
                activity.timeLabels.add(date);
                activity.priceLabels.add(price);
            }

            activity.chartView.setData(activity.timeLabels, activity.priceLabels);

            // 更新UI
            ProgressDialogHelper.dismissDialog();

        } catch (Exception e) {
            e.printStackTrace();
            // Runs on this same thread in place of the dismissal above.
            new NetworkErrorStrategyRunnable(activity).run();
        }
    }
}
