/*
 * Hooks OkHttpManager invokes for one request: onRequest before dispatch, onProgress while
 * downloading, then onResponse plus onSuccess or onError, or onFailure when the call itself fails.
 */
package com.galbetia.okhttps;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

public abstract class OkHttpCallback<T> {

    protected abstract void onRequest(Request request);

    protected abstract void onProgress(final int progress, final long total, int id);

    /**
     * 服务器返回错误信息。
     */
    protected abstract void onError(final Call call, final int code, final Exception e);

    //返回响应
    protected abstract void onResponse(Response response);
    //返回成功

    protected abstract void onSuccess(final Call call, Response response, T data);
    //返回失败，连接失败，超时等

    protected abstract void onFailure(final Call call, IOException e);

}
