/*
 * Checks exam-library beans parsed by Gson, along with two screen rules. These are
 * ExamLibraryActivity flattening categories into app.categoryList and MySpacialTestAdapter
 * resetting a row's layout on every bind. Each input is a lenient JSON literal that sets only the
 * fields the test reads, so absent fields show their defaults.
 */
package com.weldemex.kuozhi.qbank;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldemex.kuozhi.AppTestCase;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.examLibrary.Category;
import com.weldemex.kuozhi.clean.bean.examLibrary.KnowledgePoint;
import com.weldemex.kuozhi.clean.bean.examLibrary.MyExamRecord;
import com.weldemex.kuozhi.clean.module.main.exam.ExamLibraryActivity;
import com.weldemex.kuozhi.clean.module.main.mine.practice.spacial.MySpacialTestAdapter;

import org.junit.Test;

import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RulesTest extends AppTestCase {

    @Test
    public void knowledgePointCountsAtEachLevel() {
        // Wrong is done minus right and unsolved is publicNum minus done: top 6−4=2 and 10−6=4,
        // middle 3−1=2 and 5−3=2, and the leaf with no knowledgeStats gets 0 wrong and all 2
        // unsolved.
        KnowledgePoint point = new Gson().fromJson("{publicNum:10,knowledgeStats:{doQuestionNum:6,rightQuestionNum:4},"
                + "subs:[{publicNum:5,knowledgeStats:{doQuestionNum:3,rightQuestionNum:1},subs:[{publicNum:2}]}]}", KnowledgePoint.class);
        assertEquals(2, point.getWrongQuestionNum());
        assertEquals(4, point.getUnsolvedQuestionNum());
        KnowledgePoint.ParentSubs parent = point.getSubs().get(0);
        assertEquals(2, parent.getWrongQuestionNum());
        assertEquals(2, parent.getUnsolvedQuestionNum());
        KnowledgePoint.ParentSubs.ChildSubs child = parent.getSubs().get(0);
        assertEquals(0, child.getWrongQuestionNum());
        assertEquals(2, child.getUnsolvedQuestionNum());
    }

    @Test
    public void examRecordResultConversions() {
        TimeZone zone = TimeZone.getDefault();
        // createdTime is formatted in the default zone, so UTC is forced for a fixed expectation;
        // the finally block restores the zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            List<MyExamRecord.Result> results = new Gson().fromJson("{results:[{id:'7',testpaperId:'3',usedTime:'150',"
                    + "createdTime:'2024-03-01T10:00:00+08:00'},{id:'8',libraryId:'2',usedTime:'89',extra:{}}]}", MyExamRecord.class).results;
            MyExamRecord.Result first = results.get(0), second = results.get(1);
            // usedTime is in seconds and shown in minutes rounded to nearest: 150 s = 2.5 → "3",
            // 89 s ≈ 1.48 → "1".
            assertEquals("3", first.getUsedTime());
            assertEquals("1", second.getUsedTime());
            // 10:00 at +08:00 is 02:00 in UTC.
            assertEquals("2024-03-01 02:00", first.getCreatedTime());
            assertEquals(3, first.getTestpaperId().intValue());
            // A missing libraryId reads as 0. For exerciseNum, the first result has no extra
            // object and gives "0", while the second has an empty extra and gives null.
            assertEquals(0, first.getLibraryId());
            assertEquals(2, second.getLibraryId());
            assertEquals("0", first.getExerciseNum());
            assertNull(second.getExerciseNum());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void prepareCategoriesListsEverySubCategoryWithItsCategory() {
        List<Category> categories = new Gson().fromJson("[{name:'空',subs:[]},{name:'建筑',subs:[{id:'11',name:'一建'},"
                + "{id:'12',name:'二建'}]}]", new TypeToken<List<Category>>() {
        }.getType());
        // The category with no subs adds nothing; each sub becomes one entry named "sub
        // (category)", in input order.
        start(ExamLibraryActivity.class).prepareCategories(categories);
        assertEquals(2, app.categoryList.size());
        assertEquals("12", app.categoryList.get(1).id);
        assertEquals("二建 (建筑)", app.categoryList.get(1).name);
        // The parsed sub keeps its plain name, so the combined name is written only into the
        // entries in app.categoryList.
        assertEquals("二建", categories.get(1).subs.get(1).name);
    }

    @Test
    public void aReusedRecordRowShowsOnlyItsOwnButtons() {
        // One holder is bound twice: the simulation row shows ll_normal_test_layout, then the
        // spacial row must hide it, proving the bind sets visibility both ways.
        Activity activity = start(Activity.class);
        MySpacialTestAdapter adapter = new MySpacialTestAdapter(activity);
        adapter.add(new Gson().fromJson("{results:[{id:'1',testpaperId:'3',testpaperType:'simulation',status:'finished'},"
                + "{id:'2',testpaperType:'spacial',status:'finished'}]}", MyExamRecord.class).results);
        MySpacialTestAdapter.MySpacialTestHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ll_normal_test_layout).getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ll_normal_test_layout).getVisibility());
    }
}
