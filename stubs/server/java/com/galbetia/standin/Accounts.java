// Stand-in backend (see StandInServer): accounts - log in, SMS codes (written to the stand-in's
// log, since no SMS service exists), register, reset and change password, agreements, tokens, the
// resume (with a counter per field the app lets change only a few times) and the head image.
package com.galbetia.standin;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class Accounts {
    private static final SecureRandom random = new SecureRandom();
    private static final String[] RESUME_FIELDS = {"real_name", "gender", "birthday", "identity_card",
            "province", "city", "area", "occupation", "education", "tell", "mail"};
    /** Fields whose changes are counted in <field>_stat (the area counts under province). */
    private static final String[] COUNTED_FIELDS = {"real_name", "gender", "birthday", "identity_card", "province"};

    static void register(final StandInServer server) {
        final State state = server.state;
        server.route("Api/Login/login", r -> login(state, r.dec("user_name"), r.dec("user_pwd")));
        server.route("SendCode/Index/index", r -> sendCode(state, r.raw("phone"), r.dec("type"), r.raw("area_code")));
        server.route("Api/Register/register", r -> {
            State.User user = new State.User();
            user.account = r.dec("user_name");
            String areaCode = r.dec("area_code");
            checkCode(state, "1", user.account, r.dec("user_code"));
            if (state.userByAccount(user.account) != null) {
                throw new StandInServer.ApiError(1010, "该手机号已注册");
            }
            user.id = state.nextUserId();
            user.nick_name = r.dec("nick_name");
            user.password = r.dec("user_pwd");
            user.area_code = areaCode.isEmpty() ? "+86" : areaCode;
            state.users.add(user);
            StandInServer.log("registered user " + user.id + " " + user.area_code + " " + user.account);
            return new StandInServer.Message("注册成功", null);
        });
        server.route("Api/User/resetPwd", r -> {
            String account = r.dec("user_name");
            State.User user = state.userByAccount(account);
            if (user == null) {
                throw new StandInServer.ApiError(1007, "账号不存在");
            }
            checkCode(state, "2", account, r.dec("user_code"));
            user.password = r.dec("user_pwd");
            revokeTokens(state, user.id);
            return new StandInServer.Message("密码已重置", null);
        });
        server.route("Api/User/updatePwd", r -> {
            State.User user = state.userById(r.dec("user_id"));
            if (user == null) {
                throw new StandInServer.ApiError(10001, "登录已失效，请重新登录");
            }
            if (!user.password.equals(r.dec("old_pwd"))) {
                throw new StandInServer.ApiError(1008, "原密码错误");
            }
            user.password = r.dec("new_pwd");
            return new StandInServer.Message("密码修改成功", null);
        });
        server.route("Api/Index/getUserProtocolStatus", r -> protocolStatus(user(state, r)));
        server.route("Api/Index/updateUserProtocolStatus", r -> {
            State.User user = user(state, r);
            user.protocol_status = "2";
            return protocolStatus(user);
        });
        server.route("Api/Agreement/agreement", r -> {
            String type = r.dec("agreement_type");
            if (!state.agreements.containsKey(type)) {
                throw new StandInServer.ApiError(1009, "协议不存在");
            }
            Map<String, String> data = new HashMap<>();
            data.put("agreement_url", "https://api.example/agreement/" + type);
            return data;
        });
        server.route("Api/Resume/index", r -> resume(user(state, r)));
        server.route("Api/Resume/classify", r -> {
            user(state, r);
            return state.resume_classify;
        });
        server.route("Api/Resume/edit", r -> {
            State.User user = user(state, r);
            boolean edited = false;
            for (String field : RESUME_FIELDS) {
                if (r.form.containsKey(field)) {
                    user.resume.put(field, r.dec(field));
                    edited = true;
                }
            }
            if (!edited) {
                throw new StandInServer.ApiError(1013, "没有要修改的内容");
            }
            for (String field : COUNTED_FIELDS) {
                if (r.form.containsKey(field)) {
                    user.resume.put(field + "_stat", String.valueOf(Integer.parseInt(user.resume.getOrDefault(field + "_stat", "0")) + 1));
                }
            }
            return new StandInServer.Message("修改成功", resume(user));
        });
        server.route("Api/User/saveUserHeadImg", r -> {
            State.User user = user(state, r);
            String key = r.dec("head_img");
            if (key.isEmpty() || !new File(server.filesDir, key).isFile()) {
                throw new StandInServer.ApiError(1014, "头像文件不存在");
            }
            user.head_img = StandInServer.fileUrl(key);
            Map<String, String> data = new HashMap<>();
            data.put("head_img", user.head_img);
            return new StandInServer.Message("头像已更新", data);
        });
    }

    /** The resume as the app reads it: every field ("" when not filled in) and every counter. */
    private static Map<String, String> resume(State.User user) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("nick_name", user.nick_name);
        for (String field : RESUME_FIELDS) {
            data.put(field, user.resume.getOrDefault(field, ""));
        }
        for (String field : COUNTED_FIELDS) {
            data.put(field + "_stat", user.resume.getOrDefault(field + "_stat", "0"));
        }
        return data;
    }

    static Object protocolStatus(State.User user) {
        Map<String, Object> data = new HashMap<>();
        Map<String, String> info = new HashMap<>();
        info.put("protocol_status", user.protocol_status);
        data.put("user_info", info);
        return data;
    }

    private static Object login(State state, String account, String password) throws StandInServer.ApiError {
        State.User user = state.userByAccount(account);
        if (user == null) {
            throw new StandInServer.ApiError(1007, "账号不存在");
        }
        if (!user.password.equals(password)) {
            throw new StandInServer.ApiError(1006, "账号或密码错误");
        }
        revokeTokens(state, user.id);
        String token = UUID.randomUUID().toString().replace("-", "");
        state.tokens.put(token, user.id);
        Map<String, String> data = new HashMap<>();
        data.put("token", token);
        data.put("user_id", user.id);
        data.put("head_img", user.head_img);
        data.put("account", user.account);
        data.put("nick_name", user.nick_name);
        return new StandInServer.Message("登录成功", data);
    }

    /** One login at a time: a new login or a new password ends the earlier tokens. */
    private static void revokeTokens(State state, String userId) {
        state.tokens.entrySet().removeIf(e -> {
            if (e.getValue().equals(userId)) {
                state.revokedTokens.put(e.getKey(), userId);
                return true;
            }
            return false;
        });
    }

    /** type 1: register (the phone must be new), type 2: reset password (the phone must exist). */
    private static Object sendCode(State state, String phone, String type, String areaCode) throws StandInServer.ApiError {
        if (phone.isEmpty()) {
            throw new StandInServer.ApiError(1011, "请输入手机号");
        }
        State.User user = state.userByAccount(phone);
        if ("1".equals(type) && user != null) {
            throw new StandInServer.ApiError(1010, "该手机号已注册");
        }
        if ("2".equals(type) && user == null) {
            throw new StandInServer.ApiError(1007, "账号不存在");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        state.smsCodes.put(type + ":" + phone, code);
        StandInServer.log("SMS to " + (areaCode.isEmpty() ? "+86" : areaCode) + " " + phone + ": code " + code + " (type " + type + ")");
        Map<String, Object> data = new HashMap<>();
        data.put("ttl", state.sms_ttl);
        return new StandInServer.Message("验证码已发送", data);
    }

    /** A code is good once, for the phone and purpose it was sent for. */
    private static void checkCode(State state, String type, String phone, String code) throws StandInServer.ApiError {
        String key = type + ":" + phone;
        if (code.isEmpty() || !code.equals(state.smsCodes.get(key))) {
            throw new StandInServer.ApiError(1012, "验证码错误");
        }
        state.smsCodes.remove(key);
    }

    /**
     * The user a logged-in request acts for: its token must be the user's current one
     * (10001 unknown token, 10002 ended by a later login or a new password).
     */
    static State.User user(State state, StandInServer.Request request) throws StandInServer.ApiError {
        String token = request.header("token");
        String userId = state.tokens.get(token);
        if (userId == null) {
            if (state.revokedTokens.containsKey(token)) {
                throw new StandInServer.ApiError(10002, "账号已在其他设备登录，请重新登录");
            }
            throw new StandInServer.ApiError(10001, "登录已失效，请重新登录");
        }
        return state.userById(userId);
    }
}
