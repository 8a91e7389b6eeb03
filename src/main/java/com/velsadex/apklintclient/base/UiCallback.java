/*
 * Hands model results from the network thread to the UI. Each result or failure is posted to a
 * Handler on the main looper, so subclasses can touch views in onUiResponse, and failures appear
 * as a long toast of the exception message.
 */
package com.velsadex.apklintclient.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velsadex.apklintclient.model.IModelCallback;

/**
 * @description: 把模型的结果交给主线程, 失败时 toast 显示消息
 */
public abstract class UiCallback<T> implements IModelCallback<T> {

    private final Context mContext;
    /**
     * This Handler is bound to the main looper whatever thread builds the callback, so posts made
     * from OkHttp threads run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UiCallback(Context context) {
        mContext = context;
    }

    protected abstract void onUiResponse(T data);

    @Override
    public void onResponse(final T data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onUiResponse(data);
            }
        });
    }

    @Override
    public void onFailure(final Exception error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
