/*
 * Maps ConversationAudioInfo objects to rows of the CONVERSATION_AUDIO_INFO table for greenDAO's
 * AbstractDao. Properties gives each of the 25 fields an ordinal and a column name, and
 * createTable and dropTable manage the schema. bindValues writes an entity into a statement by
 * 1-based position, and readEntity rebuilds one from a cursor at offset plus ordinal, so all of
 * them must keep the same order. The two booleans are stored as integers 1 and 0. TableId is the
 * key, and it is filled in from the row id after an insert.
 */
package com.galbetia.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galbetia.bean.newbean.dao.ConversationAudioInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 对话录音表 CONVERSATION_AUDIO_INFO 的 DAO（greenDAO 生成代码的格式）
 */
public class ConversationAudioInfoDao extends AbstractDao<ConversationAudioInfo, Long> {

    public static final String TABLENAME = "CONVERSATION_AUDIO_INFO";

    public static class Properties {
        /**
         * The key field is named TableId but is stored in column _id. Ordinals 0 to 24 equal the
         * cursor offsets in readEntity and are one less than the bind indices.
         */
        public final static Property TableId = new Property(0, Long.class, "TableId", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property PId = new Property(3, String.class, "pId", false, "P_ID");
        public final static Property Dir_name = new Property(4, String.class, "dir_name", false, "DIR_NAME");
        public final static Property Audio_name = new Property(5, String.class, "audio_name", false, "AUDIO_NAME");
        public final static Property Start_time = new Property(6, String.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(7, String.class, "end_time", false, "END_TIME");
        public final static Property Theme = new Property(8, String.class, "theme", false, "THEME");
        /**
         * Fields of primitive type (int, long, boolean) map to INTEGER NOT NULL columns and are
         * always bound.
         */
        public final static Property ThemeId = new Property(9, int.class, "themeId", false, "THEME_ID");
        public final static Property Record_state = new Property(10, int.class, "record_state", false, "RECORD_STATE");
        public final static Property Upload_state = new Property(11, int.class, "upload_state", false, "UPLOAD_STATE");
        public final static Property Duration = new Property(12, int.class, "duration", false, "DURATION");
        public final static Property Valid = new Property(13, int.class, "valid", false, "VALID");
        /**
         * IsTest and IsCaller are booleans kept in INTEGER columns as 1 or 0.
         */
        public final static Property IsTest = new Property(14, boolean.class, "isTest", false, "IS_TEST");
        public final static Property IsCaller = new Property(15, boolean.class, "isCaller", false, "IS_CALLER");
        public final static Property Role = new Property(16, int.class, "role", false, "ROLE");
        public final static Property Con_type = new Property(17, String.class, "con_type", false, "CON_TYPE");
        public final static Property CallNumber = new Property(18, String.class, "callNumber", false, "CALL_NUMBER");
        public final static Property ItemType = new Property(19, int.class, "itemType", false, "ITEM_TYPE");
        /**
         * CreateTime is a long, so it needs the full 64-bit integer path both when binding and
         * when reading.
         */
        public final static Property CreateTime = new Property(20, long.class, "createTime", false, "CREATE_TIME");
        public final static Property SampleRate = new Property(21, int.class, "sampleRate", false, "SAMPLE_RATE");
        public final static Property GroupNumber = new Property(22, String.class, "groupNumber", false, "GROUP_NUMBER");
        public final static Property MinTime = new Property(23, String.class, "minTime", false, "MIN_TIME");
        public final static Property MaxTime = new Property(24, String.class, "maxTime", false, "MAX_TIME");
    }

    public ConversationAudioInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the first constructor, but also passes the DaoSession to AbstractDao.
     */
    public ConversationAudioInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists, creating a table that already exists does nothing instead of raising an
     * SQL error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an autoincrementing INTEGER PRIMARY KEY assigned by SQLite. The twelve primitive
        // fields are INTEGER NOT NULL, and every String field is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION_AUDIO_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "\"SID\" TEXT,"+
                "\"USER_ID\" TEXT,"+
                "\"P_ID\" TEXT,"+
                "\"DIR_NAME\" TEXT,"+
                "\"AUDIO_NAME\" TEXT,"+
                "\"START_TIME\" TEXT,"+
                "\"END_TIME\" TEXT,"+
                "\"THEME\" TEXT,"+
                "\"THEME_ID\" INTEGER NOT NULL,"+
                "\"RECORD_STATE\" INTEGER NOT NULL,"+
                "\"UPLOAD_STATE\" INTEGER NOT NULL,"+
                "\"DURATION\" INTEGER NOT NULL,"+
                "\"VALID\" INTEGER NOT NULL,"+
                "\"IS_TEST\" INTEGER NOT NULL,"+
                "\"IS_CALLER\" INTEGER NOT NULL,"+
                "\"ROLE\" INTEGER NOT NULL,"+
                "\"CON_TYPE\" TEXT,"+
                "\"CALL_NUMBER\" TEXT,"+
                "\"ITEM_TYPE\" INTEGER NOT NULL,"+
                "\"CREATE_TIME\" INTEGER NOT NULL,"+
                "\"SAMPLE_RATE\" INTEGER NOT NULL,"+
                "\"GROUP_NUMBER\" TEXT,"+
                "\"MIN_TIME\" TEXT,"+
                "\"MAX_TIME\" TEXT);");
    }

    /**
     * With ifExists, dropping a missing table does nothing; without it, SQLite reports an error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION_AUDIO_INFO\"");
    }

    /**
     * Binds into greenDAO's DatabaseStatement. The SQLiteStatement overload below repeats the same
     * mapping, so a column change must be made in both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ConversationAudioInfo entity) {
        // Reused statements keep their old values, so clearing first makes each null field bind as
        // NULL rather than as the previous entity's value.
        stmt.clearBindings();
        Long TableId = entity.getTableId();
        // A null TableId leaves parameter 1 NULL, so SQLite assigns the id on insert.
        if (TableId != null) {
            stmt.bindLong(1, TableId);
        }
        // Each String field is bound only when it is non-null; skipping it stores NULL.
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        String pId = entity.getPId();
        if (pId != null) {
            stmt.bindString(4, pId);
        }
        String dir_name = entity.getDir_name();
        if (dir_name != null) {
            stmt.bindString(5, dir_name);
        }
        String audio_name = entity.getAudio_name();
        if (audio_name != null) {
            stmt.bindString(6, audio_name);
        }
        String start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindString(7, start_time);
        }
        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(8, end_time);
        }
        String theme = entity.getTheme();
        if (theme != null) {
            stmt.bindString(9, theme);
        }
        // The int fields are bound with no null check, and bindLong widens each one to long.
        stmt.bindLong(10, entity.getThemeId());
        stmt.bindLong(11, entity.getRecord_state());
        stmt.bindLong(12, entity.getUpload_state());
        stmt.bindLong(13, entity.getDuration());
        stmt.bindLong(14, entity.getValid());
        // true is bound as 1 and false as 0, which readEntity turns back with a != 0 test.
        stmt.bindLong(15, entity.getIsTest() ? 1L : 0L);
        stmt.bindLong(16, entity.getIsCaller() ? 1L : 0L);
        stmt.bindLong(17, entity.getRole());
        String con_type = entity.getCon_type();
        if (con_type != null) {
            stmt.bindString(18, con_type);
        }
        String callNumber = entity.getCallNumber();
        if (callNumber != null) {
            stmt.bindString(19, callNumber);
        }
        stmt.bindLong(20, entity.getItemType());
        // createTime is bound whole as a long.
        stmt.bindLong(21, entity.getCreateTime());
        stmt.bindLong(22, entity.getSampleRate());
        String groupNumber = entity.getGroupNumber();
        if (groupNumber != null) {
            stmt.bindString(23, groupNumber);
        }
        String minTime = entity.getMinTime();
        if (minTime != null) {
            stmt.bindString(24, minTime);
        }
        String maxTime = entity.getMaxTime();
        if (maxTime != null) {
            stmt.bindString(25, maxTime);
        }
    }

    /**
     * The same mapping for the platform SQLiteStatement, with the same parameter indices 1 to 25.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ConversationAudioInfo entity) {
        stmt.clearBindings();
        Long TableId = entity.getTableId();
        if (TableId != null) {
            stmt.bindLong(1, TableId);
        }
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        String pId = entity.getPId();
        if (pId != null) {
            stmt.bindString(4, pId);
        }
        String dir_name = entity.getDir_name();
        if (dir_name != null) {
            stmt.bindString(5, dir_name);
        }
        String audio_name = entity.getAudio_name();
        if (audio_name != null) {
            stmt.bindString(6, audio_name);
        }
        String start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindString(7, start_time);
        }
        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(8, end_time);
        }
        String theme = entity.getTheme();
        if (theme != null) {
            stmt.bindString(9, theme);
        }
        stmt.bindLong(10, entity.getThemeId());
        stmt.bindLong(11, entity.getRecord_state());
        stmt.bindLong(12, entity.getUpload_state());
        stmt.bindLong(13, entity.getDuration());
        stmt.bindLong(14, entity.getValid());
        stmt.bindLong(15, entity.getIsTest() ? 1L : 0L);
        stmt.bindLong(16, entity.getIsCaller() ? 1L : 0L);
        stmt.bindLong(17, entity.getRole());
        String con_type = entity.getCon_type();
        if (con_type != null) {
            stmt.bindString(18, con_type);
        }
        String callNumber = entity.getCallNumber();
        if (callNumber != null) {
            stmt.bindString(19, callNumber);
        }
        stmt.bindLong(20, entity.getItemType());
        stmt.bindLong(21, entity.getCreateTime());
        stmt.bindLong(22, entity.getSampleRate());
        String groupNumber = entity.getGroupNumber();
        if (groupNumber != null) {
            stmt.bindString(23, groupNumber);
        }
        String minTime = entity.getMinTime();
        if (minTime != null) {
            stmt.bindString(24, minTime);
        }
        String maxTime = entity.getMaxTime();
        if (maxTime != null) {
            stmt.bindString(25, maxTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the row; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ConversationAudioInfo readEntity(Cursor cursor, int offset) {
        // Creates an empty ConversationAudioInfo and fills it through the overload below, so the
        // read order is kept in one place.
        ConversationAudioInfo entity = new ConversationAudioInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConversationAudioInfo entity, int offset) {
        // offset is where this entity's columns begin in the cursor, and offset + n reads ordinal
        // n. With offset 0, SID is read at index 1 and MAX_TIME at index 24.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDir_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAudio_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStart_time(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEnd_time(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTheme(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // The NOT NULL integer columns are read with no isNull check.
        entity.setThemeId(cursor.getInt(offset + 9));
        entity.setRecord_state(cursor.getInt(offset + 10));
        entity.setUpload_state(cursor.getInt(offset + 11));
        entity.setDuration(cursor.getInt(offset + 12));
        entity.setValid(cursor.getInt(offset + 13));
        // Any nonzero value reads as true, and only 0 gives false.
        entity.setIsTest(cursor.getShort(offset + 14) != 0);
        entity.setIsCaller(cursor.getShort(offset + 15) != 0);
        entity.setRole(cursor.getInt(offset + 16));
        entity.setCon_type(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCallNumber(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setItemType(cursor.getInt(offset + 19));
        // getLong keeps the full 64-bit createTime; getInt would cut off large values.
        entity.setCreateTime(cursor.getLong(offset + 20));
        entity.setSampleRate(cursor.getInt(offset + 21));
        entity.setGroupNumber(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setMinTime(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setMaxTime(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
    }

    @Override
    protected final Long updateKeyAfterInsert(ConversationAudioInfo entity, long rowId) {
        // After an insert, SQLite's row id is written into TableId, so later updates and deletes
        // find the row.
        entity.setTableId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ConversationAudioInfo entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getTableId() : null;
    }

    @Override
    public boolean hasKey(ConversationAudioInfo entity) {
        // entity must not be null here, unlike in getKey. A null TableId means the entity has not
        // been inserted yet.
        return entity.getTableId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, which marks ConversationAudioInfo as updateable for AbstractDao.
        return true;
    }
}
