package com.google.cleaner.model.manager.bean;

/**
 * One row of the findings list; the id names the row's type.
 */
public class DangerListItem {
    private final String id;
    private final String title;
    private final String subTitle;

    public DangerListItem(String id, String title, String subTitle) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
