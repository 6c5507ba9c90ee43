/*
 * Retrofit declarations of the course, task, lesson and classroom endpoints. Paths are relative to
 * whichever base HttpUtils.createApi picks, and each call runs only once its Observable is
 * subscribed.
 */
package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.Classroom;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseTask;
import com.weldemex.kuozhi.clean.bean.TaskEvent;
import com.weldemex.kuozhi.v3.entity.lesson.LessonItem;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 课程、任务、课时和班级相关API
 */
public interface CourseApi {

    /**
     * The course and its enableFinish flag, which decides whether a task may be finished by hand.
     */
    @GET("courses/{courseId}")
    Observable<CourseProject> getCourseProject(@Path("courseId") int courseId);

    /**
     * 课程的任务列表，带当前用户的学习状态
     */
    @GET("courses/{courseId}/tasks")
    Observable<List<CourseTask>> getCourseTasks(@Path("courseId") int courseId);

    /**
     * Lesson media; LessonServiceImpl calls this with a token header on the default base.
     */
    @GET("lessons/{lessonId}")
    Observable<LessonItem> getLesson(@Path("lessonId") int lessonId);

    /**
     * Only the classroom's id and title are mapped; ClassroomActivity uses the title as its screen
     * title.
     */
    @GET("classrooms/{classroomId}")
    Observable<Classroom> getClassroom(@Path("classroomId") int classroomId);

    @GET("classrooms/{classroomId}/courses")
    Observable<List<CourseProject>> getClassroomCourses(@Path("classroomId") int classroomId);

    /**
     * 上报观看时长（秒），返回该任务的累计观看时长
     */
    @FormUrlEncoded
    @POST("courses/{courseId}/tasks/{taskId}/watch")
    Observable<Integer> watchTask(@Path("courseId") int courseId,
                                  @Path("taskId") int taskId,
                                  @Field("watchTime") int watchTime);

    /**
     * 完成任务
     */
    @POST("courses/{courseId}/tasks/{taskId}/finish")
    Observable<TaskEvent> finishTask(@Path("courseId") int courseId,
                                     @Path("taskId") int taskId);
}
