/*
 * Models a region lookup reply with an int code, a message, and nested data carrying a country
 * name. No setters are declared.
 */
package com.bravidor.speedtestmaster.model;

public class QueryRegionResult {
    private int code;
    private CountryData data;
    private String msg;

    public int getCode() {
        return code;
    }

    public CountryData getData() {
        return data;
    }

    public static class CountryData {
        private String country;

        public String getCountry() {
            return country;
        }
    }
}
