/*
 * Shows an agreement image, makes the user read it to the end, collects a handwritten signature
 * through SignDialog and returns the signed image's path to the caller. initData picks the Chinese
 * or English image, sizes the image view to screen width and starts tracking whether the scroll
 * view has reached its bottom. Tapping the sign text opens the dialog; on an io thread, the saved
 * file is then overwritten with the agreement plus the signature, and the result is shown.
 * signImagePath is the shared result: agree returns it, while disagree and back delete its file.
 */
package com.galbetia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.magic.common.util.DensityUtils;
import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;
import com.galbetia.dialog.SignDialog;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.StorageUtils;
import com.galbetia.widget.util.ClickThrottle;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 签署协议
 */
public class SignSegmentActivity extends BaseCommonActivity{

    @BindView(R.id.img_content)
    ImageView imgContent;
    @BindView(R.id.sign_click_tv)
    TextView signClickTv;
    @BindView(R.id.deagree_sbtn)
    StateButton deagreeSbtn;
    @BindView(R.id.agree_sbtn)
    StateButton agreeSbtn;
    private Locale locale;
    private String userId;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;

    /**
     * Set once the bottom is reached and never cleared. Below API 23 there is no scroll listener,
     * so initData sets it to true at once.
     */
    private boolean scrolledToBottom = false;
    /**
     * Path of the merged signed image, set only after a successful save. It stays null until then,
     * and agree treats null as not yet signed.
     */
    private String signImagePath = null;
    /**
     * Defaults to the Chinese image and switches to the English one only when the saved locale's
     * toString() is exactly "en".
     */
    private int agreementImageRes = R.mipmap.agreement_zh;

    @Override
    protected String getTitleText() {
        return getString(R.string.agreement_title);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_segment;
    }

    @Override
    protected void initView() {
        userId = this.getIntent().getStringExtra("userId");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        locale = PreferenceUtils.getLanguage(this);
        if (null != locale) {
            if (TextUtils.equals("en", locale.toString())) {
                //英文
                agreementImageRes = R.mipmap.agreement_en;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    View contentView = scrollView.getChildAt(0);
                    // Exact equality: the bottom counts as reached only when viewport height plus
                    // scroll offset equals the content height, e.g. 1800 + 2520 == 4320.
                    if (scrollView.getHeight() + scrollView.getScrollY() == contentView.getHeight()) {
                        LogUtils.logError("滚动到底部了");
                        scrolledToBottom = true;
                    }
                }
            });
        } else {
            scrolledToBottom = true;
        }


        //这里要根据协议的尺寸改动调整imageview的尺寸
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), agreementImageRes, null);
        int contentWidth = bitmap.getWidth();
        int contentHeight = bitmap.getHeight();
        //动态调整容器大小，以全情展示
        int phoneWidth = DensityUtils.getScreenWidth();
        int contentWidth2 = phoneWidth;
        // Keeps the aspect ratio at full screen width: a 750 x 3000 image on a 1080 px screen
        // gives 3000 / 750 * 1080 = 4320 px. The * 1.0 makes the division floating-point; in
        // integer division a 1000 x 1500 image would give a ratio of 1 instead of 1.5.
        int contentHeight2 = (int) ((contentHeight / (contentWidth * 1.0)) * contentWidth2);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(contentWidth2, contentHeight2);
        lp.topMargin = DensityUtils.dp2px(10f);
        imgContent.setLayoutParams(lp);
    }


    @Override
    protected void initEvents() {
        Glide.with(this).load(agreementImageRes).into(imgContent);
    }

    /**
     * Writes bm as PNG to fileName, deleting any existing file first, so passing the signature's
     * own path replaces that file. The stream is closed in finally even when the write fails, and
     * any IOException reaches the caller.
     */
    public void saveBitmap(String fileName, Bitmap bm) throws IOException{
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG,100,baos);
        byte[ ] bitmapBytes=baos.toByteArray();
        if (bitmapBytes != null) {
            File f = new File(fileName);
            if (f.exists()) {
                f.delete();
            }
            OutputStream out = new FileOutputStream(f);
            try {
                out.write(bitmapBytes);
            } finally {
                out.close();
            }
        }
    }

    @OnClick({R.id.sign_click_tv, R.id.deagree_sbtn, R.id.agree_sbtn})
    public void onViewClicked(View view) {
        // Returns early when ClickThrottle reports a rapid repeat, so a fast double tap does not
        // open two dialogs.
        if (ClickThrottle.isRapidRepeat()){
            return;
        }
        switch (view.getId()) {
            case R.id.sign_click_tv:
                // An agreement that fits on the screen cannot be scrolled, so it counts as read.
                if (!scrolledToBottom && scrollView.canScrollVertically(1)) {
                    showToast(getString(R.string.sign_scroll_hint));
                    return;
                }
                SignDialog signDialog = new SignDialog(this, userId, new SignDialog.OnSignSaveListener() {
                    @Override
                    public void onSaved(final String signPath) {
                        // A null path means the dialog could not save the signature, so nothing is
                        // merged or stored.
                        if (signPath == null) {
                            showToast("签名保存失败，请重试");
                            return;
                        }
                        showLoading();
                        Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(@NonNull ObservableEmitter<String> e) {
                                // Runs on Schedulers.io(): the agreement is decoded again, the
                                // signature is drawn onto it, and the result overwrites the
                                // signature file at signPath.
                                Bitmap agreementBitmap = BitmapFactory.decodeResource(SignSegmentActivity.this.getResources(), agreementImageRes, null);
                                Bitmap signBitmap = BitmapFactory.decodeFile(signPath, null);
                                Bitmap resultBitmap = mergeSignature(agreementBitmap, signBitmap);
                                try {
                                    saveBitmap(signPath, resultBitmap);
                                    e.onNext("成功");
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                    // onError routes the observer to its onError, which hides the
                                    // loading view. The toast is posted to the UI thread because
                                    // this code runs on the io thread.
                                    e.onError(new Throwable());
                                    runOnUiThread(() -> showToast("签名保存失败，请重试"));
                                }
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(String s) {
                                //显示签名后的预览图
                                hideLoading();
                                // Stored only after the merge succeeded, so agree never returns a
                                // path whose file still holds the bare signature.
                                signImagePath = signPath;
                                initSensors();
                                // Caching is off so Glide reads the file as it is now, not an
                                // earlier copy cached under the same path.
                                RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
                                Glide.with(SignSegmentActivity.this).load(signPath).apply(options).into(imgContent);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                hideLoading();
                            }

                            @Override
                            public void onComplete() {
                                hideLoading();
                            }
                        });
                    }
                });
                signDialog.show();
                break;
            case R.id.deagree_sbtn:
                // Declining removes the signed file and closes without setting a result.
                StorageUtils.deleteFile(signImagePath);
                finish();
                break;
            case R.id.agree_sbtn:
                if (TextUtils.isEmpty(signImagePath)) {
                    showToast(getString(R.string.read_hint));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("signImgPath", signImagePath);
                // The caller receives the path under "signImgPath" with result code 500.
                setResult(500, intent);
                finish();
                break;
        }
    }

    // 延时滚动到底部
    public void initSensors() {
        // Handler() binds to the calling thread's looper, which here is the main thread, since
        // onNext calls it. The 250 ms wait runs before fullScroll(FOCUS_DOWN) moves to the end.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 250);
    }

    //把签名叠加到图像上去
    public Bitmap mergeSignature(Bitmap bitmap, Bitmap signatureBitmap) {
        Bitmap result = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int sWidth = signatureBitmap.getWidth();
            int sHeight = signatureBitmap.getHeight();
            // The result has the agreement's size. The signature sits at its bottom right, 24 dp
            // in from the right edge and 40 dp up from the bottom, converted to pixels. A null
            // agreement bitmap gives a null result.
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, 0f, 0f, null);
            canvas.drawBitmap(signatureBitmap, width - sWidth - DensityUtils.dp2px(24f), height - sHeight - DensityUtils.dp2px(40f), null);
            canvas.save();
            canvas.restore();
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Deletes any saved signed file after the normal back handling, since leaving this way
        // returns no path.
        StorageUtils.deleteFile(signImagePath);
    }
}
