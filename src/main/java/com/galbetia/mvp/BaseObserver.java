/*
 * Base RxJava observer for network calls. Depending on its mode, it shows the view's loading
 * dialog on subscribe and hides it on completion or error. Each item goes to onSuccess, and any
 * error is converted to a NetException and passed to handleNetError. There, six server codes clear
 * stored preferences and trigger the view's token-expiry path, and the error-showing modes hand
 * the exception to view.onError2.
 */
package com.galbetia.mvp;

import com.google.gson.JsonParseException;
import com.magic.common.net.NetException;
import com.magic.common.util.PreferenceHelper;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BaseObserver<T> extends io.reactivex.observers.DisposableObserver<T> {
    //仅显示Loading
    public static final int MODE_SHOW_LOADING = 1;
    //仅显示TipMessage
    public static final int MODE_SHOW_ERROR = 2;
    //显示Loading和TipMessage
    public static final int MODE_SHOW_ALL = 3;
    //静默执行
    public static final int MODE_SILENT = 4;


    /**
     * Holds one of the four MODE constants; the single-argument constructor uses MODE_SHOW_ALL.
     */
    private int mode;

    protected MvpView view;

    public BaseObserver(MvpView mView) {
        this.view = mView;
        this.mode = MODE_SHOW_ALL;
    }

    public BaseObserver(MvpView mView, int mode) {
        this.view = mView;
        this.mode = mode;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading appears only in MODE_SHOW_LOADING and MODE_SHOW_ALL, and never when no view is
        // given.
        if (view != null)
            switch (mode) {
                case MODE_SHOW_LOADING:
                case MODE_SHOW_ALL:
                    view.showLoading();
                    break;
                default:
                    break;
            }
    }


    @Override
    public void onNext(T t) {
        // Loading is not hidden per item; that waits for onComplete.
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (view != null)
            switch (mode) {
                case MODE_SHOW_LOADING:
                case MODE_SHOW_ALL:
                    view.hideLoading();
                    break;
                default:
                    break;
            }

        e.printStackTrace();
        NetException ex;
        if (e != null) {
            // Example: an UnknownHostException becomes code 1003 with the connection error text,
            // and a JSONException becomes 1001. An existing NetException passes through with its
            // own code.
            if (e instanceof NetException) {
                ex = (NetException) e;
            } else if (e instanceof HttpException) {
                ex = new NetException("网络问题", e, 1002);
            } else if (e instanceof ConnectException
                    || e instanceof UnknownHostException
                    || e instanceof SocketException) {   //均视为网络错误
                ex = new NetException("连接错误", e, 1003);
            } else if (e instanceof InterruptedIOException) {
                ex = new NetException("连接超时", e, 1004);
            } else if (e instanceof JsonParseException
                    || e instanceof JSONException
                    || e instanceof ParseException) {
                ex = new NetException("解析数据失败", e, 1001);
            } else {
                ex = new NetException("未知错误", e, 1005);
            }
        } else {
            ex = new NetException("未知错误", e, 1005);
        }
        handleNetError(ex);

    }

    @Override
    public void onComplete() {
        if (view != null)
            switch (mode) {
                case MODE_SHOW_LOADING:
                case MODE_SHOW_ALL:
                    view.hideLoading();
                    break;
                default:
                    break;

            }


    }


    //region Callback
    public abstract void onSuccess(T t);

    /**
     * Public so subclasses can override it; with a null view it does nothing at all.
     */
    public void handleNetError(NetException e) {
        if (view != null) {
            int code = e.getCode();
            // Only a NetException passed through unchanged can carry these codes, since the
            // mapping above assigns only 1001 to 1005. For these codes, preferences are cleared
            // and view.onFinish runs before any error display.
            if (code == 10003 || code == 10005 || code == 10006 || code == 10001 || code == 10002 || code == 10004) {
                PreferenceHelper.clear();
                view.onFinish();
            }
            // MODE_SHOW_LOADING and MODE_SILENT show no error message.
            switch (mode) {
                case MODE_SHOW_ERROR:
                case MODE_SHOW_ALL:
                    view.onError2(e);
                    break;
                default:
                    break;
            }
        }

    }
    //endregion
}
