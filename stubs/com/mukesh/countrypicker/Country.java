// Stand-in for the country picker library's Country (no registry serves that library): a
// country's ISO 3166 code and name.
package com.mukesh.countrypicker;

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
