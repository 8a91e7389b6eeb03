/*
 * Result sink for models: BaseModel calls exactly one of these per request, on an OkHttp thread.
 */
package com.velsadex.apklintclient.model;

/**
 * @description: 模型回调, 在网络线程中调用
 */
public interface IModelCallback<T> {

    void onResponse(T data);

    void onFailure(Exception error);
}
