/*
 * Runs the app under Robolectric with native graphics. It builds AppHost and dumps the login
 * screen, then signs in with the account and password system properties. After waiting for the
 * monitor list to exceed one entry, it dumps the host screen. Each dump prints the visible text
 * and writes target/<name>.png.
 */
package com.velsadex.apklintclient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 启动应用 (见 README), 不在普通测试中运行: 以 -Daccount 和 -Dpassword 登录, 打印每一屏的文字并存为 target/*.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        AppHost app = new AppHost();
        show(app.mLogin, "login");
        app.signIn(System.getProperty("account"), System.getProperty("password"));
        AppHost.idleUntil(() -> app.mHost.findViewById(R.id.lv_task) != null
                && ((ListView) app.mHost.findViewById(R.id.lv_task)).getCount() > 1);
        show(app.mHost, "monitor");
    }

    private static void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name);
        print(root);
        // The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode lets draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // Empty fields print their hint in brackets, so input boxes still show up in the dump.
            System.out.println(text.length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
