/*
 * Holds one user account record that Gson fills from JSON and that Android can carry between
 * components as a Parcelable. The record covers a token, ids, profile data, linked external
 * accounts, password and privacy state, and age data. writeToParcel and the Parcel constructor
 * handle the fields in one fixed order, and CREATOR uses that order to rebuild the object. The
 * nested ThirdUser list is parceled element by element through ThirdUser's own CREATOR. Getters
 * and setters pass values through without checks, and most flags are plain ints whose meanings are
 * not set by this class.
 */
package com.wellevia.global.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Every field is tagged both for Gson and for parceling, so a new field has to be added in four
 * places: the annotated field, writeToParcel, the Parcel constructor, and usually toString.
 */
public class LoginBean implements Parcelable {

    @Expose
    @SerializedName("token")
    private String token;
    /**
     * Int flags such as this one stay at 0 when the JSON has no matching key, so a missing key
     * cannot be told apart from an explicit 0.
     */
    @Expose
    @SerializedName("loginType")
    private int loginType;
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("uid")
    private String uid;
    @Expose
    @SerializedName("avatar")
    private String avatar;
    @Expose
    @SerializedName("bindType")
    private int bindType;
    /**
     * This is a long and is parceled with writeLong, so values beyond int range survive both JSON
     * parsing and parceling.
     */
    @Expose
    @SerializedName("createTime")
    private long createTime;
    @Expose
    @SerializedName("isNewCreate")
    private int isNewCreate;
    @Expose
    @SerializedName("exist")
    private int exist;
    /**
     * Stays null when the JSON has no thirdUsers key. Parceling keeps null distinct from an empty
     * list, because writeTypedList records a length of -1 for null and createTypedArrayList turns
     * that back into null.
     */
    @Expose
    @SerializedName("thirdUsers")
    private List<ThirdUser> thirdUsers;
    /**
     * Although deprecated, this field is still read by Gson and still takes a slot in the parcel.
     * Dropping it means removing it from writeToParcel and the Parcel constructor together so that
     * later fields stay aligned.
     */
    @Expose
    @Deprecated
    @SerializedName("useOpenBindLogic")
    private int useOpenBindLogic;
    @Expose
    @SerializedName("clientDeleted")
    private int clientDeleted;
    @Expose
    @SerializedName("recoverExpireMessage")
    private String recoverExpireMessage;
    @Expose
    @SerializedName("inheritCode")
    private String inheritCode;
    @Expose
    @SerializedName("passwordExist")
    private int passwordExist;
    @Expose
    @SerializedName("countryCode")
    private String countryCode;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @Expose
    @SerializedName("needSetPassword")
    private int needSetPassword;
    /**
     * This deprecated field also keeps its parcel slot between needSetPassword and userPrivacyMap.
     */
    @Expose
    @SerializedName("userPrivacyContent")
    @Deprecated
    private String userPrivacyContent;
    /**
     * Parceled with writeParcelable, so UserPrivacyMap must implement Parcelable. Its class name
     * is written ahead of its contents, and a null value reads back as null.
     */
    @Expose
    @SerializedName("userPrivacyMap")
    private UserPrivacyMap userPrivacyMap;
    @Expose
    @SerializedName("age")
    private int age;
    @Expose
    @SerializedName("guardianUrl")
    private String guardianUrl;
    @Expose
    @SerializedName("guardianBlockMsg")
    private String guardianBlockMsg;
    /**
     * Defaults to 1 rather than 0. Gson builds this class through its public no-arg constructor,
     * so this initializer runs first and a response without isAdult leaves the value at 1.
     */
    @Expose
    @SerializedName("isAdult")
    private int isAdult = 1;
    /**
     * The explicit 0 matches the int default. Unlike isAdult, a missing key yields the same value
     * here as an explicit 0.
     */
    @Expose
    @SerializedName("updateActivityInfoType")
    private int updateActivityInfoType = 0;
    @Expose
    @SerializedName("ageCountryCode")
    private String ageCountryCode;
    @Expose
    @SerializedName("ticket")
    private String ticket;


    public int getAge() {
        return age;
    }

    public String getAgeCountryCode() {
        return ageCountryCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBindType() {
        return bindType;
    }

    public int getClientDeleted() {
        return clientDeleted;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getExist() {
        return exist;
    }

    public String getGuardianBlockMsg() {
        return guardianBlockMsg;
    }

    public String getGuardianUrl() {
        return guardianUrl;
    }

    public String getInheritCode() {
        return inheritCode;
    }

    public int getIsAdult() {
        return isAdult;
    }

    public int getIsNewCreate() {
        return isNewCreate;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getNeedSetPassword() {
        return needSetPassword;
    }

    public int getPasswordExist() {
        return passwordExist;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRecoverExpireMessage() {
        return recoverExpireMessage;
    }

    public List<ThirdUser> getThirdUsers() {
        return thirdUsers;
    }

    public String getTicket() {
        return ticket;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public int getUpdateActivityInfoType() {
        return updateActivityInfoType;
    }

    public int getUseOpenBindLogic() {
        return useOpenBindLogic;
    }

    public String getUserPrivacyContent() {
        return userPrivacyContent;
    }

    public UserPrivacyMap getUserPrivacyMap() {
        return userPrivacyMap;
    }

    public String getUsername() {
        return username;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAgeCountryCode(String ageCountryCode) {
        this.ageCountryCode = ageCountryCode;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setClientDeleted(int clientDeleted) {
        this.clientDeleted = clientDeleted;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

    public void setGuardianBlockMsg(String guardianBlockMsg) {
        this.guardianBlockMsg = guardianBlockMsg;
    }

    public void setGuardianUrl(String guardianUrl) {
        this.guardianUrl = guardianUrl;
    }

    public void setInheritCode(String inheritCode) {
        this.inheritCode = inheritCode;
    }

    public void setIsAdult(int isAdult) {
        this.isAdult = isAdult;
    }

    public void setIsNewCreate(int isNewCreate) {
        this.isNewCreate = isNewCreate;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setNeedSetPassword(int needSetPassword) {
        this.needSetPassword = needSetPassword;
    }

    public void setPasswordExist(int passwordExist) {
        this.passwordExist = passwordExist;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRecoverExpireMessage(String recoverExpireMessage) {
        this.recoverExpireMessage = recoverExpireMessage;
    }

    public void setThirdUsers(List<ThirdUser> thirdUsers) {
        this.thirdUsers = thirdUsers;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUseOpenBindLogic(int useOpenBindLogic) {
        this.useOpenBindLogic = useOpenBindLogic;
    }

    public void setUserPrivacyContent(String userPrivacyContent) {
        this.userPrivacyContent = userPrivacyContent;
    }

    public void setUserPrivacyMap(UserPrivacyMap userPrivacyMap) {
        this.userPrivacyMap = userPrivacyMap;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Prints every field, token and ticket included. String fields up to needSetPassword are
     * wrapped in quotes and those from userPrivacyContent on are not, so null shows as 'null' in
     * the first group and as null in the second. thirdUsers prints each element through
     * ThirdUser.toString.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "token='" + token + '\'' +
                ", loginType=" + loginType +
                ", username='" + username + '\'' +
                ", uid='" + uid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", bindType=" + bindType +
                ", createTime=" + createTime +
                ", isNewCreate=" + isNewCreate +
                ", exist=" + exist +
                ", thirdUsers=" + thirdUsers +
                ", useOpenBindLogic=" + useOpenBindLogic +
                ", clientDeleted=" + clientDeleted +
                ", recoverExpireMessage='" + recoverExpireMessage + '\'' +
                ", inheritCode='" + inheritCode + '\'' +
                ", passwordExist=" + passwordExist +
                ", countryCode='" + countryCode + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", needSetPassword=" + needSetPassword +
                ", userPrivacyContent=" + userPrivacyContent +
                ", userPrivacyMap=" + userPrivacyMap +
                ", age=" + age +
                ", guardianUrl=" + guardianUrl +
                ", guardianBlockMsg=" + guardianBlockMsg +
                ", isAdult=" + isAdult +
                ", updateActivityInfoType=" + updateActivityInfoType +
                ", ageCountryCode=" + ageCountryCode +
                ", ticket=" + ticket + '}';
    }

    /**
     * Returns 0, so no special contents such as file descriptors are declared for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order, and the Parcel constructor must read them in exactly
     * this order with matching types. Adding, removing or reordering one line without the other
     * shifts every later read onto the wrong data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeInt(this.loginType);
        dest.writeString(this.username);
        dest.writeString(this.uid);
        dest.writeString(this.avatar);
        dest.writeInt(this.bindType);
        dest.writeLong(this.createTime);
        dest.writeInt(this.isNewCreate);
        dest.writeInt(this.exist);
        // Writes the list size (or -1 for null), then each element with a presence marker followed
        // by that element's own writeToParcel data.
        dest.writeTypedList(this.thirdUsers);
        dest.writeInt(this.useOpenBindLogic);
        dest.writeInt(this.clientDeleted);
        dest.writeString(this.recoverExpireMessage);
        dest.writeString(this.inheritCode);
        dest.writeInt(this.passwordExist);
        dest.writeString(this.countryCode);
        dest.writeString(this.phoneNumber);
        dest.writeInt(this.needSetPassword);
        dest.writeString(this.userPrivacyContent);
        // Passes flags on, so the nested object sees the same write context as this one.
        dest.writeParcelable(this.userPrivacyMap, flags);
        dest.writeInt(this.age);
        dest.writeString(this.guardianUrl);
        dest.writeString(this.guardianBlockMsg);
        dest.writeInt(this.isAdult);
        dest.writeInt(this.updateActivityInfoType);
        dest.writeString(this.ageCountryCode);
        dest.writeString(this.ticket);
    }

    /**
     * Gson uses this constructor, which is why field initializers such as isAdult = 1 take effect.
     * It also lets callers build an instance and fill it through setters.
     */
    public LoginBean() {
    }

    /**
     * Reads each value back in the same sequence and with the same types that writeToParcel used.
     * The values read here replace the field defaults, so a parceled isAdult of 0 stays 0.
     */
    protected LoginBean(Parcel in) {
        this.token = in.readString();
        this.loginType = in.readInt();
        this.username = in.readString();
        this.uid = in.readString();
        this.avatar = in.readString();
        this.bindType = in.readInt();
        this.createTime = in.readLong();
        this.isNewCreate = in.readInt();
        this.exist = in.readInt();
        // Rebuilds a new ArrayList from ThirdUser.CREATOR, or null when -1 was written.
        this.thirdUsers = in.createTypedArrayList(ThirdUser.CREATOR);
        this.useOpenBindLogic = in.readInt();
        this.clientDeleted = in.readInt();
        this.recoverExpireMessage = in.readString();
        this.inheritCode = in.readString();
        this.passwordExist = in.readInt();
        this.countryCode = in.readString();
        this.phoneNumber = in.readString();
        this.needSetPassword = in.readInt();
        this.userPrivacyContent = in.readString();
        // Uses UserPrivacyMap's class loader to resolve the class name stored by writeParcelable,
        // because the default loader may not find app classes.
        this.userPrivacyMap = in.readParcelable(UserPrivacyMap.class.getClassLoader());
        this.age = in.readInt();
        this.guardianUrl = in.readString();
        this.guardianBlockMsg = in.readString();
        this.isAdult = in.readInt();
        this.updateActivityInfoType = in.readInt();
        this.ageCountryCode = in.readString();
        this.ticket = in.readString();
    }

    /**
     * Android reads this public static field by name to rebuild LoginBean instances and arrays.
     * createFromParcel hands the Parcel straight to the protected constructor.
     */
    public static final Creator<LoginBean> CREATOR = new Creator<LoginBean>() {
        @Override
        public LoginBean createFromParcel(Parcel source) {
            return new LoginBean(source);
        }

        // Returns an array of nulls for the caller to fill.
        @Override
        public LoginBean[] newArray(int size) {
            return new LoginBean[size];
        }
    };

    /**
     * One linked external account, taken from each element of the thirdUsers JSON array and
     * parceled on its own. Its only constructor is the protected Parcel one, so Gson creates
     * instances without running any constructor, and other code gets them through CREATOR or
     * deserialization.
     */
    public static class ThirdUser implements Parcelable {
        @Expose
        @SerializedName("avatar")
        private String avatar;
        @Expose
        @SerializedName("thirdId")
        private String thirdId;
        /**
         * Stored as an int with no range check. A missing key gives 0.
         */
        @Expose
        @SerializedName("thirdType")
        private int thirdType;
        @Expose
        @SerializedName("uid")
        private String uid;
        @Expose
        @SerializedName("username")
        private String username;
        @Expose
        @SerializedName("thirdEmail")
        private String thirdEmail;

        public String getAvatar() {
            return avatar;
        }

        public String getThirdEmail() {
            return thirdEmail;
        }

        public String getThirdId() {
            return thirdId;
        }

        public int getThirdType() {
            return thirdType;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setThirdEmail(String thirdEmail) {
            this.thirdEmail = thirdEmail;
        }

        public void setThirdId(String thirdId) {
            this.thirdId = thirdId;
        }

        public void setThirdType(int thirdType) {
            this.thirdType = thirdType;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Every value, null included, is printed inside quotes.
         */
        @Override
        public String toString() {
            return "ThirdUser{" +
                    "avatar='" + avatar + '\'' +
                    ", thirdId='" + thirdId + '\'' +
                    ", thirdType=" + thirdType +
                    ", uid='" + uid + '\'' +
                    ", username='" + username + '\'' +
                    ", thirdEmail='" + thirdEmail + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order here is string, string, int, then three strings. It must stay in step with the
         * Parcel constructor below.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.avatar);
            dest.writeString(this.thirdId);
            dest.writeInt(this.thirdType);
            dest.writeString(this.uid);
            dest.writeString(this.username);
            dest.writeString(this.thirdEmail);
        }

        /**
         * Mirrors writeToParcel read for read. Any change to one must be made to the other.
         */
        protected ThirdUser(Parcel in) {
            this.avatar = in.readString();
            this.thirdId = in.readString();
            this.thirdType = in.readInt();
            this.uid = in.readString();
            this.username = in.readString();
            this.thirdEmail = in.readString();
        }

        /**
         * LoginBean's Parcel constructor passes this CREATOR to createTypedArrayList to rebuild
         * each list element.
         */
        public static final Creator<ThirdUser> CREATOR = new Creator<ThirdUser>() {
            @Override
            public ThirdUser createFromParcel(Parcel source) {
                return new ThirdUser(source);
            }

            @Override
            public ThirdUser[] newArray(int size) {
                return new ThirdUser[size];
            }
        };
    }
}
