/*
 * Drives a project search screen. The keyboard's search action or the search text button sends the
 * trimmed query to SearchProjectPresenter, whose results come back through showResults into a
 * SearchProjectAdapter list. Tapping a row opens project details unless its stat is "2". Tapping a
 * row's child view joins that project when a user_id is stored, and otherwise sends the user to
 * login. The joined item is held in selectedItem until onRtcError opens TaskDoingActivity with it
 * and closes this screen; after each search, the clipboard is cleared if it holds exactly the
 * search text.
 */
package com.galbetia.activity.searchproject;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.magic.common.util.KeyboardUtils;
import com.magic.common.util.PreferenceHelper;
import com.magic.common.widget.ClearEditTextView;
import com.galbetia.R;
import com.galbetia.activity.TaskDoingActivity;
import com.galbetia.activity.login.LoginActivity;
import com.galbetia.activity.projectdetail.ProjectDetailNewActivity;
import com.galbetia.adapter.SearchProjectAdapter;
import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.ClipboardUtils;

import java.util.List;

public class SearchProjectActivity extends BaseCommonActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, SearchProjectView {
    @BindView(R.id.search_recycler)
    RecyclerView searchRecycler;
    @BindView(R.id.search_edit)
    ClearEditTextView searchEdit;
    private SearchProjectAdapter adapter;
    /**
     * Set just before joinProject and read in onRtcError. A second join tapped before the first
     * one returns overwrites it, so the last tapped item is the one forwarded.
     */
    private ProjectItemResult selectedItem;

    @Override
    protected BasePresenter createPresenter() {
        return initSensors();
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    protected SearchProjectPresenter initSensors() {
        return new SearchProjectPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_project;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // titleBar comes from the base class; this screen hides it and relies on its own backs_img
        // for navigation.
        titleBar.setVisibility(View.GONE);
        searchEdit.requestFocus();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        searchRecycler.setLayoutManager(layoutManager);
        adapter = new SearchProjectAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        searchRecycler.setAdapter(adapter);
        // Shows the keyboard 300 ms after the focus request above rather than immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(SearchProjectActivity.this);
            }
        }, 300);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; any other action returns false and
                // gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideKeyboard(SearchProjectActivity.this);
                    ((SearchProjectPresenter) presenter).searchProjects(searchEdit.getText().toString().trim());
                    onConfirmed();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void showResults(List<ProjectItemResult> result) {
        // On null or empty, the empty view is set and the adapter's current data is cleared.
        if (result == null || result.isEmpty()) {
            // A fresh no_data view is inflated on each empty result and given to the adapter as
            // its empty view.
            View inflate = LayoutInflater.from(this).inflate(R.layout.no_data, null);
            adapter.setEmptyView(inflate);
            adapter.setNewData(null);
        } else {
            adapter.setNewData(result);
        }
    }

    @Override
    public void onRtcError() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", selectedItem);
        startActivity2(TaskDoingActivity.class, bundle);
        finish();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // user_id is read from preferences on every tap, so a login made after this screen opened
        // takes effect on the next tap.
        ProjectItemResult itemResult = (ProjectItemResult) adapter.getItem(position);
        String user_id = PreferenceHelper.getInstance().getString("user_id");
        if (TextUtils.isEmpty(user_id)) {
            startActivity3(LoginActivity.class);
            showToast((String) getText(R.string.login_tologin));
        } else {
            selectedItem = itemResult;
            ((SearchProjectPresenter) presenter).joinProject(itemResult.getToken(), user_id);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ProjectItemResult itemResult = (ProjectItemResult) adapter.getItem(position);
        // Rows whose stat equals "2" ignore plain taps. TextUtils.equals treats a null stat as
        // different from "2", so such rows do open details.
        if (!TextUtils.equals(itemResult.getStat(), "2")) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("item", itemResult);
            startActivity2(ProjectDetailNewActivity.class, bundle);
        }
    }

    /**
     * search_tv follows the same path as the keyboard search action: the same trimmed query, then
     * the clipboard check.
     */
    @OnClick({R.id.backs_img, R.id.search_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backs_img:
                onBackPressed();
                break;
            case R.id.search_tv:
                ((SearchProjectPresenter) presenter).searchProjects(searchEdit.getText().toString().trim());
                onConfirmed();
                break;
        }
    }

    /**
     * Compares the untrimmed field text, while the search used the trimmed text. So if the field
     * holds " abc", the search sends "abc", but only a clipboard holding " abc" is cleared.
     */
    private void onConfirmed() {
        // 剪贴板内容与搜索内容相同时清空剪贴板
        String clipboardText = ClipboardUtils.getClipboardText();
        if (TextUtils.equals(searchEdit.getText().toString(), clipboardText)) {
            // An exception from clearing is swallowed, so a clipboard failure never interrupts the
            // search flow.
            try {
                ClipboardUtils.clearClipboard();
            } catch (Exception e) {
            }
        }
    }
}
