/*
 * Gives activities a colored status bar. setStatusBarColor makes the system status bar
 * translucent, lays a plain View the height of the status bar over the top of the content
 * container and colors it, and tells the inflated layout to fit system windows so it sits below
 * that strip. On Android N and later it also uses reflection on the decor view to force its
 * semi-transparent status-bar tint to transparent, ignoring any exception. Call it after
 * setContentView, since it reads the first child of the content container.
 */
package com.velsadex.apklintclient.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;

/**
 * @description: base
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first setStatusBarColor call and kept, so later calls only recolor it instead
     * of adding another view.
     */
    private View mStatusBarView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * statusColor is a color resource id, resolved through getResources, not an ARGB value.
     */
    protected void setStatusBarColor(int statusColor) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // The attributes are written back only when the translucent flag is missing.
            if ((winParams.flags & bits) == 0) {
                winParams.flags |= bits;
                win.setAttributes(winParams);
            }

            ViewGroup contentView = win.findViewById(android.R.id.content);
            setupStatusBarView(contentView, getResources().getColor(statusColor));
            View rootView = contentView.getChildAt(0);
            rootView.setFitsSystemWindows(true);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Class<?> decorViewClazz;
            try {
                decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {}
        }
    }

    private void setupStatusBarView(ViewGroup contentView, int color) {
        if (mStatusBarView == null) {
            mStatusBarView = new View(this);
            ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
            contentView.addView(mStatusBarView, params);
        }
        mStatusBarView.setBackgroundColor(color);
    }

    private static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height","dimen","android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }


}
