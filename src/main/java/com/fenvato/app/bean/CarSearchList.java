/*
 * Response result of search entries grouped under index strings. ArrBean is used both for the
 * response and as a database row.
 */
package com.fenvato.app.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fenvato.utilities.base.BasicResult;

import java.io.Serializable;
import java.util.List;

public class CarSearchList extends BasicResult implements Serializable{


    public List<ContentBean> content;

    public static class ContentBean implements Serializable{
        public String index;

        public List<ArrBean> arr;

        /**
         * Each ArrBean maps to a row of table car_info_historical_base_ai, with id, name and price
         * stored as columns.
         */
        @DatabaseTable(tableName = "car_info_historical_base_ai")
        public static class ArrBean implements Serializable{
            @DatabaseField
            public String id;
            @DatabaseField
            public String name;
            @DatabaseField
            public String price;
            /**
             * The database generates _id on insert, and the id column has no unique constraint, so
             * saving the same entry twice creates two rows.
             */
            @DatabaseField(generatedId = true)
            public int _id;
        }

    }
}
