/*
 * Hosts the main screen. The bottom navigation bar swaps among three fragments, each created on
 * first use, kept in mFragments under its menu item id and afterwards only hidden or shown. Each
 * fragment's tag is its menu id as text, which lets onCreate re-register fragments restored after
 * recreation. MonitorFragment is added first, once checkLogin supplies a token and nothing is
 * shown yet.
 */
package com.velsadex.apklintclient.controller.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velsadex.apklintclient.R;
import com.velsadex.apklintclient.base.BaseActivity;
import com.velsadex.apklintclient.controller.login.LoginUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description: app主页, 处理底部导航栏.
 */
public class HostActivity extends BaseActivity {

    private BottomNavigationView bottomNavigationVw;

    private Map<Integer, Fragment> mFragments;
    private Fragment mCurrentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        /**
         * 初始化变量
         */
        mFragments = new ConcurrentHashMap<>();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Called after setContentView because setStatusBarColor reads the content view's first
        // child.
        setStatusBarColor(R.color.colorPrimary);

        /**
         * 重建时找回恢复的 Fragment
         */
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // addFragment and addDefaultFragment set each tag to String.valueOf(menu id), so
            // parsing the tag gives back the map key. A restored fragment that was left visible
            // becomes current, which later stops the default fragment from being added.
            mFragments.put(Integer.parseInt(fragment.getTag()), fragment);
            if (!fragment.isHidden()) mCurrentFragment = fragment;
        }

        /**
         * 设置底部导航栏
         */
        bottomNavigationVw = findViewById(R.id.bottom_nav_id);
        bottomNavigationVw.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_item_analytics: {
                        addFragment(R.id.nav_item_analytics, StatisticsFragment.class);
                        break;
                    }
                    case R.id.nav_item_configure: {
                        addFragment(R.id.nav_item_configure, ConfigureFragment.class);
                        break;
                    }
                    case R.id.nav_item_monitor: {
                        addFragment(R.id.nav_item_monitor, MonitorFragment.class);
                        break;
                    }
                }
                // Every item, even one with an unhandled id, is marked selected.
                return true;
            }
        });

        /**
         * 检测登录
         */
        LoginUtil.checkLogin(this, new LoginUtil.LoginCallback() {
            @Override
            public void onLogin(String token) {
                // Skipped when a fragment is already current, for example one restored after
                // recreation or one opened from the navigation bar before login finished.
                if (mCurrentFragment == null) addDefaultFragment();
            }
        });

        /**
         * 动态申请权限
         */
        final String[] permissions = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
        };
        // checkDangerousPermissions reports false if any permission is missing or needs a
        // rationale, and then the whole array is requested again.
        if (!checkDangerousPermissions(permissions)) {
            requestDangerousPermissions(permissions);
        }
    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 ensures that the first
     * press always shows it.
     */
    private long firstTime = 0;
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            // Example: a press at 10 000 ms and another at 11 500 ms are 1 500 apart, within 2
            // 000, so the second one exits. A second press at 12 500 ms would instead show the
            // toast again and restart the window.
            if (secondTime - firstTime > 2000) {
                Toast.makeText(this, R.string.application_exit, Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
            }
            else {
                LoginUtil.clear();
                this.finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Left empty so the default back handling, which super.onKeyUp can trigger, does not close the
     * screen; exiting goes through onKeyUp alone.
     */
    @Override
    public void onBackPressed() {}

    private void addDefaultFragment() {
        mCurrentFragment = new MonitorFragment();
        mFragments.put(R.id.nav_item_monitor, mCurrentFragment);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The tag is the menu id as a string so the restore loop in onCreate can parse it back.
        transaction.add(R.id.frame_layout_main_id, mCurrentFragment, String.valueOf(R.id.nav_item_monitor))
                .commit();
    }

    private void addFragment(int id, Class<? extends Fragment> fragment) {
        try {
            // Reselecting the tab already shown does nothing; the check compares exact classes.
            if (mCurrentFragment != null && mCurrentFragment.getClass() == fragment) return ;
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (mCurrentFragment != null) transaction.hide(mCurrentFragment);
            if (!mFragments.containsKey(id)) {
                // newInstance needs a public no-argument constructor. If it fails, the exception
                // is printed and the hide already queued is never committed, so the screen stays
                // as it was.
                mCurrentFragment = fragment.newInstance();
                mFragments.put(id, mCurrentFragment);
                transaction.add(R.id.frame_layout_main_id, mCurrentFragment, String.valueOf(id))
                        .commit();
            }
            else {
                mCurrentFragment = Objects.requireNonNull(mFragments.get(id));
                transaction.show(mCurrentFragment).commit();
            }
        }
        catch (InstantiationException |
               IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * check权限，拥有所有权限返回 true
     */
    private boolean checkDangerousPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for (String str : permissions) {
            if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, str)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限
     */
    private void requestDangerousPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 0);
        }
    }
}
