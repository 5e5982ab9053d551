/*
 * Holds the server endpoint addresses as string constants: four base addresses for different
 * environments, and one constant per API action built by appending a controller path to
 * secureBaseUrl. Callers read the fields directly, as in ApiUrls.loginUrl, and append request
 * parameters after the trailing question mark that most paths end with. Each field is a static
 * final String made only of literals and other such constants, so it is a compile-time constant
 * that the Java compiler copies into every class that reads it; a changed address takes effect
 * only in classes recompiled after the change.
 */
package com.galbetia.api;

/**
 * urls
 * 使用方法：ApiUrls.loginUrl
 */
@SuppressWarnings({"SpellCheckingInspection"})
public class ApiUrls {
    /*************开发环境******************/
    public static final String  testBaseUrl = "http://test.app.voicecorpus.example/index.php/";//测试环境地址
    // The test, pre-release and development addresses use plain http, and none of the endpoint
    // constants in this class is built on them, so pointing the endpoints at another environment
    // means changing the prefix they actually use.
    public static final String  preBaseUrl = "http://pre.app.voicecorpus.example/index.php/";//预上线环境地址
    // speechBaseUrl holds the same string as secureBaseUrl and is the one SpeechConfig reads, so
    // changing only one of the two sends speech traffic and the endpoints below to different
    // hosts.
    public static final String  speechBaseUrl = "https://speech.voicecorpus.example/index.php/";//生产环境地址
    // secureBaseUrl is the prefix of every endpoint constant in this class; each path after it
    // starts without a slash because the base already ends with one, e.g. secureBaseUrl +
    // "Api/Login/login?" gives ".../index.php/Api/Login/login?".
    public static final String  secureBaseUrl = "https://speech.voicecorpus.example/index.php/";//生产环境地址

    // Paths fall into two groups, Api/... and C_Api/..., both under the same index.php base, so
    // only the path after the prefix tells the server which action is meant.
    public static final String aishuInfoUrl =secureBaseUrl + "Api/AishuPush/aishuInfo?";
    public static final String pushOperationUrl =secureBaseUrl + "Api/Push/operation?";
    public static final String pushArticleAllUrl =secureBaseUrl + "Api/Push/articleAll?";
    public static final String updateFileUrl =secureBaseUrl+ "Api/User/updateFile?";
    public static final String resumeIndexUrl =secureBaseUrl + "Api/Resume/index?";//完善个人信息III-发送个人信息
    public static final String resumeEditUrl =secureBaseUrl + "Api/Resume/edit?";//完善个人信息V-修改个人简历
    public static final String resumeClassifyUrl =secureBaseUrl + "Api/Resume/classify?";
    public static final String updatePwdUrl =secureBaseUrl + "Api/User/updatePwd?";
    public static final String projectInfoIndexUrl = secureBaseUrl + "Api/projectInfo/index?";
    public static final String addProjectAuditUrl = secureBaseUrl + "Api/projectInfo/addProjectAudit?";
    // addProjectUrl goes to the C_Api group while addProjectAuditUrl above goes to Api, so these
    // two project calls reach different route groups on the same host.
    public static final String addProjectUrl = secureBaseUrl + "C_Api/AddProject/index?";
    public static final String optionAgreeUrl = secureBaseUrl + "Api/ProjectInfo/optionAgree?";//用户同意or拒绝审批
    public static final String statementUrl = secureBaseUrl + "Api/Index/getStatement?";//常见问题
    public static final String projectProgressUrl = secureBaseUrl + "C_Api/projectProgress/projectInfo?";//查看进度
    public static final String endTaskPackageUrl = secureBaseUrl + "C_Api/Agora/endTaskPackage?";//终止任务包
    public static final String getCollectUrl = secureBaseUrl + "C_Api/Collect/getCollect?";//获取采集者
    public static final String  agoraAddProjectUrl = secureBaseUrl + "C_Api/Agora/addProject?";//添加项目委托
    public static final String loseTimeUrl = secureBaseUrl + "C_Api/Remind/loseTime?";//修改考虑时间
    public static final String collectProjectInfoUrl = secureBaseUrl + "C_Api/Index/collectProjectInfo?";//获取不同状态不同项目值
    public static final String checkDataFinishUrl = secureBaseUrl + "C_Api/CheckAudioSendData/chechDataFinish?";//查看指定任务包是内容
    public static final String uploadAddrUrl = secureBaseUrl + "C_Api/Upload/getUploadAddr?";//获取节点
    public static final String taskTypeInfoUrl = secureBaseUrl + "Api/index/taskTypeInfo?";//通过搜索项目名称来搜索
    // Long-audio uploads and their finish check use their own paths, separate from uploadFileUrl
    // and checkDataTimeUrl in the recording section below.
    public static final String longUploadFilesUrl = secureBaseUrl + "C_Api/upload/longUploadFiles?";//上传长音频
    public static final String checkLongDataFinishUrl = secureBaseUrl + "C_Api/SendData/chechLongDataFinish?";//查看指定任务包是内容
    public static final String noticeStatUrl = secureBaseUrl + "C_Api/Index/noticeStat?";//判断项目是否已委托，未委托弹窗协议
    public static final String showUpdateRecordUrl = secureBaseUrl + "C_Api/index/showUpdateRecord?";//更新日志
    // devBaseUrl sits among the endpoint constants, but like the other non-production bases no URL
    // here is derived from it.
    public static final String devBaseUrl = "http://dev.app.voicecorpus.example/index.php/";//开发环境地址

    /****************** 录音上传接口****************************/
    public static final String checkDataTimeUrl = secureBaseUrl + "C_Api/Upload/checkDataTime?";//检查提交数据时间
    public static final String uploadFileUrl = secureBaseUrl + "C_Api/Upload/uploadFile?";//上传文件
    /****************** 采集收款账户获取url和保存url****************************/
    public static final String delAudioEditUrl = secureBaseUrl + "C_Api/DelAudio/edit?";//删除音频
    // questionListUrl and questionInfoUrl carry the same trailing comment but point at different
    // actions, questionList and questionInfo, of the one Api/Question route.
    public static final String questionListUrl = secureBaseUrl + "Api/Question/questionList?";//获取测试题
    public static final String questionInfoUrl = secureBaseUrl + "Api/Question/questionInfo?";//获取测试题
    public static final String accountSetUrl = secureBaseUrl + "Api/Account/accountSet?";//获取账户
    public static final String accountSaveUrl = secureBaseUrl + "Api/Account/accountSave?";//保存账户
    /****************************收款相关接口********************************/
    public static final String transferAccountUrl = secureBaseUrl + "Api/Pay/transferAccount?";//确认转账
    public static final String billIndexUrl = secureBaseUrl + "Api/Bill/index?";//账单列表
    public static final String transferInfoUrl = secureBaseUrl + "Api/Pay/transferInfo?";//确认转账-获取微信账号，金额，悬赏积分，红包积分？
    public static final String magicBillInfoUrl = secureBaseUrl + "Api/Bill/magicBillInfo?";//悬赏积分明细
    public static final String billInfoUrl = secureBaseUrl + "Api/Bill/billInfo?";//数量积分明细

/*******************新增合同pdf接口********************/
    public static final String agreementUrl = secureBaseUrl + "Api/Agreement/agreement?";//时间参数 project_id user_id

    /**「学生」去委托 */
    public static final  String insertCollectUsersUrl=secureBaseUrl + "C_Api/addProject/insertCollectUsers";
    /**「学生」上传学生名单 */
    public static final  String getCollectUserInfoUrl=secureBaseUrl + "C_Api/addProject/getCollectUserInfo";

    public static final String  versionUrl = secureBaseUrl + "Api/version/index?";//更新版本

    public static final String  remindInfoUrl = secureBaseUrl + "C_Api/Remind/Info?";//提醒优化

    public static final String  sendCodeUrl = secureBaseUrl + "SendCode/Index/index?";//发送短信

    public static final String  loginUrl = secureBaseUrl + "Api/Login/login?";  //登录
    public static final String  isDeviceTokenUrl = secureBaseUrl + "Api/Login/isDeviceToken?";  //验证登录信息

    public static final String  registerUrl = secureBaseUrl + "Api/Register/register?";  //注册地址
    public static final String  resetPwdUrl = secureBaseUrl + "Api/User/resetPwd?";  //重置密码
    public static final String  saveUserHeadImgUrl = secureBaseUrl + "Api/User/saveUserHeadImg?";  //上传头像

    public static final String  indexUrl = secureBaseUrl + "Api/index/index?";//首页信息

    // taskTypeInfoAltUrl resolves to exactly the same string as taskTypeInfoUrl, so either name
    // reaches the same endpoint.
    public static final String  taskTypeInfoAltUrl = secureBaseUrl + "Api/index/taskTypeInfo?";  //项目详情

    public static final String  searchUrl = secureBaseUrl + "Api/index/search?";  //搜索

    public static final String  addTokenUrl = secureBaseUrl + "C_Api/AddProject/addTokenP?";  //加入百度token

    public static final String  conductProjectUrl = secureBaseUrl + "Api/TaskBag/conductProject?";  //开始项目

    public static final String  endProjectUrl = secureBaseUrl + "Api/TaskBag/endProject?";  //结束项目

    public static final String  routeUrl = secureBaseUrl + "Api/TaskBag/route?";  //节点跳转

    public static final String  userProtocolStatusUrl = secureBaseUrl + "Api/Index/getUserProtocolStatus?";//获取用户同意或拒绝最新协议状态（1：拒绝 2：同意 -1没有协议）
    public static final String  updateUserProtocolStatusUrl = secureBaseUrl + "Api/Index/updateUserProtocolStatus?";//用户同意或拒绝最新协议状态
    public static final String  pushNewIndexUrl = secureBaseUrl + "Api/Push/newindex?"; //推送详情
    public static final String  pushTaskUrl = secureBaseUrl + "Api/Push/task?";  //采集任务模块
    public static final String  aishuPushUrl = secureBaseUrl + "Api/AishuPush/aishu?";  //艾数推送
    // All push endpoints (operation, articleAll, newindex, task, taskInfo) share the secureBaseUrl
    // prefix, so they all go to one host.
    public static final String  pushTaskInfoUrl = secureBaseUrl+"Api/Push/taskInfo?"; // 推送任务信息接口
}
