package com.galbetia.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * 获取当前SD卡剩余容量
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

        storageState = Environment.getExternalStorageState();
        long availableMb = -1;
        if (storageState.equals(mountedState)) {
            StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());//获取SD卡对象
            long blockSize = sf.getBlockSizeLong();
            long blocks = sf.getAvailableBlocksLong();
            availableMb = (long) (blocks * blockSize / 1024.0 / 1024.0);
        }

        return availableMb;
    }
}
