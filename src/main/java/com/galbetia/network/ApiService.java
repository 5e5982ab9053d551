package com.galbetia.network;

import com.google.gson.m;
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

import io.reactivex.z;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import retrofit2.b.d;
import retrofit2.b.e;
import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.w;
import retrofit2.b.y;

/**
 * Retrofit endpoint definitions. Path strings resolve against ApiClient.baseUrl and must match the
 * server routes exactly, spelling included. When tracing a call, search by path rather than by
 * method name.
 */
public interface ApiService {

    /**
     * TreeMap sends the fields in ascending key order. It throws NullPointerException on a null
     * key.
     */
    @e
    @o(a = "C_Api/Theme/addAudioTheme")
    z<m> addAudioTheme(@d TreeMap<String, String> options);

    @e
    @o(a = "C_Api/upload/longUploadFiles")
    z<Object> uploadLongFiles(@d TreeMap<String, String> options);

    /**
     * The Java name is spelled differently from the path; the server matches on the path.
     */
    @e
    @o(a = "C_Api/SendData/chechLongDataFinish")
    z<CheckFinishResult> checkLongDataFinish(@d TreeMap<String, String> options);


    //    获取用户套餐
    @e
    @o(a = "C_Api/GetUserPackage/index/")
    z<List<UserNomalPackgeData>> getUserPackages(@d TreeMap<String, String> options);


    @e
    @o(a = "C_Api/GetUserPackage/appReason")
    z<Object> getAppReason(@d TreeMap<String, String> options);


    @e
    @o(a = "C_Api/Index/getUnqualifiedAudioLists")
    z<UnqualifiedListResult> getUnqualifiedAudioList(@d TreeMap<String, String> options);


    @e
    @o(a = "Api/Index/getNowTime")
    z<GetNowTimeResult> getNowTime(@d TreeMap<String, String> options);


    @e
    @o(a = "C_Api/Agora/getProjectTheme")
    z<ConversationThemeResult> getProjectTheme(@d TreeMap<String, String> options);

    @e
    @o(a = "C_Api/Agora/checkUserAddProject")
    z<CheckUserAddProjectResult> checkUserAddProject(@d TreeMap<String, String> options);


    @e
    @o(a = "C_Api/Agora/getAgoraAudioList")
    z<List<ConversationRecordListResult>> getAgoraAudioList(@d TreeMap<String, String> options);


    /**
     * A full URL here replaces the base URL. The request still passes through ApiClient's
     * interceptor, so the token, userId, version and language headers are sent to this host as
     * well.
     */
    @e  // rtc
    @o(a = "https://api.example/agora/Tools/DynamicKey/AgoraDynamicKey/php/sample/RtcTokenBuilderSample.php")
    z<RtcTokenResult> getRtcToken(@d TreeMap<String, String> options);

    /**
     * Also an absolute URL, sent with the same shared client and headers.
     */
    @e // rtm
    @o(a = "https://api.example/agora/Tools/DynamicKey/AgoraDynamicKey/php/sample/RtmTokenBuilderSample.php")
    z<RtmTokenResult> getRtmToken(@d TreeMap<String, String> options);


    /**
     * Reuses GetNowTimeResult, so this response must parse into the same shape as getNowTime.
     */
    @e  // 操作时长
    @o(a = "C_Api/Agora/operatingAudioDuration")
    z<GetNowTimeResult> operateAudioDuration(@d TreeMap<String, String> options);


    @e
    @o(a = "C_Api/Agora/addTestPoroject")
    z<CheckUserAddProjectResult> addTestProject(@d TreeMap<String, String> options);

    @e
    @o(a = "C_Api/Agora/finishTestProject")
    z<CodeBean> finishTestProject(@d TreeMap<String, String> options);

    @e
    @o(a = "C_Api/Agora/getAgoraAudioLists")
    z<ThemeAgoraListResult> getThemeAgoraAudioLists(@d TreeMap<String, String> options);


    @e
    @o(a = "C_Api/Agora/endTaskPackage")
    z<CodeBean> endTaskPackage(@d TreeMap<String, String> options);


    @e
    @o(a = "C_Api/Agora/recordAgain")
    z<CodeBean> recordAgain(@d TreeMap<String, String> options);


    /**
     * Shares CheckUserAddProjectResult with checkUserAddProject and addTestProject. Changing that
     * class affects all three.
     */
    @e
    @o(a = "C_Api/Agora/getSidinfo")
    z<CheckUserAddProjectResult> getSidInfo(@d TreeMap<String, String> options);


    /**
     * The caller supplies the URL at run time. A full URL bypasses the base URL, and the same
     * headers are still added.
     */
    @f
    @w
    z<ResponseBody> downloadFile(@y String fileUrl);


    /**
     * LinkedHashMap keeps the fields in insertion order, unlike the sorted TreeMap used by every
     * other method here.
     */
    @e
    @o(a = "C_Api/Remind/loseTime")
    z<CutTimeResult> reportLoseTime(@d LinkedHashMap<String, String> options);


    //登录
    @e
    @o(a = "Api/Login/login?")
    z<LoginResult> login(@d TreeMap<String, String> options);


    @e
    @o(a = "C_Api/DelAudio/edit")
    z<CodeBean> editAudio(@d TreeMap<String, String> options);

    @e
    @o(a = "C_Api/CheckAudioSendData/chechDataFinish")
    z<Object> checkAudioDataFinish(@d TreeMap<String, String> options);


    //    检查音频文件是否存在
    @e
    @o(a = "C_Api/CheckAudio/checkFileExists")
    z<Object> checkFileExists(@d TreeMap<String, String> options);

    //发送验证码
    @e
    @o(a = "SendCode/Index/index")
    z<GetCodeResult> sendCode(@d TreeMap<String, String> options);

    //注册
    @e
    @o(a = "Api/Register/register")
    z<GetCodeResult> register(@d TreeMap<String, String> options);


    @e
    @o(a = "Api/Agreement/agreement?")
    z<AgreementResult> getAgreement(@d TreeMap<String, String> options);

    @e
    @o(a = "Api/User/resetPwd?")
    z<AgreementResult> resetPassword(@d TreeMap<String, String> options);


    @e
    @o(a = "Api/index/index")
    z<IndexListResult> getIndex(@d TreeMap<String, String> options);


    //进行中
    @e
    @o(a = "Api/TaskBag/conductProject")
    z<List<ProjectItemResult>> conductProject(@d TreeMap<String, Object> options);

    //已结束
    @e
    @o(a = "Api/TaskBag/endProject")
    z<List<ProjectItemResult>> endProject(@d TreeMap<String, Object> options);

    @e
    @o(a = "Api/index/search")
    z<List<ProjectItemResult>> searchProjects(@d TreeMap<String, String> options);

    @e
    @o(a = "C_Api/AddProject/addTokenP")
    z<Object> addToken(@d TreeMap<String, String> options);


    //获取任务列表
    @e
    @o(a = "Api/index/taskTypeInfo")
    z<List<ProjectItemResult>> getTaskTypeInfo(@d TreeMap<String, String> options);

    //上传头像
    @e
    @o(a = "Api/User/saveUserHeadImg")
    z<UpdateHeadImgResult> saveUserHeadImg(@d TreeMap<String, String> options);

    @e
    @o(a = "Api/Resume/index")
    z<ResumeInfoResult> getResume(@d TreeMap<String, String> options);

    //获取任务包详情
    @e
    @o(a = "Api/projectInfo/index")
    z<ProjectDetailResult> getProjectInfo(@d TreeMap<String, String> options);

    @e
    @o(a = "Api/Index/getStatement")
    z<ProjectSegResult> getStatement(@d TreeMap<String, String> options);

    //获取版本
    @e
    @o(a = "Api/version/index")
    z<VersionInfoResult> getVersionInfo(@d TreeMap<String, String> options);

    @e
    @o(a = "C_Api/Remind/Info")
    z<List<RemindItemResult>> getRemindInfo(@d TreeMap<String, String> options);

    @e
    @o(a = "Api/Index/getUserProtocolStatus")
    z<SegmentStateResult> getUserProtocolStatus(@d TreeMap<String, String> options);

    @e
    @o(a = "Api/Index/updateUserProtocolStatus")
    z<SegmentStateResult> updateUserProtocolStatus(@d TreeMap<String, String> options);


    @e
    @o(a = "Api/projectInfo/addProjectAudit")
    z<m> addProjectAudit(@d TreeMap<String, String> options);


    @e
    @o(a = "C_Api/AddProject/index")
    z<m> addProject(@d TreeMap<String, String> options);


    //获取任务进程
    @e
    @o(a = "C_Api/projectProgress/projectInfo")
    z<ProjectInfoResult> getProjectProgress(@d TreeMap<String, String> options);


    //获取主题列表
    @e
    @o(a = "C_Api/Theme/getThemes")
    z<ThemeListResult> getThemes(@d TreeMap<String, String> options);

}
