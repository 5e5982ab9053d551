/*
 * Base for presenters that hold a view and an optional activity, fetch the shared API service at
 * construction, and run Rx streams through subscribe so their disposables collect in one
 * CompositeDisposable. detachView clears the view and disposes every tracked subscription; a later
 * subscribe rebuilds the container.
 */
package com.galbetia.mvp;

import com.galbetia.network.ApiClient;
import com.galbetia.network.ApiService;
import com.galbetia.utils.LogUtils;

import io.reactivex.Observable;

public class BasePresenter<V extends MvpView> {

    public V view;
    public BaseCommonActivity activity;
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    protected ApiService apiService;

    public BasePresenter(BaseCommonActivity activity, V view) {
        this.activity = activity;
        this.view = view;
        this.apiService = ApiClient.getInstance().getApiService();
    }

    /**
     * Leaves activity null; presenters built this way must not rely on it.
     */
    public BasePresenter(V view) {
        this.view = view;
        this.apiService = ApiClient.getInstance().getApiService();
    }

    public void detachView() {
        this.view = null;
        unsubscribe();
    }

    public void subscribe(Observable<?> observable, BaseObserver observer) {
        // unsubscribe sets the container to null after disposing it, so this recreates it for
        // subscriptions made after a detach.
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        // 切换线程后订阅，订阅关系统一保存以便取消
        disposables.add(observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    public void unsubscribe() {
        if (disposables != null && !disposables.isDisposed()) {
            LogUtils.logError("订阅关系接触。。。。。。。。。。");
            disposables.dispose();
            disposables = null;
        }
    }

}
