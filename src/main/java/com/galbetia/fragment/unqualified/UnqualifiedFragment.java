/*
 * Shows a paged, pull-to-refresh list of audio items and plays them through one shared
 * MediaPlayer. Loading goes through UnqualifiedPresenter.loadList, which calls back into showList.
 * The page counter is shared by first load, refresh and load-more: refresh resets it to 1 and
 * showList advances it. Child clicks on a row either expand it or move its play status between 0
 * (idle), 1 (playing) and 2 (paused) together with the player. initListeners creates the player,
 * and onDestroy stops and releases it.
 */
package com.galbetia.fragment.unqualified;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.R;
import com.galbetia.adapter.UnQualifiedListAdapter;
import com.galbetia.bean.newbean.UnqualifiedListResult;
import com.galbetia.mvp.BaseFragment;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.NetworkUtils;
import com.galbetia.utils.NumberUtils;
import com.galbetia.utils.PreferenceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.util.Locale;

public class UnqualifiedFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, UnqualifiedView, OnRefreshLoadMoreListener {
    private static final String PARAM_P_ID = "p_id";
    private static final String PARAM_COLLECT_ID = "collect_id";
    private static final String PARAM_TYPE = "type";
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    private String userId;
    private UnQualifiedListAdapter adapter;
    /**
     * Next 1-based page to request. showList increments it after each non-null result, and
     * onRefresh sets it back to 1.
     */
    private int page = 1;
    private String pId;
    private String collectId;
    private String type;
    private Locale locale;
    /**
     * One player is shared by all rows, so starting a new track resets it and ends whatever it
     * held before.
     */
    private MediaPlayer mediaPlayer;

    public static UnqualifiedFragment newInstance(String p_id, String collect_id, String type, String user_id) {
        UnqualifiedFragment fragment = new UnqualifiedFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_P_ID, p_id);
        args.putString(PARAM_COLLECT_ID, collect_id);
        args.putString(PARAM_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pId = getArguments().getString(PARAM_P_ID);
            collectId = getArguments().getString(PARAM_COLLECT_ID);
            type = getArguments().getString(PARAM_TYPE);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Overridable factory. The rest of the class casts presenter to UnqualifiedPresenter, so an
     * override must return that type or a subclass.
     */
    protected UnqualifiedPresenter newPresenter() {
        return new UnqualifiedPresenter(activity, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unqualified;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        locale = PreferenceUtils.getLanguage(activity);
        // This is an exact match on the locale string. A locale of "en" selects the English
        // adapter, but "en_US" does not and gets null like any other language.
        if (locale != null && TextUtils.equals("en", locale.toString())) {
            adapter = new UnQualifiedListAdapter("en");
        } else {
            adapter = new UnQualifiedListAdapter(null);

        }

        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Load-more stays off until showList receives a first page that is not empty.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The user id is kept in a field because refresh and load-more reuse it without reading
        // preferences again.
        userId = PreferenceHelper.getInstance().getString("user_id");

        ((UnqualifiedPresenter) presenter).loadList(pId, collectId, userId, "" + page, type, 3, refreshLayout);
    }

    @Override
    protected void initListeners() {
        mediaPlayer = new MediaPlayer();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Requests the page that showList last advanced to without resetting the list. For example, it
     * asks for page 2 right after the first page was shown.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

        ((UnqualifiedPresenter) presenter).loadList(pId, collectId, userId, "" + page, type, 2, refreshLayout);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Going back to page 1 makes the next showList replace the list instead of appending to
        // it. The player is stopped because the rows it belongs to are about to be replaced.
        page = 1;
        mediaPlayer.stop();
        ((UnqualifiedPresenter) presenter).loadList(pId, collectId, userId, "" + page, type, 2, refreshLayout);
    }

    @Override
    public void showList(UnqualifiedListResult unqualifiedListResult) {
        // Both spinners are closed before any checks, so a null answer still ends the animation.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // A missing result or audio list leaves page unchanged, so the same page is requested
        // again next time.
        if (null == unqualifiedListResult || unqualifiedListResult.getAudio_list() == null) {
            return;
        }
        if (page == 1) {
            refreshLayout.setEnableLoadMore(true);
            adapter.setNewData(unqualifiedListResult.getAudio_list());

            // An empty first page shows the no-data view and turns load-more back off.
            if (null != unqualifiedListResult.getAudio_list() && unqualifiedListResult.getAudio_list().isEmpty()) {
                View view = LayoutInflater.from(activity).inflate(R.layout.no_data, null);
                adapter.setEmptyView(view);
                refreshLayout.setEnableLoadMore(false);
            }
        } else {
            adapter.addData(unqualifiedListResult.getAudio_list());
        }
        // If the parsed total exceeds the rows held, more pages remain. For example, a total of 25
        // with 20 rows keeps load-more open, while 20 of 20 marks no more data.
        if (NumberUtils.parseInt(unqualifiedListResult.getTotal()) > adapter.getData().size()) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        // This runs for every shown page, including page 1, so the next load-more asks for page 2.
        page++;

    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
        // The adapter parameter is the one that raised the click, while this.adapter (the field)
        // is used where the whole list is scanned.
        final UnqualifiedListResult.AudioListBean item = (UnqualifiedListResult.AudioListBean) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.open_img:
                item.setOpen(!item.isOpen());
                adapter.notifyItemChanged(position);
                break;
            case R.id.play_pause_img:


                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showToast(getString(R.string.no_network));
                    return;
                }
                switch (item.getPlayStatus()) {
                    case 0:
                        // A new track is refused while any row is playing (status 1). A paused row
                        // (status 2) does not block it.
                        for (UnqualifiedListResult.AudioListBean datum : this.adapter.getData()) {
                            if (datum.getPlayStatus() == 1) {
                                showToast("请先停止其他播放");
                                return;
                            }
                        }

                        showLoading();
                        mediaPlayer.reset();
                        // 设置了播放音频路径
                        try {
                            // Every row is marked idle before the new track loads, so a paused row
                            // loses its paused state once the player is reused.
                            for (UnqualifiedListResult.AudioListBean bean : this.adapter.getData()) {
                                bean.setPlayStatus(0);
                                adapter.notifyDataSetChanged();
                            }

                            mediaPlayer.setDataSource(item.getAudio_path());
                            // Preparation is asynchronous, so the row becomes playing only in
                            // onPrepared. The loading indicator stays up until then or until an
                            // error.
                            mediaPlayer.prepareAsync();
                            // 注册一个准备监听器
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    hideLoading();
                                    item.setPlayStatus(1);
                                    adapter.notifyDataSetChanged();
                                    // 开始播放
                                    mediaPlayer.start();
                                }
                            });
                            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    showToast2("音频加载失败");
                                    hideLoading();
                                    // Returning false makes MediaPlayer also call the completion
                                    // listener, which puts the row back to idle.
                                    return false;
                                }
                            });
                            // 设置播放结束监听
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    item.setPlayStatus(0);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } catch (IOException e) {
                            // A data source that cannot be set leaves every row idle and only
                            // removes the loading indicator.
                            e.printStackTrace();
                            hideLoading();
                        }
                        break;
                    case 1:
                        // Moves the row from playing to paused. The player is paused only if it is
                        // actually playing.
                        item.setPlayStatus(2);
                        adapter.notifyDataSetChanged();
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                        break;
                    case 2:
                        item.setPlayStatus(1);
                        adapter.notifyDataSetChanged();

                        mediaPlayer.start();
                        break;
                }

                break;
            case R.id.stop_img:
                // Stop is ignored for an idle row. Otherwise the player stops and the row returns
                // to idle.
                if (item.getPlayStatus() != 0 && mediaPlayer != null) {
                    mediaPlayer.stop();
                    item.setPlayStatus(0);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Stops any playback and marks every row idle, with a single redraw at the end.
     */
    public void onNotLogin() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        for (UnqualifiedListResult.AudioListBean bean : adapter.getData()) {
            bean.setPlayStatus(0);
        }
        adapter.notifyDataSetChanged();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }
}
