/*
 * Response result listing specs. Each spec carries spec and series ids and names, plus a two-level
 * category tree: named groups, each holding entries with url, tuan_id, url_name and name. Entries
 * also carry isShow, isTitle and isBg booleans, which default to false. All classes implement
 * Serializable.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.io.Serializable;
import java.util.List;

public class CarInfoRight extends BasicResult implements Serializable{

    public List<ContentBean> content;

    public static class ContentBean implements Serializable{

        public String spec_id;
        public String spec_name;
        public String series_id;
        public String series_name;
        public List<CatListBean> cat_list;

        public static class CatListBean implements Serializable{

            public String cat_name;
            /**
             * The same field name, cat_list, appears again one level down, holding entries instead
             * of groups.
             */
            public List<CatListBeanBase> cat_list;


            public static class CatListBeanBase implements Serializable{

                public String url;
                public String tuan_id;
                public String url_name;
                public String name;
                /**
                 * isShow, isTitle and isBg are plain booleans that stay false unless they are set.
                 */
                public boolean isShow;

                public boolean isTitle;
                public boolean isBg;

                /**
                 * This overloads equals and does not override equals(Object), so hash-based
                 * collections and List.contains ignore it. A null argument is not equal; two null
                 * names are.
                 */
                public boolean equals(CatListBeanBase other) {
                    return other != null && (name == null ? other.name == null : name.equals(other.name));
                }
            }
        }

    }
}
