/*
 * Robolectric tests of the login flow against the local server, each starting from a cleared
 * LoginUtil and a fresh AppHost. They check the host's navigation, status bar colour, permission
 * request and redirect to login. They also cover successful and failed sign-in, a rejected token
 * during refresh, a cancelled login, and double back to exit.
 */
package com.velsadex.apklintclient.controller.login;

import static com.velsadex.apklintclient.AppHost.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velsadex.apklintclient.AppHost;
import com.velsadex.apklintclient.R;
import com.velsadex.apklintclient.controller.main.MonitorFragment;
import com.velsadex.apklintclient.widget.DuplexRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private AppHost mApp;

    @Before
    public void setUp() throws Exception {
        // This runs before AppHost, whose constructor expects HostActivity to start LoginUtil.
        LoginUtil.clear();
        mApp = new AppHost();
    }

    /**
     * 主页带底部导航, 状态栏为主色, 申请权限, 未登录时经 LoginUtil 打开 LoginActivity
     */
    @Test
    public void startShowsNavigationAndOpensLogin() {
        BottomNavigationView nav = mApp.mHost.findViewById(R.id.bottom_nav_id);
        assertEquals(3, nav.getMenu().size());
        ViewGroup content = mApp.mHost.findViewById(android.R.id.content);
        // Checks the second child of the content frame, which carries the status bar colour,
        // against colorPrimary.
        assertEquals(mApp.mHost.getColor(R.color.colorPrimary), ((ColorDrawable) content.getChildAt(1).getBackground()).getColor());
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET},
                shadowOf(mApp.mHost).getLastRequestedPermission().requestedPermissions);
        assertEquals(LoginActivity.class.getName(), mApp.mLoginRequest.intent.getComponent().getClassName());
    }

    /**
     * 登录后 LoginMgr 持有令牌, 等待的回调加入监控页
     */
    @Test
    public void signInHoldsTokenAndShowsMonitor() {
        mApp.signIn("alice", "alice-pw");
        assertTrue(LoginMgr.isLogin());
        // expiresAt comes from the server's expiry, so it must lie in the future right after
        // login.
        assertTrue(LoginMgr.getExpiresAt() > System.currentTimeMillis());
        assertTrue(mApp.mHost.getSupportFragmentManager().getFragments().get(0) instanceof MonitorFragment);
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        mApp.signIn("alice", "wrong");
        // The text is the server's message field, passed through BaseModel's failure path and
        // UiCallback's toast.
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        // LoginActivity stays open on failure, so the user can retry.
        assertFalse(mApp.mLogin.isFinishing());
        assertFalse(LoginMgr.isLogin());
    }

    /**
     * 令牌失效: 请求失败, 停止刷新并显示服务器的消息
     */
    @Test
    public void invalidTokenShowsServerMessage() {
        mApp.signIn("alice", "alice-pw");
        DuplexRefreshLayout layout = mApp.mHost.findViewById(R.id.swipe_refresh);
        // Waits for the first load so that the forced refresh below is the only one in flight.
        idleUntil(() -> !layout.isRefreshing());
        LoginMgr.setToken("expired");
        // Refreshing is set by hand because onRefresh is called directly, while a real pull would
        // set it first.
        layout.setRefreshing(true);
        ((MonitorFragment) mApp.mHost.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        idleUntil(() -> !layout.isRefreshing());
        assertFalse(layout.isRefreshing());
        // The server rejects the replaced token, and its message reaches the toast.
        assertEquals("invalid or expired token", ShadowToast.getTextOfLatestToast());
    }

    /**
     * 取消登录后可切换导航, 之后的登录不再运行取消前的回调
     */
    @Test
    public void cancelledLoginDropsItsCallbacks() {
        // Cancelling the first login lets the user switch tabs, and picking analytics makes the
        // host start LoginUtil again.
        shadowOf(mApp.mLoginUtil).receiveResult(mApp.mLoginRequest.intent, Activity.RESULT_CANCELED, null);
        ((BottomNavigationView) mApp.mHost.findViewById(R.id.bottom_nav_id)).setSelectedItemId(R.id.nav_item_analytics);
        idleUntil(() -> true);
        LoginUtil util = Robolectric.buildActivity(LoginUtil.class, shadowOf(mApp.mHost).getNextStartedActivity()).setup().get();
        shadowOf(util).receiveResult(shadowOf(util).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("token", "t").putExtra("expiresAt", Long.MAX_VALUE));
        idleUntil(() -> true);
        // A single fragment means the monitor callback queued before the cancel did not add its
        // page.
        assertEquals(1, mApp.mHost.getSupportFragmentManager().getFragments().size());
    }

    /**
     * 第一次返回键提示, 2 秒内再按退出登录并关闭
     */
    @Test
    public void backTwiceSignsOutAndFinishes() {
        mApp.signIn("alice", "alice-pw");
        // One ACTION_UP back event is sent twice; the first press only shows the exit toast.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        mApp.mHost.dispatchKeyEvent(back);
        assertEquals(mApp.mHost.getString(R.string.application_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(mApp.mHost.isFinishing());
        // The second press comes straight after, well inside the 2 second window.
        mApp.mHost.dispatchKeyEvent(back);
        assertTrue(mApp.mHost.isFinishing());
        assertFalse(LoginMgr.isLogin());
    }
}
