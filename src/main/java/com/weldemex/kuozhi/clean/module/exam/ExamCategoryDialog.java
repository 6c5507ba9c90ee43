/*
 * Builds a list dialog with one row per entry of WeldemexApp.app.categoryList, in list order. A
 * tap parses that category's id as an int, stores it on the app and, with the name, in kv, then
 * calls the listener if one was set. Rows are read by the position the dialog reports, against the
 * same list the names came from.
 */
package com.weldemex.kuozhi.clean.module.exam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.weldemex.kuozhi.clean.bean.examLibrary.Category;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.List;

/**
 * Picks the current exam category from WeldemexApp.app.categoryList; the pick is kept (app and kv)
 * and handed to the listener.
 */
public class ExamCategoryDialog extends DialogFragment {

    public interface DialogButtonClickListener {
        void onClick(ExamCategoryDialog dialog, int categoryId);
    }

    /**
     * Set through setCancelListener; despite that name it receives the picked category id, and it
     * stays null unless set.
     */
    private DialogButtonClickListener mListener;

    public static ExamCategoryDialog newInstance() {
        return new ExamCategoryDialog();
    }

    public ExamCategoryDialog setCancelListener(DialogButtonClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<Category.SubCategory> categories = WeldemexApp.app.categoryList;
        // Sized to the list, with names[i] taken from categories.get(i), so which in the click
        // handler picks the matching category.
        String[] names = new String[categories.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = categories.get(i).name;
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("选择分类")
                .setItems(names, (dialog, which) -> {
                    Category.SubCategory category = categories.get(which);
                    // Category ids are strings; an id that is not a decimal integer makes parseInt
                    // throw NumberFormatException.
                    int id = Integer.parseInt(category.id);
                    WeldemexApp.app.examCategoryId = id;
                    // Written to kv under these keys in addition to the in-memory examCategoryId.
                    WeldemexApp.app.kv.encode("examCategoryId", id);
                    WeldemexApp.app.kv.encode("examCategoryName", category.name);
                    if (mListener != null) {
                        mListener.onClick(this, id);
                    }
                })
                .create();
    }
}
