/*
 * Gives every OkHttpCallback hook an empty body except onFailure, which writes a fixed log line. A
 * subclass therefore overrides only the outcomes it handles and can call super without side
 * effects. HttpHelper's anonymous callbacks all build on it.
 */
package com.galbetia.okhttps;

import com.galbetia.utils.LogUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Http 请求回调的默认实现：除失败时打印日志外均为空实现
 */
public  abstract class DefaultHttpCallback<T> extends OkHttpCallback <T>{
    @Override
    protected void onRequest(Request request) {

    }

    @Override
    protected void onFailure(okhttp3.Call call, IOException e) {
        LogUtils.logInfo("HttpUtils---66666666666666666666");
    }

    @Override
    protected void onSuccess(okhttp3.Call call, Response response, T resultData) {

    }

    @Override
    protected void onResponse(Response response) {

    }

    @Override
    protected void onError(okhttp3.Call call, int errorCode, Exception e) {

    }

    @Override
    protected void onProgress(int progress, long total, int id) {

    }
}
