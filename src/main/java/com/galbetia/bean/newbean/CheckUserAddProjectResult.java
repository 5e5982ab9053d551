/*
 * Holds two duration ints, a channel number and two nested audio groups, call_info and
 * receive_info. Each group is a length_time string plus a list of AudioInfoBean records. Every
 * class here is Parcelable, and each Parcel constructor reads values in the order its
 * writeToParcel writes them. The two groups flatten their lists differently: CallInfoBean uses a
 * typed list rebuilt through the nested CREATOR, and ReceiveInfoBean uses a generic list resolved
 * by class loader. ReceiveInfoBean is also the type CallDataContent carries in its own parcel.
 */
package com.galbetia.bean.newbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CheckUserAddProjectResult implements Parcelable {

    /**
     * Reads receive_info then channel_number, the order writeToParcel uses. min_time, max_time and
     * call_info are not in the parcel, so a rebuilt copy has 0, 0 and null for them.
     */
    protected CheckUserAddProjectResult(Parcel in) {
        // The class loader lets readParcelable find the nested ReceiveInfoBean class that the
        // parcel names.
        receive_info = in.readParcelable(ReceiveInfoBean.class.getClassLoader());
        channel_number = in.readString();
    }

    public static final Creator<CheckUserAddProjectResult> CREATOR = new Creator<CheckUserAddProjectResult>() {
        @Override
        public CheckUserAddProjectResult createFromParcel(Parcel in) {
            return new CheckUserAddProjectResult(in);
        }

        @Override
        public CheckUserAddProjectResult[] newArray(int size) {
            return new CheckUserAddProjectResult[size];
        }
    };

    /**
     * Ints that read 0 until set.
     */
    private int min_time;
    private int max_time;
    private String channel_number;

    private CallInfoBean call_info;
    private ReceiveInfoBean receive_info;

    public int getMin_time() {
        return min_time;
    }

    public void setMin_time(int min_time) {
        this.min_time = min_time;
    }

    public int getMax_time() {
        return max_time;
    }

    public void setMax_time(int max_time) {
        this.max_time = max_time;
    }

    public String getChannel_number() {
        return channel_number;
    }

    public void setChannel_number(String channel_number) {
        this.channel_number = channel_number;
    }

    public CallInfoBean getCall_info() {
        return call_info;
    }

    public void setCall_info(CallInfoBean call_info) {
        this.call_info = call_info;
    }

    public ReceiveInfoBean getReceive_info() {
        return receive_info;
    }

    public void setReceive_info(ReceiveInfoBean receive_info) {
        this.receive_info = receive_info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor: receive_info first, then channel_number.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(receive_info, flags);
        dest.writeString(channel_number);
    }

    /**
     * Declares only the protected Parcel constructor, so code outside this package and its
     * subclasses gets instances through CREATOR.
     */
    public static class CallInfoBean implements Parcelable {

        protected CallInfoBean(Parcel in) {
            length_time = in.readString();
            // Inside this file, AudioInfoBean means the nested
            // CheckUserAddProjectResult.AudioInfoBean, which shadows the package-level class of
            // the same name. Its CREATOR rebuilds each element, pairing with writeTypedList below.
            audio_info = in.createTypedArrayList(AudioInfoBean.CREATOR);
        }

        public static final Creator<CallInfoBean> CREATOR = new Creator<CallInfoBean>() {
            @Override
            public CallInfoBean createFromParcel(Parcel in) {
                return new CallInfoBean(in);
            }

            @Override
            public CallInfoBean[] newArray(int size) {
                return new CallInfoBean[size];
            }
        };

        public String getLength_time() {
            return length_time;
        }

        public void setLength_time(String length_time) {
            this.length_time = length_time;
        }

        public List<AudioInfoBean> getAudio_info() {
            return audio_info;
        }

        public void setAudio_info(List<AudioInfoBean> audio_info) {
            this.audio_info = audio_info;
        }


        private String length_time;
        private List<AudioInfoBean> audio_info;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(length_time);
            // writeTypedList stores elements without class names, so the reading side has to
            // supply the element CREATOR, as the constructor does.
            dest.writeTypedList(audio_info);
        }
    }

    /**
     * Same shape as CallInfoBean, but it has a public no-arg constructor and uses the generic list
     * encoding.
     */
    public static class ReceiveInfoBean implements Parcelable {
        private String length_time;
        private List<AudioInfoBean> audio_info;

        protected ReceiveInfoBean(Parcel in) {
            length_time = in.readString();
            // The list is created before readList fills it, so after unparcelling audio_info is
            // never null.
            audio_info = new ArrayList<AudioInfoBean>();
            // readList resolves each element's class through this loader and pairs with writeList,
            // which records a class per element. Switching only one side to the typed-list calls
            // would misread the data.
            in.readList(audio_info, AudioInfoBean.class.getClassLoader());
        }

        public static final Creator<ReceiveInfoBean> CREATOR = new Creator<ReceiveInfoBean>() {
            @Override
            public ReceiveInfoBean createFromParcel(Parcel in) {
                return new ReceiveInfoBean(in);
            }

            @Override
            public ReceiveInfoBean[] newArray(int size) {
                return new ReceiveInfoBean[size];
            }
        };

        public String getLength_time() {
            return length_time;
        }

        public void setLength_time(String length_time) {
            this.length_time = length_time;
        }

        public List<AudioInfoBean> getAudio_info() {
            return audio_info;
        }

        public void setAudio_info(List<AudioInfoBean> audio_info) {
            this.audio_info = audio_info;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(length_time);
            dest.writeList(audio_info);
        }

        /**
         * Leaves length_time and audio_info null until the setters run.
         */
        public ReceiveInfoBean() {
        }
    }

    /**
     * Parcelable record of one audio entry. pid and p_id are separate fields, and both are
     * parcelled.
     */
    public static class AudioInfoBean implements Parcelable {
        private String audio_name;
        private String pid;
        private String audio_owner_id;
        private int create_time;
        private String p_id;

        public String getAudio_name() {
            return audio_name;
        }

        public void setAudio_name(String audio_name) {
            this.audio_name = audio_name;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getAudio_owner_id() {
            return audio_owner_id;
        }

        public void setAudio_owner_id(String audio_owner_id) {
            this.audio_owner_id = audio_owner_id;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public String getP_id() {
            return p_id;
        }

        public void setP_id(String p_id) {
            this.p_id = p_id;
        }

        @Override
        public String toString() {
            // Prints create_time without quotes and null Strings as quoted null. A fresh instance
            // gives AudioInfoBean{audio_name='null', pid='null', audio_owner_id='null',
            // create_time=0, p_id='null'}.
            return "AudioInfoBean{" +
                    "audio_name='" + audio_name + '\'' +
                    ", pid='" + pid + '\'' +
                    ", audio_owner_id='" + audio_owner_id + '\'' +
                    ", create_time=" + create_time +
                    ", p_id='" + p_id + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order audio_name, pid, audio_owner_id, create_time, p_id must match the Parcel
         * constructor below. create_time is the only int and goes through writeInt and readInt.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(audio_name);
            dest.writeString(pid);
            dest.writeString(audio_owner_id);
            dest.writeInt(create_time);
            dest.writeString(p_id);
        }
        public AudioInfoBean(){

        }
        protected AudioInfoBean(Parcel in) {
            audio_name = in.readString();
            pid = in.readString();
            audio_owner_id = in.readString();
            create_time = in.readInt();
            p_id = in.readString();
        }

        /**
         * This is the CREATOR that CallInfoBean's createTypedArrayList uses to rebuild each list
         * element.
         */
        public static final Creator<AudioInfoBean> CREATOR = new Creator<AudioInfoBean>() {
            @Override
            public AudioInfoBean createFromParcel(Parcel in) {
                return new AudioInfoBean(in);
            }

            @Override
            public AudioInfoBean[] newArray(int size) {
                return new AudioInfoBean[size];
            }
        };
    }
}
