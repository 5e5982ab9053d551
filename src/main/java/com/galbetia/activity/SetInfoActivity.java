/*
 * Settings screen that shows a title and the app's version name, with a back area that closes it.
 */
package com.galbetia.activity;

import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbetia.R;
import com.galbetia.base.BaseActivity;
import com.galbetia.utils.VersionUtils;

/**
 * 设置界面
 */
public class SetInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText,
            versionText,
            detailsText;
    private RelativeLayout titleLeftLayout;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_setinfo);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initParams() {
        titleText = findViewById(R.id.title_text);
        titleLeftLayout = findViewById(R.id.title_left);
        versionText = findViewById(R.id.set_version);
        detailsText = findViewById(R.id.set_details);

        // The activity handles the clicks itself; only title_left is wired, so onClick sees only
        // that id.
        titleLeftLayout.setOnClickListener(this);

    }

    @Override
    protected void loadData() {
        titleText.setText(getText(R.string.homemy_set));
        // The label and the version name are joined with no separator, so any spacing must come
        // from the set_version string.
        versionText.setText(getString(R.string.set_version)+VersionUtils.getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left://返回
                finish();
                break;
            // Any other id reaches default and is ignored.
            default:
                break;
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }
}
