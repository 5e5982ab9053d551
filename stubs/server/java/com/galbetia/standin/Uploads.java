// Stand-in backend (see StandInServer): file uploads - C_Api/Upload/uploadFile takes a multipart
// "file" and its storage path "key" (recordings, signatures, logs, head images), keeps the file
// under that key in the files folder and answers with its address (/files/<key>).
package com.galbetia.standin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

final class Uploads {

    static void register(final StandInServer server) {
        server.route("C_Api/Upload/uploadFile", r -> {
            String key = r.raw("key");
            byte[] content = r.parts.get("file");
            if (key.isEmpty() || content == null) {
                throw new StandInServer.ApiError(1015, "没有上传的文件");
            }
            File file = new File(server.filesDir, key);
            file.getParentFile().mkdirs();
            try {
                Files.write(file.toPath(), content);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            StandInServer.log("stored " + key + " (" + content.length + " bytes)");
            return StandInServer.fileUrl(key);
        });
    }
}
