/*
 * One element of the API's top-level array; servers stays null if that element has no "servers"
 * key.
 */
package com.velvevel.fvpn.api.model;

import java.util.List;

/**
 * A group of servers in the API's answer.
 */
public class ServerGroup {

    private List<Server> servers;

    public List<Server> getServers() {
        return servers;
    }
}
