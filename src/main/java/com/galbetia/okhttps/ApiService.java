/*
 * Static endpoint wrappers: each method copies fields from a bean or its arguments into a
 * LinkedHashMap, so the form keeps the order the keys are put in, then hands tag, activity, URL
 * and map to HttpHelper. Most go through postWithDialog; noticeStat, collectProjectInfo,
 * getCollect, addProject, optionAgree and editResume use requestWithDefaults. Some methods read
 * the logged-in user id from PreferenceUtils through the activity, others take it from the bean or
 * an argument, and only selected values pass through ParamUtils.encode.
 */
package com.galbetia.okhttps;

import android.text.TextUtils;

import com.galbetia.base.BaseActivity;
import com.galbetia.bean.LoginBean;
import com.galbetia.bean.PackageBean;
import com.galbetia.bean.ResumeBean;
import com.galbetia.bean.newbean.InputCollectUsersBean;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.PreferenceUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口管理
 */

public class ApiService {


    /**
     * The bean must be non-null; username, password and device token are read from it as given,
     * with no encoding.
     */
    public static void login(int tag, BaseActivity activity, LoginBean loginBean) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("user_name", loginBean.getUsername());
        map.put("user_pwd", loginBean.getPwd());
        map.put("device_token", loginBean.getDeviceToken());//token
        String url = "https://service.example/index.php/Api/Login/login?";
        HttpHelper.postWithDialog(tag, activity, url, map);
    }

    /**
     * 发送验证码
     *
     * @param tag
     * @param activity
     * @param loginBean
     * @param area_code
     */
    public static void sendCode(int tag, BaseActivity activity, LoginBean loginBean, String area_code) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("phone", loginBean.getUsername());
        // The type field is filled from the bean's id getter, not from a separate type property.
        map.put("type", loginBean.getId());
        // TextUtils.isEmpty is true for both null and an empty string, so in either case the
        // area_code key is left out of the form entirely rather than sent blank.
        if (!TextUtils.isEmpty(area_code))
            map.put("area_code", area_code);
        String url = "https://service.example/index.php/SendCode/Index/index?";
        HttpHelper.postWithDialog(tag, activity, url, map);
    }

    public static void register(int tag, BaseActivity activity, LoginBean loginBean, String area_code) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("nick_name", loginBean.getName());
        map.put("user_name", loginBean.getUsername());//username
        map.put("user_code", loginBean.getCode());
        map.put("user_pwd", loginBean.getPwd());
        // Here the area code passes through ParamUtils.encode, whereas resetPassword below puts it
        // in the map as given.
        map.put("area_code", ParamUtils.encode(area_code));//区号
        String url = "https://service.example/index.php/Api/Register/register?";
        HttpHelper.postWithDialog(tag, activity, url, map);
    }

    /**
     * Same fields as register minus nick_name, sent to the password reset endpoint.
     */
    public static void resetPassword(int tag, BaseActivity activity, LoginBean loginBean, String area_code) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("user_name", loginBean.getUsername());//username
        map.put("user_code", loginBean.getCode());
        map.put("user_pwd", loginBean.getPwd());
        map.put("area_code", area_code);//区号
        String url = "https://service.example/index.php/Api/User/resetPwd?";
        HttpHelper.postWithDialog(tag, activity, url, map);
    }

    /**
     * 获取项目信息
     *
     * @param activity
     * @param packageBean
     */
    public static void getProjectInfo(int tag, BaseActivity activity, PackageBean packageBean) {
        Map<String, String> map = new LinkedHashMap<>();
        // Both ids come from the bean, so the caller decides which user the request is for;
        // compare getCollect, which uses the stored user id.
        map.put("user_id", packageBean.getUser_id());
        map.put("p_id", packageBean.getP_id());
        String url = "https://service.example/index.php/C_Api/projectProgress/projectInfo?";
        HttpHelper.postWithDialog(tag, activity, url, map);
    }

    public static void endTaskPackage(int tag, BaseActivity activity, String p_id, String user_id) {
        // The parameters arrive as p_id then user_id, while the map puts user_id first.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("user_id", user_id);
        map.put("p_id", p_id);
        String url = "https://service.example/index.php/C_Api/Agora/endTaskPackage?";
        HttpHelper.postWithDialog(tag, activity, url, map);
    }

    public static void noticeStat(int tag, BaseActivity activity, PackageBean packageBean) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("user_id", packageBean.getUser_id());
        map.put("p_id", packageBean.getP_id());
        // The bean's type value is sent under the stat key.
        map.put("stat", packageBean.getType());
        String url = "https://service.example/index.php/C_Api/Index/noticeStat?";
        HttpHelper.requestWithDefaults(tag, activity, url, map);
    }

    public static void collectProjectInfo(int tag, BaseActivity activity, PackageBean packageBean) {
        Map<String, String> map = new LinkedHashMap<>();
        // No user id is sent here; the project, type and package ids come from the bean.
        map.put("p_id", packageBean.getP_id());
        map.put("type", packageBean.getType());
        map.put("package_id", packageBean.getPackage_id());
        String url = "https://service.example/index.php/C_Api/Index/collectProjectInfo?";
        HttpHelper.requestWithDefaults(tag, activity, url, map);
    }


    public static void getCollect(int tag, BaseActivity activity, PackageBean packageBean) {
        Map<String, String> map = new LinkedHashMap<>();
        // User id is read from preferences via the activity, ignoring any user id the bean may
        // carry.
        map.put("user_id", PreferenceUtils.getUserId(activity));
        map.put("p_id", packageBean.getP_id());
        map.put("type", packageBean.getType());
        map.put("phone_sn", packageBean.getPhone_sn());
        String url = "https://service.example/index.php/C_Api/Collect/getCollect?";
        HttpHelper.requestWithDefaults(tag, activity, url, map);
    }

    //加入项目--------------------------------------------------------------------------------------------------
    public static void addProject(int tag, BaseActivity activity, PackageBean packageBean) {
        // Like getCollect without type: stored user id, project id and the bean's phone serial
        // number.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("user_id", PreferenceUtils.getUserId(activity));
        map.put("p_id", packageBean.getP_id());
        map.put("phone_sn", packageBean.getPhone_sn());
        String url = "https://service.example/index.php/C_Api/Agora/addProject?";
        HttpHelper.requestWithDefaults(tag, activity, url, map);
    }

    public static void checkDataTime(int tag, BaseActivity activity, PackageBean packageBean) {
        // Same key set as collectProjectInfo, but sent through postWithDialog.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("p_id", packageBean.getP_id());
        map.put("package_id", packageBean.getPackage_id());
        map.put("type", packageBean.getType());
        String url = "https://service.example/index.php/C_Api/Upload/checkDataTime?";
        HttpHelper.postWithDialog(tag, activity, url, map);
    }

    public static void optionAgree(int tag, BaseActivity activity, String user_id, String p_id, String stat, String dir_name) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("user_id", user_id);
        map.put("p_id", p_id);
        map.put("stat", stat);
        map.put("dir_name", dir_name);
        // The signature file name is derived from the user id, e.g. user_id 1024 gives 1024.png; a
        // null user_id gives null.png.
        map.put("user_sign_name", user_id + ".png");
        String url = "https://service.example/index.php/Api/ProjectInfo/optionAgree?";
        HttpHelper.requestWithDefaults(tag, activity, url, map);
    }

    /**
     * Generic single-field resume update: key names the field to change, so one method serves
     * every resume property; only the value is encoded, the key goes in raw.
     */
    public static void editResume(int tag, BaseActivity activity, String key, String value) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("user_id", PreferenceUtils.getUserId(activity));
        map.put(key, ParamUtils.encode(value));
        String url = "https://service.example/index.php/Api/Resume/edit?";
        HttpHelper.requestWithDefaults(tag, activity, url, map);
    }

    /**
     * Posts to the same edit endpoint as editResume but sends three location fields at once,
     * unencoded.
     */
    public static void updateResumeArea(int tag, BaseActivity activity, ResumeBean bean) {//更新地区
        Map<String, String> map = new LinkedHashMap<>();
        map.put("user_id", PreferenceUtils.getUserId(activity));
        // getResumeInfo must return non-null, since each of the three fields is read from it.
        map.put("province", bean.getResumeInfo().getProvince());
        map.put("city", bean.getResumeInfo().getCity());
        map.put("area", bean.getResumeInfo().getArea());

        String url = "https://service.example/index.php/Api/Resume/edit?";
        HttpHelper.postWithDialog(tag, activity, url, map);
    }

    public static void getResumeClassify(int tag, BaseActivity activity) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("user_id", PreferenceUtils.getUserId(activity));
        String url = "https://service.example/index.php/Api/Resume/classify?";
        HttpHelper.postWithDialog(tag, activity, url, map);
    }

    public static void updatePassword(int tag, BaseActivity activity, LoginBean loginBean) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("user_id", PreferenceUtils.getUserId(activity));
        // old_pwd takes the bean's current password and new_pwd the separate new-password getter,
        // so both must be set before calling.
        map.put("old_pwd", loginBean.getPwd());
        map.put("new_pwd", loginBean.getPwd_new());

        String url = "https://service.example/index.php/Api/User/updatePwd?";
        HttpHelper.postWithDialog(tag, activity, url, map);
    }

    public static void getAgreement(int tag, BaseActivity activity, int agreement_type) {
        Map<String, String> map = new LinkedHashMap<>();
        // The int is turned into text before encoding, e.g. 2 becomes the string 2.
        map.put("agreement_type", ParamUtils.encode(agreement_type + ""));
        // The platform value is always the literal android, encoded like the type.
        map.put("phone_type", ParamUtils.encode("android"));
        String url = "https://service.example/index.php/Api/Agreement/agreement?";
        HttpHelper.postWithDialog(tag, activity, url, map);
    }


    public static void insertCollectUsers(int tag, BaseActivity activity, String project_id, String collect_id, String collect_user_id, List<InputCollectUsersBean> list) {
        Map<String, String> map = new LinkedHashMap<>();
        // Appending an empty string turns a null project_id into the text null rather than a null
        // map value.
        map.put("p_id", ParamUtils.encode(project_id + ""));
        map.put("collect_id", ParamUtils.encode(collect_id));
        // collect_user_id is the only one of the three ids sent without encoding.
        map.put("collect_user_id", collect_user_id);
        // The whole list is serialized to one JSON string with GsonUtils and encoded, so the rows
        // travel as a single param field.
        map.put("param", ParamUtils.encode(GsonUtils.toJson(list)));

        String url = "https://service.example/index.php/C_Api/addProject/insertCollectUsers";
        HttpHelper.postWithDialog(tag, activity, url, map);
    }

    public static void getCollectUserInfo(int tag, BaseActivity activity, String project_id, String collect_id, String collect_user_id) {
        Map<String, String> map = new LinkedHashMap<>();
        // Same three ids as insertCollectUsers, but the project id goes under project_id instead
        // of p_id.
        map.put("project_id", ParamUtils.encode(project_id + ""));
        map.put("collect_id", ParamUtils.encode(collect_id));
        map.put("collect_user_id", collect_user_id);

        String url = "https://service.example/index.php/C_Api/addProject/getCollectUserInfo";
        HttpHelper.postWithDialog(tag, activity, url, map);
    }


}
