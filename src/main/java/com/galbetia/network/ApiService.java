/*
 * Declares the app's HTTP endpoints for Retrofit, which ApiClient turns into a working
 * implementation. Every method except downloadFile posts a form-encoded body built from the map it
 * is given and returns an RxJava Observable. The request is sent when that Observable is
 * subscribed, and the reply is converted into the declared type. Paths are relative to
 * ApiClient.baseUrl, except the two token endpoints, which give full addresses, and the download,
 * which takes its address as an argument.
 */
package com.galbetia.network;

import com.google.gson.JsonObject;
import com.galbetia.bean.CodeBean;
import com.galbetia.bean.newbean.AgreementResult;
import com.galbetia.bean.newbean.CheckFinishResult;
import com.galbetia.bean.newbean.CheckUserAddProjectResult;
import com.galbetia.bean.newbean.ConversationRecordListResult;
import com.galbetia.bean.newbean.ConversationThemeResult;
import com.galbetia.bean.newbean.CutTimeResult;
import com.galbetia.bean.newbean.GetCodeResult;
import com.galbetia.bean.newbean.GetNowTimeResult;
import com.galbetia.bean.newbean.IndexListResult;
import com.galbetia.bean.newbean.LoginResult;
import com.galbetia.bean.newbean.ProjectDetailResult;
import com.galbetia.bean.newbean.ProjectInfoResult;
import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.bean.newbean.ProjectSegResult;
import com.galbetia.bean.newbean.RemindItemResult;
import com.galbetia.bean.newbean.ResumeInfoResult;
import com.galbetia.bean.newbean.RtcTokenResult;
import com.galbetia.bean.newbean.RtmTokenResult;
import com.galbetia.bean.newbean.SegmentStateResult;
import com.galbetia.bean.newbean.ThemeAgoraListResult;
import com.galbetia.bean.newbean.ThemeListResult;
import com.galbetia.bean.newbean.UnqualifiedListResult;
import com.galbetia.bean.newbean.UpdateHeadImgResult;
import com.galbetia.bean.newbean.UserNomalPackgeData;
import com.galbetia.bean.newbean.VersionInfoResult;

import io.reactivex.Observable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    @FormUrlEncoded
    @POST(value = "C_Api/Theme/addAudioTheme")
    Observable<JsonObject> addAudioTheme(@FieldMap TreeMap<String, String> options);

    /**
     * Declared as Object, so the caller gets whatever structure the converter produces and must
     * inspect it itself; the same applies to the other Object-typed calls.
     */
    @FormUrlEncoded
    @POST(value = "C_Api/upload/longUploadFiles")
    Observable<Object> uploadLongFiles(@FieldMap TreeMap<String, String> options);

    @FormUrlEncoded
    @POST(value = "C_Api/SendData/chechLongDataFinish")
    Observable<CheckFinishResult> checkLongDataFinish(@FieldMap TreeMap<String, String> options);


    //    获取用户套餐
    @FormUrlEncoded
    @POST(value = "C_Api/GetUserPackage/index/")
    Observable<List<UserNomalPackgeData>> getUserPackages(@FieldMap TreeMap<String, String> options);


    @FormUrlEncoded
    @POST(value = "C_Api/GetUserPackage/appReason")
    Observable<Object> getAppReason(@FieldMap TreeMap<String, String> options);


    @FormUrlEncoded
    @POST(value = "C_Api/Index/getUnqualifiedAudioLists")
    Observable<UnqualifiedListResult> getUnqualifiedAudioList(@FieldMap TreeMap<String, String> options);


    @FormUrlEncoded
    @POST(value = "Api/Index/getNowTime")
    Observable<GetNowTimeResult> getNowTime(@FieldMap TreeMap<String, String> options);


    /**
     * The Agora-named calls below share the ApiClient headers and base path like every relative
     * endpoint.
     */
    @FormUrlEncoded
    @POST(value = "C_Api/Agora/getProjectTheme")
    Observable<ConversationThemeResult> getProjectTheme(@FieldMap TreeMap<String, String> options);

    @FormUrlEncoded
    @POST(value = "C_Api/Agora/checkUserAddProject")
    Observable<CheckUserAddProjectResult> checkUserAddProject(@FieldMap TreeMap<String, String> options);


    @FormUrlEncoded
    @POST(value = "C_Api/Agora/getAgoraAudioList")
    Observable<List<ConversationRecordListResult>> getAgoraAudioList(@FieldMap TreeMap<String, String> options);


    @FormUrlEncoded  // rtc
    @POST(value = "https://api.example/agora/Tools/DynamicKey/AgoraDynamicKey/php/sample/RtcTokenBuilderSample.php")
    Observable<RtcTokenResult> getRtcToken(@FieldMap TreeMap<String, String> options);

    /**
     * Works the same way as getRtcToken, with its own absolute address and result type.
     */
    @FormUrlEncoded // rtm
    @POST(value = "https://api.example/agora/Tools/DynamicKey/AgoraDynamicKey/php/sample/RtmTokenBuilderSample.php")
    Observable<RtmTokenResult> getRtmToken(@FieldMap TreeMap<String, String> options);


    /**
     * Reuses GetNowTimeResult as its response type, the same as getNowTime.
     */
    @FormUrlEncoded  // 操作时长
    @POST(value = "C_Api/Agora/operatingAudioDuration")
    Observable<GetNowTimeResult> operateAudioDuration(@FieldMap TreeMap<String, String> options);


    /**
     * checkUserAddProject, addTestProject and getSidInfo all return CheckUserAddProjectResult, so
     * changing that class affects all three.
     */
    @FormUrlEncoded
    @POST(value = "C_Api/Agora/addTestPoroject")
    Observable<CheckUserAddProjectResult> addTestProject(@FieldMap TreeMap<String, String> options);

    /**
     * finishTestProject, endTaskPackage, recordAgain and editAudio all decode into CodeBean.
     */
    @FormUrlEncoded
    @POST(value = "C_Api/Agora/finishTestProject")
    Observable<CodeBean> finishTestProject(@FieldMap TreeMap<String, String> options);

    @FormUrlEncoded
    @POST(value = "C_Api/Agora/getAgoraAudioLists")
    Observable<ThemeAgoraListResult> getThemeAgoraAudioLists(@FieldMap TreeMap<String, String> options);


    @FormUrlEncoded
    @POST(value = "C_Api/Agora/endTaskPackage")
    Observable<CodeBean> endTaskPackage(@FieldMap TreeMap<String, String> options);


    @FormUrlEncoded
    @POST(value = "C_Api/Agora/recordAgain")
    Observable<CodeBean> recordAgain(@FieldMap TreeMap<String, String> options);


    @FormUrlEncoded
    @POST(value = "C_Api/Agora/getSidinfo")
    Observable<CheckUserAddProjectResult> getSidInfo(@FieldMap TreeMap<String, String> options);


    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String fileUrl);


    /**
     * Takes a LinkedHashMap rather than a TreeMap, so fields are sent in the order the caller
     * inserted them instead of sorted by key.
     */
    @FormUrlEncoded
    @POST(value = "C_Api/Remind/loseTime")
    Observable<CutTimeResult> reportLoseTime(@FieldMap LinkedHashMap<String, String> options);


    //登录
    @FormUrlEncoded
    @POST(value = "Api/Login/login?")
    Observable<LoginResult> login(@FieldMap TreeMap<String, String> options);


    @FormUrlEncoded
    @POST(value = "C_Api/DelAudio/edit")
    Observable<CodeBean> editAudio(@FieldMap TreeMap<String, String> options);

    /**
     * Like checkFileExists below, this returns Object, leaving the caller to read the reply.
     */
    @FormUrlEncoded
    @POST(value = "C_Api/CheckAudioSendData/chechDataFinish")
    Observable<Object> checkAudioDataFinish(@FieldMap TreeMap<String, String> options);


    //    检查音频文件是否存在
    @FormUrlEncoded
    @POST(value = "C_Api/CheckAudio/checkFileExists")
    Observable<Object> checkFileExists(@FieldMap TreeMap<String, String> options);

    //发送验证码
    @FormUrlEncoded
    @POST(value = "SendCode/Index/index")
    Observable<GetCodeResult> sendCode(@FieldMap TreeMap<String, String> options);

    //注册
    @FormUrlEncoded
    @POST(value = "Api/Register/register")
    Observable<GetCodeResult> register(@FieldMap TreeMap<String, String> options);


    /**
     * getAgreement and resetPassword share AgreementResult as their reply type.
     */
    @FormUrlEncoded
    @POST(value = "Api/Agreement/agreement?")
    Observable<AgreementResult> getAgreement(@FieldMap TreeMap<String, String> options);

    @FormUrlEncoded
    @POST(value = "Api/User/resetPwd?")
    Observable<AgreementResult> resetPassword(@FieldMap TreeMap<String, String> options);


    /**
     * The index, search and task-type calls return ProjectItemResult data, the same type
     * EventBusBean carries.
     */
    @FormUrlEncoded
    @POST(value = "Api/index/index")
    Observable<IndexListResult> getIndex(@FieldMap TreeMap<String, String> options);


    //进行中
    @FormUrlEncoded
    @POST(value = "Api/TaskBag/conductProject")
    Observable<List<ProjectItemResult>> conductProject(@FieldMap TreeMap<String, Object> options);

    //已结束
    @FormUrlEncoded
    @POST(value = "Api/TaskBag/endProject")
    Observable<List<ProjectItemResult>> endProject(@FieldMap TreeMap<String, Object> options);

    @FormUrlEncoded
    @POST(value = "Api/index/search")
    Observable<List<ProjectItemResult>> searchProjects(@FieldMap TreeMap<String, String> options);

    @FormUrlEncoded
    @POST(value = "C_Api/AddProject/addTokenP")
    Observable<Object> addToken(@FieldMap TreeMap<String, String> options);


    //获取任务列表
    @FormUrlEncoded
    @POST(value = "Api/index/taskTypeInfo")
    Observable<List<ProjectItemResult>> getTaskTypeInfo(@FieldMap TreeMap<String, String> options);

    //上传头像
    @FormUrlEncoded
    @POST(value = "Api/User/saveUserHeadImg")
    Observable<UpdateHeadImgResult> saveUserHeadImg(@FieldMap TreeMap<String, String> options);

    /**
     * Returns the user's resume data decoded into ResumeInfoResult.
     */
    @FormUrlEncoded
    @POST(value = "Api/Resume/index")
    Observable<ResumeInfoResult> getResume(@FieldMap TreeMap<String, String> options);

    //获取任务包详情
    @FormUrlEncoded
    @POST(value = "Api/projectInfo/index")
    Observable<ProjectDetailResult> getProjectInfo(@FieldMap TreeMap<String, String> options);

    @FormUrlEncoded
    @POST(value = "Api/Index/getStatement")
    Observable<ProjectSegResult> getStatement(@FieldMap TreeMap<String, String> options);

    //获取版本
    @FormUrlEncoded
    @POST(value = "Api/version/index")
    Observable<VersionInfoResult> getVersionInfo(@FieldMap TreeMap<String, String> options);

    @FormUrlEncoded
    @POST(value = "C_Api/Remind/Info")
    Observable<List<RemindItemResult>> getRemindInfo(@FieldMap TreeMap<String, String> options);

    /**
     * The read and update calls for protocol status both decode into SegmentStateResult.
     */
    @FormUrlEncoded
    @POST(value = "Api/Index/getUserProtocolStatus")
    Observable<SegmentStateResult> getUserProtocolStatus(@FieldMap TreeMap<String, String> options);

    @FormUrlEncoded
    @POST(value = "Api/Index/updateUserProtocolStatus")
    Observable<SegmentStateResult> updateUserProtocolStatus(@FieldMap TreeMap<String, String> options);


    /**
     * addProjectAudit and addProject return a raw JsonObject, so callers read the fields
     * themselves.
     */
    @FormUrlEncoded
    @POST(value = "Api/projectInfo/addProjectAudit")
    Observable<JsonObject> addProjectAudit(@FieldMap TreeMap<String, String> options);


    @FormUrlEncoded
    @POST(value = "C_Api/AddProject/index")
    Observable<JsonObject> addProject(@FieldMap TreeMap<String, String> options);


    //获取任务进程
    @FormUrlEncoded
    @POST(value = "C_Api/projectProgress/projectInfo")
    Observable<ProjectInfoResult> getProjectProgress(@FieldMap TreeMap<String, String> options);


    //获取主题列表
    @FormUrlEncoded
    @POST(value = "C_Api/Theme/getThemes")
    Observable<ThemeListResult> getThemes(@FieldMap TreeMap<String, String> options);

}
