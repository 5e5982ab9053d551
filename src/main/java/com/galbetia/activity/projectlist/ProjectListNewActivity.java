/*
 * Shows a paged, pull-to-refresh list of project items filtered by an integer type taken from the
 * launching intent, and opens a detail screen for a tapped item. initView reads the type, initData
 * wires the RecyclerView, HomeAdapter and refresh callbacks, and initEvents asks the presenter for
 * the first page. The presenter hands each result back through showProjects, which replaces or
 * appends rows depending on the shared page counter and then advances it. onRefresh resets that
 * counter to 1; onLoadMore requests whatever page the counter currently holds.
 */
package com.galbetia.activity.projectlist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galbetia.R;
import com.galbetia.activity.projectdetail.ProjectDetailNewActivity;
import com.galbetia.adapter.HomeAdapter;
import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class ProjectListNewActivity extends BaseCommonActivity implements BaseQuickAdapter.OnItemClickListener, ProjectListView, OnRefreshLoadMoreListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Next page number to request: starts at 1, is incremented after every delivered result and is
     * reset to 1 on refresh; after the first load it is 2, so the first load-more asks for page 2.
     */
    private int page = 1;
    private int type;
    private HomeAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is built with this activity as both its host and its view, so its
        // callbacks land in showProjects below.
        return initSensors();
    }

    @Override
    protected String getTitleText() {
        String title = "";
        // Only types 21 and 32 map to a string resource; any other type, including the default 0,
        // leaves the title empty.
        switch (type) {
            case 21:
                title = getText(R.string.homedy_sound).toString();
                break;
            case 32:
                title = getText(R.string.homedy_long).toString();
                break;
        }
        return title;
    }

    protected ProjectListPresenter initSensors() {
        return new ProjectListPresenter(this, this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_list_new;
    }


    @Override
    protected void initView() {
        // A missing extra yields 0, which gives an empty title and is still sent to the server as
        // type "0".
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new HomeAdapter();
        recyclerView.setAdapter(adapter);
        // This activity is registered for both pull-to-refresh and load-more callbacks.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initEvents() {
        ((ProjectListPresenter) presenter).loadProjects(page, type, 3, refreshLayout);
    }


    @Override
    public void showProjects(List<ProjectItemResult> dataResult) {
        // finishRefresh runs on every result, including load-more results, which is harmless when
        // no refresh is active.
        refreshLayout.finishRefresh();
        // Page 1 means an initial load or a refresh, so the list is replaced rather than appended.
        if (page == 1) {
            adapter.setNewData(dataResult);
            // An empty or null first page turns load-more off and shows the no_data layout as the
            // adapter's empty view.
            if (dataResult == null || dataResult.isEmpty()) {
                refreshLayout.setEnableLoadMore(false);
                //创建View，显示无数据
                View inflate = LayoutInflater.from(this).inflate(R.layout.no_data, null);
                adapter.setEmptyView(inflate);
            } else {
                refreshLayout.setEnableLoadMore(true);
            }
        } else {
            // Null is skipped when appending, but null or empty both put the footer in its
            // no-more-data state.
            if (dataResult != null) {
                adapter.addData(dataResult);
            }
            if (dataResult == null || dataResult.isEmpty()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        // The counter advances even on an empty result, e.g. an empty page 3 leaves page at 4.
        page++;
    }



    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        ((ProjectListPresenter) presenter).loadProjects(page, type, 2, refreshLayout);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        ((ProjectListPresenter) presenter).loadProjects(page, type, 2, refreshLayout);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped item is passed to the detail screen as a Parcelable under the key "item".
        ProjectItemResult item = (ProjectItemResult) adapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        startActivity2(ProjectDetailNewActivity.class, bundle);
    }
}
