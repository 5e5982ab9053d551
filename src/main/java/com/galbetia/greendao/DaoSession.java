/*
 * Session that owns one AudioInfoDao and one ConversationAudioInfoDao, built from the master's
 * registered configurations. Each configuration is cloned so the session gets its own identity
 * scope of the requested type, which clearDaoCaches empties.
 */
package com.galbetia.greendao;

import com.galbetia.bean.newbean.dao.AudioInfo;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig audioInfoDaoConfig;
    private final DaoConfig conversationAudioInfoDaoConfig;

    private final AudioInfoDao audioInfoDao;
    private final ConversationAudioInfoDao conversationAudioInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from the master's shared
        // configuration and from other sessions.
        audioInfoDaoConfig = daoConfigMap.get(AudioInfoDao.class).clone();
        audioInfoDaoConfig.initIdentityScope(type);

        conversationAudioInfoDaoConfig = daoConfigMap.get(ConversationAudioInfoDao.class).clone();
        conversationAudioInfoDaoConfig.initIdentityScope(type);

        audioInfoDao = new AudioInfoDao(audioInfoDaoConfig, this);
        conversationAudioInfoDao = new ConversationAudioInfoDao(conversationAudioInfoDaoConfig, this);

        // Maps each entity class to its DAO, so the session's generic entity methods can find the
        // right one.
        registerDao(AudioInfo.class, audioInfoDao);
        registerDao(ConversationAudioInfo.class, conversationAudioInfoDao);
    }

    /**
     * Afterwards, queries read entities from the database again instead of from the cache.
     */
    public void clearDaoCaches() {
        audioInfoDaoConfig.clearIdentityScope();
        conversationAudioInfoDaoConfig.clearIdentityScope();
    }

    public AudioInfoDao getAudioInfoDao() {
        return audioInfoDao;
    }

    public ConversationAudioInfoDao getConversationAudioInfoDao() {
        return conversationAudioInfoDao;
    }

}
