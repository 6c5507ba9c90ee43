/*
 * Builds a one-button alert from three Serializable objects kept in the fragment arguments. The
 * course title becomes the dialog title, and the message is formatted from the task title and the
 * event's learned and total task counts. Because the data lives in the arguments, the same text is
 * rebuilt when the dialog is re-created.
 */
package com.weldemex.kuozhi.clean.module.course.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseTask;
import com.weldemex.kuozhi.clean.bean.TaskEvent;

/**
 * Tells that a task is finished, with the course's progress.
 */
public class TaskFinishDialog extends DialogFragment {

    /**
     * Argument keys shared by newInstance and onCreateDialog.
     */
    private static final String TASK_EVENT = "task_event";
    private static final String COURSE_TASK = "course_task";
    private static final String COURSE_PROJECT = "course_project";

    public static TaskFinishDialog newInstance(TaskEvent event, CourseTask courseTask, CourseProject courseProject) {
        Bundle args = new Bundle();
        args.putSerializable(TASK_EVENT, event);
        args.putSerializable(COURSE_TASK, courseTask);
        args.putSerializable(COURSE_PROJECT, courseProject);
        TaskFinishDialog dialog = new TaskFinishDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TaskEvent event = (TaskEvent) getArguments().getSerializable(TASK_EVENT);
        CourseTask task = (CourseTask) getArguments().getSerializable(COURSE_TASK);
        CourseProject course = (CourseProject) getArguments().getSerializable(COURSE_PROJECT);
        // The message format receives task title, learnedNum and taskNum in that order, so with 3
        // of 10 tasks learned it gets (title, 3, 10); OK only dismisses.
        return new AlertDialog.Builder(getActivity())
                .setTitle(course.title)
                .setMessage(getString(R.string.task_finish_message, task.title,
                        event.progress.learnedNum, event.progress.taskNum))
                .setPositiveButton(R.string.course_ok, (dialog, which) -> dismiss())
                .create();
    }
}
