/*
 * Keeps only name and configData; every other constructor argument is accepted and dropped, so
 * those two are the only getters.
 */
package com.velvevel.fvpn.model;

/**
 * The chosen server as it is handed to the VPN. Of the server's record only the name and the
 * config are read, so only those are kept.
 */
public class ServerProfile {

    private final String name;
    private final String configData;

    /**
     * name is the thirteenth parameter and configData the fifteenth. A caller that puts the host
     * name only in the first slot gets no name set, because hostName is not kept.
     */
    public ServerProfile(String hostName, String ipAddress, String score, String ping, String speed,
                         String countryLong, String countryShort, String vpnSessions, String uptime,
                         String totalUsers, String totalTraffic, String logType, String name,
                         String message, String configData, int speedValue, String username,
                         int port, String password, int type, int status) {
        this.name = name;
        this.configData = configData;
    }

    public String getName() {
        return name;
    }

    public String getConfigData() {
        return configData;
    }
}
