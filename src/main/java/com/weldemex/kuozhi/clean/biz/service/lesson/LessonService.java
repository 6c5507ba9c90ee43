package com.weldemex.kuozhi.clean.biz.service.lesson;

import com.weldemex.kuozhi.v3.entity.lesson.LessonItem;

import rx.Observable;

public interface LessonService {

    /**
     * The lesson's media, delivered on the main thread.
     */
    Observable<LessonItem> getLesson(int lessonId, String token);
}
