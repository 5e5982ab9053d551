// Stand-in backend (see StandInServer): two-party conversation projects (type 33) - their call
// themes, the pairs of collectors ("groups", made by a pairing test call) and the sessions they
// record, the server time and RTC tokens for the legacy dialer. Ending the task is the projects
// area's (the collector's package); the files go up through the uploads area.
//
// Model (data.json "conversation", keyed by the project's id in Projects, whose dir_name is the
// folder uploads go under): total_length (seconds a pair must record), themes {id, theme, min_time,
// max_time, audio_num: how many sessions a theme takes}, members (accounts signed up), groups
// {group_number, members: two accounts}, sessions {sid, theme_id, caller, receiver, length_time,
// days_ago} already recorded and uploaded. A call (checkUserAddProject) opens a session: one sid
// for both sides, a channel, and per side three file names "<sid>_<account>_near.wav" (own voice),
// "_far.wav" (partner) and "_all_merge.wav" (the mix; the two client generations look for "all" and
// "merge" in it). A session counts once a side reports its length (operatingAudioDuration); the app
// lists it from here once that side's mix has been uploaded (a file of that name in the files
// folder), and from its own database before. recordAgain drops a session's files and length for a
// new take. A pairing test call (no theme) ends in finishTestProject, which makes the two a group
// and gives their packages of the project each other as partner.
// The logged-in user comes from the token (Accounts.user); user_id fields are not trusted.
// Each start clears the projects' upload folders and writes the seeded sessions' files (tones).
package com.galbetia.standin;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Conversation {
    private static final int RATE = 16000;

    static final class Project {
        transient String dir_name;
        int total_length;
        List<Theme> themes = new ArrayList<>();
        List<String> members = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        List<Session> sessions = new ArrayList<>();
        transient String id;
    }

    static final class Theme {
        String id;
        String theme;
        String min_time;
        String max_time;
        String audio_num;
    }

    static final class Group {
        String group_number;
        List<String> members = new ArrayList<>();
    }

    static final class Session {
        String sid;
        String theme_id = "";
        String caller;
        String receiver;
        String length_time = "0";
        int days_ago;
        transient long created;
        transient boolean submitted;
        transient boolean test;
        transient String channel;
    }

    private Conversation() {
    }

    static void register(final StandInServer server) {
        final Map<String, Project> projects = server.gson.fromJson(server.data.get("conversation"),
                new TypeToken<LinkedHashMap<String, Project>>() { }.getType());
        final State accounts = server.state;
        final int[] nextSid = {100001};
        for (Map.Entry<String, Project> entry : projects.entrySet()) {
            Project p = entry.getValue();
            p.id = entry.getKey();
            p.dir_name = Projects.loaded.project(p.id).dir_name;
            deleteTree(new File(server.filesDir, p.dir_name));
            for (Session s : p.sessions) {
                s.created = Projects.now() - s.days_ago * 86400L;
                s.submitted = true;
                nextSid[0] = Math.max(nextSid[0], Integer.parseInt(s.sid) + 1);
                for (String account : new String[]{s.caller, s.receiver}) {
                    for (String name : names(s, account)) {
                        writeTone(new File(server.filesDir, p.dir_name + "/" + group(p, account).group_number + "/" + name),
                                Integer.parseInt(s.length_time), name.endsWith("_far.wav") ? 330 : 220);
                    }
                }
            }
        }

        server.route("C_Api/Agora/getProjectTheme", r -> {
            Accounts.user(accounts, r);
            return ProjectsState.map("theme", project(projects, r.dec("p_id")).themes);
        });
        // the names of a project's themes: a two-party project's call themes, or a long project's
        server.route("C_Api/Theme/getThemes", r -> {
            Project conversation = projects.get(r.dec("p_id"));
            if (conversation == null) {
                ProjectsState.Project p = Projects.loaded.project(r.dec("p_id"));
                if (p == null) {
                    throw new StandInServer.ApiError(1020, "项目不存在");
                }
                return ProjectsState.map("theme", p.themes);
            }
            Accounts.user(accounts, r);
            List<String> names = new ArrayList<>();
            for (Theme t : conversation.themes) {
                names.add(t.theme);
            }
            return ProjectsState.map("theme", names);
        });
        server.route("C_Api/Agora/getAgoraAudioLists", r -> {
            State.User user = Accounts.user(accounts, r);
            Project p = project(projects, r.dec("p_id"));
            Group g = group(p, user.account);
            if (g == null) {
                throw new StandInServer.ApiError(1048, "尚未配对，请先完成配对通话");
            }
            List<Object> themes = new ArrayList<>();
            for (Theme t : p.themes) {
                List<Object> audios = new ArrayList<>();
                for (Session s : p.sessions) {
                    String key = uploadedMix(server, s, user.account);
                    if (t.id.equals(s.theme_id) && key != null && inGroup(g, s)) {
                        audios.add(ProjectsState.map("id", s.sid, "pid", s.sid, "p_id", r.dec("p_id"), "audio_name", names(s, user.account)[2],
                                "length_time", s.length_time, "account", other(g, user.account), "audio_path", StandInServer.fileUrl(key),
                                "create_time", String.valueOf(s.created), "theme", t.theme, "group_number", g.group_number,
                                "call_account", s.caller, "receive_account", s.receiver, "audio_owner_id", user.id));
                    }
                }
                themes.add(ProjectsState.map("theme_id", t.id, "theme", t.theme, "min_time", t.min_time, "max_time", t.max_time, "audio_list", audios));
            }
            return ProjectsState.map("audio_sum_length", p.total_length, "group_number", g.group_number,
                    "left_length", p.total_length - recorded(p, g), "agora_audio_list", themes);
        });
        server.route("C_Api/Agora/getAgoraAudioList", r -> {
            State.User user = Accounts.user(accounts, r);
            Project p = project(projects, r.dec("p_id"));
            Group g = group(p, user.account);
            List<Object> records = new ArrayList<>();
            for (Session s : p.sessions) {
                if (g != null && inGroup(g, s) && uploadedMix(server, s, user.account) != null) {
                    Theme t = theme(p, s.theme_id);
                    records.add(ProjectsState.map("id", s.sid, "theme", t == null ? "" : t.theme, "status", "1", "create_time", String.valueOf(s.created),
                            "length_time", s.length_time, "audio_name", names(s, user.account)[2],
                            "call_account", s.caller, "receive_account", s.receiver));
                }
            }
            return records;
        });
        server.route("C_Api/Agora/checkUserAddProject", r -> {
            State.User user = Accounts.user(accounts, r);
            if (!r.raw("sid").isEmpty()) {
                Session old = session(projects, r.dec("sid"), user.account);
                if (old.test) {
                    throw new StandInServer.ApiError(1047, "通话不存在");
                }
                old.receiver = user.account.equals(old.caller) ? old.receiver : old.caller;
                old.caller = user.account;
                old.channel = "conv_" + old.sid + "_" + UUID.randomUUID().toString().substring(0, 8);
                return callInfo(projectOf(projects, old), old, accounts);
            }
            Project p = project(projects, r.dec("p_id"));
            String partner = r.dec("account");
            Group g = group(p, user.account);
            Session s = new Session();
            if (r.raw("c_id").isEmpty() && r.raw("type").isEmpty()) {
                if (accounts.userByAccount(partner) == null || !p.members.contains(partner) || !p.members.contains(user.account)) {
                    throw new StandInServer.ApiError(1044, "对方未参加该项目");
                }
                Group partners = group(p, partner);
                if ((g != null && !g.members.contains(partner)) || (partners != null && !partners.members.contains(user.account))) {
                    throw new StandInServer.ApiError(1045, "对方已与他人配对");
                }
                s.test = true;
            } else {
                if (g == null || !g.members.contains(partner) || partner.equals(user.account)) {
                    throw new StandInServer.ApiError(1041, "对方不是您的搭档");
                }
                if (!r.raw("c_id").isEmpty()) {
                    Theme t = theme(p, r.dec("c_id"));
                    if (t == null) {
                        throw new StandInServer.ApiError(1046, "主题不存在");
                    }
                    int count = 0;
                    for (Session other : p.sessions) {
                        count += other.submitted && inGroup(g, other) && t.id.equals(other.theme_id) ? 1 : 0;
                    }
                    if (count >= Integer.parseInt(t.audio_num)) {
                        throw new StandInServer.ApiError(1042, "该主题录音已满");
                    }
                    s.theme_id = t.id;
                }
                if (recorded(p, g) >= p.total_length) {
                    throw new StandInServer.ApiError(1043, "录制时长已满");
                }
            }
            s.sid = String.valueOf(nextSid[0]++);
            s.caller = user.account;
            s.receiver = partner;
            s.created = Projects.now();
            s.channel = "conv_" + s.sid;
            p.sessions.add(s);
            return callInfo(p, s, accounts);
        });
        server.route("C_Api/Agora/operatingAudioDuration", r -> {
            State.User user = Accounts.user(accounts, r);
            Project p = project(projects, r.dec("p_id"));
            Session s = null;
            if (!r.raw("sid").isEmpty()) {
                s = session(projects, r.raw("sid"), user.account);
            } else {
                for (Session each : p.sessions) {
                    if (!each.submitted && !each.test && (user.account.equals(each.caller) || user.account.equals(each.receiver))) {
                        s = each;
                    }
                }
                if (s == null) {
                    throw new StandInServer.ApiError(1047, "通话不存在");
                }
            }
            int length = (int) Double.parseDouble(r.dec("length_time").isEmpty() ? "0" : r.dec("length_time"));
            s.length_time = String.valueOf(Math.max(length, Integer.parseInt(s.length_time)));
            s.submitted = true;
            StandInServer.log("session " + s.sid + " by " + user.account + ": " + s.length_time + " s, files " + r.raw("audio_info"));
            return ProjectsState.map("time", String.valueOf(Projects.now()));
        });
        server.route("C_Api/Agora/recordAgain", r -> {
            State.User user = Accounts.user(accounts, r);
            Session s = session(projects, r.dec("sid"), user.account);
            Project p = projectOf(projects, s);
            for (String account : new String[]{s.caller, s.receiver}) {
                for (String name : names(s, account)) {
                    String key = find(server.filesDir, server.filesDir, name);
                    if (key != null) {
                        new File(server.filesDir, key).delete();
                    }
                }
            }
            s.submitted = false;
            s.length_time = "0";
            StandInServer.log("session " + s.sid + " of " + p.dir_name + " to be recorded again");
            return ProjectsState.map("code", "200", "msg", "可以重新录制");
        });
        server.route("C_Api/Agora/finishTestProject", r -> {
            State.User user = Accounts.user(accounts, r);
            Session s = session(projects, r.dec("id"), user.account);
            Project p = projectOf(projects, s);
            if (!s.test) {
                throw new StandInServer.ApiError(1047, "通话不存在");
            }
            Group g = group(p, s.caller);
            if (g == null && group(p, s.receiver) == null) {
                g = new Group();
                g.group_number = String.format("A%02d", p.groups.size() + 1);
                g.members.add(s.caller);
                g.members.add(s.receiver);
                p.groups.add(g);
                StandInServer.log("paired " + s.caller + " and " + s.receiver + " as " + g.group_number);
            } else if (g == null || !g.members.contains(s.receiver)) {
                throw new StandInServer.ApiError(1045, "对方已与他人配对");
            }
            for (String account : g.members) {
                ProjectsState.Package pack = Projects.loaded.packageOf(accounts.userByAccount(account).id, p.id);
                if (pack != null) {
                    pack.partner = other(g, account);
                }
            }
            return ProjectsState.map("code", "200", "msg", "配对成功", "group_number", g.group_number);
        });
        server.route("agora/Tools/DynamicKey/AgoraDynamicKey/php/sample/RtcTokenBuilderSample.php", r -> {
            State.User user = Accounts.user(accounts, r);
            String channel = r.dec("channelName");
            for (Project p : projects.values()) {
                for (Session s : p.sessions) {
                    if (channel.equals(s.channel) && (user.account.equals(s.caller) || user.account.equals(s.receiver))) {
                        // Each token is "006" followed by a random hex string, with no app id or
                        // signature in it. This differs from the RtcTokenBuilder in Agora's
                        // DynamicKey tools, which builds a token from the app id, channel, uid and
                        // expiry and signs it with the app certificate.
                        return ProjectsState.map("uid_token", "006" + UUID.randomUUID().toString().replace("-", ""),
                                "account_token", "006" + UUID.randomUUID().toString().replace("-", ""));
                    }
                }
            }
            throw new StandInServer.ApiError(1049, "频道不存在");
        });
    }

    /** The reply to a call: the channel and each side's three files (the requester calls). */
    private static Object callInfo(Project p, Session s, State accounts) {
        Group g = group(p, s.caller);
        String recorded = String.valueOf(g == null ? 0 : recorded(p, g));
        Theme t = theme(p, s.theme_id);
        return ProjectsState.map("min_time", t == null ? 0 : Integer.parseInt(t.min_time), "max_time", t == null ? 0 : Integer.parseInt(t.max_time),
                "channel_number", s.channel,
                "call_info", ProjectsState.map("length_time", recorded, "audio_info", files(p, s, accounts.userByAccount(s.caller))),
                "receive_info", ProjectsState.map("length_time", recorded, "audio_info", files(p, s, accounts.userByAccount(s.receiver))));
    }

    private static List<Object> files(Project p, Session s, State.User owner) {
        List<Object> files = new ArrayList<>();
        for (String name : names(s, owner.account)) {
            files.add(ProjectsState.map("audio_name", name, "pid", s.sid, "audio_owner_id", owner.id, "create_time", (int) s.created,
                    "p_id", p.id));
        }
        return files;
    }

    /** One side's files: its own voice, the partner's, the mix. */
    private static String[] names(Session s, String account) {
        String base = s.sid + "_" + account;
        return new String[]{base + "_near.wav", base + "_far.wav", base + "_all_merge.wav"};
    }

    /** Where this side's mix was uploaded to, or null. */
    private static String uploadedMix(StandInServer server, Session s, String account) {
        return s.submitted && !s.test ? find(server.filesDir, server.filesDir, names(s, account)[2]) : null;
    }

    private static String find(File root, File dir, String name) {
        File[] children = dir.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                String key = find(root, child, name);
                if (key != null) {
                    return key;
                }
            } else if (child.getName().equals(name)) {
                return root.toPath().relativize(child.toPath()).toString().replace(File.separatorChar, '/');
            }
        }
        return null;
    }

    private static int recorded(Project p, Group g) {
        int seconds = 0;
        for (Session s : p.sessions) {
            seconds += s.submitted && !s.test && inGroup(g, s) ? Integer.parseInt(s.length_time) : 0;
        }
        return seconds;
    }

    private static boolean inGroup(Group g, Session s) {
        return g.members.contains(s.caller) && g.members.contains(s.receiver);
    }

    private static Project project(Map<String, Project> projects, String id) throws StandInServer.ApiError {
        Project p = projects.get(id);
        if (p == null) {
            throw new StandInServer.ApiError(1040, "项目不存在");
        }
        return p;
    }

    private static Project projectOf(Map<String, Project> projects, Session s) {
        for (Project p : projects.values()) {
            if (p.sessions.contains(s)) {
                return p;
            }
        }
        return null;
    }

    /** A session the user took part in. */
    private static Session session(Map<String, Project> projects, String sid, String account) throws StandInServer.ApiError {
        for (Project p : projects.values()) {
            for (Session s : p.sessions) {
                if (s.sid.equals(sid) && (account.equals(s.caller) || account.equals(s.receiver))) {
                    return s;
                }
            }
        }
        throw new StandInServer.ApiError(1047, "通话不存在");
    }

    private static Group group(Project p, String account) {
        for (Group g : p.groups) {
            if (g.members.contains(account)) {
                return g;
            }
        }
        return null;
    }

    private static String other(Group g, String account) {
        return g.members.get(0).equals(account) ? g.members.get(1) : g.members.get(0);
    }

    private static Theme theme(Project p, String id) {
        for (Theme t : p.themes) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            deleteTree(child);
        }
        file.delete();
    }

    /** A 16-bit mono WAV of a quiet sine tone. */
    private static void writeTone(File file, int seconds, int hz) {
        try {
            Projects.write(file, Projects.tone(RATE, seconds, hz, 2000));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
