/*
 * Holds the rows of a two-level expandable list built on the BaseRecyclerViewAdapterHelper entity
 * types: each GroupEntity is a top-level header with item type 0, and each GroupItemEntity is a
 * child row with item type 1. A group carries per-theme totals and its own list of child rows.
 * Both nested classes write their fields to an Android Parcel in a fixed order, and their
 * protected Parcel constructors read the fields back in that same order, so the two sides must
 * always change together. The children kept by AbstractExpandableItem are set through setSubItems
 * and are held apart from the list field that setList and the Parcel code use, so filling one does
 * not fill the other.
 */
package com.galbetia.bean.newbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ConversationListData implements Parcelable {

    /**
     * Android looks this field up by name when unmarshalling, so it must stay public, static,
     * final and named CREATOR. createFromParcel hands the Parcel to the protected constructor, and
     * newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<ConversationListData> CREATOR = new Creator<ConversationListData>() {
        @Override
        public ConversationListData createFromParcel(Parcel source) {
            return new ConversationListData(source);
        }

        @Override
        public ConversationListData[] newArray(int size) {
            return new ConversationListData[size];
        }
    };

    /**
     * The capitalised name is kept as it stands. getResult and setResult hand over the same list
     * object without copying it, so a change made through one reference shows up through every
     * other.
     */
    private List<GroupEntity> Result;

    protected ConversationListData(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Zero means the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public List<GroupEntity> getResult() {
        return Result;
    }

    public void setResult(List<GroupEntity> Result) {
        this.Result = Result;
    }

    /**
     * A header row in the expandable list. The type argument fixes its sub-items to
     * GroupItemEntity, so only child rows can be nested under a group.
     */
    public static class GroupEntity extends AbstractExpandableItem<GroupEntity.GroupItemEntity> implements MultiItemEntity, Parcelable {

        /**
         * The Parcel code uses this creator to rebuild a GroupEntity, both when one is read
         * directly and when one appears inside a typed list.
         */
        public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
            @Override
            public GroupEntity createFromParcel(Parcel source) {
                return new GroupEntity(source);
            }

            @Override
            public GroupEntity[] newArray(int size) {
                return new GroupEntity[size];
            }
        };

        /**
         * The int fields number, recordedMins, audioNum and themeId read as 0 until they are set,
         * so a zero value cannot tell "not set" apart from a real zero.
         */
        private int number;
        private String themeNames;
        private int recordedMins;
        private int audioNum;
        private int themeId;
        /**
         * This is the group's own copy of its rows for parcelling and accessors; it is separate
         * from the sub-items stored by the AbstractExpandableItem superclass.
         */
        private List<GroupItemEntity> list;

        public GroupEntity() {
        }

        /**
         * Reads the fields in the exact order writeToParcel writes them: number, themeNames,
         * recordedMins, audioNum, themeId, then the list. Moving one read shifts every later
         * value; for example, swapping two int reads would silently put audioNum into
         * recordedMins. createTypedArrayList rebuilds each row through GroupItemEntity.CREATOR and
         * returns null when a null list was written.
         */
        protected GroupEntity(Parcel in) {
            this.number = in.readInt();
            this.themeNames = in.readString();
            this.recordedMins = in.readInt();
            this.audioNum = in.readInt();
            this.themeId = in.readInt();
            this.list = in.createTypedArrayList(GroupItemEntity.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here is the contract the Parcel constructor depends on. writeString
            // accepts a null themeNames and restores it as null.
            dest.writeInt(this.number);
            dest.writeString(this.themeNames);
            dest.writeInt(this.recordedMins);
            dest.writeInt(this.audioNum);
            dest.writeInt(this.themeId);
            // writeTypedList writes the size first and then each row's own writeToParcel output. A
            // null list is written as -1, which the reader turns back into null.
            dest.writeTypedList(this.list);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getThemeId() {
            return themeId;
        }

        public void setThemeId(int themeId) {
            this.themeId = themeId;
        }


        public int getAudioNum() {
            return audioNum;
        }

        public void setAudioNum(int audioNum) {
            this.audioNum = audioNum;
        }

        public String getThemeNames() {
            return themeNames;
        }

        public void setThemeNames(String themeNames) {
            this.themeNames = themeNames;
        }

        public int getRecordedMins() {
            return recordedMins;
        }

        public void setRecordedMins(int recordedMins) {
            this.recordedMins = recordedMins;
        }

        public List<GroupItemEntity> getList() {
            return list;
        }

        public void setList(List<GroupItemEntity> list) {
            this.list = list;
        }

        /**
         * Returning a fixed 0 places every group at the top level of the expandable hierarchy,
         * with no deeper nesting.
         */
        @Override
        public int getLevel() {
            return 0;
        }

        /**
         * Type 0 for groups and type 1 for child rows are the values a multi-type list uses to
         * choose a layout, so the two must stay different.
         */
        @Override
        public int getItemType() {
            return 0;
        }

        /**
         * Only forwards to the superclass, which stores the children that expand and collapse; the
         * list field is left untouched.
         */
        @Override
        public void setSubItems(List<GroupItemEntity> subItems) {
            super.setSubItems(subItems);
        }

        /**
         * A child row under a group. It implements MultiItemEntity but not the expandable
         * interface, so it cannot hold rows of its own.
         */
        public static class GroupItemEntity implements MultiItemEntity, Parcelable {
            public static final Creator<GroupItemEntity> CREATOR = new Creator<GroupItemEntity>() {
                @Override
                public GroupItemEntity createFromParcel(Parcel source) {
                    return new GroupItemEntity(source);
                }

                @Override
                public GroupItemEntity[] newArray(int size) {
                    return new GroupItemEntity[size];
                }
            };

            private String callNumber;
            private String recordTime;
            private String absFilePath;
            /**
             * durationTime is the only int among ten fields. themeId is a String here, while
             * GroupEntity's themeId is an int, so comparing the two needs a conversion.
             */
            private int durationTime;
            private String urlDatasource;
            private String sId;
            private String themeId;
            private String theme;
            private String min_time;
            private String max_time;

            public GroupItemEntity() {
            }

            /**
             * Reads ten values in write order: three strings, the durationTime int in fourth
             * place, then six strings. Any change in the type or position of a field must be
             * matched in writeToParcel.
             */
            protected GroupItemEntity(Parcel in) {
                this.callNumber = in.readString();
                this.recordTime = in.readString();
                this.absFilePath = in.readString();
                this.durationTime = in.readInt();
                this.urlDatasource = in.readString();
                this.sId = in.readString();
                this.themeId = in.readString();
                this.theme = in.readString();
                this.min_time = in.readString();
                this.max_time = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Mirrors the constructor's read order field by field. Null strings survive the
                // round trip as null.
                dest.writeString(this.callNumber);
                dest.writeString(this.recordTime);
                dest.writeString(this.absFilePath);
                dest.writeInt(this.durationTime);
                dest.writeString(this.urlDatasource);
                dest.writeString(this.sId);
                dest.writeString(this.themeId);
                dest.writeString(this.theme);
                dest.writeString(this.min_time);
                dest.writeString(this.max_time);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public String getTheme() {
                return theme;
            }

            public void setTheme(String theme) {
                this.theme = theme;
            }

            public String getMin_time() {
                return min_time;
            }

            public void setMin_time(String min_time) {
                this.min_time = min_time;
            }

            public String getMax_time() {
                return max_time;
            }

            public void setMax_time(String max_time) {
                this.max_time = max_time;
            }

            public String getThemeId() {
                return themeId;
            }

            public void setThemeId(String themeId) {
                this.themeId = themeId;
            }

            public String getsId() {
                return sId;
            }

            public void setsId(String sId) {
                this.sId = sId;
            }

            public String getUrlDatasource() {
                return urlDatasource;
            }

            public void setUrlDatasource(String urlDatasource) {
                this.urlDatasource = urlDatasource;
            }

            public int getDurationTime() {
                return durationTime;
            }

            public void setDurationTime(int durationTime) {
                this.durationTime = durationTime;
            }

            public String getAbsFilePath() {
                return absFilePath;
            }

            public void setAbsFilePath(String absFilePath) {
                this.absFilePath = absFilePath;
            }

            public String getCallNumber() {
                return callNumber;
            }

            public void setCallNumber(String callNumber) {
                this.callNumber = callNumber;
            }

            public String getRecordTime() {
                return recordTime;
            }

            public void setRecordTime(String recordTime) {
                this.recordTime = recordTime;
            }

            /**
             * Child rows report type 1, which differs from the 0 returned by groups.
             */
            @Override
            public int getItemType() {
                return 1;
            }
        }
    }
}
