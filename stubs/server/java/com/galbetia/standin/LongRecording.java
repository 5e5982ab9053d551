// Stand-in backend (see StandInServer): long recording (type 32 packages of Projects; the app's
// RecordLongActivity and UploadLongAudioActivity) - the server clock that stamps a take's start and
// end (type "2": epoch ms, as the long recorder falls back to; other types epoch seconds, as the
// conversation screens fall back to) and the check that ends the package's uploads: stat 1 once
// every file of the package is up (the package then goes to quality check, stat 4), else 0. The
// themes a take is filed under are served with the conversation themes (Conversation); a take
// arrives through the upload (Uploads, Projects.takeUploaded).
package com.galbetia.standin;

final class LongRecording {
    private LongRecording() {
    }

    static void register(final StandInServer server) {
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
}
