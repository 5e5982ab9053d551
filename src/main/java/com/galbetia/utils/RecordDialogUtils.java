/*
 * Shows the dialogs of a recording task: a cut tip fragment, two confirm dialogs that lead to
 * upload, and two bottom popups with either task details or the task's package list. Both popups
 * share the static popupWindow and popupView, so a show call does nothing while either popup is
 * open. dismissDialog closes the popup, restores the window alpha through PhotoUtils and nulls the
 * fields, which lets the next call build a new popup. Every upload action ends in gotoUpload,
 * which starts UploadAudioActivity only when the task's record folder holds files, then finishes
 * the current activity.
 */
package com.galbetia.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbetia.R;
import com.galbetia.activity.upload.UploadAudioActivity;
import com.galbetia.adapter.RecordListAdapter;
import com.galbetia.bean.PackageBean;
import com.galbetia.bean.RecordInfoBean;
import com.galbetia.mvp.BaseCommonActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordDialogUtils {
    /**
     * Non-null from the moment a popup is built until dismissDialog clears it. Both show methods
     * test it so that a second popup is not stacked.
     */
    private static PopupWindow popupWindow;
    private static View popupView;
    /**
     * Tab views of the list popup, kept static so the tab listeners can restyle them. They are
     * nulled when that popup is cancelled or dismissed.
     */
    private static ImageView imgFinish;
    private static ImageView imgUnfinish;
    private static TextView tvUnfinish;
    private static TextView tvUnfinishNum;
    private static TextView tvFinish;
    private static TextView tvFinishNum;
    private static TextView tvDetail;
    private static BooleanCallback callback;
    public interface BooleanCallback{
        void onResult(boolean isExit);
    }
    /**
     * Skips showing when the activity is finishing, so no fragment transaction is started on it.
     */
    public static void showCutDialog(final BaseCommonActivity activity, final String fileName){
        TextDialogFragment tipDialog = new TextDialogFragment();
        tipDialog.setupTipDialog(fileName,activity);
        if(!activity.isFinishing()){
            tipDialog.show(activity.getSupportFragmentManager(),"cutDialog");
        }
    }
    /**
     * The left button goes to upload; the right button has no action here beyond what TextDialog
     * does itself.
     */
    public static void showUploadDialog(final BaseCommonActivity activity, final String fileName){
        TextDialog tips=new TextDialog(activity,activity.getString(R.string.record_middle),
                activity.getString(R.string.record_uploading),
                activity.getString(R.string.record_record));
        tips.setButtonListener(new TextDialog.TextButtonListener() {
            @Override
            public void onLeftClick(View view) {
                gotoUpload(activity,fileName);
            }

            @Override
            public void onRightClick(View view) {

            }
        });
        tips.show();
    }
    /**
     * Same flow as showUploadDialog, only with the refinish title.
     */
    public static void showRefinishDialog(final BaseCommonActivity activity, final String fileName){
        TextDialog tips=new TextDialog(activity,activity.getString(R.string.record_refinish),
                activity.getString(R.string.record_uploading),
                activity.getString(R.string.record_record));
        tips.setButtonListener(new TextDialog.TextButtonListener() {
            @Override
            public void onLeftClick(View view) {
                gotoUpload(activity,fileName);
            }

            @Override
            public void onRightClick(View view) {

            }
        });
        tips.show();
    }
    public static void showRecordInfoDialog(final BaseCommonActivity activity, final RecordInfoBean.RecordDetail recInfo,
                                   final String fileName){
        // When a popup is already open the call is ignored, so recInfo is only bound when a new
        // popup is created.
        if (popupWindow == null) {
            popupView = ((LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_record_info, null);
            final TextView stat=(TextView) popupView.findViewById(R.id.reinfo_tvStat);
            final TextView num=(TextView) popupView.findViewById(R.id.reinfo_tvNum);
            final TextView time=(TextView) popupView.findViewById(R.id.reinfo_tvTime);
            final TextView start=(TextView) popupView.findViewById(R.id.reinfo_tvStart);
            final TextView end=(TextView) popupView.findViewById(R.id.reinfo_tvEnd);
            final TextView proName=(TextView) popupView.findViewById(R.id.reinfo_tvName);
            final TextView passRate=(TextView) popupView.findViewById(R.id.reinfo_tvRate);
            final TextView pStart=(TextView) popupView.findViewById(R.id.reinfo_tvPstart);
            final TextView pEnd=(TextView) popupView.findViewById(R.id.reinfo_tvPend);
            TextView upload=(TextView) popupView.findViewById(R.id.reinfo_upload);
            TextView cancel=(TextView) popupView.findViewById(R.id.dialog_cancle);

            popupWindow=new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Sets the activity window to 0.4 alpha while the popup is up; dismissDialog puts it
            // back through PhotoUtils.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 0.4f; //设置透明度
            activity.getWindow().setAttributes(lp);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Touches outside do not close this popup, unlike the list popup.
            popupWindow.setOutsideTouchable(false);
            // Keeps the popup focusable, as passed to the constructor, so Back goes to the popup
            // and closes it. The popup closes through Back, its buttons or dismissDialog.
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true); // 设置PopupWindow可触摸
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // The texts are set once here from recInfo; the popup is not refreshed later.
            stat.setText(recInfo.getStat());
            num.setText(recInfo.getFile_num());
            time.setText(recInfo.getTime());
            start.setText(recInfo.getData_create_time());
            end.setText(recInfo.getData_expire_time());
            proName.setText(recInfo.getProject_name());
            passRate.setText(recInfo.getQualified_rate());
            pStart.setText(recInfo.getCreate_time());
            pEnd.setText(recInfo.getExpire_time());

            upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, so the alpha is restored and the static fields are cleared
                    // before gotoUpload may finish the activity.
                    RecordDialogUtils.dismissDialog(activity);
                    gotoUpload(activity,fileName);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only dismisses; the dismiss listener then runs dismissDialog for the
                    // cleanup.
                    popupWindow.dismiss();
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    RecordDialogUtils.dismissDialog(activity);
                }
            });

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    RecordDialogUtils.dismissDialog(activity);
                }
            });
            popupWindow.setAnimationStyle(R.style.MyPopupWindow_anim);
            // Anchored at the bottom and centred horizontally, using the popup animation style.
            popupWindow.showAtLocation(popupView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public static void showRecordListDialog(final BaseCommonActivity activity, List<PackageBean.PackageDetail> mRecListAll,
                                            final String fileName, final RecordListAdapter.OnItemClickListener click){
        // mRecList is the list the adapter shows; tab clicks refill it from unfinishList or
        // finishList.
        final List<PackageBean.PackageDetail> mRecList=new ArrayList<>();
        final List<PackageBean.PackageDetail> finishList=new ArrayList<>();
        final List<PackageBean.PackageDetail> unfinishList=new ArrayList<>();
        for(int i=0;i<mRecListAll.size();i++){
            PackageBean.PackageDetail rd=mRecListAll.get(i);
            // A null or "0" stat counts as not uploaded, and any other value as uploaded, e.g.
            // stats null, "0", "1" and "2" give two of each.
            if(rd.getStat()==null||rd.getStat().equals("0")){
                unfinishList.add(rd);
            }else{
                finishList.add(rd);
            }
        }

        // The split above runs on every call, but its result is used only when no popup is open.
        if (popupWindow == null) {
            popupView = ((LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_record_list, null);

            final RecyclerView mRecView=(RecyclerView) popupView.findViewById(R.id.relist_recycler);
            LinearLayout llUnfinish=(LinearLayout) popupView.findViewById(R.id.relist_llUnfinish);
            imgUnfinish=(ImageView) popupView.findViewById(R.id.relist_imgUnfinish);
            tvUnfinish=(TextView) popupView.findViewById(R.id.relist_tvUnfinish);
            tvUnfinishNum=(TextView) popupView.findViewById(R.id.relist_tvUnfinishNum);
            LinearLayout llFinish=(LinearLayout) popupView.findViewById(R.id.relist_llFinish);
            imgFinish=(ImageView) popupView.findViewById(R.id.relist_imgFinish);
            tvFinish=(TextView) popupView.findViewById(R.id.relist_tvFinish);
            tvFinishNum=(TextView) popupView.findViewById(R.id.relist_tvFinishNum);
            TextView cancel=(TextView) popupView.findViewById(R.id.relist_cancel);

            popupWindow=new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 0.4f; //设置透明度
            activity.getWindow().setAttributes(lp);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            // Unlike the info popup, an outside touch closes this one and triggers the dismiss
            // listener.
            popupWindow.setOutsideTouchable(true);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // The adapter gets both the visible list and the full list, plus the task name.
            final RecordListAdapter mAdapter=new RecordListAdapter(activity,mRecList,mRecListAll,fileName);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            mRecView.setItemAnimator(new DefaultItemAnimator());
            mRecView.setLayoutManager(layoutManager);
            mRecView.setAdapter(mAdapter);

            // Opens on the not-uploaded tab. The two counts are set once from the split and not
            // updated afterwards.
            mRecList.clear();
            mRecList.addAll(unfinishList);
            tvUnfinishNum.setText(""+unfinishList.size());
            tvFinishNum.setText(""+finishList.size());


            //待上传和已上传
            llUnfinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Highlights the not-uploaded tab in yellow and greys the other tab, then
                    // refills the visible list.
                    imgUnfinish.setImageResource(R.drawable.record_unfinishy);
                    tvUnfinish.setTextColor(ContextCompat.getColor(activity,R.color.yellow));
                    tvUnfinishNum.setTextColor(ContextCompat.getColor(activity,R.color.yellow));
                    imgFinish.setImageResource(R.drawable.record_finishg);
                    tvFinish.setTextColor(ContextCompat.getColor(activity,R.color.gray_text3));
                    tvFinishNum.setTextColor(ContextCompat.getColor(activity,R.color.gray_text3));
                    mRecList.clear();
                    // When the tab has no items, the visible list stays cleared and the adapter
                    // footer is set to state 3, the same state used on open for an empty
                    // not-uploaded list. Otherwise the items are added and the adapter is told to
                    // redraw.
                    if(unfinishList==null||unfinishList.size()==0){
                        mAdapter.setFooterState(3);
                    }else{
                        mRecList.addAll(unfinishList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
            llFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the other tab: highlights the uploaded tab and shows finishList,
                    // with the same empty-list footer handling.
                    imgFinish.setImageResource(R.drawable.record_finishy);
                    tvFinish.setTextColor(ContextCompat.getColor(activity,R.color.yellow));
                    tvFinishNum.setTextColor(ContextCompat.getColor(activity,R.color.yellow));
                    imgUnfinish.setImageResource(R.drawable.record_unfinishg);
                    tvUnfinish.setTextColor(ContextCompat.getColor(activity,R.color.gray_text3));
                    tvUnfinishNum.setTextColor(ContextCompat.getColor(activity,R.color.gray_text3));
                    mRecList.clear();
                    if(finishList==null||finishList.size()==0){
                        mAdapter.setFooterState(3);
                    }else{
                        mRecList.addAll(finishList);
                        mAdapter.notifyDataSetChanged();
                    }

                }
            });

            // Item clicks go straight to the caller's listener.
            mAdapter.setOnItemClickListener(click);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both this button and the dismiss listener run dismissDialog and null the tab
                    // views, so either way of closing leaves those fields null.
                    RecordDialogUtils.dismissDialog(activity);
                    imgUnfinish=null;
                    imgFinish=null;
                    tvUnfinish=null;
                    tvUnfinishNum=null;
                    tvFinish=null;
                    tvFinishNum=null;
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    RecordDialogUtils.dismissDialog(activity);
                    imgUnfinish=null;
                    imgFinish=null;
                    tvUnfinish=null;
                    tvUnfinishNum=null;
                    tvFinish=null;
                    tvFinishNum=null;
                }
            });
            popupWindow.setAnimationStyle(R.style.MyPopupWindow_anim);
            popupWindow.showAtLocation(popupView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // The footer state is chosen after showing, from the not-uploaded list the popup opens
            // on: 3 when that list is empty, 2 otherwise.
            if(unfinishList.size()==0){
                mAdapter.setFooterState(3);
            }else{
                mAdapter.setFooterState(2);
            }
        }
    }

    
    private static void gotoUpload(final BaseCommonActivity activity, final String fileName){
        // Looks in the task's folder under the app's external files "record" directory, e.g.
        // fileName t1 gives <external files>/record/t1/.
        File file = new File(activity.getExternalFilesDir("record")+"/"+fileName+"/");
        if(file.exists()&&file.isDirectory()){
            // Opens the upload screen only when the folder exists and has at least one entry, then
            // finishes the current activity. A missing folder and an empty folder show the same
            // no-file toast.
            if(file.list().length>0){
                Intent intent = new Intent(activity, UploadAudioActivity.class);
                intent.putExtra("fileName", fileName);
                activity.startActivity(intent);
                activity.finish();
            }else{
                ToastUtils.showToast(activity,activity.getString(R.string.task_noFile));
            }
        }else{
            ToastUtils.showToast(activity,activity.getString(R.string.task_noFile));
        }
    }

    //关闭弹窗
    public static void dismissDialog(BaseCommonActivity activity){
        // Does nothing when no popup is open. Nulling the fields after dismissing is what lets the
        // next show call build a new popup.
        if(popupWindow!=null){
            popupWindow.dismiss();
            PhotoUtils.restoreWindowAlpha(activity);
            popupWindow = null;
            popupView= null;
        }
    }
}
