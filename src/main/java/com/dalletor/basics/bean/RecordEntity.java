/*
 * Plain holder for one row of the record table: RecordDao.insert copies each getter into the
 * column of the same name, so the five fields mirror that table apart from its auto-assigned _id.
 */
package com.dalletor.basics.bean;

public class RecordEntity {

    private String name;
    private String path;
    private String duration;
    private String type;
    /**
     * Stored in the INTEGER createTime column; it stays 0 if never set.
     */
    private long createTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
