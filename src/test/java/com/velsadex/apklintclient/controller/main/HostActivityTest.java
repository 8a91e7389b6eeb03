/*
 * Robolectric tests of the signed-in host against the local server. Setup clears login, signs in,
 * and waits for the first page of 20 rows and the header summary. The tests then check row order
 * and colours, pull-down reload, paging, opening a report, tab reuse, the analytics and configure
 * tabs, and recreation.
 */
package com.velsadex.apklintclient.controller.main;

import static com.velsadex.apklintclient.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velsadex.apklintclient.AppHost;
import com.velsadex.apklintclient.R;
import com.velsadex.apklintclient.bean.ReportBean;
import com.velsadex.apklintclient.controller.login.LoginUtil;
import com.velsadex.apklintclient.controller.report.ReportActivity;
import com.velsadex.apklintclient.widget.DuplexRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 已登录 alice: 45 条报告, error 12, wait 11, pass 22
 */
@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {

    private AppHost mApp;
    private ListView mListView;

    @Before
    public void setUp() throws Exception {
        LoginUtil.clear();
        mApp = new AppHost();
        mApp.signIn("alice", "alice-pw");
        mListView = mApp.mHost.findViewById(R.id.lv_task);
        idleUntil(() -> rows() == 20 && text(mListView, R.id.tv_header_total).length() > 0);
    }

    private int rows() {
        // Header and footer are subtracted, so this counts only reports; the ProgressBar footer
        // shown during a bottom load is left out.
        return mListView.getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
    }

    private static String text(View parent, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // Texts are joined with single spaces, so several views compare as one string such as
            // "12 11 22 45".
            text.append(text.length() > 0 ? " " : "").append(((TextView) parent.findViewById(id)).getText());
        }
        return text.toString();
    }

    private static String summary(View v) {
        return text(v, R.id.tv_header_error, R.id.tv_header_wait, R.id.tv_header_pass, R.id.tv_header_total);
    }

    private Fragment select(int id) {
        ((BottomNavigationView) mApp.mHost.findViewById(R.id.bottom_nav_id)).setSelectedItemId(id);
        idleUntil(() -> true);
        for (Fragment fragment : mApp.mHost.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        // Null when every fragment is hidden.
        return null;
    }

    @Test
    public void monitorListsNewestFirst() {
        // Expected colours for rows id19, id18, id17 and id16, whose statuses are 1, 1, 0 and -1:
        // two pass colours, then wait, then error.
        int[] colors = {R.color.blue_03dac5, R.color.blue_03dac5, R.color.gray_4d50054, R.color.red_ff776c};
        for (int i = 0; i < colors.length; i++) {
            // Position i + 1 skips the header at position 0.
            View row = mListView.getAdapter().getView(i + 1, null, mListView);
            int n = 19 - i;
            // The first page holds reports 0 to 19 with id19 on top, so row i expects number 19 -
            // i, and its version reads like "1.19-19".
            assertEquals("app" + n + " 1." + n + "-" + n + " key" + n + " id" + n,
                    text(row, R.id.tv_app_name, R.id.tv_version, R.id.id_app_key, R.id.tv_id));
            assertEquals(mApp.mHost.getColor(colors[i]), ((ColorDrawable) row.findViewById(R.id.vw_ico).getBackground()).getColor());
        }
    }

    /**
     * 下拉时 SwipeRefreshLayout 先进入刷新状态, 再回调 onRefresh
     */
    @Test
    public void pullDownReloadsFirstPageAndSummary() {
        ((TextView) mListView.findViewById(R.id.tv_header_total)).setText("");
        ((DuplexRefreshLayout) mApp.mHost.findViewById(R.id.swipe_refresh)).setRefreshing(true);
        ((MonitorFragment) select(R.id.nav_item_monitor)).onRefresh();
        // The refresh empties the rows at once, before any reply, so zero is seen right after the
        // call.
        assertEquals(0, rows());
        idleUntil(() -> rows() == 20 && text(mListView, R.id.tv_header_total).length() > 0);
        assertEquals("id19", ((ReportBean) mListView.getItemAtPosition(1)).getId());
        assertEquals("12 11 22 45", summary(mListView));
    }

    /**
     * 滚到最后一行加载下一页, 空页之后不再加载
     */
    @Test
    public void lastRowLoadsNextPages() {
        // Each pass scrolls to the end and waits for the footer to go. Page two brings the count
        // to 40, page three adds the last 5 for 45, and a fourth, empty page leaves 45.
        for (int expected : new int[] {40, 45, 45}) {
            mListView.setSelection(mListView.getCount() - 1);
            idleUntil(() -> rows() == expected && mListView.getFooterViewsCount() == 0);
        }
        Set<String> ids = new HashSet<>();
        for (int i = 1; i <= rows(); i++) {
            ids.add(((ReportBean) mListView.getItemAtPosition(i)).getId());
        }
        // 45 distinct ids show that no page was appended twice.
        assertEquals(45, ids.size());
        // Position 21 is the first row of page two, newest first, so it holds id39.
        assertEquals("id39", ((ReportBean) mListView.getItemAtPosition(21)).getId());
        idleUntil(() -> true);
        // An extra idle shows that the empty page did not start another load.
        assertEquals(0, mListView.getFooterViewsCount());
    }

    @Test
    public void tapOpensReport() {
        // Position 4 is the fourth report, id16, whose status -1 shows as error.
        mListView.performItemClick(null, 4, 0);
        // The intent the host started is fed by hand to a new ReportActivity.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                shadowOf(mApp.mHost).getNextStartedActivity()).setup().get();
        assertEquals("error app16 key16 detail16 url16 error16", text(report.getWindow().getDecorView(), R.id.tv_status,
                R.id.tv_app_name, R.id.tv_app_key, R.id.tv_detail, R.id.tv_url, R.id.tv_error));
    }

    @Test
    public void tabsAreMadeOnceThenShown() {
        Fragment monitor = select(R.id.nav_item_monitor);
        Fragment statistics = select(R.id.nav_item_analytics);
        assertTrue(statistics instanceof StatisticsFragment);
        // Monitor is hidden, not removed, when another tab is chosen.
        assertFalse(monitor.isVisible());
        assertTrue(select(R.id.nav_item_configure) instanceof ConfigureFragment);
        // Selecting a tab again returns the same instance, with no new fragment created.
        assertSame(monitor, select(R.id.nav_item_monitor));
        assertSame(statistics, select(R.id.nav_item_analytics));
        // Three fragments in all, one per tab.
        assertEquals(3, mApp.mHost.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void analyticsShowsSummary() {
        View v = select(R.id.nav_item_analytics).getView();
        idleUntil(() -> text(v, R.id.tv_header_total).length() > 0);
        assertEquals("12 11 22 45", summary(v));
    }

    @Test
    public void configureShowsApiToken() {
        View v = select(R.id.nav_item_configure).getView();
        idleUntil(() -> text(v, R.id.tv_api_token).length() > 0);
        // This is the API token stored for the test account in the server data.
        assertEquals("api-alice", text(v, R.id.tv_api_token));
    }

    /**
     * 重建 (如旋转) 后只有恢复的页, 切换时隐藏它
     */
    @Test
    public void recreateKeepsRestoredFragments() {
        // A new HostActivity, separate from the signed-in one, recreated after setup as on
        // rotation.
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup().recreate();
        ((BottomNavigationView) host.get().findViewById(R.id.bottom_nav_id)).setSelectedItemId(R.id.nav_item_analytics);
        idleUntil(() -> true);
        List<Fragment> fragments = host.get().getSupportFragmentManager().getFragments();
        // Two fragments: the restored page, which is hidden, and the newly made analytics one.
        assertEquals(2, fragments.size());
        assertTrue(fragments.get(0).isHidden());
    }
}
