/*
 * Reports free external storage in megabytes and handles files under the app's external files
 * folders, such as apk, record, longRecord and conversation. dir() resolves those folders through
 * AppContext, and because apkFile is built in a static initializer, the first use of this class
 * already needs AppContext to hold a context. Most path helpers turn missing files or I/O errors
 * into false, 0 or an empty list; copy throws, and ensureDirectory ignores the result.
 */
package com.galbetia.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.magic.common.util.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取当前SD卡剩余容量
 * 应用外部存储（getExternalFilesDir）里的录音、签名、安装包文件
 */
public class StorageUtils {

    private static String storageState = Environment.getExternalStorageState();
    private static String mountedState = Environment.MEDIA_MOUNTED;

    /**
     * 获取SD卡的剩余容量 单位MB, 未挂载时返回-1
     *
     * @return
     */
    public static long getAvailableStorageMb() {

        // The state is read again on every call, so the value captured at class load is not relied
        // on.
        storageState = Environment.getExternalStorageState();
        long availableMb = -1;
        if (storageState.equals(mountedState)) {
            StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());//获取SD卡对象
            long blockSize = sf.getBlockSizeLong();
            long blocks = sf.getAvailableBlocksLong();
            // Example: 262144 free blocks of 4096 bytes is 1073741824 bytes, giving 1024 MB; the
            // division is in floating point and the cast truncates.
            availableMb = (long) (blocks * blockSize / 1024.0 / 1024.0);
        }

        return availableMb;
    }


    /**
     * 下载的安装包
     */
    public static File apkFile = new File(dir("apk"), "magic.apk");

    private static File dir(String type) {
        Context context = AppContext.getContext();
        // getExternalFilesDir creates the folder if needed and may return null while shared
        // storage is unavailable.
        return context.getExternalFilesDir(type);
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles returns null for plain files and missing paths, which ends the recursion;
        // children go first because File.delete removes only empty directories, and the result
        // reflects only the top-level delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * 删除短音频任务包的录音目录 record/fileKey
     */
    public static boolean deleteCacheFile(String fileKey) {
        return delete(new File(dir("record"), fileKey));
    }

    /**
     * 删除长音频任务包的录音目录 longRecord/fileKey
     */
    public static boolean deleteLongRecordFile(String fileKey) {
        return delete(new File(dir("longRecord"), fileKey));
    }

    /**
     * 删除对话录音目录 conversation/relativeDir
     */
    public static boolean deleteConversationFile(String relativeDir) {
        return delete(new File(dir("conversation"), relativeDir));
    }

    public static void ensureDirectory(String path) {
        new File(path).mkdirs();
    }

    /**
     * 目录下以 suffix 结尾的文件名（不含路径）
     */
    public static List<String> listFilesWithSuffix(String dirPath, String suffix) {
        List<String> names = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subdirectories are skipped even if their names match; a missing directory yields
                // an empty list.
                if (file.isFile() && file.getName().endsWith(suffix)) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }

    public static long getFileSizeByChannel(String path) {
        try (FileInputStream in = new FileInputStream(path); FileChannel channel = in.getChannel()) {
            return channel.size();
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 把输入流写成文件（流读完后关闭）
     */
    public static void copy(InputStream in, File to) throws IOException {
        try (InputStream source = in; OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copying stops when read returns -1 at end of stream; try-with-resources closes both
            // streams, even on error.
            while ((n = source.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * 文件可读字节数，文件不存在时为 0
     */
    public static long getFileAvailableBytes(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            return in.available();
        } catch (IOException e) {
            return 0;
        }
    }
}
