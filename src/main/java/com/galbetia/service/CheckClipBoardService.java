/*
 * Searches projects by the keyword passed in the "keyWord" extra and posts the first match on
 * EventBus as event 13. Each start command issues one request, and the result is handled on the
 * main thread. The service stops itself when the stream fails or completes. Only a completed
 * search adds the keyword to the static searchedKeywords set.
 */
package com.galbetia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.magic.common.net.NetException;
import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.network.ApiClient;
import com.galbetia.network.ApiService;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.ParamUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 按粘贴板关键字搜索项目
 */
public class CheckClipBoardService extends Service {
    protected ApiService apiService;
    /**
     * Static, so it outlives service instances for as long as the process lives; only onComplete
     * in this code adds to it.
     */
    public static Set<String> searchedKeywords = new HashSet<>();
    public CompositeDisposable disposables = new CompositeDisposable();

    public CheckClipBoardService() {
        apiService = ApiClient.getInstance().getApiService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String keyWord = bundle.getString("keyWord");
                // A missing extra gives a null keyword, which is still passed on to the search.
                searchProject(keyWord);
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }


    private void searchProject(final String keyword) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        // The server receives the keyword, encoded, as project_name.
        map.put("project_name", ParamUtils.encodeParam(keyword));
        apiService.searchProjects(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        // The result is cast unchecked, so its elements are typed only by this
                        // cast.
                        handleResults((List<ProjectItemResult>) o);
                    }
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        disposables.add(disposable);
                    }

                    public void handleResults(List<ProjectItemResult> results) {
                        // A null or empty result posts nothing; the service still stops when the
                        // stream completes.
                        if (null != results && !results.isEmpty()) {
                            EventBus.getDefault().post(new EventBusBean(results.get(0), 13));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the keyword is not recorded; that happens only in onComplete.
                        if (e instanceof NetException) {
                            NetException netException = (NetException) e;
                        }
                        LogUtils.logError("Clipboard search failed: " + e);
                        // Stopping here means a failed search leaves the service stopped with the
                        // keyword not recorded.
                        stopSelf();
                    }

                    @Override
                    public void onComplete() {
                        try {
                            // The keyword is recorded before stopSelf, so it is in the set even if
                            // stopping throws.
                            searchedKeywords.add(keyword);
                            stopSelf();
                        } catch (Exception e) {
                        }
                        LogUtils.logError("粘贴板搜索完成");
                    }
                });
    }
}
