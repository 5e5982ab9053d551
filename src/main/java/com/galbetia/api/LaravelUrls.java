package com.galbetia.api;

public class LaravelUrls {
    /**
     * Every endpoint below is this root plus a path ending in '?', so callers append query
     * parameters directly. baseUrl itself has no '?'.
     */
    private static final String rootUrl = "https://laravel.corpusportal.example/index.php/";

    public static final String baseUrl = rootUrl; // 通用

    public static final String loginUrl = baseUrl + "urlogin?"; // urlogin 登录
    public static final String mobileQqUrl = baseUrl + "mobileQQ?"; // mobileQQ 登录
    public static final String scanLoginUrl = baseUrl + "scanlogin?"; // scanlogin 扫码登录
    public static final String sendMsgUrl = baseUrl + "sendmsg?"; // sendmsg 消息类
    public static final String registerUrl = baseUrl + "register?"; // register 注册
    public static final String checkPhoneUrl = baseUrl + "checkPhone?"; // checkPhone 检查手机号
    public static final String bindingAccountUrl = baseUrl + "bindingAccount?"; // bindingAccount 绑定账号
    /**
     * Same path as ApiUrls.resetPwdUrl but resolved against this root instead of secureBaseUrl.
     */
    public static final String resetPwdUrl = baseUrl + "Api/User/resetPwd?"; // resetPwd 重置密码
}
