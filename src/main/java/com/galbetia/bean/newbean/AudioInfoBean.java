/*
 * Pairs an audio_name with a client_actions string, set through either constructor or the setters
 * and read back unchanged.
 */
package com.galbetia.bean.newbean;

/**
 * Shares its simple name with the nested CheckUserAddProjectResult.AudioInfoBean, but it is a
 * separate type with different fields and no Parcelable support.
 */
public class AudioInfoBean {
    private String audio_name;
    private String client_actions;

    /**
     * Leaves both fields null until the setters run.
     */
    public AudioInfoBean(){

    }
    public AudioInfoBean(String audio_name,String client_actions){
        this.audio_name=audio_name;
        this.client_actions=client_actions;
    }

    public String getAudio_name() {
        return audio_name;
    }

    public void setAudio_name(String audio_name) {
        this.audio_name = audio_name;
    }

    public String getClient_actions() {
        return client_actions;
    }

    public void setClient_actions(String client_actions) {
        this.client_actions = client_actions;
    }
}
