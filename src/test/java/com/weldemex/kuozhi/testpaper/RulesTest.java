/*
 * Unit checks of the question and report beans and of QuestionWidget's scoring, answer text and
 * statistics. Probe subclasses QuestionWidget to reach its helpers, setting mQuestionItem before
 * any call so each helper sees one question. question builds items with userNum 2 and answerNum 3.
 * Its answer1 gives each fill blank a pair of accepted spellings.
 */
package com.weldemex.kuozhi.testpaper;

import com.google.gson.Gson;
import com.weldemex.kuozhi.AppTestCase;
import com.weldemex.kuozhi.clean.bean.examLibrary.QuestionItem;
import com.weldemex.kuozhi.clean.bean.examLibrary.TestPaperQuestionDoExercise.TestPaper;
import com.weldemex.kuozhi.clean.bean.examLibrary.TestPaperReport;
import com.weldemex.kuozhi.clean.module.exam.widget.QuestionWidget;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class RulesTest extends AppTestCase {

    /**
     * Gson parses the unquoted keys and values in these literals leniently.
     */
    private static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    private static QuestionItem question(String type, String answer) {
        return json("{type:" + type + ",answer:" + answer + ",answer1:[[60,六十],[3,三]],userNum:2,answerNum:3}", QuestionItem.class);
    }

    /**
     * An inner class, so the constructor can pass the test case's app as the context.
     */
    private class Probe extends QuestionWidget {
        Probe(String type, String answer) {
            super(app);
            mQuestionItem = question(type, answer);
        }

        String result(String... answers) {
            // Only the status string of the result is compared.
            return initQuestionResult(new ArrayList<>(Arrays.asList(answers))).status;
        }

        String str(String... answers) {
            return listToStr(new ArrayList<>(Arrays.asList(answers)));
        }

        String statistics(String answerNum) {
            // answerNum is changed in place, so later calls see the new value.
            mQuestionItem.answerNum = answerNum;
            return getQuestionStatistics();
        }
    }

    @Test
    public void questionItemFlipsDetermineAnswersAndDropsParagraphs() {
        // Determine answers are flipped: [0] reads as [1], [1] as [0], and any other value such as
        // [2] gives an empty list.
        assertEquals("[1] [0] []", question("determine", "[0]").getAnswer() + " " + question("determine", "[1]").getAnswer()
                + " " + question("determine", "[2]").getAnswer());
        // <p> tags are removed whatever their case or attributes, so the stem paragraphs are
        // joined directly; <br/> inside the analysis is kept.
        QuestionItem item = json("{stem:'<p>甲</p><P class=x>乙</p>',analysis:'<p>丙<br/>丁</p>'}", QuestionItem.class);
        assertEquals("甲乙 丙<br/>丁", item.getStem() + " " + item.getAnalysis());
    }

    @Test
    public void aQuestionWithOptionsCanBePassedAlong() throws Exception {
        QuestionItem item = json("{type:choice,options:[{id:'1',content:'甲'}]}", QuestionItem.class);
        // Passes only if writing does not throw, so QuestionItem and its options must be
        // Serializable.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(item);
    }

    @Test
    public void seqListsSubQuestionsInPlaceOfTheirMaterial() {
        // Material question 6 is replaced by its sub-questions 7 and 8, in order.
        assertEquals("5,7,8", json("{parts:[{questions:[{id:5,type:fill}]},{questions:[{id:6,type:material,"
                + "subQuestions:[{id:7},{id:8}]}]}]}", TestPaper.class).getSeq());
    }

    @Test
    public void reportRatesCountsAndDifficulty() {
        // Right percent is 7/20 = 35; done is 7+3 = 10; unsolved 20−10 = 10; difficulty 2.3 is 一般,
        // 2.6 is 困难. A paper with 0 questions gives 0 without dividing by zero and defaults to 简单.
        TestPaperReport report = json("{questionNum:20,rightObjectiveNum:7,mistakeNum:3,difficulty:2.3,testPaperName:卷}", TestPaperReport.class);
        assertEquals("35 10 10 一般 卷", report.getRightPointNum() + " " + report.getDoQuestionNum() + " "
                + report.getUnsolvedQuestionNum() + " " + report.getDifficulty() + " " + report.getName());
        TestPaperReport empty = json("{questionNum:0,rightObjectiveNum:0}", TestPaperReport.class);
        assertEquals("0 0 简单", empty.getRightPointNum() + " " + empty.getMistakeNum() + " " + empty.getDifficulty());
        assertEquals("困难", json("{difficulty:2.6}", TestPaperReport.class).getDifficulty());
    }

    @Test
    public void resultPerQuestionType() {
        Probe single = new Probe("single_choice", "[1]");
        // No answer at all is noAnswer, not wrong.
        assertEquals("right wrong noAnswer", single.result("1") + " " + single.result("0") + " " + single.result());
        Probe multiple = new Probe("multiple_choice", "[0,2]");
        // Multiple choice needs the exact set; a correct subset or one wrong pick is wrong.
        assertEquals("right wrong wrong", multiple.result("0", "2") + " " + multiple.result("0") + " " + multiple.result("0", "1"));
        // Stored [1] flips to [0], so answer "0" is right; stored [0] flips to [1], so "0" is
        // wrong.
        assertEquals("right wrong", new Probe("determine", "[1]").result("0") + " " + new Probe("determine", "[0]").result("0"));
        Probe fill = new Probe("fill", "[60,3]");
        // Each blank may match either spelling from answer1; one empty or wrong blank makes the
        // whole answer wrong, not noAnswer.
        assertEquals("right wrong wrong", fill.result("六十", "3") + " " + fill.result("60", "4") + " " + fill.result("", "3"));
        assertEquals("wrong", fill.result("4", "3"));
        // The choice type is scored like multiple choice.
        assertEquals("right wrong", new Probe("choice", "[0,2]").result("0", "2") + " " + new Probe("choice", "[0,2]").result("1", "2"));
        assertEquals("right", new Probe("essay", "[答]").result("答"));
    }

    @Test
    public void answersAsTextAndTheRightRate() {
        // Option indexes become letters in sorted order: 2,0 → A,C.
        assertEquals("A,C", new Probe("multiple_choice", "[0]").str("2", "0"));
        // Empty blanks are dropped and the rest joined in typed order.
        assertEquals("六十,三", new Probe("fill", "[60]").str("六十", "", "三"));
        Probe probe = new Probe("single_choice", "[0]");
        // userNum 2 and answerNum 3 give 2/3 rounded to a whole percent, 67.0%; answerNum 0 gives
        // 0.0% instead of a division error.
        assertEquals("本题2人做过，正确率67.0%", probe.statistics("3"));
        assertEquals("本题2人做过，正确率0.0%", probe.statistics("0"));
    }
}
