/*
 * Describes one device as a record that is both an ORMLite row in table "deviceinfo" and a Gson
 * object with short JSON keys. Each field carries a column name and, if it has @Expose, a JSON
 * key. A Gson built to honour @Expose skips the id, reserved and ext fields. Most setters return
 * this, so a caller can fill a record in one chain and then persist or serialize it. Five values
 * (sdkVersion, deviceCarrier, ip, net, osType) live in BaseDeviceInfo, and toSimpleDeviceInfo
 * copies just those into a bare base object.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tortatix.dfga.sdk.annotation.FieldTag;

/**
 * Renaming this table or any columnName below changes the schema, so rows already stored in the
 * old layout no longer map onto these fields.
 */
@DatabaseTable(tableName = "deviceinfo")
public final class DeviceInfo extends BaseDeviceInfo {

    /**
     * Column name for the generated key, kept public so query code can name the column without
     * repeating the literal.
     */
    public static final String ID = "id";

    /**
     * ORMLite fills this on create because generatedId is true. An object that was never saved
     * keeps the int default of 0.
     */
    @FieldTag
    @DatabaseField(generatedId = true, columnName = ID)
    private int id;

    /**
     * Stored in the generic column ref3 and not in a column named after the field. The ref0 to
     * ref3 columns hold cpuInfo, gpuInfo, imei and this value, so a column's meaning comes only
     * from this mapping.
     */
    @SerializedName("emn")
    @Expose
    @DatabaseField(columnName = "ref3")
    private String emulatorIndex;

    @DatabaseField(columnName = "ref4")
    private String reservedField4;

    @DatabaseField(columnName = "ref5")
    private String reservedField5;

    @DatabaseField(columnName = "ref6")
    private String reservedField6;

    @DatabaseField(columnName = "ref7")
    private String reservedField7;
    @DatabaseField(columnName = "ref8")
    private String reservedField8;
    @DatabaseField(columnName = "ref9")
    private String reservedField9;

    /**
     * Persisted like the reserved columns but absent from JSON and from toString, and with no
     * accessor in this class.
     */
    @DatabaseField(columnName = "ext")
    private String ext;


    /**
     * Has no default, so it stays null until set. It is printed in toString under the label
     * "udid".
     */
    @SerializedName("udid")
    @Expose
    @DatabaseField(columnName = "udid")
    private String uniqueDeviceId;

    /**
     * Has no default, so it stays null until setNewDeviceId is called.
     */
    @SerializedName("ndid")
    @Expose
    @DatabaseField(columnName = "ndid")
    private String newDeviceId;


    /**
     * Returns 0 for a record not yet inserted. After an ORMLite create it holds the generated key.
     */
    public int getId() {
        return id;
    }

    /**
     * Overrides the base accessor for the inherited sdkVersion field.
     */
    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Narrows the return type to DeviceInfo, so a chain such as setSdkVersion(v).setMac(m) keeps
     * the subclass type and can reach the setters that exist only here.
     */
    @Override
    public DeviceInfo setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceInfo setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getNewDeviceId() {
        return newDeviceId;
    }

    public DeviceInfo setNewDeviceId(String newDeviceId) {
        this.newDeviceId = newDeviceId;
        return this;
    }

    public String getUniqueDeviceId() {
        return uniqueDeviceId;
    }

    public DeviceInfo setUniqueDeviceId(String uniqueDeviceId) {
        this.uniqueDeviceId = uniqueDeviceId;
        return this;
    }

    public String getAdId() {
        return adId;
    }

    public DeviceInfo setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public String getAfid() {
        return afid;
    }

    public DeviceInfo setAfid(String afid) {
        this.afid = afid;
        return this;
    }

    public String getAndroidId() {
        return androidId;
    }

    public DeviceInfo setAndroidId(String androidId) {
        this.androidId = androidId;
        return this;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public DeviceInfo setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public DeviceInfo setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public String getDeviceSys() {
        return deviceSys;
    }

    public DeviceInfo setDeviceSys(String deviceSys) {
        this.deviceSys = deviceSys;
        return this;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public DeviceInfo setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    /**
     * Reads the inherited deviceCarrier field, which is one of the five that toSimpleDeviceInfo
     * carries over.
     */
    @Override
    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    /**
     * Covariant override, for the same chaining reason as setSdkVersion.
     */
    @Override
    public DeviceInfo setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
        return this;
    }

    public String getMac() {
        return mac;
    }

    public DeviceInfo setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public String getIdfa() {
        return idfa;
    }

    public DeviceInfo setIdfa(String idfa) {
        this.idfa = idfa;
        return this;
    }

    public String getVendorId() {
        return vendorId;
    }

    public DeviceInfo setVendorId(String vendorId) {
        this.vendorId = vendorId;
        return this;
    }

    /**
     * Reads the inherited ip field.
     */
    @Override
    public String getIp() {
        return ip;
    }

    /**
     * Covariant override, so a chain started on DeviceInfo still returns DeviceInfo.
     */
    @Override
    public DeviceInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    @Override
    public String getNet() {
        return net;
    }

    /**
     * Covariant override of the base setter for net.
     */
    @Override
    public DeviceInfo setNet(String net) {
        this.net = net;
        return this;
    }

    @Override
    public String getOsType() {
        return osType;
    }

    /**
     * Covariant override of the base setter for osType.
     */
    @Override
    public DeviceInfo setOsType(String osType) {
        this.osType = osType;
        return this;
    }

    public String getJb() {
        return jb;
    }

    /**
     * Declared void and not returning this, so a fluent chain cannot continue after this call.
     */
    public void setJb(String jb) {
        this.jb = jb;
    }

    public String getResolution() {
        return resolution;
    }

    public DeviceInfo setResolution(String resolution) {
        this.resolution = resolution;
        return this;
    }

    public String getSsid() {
        return ssid;
    }

    public DeviceInfo setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public String getBssid() {
        return bssid;
    }

    public DeviceInfo setBssid(String bssid) {
        this.bssid = bssid;
        return this;
    }

    public String getMemory() {
        return memory;
    }

    public DeviceInfo setMemory(String memory) {
        this.memory = memory;
        return this;
    }

    public String getDisk() {
        return disk;
    }

    public DeviceInfo setDisk(String disk) {
        this.disk = disk;
        return this;
    }

    public String getDeviceTime() {
        return deviceTime;
    }

    public DeviceInfo setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public DeviceInfo setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getSimOperatorCode() {
        return simOperatorCode;
    }

    public DeviceInfo setSimOperatorCode(String simOperatorCode) {
        this.simOperatorCode = simOperatorCode;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public DeviceInfo setLanguage(String language) {
        this.language = language;
        return this;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public DeviceInfo setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public String getMainBoard() {
        return mainBoard;
    }

    public DeviceInfo setMainBoard(String mainBoard) {
        this.mainBoard = mainBoard;
        return this;
    }

    public String getAdmonitor() {
        return admonitor;
    }

    public DeviceInfo setAdmonitor(String admonitor) {
        this.admonitor = admonitor;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public DeviceInfo setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    /**
     * Writes the field stored in column ref0 and sent under JSON key "cpu".
     */
    public DeviceInfo setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
        return this;
    }

    public String getCpuInfo() {
        return cpuInfo;
    }

    /**
     * Writes the field stored in column ref1 and sent under JSON key "gpu".
     */
    public DeviceInfo setGpuInfo(String gpuInfo) {
        this.gpuInfo = gpuInfo;
        return this;
    }

    public String getGpuInfo() {
        return gpuInfo;
    }

    /**
     * Declared after the accessors, but field order plays no part in the ORMLite or Gson mapping,
     * which goes by the annotations.
     */
    @SerializedName("cpu")
    @Expose
    @DatabaseField(columnName = "ref0")
    private String cpuInfo;
    @SerializedName("gpu")
    @Expose
    @DatabaseField(columnName = "ref1")
    private String gpuInfo;

    /**
     * Starts as the four-letter text "NULL", not Java null, so a fresh record stores and
     * serializes that text. Passing null to setAdId replaces it with a real null.
     */
    @SerializedName("adid")
    @Expose
    @DatabaseField(columnName = "adid")
    private String adId = "NULL";

    @SerializedName("afid")
    @Expose
    @DatabaseField(columnName = "afid")
    private String afid = "NULL";


    /**
     * Unlike adId and afid, this has no default, so it is null until set. Gson leaves null fields
     * out of JSON unless serializeNulls is enabled.
     */
    @SerializedName("anid")
    @Expose
    @DatabaseField(columnName = "androidId")
    private String androidId;

    /**
     * JSON key "dtp" and column "deviceType". It has no default value.
     */
    @Expose
    @SerializedName("dtp")
    @DatabaseField(columnName = "deviceType")
    private String deviceType;

    @Expose
    @SerializedName("dmd")
    @DatabaseField(columnName = "deviceModel")
    private String deviceModel;

    @Expose
    @SerializedName("dss")
    @DatabaseField(columnName = "deviceSys")
    private String deviceSys;

    /**
     * Defaults to the text "NULL", as deviceId below does, while deviceModel and deviceSys above
     * start as null.
     */
    @Expose
    @SerializedName("dnm")
    @DatabaseField(columnName = "deviceName")
    private String deviceName = "NULL";


    /**
     * Column "deviceId", JSON key "did". It defaults to the text "NULL".
     */
    @Expose
    @SerializedName("did")
    @DatabaseField(columnName = "deviceId")
    private String deviceId = "NULL";


    /**
     * JSON key "cty". It defaults to the text "NULL".
     */
    @Expose
    @SerializedName("cty")
    @DatabaseField(columnName = "country")
    private String country = "NULL";

    //Mac
    @Expose
    @SerializedName("mac")
    @DatabaseField(columnName = "mac")
    private String mac = "02:00:00:00:00:FF";


    /**
     * JSON key "idfa". It defaults to the text "NULL".
     */
    @Expose
    @SerializedName("idfa")
    @DatabaseField(columnName = "idfa")
    private String idfa = "NULL";

    //VendorId
    @Expose
    @SerializedName("vdid")
    @DatabaseField(columnName = "vendorId")
    private String vendorId = "NULL";


    /**
     * Column and JSON key are both "jb". It defaults to the text "NULL".
     */
    @Expose
    @SerializedName("jb")
    @DatabaseField(columnName = "jb")
    private String jb = "NULL";


    /**
     * Has no default, so a record whose resolution was never set holds null here.
     */
    @Expose
    @SerializedName("res")
    @DatabaseField(columnName = "resolution")
    private String resolution;

    //ssid
    @Expose
    @SerializedName("ssid")
    @DatabaseField(columnName = "ssid")
    private String ssid = "NULL";


    /**
     * JSON key "bsid" differs from the column name "bssid".
     */
    @Expose
    @SerializedName("bsid")
    @DatabaseField(columnName = "bssid")
    private String bssid = "NULL";


    //内存
    @Expose
    @SerializedName("mmr")
    @DatabaseField(columnName = "memory")
    private String memory = "NULL";

    /**
     * The column uses snake case "device_time" while the JSON key is "dt". It has no default.
     */
    @Expose
    @SerializedName("dt")
    @DatabaseField(columnName = "device_time")
    private String deviceTime;

    /**
     * JSON key and column are both "disk". It defaults to the text "NULL".
     */
    @Expose
    @SerializedName("disk")
    @DatabaseField(columnName = "disk")
    private String disk = "NULL";


    /**
     * Column "sim_operator_code", JSON key "soc". It defaults to the text "NULL".
     */
    @Expose
    @SerializedName("soc")
    @DatabaseField(columnName = "sim_operator_code")
    private String simOperatorCode = "NULL";

    /**
     * JSON key "lag", column "language". It defaults to the text "NULL".
     */
    @Expose
    @SerializedName("lag")
    @DatabaseField(columnName = "language")
    private String language= "NULL";


    //SIM卡电话
    @Expose
    @SerializedName("phn")
    @DatabaseField(columnName = "phone_number")
    private String phoneNumber = "NULL";


    //主板
    @Expose
    @SerializedName("mbd")
    @DatabaseField(columnName = "main_board")
    private String mainBoard= "NULL";


    /**
     * Column and JSON key are both "adm". It defaults to the text "NULL".
     */
    @Expose
    @SerializedName("adm")
    @DatabaseField(columnName = "adm")
    private String admonitor= "NULL";


    /**
     * Column and JSON key are both "pn". It defaults to the text "NULL".
     */
    @Expose
    @SerializedName("pn")
    @DatabaseField(columnName = "pn")
    private String packageName= "NULL";


    /**
     * Stored in the generic column ref2 and sent as "imei". It has no default, so it is null until
     * setImei is called.
     */
    @Expose
    @SerializedName("imei")
    @DatabaseField(columnName = "ref2")
    private String imei;

    public String getImei() {
        return imei;
    }

    /**
     * Returns this, so it chains like the other setters.
     */
    public DeviceInfo setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public String getEmulatorIndex() {
        return emulatorIndex;
    }

    /**
     * Writes the ref3 column value, which is sent under JSON key "emn".
     */
    public DeviceInfo setEmulatorIndex(String emulatorIndex) {
        this.emulatorIndex = emulatorIndex;
        return this;
    }

    /**
     * Builds a new base object from the five inherited values only, so nothing declared in this
     * class is carried over. This is why the base setters must themselves return the object for
     * the chain to compile. The new object shares the String references of this record.
     */
    public BaseDeviceInfo toSimpleDeviceInfo() {
        return new BaseDeviceInfo()
                .setDeviceCarrier(deviceCarrier)
                .setIp(ip)
                .setNet(net)
                .setOsType(osType)
                .setSdkVersion(sdkVersion);
    }

    /**
     * Prints every identifier field, including emulatorIndex, but leaves out the ref4 to ref9
     * fields and ext. Null fields show as the word null, and unset defaults show as NULL.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "id=" + id +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", udid='" + uniqueDeviceId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", newDeviceId='" + newDeviceId + '\'' +
                ", adId='" + adId + '\'' +
                ", afid='" + afid + '\'' +
                ", androidId='" + androidId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceSys='" + deviceSys + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceCarrier='" + deviceCarrier + '\'' +
                ", mac='" + mac + '\'' +
                ", idfa='" + idfa + '\'' +
                ", vendorId='" + vendorId + '\'' +
                ", jb='" + jb + '\'' +
                ", ip='" + ip + '\'' +
                ", net='" + net + '\'' +
                ", osType='" + osType + '\'' +
                ", resolution='" + resolution + '\'' +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", memory='" + memory + '\'' +
                ", disk='" + disk + '\'' +
                ", mainBoard='" + mainBoard + '\'' +
                ", deviceTime='" + deviceTime + '\'' +
                ", country='" + country + '\'' +
                ", simOperatorCode='" + simOperatorCode + '\'' +
                ", language='" + language + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", admonitor='" + admonitor + '\'' +
                ", packageName='" + packageName + '\'' +
                ", cpuInfo='" + cpuInfo + '\'' +
                ", gpuInfo='" + gpuInfo + '\'' +
                ", imei='" + imei + '\'' +
                ", emulatorIndex='" + emulatorIndex + '\'' +
                '}';
    }
}
