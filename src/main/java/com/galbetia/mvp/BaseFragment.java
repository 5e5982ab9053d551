/*
 * Base fragment for the MVP screens. onCreateView inflates getLayoutId, binds ButterKnife, creates
 * the presenter and runs the subclass hooks, and onDestroy unbinds and detaches the presenter.
 * Visibility comes from setUserVisibleHint combined with onResume and onPause, and it drives a
 * one-time lazyLoad plus the onUserVisible and onUserInvisible hooks. Loading dialogs, toasts,
 * token-expiry handling and activity starts mirror BaseCommonActivity through the host activity,
 * which must be a BaseCommonActivity.
 */
package com.galbetia.mvp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.magic.common.net.NetException;
import com.magic.common.util.ActivityLauncher;
import com.galbetia.R;
import com.galbetia.activity.home.HomeActivity;
import com.galbetia.activity.login.LoginActivity;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment的基类
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements MvpView {
    protected View statusBarView;
    protected View rootView;
    protected Context context;
    /**
     * Set by a cast in onAttach; a host of any other type fails there with ClassCastException.
     */
    protected BaseCommonActivity activity;
    protected Unbinder unbinder;
    /**
     * Never assigned in this class, so dismissProgressDialog acts only when a subclass sets it.
     */
    public Dialog progressDialog;
    /**
     * Built lazily by showLoadingDialogView and reused afterwards.
     */
    public Dialog loadingDialog;

    protected P presenter;

    /**
     * Set on the first visible dispatch. Nothing in this class clears it, so lazyLoad runs once
     * per fragment instance even when the view is recreated.
     */
    protected boolean hasLoaded = false;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is cast here, so every helper below that uses activity depends on onAttach
        // having run.
        this.activity = (BaseCommonActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        if (context == null) {
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with a null parent, so layout_ attributes on the layout root are not
            // applied. In this branch initArguments runs before createPresenter.
            rootView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
            unbinder = ButterKnife.bind(this, rootView);
            //初始化并绑定ButterKnife
            initArguments(savedInstanceState);
            presenter = createPresenter();
            //获取到Arguments
            initViews();
            //初始化控件
            initListeners();
            //初始化监听器
            initData(savedInstanceState);
            //初始化数据
        } else {
            // On a repeat call, the old view is detached from its parent and then replaced by a
            // fresh inflation, so all subclass hooks run again and a new presenter is created. In
            // this branch the presenter is created before initArguments.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            rootView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
            unbinder = ButterKnife.bind(this, rootView);
            presenter = createPresenter();
            initArguments(savedInstanceState);
            initViews();
            initListeners();
            initData(savedInstanceState);
        }
        // Optional: only layouts that contain status_bar_view get the ImmersionBar status bar
        // view.
        statusBarView = rootView.findViewById(R.id.status_bar_view);
        applyStatusBar();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before the fragment is resumed, the hint is only stored, and onResume later dispatches
        // it. Example: a pager page created off screen gets false, so its onResume dispatches
        // nothing. Swiping to it calls this method with true while the fragment is resumed, which
        // triggers lazyLoad and onUserVisible.
        super.setUserVisibleHint(isVisibleToUser);
        //这里注意Fragment走生命周期的时序
        // onAttach->setUserVisibleHint-> onCreate-> onCreateView -> onViewCreated -> onActivityCreated -> onStart-> onResume
        //所以当第一次visibleToUser的时候，View可能还没有初始化完毕，这里需要特殊判断
        if (isResumed()) {
            //不是初始化的时候
            dispatchUserVisible(isVisibleToUser);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            // Unbinding happens in onDestroy, not when the view is destroyed.
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected abstract P createPresenter();

    protected abstract void initArguments(Bundle savedInstanceState);

    /***
     * 获取布局
     */
    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    /***
     * 初始化View
     */
    protected abstract void initViews();

    /***
     * 初始化Listener
     */
    protected abstract void initListeners();

    /**
     * 判断当前Fragment的UI是否已经初始化完毕
     * rootView不为null，就是代表initView已经执行完毕
     */
    public boolean isViewCreated() {
        return rootView != null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause dispatch only while the hint is true, so a page that is not the visible
        // one gets no callbacks.
        if (getUserVisibleHint()) {
            dispatchUserVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            dispatchUserVisible(false);
        }
    }

    private void dispatchUserVisible(boolean visible) {
        if (visible) {
            LogUtils.logError("isVisibleToUser current=>>" + getClass().getSimpleName() + "  " + visible);
            // The first visible dispatch runs lazyLoad before onUserVisible; later dispatches run
            // only onUserVisible.
            if (!hasLoaded) {
                hasLoaded = true;
                lazyLoad();
            }
            onUserVisible();
        } else {
            onUserInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.logError("hidden current=>>" + hidden + "  " + getClass().getSimpleName());
    }

    /**
     * This method is called only on the first time that the current Fragment
     * becomes user visible
     */
    protected void lazyLoad() {
        //只有当前Fragment对用户可见的时候才会去调用此方法，此方法可以用于"懒加载"

    }

    /**
     * 当 Fragment 对用户可见的时候，调用
     */
    protected void onUserVisible() {

    }

    /**
     * 当 Fragment 对用户不可见的时候，调用
     */
    protected void onUserInvisible() {

    }

    public void showToast(String msg) {
        ToastUtils.showToast(activity, msg);
    }

    public void showLoadingDialog() {
        showLoadingDialogView();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void applyStatusBar() {
        if (statusBarView != null) {
            ImmersionBar.setStatusBarView(this, new View[]{statusBarView});
        }
    }

    public void showToast2(String msg) {
        ToastUtils.showToast(activity, msg);
    }


    /**
     * 停止进度条
     */
    private void onNotLogin() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示加载框
     */
    private void showLoadingDialogView() {
        if (loadingDialog == null) {
            // Uses the host activity as its context, so onAttach must already have run.
            loadingDialog = new Dialog(activity, R.style.Dialog_Transparent);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.show();
    }

    @Override
    public void showLoading() {
        LogUtils.logError("显示进度");
        showLoadingDialogView();
    }

    @Override
    public void hideLoading() {
        LogUtils.logError("隐藏进度");
        if (loadingDialog != null && loadingDialog.isShowing()) {
            onNotLogin();
        }
    }

    @Override
    public void onError2(NetException throwable) {
        if (throwable != null) {
            showToast2(throwable.getErrorMsg());
        }
    }

    /**
     * 显示Toast信息
     *
     * @param message 展示内容
     */
    @Override
    public void showMessage(String message) {
        if (message != null) {
            showToast2(message);
        }

    }

    @Override
    public void onFinish() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTokenOut", true);
        // The same token-expiry path as BaseCommonActivity.onFinish, run on the host: it opens
        // LoginActivity with isTokenOut, posts event -1, and finishes the host unless the host is
        // HomeActivity.
        ActivityLauncher.start(activity, LoginActivity.class, bundle);
        /*登录失效，结束当前所有活动界面*/
        EventBus.getDefault().post(new EventBusBean(-1));
        if (!(activity instanceof HomeActivity))
            activity.finish();
    }


    /**
     * Thin wrappers over ActivityLauncher that start from the host activity.
     */
    public void startActivity5(Class<?> clazz) {
        ActivityLauncher.start(activity, clazz);
    }

    public void startActivity4(Class<?> clazz, Bundle bundle) {
        ActivityLauncher.start(activity, clazz, bundle);
    }

    public void startActivityForResult(Class<?> clazz, Bundle bundle, int requestCode) {
        ActivityLauncher.startForResult(activity, clazz, bundle, requestCode);
    }
}
