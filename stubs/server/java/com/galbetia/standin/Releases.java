// Stand-in backend (see StandInServer): app releases - the version check (Api/version/index) answers
// the newest release the asking user may have: a release with "beta_users" (user ids) goes only to
// them, the others get the newest public one. Each release's package is made at start under its
// "file" key (a zip holding the release notes and a block of bytes of "size_kb"), served by /files/.
package com.galbetia.standin;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Releases {
    static final class Release {
        String version;
        String content;
        String file;
        int size_kb = 256;
        List<String> beta_users = new ArrayList<>();
    }

    private Releases() {
    }

    static void register(final StandInServer server) {
        final List<Release> releases = server.gson.fromJson(server.data.getAsJsonObject("releases").get("items"),
                new TypeToken<List<Release>>() { }.getType());
        for (Release release : releases) {
            make(new File(server.filesDir, release.file), release);
        }
        server.route("Api/version/index", r -> {
            State.User user = null;
            try {
                user = r.header("token").isEmpty() ? null : Accounts.user(server.state, r);
            } catch (StandInServer.ApiError notLoggedIn) {
                // the check works for anybody; without a login only public releases count
            }
            Release newest = null;
            for (Release release : releases) {
                boolean mine = release.beta_users.isEmpty() || (user != null && release.beta_users.contains(user.id));
                if (mine && (newest == null || compare(release.version, newest.version) > 0)) {
                    newest = release;
                }
            }
            if (newest == null) {
                throw new StandInServer.ApiError(1040, "暂无版本信息");
            }
            return ProjectsState.map("version", newest.version, "content", newest.content,
                    "url", StandInServer.fileUrl(newest.file));
        });
    }

    /** Compares dotted version numbers part by part (3.10.0 > 3.9.1). */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = (i < x.length ? Projects.number(x[i]) : 0) - (i < y.length ? Projects.number(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static void make(File file, Release release) {
        file.getParentFile().mkdirs();
        byte[] block = new byte[release.size_kb * 1024];
        new Random(release.version.hashCode()).nextBytes(block);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("release.txt"));
            zip.write((release.version + "\n" + release.content).getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("classes.bin"));
            zip.write(block);
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
