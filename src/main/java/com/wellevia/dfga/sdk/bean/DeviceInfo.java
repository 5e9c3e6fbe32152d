/*
 * Declares one record of device attributes that serves both as an ORMLite row in table deviceinfo
 * and as a Gson payload. Annotations set each field's column name and short JSON key. The class
 * extends SimpleDeviceInfo and inherits five fields: carrier, ip, net, osType and sdkVersion. It
 * overrides their setters to return DeviceInfo, and toSimpleDeviceInfo copies only those five back
 * out. Most setters return this, so callers can fill a record in one chained expression before it
 * is stored or serialized. equals and hashCode compare the same set of fields declared here,
 * including the generated id, but leave out the inherited ones.
 */
package com.wellevia.dfga.sdk.bean;

import com.wellevia.dfga.sdk.gson.ExcludeFromJson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

/**
 * ORMLite takes each column name from columnName and Gson takes each JSON key from SerializedName,
 * so renaming a Java field changes neither. Changing either annotation value changes the name that
 * is stored or sent.
 */
@DatabaseTable(tableName = "deviceinfo")
public final class DeviceInfo extends SimpleDeviceInfo {

    /**
     * Column name of the generated key, kept as a constant so queries can name the column without
     * repeating the literal. The id field's own annotation uses it as well.
     */
    public static final String ID = "id";

    /**
     * generatedId makes ORMLite assign this value when the row is created. The class has no setter
     * for it, so a new instance keeps the int default 0 until it has been stored.
     */
    @ExcludeFromJson
    @DatabaseField(columnName = ID, generatedId = true)
    private int id;

    /**
     * Like id and the two reserved columns, ext carries ExcludeFromJson instead of Expose. It has
     * no getter or setter here, yet it still takes part in equals and hashCode.
     */
    @ExcludeFromJson
    @DatabaseField(columnName = "ext")
    private String ext;

    /**
     * Exposed fields pair a short JSON key with a column name that may differ. For example,
     * uniqueDeviceId is sent as udid and stored in column udid, while androidId is sent as anid
     * but stored in column androidId.
     */
    @Expose
    @SerializedName("udid")
    @DatabaseField(columnName = "udid")
    private String uniqueDeviceId;

    /**
     * Fields initialized to the text "NULL" hold that four-letter string, not a Java null, until a
     * setter replaces it. Fields with no initializer, such as androidId, stay null. So an unset
     * adId prints as adId='NULL' in toString, while an unset androidId prints as androidId='null'.
     */
    @Expose
    @SerializedName("adid")
    @DatabaseField(columnName = "adid")
    private String adId = "NULL";

    @Expose
    @SerializedName("afid")
    @DatabaseField(columnName = "afid")
    private String afid = "NULL";

    @Expose
    @SerializedName("anid")
    @DatabaseField(columnName = "androidId")
    private String androidId;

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

    @Expose
    @SerializedName("dnm")
    @DatabaseField(columnName = "deviceName")
    private String deviceName = "NULL";

    @Expose
    @SerializedName("mac")
    @DatabaseField(columnName = "mac")
    private String mac = "NULL";

    @Expose
    @SerializedName("idfa")
    @DatabaseField(columnName = "idfa")
    private String idfa = "NULL";

    @Expose
    @SerializedName("vdid")
    @DatabaseField(columnName = "vendorId")
    private String vendorId = "NULL";

    /**
     * The time is held as a String, so this class imposes no format or zone on it. Whatever text
     * the caller sets is stored and sent unchanged.
     */
    @Expose
    @SerializedName("dt")
    @DatabaseField(columnName = "device_time")
    private String deviceTime;

    @Expose
    @SerializedName("did")
    @DatabaseField(columnName = "deviceId")
    private String deviceId = "NULL";

    /**
     * Unlike deviceId, which starts as "NULL", newDeviceId starts as a Java null. equals and
     * hashCode treat the two as separate fields.
     */
    @Expose
    @SerializedName("ndid")
    @DatabaseField(columnName = "ndid")
    private String newDeviceId;

    @Expose
    @SerializedName("bsid")
    @DatabaseField(columnName = "bssid")
    private String bssid = "NULL";

    @Expose
    @SerializedName("ssid")
    @DatabaseField(columnName = "ssid")
    private String ssid = "NULL";

    @Expose
    @SerializedName("disk")
    @DatabaseField(columnName = "disk")
    private String disk = "NULL";

    @Expose
    @SerializedName("mmr")
    @DatabaseField(columnName = "memory")
    private String memory = "NULL";

    @Expose
    @SerializedName("mbd")
    @DatabaseField(columnName = "main_board")
    private String mainBoard = "NULL";

    @Expose
    @SerializedName("jb")
    @DatabaseField(columnName = "jb")
    private String jb = "NULL";

    @Expose
    @SerializedName("cty")
    @DatabaseField(columnName = "country")
    private String country = "NULL";

    @Expose
    @SerializedName("soc")
    @DatabaseField(columnName = "sim_operator_code")
    private String simOperatorCode = "NULL";

    @Expose
    @SerializedName("lag")
    @DatabaseField(columnName = "language")
    private String language = "NULL";

    @Expose
    @SerializedName("phn")
    @DatabaseField(columnName = "phone_number")
    private String phoneNumber = "NULL";

    @Expose
    @SerializedName("adm")
    @DatabaseField(columnName = "adm")
    private String admonitor = "NULL";

    @Expose
    @SerializedName("pn")
    @DatabaseField(columnName = "pn")
    private String packageName = "NULL";

    @Expose
    @SerializedName("res")
    @DatabaseField(columnName = "resolution")
    private String resolution;

    /**
     * From here on, fields use generic columns ref0 through ref7 in order, so the column name says
     * nothing about the content. cpuInfo lives in ref0 and systemLang in ref7. ref8 and ref9 are
     * taken by the reserved fields below, so any new field needs a column that is not already
     * mapped.
     */
    @Expose
    @SerializedName("cpu")
    @DatabaseField(columnName = "ref0")
    private String cpuInfo;

    @Expose
    @SerializedName("gpu")
    @DatabaseField(columnName = "ref1")
    private String gpuInfo;

    @Expose
    @SerializedName("imei")
    @DatabaseField(columnName = "ref2")
    private String imei;

    @Expose//模拟器多开
    @SerializedName("emn")
    @DatabaseField(columnName = "ref3")
    private String emulatorIndex;

    @Expose
    @SerializedName("cpuc")
    @DatabaseField(columnName = "ref4")
    private String cpuCount;

    @Expose/*设备时区*/
    @SerializedName("ctz")
    @DatabaseField(columnName = "ref5")
    private String timeZone;

    @Expose/*设备时区ID*/
    @SerializedName("ctzid")
    @DatabaseField(columnName = "ref6")
    private String timeZoneId;

    @Expose
    @SerializedName("csl")
    @DatabaseField(columnName = "ref7")
    private String systemLang;

    /**
     * ref8 and ref9 are mapped to columns but have no accessors in this class and carry no Expose.
     * Apart from the mapping, they appear only in equals and hashCode.
     */
    @ExcludeFromJson/*预留字段*/
    @DatabaseField(columnName = "ref8")
    private String reservedField8;

    @ExcludeFromJson/*预留字段*/
    @DatabaseField(columnName = "ref9")
    private String reservedField9;


    /**
     * Getters return the raw field, so a field whose default is "NULL" comes back as that text. A
     * check for a missing value has to handle both a Java null and that string.
     */
    public String getUniqueDeviceId() {
        return uniqueDeviceId;
    }

    /**
     * Each setter stores its argument unchanged, with no null or format check, and returns this so
     * calls can chain, as in new DeviceInfo().setAdId(a).setMac(m).
     */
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

    public String getDeviceTime() {
        return deviceTime;
    }

    public DeviceInfo setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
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

    public String getBssid() {
        return bssid;
    }

    public DeviceInfo setBssid(String bssid) {
        this.bssid = bssid;
        return this;
    }

    public String getSsid() {
        return ssid;
    }

    public DeviceInfo setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public String getDisk() {
        return disk;
    }

    public DeviceInfo setDisk(String disk) {
        this.disk = disk;
        return this;
    }

    public String getMemory() {
        return memory;
    }

    public DeviceInfo setMemory(String memory) {
        this.memory = memory;
        return this;
    }

    public String getMainBoard() {
        return mainBoard;
    }

    public DeviceInfo setMainBoard(String mainBoard) {
        this.mainBoard = mainBoard;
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
     * The five overrides below work on fields inherited from SimpleDeviceInfo and narrow the
     * return type to DeviceInfo. This lets a chain that starts with an inherited setter go on with
     * setters declared only here.
     */
    @Override
    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    @Override
    public DeviceInfo setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
        return this;
    }

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public DeviceInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    @Override
    public String getNet() {
        return net;
    }

    @Override
    public DeviceInfo setNet(String net) {
        this.net = net;
        return this;
    }

    @Override
    public String getOsType() {
        return osType;
    }

    @Override
    public DeviceInfo setOsType(String osType) {
        this.osType = osType;
        return this;
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public DeviceInfo setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public String getResolution() {
        return resolution;
    }

    public DeviceInfo setResolution(String resolution) {
        this.resolution = resolution;
        return this;
    }

    public String getCpuInfo() {
        return cpuInfo;
    }

    public DeviceInfo setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
        return this;
    }

    public String getGpuInfo() {
        return gpuInfo;
    }

    public DeviceInfo setGpuInfo(String gpuInfo) {
        this.gpuInfo = gpuInfo;
        return this;
    }

    public String getImei() {
        return imei;
    }

    public DeviceInfo setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public String getEmulatorIndex() {
        return emulatorIndex;
    }

    public DeviceInfo setEmulatorIndex(String emulatorIndex) {
        this.emulatorIndex = emulatorIndex;
        return this;
    }

    public String getCpuCount() {
        return cpuCount;
    }

    public DeviceInfo setCpuCount(String cpuCount) {
        this.cpuCount = cpuCount;
        return this;
    }

    public String getJb() {
        return jb;
    }

    /**
     * Unlike most setters, setJb and setSystemLang return void. They cannot appear inside a setter
     * chain and have to be called as separate statements.
     */
    public void setJb(String jb) {
        this.jb = jb;
    }

    /**
     * Read-only. The key is assigned when the row is inserted and is the first value compared in
     * equals.
     */
    public int getId() {
        return id;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public DeviceInfo setTimeZone(String timeZone) {
        this.timeZone = timeZone;
        return this;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public DeviceInfo setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
        return this;
    }

    public String getSystemLang() {
        return systemLang;
    }

    public void setSystemLang(String systemLang) {
        this.systemLang = systemLang;
    }

    /**
     * Copies only the five inherited values into a new SimpleDeviceInfo and drops every field
     * declared in this class. Strings are immutable, so later setter calls on either object do not
     * change the other.
     */
    public SimpleDeviceInfo toSimpleDeviceInfo() {
        return new SimpleDeviceInfo()
                .setDeviceCarrier(deviceCarrier)
                .setIp(ip)
                .setNet(net)
                .setOsType(osType)
                .setSdkVersion(sdkVersion);
    }

    /**
     * Lists id, the inherited fields and every exposed field, but leaves out ext and the two
     * reserved fields. Values are concatenated directly, so an unset field shows as null or as
     * NULL depending on its initializer.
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
                ", cpuCount='" + cpuCount + '\'' +
                ", gpuInfo='" + gpuInfo + '\'' +
                ", imei='" + imei + '\'' +
                ", emulatorIndex='" + emulatorIndex + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", timeZoneId='" + timeZoneId + '\'' +
                ", systemLang='" + systemLang + '\'' +
                '}';
    }

    /**
     * Compares id and every field declared in this class, including ext and the reserved columns,
     * but none of the five inherited fields. So two records that differ only in ip or sdkVersion
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof is enough here because the class is final, so no subclass can make the
        // comparison one-sided.
        if (!(o instanceof DeviceInfo)) return false;
        DeviceInfo that = (DeviceInfo) o;
        // id is checked first. Two unsaved instances both have id 0, so they are compared on the
        // remaining fields. A stored row and an otherwise identical unsaved copy become unequal
        // once the stored one holds an id other than 0.
        return getId() == that.getId() &&
                Objects.equals(getAdId(), that.getAdId()) &&
                Objects.equals(getAfid(), that.getAfid()) &&
                Objects.equals(getAndroidId(), that.getAndroidId()) &&
                Objects.equals(getBssid(), that.getBssid()) &&
                Objects.equals(getCountry(), that.getCountry()) &&
                Objects.equals(getDeviceId(), that.getDeviceId()) &&
                Objects.equals(getDeviceModel(), that.getDeviceModel()) &&
                Objects.equals(getDeviceName(), that.getDeviceName()) &&
                Objects.equals(getDeviceSys(), that.getDeviceSys()) &&
                Objects.equals(getDeviceTime(), that.getDeviceTime()) &&
                Objects.equals(getDeviceType(), that.getDeviceType()) &&
                Objects.equals(getDisk(), that.getDisk()) &&
                Objects.equals(getIdfa(), that.getIdfa()) &&
                Objects.equals(getLanguage(), that.getLanguage()) &&
                Objects.equals(getMac(), that.getMac()) &&
                Objects.equals(getMainBoard(), that.getMainBoard()) &&
                Objects.equals(getMemory(), that.getMemory()) &&
                Objects.equals(getNewDeviceId(), that.getNewDeviceId()) &&
                Objects.equals(getPhoneNumber(), that.getPhoneNumber()) &&
                Objects.equals(getResolution(), that.getResolution()) &&
                Objects.equals(getSimOperatorCode(), that.getSimOperatorCode()) &&
                Objects.equals(getSsid(), that.getSsid()) &&
                Objects.equals(getUniqueDeviceId(), that.getUniqueDeviceId()) &&
                Objects.equals(getVendorId(), that.getVendorId()) &&
                Objects.equals(getJb(), that.getJb()) &&
                Objects.equals(getAdmonitor(), that.getAdmonitor()) &&
                Objects.equals(getPackageName(), that.getPackageName()) &&
                Objects.equals(getCpuInfo(), that.getCpuInfo()) &&
                Objects.equals(getGpuInfo(), that.getGpuInfo()) &&
                Objects.equals(getImei(), that.getImei()) &&
                Objects.equals(getEmulatorIndex(), that.getEmulatorIndex()) &&
                Objects.equals(getCpuCount(), that.getCpuCount()) &&
                Objects.equals(getTimeZone(), that.getTimeZone()) &&
                Objects.equals(getTimeZoneId(), that.getTimeZoneId()) &&
                Objects.equals(systemLang, that.systemLang) &&
                Objects.equals(reservedField8, that.reservedField8) &&
                Objects.equals(reservedField9, that.reservedField9) &&
                Objects.equals(ext, that.ext);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects get equal hashes.
        // Adding a field to one method without the other would break that contract. The fields are
        // mutable, so changing one after the object has been placed in a HashSet or used as a
        // HashMap key leaves it filed under an out-of-date hash.
        return Objects.hash(getId(), getAdId(), getAfid(), getAndroidId(),
                getBssid(), getCountry(), getDeviceId(), getDeviceModel(), getDeviceName(),
                getDeviceSys(), getDeviceTime(), getDeviceType(), getDisk(),
                getIdfa(), getLanguage(), getMac(), getMainBoard(), getMemory(),
                getNewDeviceId(), getPhoneNumber(), getResolution(), getSimOperatorCode(),
                getSsid(), getUniqueDeviceId(), getVendorId(), getJb(), getAdmonitor(),
                getPackageName(), getCpuInfo(), getGpuInfo(),
                getImei(), getEmulatorIndex(), getCpuCount(),
                getTimeZone(), getTimeZoneId(), getSystemLang(), reservedField8, reservedField9, ext);
    }

}
