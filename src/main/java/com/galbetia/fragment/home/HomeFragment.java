/*
 * initViews creates the adapter, initListeners attaches the row click handler to it, and initData
 * asks the presenter for the index. The index returns through showIndex, which replaces the
 * adapter's data. A row click passes its ProjectItemResult as a Parcelable under "item" to the
 * project detail screen. The search entry opens the search screen, and each type entry opens the
 * project list with its code in the "type" int extra.
 */
package com.galbetia.fragment.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galbetia.R;
import com.galbetia.activity.projectdetail.ProjectDetailNewActivity;
import com.galbetia.activity.projectlist.ProjectListNewActivity;
import com.galbetia.activity.searchproject.SearchProjectActivity;
import com.galbetia.adapter.HomeAdapter;
import com.galbetia.bean.newbean.IndexListResult;
import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.mvp.BaseFragment;

/**
 * Home tab: the search entry, the two project types (short sentences 21, long recording 32) and
 * the projects the home page recommends.
 */
public class HomeFragment extends BaseFragment<HomeFragmentPresenter> implements HomeFragmentView {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private HomeAdapter adapter;

    @Override
    protected HomeFragmentPresenter createPresenter() {
        // The presenter gets the hosting activity and this fragment as its view, and reports back
        // through showIndex.
        return new HomeFragmentPresenter(activity, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
        adapter = new HomeAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // Uses adapter, so initViews must already have run, or this line throws
        // NullPointerException.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The cast requires every adapter item to be a ProjectItemResult, which holds
                // because showIndex fills the adapter from getList().
                bundle.putParcelable("item", (ProjectItemResult) quickAdapter.getItem(position));
                startActivity4(ProjectDetailNewActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.loadIndex();
    }

    @Override
    public void showIndex(IndexListResult result) {
        // Replaces the whole list rather than appending; result itself must not be null here.
        adapter.setNewData(result.getList());
    }

    @OnClick({R.id.search_tv, R.id.short_sound_tv, R.id.long_sound_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_tv:
                startActivity5(SearchProjectActivity.class);
                break;
            case R.id.short_sound_tv:
                openProjectList(21);
                break;
            case R.id.long_sound_tv:
                openProjectList(32);
                break;
        }
    }

    /**
     * Both type entries go through here, so the list screen tells them apart only by the "type"
     * int extra.
     */
    private void openProjectList(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        startActivity4(ProjectListNewActivity.class, bundle);
    }
}
