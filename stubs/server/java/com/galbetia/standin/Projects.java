// Stand-in backend (see StandInServer): projects and the collectors' packages - the home page,
// project lists by type, search, detail and statement, sign-up (with a project code), joining by
// token, the task lists, deadline reminders, a package's workspace (TaskDoingActivity: state,
// agreement, delegation notice, package files, recording people, ending) and its unqualified audio.
//
// Model (data.json "projects", classes in ProjectsState):
// - items: the projects. type 21 (short sentences: one file per entry of "items", each with text,
//   min_time and max_time in seconds), 32 (long recording: "items" are the long takes, "themes"
//   what a take is filed under) or 33 (two-party conversation: "agora" call times and hint,
//   "themes"). A project with a "code" is code-protected (is_token "2": sign-up after the code);
//   one with a "token" is a token project (search shows it joinable, stat "2"; the share phrase
//   "【我要去（语音采集任务）采集】，复制这条信息 ... <project name>" finds it). "agreement": the
//   collection agreement is signed first; "multi_person": the recording people are entered first;
//   "client", "sample_rate", "before_time", "later_time": the recorder's settings and checks.
//   expire_days < 0: closed (history only). "unlisted": not in the type lists or search.
// - packages: a collector's sign-up to a project. Signing up makes one with stat 5 (start); the
//   first start (collectProjectInfo, getCollect for 33) assigns its package_id and files (one per
//   project item, file_id <package_id>-<n>, file_name <package_id>_<n>) and sets stat 8
//   (recording). Files are "0" to record, "1" uploaded (passed), "2" unqualified (check "1"
//   machine / "2" person, with reason and the take's key under /files/). Stats 11 ended, 12 done
//   (finished = epoch seconds) list as completed; the rest as ongoing, with a deadline (sign-up +
//   package_hours). In data.json a package gives hours_left / days_ago instead of times, and its
//   files only where they differ from "0".
// - A take is uploaded (Uploads) with its "info": it must be a file of the user's package, before
//   the deadline; it is then "1". A file given up (DelAudio/edit) leaves the package. Finishing a
//   short package (chechDataFinish) needs every file uploaded and sets stat 4 (quality check).
// - The logged-in user comes from the token (Accounts.user); user_id fields are not trusted.
// Files made at start: each project's demo video (an empty MP4 container: there is no encoder
// here) and a WAV tone for every seeded take, so the app has something to fetch and play.
package com.galbetia.standin;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the project and package routes from one ProjectsState read from data.json. That state is
 * kept only in memory and published in loaded, so takeUploaded works on the same packages. At
 * start, each seeded package's created, deadline and finished times are reset against the current
 * clock, and those with a package_id get their files rebuilt from the project items. Demo videos
 * and tones are also written under the files directory. A package moves from sign-up (5) through
 * handOut and assign (8, files handed out) to takeUploaded marking files "1", then to
 * chechDataFinish (4) or endTaskPackage (11). Project expiry counts expire_days from START, the
 * clock at class load.
 */
final class Projects {
    static final String SHARE_MARK = "【我要去（语音采集任务）采集】，复制这条信息";
    private static final String PAGES = "https://service.example/index.php/Page/";
    /** The state register loaded (one stand-in per JVM), for the uploads and the areas that work on the same packages. */
    static ProjectsState loaded;

    private Projects() {
    }

    static void register(final StandInServer server) {
        final ProjectsState state = server.gson.fromJson(server.data.get("projects"), ProjectsState.class);
        loaded = state;
        final State accounts = server.state;
        long now = now();
        for (ProjectsState.Package pack : state.packages) {
            pack.created = now - 86400;
            pack.deadline = now + pack.hours_left * 3600L;
            pack.finished = pack.days_ago > 0 ? now - pack.days_ago * 86400L : 0;
            if (!pack.package_id.isEmpty()) {
                fillFiles(state.project(pack.p_id), pack);
            }
        }
        makeFiles(server, state);

        // ---- home, lists, search (Retrofit, api.example)
        server.route("Api/index/index", r -> {
            List<Object> list = new ArrayList<>();
            for (ProjectsState.Project p : state.items) {
                if (p.recommend && open(p)) {
                    list.add(item(state, p, "1"));
                }
            }
            return ProjectsState.map("list", list);
        });
        server.route("Api/index/taskTypeInfo", r -> {
            List<ProjectsState.Project> ofType = new ArrayList<>();
            for (ProjectsState.Project p : state.items) {
                if (p.type.equals(r.dec("type")) && open(p) && !p.unlisted) {
                    ofType.add(p);
                }
            }
            List<Object> list = new ArrayList<>();
            for (ProjectsState.Project p : page(ofType, number(r.dec("page")), state.page_size)) {
                list.add(item(state, p, "1"));
            }
            return list;
        });
        server.route("Api/index/search", r -> {
            String words = r.dec("project_name").trim();
            List<Object> list = new ArrayList<>();
            for (ProjectsState.Project p : state.items) {
                if (open(p) && !p.unlisted && !words.isEmpty() && (p.project_name.contains(words) || words.contains(p.project_name))) {
                    list.add(item(state, p, p.token.isEmpty() ? "1" : "2"));
                }
            }
            return list;
        });

        // ---- detail, sign-up, code, token
        server.route("Api/projectInfo/index", r -> {
            ProjectsState.Project p = project(state, r.dec("p_id"));
            State.User user = r.raw("user_id").isEmpty() ? null : Accounts.user(accounts, r);
            Map<String, Object> data = detail(state, p);
            String[] button = button(state, p, user);
            data.put("button_text", button[0]);
            data.put("button_type", Integer.parseInt(button[1]));
            data.put("token", "");
            data.put("require_stat", "1");
            data.put("qualified_rate", "");
            return data;
        });
        server.route("Api/Index/getStatement", r -> {
            ProjectsState.Project p = project(state, r.dec("p_id"));
            Map<String, Object> info = ProjectsState.map("is_show", p.statement == null ? 0 : 1,
                    "statement_content", p.statement == null ? "" : p.statement.title,
                    "statement_path", p.statement == null ? "" : PAGES + "statement/" + p.id);
            return ProjectsState.map("statement_info", info);
        });
        server.route("C_Api/AddProject/index", r -> {
            State.User user = Accounts.user(accounts, r);
            ProjectsState.Project p = project(state, r.dec("p_id"));
            if (p.code.isEmpty() || !p.code.equals(r.dec("token"))) {
                throw new StandInServer.ApiError(1026, "邀请码错误，请重新输入");
            }
            state.codeChecked.add(user.id + " " + p.id);
            return ProjectsState.map("p_id", p.id);
        });
        server.route("Api/projectInfo/addProjectAudit", r -> {
            State.User user = Accounts.user(accounts, r);
            ProjectsState.Project p = project(state, r.dec("p_id"));
            if (state.packageOf(user.id, p.id) != null) {
                throw new StandInServer.ApiError(1023, "您已报名该项目");
            }
            if (!p.code.isEmpty() && !state.codeChecked.contains(user.id + " " + p.id)) {
                throw new StandInServer.ApiError(1026, "请先输入邀请码");
            }
            signUp(state, p, user);
            return new StandInServer.Message("报名成功", ProjectsState.map("p_id", p.id, "stat", "5"));
        });
        server.route("C_Api/AddProject/addTokenP", r -> {
            State.User user = Accounts.user(accounts, r);
            String token = r.dec("token");
            ProjectsState.Project found = null;
            for (ProjectsState.Project p : state.items) {
                if (!p.token.isEmpty() && p.token.equals(token) && open(p)) {
                    found = p;
                }
            }
            if (found == null) {
                throw new StandInServer.ApiError(1024, "口令无效或项目已结束");
            }
            if (state.packageOf(user.id, found.id) != null) {
                return new StandInServer.Message("您已加入该项目", ProjectsState.map("p_id", found.id));
            }
            signUp(state, found, user);
            return new StandInServer.Message("加入成功", ProjectsState.map("p_id", found.id));
        });

        // ---- the collector's packages
        server.route("Api/TaskBag/conductProject", r -> {
            State.User user = Accounts.user(accounts, r);
            List<Object> list = new ArrayList<>();
            for (ProjectsState.Package pack : state.packages) {
                if (pack.user_id.equals(user.id) && !completed(pack)) {
                    list.add(packageItem(state, pack));
                }
            }
            return list;
        });
        server.route("Api/TaskBag/endProject", r -> {
            State.User user = Accounts.user(accounts, r);
            List<ProjectsState.Package> done = new ArrayList<>();
            for (ProjectsState.Package pack : state.packages) {
                if (pack.user_id.equals(user.id) && completed(pack)) {
                    done.add(pack);
                }
            }
            done.sort((a, b) -> Long.compare(b.finished, a.finished));
            List<Object> list = new ArrayList<>();
            for (ProjectsState.Package pack : page(done, number(r.dec("page")), state.page_size)) {
                list.add(packageItem(state, pack));
            }
            return list;
        });
        server.route("C_Api/Remind/Info", r -> {
            State.User user = Accounts.user(accounts, r);
            List<Object> list = new ArrayList<>();
            for (ProjectsState.Package pack : state.packages) {
                long hours = (pack.deadline - now()) / 3600;
                if (pack.user_id.equals(user.id) && !completed(pack) && pack.deadline > now() && hours < state.reminder_hours) {
                    ProjectsState.Project p = state.project(pack.p_id);
                    list.add(ProjectsState.map("p_id", p.id, "project_name", p.project_name, "type", p.type,
                            "is_group", p.is_group, "task_price", p.task_price, "is_token", p.code.isEmpty() ? "1" : "2",
                            "surplus_number", String.valueOf(filesLeft(p, pack)), "expire_time", date(pack.deadline),
                            "hour_time", "剩余" + hours + "小时"));
                }
            }
            return list;
        });
        server.route("C_Api/Index/getUnqualifiedAudioLists", r -> {
            State.User user = Accounts.user(accounts, r);
            ProjectsState.Package pack = ownPackage(state, user, r.dec("p_id"), r.dec("collect_id"));
            List<ProjectsState.File> failed = new ArrayList<>();
            for (ProjectsState.File file : pack.files) {
                if (file.stat.equals("2") && file.check.equals(r.dec("type"))) {
                    failed.add(file);
                }
            }
            List<Object> audio = new ArrayList<>();
            int page = number(r.dec("page"));
            for (ProjectsState.File file : page(failed, page, state.page_size)) {
                audio.add(ProjectsState.map("file_name", file.file_name, "file_content", file.file_content,
                        "length_time", file.length_time + "s", "reason", file.reason,
                        "audio_path", file.audio.isEmpty() ? "" : StandInServer.fileUrl(file.audio)));
            }
            return ProjectsState.map("total", String.valueOf(failed.size()), "page", String.valueOf(page),
                    "page_num", (failed.size() + state.page_size - 1) / state.page_size, "audio_list", audio);
        });

        // ---- a package's workspace (okhttps, service.example; TaskDoingActivity)
        server.route("C_Api/projectProgress/projectInfo", r -> {
            State.User user = Accounts.user(accounts, r);
            ProjectsState.Project p = project(state, r.dec("p_id"));
            ProjectsState.Package pack = signedUp(state, user, p);
            return workspace(state, p, pack, accounts);
        });
        server.route("C_Api/Index/collectProjectInfo", r -> {
            ProjectsState.Project p = project(state, r.dec("p_id"));
            return packageInfo(p, handOut(state, Accounts.user(accounts, r), p));
        });
        server.route("C_Api/Collect/getCollect", r -> {
            ProjectsState.Project p = project(state, r.dec("p_id"));
            ProjectsState.Package pack = handOut(state, Accounts.user(accounts, r), p);
            return ProjectsState.map("package_id", pack.package_id, "dir_name", p.dir_name, "stat", pack.stat);
        });
        server.route("C_Api/Agora/addProject", r -> {
            State.User user = Accounts.user(accounts, r);
            ProjectsState.Project p = project(state, r.dec("p_id"));
            ProjectsState.Package pack = signedUp(state, user, p);
            if (pack.package_id.isEmpty()) {
                throw new StandInServer.ApiError(1027, "任务包未分配");
            }
            pack.phone_sn = r.dec("phone_sn");
            int passed = 0;
            int seconds = 0;
            for (ProjectsState.File file : pack.files) {
                passed += file.stat.equals("1") ? 1 : 0;
                seconds += number(file.length_time);
            }
            ProjectsState.Client c = p.client;
            return ProjectsState.map("stat", pack.stat, "file_num", String.valueOf(pack.files.size()),
                    "time", seconds + "s", "project_name", p.project_name,
                    "data_create_time", date(pack.created), "data_expire_time", date(pack.deadline),
                    "qualified_rate", (pack.files.isEmpty() ? 0 : passed * 100 / pack.files.size()) + "%",
                    "create_time", date(pack.created), "expire_time", date(expires(p)),
                    "client_volume", c.volume, "client_clipping", c.clipping, "client_segment", c.segment,
                    "client_volume_value", c.volume_value, "client_segment_value", c.segment_value,
                    "client_clipping_value", c.clipping_value);
        });
        server.route("C_Api/Upload/checkDataTime", r -> {
            State.User user = Accounts.user(accounts, r);
            ProjectsState.Package pack = ownPackage(state, user, r.dec("p_id"), r.dec("package_id"));
            if (pack.deadline <= now()) {
                throw new StandInServer.ApiError(1030, "任务包已过期，无法上传");
            }
            return ProjectsState.map("time", String.valueOf(pack.deadline - now()));
        });
        server.route("Api/ProjectInfo/optionAgree", r -> {
            State.User user = Accounts.user(accounts, r);
            ProjectsState.Project p = project(state, r.dec("p_id"));
            ProjectsState.Package pack = signedUp(state, user, p);
            String sign = "sign_img/" + r.dec("dir_name") + "/" + r.raw("user_sign_name");
            if (!new File(server.filesDir, sign).isFile()) {
                throw new StandInServer.ApiError(1031, "签名未上传，请重新签名");
            }
            pack.agree_stat = r.dec("stat").equals("1") ? "1" : "0";
            StandInServer.log("user " + user.id + " signed the agreement of " + p.id + ": " + sign);
            return ProjectsState.map("agree_stat", pack.agree_stat);
        });
        server.route("C_Api/Index/noticeStat", r -> {
            State.User user = Accounts.user(accounts, r);
            ProjectsState.Package pack = signedUp(state, user, project(state, r.dec("p_id")));
            pack.notice_stat = r.dec("stat");
            return ProjectsState.map("notice_stat", pack.notice_stat);
        });
        server.route("C_Api/Agora/endTaskPackage", r -> {
            State.User user = Accounts.user(accounts, r);
            ProjectsState.Project p = project(state, r.dec("p_id"));
            ProjectsState.Package pack = signedUp(state, user, p);
            if (!p.show_finish || completed(pack)) {
                throw new StandInServer.ApiError(1032, "该任务包不能结束");
            }
            pack.stat = "11";
            pack.finished = now();
            return ProjectsState.map("stat", pack.stat);
        });
        server.route("C_Api/addProject/insertCollectUsers", r -> {
            State.User user = Accounts.user(accounts, r);
            ProjectsState.Package pack = ownPackage(state, user, r.dec("p_id"), r.dec("collect_id"));
            List<ProjectsState.Person> people = server.gson.fromJson(r.dec("param"),
                    new TypeToken<List<ProjectsState.Person>>() { }.getType());
            if (!pack.people.equals("1")) {
                throw new StandInServer.ApiError(1033, "录音人员已录入");
            }
            if (people == null || people.isEmpty() || people.size() > 4) {
                throw new StandInServer.ApiError(1034, "录音人员应为1到4人");
            }
            pack.collect_users = people;
            pack.people = "2";
            return ProjectsState.map("count", people.size());
        });
        server.route("C_Api/addProject/getCollectUserInfo", r -> {
            State.User user = Accounts.user(accounts, r);
            ProjectsState.Package pack = ownPackage(state, user, r.dec("project_id"), r.dec("collect_id"));
            return ProjectsState.map("collect_users_info", pack.collect_users);
        });

        // ---- short packages: recording and upload (RecordingActivity, UploadAudioActivity, AutoUploadService)
        server.route("C_Api/Remind/loseTime", r -> {
            State.User user = Accounts.user(accounts, r);
            ProjectsState.Package pack = signedUp(state, user, project(state, r.dec("p_id")));
            return ProjectsState.map("time", date(pack.deadline));
        });
        server.route("C_Api/GetUserPackage/appReason", r -> {
            State.User user = Accounts.user(accounts, r);
            String fileId = r.dec("file_id");
            for (ProjectsState.Package pack : state.packages) {
                if (pack.user_id.equals(user.id) && pack.files != null && file(pack, fileId) != null) {
                    file(pack, fileId).refused.add(r.dec("reason"));
                    StandInServer.log("file " + fileId + " of user " + user.id + ": take refused by the app, " + r.dec("reason"));
                    return ProjectsState.map("refused", file(pack, fileId).refused.size());
                }
            }
            throw new StandInServer.ApiError(1035, "文件不存在");
        });
        server.route("C_Api/DelAudio/edit", r -> {
            State.User user = Accounts.user(accounts, r);
            ProjectsState.Package pack = ownPackage(state, user, r.dec("p_id"), r.dec("package_id"));
            ProjectsState.File file = file(pack, r.dec("file_id"));
            if (file == null) {
                throw new StandInServer.ApiError(1035, "文件不存在");
            }
            if (r.dec("is_del").equals("1")) {
                pack.files.remove(file);
                StandInServer.log("user " + user.id + " gave up file " + file.file_id + " of package " + pack.package_id);
            }
            return ProjectsState.map("files", pack.files.size());
        });
        server.route("C_Api/CheckAudioSendData/chechDataFinish", r -> {
            State.User user = Accounts.user(accounts, r);
            ProjectsState.Project p = project(state, r.dec("p_id"));
            ProjectsState.Package pack = ownPackage(state, user, p.id, r.dec("package_id"));
            int left = filesLeft(p, pack);
            if (left > 0) {
                throw new StandInServer.ApiError(1601, "还有" + left + "条录音未上传");
            }
            pack.stat = "4";
            StandInServer.log("package " + pack.package_id + " of user " + user.id + " submitted for the quality check");
            return ProjectsState.map("stat", pack.stat);
        });

        // ---- pages
        for (final ProjectsState.Project p : state.items) {
            server.route("Page/instruction/" + p.id, r -> new StandInServer.Page(p.project_name + " 采集说明",
                    "<p>" + p.instructions + "</p><p>" + p.brief + "</p>"));
            if (p.statement != null) {
                server.route("Page/statement/" + p.id, r -> new StandInServer.Page(p.statement.title, "<p>" + p.statement.content + "</p>"));
            }
        }
        server.route("C_Api/index/showUpdateRecord", r -> {
            StringBuilder rows = new StringBuilder("<table><tr><th>文件</th><th>状态</th><th>说明</th></tr>");
            ProjectsState.Package pack = null;
            for (ProjectsState.Package each : state.packages) {
                if (!each.package_id.isEmpty() && each.package_id.equals(r.dec("package_id"))) {
                    pack = each;
                }
            }
            if (pack == null) {
                return new StandInServer.Page("上传记录", "<p>没有这个任务包</p>");
            }
            for (ProjectsState.File file : pack.files) {
                String stat = file.stat.equals("1") ? "已通过" : file.stat.equals("2") ? "未通过" : file.audio.isEmpty() ? "未上传" : "已上传";
                rows.append("<tr><td>").append(file.file_name).append("</td><td>").append(stat)
                        .append("</td><td>").append(file.reason).append("</td></tr>");
            }
            return new StandInServer.Page("上传记录 " + pack.package_id, rows.append("</table>").toString());
        });
    }

    // ------------------------------------------------------------------ rules

    /**
     * A take uploaded with its "info" (UploadManager; Uploads stores the file after this): a file of
     * the logged-in user's package, before its deadline. It is then uploaded ("1"), with its key,
     * length and sensitivity; else the upload is refused.
     */
    static void takeUploaded(StandInServer server, StandInServer.Request r, String key, byte[] wav) throws StandInServer.ApiError {
        State.User user = Accounts.user(server.state, r);
        Map<String, String> info = server.gson.fromJson(r.raw("info"), new TypeToken<Map<String, String>>() { }.getType());
        ProjectsState.Package pack = ownPackage(loaded, user, info.get("p_id"), info.get("package_id"));
        ProjectsState.File file = file(pack, info.get("file_id"));
        if (file == null) {
            throw new StandInServer.ApiError(1035, "文件不存在");
        }
        if (pack.deadline <= now()) {
            throw new StandInServer.ApiError(1030, "任务包已过期，无法上传");
        }
        file.stat = "1";
        file.check = "";
        file.reason = "";
        file.audio = key;
        file.length_time = String.valueOf(Math.round((wav.length - 44) / 2.0 / loaded.project(pack.p_id).sample_rate));
        file.is_sensitive = "1".equals(info.get("is_sensitive")) ? "1" : "2";
        StandInServer.log("take " + file.file_id + " of user " + user.id + " uploaded: " + info);
    }

    private static ProjectsState.File file(ProjectsState.Package pack, String fileId) {
        for (ProjectsState.File file : pack.files) {
            if (file.file_id.equals(fileId)) {
                return file;
            }
        }
        return null;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long expires(ProjectsState.Project p) {
        return START + p.expire_days * 86400L;
    }

    private static final long START = now();

    private static boolean open(ProjectsState.Project p) {
        return expires(p) > now();
    }

    private static boolean completed(ProjectsState.Package pack) {
        return pack.stat.equals("11") || pack.stat.equals("12");
    }

    private static ProjectsState.Project project(ProjectsState state, String id) throws StandInServer.ApiError {
        ProjectsState.Project p = state.project(id);
        if (p == null) {
            throw new StandInServer.ApiError(1020, "项目不存在");
        }
        return p;
    }

    private static ProjectsState.Package signedUp(ProjectsState state, State.User user, ProjectsState.Project p) throws StandInServer.ApiError {
        ProjectsState.Package pack = state.packageOf(user.id, p.id);
        if (pack == null) {
            throw new StandInServer.ApiError(1021, "您还未报名该项目");
        }
        return pack;
    }

    private static ProjectsState.Package ownPackage(ProjectsState state, State.User user, String projectId, String packageId) throws StandInServer.ApiError {
        ProjectsState.Package pack = state.packageOf(user.id, projectId);
        if (pack == null || pack.package_id.isEmpty() || !pack.package_id.equals(packageId)) {
            throw new StandInServer.ApiError(1025, "任务包不存在");
        }
        return pack;
    }

    /**
     * The user's package, its files handed out first where it starts (5) or starts again (6). Only
     * packages to start, re-record or in recording hand out files (else code 100 + why).
     */
    private static ProjectsState.Package handOut(ProjectsState state, State.User user, ProjectsState.Project p) throws StandInServer.ApiError {
        ProjectsState.Package pack = signedUp(state, user, p);
        switch (pack.stat) {
            case "5": case "6":
                assign(state, p, pack);
                return pack;
            case "7": case "8": case "10":
                return pack;
            case "3":
                throw new StandInServer.ApiError(100, "报名审核中");
            case "4":
                throw new StandInServer.ApiError(100, "质检中，请稍后");
            default:
                throw new StandInServer.ApiError(100, "任务包不可采集");
        }
    }

    private static void signUp(ProjectsState state, ProjectsState.Project p, State.User user) throws StandInServer.ApiError {
        if (!open(p)) {
            throw new StandInServer.ApiError(1022, "项目已截止");
        }
        if (state.participants(p) >= p.number_require) {
            throw new StandInServer.ApiError(1028, "报名人数已满");
        }
        ProjectsState.Package pack = new ProjectsState.Package();
        pack.user_id = user.id;
        pack.p_id = p.id;
        pack.agree_stat = p.agreement ? "0" : "1";
        pack.people = p.multi_person ? "1" : "";
        pack.created = now();
        pack.deadline = pack.created + p.package_hours * 3600L;
        state.packages.add(pack);
        StandInServer.log("user " + user.id + " signed up to project " + p.id);
    }

    /** Hands out the package: its id (first time) and one file per project item, to record. */
    private static void assign(ProjectsState state, ProjectsState.Project p, ProjectsState.Package pack) {
        if (pack.package_id.isEmpty()) {
            pack.package_id = "P" + state.nextPackage++;
            while (packageIdTaken(state, pack)) {
                pack.package_id = "P" + state.nextPackage++;
            }
            fillFiles(p, pack);
        } else {
            for (ProjectsState.File file : pack.files) {
                if (!file.stat.equals("1")) {
                    file.stat = "0";
                    file.check = "";
                    file.reason = "";
                }
            }
        }
        pack.stat = "8";
        StandInServer.log("package " + pack.package_id + " of project " + p.id + " handed to user " + pack.user_id);
    }

    private static boolean packageIdTaken(ProjectsState state, ProjectsState.Package pack) {
        for (ProjectsState.Package other : state.packages) {
            if (other != pack && other.package_id.equals(pack.package_id)) {
                return true;
            }
        }
        return false;
    }

    /** One file per project item; files given in data.json keep what they set. */
    private static void fillFiles(ProjectsState.Project p, ProjectsState.Package pack) {
        List<ProjectsState.File> files = new ArrayList<>();
        for (int i = 0; i < p.items.size(); i++) {
            ProjectsState.File file = pack.files != null && i < pack.files.size() ? pack.files.get(i) : new ProjectsState.File();
            ProjectsState.Item item = p.items.get(i);
            file.file_id = pack.package_id + "-" + (i + 1);
            file.file_name = pack.package_id + "_" + String.format("%02d", i + 1);
            file.file_content = item.text;
            file.min_time = item.min_time;
            file.max_time = item.max_time;
            files.add(file);
        }
        pack.files = files;
    }

    private static int filesLeft(ProjectsState.Project p, ProjectsState.Package pack) {
        if (p.items.isEmpty()) {
            return p.themes.size();
        }
        if (pack.files == null) {
            return p.items.size();
        }
        int left = 0;
        for (ProjectsState.File file : pack.files) {
            left += file.stat.equals("1") ? 0 : 1;
        }
        return left;
    }

    /** [text, type] of the detail's submit button for this user. */
    private static String[] button(ProjectsState state, ProjectsState.Project p, State.User user) {
        if (user != null && state.packageOf(user.id, p.id) != null) {
            return new String[]{"继续采集", "1"};
        }
        if (!open(p)) {
            return new String[]{"项目已截止", "2"};
        }
        if (state.participants(p) >= p.number_require) {
            return new String[]{"名额已满", "2"};
        }
        return new String[]{"立即报名", "1"};
    }

    // ------------------------------------------------------------------ replies

    /** A list row (ProjectItemResult); stat "2" marks a token project in search results. */
    private static Map<String, Object> item(ProjectsState state, ProjectsState.Project p, String stat) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", p.id);
        item.put("project_name", p.project_name);
        item.put("type", p.type);
        item.put("is_group", p.is_group);
        item.put("is_pc", "2");
        item.put("task_price", p.task_price);
        item.put("surplus_number", String.valueOf(Math.max(0, p.number_require - state.participants(p))));
        item.put("participate_number", String.valueOf(state.participants(p)));
        item.put("expire_time", date(expires(p)));
        item.put("is_token", p.code.isEmpty() ? "1" : "2");
        item.put("token", stat.equals("2") ? p.token : "");
        item.put("stat", stat);
        return item;
    }

    /** A task-list row: the package's files left, hours left (ongoing) or finish time (completed). */
    private static Map<String, Object> packageItem(ProjectsState state, ProjectsState.Package pack) {
        ProjectsState.Project p = state.project(pack.p_id);
        Map<String, Object> item = item(state, p, pack.stat);
        item.put("surplus_number", String.valueOf(filesLeft(p, pack)));
        item.put("end_time", String.valueOf(Math.max(0, (pack.deadline - now()) / 3600)));
        item.put("finish_time", String.valueOf(pack.finished));
        return item;
    }

    private static Map<String, Object> detail(ProjectsState state, ProjectsState.Project p) {
        int left = Math.max(0, p.number_require - state.participants(p));
        long days = (expires(p) - now()) / 86400;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", p.id);
        data.put("dir_name", p.dir_name);
        data.put("project_name", p.project_name);
        data.put("type", p.type);
        data.put("is_group", p.is_group);
        data.put("task_price", p.task_price);
        data.put("surplus_number", left > 0 ? "剩余" + left + "个任务" : "该项目暂无任务");
        data.put("participate_number", String.valueOf(state.participants(p)));
        data.put("number_require", String.valueOf(p.number_require));
        data.put("expire_time", open(p) ? "剩余" + days + "天" : "已截止");
        data.put("base_require", p.base_require);
        data.put("project_brief", p.brief);
        data.put("user_require", p.user_require);
        data.put("settlement", p.settlement);
        data.put("video_path", p.video.isEmpty() ? "" : StandInServer.fileUrl(p.video));
        return data;
    }

    /** The workspace (TaskDetailsBean.data) of a signed-up collector's package. */
    private static Map<String, Object> workspace(ProjectsState state, ProjectsState.Project p, ProjectsState.Package pack, State accounts) {
        Map<String, Object> data = detail(state, p);
        data.put("package_id", pack.package_id);
        data.put("stat", pack.stat);
        data.put("agree_stat", pack.agree_stat);
        data.put("notice_stat", pack.notice_stat);
        data.put("expire_time", date(pack.deadline));
        data.put("record_info_url", PAGES + "instruction/" + p.id);
        data.put("end_project_url", "");
        data.put("button_type", "1");
        data.put("button_text", "继续采集");
        data.put("sample_rate", p.sample_rate);
        data.put("is_auto_upload", p.auto_upload);
        data.put("is_show_finish", p.show_finish && !completed(pack) ? 1 : 0);
        data.put("is_multi_person_dialogue", p.multi_person ? "1" : "2");
        data.put("is_multi_person_dialogue_exist", pack.people.isEmpty() ? "2" : pack.people);
        if (!p.items.isEmpty()) {
            data.put("single_min_time", p.items.get(0).min_time);
            data.put("single_max_time", p.items.get(0).max_time);
        }
        if (p.agora != null) {
            data.put("agora_info", ProjectsState.map("phone", pack.partner, "is_add", pack.partner.isEmpty() ? 0 : 1,
                    "call_min_time", p.agora.call_min_time, "call_max_time", p.agora.call_max_time,
                    "hint_info", p.agora.hint_info));
        }
        return data;
    }

    /** The package as collectProjectInfo hands it out (PackageBean.PackageInfo). */
    private static Map<String, Object> packageInfo(ProjectsState.Project p, ProjectsState.Package pack) {
        List<Object> details = new ArrayList<>();
        for (ProjectsState.File file : pack.files) {
            details.add(ProjectsState.map("file_id", file.file_id, "file_name", file.file_name,
                    "file_content", file.file_content, "min_time", file.min_time, "max_time", file.max_time,
                    "stat", file.stat, "reason", file.reason, "is_sensitive", file.is_sensitive,
                    "record_count", file.audio.isEmpty() ? "0" : "1"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("project_id", p.id);
        data.put("package_id", pack.package_id);
        data.put("type", p.type);
        data.put("dir_name", p.dir_name);
        data.put("sample_rate", String.valueOf(p.sample_rate));
        data.put("before_time", String.valueOf(p.before_time));
        data.put("later_time", String.valueOf(p.later_time));
        data.put("package_detail", details);
        return data;
    }

    // ------------------------------------------------------------------ helpers

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int number(String text) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    /** The demo videos and a tone for every seeded take (see the top of this file). */
    private static void makeFiles(StandInServer server, ProjectsState state) {
        try {
            for (ProjectsState.Project p : state.items) {
                if (!p.video.isEmpty()) {
                    write(new File(server.filesDir, p.video), emptyMp4());
                }
            }
            for (ProjectsState.Package pack : state.packages) {
                for (ProjectsState.File file : pack.files == null ? new ArrayList<ProjectsState.File>() : pack.files) {
                    if (!file.audio.isEmpty()) {
                        write(new File(server.filesDir, file.audio), tone(state.project(pack.p_id).sample_rate, number(file.length_time), 440, 8000));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /** An MP4 file holding only its file-type box. */
    private static byte[] emptyMp4() {
        ByteBuffer box = ByteBuffer.allocate(24);
        box.putInt(24).put("ftypisom".getBytes()).putInt(0x200).put("isommp41".getBytes());
        return box.array();
    }

    /** A 16-bit mono WAV of a sine tone of this frequency and amplitude. */
    static byte[] tone(int rate, int seconds, int hz, int amplitude) {
        int samples = rate * Math.max(1, seconds);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (amplitude * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return wav.array();
    }
}
