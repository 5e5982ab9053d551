/*
 * Sends form requests through the OkHttpManager singleton for an activity and relays each outcome
 * back to it through CompleteCallback, and in some paths through FailureCallback. Most entry
 * points read the user token and user id from PreferenceUtils, using an empty string for null. The
 * shared helpers choose GET when the parameter map is null and POST otherwise, and they differ in
 * which callback hears errors and failures. postWithDialog also shows a loading dialog held in one
 * static field, which its completion handlers dismiss and clear.
 */
package com.galbetia.okhttps;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

import com.galbetia.R;
import com.galbetia.base.BaseActivity;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

public class HttpHelper {

    /**
     * Shared by every postWithDialog call: each new call replaces it, and any call's success,
     * error or failure handler dismisses whatever it currently holds and sets it back to null.
     */
    public static Dialog loadingDialog;


    /**
     * Always POSTs map with the stored token and id; the activity hears the body through
     * onComplete or a fixed message through onException, and the dialog is closed in all three
     * outcomes. map must not be null because buildQuery iterates it for the log line.
     */
    public static void postWithDialog(int requestId, BaseActivity a, String url, Map<String, String> map) {
        final CompleteCallback callback = a;
        LogUtils.logInfo(url + buildQuery(url, map));
        showLoading(a);
        DefaultHttpCallback<Object> callback1 = new DefaultHttpCallback<Object>() {
            @Override
            protected void onSuccess(okhttp3.Call call, Response response, Object result) {
                super.onSuccess(call, response, result);
                LogUtils.logInfo("json_________" + result);
                // onComplete runs before the dialog is dismissed; result must be non-null since
                // toString is called on it.
                callback.onComplete(requestId, result.toString());
                if (loadingDialog != null) {
                    try {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onError(okhttp3.Call call, int errorCode, Exception e) {
                super.onError(call, errorCode, e);
                // The activity's handler is wrapped so that an exception it throws cannot keep the
                // dialog below from being dismissed.
                try {
                    callback.onException("网络请求错误");
                } catch (Exception ex) {
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            protected void onFailure(okhttp3.Call call, IOException e) {
                super.onFailure(call, e);
                LogUtils.logInfo("HttpUtils---失败");
                try {
                    callback.onException("网络请求错误");
                } catch (Exception ex) {
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        };
        // Each preference is read twice, once for the null test and once for the value, and a null
        // becomes an empty string.
        OkHttpManager.getInstance().post(url, callback1, map, PreferenceUtils.getUserToken(a) != null ? PreferenceUtils.getUserToken(a) : "", PreferenceUtils.getUserId(a) != null ? PreferenceUtils.getUserId(a) : "");
    }

    /**
     * Replaces any showing dialog with a fresh cancelable one. It is shown only when the context
     * is a BaseActivity that is not finishing, but the field is set either way, so a later dismiss
     * still finds it.
     */
    private static void showLoading(Context context) {//显示加载框
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        loadingDialog = new Dialog(context, R.style.Dialog_Transparent);
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setCancelable(true);
        if (context instanceof BaseActivity && !((BaseActivity) context).isFinishing())
            loadingDialog.show();
    }

    /**
     * 带上用户TOKEN和用户ID发起请求
     */
    public static void requestWithDefaults(int requestId, BaseActivity a, String url, Map<String, String> map) {
        // Delegates with the stored credentials; a null map here selects GET inside
        // requestWithCallback.
        requestWithCallback(requestId, a, url, map, PreferenceUtils.getUserToken(a) != null ? PreferenceUtils.getUserToken(a) : "", PreferenceUtils.getUserId(a) != null ? PreferenceUtils.getUserId(a) : "");
    }


    /**
     * Unlike requestWithDefaults, this routes through requestWithFailure, so the activity must
     * also implement FailureCallback, and failures reach onFailure instead of onException.
     */
    public static void requestSilently(int requestID, BaseActivity activity, String url, Map<String, String> parameter) {
        requestWithFailure(requestID, activity, url, parameter);
    }

    /**
     * Passes a null map, so the request always takes the GET branch of requestWithCallback.
     */
    public static void requestWithoutParams(int requestId, BaseActivity a, String url) {
        requestWithCallback(requestId, a, url, null, PreferenceUtils.getUserToken(a) != null ? PreferenceUtils.getUserToken(a) : "", PreferenceUtils.getUserId(a) != null ? PreferenceUtils.getUserId(a) : "");
    }


    /**
     * Hands the file, field key, file name and map to uploadAudio with no token or user id. Errors
     * go to onException and failures to onFailure. The activity must implement FailureCallback, or
     * the cast below throws ClassCastException before anything is sent; map must be non-null for
     * the log line.
     */
    public static void uploadFile(int requestId, BaseActivity a, String url, File audio, String filekey, String fileName, Map<String, String> map) {
        final CompleteCallback callback = a;
        final FailureCallback failureCallback = (FailureCallback) a;
        LogUtils.logInfo(url + buildQuery(url, map));
        OkHttpManager.getInstance().uploadAudio(url, new DefaultHttpCallback<Object>() {
            @Override
            protected void onSuccess(okhttp3.Call call, Response response, Object result) {
                super.onSuccess(call, response, result);
                callback.onComplete(requestId, result.toString());
                LogUtils.logInfo(result.toString());
            }

            @Override
            protected void onError(okhttp3.Call call, int errorCode, Exception e) {
                super.onError(call, errorCode, e);
                callback.onException("网络请求错误");
            }

            @Override
            protected void onFailure(okhttp3.Call call, IOException e) {
                super.onFailure(call, e);
                failureCallback.onFailure("失败");
            }
        }, audio, filekey, fileName, map);

    }


    private static final String buildQuery(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().getQuery();
    }

    /**
     * map 为空时不带参数请求，否则带参数请求
     */
    private static void requestWithCallback(int requestId, CompleteCallback a, String url, Map<String, String> map, String user_token, String user_id) {
        final CompleteCallback callback = a;
        // A null map means GET, with only the URL logged; any other map, even an empty one, is
        // POSTed.
        if (map == null) {
            LogUtils.logInfo(url);
            OkHttpManager.getInstance().get(url, new DefaultHttpCallback<Object>() {
                @Override
                protected void onSuccess(okhttp3.Call call, Response response, Object result) {
                    super.onSuccess(call, response, result);
                    callback.onComplete(requestId, result.toString());

                }

                @Override
                protected void onError(okhttp3.Call call, int errorCode, Exception e) {
                    super.onError(call, errorCode, e);
                    // Error and failure both produce the same onException message, so the activity
                    // cannot tell them apart on this path.
                    callback.onException("网络请求错误");
                }

                @Override
                protected void onFailure(okhttp3.Call call, IOException e) {
                    super.onFailure(call, e);
                    callback.onException("网络请求错误");
                }
            }, user_token, user_id);
        } else {
            LogUtils.logInfo(url + buildQuery(url, map));
            OkHttpManager.getInstance().post(url, new DefaultHttpCallback<Object>() {
                @Override
                protected void onSuccess(okhttp3.Call call, Response response, Object result) {
                    super.onSuccess(call, response, result);
                    callback.onComplete(requestId, result.toString());
                }

                @Override
                protected void onError(okhttp3.Call call, int errorCode, Exception e) {
                    super.onError(call, errorCode, e);
                    callback.onException("网络请求错误");
                }

                @Override
                protected void onFailure(okhttp3.Call call, IOException e) {
                    super.onFailure(call, e);
                    callback.onException("网络请求错误");
                }
            }, map, user_token, user_id);
        }
    }

    /**
     * Makes the same GET/POST choice as requestWithCallback but reads the credentials itself and
     * splits the outcomes. A GET error goes to onException and a GET failure to onFailure. A POST
     * error goes to both, onException first, and a POST failure only to onFailure.
     */
    private static void requestWithFailure(int requestId, BaseActivity a, String url, Map<String, String> map) {
        final CompleteCallback callback = a;
        // Throws ClassCastException before any request is made if the activity does not implement
        // FailureCallback.
        final FailureCallback failureCallback = (FailureCallback) a;

        if (map == null) {
            LogUtils.logInfo(url);
            OkHttpManager.getInstance().get(url, new DefaultHttpCallback<Object>() {
                @Override
                protected void onSuccess(okhttp3.Call call, Response response, Object result) {
                    super.onSuccess(call, response, result);
                    callback.onComplete(requestId, result.toString());

                }

                @Override
                protected void onError(okhttp3.Call call, int errorCode, Exception e) {
                    super.onError(call, errorCode, e);
                    callback.onException("网络请求错误");
                }

                @Override
                protected void onFailure(okhttp3.Call call, IOException e) {
                    super.onFailure(call, e);
                    failureCallback.onFailure("失败");
                }
            }, PreferenceUtils.getUserToken(a) != null ? PreferenceUtils.getUserToken(a) : "", PreferenceUtils.getUserId(a) != null ? PreferenceUtils.getUserId(a) : "");
        } else {
            LogUtils.logInfo(url + buildQuery(url, map));
            OkHttpManager.getInstance().post(url, new DefaultHttpCallback<Object>() {
                @Override
                protected void onSuccess(okhttp3.Call call, Response response, Object result) {
                    super.onSuccess(call, response, result);
                    callback.onComplete(requestId, result.toString());
                }

                @Override
                protected void onError(okhttp3.Call call, int errorCode, Exception e) {
                    super.onError(call, errorCode, e);
                    callback.onException("网络请求错误");
                    // Both callbacks fire here, so the activity gets two notifications for one
                    // POST error.
                    failureCallback.onFailure("失败");
                }

                @Override
                protected void onFailure(okhttp3.Call call, IOException e) {
                    super.onFailure(call, e);
                    failureCallback.onFailure("失败");
                }

            }, map, PreferenceUtils.getUserToken(a) != null ? PreferenceUtils.getUserToken(a) : "", PreferenceUtils.getUserId(a) != null ? PreferenceUtils.getUserId(a) : "");
        }
    }

}
