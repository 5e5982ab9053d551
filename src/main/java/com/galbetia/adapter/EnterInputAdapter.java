/*
 * Shows one entry card per InputCollectUsersBean, filling group number, user id, name, native
 * place and age, and titling each card with its one-based position. setGenderIcons picks a pair of
 * man and woman icons from the gender string and the constructor's locale, choosing English or
 * Chinese artwork.
 */
package com.galbetia.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galbetia.R;
import com.galbetia.bean.newbean.InputCollectUsersBean;

import java.util.Locale;

public class EnterInputAdapter extends BaseQuickAdapter {

    /**
     * May be null; a null locale, or any locale other than exactly "en", selects the zh icons.
     */
    private Locale locale;

    public EnterInputAdapter(Locale locale) {
        super(R.layout.item_enter_input);
        this.locale = locale;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindItem(helper, (InputCollectUsersBean) item);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, InputCollectUsersBean item) {
        ImageView menImg = helper.getView(R.id.men_img);
        ImageView womenImg = helper.getView(R.id.women_img);
        setGenderIcons(item.getGender(), menImg, womenImg);
        // The title number is the adapter position plus one, so the row at position 0 reads
        // personal_no followed by 1.
        helper.setText(R.id.input_no_edit, item.getGroup_number())
                .setText(R.id.input_personid_edit, item.getUser_id())
                .setText(R.id.input_username_edit, item.getUser_name())
                .setText(R.id.input_userplace_edit, item.getNative_place())
                .setText(R.id.input_userage_edit, item.getAge())
                .setText(R.id.item_title_tv, mContext.getString(R.string.personal_no) + (helper.getAdapterPosition() + 1));
    }

    /**
     * 设置性别图标
     */
    private void setGenderIcons(String gender, ImageView menImageView, ImageView womenImageView) {
        // Gender "1" marks the man icon with the _se_ artwork, "2" marks the woman icon, and
        // anything else, null included, leaves both unmarked.
        if (TextUtils.equals("1", gender)) {
            // locale.toString() must equal "en" exactly, so a locale such as en_US returns "en_US"
            // and falls through to the zh icons.
            if (locale != null && TextUtils.equals("en", locale.toString())) {
                menImageView.setImageResource(R.mipmap.ic_man_se_en);
                womenImageView.setImageResource(R.mipmap.ic_women_no_en);
            } else {
                menImageView.setImageResource(R.mipmap.ic_man_se_zh);
                womenImageView.setImageResource(R.mipmap.ic_woman_no_zh);
            }
        } else if (TextUtils.equals("2", gender)) {
            if (locale != null && TextUtils.equals("en", locale.toString())) {
                menImageView.setImageResource(R.mipmap.ic_man_no_en);
                womenImageView.setImageResource(R.mipmap.ic_woman_se_en);
            } else {
                menImageView.setImageResource(R.mipmap.ic_man_no_zh);
                womenImageView.setImageResource(R.mipmap.ic_woman_se_zh);
            }
        } else {
            if (locale != null && TextUtils.equals("en", locale.toString())) {
                menImageView.setImageResource(R.mipmap.ic_man_no_en);
                womenImageView.setImageResource(R.mipmap.ic_women_no_en);
            } else {
                menImageView.setImageResource(R.mipmap.ic_man_no_zh);
                womenImageView.setImageResource(R.mipmap.ic_woman_no_zh);
            }
        }

    }

}
