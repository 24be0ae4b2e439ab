/*
 * Robolectric tests that start MainActivity with the terms already accepted, run it against the
 * stub server set up by TestSupport.server(), and poll with idleUntil until loads finish before
 * checking views and started intents. The helpers walk view trees (find), wait until a
 * RecyclerView has laid out as many rows as its adapter holds (list, inStep), and tap a view and
 * return the intent it started (click). ProgressDialogHelper.dialog is a static shared by every
 * screen, so it is reset before each test. Tests that call noBrowser tap the same link twice:
 * before the call it yields a view intent, and after it the start fails and a toast appears.
 */
package com.evdelix.onlineclock;

import static android.os.Looper.getMainLooper;
import static com.evdelix.onlineclock.TestSupport.idleUntil;
import static com.evdelix.onlineclock.TestSupport.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.banner.MyBannerView;
import com.evdelix.banner.R$drawable;
import com.evdelix.onlineclock.fragment.BriefNewsActivity;
import com.evdelix.onlineclock.fragment.CategoryActivity;
import com.evdelix.onlineclock.fragment.FragmentCallback;
import com.evdelix.onlineclock.fragment.JsonFetchTask;
import com.evdelix.onlineclock.fragment.PopularFragment;
import com.evdelix.onlineclock.fragment.StrategyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import app.content.BriefNewsAdapter;
import app.content.BriefNewsParser;
import app.content.CategoryLoader;
import app.content.BriefNewsItem;
import app.content.HomeFragment;
import app.content.HttpCallbackAdapter;
import app.content.HttpGetTask;
import app.content.NewsParseTask;
import app.content.NoticeLoadTask;
import app.content.StrategyLoadTask;
import app.ui.ProgressDialogHelper;

/** The Popular and Home tabs, brief news, categories, deal rows and strategy pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ContentTest {
    /**
     * Body of the server-failure alert, checked inside the "title|message|button" string that
     * alert() builds.
     */
    private static final String ASLEEP = "服务器睡着了，赶快到“排忧解难”中联系客服叫醒服务器。";
    /**
     * Toast expected when a tapped link starts nothing. This happens for rows whose link yields no
     * intent even before noBrowser, and for every link once noBrowser is in effect.
     */
    private static final String NO_LINK = "链接临时有事不在，建议您直接去对应渠道平台搜索。";

    @Before
    public void setUp() throws Exception {
        // Starts the stub server each test reads its JSON and images from; every load below
        // depends on it.
        TestSupport.server();
        // Clears the static dialog so a dialog left by an earlier test cannot satisfy checks such
        // as assertNull in the offline test.
        ProgressDialogHelper.dialog = null;
    }

    /**
     * Returns an unstarted controller so a caller can change state first; the offline test cuts
     * the network between create() and start().
     */
    private ActivityController<MainActivity> main() {
        // Stores accepted terms for version 1, which keeps the privacy dialog from covering the
        // screen, as MainActivityTest checks.
        TestSupport.acceptTerms(1L);
        return Robolectric.buildActivity(MainActivity.class);
    }

    /** The Popular tab of a started MainActivity, after its list has loaded. */
    private PopularFragment popular(ActivityController<MainActivity> controller) throws Exception {
        // setup() runs create through visible; index 0 of fragments is the Popular tab.
        PopularFragment fragment = (PopularFragment) controller.setup().get().fragments[0];
        // Drops intents queued during startup, so the next getNextStartedActivity() in click()
        // returns the one started by the tap.
        shadowOf(controller.get()).clearNextStartedActivities();
        // The deal-row tests index rows 0 to 3, so all four items must have arrived.
        assertTrue(idleUntil(() -> fragment.popularItems.size() == 4));
        return fragment;
    }

    /**
     * Depth-first, parent before children: the root itself can match, the first match wins, and
     * null means nothing matched.
     */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The tall w400dp-h2000dp screen lets every row lay out at once, so once counts agree, child
     * index equals adapter position and text(list, row, id) can use getChildAt(row).
     */
    private static RecyclerView list(View root, int id) throws Exception {
        RecyclerView list = (RecyclerView) find(root, v -> v.getId() == id);
        idleUntil(() -> list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    /**
     * Returns null when the tap started no activity, which the link tests assert together with the
     * NO_LINK toast.
     */
    private static Intent click(Activity activity, View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Relies on the list having been laid out fully through list() or inStep, otherwise
     * getChildAt(row) may be a different row or null.
     */
    private static TextView text(RecyclerView list, int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    private static int drawableRes(ImageView view) {
        // The shadow records the resource a drawable was created from, which is how selected and
        // unselected icons are told apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Index of the highlighted indicator dot; every other dot is normal. */
    private static int selectedDot(MyBannerView banner) {
        // -1 means no highlighted dot yet; the assertEquals(-1, …) before each assignment fails if
        // a second dot is highlighted too.
        int selected = -1;
        for (int i = 0; i < banner.indicators.size(); i++) {
            if (drawableRes(banner.indicators.get(i)) == R$drawable.indicator_selected) {
                assertEquals(-1, selected);
                selected = i;
            } else {
                assertEquals(R$drawable.indicator_normal, drawableRes(banner.indicators.get(i)));
            }
        }
        return selected;
    }

    /** The top-left pixel of an image view's bitmap (the stub images are plain colours), else 0. */
    private static int pixel(View view) {
        // Returns 0 until an image has arrived, so idleUntil loops comparing with a stub colour
        // keep polling until the image view holds a bitmap.
        Drawable drawable = ((ImageView) view).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) : 0;
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    private static String alert() {
        // Takes the latest dialog, requires it to be on screen and joins its shown texts with "|",
        // giving "title|message|button".
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return String.join("|", TestSupport.shown(dialog));
    }

    @Test
    public void popularTabShowsBannerNoticeCatalogAndDeals() throws Exception {
        ActivityController<MainActivity> controller = main();
        PopularFragment fragment = popular(controller);
        // The wait dialog was shown during the load and closed when it ended.
        assertTrue(ShadowDialog.getShownDialogs().contains(ProgressDialogHelper.dialog));
        assertFalse(ProgressDialogHelper.dialog.isShowing());
        list(fragment.getView(), R.id.recycler);
        // Notice, catalog names and deal titles all appear somewhere in the tab's view tree.
        assertTrue(texts(fragment.getView()).containsAll(asList("公告：今晚20:00 秒杀开始 Flash sale tonight",
                "酒水黄金", "手机数码", "其他", "飞天茅台 53度 500ml", "Gift card 100")));

        MyBannerView banner = fragment.bannerView;
        // Five real banner pages; index 4 is the last image address.
        assertEquals(5, banner.adapter.getRealCount());
        assertEquals("http://203.0.113.10/onlineclock/Pbanner/banner4.png", banner.data.get(4));
        // The pages have no placeholder: a drawable is the server's image.
        for (int i = 0; i < banner.viewPager.getChildCount(); i++) {
            ImageView page = (ImageView) banner.viewPager.getChildAt(i);
            assertTrue(idleUntil(() -> page.getDrawable() instanceof BitmapDrawable));
        }
        // One DELAY_MS tick moves the pager forward by one page and the highlighted dot from 0 to
        // 1.
        int start = banner.viewPager.getCurrentItem();
        assertEquals(0, selectedDot(banner));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(MyBannerView.DELAY_MS));
        assertEquals(start + 1, banner.viewPager.getCurrentItem());
        assertEquals(1, selectedDot(banner));
        // Past the last page it loops back to the first.
        banner.viewPager.setCurrentItem(banner.adapter.getCount() - 1, false);
        assertEquals(4, selectedDot(banner));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(MyBannerView.DELAY_MS));
        assertEquals(0, banner.viewPager.getCurrentItem());
        assertEquals(0, selectedDot(banner));
        // Paused, it stays put.
        controller.pause();
        // Two full delays pass with no page change, so pausing stops the auto-advance.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2 * MyBannerView.DELAY_MS));
        assertEquals(0, banner.viewPager.getCurrentItem());
    }

    @Test
    public void noticeOpensBriefNewsWithTimesAndLinks() throws Exception {
        ActivityController<MainActivity> controller = main();
        PopularFragment fragment = popular(controller);
        // Tapping the notice's "more" text opens the brief-news screen.
        Intent intent = click(controller.get(), fragment.moreText);
        assertEquals(BriefNewsActivity.class.getName(), intent.getComponent().getClassName());
        BriefNewsActivity news = Robolectric.buildActivity(BriefNewsActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> news.newsItems.size() == 5));
        RecyclerView rows = list(news.getWindow().getDecorView(), R.id.newsRecyclerView);
        // Row 0 shows title, summary, source and its relative time.
        assertEquals(asList("快讯：今晚茅台补货", "快讯：今晚茅台补货 - summary", "抢购秒表", "刚刚"),
                texts(rows.getChildAt(0)));
        // Row 3's time is years old; row 4's time does not parse, so it shows the unknown-time
        // text.
        assertTrue(text(rows, 3, R.id.brief_news_show_time).getText().toString().endsWith("年前"));
        assertEquals("未知时间", text(rows, 4, R.id.brief_news_show_time).getText().toString());
        assertFalse(ProgressDialogHelper.dialog.isShowing());
        // Waits for row 0's image to hold the stub bitmap's colour.
        assertTrue(idleUntil(() -> pixel(rows.getChildAt(0).findViewById(R.id.brief_news_show_image)) == 0xFF6464FF));

        // An image tap on a row with a link does three things: it toasts, logs the event under the
        // MobclickAgent tag and starts ACTION_VIEW on the row's link.
        Intent view = click(news, rows.getChildAt(1).findViewById(R.id.brief_news_show_image));
        assertEquals("广告投放联系客服", ShadowToast.getTextOfLatestToast());
        assertEquals("event BriefNews1", last(ShadowLog.getLogsForTag("MobclickAgent")).msg);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://203.0.113.10/onlineclock/page/deal.html?brief=2", view.getDataString());
        assertNull(click(news, rows.getChildAt(3).findViewById(R.id.brief_news_show_image)));
        assertEquals(NO_LINK, ShadowToast.getTextOfLatestToast());
        // Resets toasts so the final NO_LINK check cannot pass on the toast left by row 3.
        ShadowToast.reset();
        noBrowser();
        assertNull(click(news, rows.getChildAt(1).findViewById(R.id.brief_news_show_image)));
        assertEquals(NO_LINK, ShadowToast.getTextOfLatestToast());
    }

    /** From here on, a link that no installed app handles fails to start, as on a device without a browser. */
    private static void noBrowser() {
        // checkActivities(true) makes starting an intent that no activity resolves fail. The
        // screens then toast NO_LINK instead of starting it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void catalogEntryOpensCategoryThatFiltersByTappedCategory() throws Exception {
        ActivityController<MainActivity> controller = main();
        PopularFragment fragment = popular(controller);
        GridView grid = (GridView) find(fragment.getView(), v -> v instanceof GridView);
        // Tapping grid item 1 passes position 1 in INT_CATALOG_POSITION; the category screen then
        // shows that catalog's title, subtitle, icon and two products.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("INT_CATALOG_POSITION", -1));
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> category.filteredProducts.size() == 2));
        View screen = category.getWindow().getDecorView();
        assertEquals("手机数码", category.titleView.getText().toString());
        assertEquals("手机数码 抢购合集 (Phones)", category.subtitleView.getText().toString());
        assertTrue(idleUntil(() -> pixel(category.iconView) == 0xFF1E1EC8));
        RecyclerView categories = list(screen, R.id.categoryRecyclerView);
        // Subcategory row texts in order; the first is the catalog's own "hot" entry.
        assertEquals(asList("手机数码 热门", "New", "优惠"), texts(categories));
        assertEquals(asList("Phones 商品1", "Phones 商品2"), names(list(screen, R.id.productRecyclerView)));

        // Tapping the third subcategory re-filters products and recolours the rows; the wait lets
        // the list lay out again.
        text(categories, 2, R.id.category_name).performClick();
        idleUntil(() -> categories.getChildCount() == 3 && !categories.isLayoutRequested());
        for (int i = 0; i < 3; i++) {
            // Only the tapped row, index 2, turns white; the others keep the unselected colour.
            assertEquals(i == 2 ? Color.WHITE : 0xFF212121, text(categories, i, R.id.category_name).getCurrentTextColor());
        }
        RecyclerView products = list(screen, R.id.productRecyclerView);
        assertEquals(asList("Phones 商品5", "Phones 商品6"), names(products));
        // Product 5's score row reads "2.0/1.5" and is green, while product 6's is black.
        assertEquals("2.0/1.5", text(products, 0, R.id.score_view).getText().toString());
        assertEquals(Color.GREEN, text(products, 0, R.id.score_view).getCurrentTextColor());
        assertEquals(Color.BLACK, text(products, 1, R.id.score_view).getCurrentTextColor());
        // The detail button hands its strategy id to StrategyActivity through STRING_STRATEGY_ID.
        assertEquals("2101", click(category, text(products, 0, R.id.detail_button)).getStringExtra("STRING_STRATEGY_ID"));
        // Product 6 has no link to start, while product 5's link fails only after noBrowser.
        assertNull(click(category, text(products, 1, R.id.link_button)));
        assertEquals(NO_LINK, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        noBrowser();
        assertNull(click(category, text(products, 0, R.id.link_button)));
        assertEquals(NO_LINK, ShadowToast.getTextOfLatestToast());
    }

    private static List<String> names(RecyclerView products) {
        // Titles of the laid-out product rows, top to bottom.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < products.getChildCount(); i++) {
            names.add(text(products, i, R.id.title_view).getText().toString());
        }
        return names;
    }

    @Test
    public void dealRowsColourTheirPriceAndOpenStrategyOrLink() throws Exception {
        ActivityController<MainActivity> controller = main();
        RecyclerView deals = list(popular(controller).getView(), R.id.recycler);
        // Expected price-delta colour of each of the four deal rows, in row order.
        int[] colours = {Color.RED, Color.GREEN, Color.BLACK, Color.RED};
        for (int i = 0; i < 4; i++) {
            assertEquals(colours[i], text(deals, i, R.id.strategy_item_delta).getCurrentTextColor());
        }
        // Row 0 text, top to bottom: title, time note, shop, the two prices, then the two button
        // labels.
        assertEquals(asList("飞天茅台 53度 500ml", "每日10:00 限量", "京东", "1.5", "2.0", "攻略", "直达"),
                texts(deals.getChildAt(0)));
        // Row 1's detail button opens StrategyActivity for id 1002; its try button opens that
        // deal's page.
        Intent detail = click(controller.get(), text(deals, 1, R.id.strategy_item_detail_button));
        assertEquals(StrategyActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("STRING_STRATEGY_ID"));
        Intent link = click(controller.get(), text(deals, 1, R.id.strategy_item_try_button));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://203.0.113.10/onlineclock/page/deal.html?id=1002", link.getDataString());
        // Row 3's try button starts nothing, while row 1's try button fails only after noBrowser.
        assertNull(click(controller.get(), text(deals, 3, R.id.strategy_item_try_button)));
        assertEquals(NO_LINK, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        noBrowser();
        assertNull(click(controller.get(), text(deals, 1, R.id.strategy_item_try_button)));
        assertEquals(NO_LINK, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void strategyPageShowsStepsStarsChartAndLink() throws Exception {
        ActivityController<MainActivity> controller = main();
        RecyclerView deals = list(popular(controller).getView(), R.id.recycler);
        // Row 3 is the gift-card deal, so its strategy page is the one checked below.
        Intent intent = click(controller.get(), text(deals, 3, R.id.strategy_item_detail_button));
        StrategyActivity strategy = Robolectric.buildActivity(StrategyActivity.class, intent).setup().get();
        // The chart's five prices come last, so once they are in, the title, steps and stars are
        // set too.
        assertTrue(idleUntil(() -> strategy.chartView.prices.size() == 5));
        assertEquals("Gift card 100", strategy.titleText.getText().toString());
        assertTrue(strategy.subtitleText.getText().toString().startsWith("1. 提前登录 Log in early\n2. "));
        assertEquals(4, selectedStars(strategy));
        assertEquals(asList("06-01", "06-08", "06-15", "06-22", "06-29"), strategy.chartView.dates);
        assertEquals(asList(128f, 164f, 155f, 146f, 137f), strategy.chartView.prices);
        assertTrue(idleUntil(() -> pixel(strategy.titleIcon) == 0xFFFF5000));
        assertFalse(ProgressDialogHelper.dialog.isShowing());
        // This strategy has no link, so the jump button only toasts NO_LINK.
        assertNull(click(strategy, strategy.jumpButton));
        assertEquals(NO_LINK, ShadowToast.getTextOfLatestToast());
        // Tapping the chart starts nothing and only toasts.
        assertNull(click(strategy, strategy.chartView));
        assertEquals("敬请耐心等待，新版本会支持查询更多历史价格。", ShadowToast.getTextOfLatestToast());
    }

    /** How many stars from the first are selected; the rest must be unselected. */
    private static int selectedStars(StrategyActivity strategy) {
        List<ImageView> stars = asList(strategy.iconOne, strategy.iconTwo, strategy.iconThree,
                strategy.iconFour, strategy.iconFive);
        int count = 0;
        // Counts the selected stars from the first until the first unselected one; five selected
        // stops at count 5.
        while (count < 5 && drawableRes(stars.get(count)) == R.drawable.star_1_selected) {
            count++;
        }
        // Every star after the count must be unselected, so a selected star after a gap fails the
        // test.
        for (ImageView star : stars.subList(count, 5)) {
            assertEquals(R.drawable.star_1_unselected, drawableRes(star));
        }
        return count;
    }

    @Test
    public void homeTabListsSavingNews() throws Exception {
        ActivityController<MainActivity> controller = main();
        popular(controller);
        // The Home item of the bottom bar swaps in fragments[1], which loads five saving-news
        // items.
        controller.get().findViewById(R.id.navigation_home).performClick();
        HomeFragment home = (HomeFragment) controller.get().fragments[1];
        assertTrue(idleUntil(() -> home.newsList.size() == 5));
        RecyclerView rows = list(home.getView(), R.id.recyclerView);
        assertEquals(asList("省钱攻略：叠加优惠券", "省钱攻略：叠加优惠券 - summary", "抢购秒表", "刚刚"),
                texts(rows.getChildAt(0)));
        // texts(rows) covers all rows, so a later row's text is found here too.
        assertTrue(texts(rows).contains("How to stack coupons"));
        assertFalse(ProgressDialogHelper.dialog.isShowing());
    }

    @Test
    public void offlinePopularTabAlertsAndLoadsNothing() throws Exception {
        // Only create() runs here, so the network can be removed before start() triggers the tab's
        // load.
        ActivityController<MainActivity> controller = main().create();
        ConnectivityManager manager = controller.get().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(null);
        controller.start().resume().visible();
        shadowOf(getMainLooper()).idle();
        PopularFragment fragment = (PopularFragment) controller.get().fragments[0];
        // No network shows the network-failure alert, never shows a wait dialog (the static stays
        // null) and loads no items.
        assertEquals("网络故障|请确保客户端联网正常再启动应用程序。|确认", alert());
        assertNull(ProgressDialogHelper.dialog);
        assertTrue(fragment.popularItems.isEmpty());
    }

    @Test
    public void failedLoadsCloseProgressAndShowServerAsleep() throws Exception {
        ActivityController<MainActivity> controller = main();
        PopularFragment fragment = popular(controller);
        // A status other than 200 (onFailure), then an exception (onError).
        for (String url : asList("http://203.0.113.10/onlineclock/data/missing.json", "no url")) {
            // Each task is run synchronously inside endsInServerAsleep, which shows the wait
            // dialog first and checks that the failure closes it.
            endsInServerAsleep(controller.get(), new JsonFetchTask(fragment, url, new FragmentCallback(fragment)));
        }
        controller.get().findViewById(R.id.navigation_home).performClick();
        HomeFragment home = (HomeFragment) controller.get().fragments[1];
        assertTrue(idleUntil(() -> home.newsList.size() == 5));
        // Home's failing fetch is run directly; only the alert it raises is checked.
        new HttpGetTask(home, "http://203.0.113.10/onlineclock/data/missing.json", new HttpCallbackAdapter(home)).run();
        assertEquals("网络故障|" + ASLEEP + "|确认", alert());

        // An id the server has no strategy for, so the page load fails: the wait dialog closes,
        // the alert shows and the title stays empty.
        Intent intent = new Intent(controller.get(), StrategyActivity.class).putExtra("STRING_STRATEGY_ID", "missing");
        StrategyActivity strategy = Robolectric.buildActivity(StrategyActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> !ProgressDialogHelper.dialog.isShowing()));
        assertEquals("网络故障|" + ASLEEP + "|确认", alert());
        assertEquals("", strategy.titleText.getText().toString());
    }

    /** Runs a load or parse with the wait dialog up; it must close it and show the server alert. */
    private static void endsInServerAsleep(Context screen, Runnable parse) {
        // The dialog is opened first so the check after run() proves the task itself closed it.
        ProgressDialogHelper.showProgressDialog(screen, "加载中...");
        parse.run();
        assertFalse(ProgressDialogHelper.dialog.isShowing());
        assertEquals("网络故障|" + ASLEEP + "|确认", alert());
        // Dismisses the alert so it does not stay over the screen for the next task.
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** The list shows what its adapter holds once laid out again. */
    private static boolean inStep(RecyclerView list) throws InterruptedException {
        // True once the list's row count again matches its adapter, after a failed parse may have
        // changed the adapter.
        return idleUntil(() -> list.getChildCount() == list.getAdapter().getItemCount());
    }

    @Test
    public void malformedRepliesCloseProgressAndShowServerAsleep() throws Exception {
        ActivityController<MainActivity> controller = main();
        PopularFragment fragment = popular(controller);
        // A notice reply with an empty bannerLink ends in the alert, and the deal list lays out
        // with no rows.
        endsInServerAsleep(controller.get(), new NoticeLoadTask(fragment, "{\"noticeTitle\":\"t\",\"bannerLink\":[]}"));
        assertTrue(inStep(fragment.recyclerView));
        assertEquals(0, fragment.recyclerView.getChildCount());

        controller.get().findViewById(R.id.navigation_home).performClick();
        HomeFragment home = (HomeFragment) controller.get().fragments[1];
        assertTrue(idleUntil(() -> home.newsList.size() == 5));
        RecyclerView homeRows = list(home.getView(), R.id.recyclerView);
        // News and brief-news entries holding only an id fail to parse. Each list stays in step
        // with its adapter afterwards.
        endsInServerAsleep(controller.get(), new NewsParseTask(home, "{\"savingNews\":[{\"id\":1}]}"));
        assertTrue(inStep(homeRows));

        // Built without an intent, this screen still loads its five brief-news items.
        BriefNewsActivity news = Robolectric.buildActivity(BriefNewsActivity.class).setup().get();
        assertTrue(idleUntil(() -> news.newsItems.size() == 5));
        RecyclerView newsRows = list(news.getWindow().getDecorView(), R.id.newsRecyclerView);
        endsInServerAsleep(news, new BriefNewsParser(news, "{\"briefNews\":[{\"id\":1}]}"));
        assertTrue(inStep(newsRows));

        Intent intent = new Intent(news, CategoryActivity.class).putExtra("INT_CATALOG_POSITION", 1);
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> category.filteredProducts.size() == 2));
        RecyclerView categories = list(category.getWindow().getDecorView(), R.id.categoryRecyclerView);
        // A category reply whose fields are all present still ends in the server alert here.
        endsInServerAsleep(category, new CategoryLoader(category, "{\"introduction\":{\"name\":\"n\",\"summary\":\"s\","
                + "\"image\":\"i.png\"},\"subcatalog\":[{\"type\":\"x\",\"name\":\"n\",\"image\":\"i\"}]}"));
        assertTrue(inStep(categories));
    }

    @Test
    public void loadsThatEndAfterTheScreenIsLeftAreDropped() {
        // The fragments are never attached to an activity; the test passes if running both fetches
        // to completion throws nothing.
        HomeFragment home = new HomeFragment();
        new HttpGetTask(home, "http://203.0.113.10/onlineclock/data/dataSavingNews.json", new HttpCallbackAdapter(home)).run();
        PopularFragment popular = new PopularFragment();
        new JsonFetchTask(popular, "http://203.0.113.10/onlineclock/data/dataPopular.json", new FragmentCallback(popular)).run();
    }

    @Test
    public void eachScreenShowsItsOwnProgressDialog() throws Exception {
        ActivityController<BriefNewsActivity> first = Robolectric.buildActivity(BriefNewsActivity.class).setup();
        assertTrue(idleUntil(() -> first.get().newsItems.size() == 5));
        // The first screen is destroyed before the second opens, so the shared dialog must not
        // keep pointing at it.
        first.pause().stop().destroy();
        Intent intent = new Intent(first.get(), StrategyActivity.class).putExtra("STRING_STRATEGY_ID", "1001");
        StrategyActivity second = Robolectric.buildActivity(StrategyActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> !ProgressDialogHelper.dialog.isShowing()));
        // Showing the dialog from the second screen must replace the text and bind the dialog to
        // that screen.
        ProgressDialogHelper.showProgressDialog(second, "刷新中...");
        assertEquals(asList("刷新中..."), TestSupport.shown(ProgressDialogHelper.dialog));
        Context owner = ProgressDialogHelper.dialog.getContext();
        // The dialog's context may wrap the activity in one or more ContextWrappers; unwrapping
        // reaches the owning Activity.
        while (!(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        assertSame(second, owner);
    }

    @Test
    public void relativeTimesFollowTheirBounds() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Each time below is formatted as "yyyy-MM-dd HH:mm:ss" from now minus an offset, so the
        // adapter sees a fixed age per row.
        long now = new Date().getTime();
        long minute = 60_000L;
        long day = 1440 * minute;
        // Offsets in ms: a negative day (future) and 50 s both read as just now, 90 s as 1 minute,
        // 61 min as 1 hour, 25 h as 1 day, 32 days as 1 month, 360 days as 11 months, 373 days as
        // 1 year and 800 days as 2 years.
        long[] ago = {-day, 50_000, 90_000, 59 * minute, 61 * minute, 23 * 60 * minute, 25 * 60 * minute,
                30 * day, 32 * day, 360 * day, 373 * day, 800 * day};
        List<String> expected = asList("刚刚", "刚刚", "1分钟前", "59分钟前", "1小时前", "23小时前", "1天前", "30天前",
                "1月前", "11月前", "1年前", "2年前", "未知时间");
        List<BriefNewsItem> items = new ArrayList<>();
        for (long back : ago) {
            items.add(new BriefNewsItem(0, "news1.png", "t", "s", format.format(new Date(now - back)), "src", ""));
        }
        // A slash-separated time does not match the parsed format and yields the unknown-time
        // text, the thirteenth expected entry.
        items.add(new BriefNewsItem(0, "news1.png", "t", "s", "2024/01/01 10:00", "src", ""));
        Context context = RuntimeEnvironment.getApplication();
        BriefNewsAdapter adapter = new BriefNewsAdapter(context, items);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // Each item gets a fresh holder, built against a FrameLayout parent, and is bound at
            // its own position, with no RecyclerView involved.
            BriefNewsAdapter.BriefNewsViewHolder holder =
                    (BriefNewsAdapter.BriefNewsViewHolder) adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(holder, i);
            shown.add(holder.time.getText().toString());
        }
        assertEquals(expected, shown);
    }

    @Test
    public void strategyStarsMatchTheirCountAndJumpOpensLink() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrategyActivity.class)
                .putExtra("STRING_STRATEGY_ID", "1001");
        StrategyActivity strategy = Robolectric.buildActivity(StrategyActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> strategy.chartView.prices.size() == 5));
        // Strategy 1001 has five stars and a link, so the jump button opens that deal's page until
        // noBrowser makes it toast.
        assertEquals(5, selectedStars(strategy));
        Intent link = click(strategy, strategy.jumpButton);
        assertEquals("http://203.0.113.10/onlineclock/page/deal.html?id=1001", link.getDataString());
        noBrowser();
        assertNull(click(strategy, strategy.jumpButton));
        assertEquals(NO_LINK, ShadowToast.getTextOfLatestToast());
        for (int stars = 0; stars < 5; stars++) {
            // Running the load task directly with star counts 0 to 4 redraws the stars each time;
            // an empty link and an empty price list still parse.
            new StrategyLoadTask(strategy, "{\"base\":{\"name\":\"n\",\"image\":\"cbanner1.png\",\"steps\":\"s\",\"star\":\""
                    + stars + "\",\"link\":\"\"},\"pricelist\":[]}").run();
            assertEquals(stars, selectedStars(strategy));
        }
    }
}
