/*
 * Response result with a list of categories, each a category name plus entries with an id and a
 * name. Entries also carry isShow and isTitle booleans, which default to false. All classes
 * implement Serializable.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.io.Serializable;
import java.util.List;

public class CarInfoLeft extends BasicResult implements Serializable{

    public ContentBean content;

    public static class ContentBean implements Serializable{


        public List<ListBean> list;

        public static class ListBean implements Serializable{

            public String cat_name;
            public List<CatListBean> cat_list;

            public static class CatListBean implements Serializable{

                public String id;
                public String name;
                public boolean isShow;

                public boolean isTitle;
            }
        }


    }

}
