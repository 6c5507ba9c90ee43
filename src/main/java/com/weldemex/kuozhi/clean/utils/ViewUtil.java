package com.weldemex.kuozhi.clean.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldemex.kuozhi.R;

import java.util.List;

public class ViewUtil {

    /**
     * The activity's content view.
     */
    public static View getRootView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Fills a view_mine_list with the rows, or says it is empty.
     */
    public static void showRows(View listView, List<String> rows) {
        ListView list = listView.findViewById(R.id.lv_mine_list);
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, rows));
        showState(listView, rows.isEmpty() ? listView.getContext().getString(R.string.mine_list_empty) : null);
    }

    /**
     * Shows the text above the rows of a view_mine_list (loading, empty or an error); null hides it.
     */
    public static void showState(View listView, String text) {
        TextView state = listView.findViewById(R.id.tv_mine_list_state);
        state.setText(text);
        state.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
