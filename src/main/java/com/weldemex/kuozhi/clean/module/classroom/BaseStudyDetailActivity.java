package com.weldemex.kuozhi.clean.module.classroom;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the study detail screens.
 */
public class BaseStudyDetailActivity extends AppCompatActivity {
}
