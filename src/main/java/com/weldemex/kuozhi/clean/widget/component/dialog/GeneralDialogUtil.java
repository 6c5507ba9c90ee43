/*
 * Builds two full-width, top-anchored purchase dialogs on GeneralDialog. One is a package chooser
 * whose buttons each carry a PackageItem. The other is a pay-or-consume prompt driven by a
 * remaining-count string. Both inflate a layout, apply the same window placement, make a back area
 * dismiss, attach the caller's confirm listener if given, then show and return the dialog. The
 * chooser reports the selected item through DialogCallBack, once for the preselected item and
 * again on each tap.
 */
package com.weldemex.kuozhi.clean.widget.component.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.andview.refreshview.utils.LogUtils;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.buy.PackageItem;
import com.weldemex.kuozhi.clean.utils.SingleClickListener;
import com.weldemex.kuozhi.clean.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class GeneralDialogUtil {
    /**
     * This type switches both dialogs to download-count wording; any other type keeps the layout
     * text or, in the pay dialog, the video wording.
     */
    public static String DOWNLOAD_DOCUMENTS_TYPE = "document";
    public static String DOWNLOAD_PACKAGE_TYPE = "packages";

    //选择套餐
    @SuppressLint("NewApi")
    public static GeneralDialog showVideoMenuListDialog(Context context, String type, boolean isCancelable, List<PackageItem> packageItems, DialogCallBack callBack, View.OnClickListener onClickListener) {
        // context must be an Activity, since it is cast here and again for the display height;
        // inflating against the root view without attaching lets the layout's own layout params
        // resolve.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_buy, (ViewGroup) ViewUtil.getRootView((Activity) context), false);
        FrameLayout frameLayout_dialog_back = dialogView.findViewById(R.id.frameLayout_dialog_back);
        TextView textView_dialog_title = dialogView.findViewById(R.id.textView_dialog_title);

        Button button_dialog_menu1 = dialogView.findViewById(R.id.button_dialog_menu1);
        Button button_dialog_menu2 = dialogView.findViewById(R.id.button_dialog_menu2);
        Button button_dialog_menu3 = dialogView.findViewById(R.id.button_dialog_menu3);
        Button button_dialog_menu4 = dialogView.findViewById(R.id.button_dialog_menu4);
        Button button_dialog_menu5 = dialogView.findViewById(R.id.button_dialog_menu5);
        Button button_dialog_menu6 = dialogView.findViewById(R.id.button_dialog_menu6);
        // Index i of packageItems maps to index i of this list, so the first item goes to menu1.
        List<Button> btnList = new ArrayList<>();
        btnList.add(button_dialog_menu1);
        btnList.add(button_dialog_menu2);
        btnList.add(button_dialog_menu3);
        btnList.add(button_dialog_menu4);
        btnList.add(button_dialog_menu5);
        btnList.add(button_dialog_menu6);

        TextView textView_dialog_price = dialogView.findViewById(R.id.textView_dialog_price);
        Button button_dialog_confirm = dialogView.findViewById(R.id.button_dialog_confirm);
        final GeneralDialog dialog = new GeneralDialog(context);
        dialog.CreateDialog(dialogView);
        dialog.setCancelable(isCancelable);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // With gravity TOP this puts the dialog a quarter of the display height down, e.g. 480
        // pixels on a 1920-pixel-tall display.
        params.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() / 4;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(false);
        View.OnClickListener dialogViewListener = new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back area is handled before the tag test because it carries no tag.
                if (v.getId() == R.id.frameLayout_dialog_back) {
                    dialog.dismiss();
                } else {
                    if (v.getTag() == null) {
                        return;
                    }
                    switch (v.getId()) {
                        case R.id.button_dialog_menu1:
                        case R.id.button_dialog_menu2:
                        case R.id.button_dialog_menu3:
                        case R.id.button_dialog_menu4:
                        case R.id.button_dialog_menu5:
                        case R.id.button_dialog_menu6:
                            // A menu tap reports the item, restyles all buttons so only the tapped
                            // one is highlighted, and shows its price, or "--" when price is null.
                            PackageItem item = (PackageItem) v.getTag();
                            callBack.getData(item);
                            changeBtnStyle(context, v, btnList);
                            textView_dialog_price.setText(item.price == null ? "--" : item.price);
                            break;
                    }
                }
            }
        });

        if (type.equals(DOWNLOAD_DOCUMENTS_TYPE)) {
            textView_dialog_title.setText("购买下载次数套餐");
        }

        LogUtils.i("packageItems.size()=" + packageItems.size());

        // With seven or more items no button gets text, a tag or a listener, and the callback is
        // never called; with fewer than six, the spare buttons keep their layout text and get no
        // listener.
        if (packageItems.size() <= 6) {
            for (int i = 0; i < packageItems.size(); i++) {
                PackageItem item = packageItems.get(i);
                Button button = btnList.get(i);
                if (item.remainNum != null) {
                    // A remainNum of 10 shows as 10次; null shows "--".
                    button.setText(String.format("%s次", item.remainNum));
                } else {
                    button.setText("--");
                }
                button.setTag(item);
                button.setOnClickListener(dialogViewListener);
                // The first item is preselected: the caller gets it and its price is shown before
                // any tap, and its button gets the blue text appearance while the others get the
                // transparent one.
                if (i == 0) {
                    callBack.getData(item);
                    textView_dialog_price.setText(item.price == null ? "--" : item.price);
                    button.setTextAppearance(R.style.ButtonCornersBlue);
                } else {
                    button.setTextAppearance(R.style.ButtonCornersTransparent);
                }
            }
        }

        frameLayout_dialog_back.setOnClickListener(dialogViewListener);
        if (onClickListener != null) {
            button_dialog_confirm.setOnClickListener(onClickListener);
        }
        // The dialog is returned even when show() skipped it because the activity is finishing.
        dialog.show();
        return dialog;
    }

    /**
     * Gives the button that is the same object as view white text on the blue background, and
     * every other button grey text on the transparent background; a view not in the list leaves
     * all of them reset.
     */
    @SuppressLint("NewApi")
    private static void changeBtnStyle(Context context, View view, List<Button> btnList) {
        for (Button button : btnList) {
            if (view == button) {
                button.setTextColor(context.getResources().getColor(R.color.white));
                button.setBackground(context.getDrawable(R.drawable.blue_corners1_bg));
            } else {
                button.setTextColor(context.getResources().getColor(R.color.font_grey_0));
                button.setBackground(context.getDrawable(R.drawable.transparent_corners_bg));
            }
        }
    }

    /**
     * The chosen PackageItem arrives typed as Object, so implementations cast it back.
     */
    public interface DialogCallBack {
        void getData(Object data);
    }


    //支付
    @SuppressLint("NewApi")
    public static GeneralDialog showPayViewDialog(Context context, String type, boolean isCancelable, String residualTimes, View.OnClickListener onClickListener) {
        // Shows the remaining count and asks either to buy more uses or to spend one; context must
        // be an Activity here too.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_pay, (ViewGroup) ViewUtil.getRootView((Activity) context), false);
        TextView textView_dialog_title = dialogView.findViewById(R.id.textView_dialog_title);
        TextView textView_download_num_label = dialogView.findViewById(R.id.tv_download_num_label);
        TextView textView_dialog_explain = dialogView.findViewById(R.id.textView_dialog_explain);
        FrameLayout frameLayout_dialog_back = dialogView.findViewById(R.id.frameLayout_dialog_back);
        TextView textView_dialog_residualTimes = dialogView.findViewById(R.id.textView_dialog_residualTimes);
        TextView textView_dialog_explain2 = dialogView.findViewById(R.id.textView_dialog_explain);
        Button button_dialog_confirm = dialogView.findViewById(R.id.button_dialog_confirm);

        // Document type swaps title, count label and purchase prompt to download wording.
        if (type.equals(DOWNLOAD_DOCUMENTS_TYPE)) {
            textView_dialog_title.setText("付费下载");
            textView_download_num_label.setText("您的剩余下载次数");
            textView_dialog_explain.setText("需购买下载次数后方可下载附件，是否购买？");
        }

        final GeneralDialog dialog = new GeneralDialog(context);
        dialog.CreateDialog(dialogView);
        dialog.setCancelable(isCancelable);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() / 4;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(false);

        // Null or empty leaves the count and prompt as set above. Otherwise the string must parse
        // as an integer, or Integer.valueOf throws NumberFormatException; "3" switches the prompt
        // and confirm text to spending one use, while "0" keeps the purchase prompt.
        if (!TextUtils.isEmpty(residualTimes)) {
            textView_dialog_residualTimes.setText(residualTimes);
            if (Integer.valueOf(residualTimes) > 0) {
                if (type.equals(DOWNLOAD_DOCUMENTS_TYPE)) {
                    textView_dialog_explain2.setText("本次下载需消耗一次付费下载附件的次数，是否下载？");
                    button_dialog_confirm.setText("确认下载");
                } else {
                    textView_dialog_explain2.setText("本次观看需消耗一次付费观看视频解析的次数，是否播放？");
                    button_dialog_confirm.setText("确认播放");
                }
            }
        }

        // The back area only dismisses; what confirming does is left to the caller's listener.
        frameLayout_dialog_back.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }));

        if (onClickListener != null) {
            button_dialog_confirm.setOnClickListener(onClickListener);
        }
        dialog.show();
        return dialog;
    }
}
