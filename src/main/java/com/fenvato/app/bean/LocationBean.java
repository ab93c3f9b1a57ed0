/*
 * Response wrapper for the located city. On top of the BasicResult header, content carries the
 * server's city code and city name, both as strings.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

/**
 * Located city: server area id and name.
 */
public class LocationBean extends BasicResult {

    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        private String citycode;
        private String cityname;

        public String getCitycode() {
            return citycode;
        }

        /**
         * Setters let the app build or change a Content itself, not only read one from a response.
         */
        public void setCitycode(String citycode) {
            this.citycode = citycode;
        }

        public String getCityname() {
            return cityname;
        }

        public void setCityname(String cityname) {
            this.cityname = cityname;
        }
    }
}
