/*
 * Shared request path for the models. Subclasses pass a reply class, a URL and an optional token,
 * then add query parameters or a body through the protected builders. getData builds the request
 * and sends it asynchronously on one static OkHttp client. It parses the body with Gson into the
 * reply class and reports success only for an HTTP 2xx reply with code 0.
 */
package com.velsadex.apklintclient.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.velsadex.apklintclient.bean.ConvertResponseObjectBean;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @description: 模型基类. 发出请求, 用Gson解析应答, code 非 0 时回调失败
 */
public abstract class BaseModel<T extends ConvertResponseObjectBean<?>> {

    /**
     * These are static, so all models reuse one client and one parser across requests.
     */
    private static final OkHttpClient sClient = new OkHttpClient();
    private static final Gson sGson = new Gson();

    private final Class<T> mBeanClass;
    protected final HttpUrl.Builder mUrl;
    protected final Request.Builder mRequest = new Request.Builder();

    /**
     * token 为 null 时不带令牌
     */
    protected BaseModel(Class<T> beanClass, String url, String token) {
        mBeanClass = beanClass;
        mUrl = HttpUrl.get(url).newBuilder();
        if (token != null) {
            mRequest.header("Authorization", "Bearer " + token);
        }
    }

    public void getData(final IModelCallback<T> callback) {
        // The URL builder is read only here, so subclass constructors must add their query
        // parameters before getData is called.
        sClient.newCall(mRequest.url(mUrl.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                T bean = null;
                try (ResponseBody body = response.body()) {
                    bean = sGson.fromJson(body.charStream(), mBeanClass);
                }
                catch (JsonParseException e) {}

                if (bean != null && bean.getCode() == 0 && response.isSuccessful()) {
                    callback.onResponse(bean);
                }
                else {
                    // The server's message is preferred. A reply with code 0 but HTTP 500 fails
                    // with its own message, while a body Gson could not parse gives "HTTP 500".
                    callback.onFailure(new IOException(bean != null ? bean.getMessage() : "HTTP " + response.code()));
                }
            }
        });
    }
}
