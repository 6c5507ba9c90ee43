/*
 * Starts itself with the fragment name, an optional title and an optional argument bundle as
 * extras. On first creation it asks CoreEngine for the fragment, copies the bundle into the
 * fragment's arguments and places it in the container. After recreation the fragment manager
 * restores the fragment, so nothing is created again. The public launch overloads all end in the
 * private one, passing null for whatever they leave out.
 */
package com.weldemex.kuozhi.clean.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.v3.ui.base.BaseActivity;

/**
 * Hosts one fragment that the caller names (a plugin name or a class name), with its arguments
 * and an optional title.
 */
public class FragmentPageActivity extends BaseActivity {

    private static final String FRAGMENT = "fragment";
    private static final String TITLE = "title";
    private static final String ARGUMENTS = "arguments";

    public static void launch(Context context, String fragmentName) {
        launch(context, fragmentName, null, null);
    }

    public static void launch(Context context, String fragmentName, String title) {
        launch(context, fragmentName, title, null);
    }

    public static void launch(Context context, String fragmentName, Bundle args) {
        launch(context, fragmentName, null, args);
    }

    private static void launch(Context context, String fragmentName, String title, Bundle args) {
        Intent intent = new Intent(context, FragmentPageActivity.class);
        intent.putExtra(FRAGMENT, fragmentName);
        intent.putExtra(TITLE, title);
        intent.putExtra(ARGUMENTS, args);
        // A context that is not an activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_page);
        String title = getIntent().getStringExtra(TITLE);
        if (title != null) {
            setTitle(title);
        }
        // Skipping this step on restore avoids adding a second fragment on top of the one the
        // fragment manager brings back.
        if (savedInstanceState == null) {
            Bundle args = getIntent().getBundleExtra(ARGUMENTS);
            Fragment fragment = app.mEngine.runPluginWithFragment(getIntent().getStringExtra(FRAGMENT), this,
                    bundle -> {
                        if (args != null) {
                            bundle.putAll(args);
                        }
                    });
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }
}
