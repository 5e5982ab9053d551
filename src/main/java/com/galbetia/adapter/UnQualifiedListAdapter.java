/*
 * Binds audio items that failed quality checks, showing the file name, duration, text content and
 * failure reason, plus a collapse toggle for long text and a play or pause icon. isOpen and
 * playStatus are only read here. Taps on the open, play/pause and stop views are passed to the
 * item-child click listener.
 */
package com.galbetia.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.magic.common.util.TextStyleUtils;
import com.galbetia.R;
import com.galbetia.bean.newbean.UnqualifiedListResult;

public class UnQualifiedListAdapter extends BaseQuickAdapter<UnqualifiedListResult.AudioListBean, BaseViewHolder> {
    /**
     * Compared with "en" exactly; any other value, including null, takes the non-English branch of
     * the two-colour styling.
     */
    private String language;

    public UnQualifiedListAdapter(String language) {
        super(R.layout.item_un_qualified_adapter, null);
        this.language = language;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, UnqualifiedListResult.AudioListBean s) {
        bindUnqualified(baseViewHolder, s);
    }

    protected void bindUnqualified(@NonNull BaseViewHolder helper, UnqualifiedListResult.AudioListBean item) {
        helper.setText(R.id.audio_name_tv, mContext.getString(R.string.audio_name) + item.getFile_name());
        String timeStr = mContext.getString(R.string.duration) + item.getLength_time();
        final TextView audio_time_tv = helper.getView(R.id.audio_time_tv);

        String short_text = mContext.getString(R.string.un_qc_text) + item.getFile_content();
        final TextView text_tv = helper.getView(R.id.text_tv);

        String reson = mContext.getString(R.string.un_qc_reson) + item.getReason();
        TextView reson_tv = helper.getView(R.id.reson_tv);

        helper.addOnClickListener(R.id.open_img, R.id.play_pause_img, R.id.stop_img);

        ImageView open_img = helper.getView(R.id.open_img);
        // The length includes the un_qc_text prefix. Past 40 characters the arrow shows, and while
        // the item is collapsed the text is cut to its first 39 characters plus "...", so a
        // 60-character string becomes 42 characters.
        if (short_text.length() > 40) {
            open_img.setVisibility(View.VISIBLE);
            if (!item.isOpen()) {
                short_text = short_text.substring(0, 39) + "...";
            }
        } else {
            open_img.setVisibility(View.GONE);
        }

        if ("en".equals(language)) {
            TextStyleUtils.setTwoColorText(audio_time_tv, timeStr, 9, "#666666", "#999999");
            //抽检结果
            TextStyleUtils.setTwoColorText(reson_tv, reson, 7, "#666666", "#F6401B");
            //文本
            TextStyleUtils.setTwoColorText(text_tv, short_text, 5, "#666666", "#999999");
        } else {
            TextStyleUtils.setTwoColorText(audio_time_tv, timeStr, 3, "#666666", "#999999");
            //抽检结果
            TextStyleUtils.setTwoColorText(reson_tv, reson, 3, "#666666", "#F6401B");
            //文本
            TextStyleUtils.setTwoColorText(text_tv, short_text, 3, "#666666", "#999999");
        }


        // The arrow points up when expanded and down when collapsed, matching whether the full
        // text is shown.
        if (item.isOpen()) {
            open_img.setImageResource(R.mipmap.arrow_up);
        } else
            open_img.setImageResource(R.mipmap.arrow_down);

        ImageView play_pause_img = helper.getView(R.id.play_pause_img);
        // Only status 1 shows the pause icon; 0, 2 and any other value show play.
        switch (item.getPlayStatus()) {
            case 0:
                play_pause_img.setImageResource(R.mipmap.icon_play);
                break;
            case 1://播放
                play_pause_img.setImageResource(R.mipmap.icon_pause);
                break;
            case 2:
                play_pause_img.setImageResource(R.mipmap.icon_play);
                break;
            default:
                play_pause_img.setImageResource(R.mipmap.icon_play);
        }
    }

}
