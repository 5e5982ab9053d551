/*
 * Opens "record-db.db" and, on a version change, hands migration to MigrationHelper with
 * AudioInfoDao instead of the parent's drop-and-recreate.
 */
package com.galbetia.greendao;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

public class RecordDbOpenHelper extends DaoMaster.DevOpenHelper {


    public RecordDbOpenHelper(Context context) {
        super(context, "record-db.db", null);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        MigrationHelper.getInstance().migrate(db, AudioInfoDao.class);
    }
}
