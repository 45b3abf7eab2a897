/*
 * Drives the course screens against the test server: browsing the course home, a category and a
 * course's detail, buying a course through the pay dialog, and paging my courses and orders.
 * fromMe reaches the course home from the Me tab, and course opens a detail screen only once its
 * section list has loaded; the other tests start from these. buyCourse relies on the seed's course
 * 101 and on CourseApi.markPaid to turn an order into a paid one, after which the detail screen
 * must unlock. courseHomeWithoutBannersShowsItsCourses edits the shared seed and puts it back in a
 * finally block, so later tests still see the banners.
 */
package com.mibenia.leyan;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProviders;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.server.CourseApi;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.ui.activity.CurriculumClassListDetailActivity;
import com.mibenia.leyan.ui.activity.CurriculumDetailActivity;
import com.mibenia.leyan.ui.activity.KeFuActivity;
import com.mibenia.leyan.ui.activity.MainActivity;
import com.mibenia.leyan.ui.activity.MyCurriculumActivity;
import com.mibenia.leyan.ui.activity.MyOrderActivity;
import com.mibenia.leyan.ui.activity.MyOrderDetailActivity;
import com.mibenia.leyan.ui.activity.PayResultActivity;
import com.mibenia.leyan.ui.activity.SinologyCurriculumActivity;
import com.mibenia.leyan.ui.activity.VideoActivity;
import com.mibenia.leyan.viewmodel.AppViewModel;
import com.mibenia.leyan.viewmodel.PayOrderViewModel;
import com.mibenia.leyan.viewmodel.SinologyCurriculumViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhpan.bannerview.BannerViewPager;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Courses (J29) and buying one (J30). */
public class CourseTest extends AppTest {

    /** Opens the Me tab and taps its discover row of this name; answers the screen it starts. */
    static Intent fromMe(Store.User user, String row) {
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("userId", user.id));
        main.findViewById(R.id.main_tab_me).performClick();
        // The rows arrive asynchronously, so the click waits until a view with exactly this text
        // exists.
        waitFor("discover rows", () -> withText(main, row) != null);
        click(withText(main, row));
        // A tap only requests a start; the intent is handed back so the caller can launch the
        // screen and inspect its extras first.
        return nextStarted();
    }

    static CurriculumDetailActivity course(String id) {
        CurriculumDetailActivity detail = launch(CurriculumDetailActivity.class, new Intent().putExtra("CURRICULUM_ID", id));
        // Waits on the second section's title so the whole section list is bound, not only its
        // start; every caller opens course 101, whose sections include this one.
        waitFor("the course's sections", () -> withText(detail, "第二讲 六十四卦") != null);
        return detail;
    }

    @Test
    public void browseCourses() {
        Intent intent = fromMe(signIn("13900000001", "学员"), "国学课堂");
        SinologyCurriculumActivity home = launch(SinologyCurriculumActivity.class, intent);
        BannerViewPager<?, ?> banner = home.findViewById(R.id.banner_view);
        // Categories, recommended courses and banners load separately, so all three are awaited
        // before anything is asserted.
        waitFor("categories, recommended courses and banners", () -> withText(home, "风水") != null
                && withText(home, "风水基础") != null && !banner.getList().isEmpty());
        // The seed gives two banners, and 易经与生活 belongs to the 易经 category but is not recommended,
        // so it must be missing from the home screen.
        assertEquals(2, banner.getList().size());
        assertNull("not recommended", withText(home, "易经与生活"));

        click(withText(home, "易经"));
        CurriculumClassListDetailActivity category = launch(CurriculumClassListDetailActivity.class, nextStarted());
        waitFor("the category's courses", () -> withText(category, "易经与生活") != null);
        // The category screen lists only its own courses, so the recommended 风水基础 must not appear
        // here.
        assertNull(withText(category, "风水基础"));
        click(withText(category, "周易入门"));
        Intent open = nextStarted();
        // The row's intent carries the course id; the detail screen is then opened fresh through
        // course(), which waits for its sections.
        assertEquals("101", open.getStringExtra("CURRICULUM_ID"));

        CurriculumDetailActivity detail = course("101");
        assertNotNull(withText(detail, "试看"));
        assertNotNull(withText(detail, "购买观看"));
        // An unbought course shows the trial tag, the buy-to-watch label and the price on the
        // action button.
        assertNotNull(withText(detail, "购买  ￥99.00"));
        bindDownloader();
        click(withText(detail, "第一讲 八卦"));
        JzvdStd player = launch(VideoActivity.class, nextStarted()).findViewById(R.id.video_player);
        // Reaching the preparing state is enough: the free section only has to start its video,
        // not play it.
        await("the free section's video", () -> player.state == Jzvd.STATE_PREPARING);

        // The title bar's right-hand button leads to my courses, which for a user who has bought
        // nothing shows the no-data view.
        home.getTitleBar().getTvRight().performClick();
        MyCurriculumActivity mine = launch(MyCurriculumActivity.class, nextStarted());
        waitFor("no courses yet", () -> mine.findViewById(R.id.tv_no_date).isShown());
    }

    @Test
    public void buyCourse() {
        signIn("13900000002", "买家");
        CurriculumDetailActivity detail = course("101");
        // On an unbought course the action button starts a purchase by asking for a pay way in a
        // dialog.
        detail.findViewById(R.id.btn_action).performClick();
        waitFor("pay ways", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView ways = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picking the first pay way ends in PAY_ERROR here, yet the order already exists, and its
        // ORDER_ID and ORDER_CODE extras are used for the checks below.
        ways.performItemClick(null, 0, 0);

        Intent result = nextStarted();
        assertEquals("PAY_ERROR", result.getStringExtra("PAY_RESULT"));
        PayResultActivity pay = launch(PayResultActivity.class, result);
        assertNotNull(withText(pay, "支付失败"));
        waitFor("the order", () -> withText(pay, "周易入门") != null && withText(pay, "￥99.00") != null);
        pay.findViewById(R.id.tv_kefu).performClick();
        assertEquals(KeFuActivity.class.getName(), nextStarted().getComponent().getClassName());

        MyOrderActivity orders = launch(MyOrderActivity.class, null);
        // The order row joins the buyer's name with the price and the unpaid status, separated by
        // a newline, and is matched as one exact string.
        waitFor("the order in my orders", () -> withText(orders, "李明\n￥99.00  未支付") != null);
        click(withText(orders, "周易入门"));
        Intent open = nextStarted();
        // Tapping the order must open the detail of the same order the failed payment created.
        assertEquals(result.getStringExtra("ORDER_ID"), open.getStringExtra("ORDER_ID"));
        MyOrderDetailActivity order = launch(MyOrderDetailActivity.class, open);
        waitFor("the order's detail", () -> withText(order, "未支付") != null && withText(order, result.getStringExtra("ORDER_CODE")) != null);
        // Reopening the course while the order is unpaid still shows the buy label, so an order
        // alone unlocks nothing.
        assertNotNull("an unpaid order unlocks nothing", withText(course("101"), "购买观看"));

        // The order is marked paid on the server directly, with no pay screen involved; the course
        // reopened after it must read as bought.
        CourseApi.of(server).markPaid(result.getStringExtra("ORDER_ID"));
        CurriculumDetailActivity bought = course("101");
        assertNull(withText(bought, "试看"));
        assertNull(withText(bought, "购买观看"));
        // Once bought, both sections are listed, each shown as not yet studied, and the buy button
        // is hidden.
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) bought.findViewById(R.id.recycle_view)).getChildCount());
        assertNotNull(withText(bought, "还未学习"));
        assertTrue(bought.findViewById(R.id.btn_action).getVisibility() != View.VISIBLE);
        MyCurriculumActivity mine = launch(MyCurriculumActivity.class, null);
        waitFor("the course in my courses", () -> withText(mine, "周易入门") != null);
    }

    @Test
    public void courseHomeWithoutBannersShowsItsCourses() {
        JsonObject comps = server.seed.getAsJsonObject("comps");
        // Removing the CN_TRAD_INDEX component leaves the course home with no banners; the seed is
        // shared, so the finally block below adds it back even when an assertion fails.
        JsonElement banners = comps.remove("CN_TRAD_INDEX");
        try {
            signIn("13900000003", "学员");
            SinologyCurriculumActivity home = launch(SinologyCurriculumActivity.class, new Intent().putExtra("ACTION_PARAM", ""));
            AppViewModel model = ViewModelProviders.of(home).get(AppViewModel.class);
            // Waiting for SUCCESS on the single-source data is what makes the empty banner list
            // meaningful; without it an empty list could only mean nothing had loaded yet.
            waitFor("no banners and the courses", () -> model.getSingleSourceLiveData().getValue().status == Status.SUCCESS
                    && withText(home, "风水基础") != null);
            assertTrue(((BannerViewPager<?, ?>) home.findViewById(R.id.banner_view)).getList().isEmpty());
        } finally {
            comps.add("CN_TRAD_INDEX", banners);
        }
    }

    /** A failed page ends the list's spinner or footer; a refresh after the last page pages on again. */
    @Test
    public void myCoursesAndOrdersEndTheirSpinnersWhenAPageFails() throws Exception {
        Store.User me = signIn("13900000004", "学员");
        // The order is placed through the API and marked paid, so my courses holds exactly one
        // course without going through the pay screens.
        JsonObject pay = api(me, "order/affirm", "{\"itemType\":\"COURSE\",\"itemId\":\"101\",\"payType\":\"ALIPAY\"}");
        CourseApi.of(server).markPaid(pay.getAsJsonObject("data").get("orderId").getAsString());

        MyCurriculumActivity mine = launch(MyCurriculumActivity.class, null);
        SmartRefreshLayout courses = mine.findViewById(R.id.smart_refresh);
        SinologyCurriculumViewModel courseModel = ViewModelProviders.of(mine).get(SinologyCurriculumViewModel.class);
        waitFor("my course", () -> withText(mine, "周易入门") != null);
        // The load-more failure is run first and the refresh failure second; autoRefresh answers
        // true only when the layout is neither refreshing nor loading, so each true result shows
        // the footer or spinner was ended.
        failing("course/mine", courseModel.getMoreMyCourseLiveData(), courses::autoLoadMore);
        failing("course/mine", courseModel.getInitMyCourseLiveData(), () -> assertTrue("the footer stopped", courses.autoRefresh()));
        assertTrue("the spinner stopped", courses.autoRefresh());

        MyOrderActivity orders = launch(MyOrderActivity.class, null);
        SmartRefreshLayout list = orders.findViewById(R.id.smart_refresh);
        PayOrderViewModel orderModel = ViewModelProviders.of(orders).get(PayOrderViewModel.class);
        waitFor("my order", () -> withText(orders, "周易入门") != null);
        list.autoLoadMore();
        // Loading more past the single order turns load-more off, marking the end of the list.
        waitFor("the end of my orders", () -> !list.isEnableLoadMore());
        list.autoRefresh();
        waitFor("the refreshed orders", () -> orderModel.getInitMyOrderLiveData().getValue().status == Status.SUCCESS);
        // A refresh must turn load-more back on; otherwise the list could not page again after the
        // end was reached once.
        assertTrue("pages on after a refresh", list.isEnableLoadMore());
        failing("order/mine", orderModel.getMoreMyOrderLiveData(), list::autoLoadMore);
        failing("order/mine", orderModel.getInitMyOrderLiveData(), () -> assertTrue("the footer stopped", list.autoRefresh()));
        assertTrue("the spinner stopped", list.autoRefresh());
    }
}
