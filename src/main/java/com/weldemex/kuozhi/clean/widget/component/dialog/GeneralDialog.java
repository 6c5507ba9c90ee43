/*
 * Wraps one android.app.Dialog, built at construction, and forwards cancel, show, dismiss and
 * window-attribute calls to it. The Context is kept so show() can check the host activity first.
 * CreateDialog must run before show() to set the content, and it turns off both back-key and
 * outside-touch cancelling, so callers who want either must call the setters afterwards.
 */
package com.weldemex.kuozhi.clean.widget.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.weldemex.kuozhi.R;

//Dialog 通用封装
public class GeneralDialog {
    private Dialog dialog;
    /**
     * Must be an Activity, because show() casts it to one.
     */
    private Context context;

    public GeneralDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.alertDialog);
    }

    public GeneralDialog(Context context,int theme) {
        this.context = context;
        // A theme of -1 uses the platform default dialog theme instead of a given style.
        if (theme==-1){
            dialog = new Dialog(context);
        }else {
            dialog = new Dialog(context, theme);
        }
    }

    public void CreateDialog(View view) {
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }


    /**
     * 设置是否可以取消
     *
     * @param cancelable
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void show() {
        // While the activity is finishing the call does nothing, and the dialog stays hidden.
        if (!((Activity) context).isFinishing())
            dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Window getWindow() {
        return dialog.getWindow();
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        dialog.onWindowAttributesChanged(params);
    }


}
