// Stand-in backend (see StandInServer): the projects' state, loaded from the "projects" section of
// stubs/server/data.json and kept in memory while it runs. The model is documented in Projects.
package com.galbetia.standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ProjectsState {
    /** Rows per page of every paged list (project types, completed packages, unqualified audio). */
    int page_size = 3;
    /** An ongoing package whose deadline is nearer than this shows in the reminders. */
    int reminder_hours = 24;
    List<Project> items = new ArrayList<>();
    List<Package> packages = new ArrayList<>();

    // computed while running
    /** user id + " " + project id: the project code was entered right (sign-up may follow). */
    final transient Set<String> codeChecked = new HashSet<>();
    transient int nextPackage = 1001;

    static final class Project {
        String id;
        String project_name;
        /** 21 short sentences, 32 long recording, 33 two-party conversation. */
        String type;
        /** "1" team, "2" personal. */
        String is_group = "2";
        String task_price;
        /** Collectors wanted, and collectors that joined outside this stand-in's users. */
        int number_require;
        int joined;
        /** Days until the project closes (negative: closed; it then only shows in history). */
        int expire_days;
        /** Hours a collector has to finish a package after signing up. */
        int package_hours = 72;
        boolean recommend;
        /** Handed to chosen collectors only: not in the type lists or search. */
        boolean unlisted;
        String dir_name;
        String brief;
        String base_require;
        Require user_require = new Require();
        String settlement = "按条结算，质检通过后发放";
        /** Text of the package's instruction page. */
        String instructions = "";
        /** Key of the demo video under /files/ ("" none). */
        String video = "";
        Statement statement;
        /** Project code: sign-up needs it (is_token "2"). */
        String code = "";
        /** Join token: a token project, joined with it from search results or a share phrase. */
        String token = "";
        /** The collection agreement must be signed before the first start. */
        boolean agreement;
        /** Long recordings of several people: the people are entered before recording (32). */
        boolean multi_person;
        /** The collector may end the package himself (33). */
        boolean show_finish;
        /** "1": recordings upload on their own. */
        String auto_upload = "2";
        int sample_rate = 16000;
        /** Silence kept before and after a take, ms. */
        int before_time = 500;
        int later_time = 500;
        Client client = new Client();
        /** Sentences (21) or long items (32): a package holds one file per item. */
        List<Item> items = new ArrayList<>();
        /** Themes a long or conversation recording is filed under (32, 33). */
        List<String> themes = new ArrayList<>();
        /** Conversation settings (33). */
        Agora agora;
    }

    static final class Require {
        String gender = "不限";
        String age = "不限";
        String province = "不限";
        String occupation = "不限";
        String magic_score = "不限";
    }

    static final class Statement {
        String title;
        String content;
    }

    /** The client's quality checks (RecordInfoBean): 1 on, 0 off; values in dB (90 = full scale). */
    static final class Client {
        int volume = 1;
        int clipping = 1;
        int segment = 1;
        int volume_value = 50;
        int segment_value = 60;
        float clipping_value = 89;
    }

    static final class Item {
        String text;
        /** Seconds. */
        String min_time;
        String max_time;
    }

    static final class Agora {
        /** Seconds. */
        String call_min_time;
        String call_max_time;
        String hint_info;
    }

    /** A collector's sign-up to a project; its files are assigned when he first starts. */
    static final class Package {
        String user_id;
        String p_id;
        /** "" until assigned. */
        String package_id = "";
        /** TaskDoingActivity's table: 5 start, 6 re-record, 8 recording, 11 ended, 12 done... */
        String stat = "5";
        /** "1" agreement signed (or none needed), "0" to sign. */
        String agree_stat = "1";
        /** "3": the delegation notice shows until accepted ("1"). */
        String notice_stat = "1";
        /** Multi-person packages: "1" people to enter, "2" entered; "" other packages. */
        String people = "";
        List<Person> collect_users = new ArrayList<>();
        String phone_sn = "";
        /** Conversation packages: the bound partner's phone ("" not bound yet). */
        String partner = "";
        /** Epoch seconds. */
        long created;
        long deadline;
        long finished;
        /** In data.json instead of the times: hours left until the deadline, days since finished. */
        int hours_left;
        int days_ago;
        List<File> files;
    }

    static final class File {
        String file_id;
        String file_name;
        String file_content;
        String min_time;
        String max_time;
        /** "0" to record, "1" uploaded (passed unless a check finds it unqualified), "2" unqualified. */
        String stat = "0";
        /** Which check found it unqualified: "1" machine, "2" person. */
        String check = "";
        String reason = "";
        /** Seconds of the uploaded take, and its key under /files/. */
        String length_time = "";
        String audio = "";
        /** "1" sensitive, as the app sent it with the take. */
        String is_sensitive = "2";
        /** Reasons of the takes the app refused and reported (clipping, cut-off, volume). */
        List<String> refused = new ArrayList<>();
    }

    static final class Person {
        String group_number;
        String user_id;
        String user_name;
        String gender;
        String native_place;
        String age;
    }

    Project project(String id) {
        for (Project project : items) {
            if (project.id.equals(id)) {
                return project;
            }
        }
        return null;
    }

    Package packageOf(String userId, String projectId) {
        for (Package pack : packages) {
            if (pack.user_id.equals(userId) && pack.p_id.equals(projectId)) {
                return pack;
            }
        }
        return null;
    }

    int participants(Project project) {
        int count = project.joined;
        for (Package pack : packages) {
            if (pack.p_id.equals(project.id)) {
                count++;
            }
        }
        return count;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
