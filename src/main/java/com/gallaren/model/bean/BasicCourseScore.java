/*
 * Mutable record that ties a score path and a part number to one LessonScoreBean, with plain
 * getters and setters and no checks on any value.
 */
package com.gallaren.model.bean;

/**
 * Class Introduction: 相同part分类及分类下所有分数
 */

public class BasicCourseScore {
    String scorePath;
    int whichPart;
    LessonScoreBean scoreBean;

    public String getScorePath() {
        return scorePath;
    }

    public void setScorePath(String scorePath) {
        this.scorePath = scorePath;
    }

    public int getWhichPart() {
        return whichPart;
    }

    public void setWhichPart(int whichPart) {
        this.whichPart = whichPart;
    }

    public LessonScoreBean getScoreBean() {
        return scoreBean;
    }

    public void setScoreBean(LessonScoreBean scoreBean) {
        this.scoreBean = scoreBean;
    }
}
