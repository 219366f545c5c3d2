package com.gallaren.model.bean;

/**
 * One option of the course filter: the key sent to the server, its title and whether it is
 * selected.
 */
public class CourseFilter {
    String filterKey;
    String filtertitle;
    boolean selected;

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public String getFiltertitle() {
        return filtertitle;
    }

    public void setFiltertitle(String filtertitle) {
        this.filtertitle = filtertitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
