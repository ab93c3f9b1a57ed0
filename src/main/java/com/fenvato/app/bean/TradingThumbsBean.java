/*
 * ORMLite entity stored in table trading_thumbs. Each row records one local like and its shown
 * count, keyed either by trading_id or by the pair area_id and series_id.
 */
package com.fenvato.app.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Local likes: a deal (trading_id) or a group buy (area_id with series_id), with the count shown.
 */
@DatabaseTable(tableName = "trading_thumbs")
public class TradingThumbsBean {

    /**
     * Filled in by the database on insert; an object built in code reads 0 until it is saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Stored as text, so the count is kept exactly as it was set.
     */
    @DatabaseField
    private String count;
    @DatabaseField
    private String trading_id;
    @DatabaseField
    private String area_id;
    @DatabaseField
    private String series_id;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTrading_id() {
        return trading_id;
    }

    public void setTrading_id(String trading_id) {
        this.trading_id = trading_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }
}
