package com.galbetia.mvp;

import com.galbetia.network.ApiClient;
import com.galbetia.network.ApiService;
import com.galbetia.utils.LogUtils;

import io.reactivex.z;

/**
 * The view and activity fields are public; detachView sets view to null, so read it only while
 * attached.
 */
public class BasePresenter<V extends MvpView> {

    public V view;
    public BaseCommonActivity activity;
    public io.reactivex.disposables.a_2 disposables = new io.reactivex.disposables.a_2();
    protected ApiService dataSource;

    public BasePresenter(BaseCommonActivity activity, V view) {
        this.activity = activity;
        this.view = view;
        this.dataSource = ApiClient.getInstance().getApiService();
    }

    /**
     * This constructor leaves activity null; use the other one when activity is needed.
     */
    public BasePresenter(V view) {
        this.view = view;
        this.dataSource = ApiClient.getInstance().getApiService();
    }

    public void detachView() {
        this.view = null;
        unsubscribe();
    }

    public void subscribe(z<?> observable, BaseObserver observer) {
        // unsubscribe sets the container to null, so a subscribe after detachView needs a new
        // container.
        if (disposables == null) {
            disposables = new io.reactivex.disposables.a_2();
        }
        // 切换线程后订阅，订阅关系统一保存以便取消
        disposables.a(observable.c(io.reactivex.f.b.b())
                .a(io.reactivex.a.b.a_2.a())
                .f(observer));
    }

    /**
     * It only acts when a container exists; afterwards disposables is null until the next
     * subscribe.
     */
    public void unsubscribe() {
        if (disposables != null && !disposables.h_()) {
            LogUtils.logError("订阅关系接触。。。。。。。。。。");
            disposables.o_();
            disposables = null;
        }
    }

}
