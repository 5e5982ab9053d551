// Stand-in backend (see StandInServer): long recording (type 32 packages of Projects; the app's
// RecordLongActivity and UploadLongAudioActivity) - the themes a take is filed under; the server
// clock that stamps a take's start and end (type "2": epoch ms, as the long recorder falls back to;
// other types epoch seconds, as the conversation screens fall back to); a long take arriving
// through the upload (Uploads calls stored: its package file is then "1", uploaded, with its key
// and length); and the check that ends the package's uploads: stat 1 once every file of the
// package is up (the package then goes to quality check, stat 4), else 0.
package com.galbetia.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class LongRecording {
    private LongRecording() {
    }

    static void register(final StandInServer server) {
        server.route("C_Api/Theme/getThemes", r -> {
            ProjectsState.Project p = Projects.loaded.project(r.dec("p_id"));
            if (p == null) {
                throw new StandInServer.ApiError(1020, "项目不存在");
            }
            return ProjectsState.map("theme", p.themes);
        });
        server.route("Api/Index/getNowTime", r -> {
            long now = System.currentTimeMillis();
            return ProjectsState.map("time", String.valueOf(r.dec("type").equals("2") ? now : now / 1000));
        });
        server.route("C_Api/SendData/chechLongDataFinish", r -> {
            State.User user = Accounts.user(server.state, r);
            ProjectsState.Package pack = Projects.loaded.packageOf(user.id, r.dec("p_id"));
            if (pack == null || pack.package_id.isEmpty() || !pack.package_id.equals(r.dec("package_id"))) {
                throw new StandInServer.ApiError(1025, "任务包不存在");
            }
            int stat = 1;
            for (ProjectsState.File file : pack.files) {
                if (!file.stat.equals("1")) {
                    stat = 0;
                }
            }
            if (stat == 1 && !pack.stat.equals("4")) {
                pack.stat = "4";
                StandInServer.log("package " + pack.package_id + " of user " + user.id + " is up: quality check");
            }
            return ProjectsState.map("stat", stat);
        });
    }

    /** A file stored by the upload; info is the take's JSON (package_id, file_id...) or "". */
    static void stored(String key, String info, int bytes) {
        if (info.isEmpty()) {
            return;
        }
        JsonObject fields = JsonParser.parseString(info).getAsJsonObject();
        for (ProjectsState.Package pack : Projects.loaded.packages) {
            ProjectsState.Project p = Projects.loaded.project(pack.p_id);
            if (!p.type.equals("32") || pack.files == null || !pack.package_id.equals(text(fields, "package_id"))) {
                continue;
            }
            for (ProjectsState.File file : pack.files) {
                if (file.file_id.equals(text(fields, "file_id"))) {
                    file.stat = "1";
                    file.audio = key;
                    file.length_time = String.valueOf((bytes - 44) / (p.sample_rate * 2));
                }
            }
        }
    }

    private static String text(JsonObject fields, String name) {
        JsonElement value = fields.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
