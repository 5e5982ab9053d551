/*
 * Queries and writes the two local recording tables through greenDAO. Long-audio rows are scoped
 * by packageQuery (user, project, package) and conversation rows by projectQuery (project, user);
 * each public query starts from one of these builders and adds conditions, so results are always
 * sorted by primary key. The DAOs are fetched from the application's DaoSession on every call, so
 * nothing here works before that session exists. Several public methods are plain aliases of
 * another method with the same result.
 */
package com.galbetia.utils;

import com.galbetia.application.MyApplication;
import com.galbetia.bean.newbean.dao.AudioInfo;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.greendao.AudioInfoDao;
import com.galbetia.greendao.ConversationAudioInfoDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 本地录音数据库：长音频条目（AudioInfo，按 user_id、p_id、pack_id 区分任务包）和
 * 对话录音（ConversationAudioInfo，按 pId、userId 区分项目，一次对话一个 sid、三个文件）
 */
public class AudioDbHelper {
    private static final AudioDbHelper instance = new AudioDbHelper();

    public static AudioDbHelper getInstance() {
        return instance;
    }

    /**
     * The helper keeps no DAO reference; each call asks the session again.
     */
    private AudioInfoDao audioDao() {
        return MyApplication.getInstance().getDaoSession().getAudioInfoDao();
    }

    private ConversationAudioInfoDao conversationDao() {
        return MyApplication.getInstance().getDaoSession().getConversationAudioInfoDao();
    }

    ///////////////////////////////////////////////长音频///////////////////////////////////////////////

    private QueryBuilder<AudioInfo> packageQuery(String userId, String pId, String packId) {
        // Conditions passed to one where() call are ANDed, and conditions that callers add later
        // are ANDed onto these.
        QueryBuilder<AudioInfo> qb = audioDao().queryBuilder();
        qb.where(AudioInfoDao.Properties.User_id.eq(userId), AudioInfoDao.Properties.P_id.eq(pId),
                AudioInfoDao.Properties.Pack_id.eq(packId));
        return qb.orderAsc(AudioInfoDao.Properties.Id);
    }

    /**
     * 任务包的全部条目
     */
    public List<AudioInfo> queryAllAudios(String userId, String pId, String packId) {
        return packageQuery(userId, pId, packId).list();
    }

    /**
     * 已录制或已提交的条目（录音列表显示）
     */
    public List<AudioInfo> query(String userId, String pId, String packId) {
        QueryBuilder<AudioInfo> qb = packageQuery(userId, pId, packId);
        // Gives package AND (RecordState = 1 OR Stat = '1'); Stat is compared as the string "1",
        // RecordState as a number.
        qb.whereOr(AudioInfoDao.Properties.RecordState.eq(1), AudioInfoDao.Properties.Stat.eq("1"));
        return qb.list();
    }

    /**
     * 未录制且未提交的条目，按入库顺序
     */
    public List<AudioInfo> queryUnfinishedAudios(String userId, String pId, String packId) {
        QueryBuilder<AudioInfo> qb = packageQuery(userId, pId, packId);
        qb.where(AudioInfoDao.Properties.RecordState.notEq(1));
        // isNull is needed because in SQL a NULL Stat never satisfies notEq("1"); without it, rows
        // that were never submitted would be dropped.
        qb.whereOr(AudioInfoDao.Properties.Stat.isNull(), AudioInfoDao.Properties.Stat.notEq("1"));
        return qb.list();
    }

    /**
     * 已录制、待上传的条目
     */
    public List<AudioInfo> getAudioList(String userId, String pId, String packId) {
        QueryBuilder<AudioInfo> qb = packageQuery(userId, pId, packId);
        qb.where(AudioInfoDao.Properties.RecordState.eq(1));
        qb.whereOr(AudioInfoDao.Properties.Stat.isNull(), AudioInfoDao.Properties.Stat.notEq("1"));
        return qb.list();
    }

    /**
     * Same result as getAudioList.
     */
    public List<AudioInfo> hasRecordedAudios(String userId, String pId, String packId) {
        return getAudioList(userId, pId, packId);
    }

    public List<AudioInfo> queryAudioRecords(String userId, String pId, String packId) {
        return getAudioList(userId, pId, packId);
    }

    public void saveAudio(AudioInfo audioInfo) {
        // Replaces the row that has the same key, otherwise inserts.
        audioDao().insertOrReplace(audioInfo);
    }

    public void updateAudio(AudioInfo audioInfo) {
        audioDao().update(audioInfo);
    }

    public void insertAudios(List<AudioInfo> audioInfos) {
        // Plain inserts in one transaction, so an existing key makes it fail instead of replacing.
        audioDao().insertInTx(audioInfos);
    }

    /**
     * 删除任务包的全部条目
     */
    public void deleteRecords(String userId, String pId, String packId) {
        // Loads the matching rows first, then deletes them all in one transaction.
        audioDao().deleteInTx(packageQuery(userId, pId, packId).list());
    }

    public void clearByPackage(String userId, String pId, String packId) {
        deleteRecords(userId, pId, packId);
    }

    ///////////////////////////////////////////////对话录音///////////////////////////////////////////////

    private QueryBuilder<ConversationAudioInfo> projectQuery(String pId, String userId) {
        // Parameter order is (pId, userId), the reverse of packageQuery and of the public delete
        // methods.
        QueryBuilder<ConversationAudioInfo> qb = conversationDao().queryBuilder();
        qb.where(ConversationAudioInfoDao.Properties.PId.eq(pId), ConversationAudioInfoDao.Properties.UserId.eq(userId));
        return qb.orderAsc(ConversationAudioInfoDao.Properties.TableId);
    }

    private void delete(QueryBuilder<ConversationAudioInfo> qb) {
        conversationDao().deleteInTx(qb.list());
    }

    /**
     * 项目下的全部对话录音
     */
    public List<ConversationAudioInfo> queryAudios(String pId, String userId) {
        return projectQuery(pId, userId).list();
    }

    /**
     * validOnly 为 true 时只取有效（valid==1）的录音
     */
    public List<ConversationAudioInfo> queryAudios(String pId, String userId, boolean validOnly) {
        QueryBuilder<ConversationAudioInfo> qb = projectQuery(pId, userId);
        if (validOnly) {
            qb.where(ConversationAudioInfoDao.Properties.Valid.eq(1));
        }
        return qb.list();
    }

    /**
     * 该 sid 已上传的文件（三个都上传即该次对话上传完成）
     */
    public List<ConversationAudioInfo> queryAudios(String pId, String userId, String sid) {
        QueryBuilder<ConversationAudioInfo> qb = projectQuery(pId, userId);
        // Example: a sid with three files of which two are uploaded returns two rows, so the
        // caller compares the size with three.
        qb.where(ConversationAudioInfoDao.Properties.Sid.eq(sid), ConversationAudioInfoDao.Properties.Upload_state.eq(1));
        return qb.list();
    }

    /**
     * Both this and queryBySid return the same as queryAudios(pId, userId, sid).
     */
    public List<ConversationAudioInfo> queryConversationAudiosBySid(String pId, String userId, String sid) {
        return queryAudios(pId, userId, sid);
    }

    public List<ConversationAudioInfo> queryBySid(String pId, String userId, String sid) {
        return queryAudios(pId, userId, sid);
    }

    /**
     * 未上传的文件
     */
    public List<ConversationAudioInfo> queryUnuploaded(String pId, String userId) {
        QueryBuilder<ConversationAudioInfo> qb = projectQuery(pId, userId);
        qb.where(ConversationAudioInfoDao.Properties.Upload_state.notEq(1));
        return qb.list();
    }

    /**
     * Both this and getUploadRecords return the same as queryUnuploaded.
     */
    public List<ConversationAudioInfo> queryConversationAudios(String pId, String userId) {
        return queryUnuploaded(pId, userId);
    }

    public List<ConversationAudioInfo> getUploadRecords(String pId, String userId) {
        return queryUnuploaded(pId, userId);
    }

    /**
     * 新录制对话（sid）中未上传的文件
     */
    public List<ConversationAudioInfo> queryNewAudios(String pId, String userId, String sid) {
        QueryBuilder<ConversationAudioInfo> qb = projectQuery(pId, userId);
        qb.where(ConversationAudioInfoDao.Properties.Sid.eq(sid), ConversationAudioInfoDao.Properties.Upload_state.notEq(1));
        return qb.list();
    }

    public void saveAudio(ConversationAudioInfo audioInfo) {
        conversationDao().insertOrReplace(audioInfo);
    }

    public void insertAll(List<ConversationAudioInfo> audioInfos) {
        conversationDao().insertInTx(audioInfos);
    }

    public void insertAudioInfos(List<ConversationAudioInfo> audioInfos) {
        insertAll(audioInfos);
    }

    /**
     * 删除一次对话（sid）的全部文件记录
     */
    public void deleteAudio(String userId, String pId, String sid) {
        // Public order is (userId, pId, sid), swapped before it reaches projectQuery.
        QueryBuilder<ConversationAudioInfo> qb = projectQuery(pId, userId);
        qb.where(ConversationAudioInfoDao.Properties.Sid.eq(sid));
        delete(qb);
    }

    /**
     * 重录：旧对话 sid 的本地记录由新录音取代
     */
    public void saveSid(String userId, String pId, String sid) {
        // Only deletes the old sid's rows; storing the new recording's rows is left to the caller.
        deleteAudio(userId, pId, sid);
    }

    /**
     * 重新配对：清除该项目之前的测试对话记录
     */
    public void resetConversation(String userId, String pId) {
        QueryBuilder<ConversationAudioInfo> qb = projectQuery(pId, userId);
        // Only rows flagged as test are removed; other conversation rows of the project stay.
        qb.where(ConversationAudioInfoDao.Properties.IsTest.eq(true));
        delete(qb);
    }

    /**
     * 删除该项目下的全部对话录音记录
     */
    public void deleteByUserAndId(String userId, String pId) {
        delete(projectQuery(pId, userId));
    }
}
