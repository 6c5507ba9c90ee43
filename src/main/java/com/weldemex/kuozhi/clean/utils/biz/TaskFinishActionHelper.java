package com.weldemex.kuozhi.clean.utils.biz;

import com.weldemex.kuozhi.clean.bean.TaskEvent;

/**
 * Told when the server has finished a task.
 */
public interface TaskFinishActionHelper {
    void onShowFinishDialog(TaskEvent event);
}
