/*
 * Lists the projects of one task type in a RecyclerView with pull-to-refresh and load-more, the
 * type coming from the arguments bundle set by newInstance. Requests go through
 * TaskItemPresenter.loadTasks, and results come back through showProjects, which replaces or
 * appends rows and advances the page counter. Type 1 loads once in lazyLoad with load-more off;
 * type 2 loads only on refresh, load-more, a showLoadingDialogView call from the parent or event
 * code 2. When no user_id is stored, the empty view offers a way to log in, and event code 1
 * clears the list and shows it again.
 */
package com.galbetia.fragment.task.taskitem;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.R;
import com.galbetia.activity.TaskDoingActivity;
import com.galbetia.activity.login.LoginActivity;
import com.galbetia.adapter.TaskAdapter;
import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.mvp.BaseFragment;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple fragment that lists tasks of one type.
 * Use the {@link TaskItemFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TaskItemFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, TaskItemView, OnRefreshLoadMoreListener {

    /**
     * Bundle key under which newInstance stores the task type and onCreate reads it back.
     */
    private static final String ARG_PARAM = "param1";

    /**
     * Stays 0 if the fragment was created without arguments; the presenter handles any value other
     * than 1 like the completed list.
     */
    private int type;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    private TaskAdapter adapter;
    /**
     * Next page to request: reset to 1 before a fresh load and incremented by showProjects after
     * every result. For example, a refresh asks for page 1, its result raises page to 2, and the
     * next load-more asks for page 2.
     */
    private int page = 1;


    @Override
    protected BasePresenter createPresenter() {
        // The presenter is a TaskItemPresenter bound to the activity and this fragment; the load
        // calls later cast presenter back to that type.
        return applyStatusBar();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the type stored by newInstance; the arguments bundle is kept when the system
        // recreates the fragment, so the type survives that.
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM);
        }
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param task type.
     * @return A new instance of fragment TaskItemFragment.
     */
    public static TaskItemFragment newInstance(int param) {
        TaskItemFragment fragment = new TaskItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
    }

    protected TaskItemPresenter applyStatusBar() {
        return new TaskItemPresenter(activity, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_item;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TaskAdapter(type);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Type 1 is fetched in one request without a page parameter, so load-more is switched off;
        // for type 2, showProjects turns it back on when a first page arrives.
        if (type == 1) {
            refreshLayout.setEnableLoadMore(false);
        }
        showNoLoginView();
    }


    /**
     * Sets the login prompt as the adapter's empty view only when no user_id is stored; the
     * adapter shows it while the list has no rows.
     */
    private void showNoLoginView() {
        String userId = PreferenceHelper.getInstance().getString("user_id");
        if (TextUtils.isEmpty(userId)) {
            View view = LayoutInflater.from(activity).inflate(R.layout.no_login, null);
            TextView tv = view.findViewById(R.id.no_tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity5(LoginActivity.class);
                }
            });
            adapter.setEmptyView(view);
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void lazyLoad() {        // 这里执行懒加载的请求
        super.lazyLoad();
        LogUtils.logError("onLazyLoadOnce=========" + type);
        // Only type 1 loads here; the completed list waits for a refresh or a reload from the
        // parent tab fragment.
        if (type == 1)
            ((TaskItemPresenter) presenter).loadTasks(type, page, 3, refreshLayout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Callback from the presenter on success. Both indicators are stopped first. On page 1 the
     * rows are replaced, and an empty or null result turns load-more off and shows the no-data
     * view; on later pages rows are appended and an empty result marks the end of the data.
     * Example: page 1 returns ten rows and page becomes 2; page 2 returns an empty list, so "no
     * more data" is shown and page becomes 3.
     */
    @Override
    public void showProjects(List<ProjectItemResult> projects) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (page == 1) {
            // Re-enables load-more for the completed list, because an earlier empty first page or
            // the setup for type 1 may have turned it off.
            if (type == 2) {
                refreshLayout.setEnableLoadMore(true);
            }
            adapter.setNewData(projects);
            if (projects == null || projects.isEmpty()) {
                refreshLayout.setEnableLoadMore(false);
                View view = LayoutInflater.from(activity).inflate(R.layout.no_data, null);
                adapter.setEmptyView(view);
            }
        } else {
            if (projects != null) {
                adapter.addData(projects);
            }
            if (projects == null || projects.isEmpty()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        // Runs even for an empty result, so page always ends up one past the page just shown.
        page++;
    }

    @Override
    public void onNotLogin() {
        // Called by the presenter when it finds no stored user_id.
        showNoLoginView();
    }


    /**
     * Requests the current value of page, which the last showProjects already advanced past the
     * rows on screen.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        ((TaskItemPresenter) presenter).loadTasks(type, page, 2, refreshlayout);

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Reset so that showProjects replaces the rows instead of appending to them.
        page = 1;
        ((TaskItemPresenter) presenter).loadTasks(type, page, 2, refreshlayout);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows of the completed list do nothing when tapped; for other types the tapped
        // ProjectItemResult is passed under the key "item" to TaskDoingActivity.
        if (type != 2) {
            ProjectItemResult projectResult = (ProjectItemResult) adapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("item", projectResult);
            startActivity4(TaskDoingActivity.class, bundle);
        }
    }


    /**
     * Event code 1 empties the list and re-checks the login state; event code 2 reloads from page
     * 1. Both skip the work while the adapter or views are not yet set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventBusBean eventBusBean) {
        if (eventBusBean.getEvent() == 1) {
            if (adapter != null) {
                adapter.setNewData(null);
                showNoLoginView();
            }
        } else if (eventBusBean.getEvent() == 2) {
            page = 1;
            LogUtils.logError("刷新");
            // recyclerView is non-null only while the views are bound, which keeps a load from
            // starting before initArguments or after unbind.
            if (recyclerView != null) {
                ((TaskItemPresenter) presenter).loadTasks(type, page, 4, refreshLayout);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by TaskFragment when this tab is selected or event code 3 arrives; it reloads from
     * page 1 in the same way as event code 2.
     */
    public void showLoadingDialogView() {
        page = 1;
        if (recyclerView != null) {
            ((TaskItemPresenter) presenter).loadTasks(type, page, 4, refreshLayout);
        }
    }
}
