/*
 * Test harness that plays the host's part. Its constructor starts a local LintServer unless
 * apklint.host is already set. It then builds HostActivity, follows its next started activity into
 * LoginUtil, and follows LoginUtil's request into LoginActivity. signIn drives the login screen
 * and hands a finished result back to LoginUtil, and idleUntil pumps the main looper while
 * requests finish on other threads.
 */
package com.velsadex.apklintclient;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.velsadex.apklintclient.controller.login.LoginActivity;
import com.velsadex.apklintclient.controller.login.LoginUtil;
import com.velsadex.apklintclient.controller.main.HostActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import lintserver.LintServer;

/**
 * 测试和启动共用: 做宿主的事. 启动 HostActivity, 打开 LoginUtil 和 LoginActivity, 把登录结果交回 LoginUtil
 */
public class AppHost {

    public final HostActivity mHost;
    public final LoginUtil mLoginUtil;
    public final ShadowActivity.IntentForResult mLoginRequest;
    public final LoginActivity mLogin;

    public AppHost() throws IOException {
        // startServer sets this property, so later instances in the same JVM reuse the first
        // server.
        if (System.getProperty("apklint.host") == null) {
            startServer();
        }
        mHost = Robolectric.buildActivity(HostActivity.class).setup().get();
        // LoginUtil is built from the intent HostActivity started, so the constructor expects
        // HostActivity to start it on launch while logged out.
        mLoginUtil = Robolectric.buildActivity(LoginUtil.class, shadowOf(mHost).getNextStartedActivity()).setup().get();
        mLoginRequest = shadowOf(mLoginUtil).getNextStartedActivityForResult();
        mLogin = Robolectric.buildActivity(LoginActivity.class, mLoginRequest.intent).setup().get();
    }

    /**
     * 像用户一样输入账号和密码并点击登录; 登录成功时把结果交回 LoginUtil
     */
    public void signIn(String account, String password) {
        ((EditText) mLogin.findViewById(R.id.et_account)).setText(account);
        ((EditText) mLogin.findViewById(R.id.et_password)).setText(password);
        mLogin.findViewById(R.id.btn_login).performClick();
        // This waits for either outcome: finishing means success, and a toast means the server
        // refused.
        idleUntil(() -> mLogin.isFinishing() || ShadowToast.getLatestToast() != null);
        if (mLogin.isFinishing()) {
            // Hands LoginActivity's result code and intent to LoginUtil, as the system would when
            // the activity finishes.
            shadowOf(mLoginUtil).receiveResult(mLoginRequest.intent, shadowOf(mLogin).getResultCode(), shadowOf(mLogin).getResultIntent());
            // One more pass runs whatever LoginUtil posts after receiving the result.
            idleUntil(() -> true);
        }
    }

    /**
     * 运行主线程消息, 直到条件成立, 最多 10 秒
     */
    public static void idleUntil(BooleanSupplier done) {
        // 500 passes with a 20 ms park give the 10 second bound; on timeout it returns without
        // failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Parking lets OkHttp threads finish and post before the next idle.
            LockSupport.parkNanos(20_000_000L);
        }
    }

    /**
     * 测试用替身服务器: alice 有 45 条报告, ptime 递增, 状态依次 -1, 0, 1, 1
     */
    private static void startServer() throws IOException {
        StringBuilder reports = new StringBuilder();
        for (int i = 0; i < 45; i++) {
            // Report i gets status min(i % 4, 2) - 1, so i = 0, 1, 2, 3 gives -1, 0, 1, 1. Over 45
            // reports that makes 12 error, 11 wait and 22 pass.
            reports.append(i > 0 ? "," : "").append(String.format(Locale.ROOT, "{\"_id\":\"id%1$d\",\"type\":\"operate\","
                    + "\"appName\":\"app%1$d\",\"ychAppKey\":\"key%1$d\",\"appVersionName\":\"1.%1$d\",\"appVersionCode\":%1$d,"
                    + "\"status\":%2$d,\"ptime\":%1$d,\"detail\":\"detail%1$d\",\"url\":\"url%1$d\",\"error\":\"error%1$d\"}",
                    i, Math.min(i % 4, 2) - 1));
        }
        File data = File.createTempFile("apklint", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), ("[{\"username\":\"alice\",\"password\":\"alice-pw\",\"apiToken\":\"api-alice\","
                + "\"reports\":[" + reports + "]}]").getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server pick a free port, and that port is published in apklint.host.
        System.setProperty("apklint.host", "127.0.0.1:" + new LintServer(0, data.getPath()).getPort());
    }
}
