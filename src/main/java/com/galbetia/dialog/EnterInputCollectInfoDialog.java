/*
 * Shows a list of input-collection users in a vertical RecyclerView, with cancel and confirm
 * buttons. The users, locale and listener are all fixed by the constructor. onCreate runs on the
 * first show; it builds an EnterInputAdapter with the locale and hands it the users. Confirm
 * notifies the listener when one is present and then closes the dialog, while cancel only closes
 * it.
 */
package com.galbetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galbetia.R;
import com.galbetia.adapter.EnterInputAdapter;
import com.galbetia.bean.newbean.InputCollectUsersBean;

import java.util.List;
import java.util.Locale;

/**
 * 输入录入信息
 */
public class EnterInputCollectInfoDialog extends Dialog {

    private EnterInputAdapter adapter;
    /**
     * The context given to the constructor, used to build the list's layout manager.
     */
    private Context context;
    private List<InputCollectUsersBean> users;
    private EnterInputConfirmListener listener;
    private Locale locale;

    @BindView(R.id.top_tv)
    TextView topTv;
    @BindView(R.id.enter_data_rv)
    RecyclerView enterDataRv;
    @BindView(R.id.sure_tv)
    TextView sureTv;
    @BindView(R.id.cancle_tv)
    TextView cancleTv;

    public EnterInputCollectInfoDialog(@NonNull Context context, List<InputCollectUsersBean> users, Locale locale,EnterInputConfirmListener listener) {
        super(context, R.style.dialogstyle);
        this.context = context;
        this.users = users;
        this.listener = listener;
        this.locale = locale;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_enter_input_collect);
        ButterKnife.bind(this);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        enterDataRv.setLayoutManager(manager);
        // The users list from the constructor is passed on as it stands, when the dialog is first
        // shown rather than when it is built.
        adapter = new EnterInputAdapter(locale);
        enterDataRv.setAdapter(adapter);
        adapter.setNewData(users);
    }

    @OnClick({R.id.cancle_tv, R.id.sure_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancle_tv:
                dismiss();
                break;
            case R.id.sure_tv:
                // Confirm closes the dialog even when no listener was given.
                if(listener != null) listener.onConfirm();
                dismiss();
                break;
        }
    }

    public interface EnterInputConfirmListener {
        public void onConfirm();
    }
}
