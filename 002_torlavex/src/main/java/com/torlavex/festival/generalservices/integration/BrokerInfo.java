/*
 * Holds the connection parameters of one message broker: its name, URL, username and password,
 * each set once in the constructor and only read back through getters.
 */
package com.torlavex.festival.generalservices.integration;

import com.torlavex.festival.generalservices.configuration.BrokerName;

import net.jcip.annotations.Immutable;

/**
 * The immutable set of information for a message broker i.e. its parameters.
 * 
 */
@Immutable
public class BrokerInfo {
    private final BrokerName name;
    private final String url;
    private final String username;
    private final String password;
    
    public BrokerInfo(String name, String url, String username, String password) {
        // The name arrives as a plain String and is wrapped in a BrokerName here, so getName
        // returns a BrokerName rather than the string passed in.
        this.name = new BrokerName(name);
        this.url = url;
        this.username = username;
        this.password = password;
    }
    public BrokerName getName() {
        return name;
    }
    public String getPassword() {
        return password;
    }
    public String getUrl() {
        return url;
    }
    public String getUsername() {
        return username;
    }
}
