/*
 * Shows two entries: user agreement and privacy policy. Tapping one records the choice in
 * agreementType and calls ApiService.getAgreement with a document id chosen by entry and app
 * language, under message code 28673. When the reply arrives in onHandleMessage, a 200 code opens
 * WebActivity with a title matching the recorded type and the returned agreement URL, while any
 * other code shows the server message.
 */
package com.galbetia.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbetia.R;
import com.galbetia.base.BaseActivity;
import com.galbetia.bean.AgreementBean;
import com.galbetia.okhttps.ApiService;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.ToastUtils;

import java.util.Locale;

/**
 * 更多资料--账户协议
 *
 */
public class MeDataActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout userLayout, privacyLayout;
    private TextView titleText;

    /**
     * Stays 0 until the first tap; while it is 0, a successful reply opens nothing.
     */
    private int agreementType = 0;//协议类型 1 服务协议 2 隐私政策

    @Override
    protected void initData() {
        setContentView(R.layout.activity_me_data);
    }

    @Override
    protected void initParams() {
        titleText = findViewById(R.id.title_text);
        userLayout = findViewById(R.id.into_user);
        privacyLayout = findViewById(R.id.into_privacy);
    }

    @Override
    protected void loadData() {
        titleText.setText(getText(R.string.account_me));
        
        userLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            //获取协议
            case 28673:
                String json2 = msg.getData().getString("json");
                AgreementBean bean = GsonUtils.parseResponse(json2, AgreementBean.class);
                // The code is compared as an int here, and a null parse result is ignored with no
                // message.
                if (bean != null && bean.getCode() == 200) {
                    if (agreementType == 1) {
                        Intent intentWeb1 = new Intent(MeDataActivity.this, WebActivity.class);
                        intentWeb1.putExtra("NAME", getString(R.string.account_user));
                        // WebActivity receives the localized title as NAME and the address taken
                        // from the reply's data as URL.
                        intentWeb1.putExtra("URL", bean.getData().getAgreement_url());
                        startActivity(intentWeb1);
                    } else if (agreementType == 2) {
                        Intent intentWeb2 = new Intent(MeDataActivity.this, WebActivity.class);
                        intentWeb2.putExtra("NAME", getString(R.string.account_privacy));
                        intentWeb2.putExtra("URL", bean.getData().getAgreement_url());
                        startActivity(intentWeb2);
                    }
                } else if (bean != null) {
                    ToastUtils.showToast(this, bean.getMsg());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The language stored in preferences decides which document id is requested.
        Locale locale = PreferenceUtils.getLanguage(this);
        boolean isEnglish = false;//如果是英文就是true
        // Only a locale whose text form is exactly en counts as English; a locale such as en_US
        // prints as en_US and falls through to the Chinese ids, as does a null locale.
        if (locale != null && locale.toString().equals("en")) {
            isEnglish = true;
        }

        switch (v.getId()) {
            /**用户协议*/
            case R.id.into_user:
                // The type is set before the request is sent, so the reply handler can pick the
                // matching title.
                agreementType = 1;
                if (isEnglish) {
                    //英文用户协议 2
                    ApiService.getAgreement(28673, this, 2);
                } else {
                    //中文用户协议 1
                    ApiService.getAgreement(28673, this, 1);
                }
                break;
            /**隐私政策*/
            case R.id.into_privacy:
                agreementType = 2;
                if (isEnglish) {
                    //英文隐私政策 6
                    ApiService.getAgreement(28673, this, 6);
                } else {
                    //中文隐私政策 5
                    ApiService.getAgreement(28673, this, 5);
                }
                break;
            default:
                break;
        }
    }

    public void titleLeft(View view) {
        // Closes the screen.
        finish();
    }
}
