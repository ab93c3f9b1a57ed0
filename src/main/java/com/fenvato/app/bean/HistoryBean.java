package com.fenvato.app.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Local table of viewed cars. time is stored but has no getter.
 */
@DatabaseTable(tableName = "cars")
public class HistoryBean {

    // 本地id
    @DatabaseField(generatedId = true)
    int _id;

    // 车名
    @DatabaseField
    private String spec_name;

    // 类型
    @DatabaseField
    private String desc;

    // 时间
    @DatabaseField
    private long time;

    /**
     * @return the name
     */
    public String getName() {
        // The name is kept in the spec_name column.
        return spec_name;
    }

    /**
     * @return the description
     */
    public String getDesc() {
        return desc;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.spec_name = name;
    }

    /**
     * @param desc
     *            the description to set
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
