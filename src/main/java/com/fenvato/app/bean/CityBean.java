package com.fenvato.app.bean;

import java.io.Serializable;

/**
 * A city of the city list; id is the server area id.
 */
public class CityBean implements Serializable {

    /**
     * The server area id of the city, kept as a string.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
