/*
 * Pairs two lists of ConversationAudioInfo, one named for all audio not yet uploaded and one named
 * for audio to show. The lists are stored and returned as the same objects, with no copy and no
 * check that one is a subset of the other.
 */
package com.galbetia.bean.newbean;

import com.galbetia.bean.newbean.dao.ConversationAudioInfo;

import java.util.List;

public class ConversationUploadBean {
    private List<ConversationAudioInfo> allNoUploadAudio;
    private List<ConversationAudioInfo> showAudio;

    public ConversationUploadBean() {
    }

    /**
     * Keeps both list references as given; null is accepted for either and is returned as null by
     * the matching getter.
     */
    public ConversationUploadBean(List<ConversationAudioInfo> allNoUploadAudio, List<ConversationAudioInfo> showAudio) {
        this.allNoUploadAudio = allNoUploadAudio;
        this.showAudio = showAudio;
    }


    public List<ConversationAudioInfo> getAllNoUploadAudio() {
        return allNoUploadAudio;
    }

    public void setAllNoUploadAudio(List<ConversationAudioInfo> allNoUploadAudio) {
        this.allNoUploadAudio = allNoUploadAudio;
    }

    public List<ConversationAudioInfo> getShowAudio() {
        return showAudio;
    }

    public void setShowAudio(List<ConversationAudioInfo> showAudio) {
        this.showAudio = showAudio;
    }
}
