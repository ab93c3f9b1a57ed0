/*
 * Start-up response: content carries the ids and session key for later requests, the host for H5
 * pages and whether the user is already logged in.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

/**
 * Start-up answer: the session and the H5 host.
 */
public class StartAppBean extends BasicResult {

    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        private String mcuid;
        private String session_key;
        private String h5_host;
        private boolean is_login;

        public String getMcuid() {
            return mcuid;
        }

        public String getSession_key() {
            return session_key;
        }

        public String getH5_host() {
            return h5_host;
        }

        /**
         * A primitive boolean, so this getter never returns null.
         */
        public boolean is_login() {
            return is_login;
        }
    }
}
