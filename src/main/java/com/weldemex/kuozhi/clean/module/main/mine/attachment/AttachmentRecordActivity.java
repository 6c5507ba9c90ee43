/*
 * Lists by name the entries in the attachment download folder. Nothing is loaded from the network.
 */
package com.weldemex.kuozhi.clean.module.main.mine.attachment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.utils.ViewUtil;
import com.weldemex.kuozhi.v3.ui.base.BaseActivity;
import com.weldemex.kuozhi.v3.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下载记录: the attachment files DownloadFileHelper has saved.
 */
public class AttachmentRecordActivity extends BaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, AttachmentRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_mine_list);
        setTitle(R.string.mine_attachment_record);
        List<String> rows = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, which leaves the
        // list empty. Subfolders are listed too, by name only.
        File[] files = CommonUtil.getAttachmentFileDir().listFiles();
        if (files != null) {
            for (File file : files) {
                rows.add(file.getName());
            }
        }
        // Natural String order sorts by character code, so "B.pdf" comes before "a.pdf".
        Collections.sort(rows);
        ViewUtil.showRows(findViewById(android.R.id.content), rows);
    }
}
