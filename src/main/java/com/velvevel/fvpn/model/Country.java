/*
 * An immutable pair of a country's short code and long name, built from one row of
 * VpnDatabase.getCountries.
 */
package com.velvevel.fvpn.model;

/**
 * A country of the stored servers: its short code and its long name.
 */
public class Country {

    private final String code;
    private final String name;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
