/*
 * Wraps a list of entries, each holding an image, a pid and a url as strings, all serializable
 * together with the enclosing result.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.io.Serializable;
import java.util.List;

public class HomeInfo extends BasicResult implements Serializable{

    public List<ContentBean> content;

    public static class ContentBean implements Serializable{
        public String img;
        public String pid;
        public String url;
    }
}
