/*
 * Exercises the research-report screens against the test server. It covers paging the list,
 * including a failed page, opening reports, keyword search, the messages for withdrawn and
 * restricted reports, and sharing a report into a chat as a card message. A class-level step adds
 * twenty free reports to the server's seed before any test runs. openReport launches the detail
 * screen by id, pageUrl waits for the WebView's load, and get fetches that URL over OkHttp to
 * check the served page.
 */
package com.mibenia.leyan;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mibenia.leyan.message.CyResearchReportMessage;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.report.ReportDetailActivity;
import com.mibenia.leyan.report.ReportListActivity;
import com.mibenia.leyan.report.SearchReportActivity;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.server.StubServer;
import com.mibenia.leyan.ui.activity.ForwardActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.rong.imlib.model.Message;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Research reports (J31): list, search, detail page, sharing into a chat. */
public class ReportTest extends AppTest {

    /** Twenty more reports on the shelf, so that the list has a second page. */
    @BeforeClass
    public static void moreReports() {
        // The seed is changed once for the whole class and never restored.
        JsonArray reports = server.seed.getAsJsonArray("reports");
        for (int i = 1; i <= 20; i++) {
            JsonObject r = new JsonObject();
            // Ids start at 101 and so stay clear of ids 1 to 3, which the tests open. With these
            // added the list totals 22 entries: one page of 20, then 2.
            r.addProperty("id", 100 + i);
            r.addProperty("title", "行业周报第" + i + "期");
            r.addProperty("contentText", "本周要闻。");
            r.addProperty("free", true);
            reports.add(r);
        }
    }

    private static ReportDetailActivity openReport(String id) {
        // Opens the detail screen by report id alone, with an empty WEB_URL extra.
        return launch(ReportDetailActivity.class, new Intent().putExtra("REPORT_ID", id).putExtra("WEB_URL", ""));
    }

    /** The URL the report's page was loaded from, once it is. */
    private static String pageUrl(ReportDetailActivity detail) {
        WebView web = detail.findViewById(R.id.web_view);
        // The page loads only after the report's details come back, so the shadow's last loaded
        // URL is polled.
        waitFor("the report's page", () -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    private static String get(String url) throws Exception {
        // A blocking call on the test thread; any network failure throws out of the test.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    @Test
    public void listPagesAndOpensReports() throws Exception {
        Store.User user = signIn("13900000011", "读者");
        ReportListActivity list = launch(ReportListActivity.class, CourseTest.fromMe(user, "研究报告"));
        waitFor("the first page", () -> list.getSource().size() == 20);
        SmartRefreshLayout refresh = list.findViewById(R.id.smartRefresh);
        // Load-more has to be enabled after a full first page of 20.
        assertTrue(refresh.isEnableLoadMore());
        // A page that fails ends the loading, and the next load-more asks for that page again.
        StubServer.Handler failing = failCalls("report/list");
        refresh.autoLoadMore();
        waitFor("the failed page", () -> list.getSinologyCurriculumViewModel().getSearchReportListLiveData().getValue().status == Status.ERROR);
        server.filters.remove(failing);
        // autoLoadMore returns true only when a load actually starts, so this proves the failed
        // page did not leave the layout stuck loading.
        assertTrue(refresh.autoLoadMore());
        waitFor("the second page", () -> list.getSource().size() == 22);
        // A second page of only 2 entries ends paging, so load-more turns off.
        assertFalse(refresh.isEnableLoadMore());

        click(withText(list, "新能源汽车行业深度报告"));
        // A report the user may not read gives a toast and opens nothing.
        assertEquals("对不起，您暂无权限查看此研究报告！", ShadowToast.getTextOfLatestToast());
        click(withText(list, "2020年宏观经济展望"));
        ReportDetailActivity detail = launch(ReportDetailActivity.class, nextStarted());
        String url = pageUrl(detail);
        // The URL must point at the server's report page for id 1 and end with the viewer's user
        // id.
        assertTrue(url, url.startsWith(server.baseUrl() + "web/report?id=1&") && url.endsWith("userId=" + user.id));
        String page = get(url);
        // The served page must carry the report's text and the user id taken from the URL.
        assertTrue(page, page.contains("消费与服务业占比上升") && page.contains(user.id));
    }

    @Test
    public void searchByKeyword() {
        signIn("13900000012", "搜索者");
        SearchReportActivity search = launch(SearchReportActivity.class, null);
        EditText edit = search.findViewById(R.id.edit_search);
        edit.setText("  ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Whitespace alone counts as an empty keyword.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        edit.setText("新能源");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the match", () -> withText(search, "新能源汽车行业深度报告") != null);
        // Only reports that match the keyword may be listed.
        assertNull(withText(search, "2020年宏观经济展望"));
        edit.setText("下架");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword with no match shows the empty-result text.
        waitFor("no match", () -> withText(search, "暂无搜索内容") != null);
    }

    /** What a chat's report card opens for a report withdrawn or not open to the user. */
    @Test
    public void withdrawnAndLockedReportsShowTheirMessage() {
        signIn("13900000013", "读者乙");
        openReport("3");
        waitFor("the withdrawn message", () -> "对不起，您所查看的研究报告已下架！".equals(ShadowToast.getTextOfLatestToast()));
        // Report 2 is closed to this user, so the screen toasts a refusal and must never load a
        // page.
        ReportDetailActivity locked = openReport("2");
        waitFor("the refusal", () -> "对不起，您无权查看本篇研究报告！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf((WebView) locked.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void shareReportIntoFriendsChat() {
        signIn("13900000014", "分享者");
        ReportDetailActivity detail = openReport("1");
        // The share button waits for the report's details before it turns enabled.
        waitFor("sharing open", () -> detail.findViewById(R.id.include_right_ly).isEnabled());
        click(detail.findViewById(R.id.include_right_ly));
        click(detail.getShareButtomDialog().getDialog().findViewById(R.id.tv_share_cy));
        Intent forward = nextStarted();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        assertTrue(forward.hasExtra("PLAT_FORM"));
        // The card is passed as a parcelable list of messages; the first message's content must
        // carry the report's id and title.
        List<Message> messages = forward.getParcelableArrayListExtra("forward_message_list");
        CyResearchReportMessage card = (CyResearchReportMessage) messages.get(0).getContent();
        assertEquals("1", card.getDataId());
        assertEquals("2020年宏观经济展望", card.getTitle());
        // ForwardTest sends such a card through the server and opens it on the other side.
    }
}
