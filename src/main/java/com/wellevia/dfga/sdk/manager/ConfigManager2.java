/*
 * A singleton of volatile fields, each written and read on its own without a lock. The text
 * setters pass their value through valueOrNull, which is why those getters never return null or an
 * empty string. The emulator flag and the emulator info are set by separate calls, so a true flag
 * does not by itself mean emulatorInfo is set.
 */
package com.wellevia.dfga.sdk.manager;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.bean.EmulatorInfo;

/**
 * In-memory state every event is stamped with: the app config, the game's language, server id
 * and time zone, and the current scene; plus the emulator verdict of this run. Unset text values
 * read as "NULL", the SDK's marker for "not known".
 */
public class ConfigManager2 {
    private static final ConfigManager2 INSTANCE = new ConfigManager2();

    private volatile DfgaConfig config;
    /**
     * Starts as "NULL", so events stamped before the game supplies a value still carry the marker.
     */
    private volatile String clientLang = "NULL";
    private volatile String serverId = "NULL";
    private volatile String serverTimeZone = "NULL";
    private volatile String scene = "NULL";
    private volatile boolean emulatorChecked;
    private volatile EmulatorInfo emulatorInfo;

    private ConfigManager2() {
    }

    public static ConfigManager2 getInstance() {
        return INSTANCE;
    }

    public DfgaConfig getConfig() {
        return config;
    }

    public void setConfig(DfgaConfig config) {
        this.config = config;
    }

    /**
     * The app id as text, or "NULL" before init.
     */
    public String getAppId() {
        // For example, an appId of 1234 gives "1234".
        return config == null ? "NULL" : String.valueOf(config.appId);
    }

    /**
     * The one-app id ("oaid" in the collector's parameters), or "NULL" before init.
     */
    public String getOneAppId() {
        return config == null ? "NULL" : String.valueOf(config.oneAppId);
    }

    public String getClientLang() {
        return clientLang;
    }

    public void setGameLanguage(String language) {
        // Both null and "" become "NULL", so clearing the language resets it to the marker.
        clientLang = valueOrNull(language);
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerTimeZone() {
        return serverTimeZone;
    }

    /**
     * @param serverId the game server (zone) id
     * @param timeZone the server's time zone
     */
    public void setGameServerTimezone(String serverId, String timeZone) {
        // The two fields are written one after the other, so a concurrent reader can briefly pair
        // the new server id with the old time zone.
        this.serverId = valueOrNull(serverId);
        this.serverTimeZone = valueOrNull(timeZone);
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = valueOrNull(scene);
    }

    public boolean isEmulatorChecked() {
        return emulatorChecked;
    }

    public void setEmulatorChecked(boolean emulatorChecked) {
        this.emulatorChecked = emulatorChecked;
    }

    public EmulatorInfo getEmulatorInfo() {
        return emulatorInfo;
    }

    public void setEmulatorInfo(EmulatorInfo emulatorInfo) {
        this.emulatorInfo = emulatorInfo;
    }

    /**
     * Only isEmpty is checked, so a blank value such as " " is kept as it is.
     */
    private static String valueOrNull(String value) {
        return value == null || value.isEmpty() ? "NULL" : value;
    }
}
