/*
 * Reads the package JSON stored in MMKV under the cacheFileName argument and lists one subset of
 * its details. onCreateView keeps the details whose stat fits the mode and marks each as recorded
 * if its .wav exists under recordDir. It also records each kept entry's position in the full list,
 * in step with the shown rows. A click uses that position list, so the activity receives the index
 * within the whole package, not within the filtered page.
 */
package com.galbetia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galbetia.R;
import com.galbetia.adapter.RecordInfoAdapter;
import com.galbetia.bean.PackageBean;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.StorageUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音条目列表的一页：mode 1 为未提交的条目（标出是否已录制），mode 2 为已提交的条目。
 * 点击条目以 resultCode 100 和该条目在任务包中的位置 index 返回录音页。
 */
public class RecordInfoFragment extends Fragment {
    private static final String MODE_KEY = "mode";
    private static final String CACHE_KEY = "cacheFileName";
    private static final String DIR_KEY = "recordDir";
    private static final String AUTO_KEY = "isAutoUpload";

    public static RecordInfoFragment newInstance(int mode, String cacheFileName, String recordDir, String isAutoUpload) {
        RecordInfoFragment fragment = new RecordInfoFragment();
        Bundle args = new Bundle();
        args.putInt(MODE_KEY, mode);
        args.putString(CACHE_KEY, cacheFileName);
        args.putString(DIR_KEY, recordDir);
        args.putString(AUTO_KEY, isAutoUpload);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_info, container, false);
        Bundle args = getArguments();
        // Needs arguments from newInstance; without them getArguments() returns null and this line
        // throws.
        int mode = args.getInt(MODE_KEY);
        String recordDir = args.getString(DIR_KEY);
        // If the key holds no usable package, the null check below skips the loop and the page
        // shows an empty list.
        PackageBean.PackageInfo packageInfo = GsonUtils.fromJson(MMKV.defaultMMKV().decodeString(args.getString(CACHE_KEY)), PackageBean.PackageInfo.class);
        final List<PackageBean.PackageDetail> details = new ArrayList<>();
        final List<Integer> indexes = new ArrayList<>();
        if (packageInfo != null && packageInfo.getPackage_detail() != null) {
            List<PackageBean.PackageDetail> all = packageInfo.getPackage_detail();
            for (int i = 0; i < all.size(); i++) {
                PackageBean.PackageDetail detail = all.get(i);
                // Compares two booleans: in mode 2 only stat "1" passes; in any other mode every
                // stat except "1" passes, including null. Example: with stats "1", "0" and null,
                // mode 2 keeps index [0] and mode 1 keeps [1, 2].
                if (TextUtils.equals("1", detail.getStat()) == (mode == 2)) {
                    // The name is appended straight to recordDir, so the directory must end with a
                    // separator: with "/a/" and name "x", the check is on "/a/x.wav". The flag is
                    // set on the parsed detail object itself.
                    detail.setRecord(StorageUtils.fileExists(recordDir + detail.getFile_name() + ".wav"));
                    details.add(detail);
                    // indexes stays in step with details, one entry per added detail, and the
                    // click handler relies on this.
                    indexes.add(i);
                }
            }
        }
        RecyclerView dataRv = view.findViewById(R.id.data_rv);
        dataRv.setLayoutManager(new LinearLayoutManager(getContext()));
        RecordInfoAdapter adapter = new RecordInfoAdapter(mode);
        dataRv.setAdapter(adapter);
        adapter.setNewData(details);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast unboxes the Integer, so the extra is stored as an int rather than
                // through the Serializable overload.
                getActivity().setResult(100, new Intent().putExtra("index", (int) indexes.get(position)));
                getActivity().finish();
            }
        });
        return view;
    }
}
