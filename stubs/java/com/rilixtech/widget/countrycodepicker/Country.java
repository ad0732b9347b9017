/*
 * Stand-in for rilixtech's country code picker (com.rilixtech.widget.countrycodepicker), which no registry serves:
 * a country by its ISO name code ("UA") and its phone code, digits without "+" ("380").
 */
package com.rilixtech.widget.countrycodepicker;

public class Country {

    private final String nameCode;
    private final String phoneCode;

    public Country(String nameCode, String phoneCode) {
        this.nameCode = nameCode;
        this.phoneCode = phoneCode;
    }

    public String getNameCode() {
        return nameCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }
}
