/*
 * Serializable data holder for one app entry: display name, summary, entry name, package name,
 * icon resource id, size, priority and sort order. It has only getters and setters and no checks,
 * so every field may be null or zero until it is set. Being Serializable lets it travel as a
 * Serializable extra.
 */
package com.chat.messenger.model;

import java.io.Serializable;

public class AppInfo implements Serializable {
    private String summary;
    private String appName;
    private String entryName;
    private String pkgName;

    private long size;

    /**
     * An Android resource id; it stays 0 until setIconRes is called.
     */
    private int iconRes;
    private int priority;
    private int sortOrder;

    public String getAppName() {
        return appName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public String getEntryName() {
        return entryName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public long getSize() {
        return this.size;
    }

    public int getPriority() {
        return priority;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getPkgName() {
        return pkgName;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "appName='" + appName + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", entryName='" + entryName + '\'' +
                ", Icon=" + iconRes +
                '}';
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
