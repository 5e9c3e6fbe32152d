/*
 * Holds privacy and agreement data that Gson maps from JSON through SerializedName keys, and
 * carries it between Android components as a Parcelable tree. UserPrivacyMap owns up to four
 * sections, each a nested Parcelable that may be null. Its writeToParcel and Parcel constructor
 * walk those sections in the same fixed order. Nullable Integer fields cross the Parcel as a
 * presence byte, followed by the int only when the value is present. AgeAgreement nests country
 * data and lists of TextCheckbox, which form a tree. Static helpers on TextCheckbox flatten that
 * tree, toggle checkbox visibility, and push a checked state down to descendants and up toward
 * parents, changing the shared objects in place.
 */
package com.wellevia.global.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level container. A section field stays null when the JSON has no matching object or when a
 * null section was parcelled, so callers must check each getter's result.
 */
public class UserPrivacyMap implements Parcelable {
    @Expose
    @SerializedName("userMigration")
    private UserMigration userMigration;

    @Expose
    @SerializedName("platformMigration")
    private PlatformMigration platformMigration;

    @Expose
    @SerializedName("ageAgreement")
    private AgeAgreement ageAgreement;

    @Expose
    @SerializedName("ownerMigration")
    private OwnerMigration ownerMigration;

    // 用户迁移协议
    public static final String TYPE_USER_MIGRATION = "3";
    // 平台迁移协议
    public static final String TYPE_PLATFORM_MIGRATION = "4";
    // 年龄勾选协议
    public static final String TYPE_AGE_AGREEMENT = "5";
    // 研发商迁移协议
    public static final String TYPE_OWNER_MIGRATION = "6";

    /**
     * Reads the four sections in exactly the order writeToParcel writes them, because reordering
     * either side would shift every later read. readParcelable returns null where a null was
     * written, so any section may come back null.
     */
    protected UserPrivacyMap(Parcel in) {
        userMigration = in.readParcelable(UserMigration.class.getClassLoader());
        platformMigration = in.readParcelable(PlatformMigration.class.getClassLoader());
        ageAgreement = in.readParcelable(AgeAgreement.class.getClassLoader());
        ownerMigration = in.readParcelable(OwnerMigration.class.getClassLoader());
    }

    /**
     * The Android framework and readParcelable look this factory up by the required field name
     * CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<UserPrivacyMap> CREATOR = new Creator<UserPrivacyMap>() {
        @Override
        public UserPrivacyMap createFromParcel(Parcel in) {
            return new UserPrivacyMap(in);
        }

        @Override
        public UserPrivacyMap[] newArray(int size) {
            return new UserPrivacyMap[size];
        }
    };

    public AgeAgreement getAgeAgreement() {
        return ageAgreement;
    }

    public OwnerMigration getOwnerMigration() {
        return ownerMigration;
    }

    public PlatformMigration getPlatformMigration() {
        return platformMigration;
    }

    public UserMigration getUserMigration() {
        return userMigration;
    }

    @Override
    public String toString() {
        return "UserPrivacyMap{" + "userMigration=" + userMigration + ", platformMigration=" + platformMigration + ", ageAgreement=" + ageAgreement + '}';
    }

    // 用户协议数据
    public static class UserMigration implements Parcelable {
        @Expose
        @SerializedName("content")
        private String content;

        @Expose
        @SerializedName("id")
        private Integer id;

        /**
         * Mirrors writeToParcel: it reads content first, then a presence byte. A byte of 0 means a
         * null id; any other value means an int follows.
         */
        protected UserMigration(Parcel in) {
            content = in.readString();
            if (in.readByte() == 0) {
                id = null;
            } else {
                id = in.readInt();
            }
        }

        public static final Creator<UserMigration> CREATOR = new Creator<UserMigration>() {
            @Override
            public UserMigration createFromParcel(Parcel in) {
                return new UserMigration(in);
            }

            @Override
            public UserMigration[] newArray(int size) {
                return new UserMigration[size];
            }
        };

        public String getContent() {
            return content;
        }

        public Integer getId() {
            return id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "UserMigration{" + "content='" + content + '\'' + ", id=" + id + '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            // A null Integer cannot go through writeInt, since unboxing it would throw, so a byte
            // flag marks presence. An id of 7 is written as byte 1 then int 7; a null id is
            // written as byte 0 alone.
            if (id == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(id);
            }
        }
    }

    /**
     * Uses the same content-then-flagged-id parcel layout as UserMigration. Its fields carry
     * SerializedName but no Expose.
     */
    public static class PlatformMigration implements Parcelable {
        @SerializedName("content")
        private String content;

        @SerializedName("id")
        private Integer id;

        protected PlatformMigration(Parcel in) {
            content = in.readString();
            if (in.readByte() == 0) {
                id = null;
            } else {
                id = in.readInt();
            }
        }

        public static final Creator<PlatformMigration> CREATOR = new Creator<PlatformMigration>() {
            @Override
            public PlatformMigration createFromParcel(Parcel in) {
                return new PlatformMigration(in);
            }

            @Override
            public PlatformMigration[] newArray(int size) {
                return new PlatformMigration[size];
            }
        };

        public String getContent() {
            return content;
        }

        public Integer getId() {
            return id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "PlatformMigration{" + "content='" + content + '\'' + ", id=" + id + '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            if (id == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(id);
            }
        }
    }

    // 年龄勾选协议数据
    public static class AgeAgreement implements Parcelable {
        // 生日选择
        public static final int TYPE_BIRTHDAY_SELECTOR = 1;
        // 年龄输入
        public static final int TYPE_AGE_EDITOR = 2;
        // 年龄范围选择
        public static final int TYPE_AGE_SCOPE = 3;
        // 单个勾选框
        public static final int TYPE_SINGLE_CHECKBOX = 4;
        @Expose
        @SerializedName("defaultDateV2")
        private String defaultDateV2;

        @Expose
        @SerializedName("minDateV2")
        private String minDateV2;

        @Expose
        @SerializedName("ageScopeList")
        private List<AgeScope> ageScopeList;

        /**
         * Items in both TextCheckbox lists can hold nested child lists, so each list is the root
         * level of a tree rather than a flat list.
         */
        @Expose
        @SerializedName("textCheckboxList")
        private List<TextCheckbox> textCheckboxList;

        @Expose
        @SerializedName("readThenAgreeList")
        private List<TextCheckbox> readThenAgreeList;

        @Expose
        @SerializedName("currentCountry")
        private CurrentCountry currentCountry;

        @Expose
        @SerializedName("countryList")
        private List<Country> countryList;

        /**
         * Reads fields in the same order writeToParcel below writes them. createTypedArrayList
         * returns null for a list that was written as null, so any list here may be null. Both
         * checkbox lists use the TextCheckbox creator, which also rebuilds each item's nested
         * children.
         */
        protected AgeAgreement(Parcel in) {
            defaultDateV2 = in.readString();
            minDateV2 = in.readString();
            ageScopeList = in.createTypedArrayList(AgeScope.CREATOR);
            textCheckboxList = in.createTypedArrayList(TextCheckbox.CREATOR);
            readThenAgreeList = in.createTypedArrayList(TextCheckbox.CREATOR);
            currentCountry = in.readParcelable(CurrentCountry.class.getClassLoader());
            countryList = in.createTypedArrayList(Country.CREATOR);
        }

        public static final Creator<AgeAgreement> CREATOR = new Creator<AgeAgreement>() {
            @Override
            public AgeAgreement createFromParcel(Parcel in) {
                return new AgeAgreement(in);
            }

            @Override
            public AgeAgreement[] newArray(int size) {
                return new AgeAgreement[size];
            }
        };

        /**
         * Returns the stored list itself rather than a copy, so in-place changes made through the
         * TextCheckbox helpers show up in later reads.
         */
        public List<AgeScope> getAgeScopeList() {
            return ageScopeList;
        }

        public List<Country> getCountryList() {
            return countryList;
        }

        public CurrentCountry getCurrentCountry() {
            return currentCountry;
        }

        public String getDefaultDateV2() {
            return defaultDateV2;
        }

        public String getMinDateV2() {
            return minDateV2;
        }

        public List<TextCheckbox> getReadThenAgreeList() {
            return readThenAgreeList;
        }

        public List<TextCheckbox> getTextCheckboxList() {
            return textCheckboxList;
        }

        @Override
        public String toString() {
            return "AgeAgreement{" + "defaultDateV2='" + defaultDateV2 + '\'' + ", minDateV2='" + minDateV2 + '\'' + ", ageScopeList=" + ageScopeList + ", textCheckboxList=" + textCheckboxList + ", readThenAgreeList=" + readThenAgreeList + ", currentCountry=" + currentCountry + ", countryList=" + countryList + '}';
        }

        // 年龄范围选择
        public static class AgeScope implements Parcelable {
            @Expose
            @SerializedName("content")
            private String content;

            @Expose
            @SerializedName("id")
            private Integer id;

            /**
             * Uses the same layout as UserMigration: content, then a presence byte, then the id
             * only if that byte is non-zero. It must stay in step with writeToParcel below.
             */
            protected AgeScope(Parcel in) {
                content = in.readString();
                if (in.readByte() == 0) {
                    id = null;
                } else {
                    id = in.readInt();
                }
            }

            public static final Creator<AgeScope> CREATOR = new Creator<AgeScope>() {
                @Override
                public AgeScope createFromParcel(Parcel in) {
                    return new AgeScope(in);
                }

                @Override
                public AgeScope[] newArray(int size) {
                    return new AgeScope[size];
                }
            };

            public String getContent() {
                return content;
            }

            public Integer getId() {
                return id;
            }

            @Override
            public String toString() {
                return "AgeScopeList{" + "content='" + content + '\'' + ", id=" + id + '}';
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(content);
                if (id == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(id);
                }
            }
        }
        /**
         * Unlike the other nested types, this one puts its optional Integer first in the parcel,
         * ahead of the two strings.
         */
        public static class CurrentCountry implements Parcelable {
            @Expose
            @SerializedName("type")
            private Integer type;

            @Expose
            @SerializedName("countryCode")
            private String countryCode;

            @Expose
            @SerializedName("countryName")
            private String countryName;

            protected CurrentCountry(Parcel in) {
                // The presence byte for type is read before the strings because writeToParcel
                // writes type first.
                if (in.readByte() == 0) {
                    type = null;
                } else {
                    type = in.readInt();
                }
                countryCode = in.readString();
                countryName = in.readString();
            }

            public static final Creator<CurrentCountry> CREATOR = new Creator<CurrentCountry>() {
                @Override
                public CurrentCountry createFromParcel(Parcel in) {
                    return new CurrentCountry(in);
                }

                @Override
                public CurrentCountry[] newArray(int size) {
                    return new CurrentCountry[size];
                }
            };

            public String getCountryCode() {
                return countryCode;
            }

            public String getCountryName() {
                return countryName;
            }

            public Integer getType() {
                return type;
            }

            @Override
            public String toString() {
                return "CurrentCountry{" +
                        "type=" + type +
                        ", countryCode='" + countryCode + '\'' +
                        ", countryName='" + countryName + '\'' +
                        '}';
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                if (type == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(type);
                }
                dest.writeString(countryCode);
                dest.writeString(countryName);
            }
        }

        /**
         * Parcels countryCode before countryName, which is the reverse of the field declaration
         * order. The constructor reads in that same order, so the two sides stay matched.
         */
        public static class Country implements Parcelable {
            @SerializedName("countryName")
            private String countryName;

            @SerializedName("countryCode")
            private String countryCode;

            protected Country(Parcel in) {
                countryCode = in.readString();
                countryName = in.readString();
            }

            public static final Creator<Country> CREATOR = new Creator<Country>() {
                @Override
                public Country createFromParcel(Parcel in) {
                    return new Country(in);
                }

                @Override
                public Country[] newArray(int size) {
                    return new Country[size];
                }
            };

            public String getCountryCode() {
                return countryCode;
            }

            public String getCountryName() {
                return countryName;
            }

            @Override
            public String toString() {
                return "CountryList{" + "countryCode='" + countryCode + '\'' + ", countryName='" + countryName + '\'' + '}';
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(countryCode);
                dest.writeString(countryName);
            }
        }

        /**
         * One node of a checkbox tree. textCheckboxList holds its children, level holds its depth
         * as assigned by flattenItems, and state holds its checked value as computed by
         * areAllChildrenChecked: 1 for checked, 0 for unchecked, 2 for partly checked.
         */
        public static class TextCheckbox implements Parcelable {
            /**
             * Starts as an empty list, but the Parcel constructor replaces it with the result of
             * createTypedArrayList, which is null if a null list was written. For that reason most
             * helpers below check for null before descending.
             */
            @Expose
            @SerializedName("textCheckboxList")
            private List<TextCheckbox> textCheckboxList = new ArrayList<>();

            @SerializedName("content")
            private String content;

            @SerializedName("id")
            public int id;

            @SerializedName("needCheck")
            public int needCheck;

            /**
             * Depth written by flattenItems: roots get the level passed in and each nesting step
             * adds one. It is also parcelled, so a parcelled copy keeps its depth.
             */
            private int level;
            /**
             * Set directly by setCheckedRecursive on a node and its subtree. For a parent, it is
             * recomputed from its children by areAllChildrenChecked.
             */
            public int state;


            /**
             * Because the field is transient, Gson by default neither reads nor writes it, and
             * writeToParcel skips it too. An object rebuilt from a Parcel runs this initializer,
             * so it comes back true whatever value it held before.
             */
            public transient boolean isCheckBox = true;

            /**
             * The read order must match writeToParcel: content, id, needCheck, the child list
             * (rebuilt recursively through CREATOR), level, state.
             */
            protected TextCheckbox(Parcel in) {
                content = in.readString();
                id = in.readInt();
                needCheck = in.readInt();
                textCheckboxList = in.createTypedArrayList(TextCheckbox.CREATOR);
                level = in.readInt();
                state = in.readInt();
            }

            public static final Creator<TextCheckbox> CREATOR = new Creator<TextCheckbox>() {
                @Override
                public TextCheckbox createFromParcel(Parcel in) {
                    return new TextCheckbox(in);
                }

                @Override
                public TextCheckbox[] newArray(int size) {
                    return new TextCheckbox[size];
                }
            };

            public String getContent() {
                return content;
            }

            public int getId() {
                return id;
            }


            public int getLevel() {
                return level;
            }

            public int getState() {
                return state;
            }

            public List<TextCheckbox> getTextCheckboxList() {
                return textCheckboxList;
            }


            /**
             * Builds a depth-first, pre-order list in which each item is added before its
             * children. Each item's level field is overwritten: the item gets the depth passed in
             * and its children get level + 1. For roots [A with child B with child C, D] and level
             * 0, the result is A(0), B(1), C(2), D(0). The returned list holds the same objects,
             * not copies. A null items argument makes the loop throw NullPointerException.
             */
            public static List<TextCheckbox> flattenItems(List<TextCheckbox> items, int level) {
                List<TextCheckbox> flattenedItems = new ArrayList<>();
                for (TextCheckbox item : items) {
                    item.level = level;
                    flattenedItems.add(item);

                    // A null or empty child list ends the descent for this item, so leaves add
                    // only themselves.
                    if (item.getTextCheckboxList() != null && !item.getTextCheckboxList().isEmpty()) {
                        flattenedItems.addAll(flattenItems(item.getTextCheckboxList(), level + 1));
                    }
                }

                return flattenedItems;
            }

            // 更新checkBox是否显示
            public static List<TextCheckbox> updateCheckBoxVisibility(List<TextCheckbox> itemList, boolean isVisible) {
                // Sets isCheckBox on every item in the tree, depth first, and returns the same
                // list object. Null or empty input is returned as is.
                if (itemList == null || itemList.isEmpty()) {
                    return itemList;
                }
                for (TextCheckbox item : itemList) {
                    item.isCheckBox = isVisible;
                    if (item.textCheckboxList != null) {
                        updateCheckBoxVisibility(item.textCheckboxList, isVisible);
                    }
                }
                return itemList;
            }

            // 更新TextCheckbox的checkedState状态以及其父节点的checkedState状态
            public static List<TextCheckbox> updateCheckedState(List<TextCheckbox> list, TextCheckbox checkedItem, int checkedState) {
                // Nothing changes when list is null or empty or checkedItem is null. Otherwise the
                // checked item and its descendants are set first, so that the parent recompute,
                // which reads the children's state, already sees the new values.
                if (list == null || list.isEmpty() || checkedItem == null) {
                    return list;
                }

                // 设置选中状态
                checkedItem.setCheckedRecursive(checkedState);

                // 向上更新父节点选中状态
                updateParentCheckedState(list, checkedItem);

                // Returns the same list that was passed in; its items have been changed in place.
                return list;
            }

            // 更新父节点选中状态
            private static void updateParentCheckedState(List<TextCheckbox> list, TextCheckbox childItem) {
                // Scans this level for an item whose direct children include childItem. contains
                // relies on equals, which TextCheckbox does not override, so the match is by
                // object identity. On a match, it recomputes that item's state, searches the same
                // list for that item's own parent, and stops the loop. Otherwise it descends into
                // each non-empty child list, passing childItem unchanged, and keeps scanning.
                for (TextCheckbox item : list) {
                    if (item.textCheckboxList != null && item.textCheckboxList.contains(childItem)) {
                        // areAllChildrenChecked needs a non-null child list, and the contains
                        // check on this same branch has already proved it is non-null.
                        item.state = item.areAllChildrenChecked();
                        updateParentCheckedState(list, item);
                        break;
                    } else if (item.textCheckboxList != null && !item.textCheckboxList.isEmpty()) {
                        updateParentCheckedState(item.textCheckboxList, childItem);
                    }
                }
            }

            // 设置选中状态
            public void setCheckedRecursive(int checkedState) {
                // Sets this node and every descendant to the same value, so giving a parent state
                // 1 also marks all its children 1. A null child list ends the descent.
                state = checkedState;
                if (textCheckboxList != null) {
                    for (TextCheckbox element : textCheckboxList) {
                        element.setCheckedRecursive(checkedState);
                    }
                }
            }

            // 根据子节点计算选中状态
            public int areAllChildrenChecked() {
                // 判断所有子节点的选中状态是否全都为1。全都为1就返回1，部分为1就返回2，都没为1就返回0.
                boolean allChecked = true;
                boolean someChecked = false;
                // A child with state 2 counts as partly checked. So children [1,2] give 2, [2,2]
                // give 2, [0,1] give 2 and [0,0] give 0. With no children the result is 1.
                // textCheckboxList must not be null here.
                for (TextCheckbox child : textCheckboxList) {
                    if (child.state == 1) {
                        someChecked = true;
                    } else if (child.state == 2) {
                        someChecked = true;
                        allChecked = false;
                    } else if (child.state == 0) {
                        allChecked = false;
                    }
                }

                // State values other than 0, 1 and 2 change neither flag. So children [3,3] still
                // give 1, [1,3] give 1, and [3,0] give 0.
                if (allChecked) {
                    return 1; // 全都为1
                } else if (someChecked) {
                    return 2; // 部分为1
                } else {
                    return 0; // 都没为1
                }
            }


            @Override
            public String toString() {
                return "TextCheckboxList{state='" + state + "'content='" + content + "', textCheckboxList=" + textCheckboxList + '}';
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // This field order defines the parcel layout the constructor reads; isCheckBox is
                // not written. writeTypedList writes each child through its own writeToParcel, so
                // the whole subtree is parcelled.
                dest.writeString(content);
                dest.writeInt(id);
                dest.writeInt(needCheck);
                dest.writeTypedList(textCheckboxList);
                dest.writeInt(level);
                dest.writeInt(state);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must keep the order the Parcel constructor reads: two strings, three typed lists,
            // the current country, then the country list. writeParcelable also records the class
            // name, which readParcelable uses with the given class loader to find CREATOR.
            dest.writeString(defaultDateV2);
            dest.writeString(minDateV2);
            dest.writeTypedList(ageScopeList);
            dest.writeTypedList(textCheckboxList);
            dest.writeTypedList(readThenAgreeList);
            dest.writeParcelable(currentCountry, flags);
            dest.writeTypedList(countryList);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the sections in the order the Parcel constructor reads them. A null section is
        // written as a null marker and comes back as null.
        dest.writeParcelable(userMigration, flags);
        dest.writeParcelable(platformMigration, flags);
        dest.writeParcelable(ageAgreement, flags);
        dest.writeParcelable(ownerMigration, flags);
    }

    // 研发商迁移数据
    public static class OwnerMigration implements Parcelable {
        @SerializedName("autoAgree")
        private Integer autoAgree;

        @SerializedName("content")
        private String content;

        @SerializedName("id")
        private Integer id;

        /**
         * Two nullable Integers each carry their own presence byte, with content between them. For
         * autoAgree 1, some content and a null id, the stream is byte 1, int 1, the content
         * string, then byte 0.
         */
        protected OwnerMigration(Parcel in) {
            if (in.readByte() == 0) {
                autoAgree = null;
            } else {
                autoAgree = in.readInt();
            }
            content = in.readString();
            if (in.readByte() == 0) {
                id = null;
            } else {
                id = in.readInt();
            }
        }

        public static final Creator<OwnerMigration> CREATOR = new Creator<OwnerMigration>() {
            @Override
            public OwnerMigration createFromParcel(Parcel in) {
                return new OwnerMigration(in);
            }

            @Override
            public OwnerMigration[] newArray(int size) {
                return new OwnerMigration[size];
            }
        };

        public Integer getAutoAgree() {
            return autoAgree;
        }

        public String getContent() {
            return content;
        }

        public Integer getId() {
            return id;
        }

        public void setAutoAgree(Integer autoAgree) {
            this.autoAgree = autoAgree;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "OwnerMigration{" +
                    "autoAgree=" + autoAgree +
                    ", content='" + content + '\'' +
                    ", id=" + id +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same flag scheme as the constructor expects: byte 0 alone for null, or byte 1
            // followed by the int.
            if (autoAgree == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(autoAgree);
            }
            dest.writeString(content);
            if (id == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(id);
            }
        }
    }
}
