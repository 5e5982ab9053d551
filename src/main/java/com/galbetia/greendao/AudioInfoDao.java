/*
 * Maps AudioInfo objects to rows of the AUDIO_INFO SQLite table for greenDAO's AbstractDao, which
 * calls these methods for inserts, updates and queries. Properties gives each field an ordinal and
 * a column name, and createTable and dropTable manage the schema. bindValues writes an entity into
 * a statement by 1-based position, and readEntity rebuilds one from a cursor at offset plus
 * ordinal. The schema, the binders and the reader must list the 22 columns in the same order. _id
 * is the key, and it is filled in from the row id after an insert.
 */
package com.galbetia.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galbetia.bean.newbean.dao.AudioInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 长音频条目表 AUDIO_INFO 的 DAO（greenDAO 生成代码的格式）
 */
public class AudioInfoDao extends AbstractDao<AudioInfo, Long> {

    public static final String TABLENAME = "AUDIO_INFO";

    /**
     * Each Property's first argument is its ordinal, 0 to 21. The ordinal equals the cursor offset
     * added in readEntity and is one less than the parameter index in bindValues. The boolean
     * marks the primary key, and the last argument is the SQL column name.
     */
    public static class Properties {
        /**
         * The key is a Long in column _id, so it can stay null until the first insert assigns it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property P_id = new Property(2, String.class, "p_id", false, "P_ID");
        public final static Property Pack_id = new Property(3, String.class, "pack_id", false, "PACK_ID");
        public final static Property File_id = new Property(4, String.class, "file_id", false, "FILE_ID");
        public final static Property File_name = new Property(5, String.class, "file_name", false, "FILE_NAME");
        public final static Property File_content = new Property(6, String.class, "file_content", false, "FILE_CONTENT");
        public final static Property Min_time = new Property(7, String.class, "min_time", false, "MIN_TIME");
        public final static Property Max_time = new Property(8, String.class, "max_time", false, "MAX_TIME");
        public final static Property Reason = new Property(9, String.class, "reason", false, "REASON");
        public final static Property Stat = new Property(10, String.class, "stat", false, "STAT");
        public final static Property Start_time = new Property(11, String.class, "start_time", false, "START_TIME");
        public final static Property Finish_time = new Property(12, String.class, "finish_time", false, "FINISH_TIME");
        /**
         * Column names are the field names in upper case with an underscore before each inner
         * capital, for example start_serverTime becomes START_SERVER_TIME.
         */
        public final static Property Start_serverTime = new Property(13, String.class, "start_serverTime", false, "START_SERVER_TIME");
        public final static Property End_serverTime = new Property(14, String.class, "end_serverTime", false, "END_SERVER_TIME");
        public final static Property Is_sensitive = new Property(15, String.class, "is_sensitive", false, "IS_SENSITIVE");
        public final static Property Type = new Property(16, String.class, "type", false, "TYPE");
        public final static Property DirName = new Property(17, String.class, "dirName", false, "DIR_NAME");
        /**
         * RecordCountInt and RecordState are primitive ints, so their columns are NOT NULL and
         * they are always bound.
         */
        public final static Property RecordCountInt = new Property(18, int.class, "recordCountInt", false, "RECORD_COUNT_INT");
        public final static Property RecordState = new Property(19, int.class, "recordState", false, "RECORD_STATE");
        public final static Property Audio_theme = new Property(20, String.class, "audio_theme", false, "AUDIO_THEME");
        public final static Property AudioTime = new Property(21, String.class, "audioTime", false, "AUDIO_TIME");
    }

    public AudioInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the first constructor, but also passes the DaoSession to AbstractDao.
     */
    public AudioInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists, creating a table that already exists does nothing instead of raising an
     * SQL error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns ids and does not reuse them.
        // Every other column is TEXT except the two int fields, which are INTEGER NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "\"USER_ID\" TEXT,"+
                "\"P_ID\" TEXT,"+
                "\"PACK_ID\" TEXT,"+
                "\"FILE_ID\" TEXT,"+
                "\"FILE_NAME\" TEXT,"+
                "\"FILE_CONTENT\" TEXT,"+
                "\"MIN_TIME\" TEXT,"+
                "\"MAX_TIME\" TEXT,"+
                "\"REASON\" TEXT,"+
                "\"STAT\" TEXT,"+
                "\"START_TIME\" TEXT,"+
                "\"FINISH_TIME\" TEXT,"+
                "\"START_SERVER_TIME\" TEXT,"+
                "\"END_SERVER_TIME\" TEXT,"+
                "\"IS_SENSITIVE\" TEXT,"+
                "\"TYPE\" TEXT,"+
                "\"DIR_NAME\" TEXT,"+
                "\"RECORD_COUNT_INT\" INTEGER NOT NULL,"+
                "\"RECORD_STATE\" INTEGER NOT NULL,"+
                "\"AUDIO_THEME\" TEXT,"+
                "\"AUDIO_TIME\" TEXT);");
    }

    /**
     * With ifExists, dropping a missing table does nothing; without it, SQLite reports an error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_INFO\"");
    }

    /**
     * Binds into greenDAO's DatabaseStatement. The SQLiteStatement overload below repeats the same
     * mapping line for line, so any column change must be made in both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioInfo entity) {
        // Statements are reused, so earlier bindings are cleared first. Without this, a null field
        // would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which is NULL, so SQLite picks the id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each String field is bound only when it is non-null; an unbound parameter stores NULL in
        // its column.
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
        String p_id = entity.getP_id();
        if (p_id != null) {
            stmt.bindString(3, p_id);
        }
        String pack_id = entity.getPack_id();
        if (pack_id != null) {
            stmt.bindString(4, pack_id);
        }
        String file_id = entity.getFile_id();
        if (file_id != null) {
            stmt.bindString(5, file_id);
        }
        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(6, file_name);
        }
        String file_content = entity.getFile_content();
        if (file_content != null) {
            stmt.bindString(7, file_content);
        }
        String min_time = entity.getMin_time();
        if (min_time != null) {
            stmt.bindString(8, min_time);
        }
        String max_time = entity.getMax_time();
        if (max_time != null) {
            stmt.bindString(9, max_time);
        }
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(10, reason);
        }
        String stat = entity.getStat();
        if (stat != null) {
            stmt.bindString(11, stat);
        }
        String start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindString(12, start_time);
        }
        String finish_time = entity.getFinish_time();
        if (finish_time != null) {
            stmt.bindString(13, finish_time);
        }
        String start_serverTime = entity.getStart_serverTime();
        if (start_serverTime != null) {
            stmt.bindString(14, start_serverTime);
        }
        String end_serverTime = entity.getEnd_serverTime();
        if (end_serverTime != null) {
            stmt.bindString(15, end_serverTime);
        }
        String is_sensitive = entity.getIs_sensitive();
        if (is_sensitive != null) {
            stmt.bindString(16, is_sensitive);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(17, type);
        }
        String dirName = entity.getDirName();
        if (dirName != null) {
            stmt.bindString(18, dirName);
        }
        // The int fields are bound with no null check, and a default 0 is stored as 0.
        stmt.bindLong(19, entity.getRecordCountInt());
        stmt.bindLong(20, entity.getRecordState());
        // audio_theme and audioTime come after the two int columns, at parameters 21 and 22,
        // matching ordinals 20 and 21.
        String audio_theme = entity.getAudio_theme();
        if (audio_theme != null) {
            stmt.bindString(21, audio_theme);
        }
        String audioTime = entity.getAudioTime();
        if (audioTime != null) {
            stmt.bindString(22, audioTime);
        }
    }

    /**
     * The same mapping for the platform SQLiteStatement, with the same parameter indices 1 to 22.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
        String p_id = entity.getP_id();
        if (p_id != null) {
            stmt.bindString(3, p_id);
        }
        String pack_id = entity.getPack_id();
        if (pack_id != null) {
            stmt.bindString(4, pack_id);
        }
        String file_id = entity.getFile_id();
        if (file_id != null) {
            stmt.bindString(5, file_id);
        }
        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(6, file_name);
        }
        String file_content = entity.getFile_content();
        if (file_content != null) {
            stmt.bindString(7, file_content);
        }
        String min_time = entity.getMin_time();
        if (min_time != null) {
            stmt.bindString(8, min_time);
        }
        String max_time = entity.getMax_time();
        if (max_time != null) {
            stmt.bindString(9, max_time);
        }
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(10, reason);
        }
        String stat = entity.getStat();
        if (stat != null) {
            stmt.bindString(11, stat);
        }
        String start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindString(12, start_time);
        }
        String finish_time = entity.getFinish_time();
        if (finish_time != null) {
            stmt.bindString(13, finish_time);
        }
        String start_serverTime = entity.getStart_serverTime();
        if (start_serverTime != null) {
            stmt.bindString(14, start_serverTime);
        }
        String end_serverTime = entity.getEnd_serverTime();
        if (end_serverTime != null) {
            stmt.bindString(15, end_serverTime);
        }
        String is_sensitive = entity.getIs_sensitive();
        if (is_sensitive != null) {
            stmt.bindString(16, is_sensitive);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(17, type);
        }
        String dirName = entity.getDirName();
        if (dirName != null) {
            stmt.bindString(18, dirName);
        }
        stmt.bindLong(19, entity.getRecordCountInt());
        stmt.bindLong(20, entity.getRecordState());
        String audio_theme = entity.getAudio_theme();
        if (audio_theme != null) {
            stmt.bindString(21, audio_theme);
        }
        String audioTime = entity.getAudioTime();
        if (audioTime != null) {
            stmt.bindString(22, audioTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the row; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AudioInfo readEntity(Cursor cursor, int offset) {
        // Creates an empty AudioInfo and fills it through the overload below, so the read order is
        // kept in one place.
        AudioInfo entity = new AudioInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AudioInfo entity, int offset) {
        // offset is where this entity's columns begin in the cursor, and offset + n reads the
        // column with ordinal n. With offset 0, USER_ID is read at index 1; if a query puts other
        // columns first, offset is nonzero.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setP_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPack_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFile_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFile_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFile_content(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMin_time(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMax_time(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReason(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStat(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStart_time(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFinish_time(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStart_serverTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEnd_serverTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIs_sensitive(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setType(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDirName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // The NOT NULL int columns are read with getInt and no isNull check.
        entity.setRecordCountInt(cursor.getInt(offset + 18));
        entity.setRecordState(cursor.getInt(offset + 19));
        entity.setAudio_theme(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAudioTime(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    @Override
    protected final Long updateKeyAfterInsert(AudioInfo entity, long rowId) {
        // After an insert, the row id SQLite returned is written back into the entity, so later
        // updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AudioInfo entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AudioInfo entity) {
        // entity must not be null here, unlike in getKey. A null id means the entity has not been
        // inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, which marks AudioInfo as updateable for AbstractDao.
        return true;
    }
}
