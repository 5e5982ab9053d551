/*
 * Loads a project's conversation themes and, for the grouped screen, merges server recordings with
 * locally stored ones into one expandable group per theme. loadThemes fetches the themes first.
 * With type 1 it chains into loadAgoraAudios, which hands both replies to buildConversationGroups;
 * with any other type the raw themes go to the view. The other requests are independent, and each
 * reply goes straight to a view callback. buildCallData only assembles a call object from data
 * already in hand. Parameters travel in a sorted TreeMap: p_id, account and c_id are always passed
 * through ParamUtils.encode, while user_id is sent as given except in loadRtmToken.
 */
package com.galbetia.activity.conversationlist;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.magic.common.net.NetException;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.bean.CodeBean;
import com.galbetia.bean.newbean.CallDataContent;
import com.galbetia.bean.newbean.CheckUserAddProjectResult;
import com.galbetia.bean.newbean.ConversationListData;
import com.galbetia.bean.newbean.ConversationThemeResult;
import com.galbetia.bean.newbean.RtmTokenResult;
import com.galbetia.bean.newbean.ThemeAgoraListResult;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.AudioDbHelper;
import com.galbetia.utils.NumberUtils;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Relies on the inherited apiService, activity and view; every network call goes through subscribe
 * with a BaseObserver that receives the typed reply.
 */
public class ConversationListPresenter extends BasePresenter<ConversationListView> {

    public ConversationListPresenter(BaseCommonActivity baseCommonActivity, ConversationListView view) {
        super(baseCommonActivity, view);
    }

    /**
     * type picks the outcome: 1 builds recording groups, anything else shows plain themes. saveTag
     * is handed unchanged to each BaseObserver in the chain, and userID and number are only
     * forwarded on the type 1 path.
     */
    public void loadThemes(final String p_id ,final int type, final String userID, final int saveTag,final String number){
        TreeMap<String, String> map = new TreeMap<>();

        map.put("p_id", ParamUtils.encode(p_id));

        subscribe(apiService.getProjectTheme(map), new BaseObserver<ConversationThemeResult>(view ,saveTag) {
            @Override
            public void onSuccess(ConversationThemeResult result) {

                handleTheme(result);

            }

            // Only delegates to the base observer, so a failed request never reaches handleTheme
            // and the view gets neither themes nor groups.
            @Override
            public void handleNetError(NetException e) {
                super.handleNetError(e);
            }

            /**
             *  处理返回结果
             * @param result
             */
            public void handleTheme(ConversationThemeResult result) {
                // A null reply or an empty theme list ends the chain silently: neither the view
                // nor the recording request is called, since groups are built one per theme.
                if(result == null){
                    return;
                }

                if(result.getTheme() == null || result.getTheme().isEmpty()){
                    return;
                }

                // Type 1 keeps the theme reply so buildConversationGroups can later create one
                // group per theme; the audio request is made only once themes exist.
                if(type == 1){
                    loadAgoraAudios(p_id ,userID, result, saveTag,number);
                }else{
                    ConversationListPresenter.this.view.showThemes(result.getTheme());
                }
            }
        });
    }

    /**
     *  获取agora的audio
     * @param p_id
     * @param user_id
     */
    public void loadAgoraAudios(final String p_id,final String user_id,final ConversationThemeResult themeResult,final int saveTag ,final String number){
        // Only p_id is encoded here; user_id goes into the map as given, and the theme reply,
        // saveTag and number ride along in the closure to the group builder.
        TreeMap<String, String> map = new TreeMap<>();

        map.put("p_id", ParamUtils.encode(p_id));
        map.put("user_id", user_id);

        subscribe(apiService.getThemeAgoraAudioLists(map), new BaseObserver<ThemeAgoraListResult>(view ,saveTag) {
            @Override
            public void onSuccess(ThemeAgoraListResult result) {
                handleAgoraResult(result);
            }

            @Override
            public void handleNetError(NetException e) {
                super.handleNetError(e);
            }
            /**
             *  处理返回的结果
             * @param result
             */
            public void handleAgoraResult(ThemeAgoraListResult result) {
                // A null reply skips the grouping, so the view receives no groups at all for this
                // load.
                if(result == null){
                    return;
                }

                buildConversationGroups(saveTag ,result, p_id, user_id ,themeResult,number);
            }
        });
    }

    /**
     *  数据库及网络获取的数据  组合在一起  变成分组数据
     * @param saveTag
     * @param result
     * @param p_id
     * @param user_id
     * @param themeResult
     */
    public void buildConversationGroups(int saveTag,ThemeAgoraListResult result, String p_id, String user_id ,ConversationThemeResult themeResult,
                                        String number){

        // audioMaps serves as a set of server recording pids (the value is always "1"), so local
        // rows that the server already knows can be dropped later.
        Map<String ,String>  audioMaps = new HashMap<>() ;
        List<ConversationAudioInfo> agoraAudios = new ArrayList<>();

        if(result != null && result.getAgora_audio_list() != null){
            List<ThemeAgoraListResult.AgoraAudioListBean> agora_audio_list    = result.getAgora_audio_list();
            // Flattens the server reply: each outer entry carries one theme with its min and max
            // time, and each entry in its audio_list becomes one ConversationAudioInfo that
            // inherits those theme fields.
            for( ThemeAgoraListResult.AgoraAudioListBean audioListBean: agora_audio_list){
                for(ThemeAgoraListResult.AgoraAudioListBean.AudioListBean audioBean : audioListBean.getAudio_list()){
                    ConversationAudioInfo audioInfo = new ConversationAudioInfo();

                    audioInfo.setSid(audioBean.getPid());
                    audioInfo.setpId(audioBean.getP_id());
                    audioInfo.setMinTime(audioListBean.getMin_time());
                    audioInfo.setMaxTime(audioListBean.getMax_time());
                    audioInfo.setAudio_name(audioBean.getAudio_name());
                    audioInfo.setTheme(audioListBean.getTheme());
                    audioInfo.setThemeId(NumberUtils.toInt(audioListBean.getTheme_id()));
                    // length_time is a decimal string cut at the first dot before parsing, so the
                    // fraction is dropped rather than rounded: "12.7" becomes "12" and then 12.
                    audioInfo.setDuration(NumberUtils.toInt(audioBean.getLength_time().contains(".") ? audioBean.getLength_time().substring(0 ,audioBean.getLength_time().indexOf(".")) :audioBean.getLength_time()));
                    audioInfo.setCallNumber(audioBean.getAccount());
                    audioInfo.setCall_account(audioBean.getAccount());
                    audioInfo.setAudioPath(audioBean.getAudio_path());
                    audioInfo.setStart_time(audioBean.getCreate_time());
                    agoraAudios.add(audioInfo);

                    audioMaps.put(audioBean.getPid() , "1");
                }
            }

        }


        // Local database rows for the same project and user are merged next; server entries stay
        // first in agoraAudios.
        List<ConversationAudioInfo> infos = AudioDbHelper.getInstance().queryAudios(p_id, user_id);

        // 数据库保存的
        if(infos !=null && !infos.isEmpty()){
          for(ConversationAudioInfo info : infos){

            // 选取文件名字 包含 all的
              if(info.getAudio_name().contains("all")){
                  // 不重复
                  if(!audioMaps.containsKey(info.getSid())){
                      agoraAudios.add(info);
                  }
              }
          }
        }

        ArrayList<ConversationListData.GroupEntity> entities =  new ArrayList<ConversationListData.GroupEntity>();
        ArrayList<MultiItemEntity> multiItemEntities =  new ArrayList();


        // One group per theme, in the server's theme order; number is the 1-based position, so the
        // third theme gets 3.
        for(int i = 0; i <  themeResult.getTheme().size();i++){
            ConversationThemeResult.ThemeBean themeBean = themeResult.getTheme().get(i);
            ConversationListData.GroupEntity entity = new ConversationListData.GroupEntity();
            entity.setThemeNames(themeBean.getTheme());
            entity.setNumber(i +1);
            entity.setThemeId(NumberUtils.toInt(themeBean.getId()));
            entity.setAudioNum(NumberUtils.toInt(themeBean.getAudio_num()));

            List<ConversationListData.GroupEntity.GroupItemEntity> itemEntitys =  new ArrayList<>();

            // 组合成格式数据
            for(ConversationAudioInfo info :agoraAudios){
                // Recordings join a theme by comparing the decimal text of their int theme id with
                // the theme's id string: 7 becomes "7" and matches an id of "7". The whole merged
                // list is scanned once per theme.
                if(TextUtils.equals(info.getThemeId() +"" ,themeBean.getId())){
                    ConversationListData.GroupEntity.GroupItemEntity itemEntity =  new ConversationListData.GroupEntity.GroupItemEntity();
                    itemEntity.setCallNumber(info.getCallNumber());
                    itemEntity.setRecordTime(info.getStart_time());
                    itemEntity.setsId(info.getSid());

                    // The local path is rebuilt from the app's external "conversation" directory,
                    // the recording's dir name, its sid and its file name. It feeds the size-based
                    // duration and serves as the fallback playback path.
                    String path = activity.getExternalFilesDir("conversation").getAbsolutePath() + "/"+ info.getDir_name() +
                            "/" + info.getSid() + "/" + info.getAudio_name();
                    // A stored duration above zero is used as is. Otherwise the duration is
                    // derived from the file size, and if that file is missing the item keeps
                    // whatever duration it started with.
                    if(info.getDuration() <= 0){
                        if(new File(path).exists()){
                            long mTotal = StorageUtils.getFileSize(path);
                            // Derived length: the file size minus 44 bytes, in bits, divided by
                            // sampleRate × 16 bits per second, then truncated by the int cast. For
                            // example, 160,044 bytes at sample rate 8000 gives 1,280,000 / 128,000
                            // = 10.
                            int duration = (int)((mTotal -  44) * 8.0 / (Integer.valueOf(info.getSampleRate()) * 16));
                            itemEntity.setDurationTime(duration);
                        }
                    }else{
                        itemEntity.setDurationTime(info.getDuration());
                    }
                    // A server audio path wins; the local path is used only when the info has
                    // none.
                    if(TextUtils.isEmpty(info.getAudioPath())){
                        itemEntity.setAbsFilePath(path);
                    }else{
                        itemEntity.setAbsFilePath(info.getAudioPath());
                    }

                    itemEntity.setThemeId(info.getThemeId() + "");
                    itemEntity.setTheme(info.getTheme());
                    itemEntity.setMin_time(info.getMinTime());
                    itemEntity.setMax_time(info.getMaxTime());
                    itemEntitys.add(itemEntity);
                }
            }

            /**
             * 按sId进行排序
             */
            Collections.sort(itemEntitys, new Comparator<ConversationListData.GroupEntity.GroupItemEntity>() {
                public int compare(ConversationListData.GroupEntity.GroupItemEntity talk, ConversationListData.GroupEntity.GroupItemEntity talk1) {
                    String oldTime = "";
                    String newTime = "";

                    if(talk.getsId() == null)
                        talk.setsId(oldTime);
                    else
                        oldTime = talk.getsId();

                    if(talk1.getsId() == null)
                        talk1.setsId(newTime);
                    else
                        newTime = talk1.getsId();

                    return oldTime.compareTo(newTime);
                }
            });
            // The same list object backs both the group's own list and its expandable sub items.
            entity.setList(itemEntitys);
            entity.setSubItems(itemEntitys);
            // recordedMins is the plain sum of durationTime over the group's sorted items, so an
            // empty theme gets 0.
            int recordedMins = 0;
            for( ConversationListData.GroupEntity.GroupItemEntity  itemEntity :entity.getList()){
                recordedMins += itemEntity.getDurationTime();
            }
            entity.setRecordedMins(recordedMins);
            entities.add(entity);
            multiItemEntities.add(entity);
        }

        // Hands the groups to the view together with the reply's totals for audio length, group
        // number and remaining length.
        view.showConversationGroups(multiItemEntities ,result.getAudio_sum_length(),result.getGroup_number() ,result.getLeft_length());
    }

    /**
     *  检查用户是否添加项目
     */
    public void checkUserAddProject(CallDataContent dataContent, final String user_id, String account ,String c_id){
        // Only the project id is taken from dataContent. user_id goes in raw while account and
        // c_id are encoded, and the reply reaches onUserAddProjectChecked without any check.
        TreeMap<String, String> map = new TreeMap<>();

        map.put("p_id", ParamUtils.encode(dataContent.getpId()));
        map.put("user_id", user_id);
        map.put("account", ParamUtils.encode(account));
        map.put("c_id", ParamUtils.encode(c_id));


        subscribe(apiService.checkUserAddProject(map), new BaseObserver<CheckUserAddProjectResult>(view) {
            @Override
            public void onSuccess(CheckUserAddProjectResult result) {

                handleUserAddProject(result);
            }
            @Override
            public void handleNetError(NetException e) {
                super.handleNetError(e);
            }
            /**
             *  处理返回结果
             * @param result
             */
            public void handleUserAddProject(CheckUserAddProjectResult result) {

                ConversationListPresenter.this.view.onUserAddProjectChecked(result);

            }

        });

    }

    /**
     *  组装呼叫数据
     * @param teamNumber
     * @param dialPhone
     * @param checkResult
     * @param callDataContent
     * @param theme
     * @return
     */
    public CallDataContent buildCallData(String teamNumber,String dialPhone,CheckUserAddProjectResult checkResult,CallDataContent callDataContent ,ConversationThemeResult.ThemeBean theme){


        // Builds a fresh object without network access. Theme fields come from theme; directory,
        // project, tip and sample rate come from callDataContent; receive info and channel number
        // come from checkResult; and the caller's own number comes from the stored "phone"
        // preference. isPairCall is always "0" here.
        CallDataContent callData = new CallDataContent();

        callData.setReceiveInfo(checkResult.getReceive_info());
        callData.setTheme(theme.getTheme());
        callData.setDirName(callDataContent.getDirName());
        callData.setThemeID(theme.getId());
        callData.setProjectName(callDataContent.getProjectName());
        callData.setpId(callDataContent.getpId());
        callData.setPmTip(callDataContent.getHint_info());
        callData.setTeamNumber(teamNumber);
        callData.setIsPairCall("0");
        callData.setMinTime(theme.getMin_time());
        callData.setMaxTime(theme.getMax_time());
        callData.setOwnerMobile(PreferenceHelper.getInstance().getString("phone"));
        callData.setDialMobile(dialPhone);
        callData.setChannelId(checkResult.getChannel_number());
        callData.setSampleRate(callDataContent.getSampleRate());

        return callData;
    }

    /**
     *  获取 rtmToken
     */
    public void loadRtmToken(){
        // Here user_id is the stored "phone" preference, and it is encoded. A non-null token is
        // delivered to onAlertType; a null reply or null token produces no callback.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_id", ParamUtils.encode(PreferenceHelper.getInstance().getString("phone")));
        subscribe(apiService.getRtmToken(map), new BaseObserver<RtmTokenResult>(view) {
            @Override
            public void onSuccess(RtmTokenResult result) {
                handleRtmToken(result);
            }

            @Override
            public void handleNetError(NetException e) {
                super.handleNetError(e);
            }

            /**
             * 获取token
             * @param result
             */
            public void handleRtmToken(RtmTokenResult result) {
                if(result == null){return;}

                if(result.getToken() == null){return;}
                if(view!=null){
                    ConversationListPresenter.this.view.onAlertType(result.getToken());
                }
            }
        });
    }
    /**
     *  校验code
     */
    public void checkCode(String userId,String pID){
        // Calls the endTaskPackage endpoint. Any successful reply, whatever it holds, ends in
        // view.onRtcError, while network errors only get the base observer's handling.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_id", userId);
        map.put("p_id",ParamUtils.encode(pID) );
        subscribe(apiService.endTaskPackage(map), new BaseObserver<CodeBean>(view) {
            @Override
            public void onSuccess(CodeBean result) {
               handleCode(result);
            }

            @Override
            public void handleNetError(NetException e) {
                super.handleNetError(e);
            }

            public void handleCode(CodeBean result) {
                ConversationListPresenter.this.view.onRtcError();
            }
        });
    }

}
