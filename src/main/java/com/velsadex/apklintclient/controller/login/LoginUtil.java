/*
 * Runs actions that need a token. checkLogin, on the main thread, calls the callback at once if
 * LoginMgr holds a token; otherwise it queues the callback and starts this activity, which opens
 * LoginActivity for a result. onActivityResult saves the token and expiry, then calls and empties
 * the queue; a failed or incomplete result empties it without calling anything.
 */
package com.velsadex.apklintclient.controller.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 登录帮助类. 提供一个登录回调方法, 登录成功后回调
 */
public class LoginUtil extends Activity {

    private static final Object OBJECT_LOCK = new Object();

    private static final int REQUEST_CODE_LOGIN = 1;
    private static final String TAG = "LoginUtil";

    public interface LoginCallback {
        void onLogin(String token);
    }

    /**
     * Callbacks waiting for a login in progress; this list is touched only under OBJECT_LOCK.
     */
    private static List<LoginCallback> sCallbacks = new ArrayList<>();

    private static long lastLoginTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * 登录必须执行在UI线程中
     */
    public static void checkLogin(Context context, LoginCallback callback) {
        // Off the main thread the call is dropped with a log entry, and the callback is never
        // invoked.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.e(TAG, "非UI线程,调用无效");
            return;
        }

        synchronized (OBJECT_LOCK) {
            if (LoginMgr.isLogin()) {
                /**
                 * 已经登录, 直接回调
                 */
                callback.onLogin(LoginMgr.getToken());
            }
            else {
                /**
                 * 需要登录, 加入回调等待列表
                 */
                sCallbacks.add(callback);
                // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it. Each call made
                // while logged out starts another instance, so several can be waiting at once.
                Intent intent = new Intent(context, LoginUtil.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public static void clear() {
        LoginMgr.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        synchronized (OBJECT_LOCK) {
            finish();
            /**
             * 验证返回
             */
            if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK && data.hasExtra("token") && data.hasExtra("expiresAt")) {
                lastLoginTime = System.currentTimeMillis();
                LoginMgr.setToken(data.getStringExtra("token"));
                LoginMgr.setExpiresAt(data.getLongExtra("expiresAt", 0));
            }
            else {
                sCallbacks.clear();
                return ;
            }

            // The token is stored before this loop, so a callback that calls checkLogin again is
            // answered directly instead of adding to sCallbacks mid-iteration.
            if (!sCallbacks.isEmpty()) {
                for (LoginCallback callback : sCallbacks) {
                    callback.onLogin(LoginMgr.getToken());
                }
                sCallbacks.clear();
            }
        }
    }
}
