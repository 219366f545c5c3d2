/*
 * Wraps a single Lesson with a getter and a setter and no other logic.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.Lesson;

public class LessonDetailResponse {
    Lesson lesson;

    public Lesson getLesson() {
        return lesson;
    }

    public void setLesson(Lesson lesson) {
        this.lesson = lesson;
    }
}
