// Stand-in backend (see StandInServer): file uploads (C_Api/Upload/uploadFile, what UploadManager
// sends: multipart "key" = where to store, "file", and for recordings an "info" JSON; also
// signatures, logs and head images). The file is stored under its key in the files folder and
// its /files/ address is the reply's data. The signature upload carries no login headers, so
// none is asked for.
package com.galbetia.standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class Uploads {
    private Uploads() {
    }

    static void register(final StandInServer server) {
        server.route("C_Api/Upload/uploadFile", r -> {
            String key = r.raw("key");
            byte[] bytes = r.parts.get("file");
            File file = new File(server.filesDir, key);
            if (key.isEmpty() || bytes == null || key.contains("..")) {
                throw new StandInServer.ApiError(1050, "上传内容不完整");
            }
            try {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), bytes);
            } catch (IOException e) {
                throw new StandInServer.ApiError(1051, "保存失败：" + e.getMessage());
            }
            StandInServer.log("stored " + key + " (" + bytes.length + " bytes)");
            LongRecording.stored(key, r.raw("info"), bytes.length);
            return StandInServer.fileUrl(key);
        });
    }
}
