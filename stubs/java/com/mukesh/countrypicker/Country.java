/*
 * Stand-in for the country-picker library's country (the library is not served): its ISO code and
 * name.
 */
package com.mukesh.countrypicker;

public class Country {
    private final String code;
    private final String name;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() { return code; }
    public String getName() { return name; }
}
