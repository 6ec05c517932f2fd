/*
 * Holds one server record as Gson fills it from the API's JSON by field name. There are no
 * setters, and a field missing from the JSON keeps its default of null or 0. VpnDatabase writes
 * the whole object back to JSON under the same names and later reads it again. Renaming a field
 * therefore changes both the API mapping and how stored rows are read.
 */
package com.velvevel.fvpn.api.model;

/**
 * A server as the API describes it. configData is a Base64 OpenVPN config.
 */
public class Server {

    private String hostName;
    private String ipAddress;
    private long score;
    private int ping;
    private long speed;
    private String countryLong;
    private String countryShort;
    private int vpnSessions;
    private long uptime;
    private long totalUsers;
    private long totalTraffic;
    private String logType;
    private String configData;

    public String getHostName() {
        return hostName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public long getScore() {
        return score;
    }

    public int getPing() {
        return ping;
    }

    public long getSpeed() {
        return speed;
    }

    public String getCountryLong() {
        return countryLong;
    }

    public String getCountryShort() {
        return countryShort;
    }

    public int getVpnSessions() {
        return vpnSessions;
    }

    public long getUptime() {
        return uptime;
    }

    public long getTotalUsers() {
        return totalUsers;
    }

    public long getTotalTraffic() {
        return totalTraffic;
    }

    public String getLogType() {
        return logType;
    }

    public String getConfigData() {
        return configData;
    }
}
