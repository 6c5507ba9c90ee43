/*
 * Carries a finished test paper's report: counts, timing, rank, knowledge-point breakdown and
 * parts. Question counts are strings parsed on read, so the derived getters throw
 * NumberFormatException on missing or non-numeric input.
 */
package com.weldemex.kuozhi.clean.bean.examLibrary;

import java.io.Serializable;
import java.util.List;

public class TestPaperReport implements Serializable {
    public String limitedTime;
    private List<TestPaperQuestionDoExercise.Part> parts;

    public TestPaperReport result;
    public String usedTime;
    public String questionNum;
    public String rightObjectiveNum;
    public String missNum;
    private String difficulty;
    public String testpaperType;
    public String rank;// 排名
    public int beatRate;// 击败了多少的同学
    public String averageScore;// 平均分
    public List<KnowledgePointReport> knowledgePointReport;
    public String libraryId;
    public String name;
    public String testPaperName;
    public int score;
    private String rightPointNum;
    private String status;
    public String mistakeNum;

    public String getDifficulty() {
        // Null or below 2 reads as 简单, 2 to 2.5 inclusive as 一般, above 2.5 as 困难; e.g. 2.3 gives
        // 一般 and 3 gives 困难.
        return difficulty == null || Float.parseFloat(difficulty) == 0 || Float.parseFloat(difficulty) < 2 ? "简单" : Float.parseFloat(difficulty) >= 2 && Float.parseFloat(difficulty) <= 2.5 ? "一般" : "困难";
    }

    public int getRightPointNum() {
        // Right answers as a rounded percentage, e.g. 7 right of 9 gives 77.78, rounded to 78;
        // zero questions returns 0 before dividing.
        return Integer.parseInt(questionNum) == 0 ? 0 : Math.round(Integer.parseInt(rightObjectiveNum) * 100f / Integer.parseInt(questionNum));
    }

    public String getMistakeNum() {
        return mistakeNum == null ? "0" : mistakeNum;
    }

    public int getDoQuestionNum() {
        // Right plus mistakes, with a missing mistakeNum taken as 0; e.g. 12 right and 5 wrong
        // give 17.
        return Integer.parseInt(rightObjectiveNum) + Integer.parseInt(getMistakeNum());
    }

    public int getUnsolvedQuestionNum() {
        // Continuing the example, 20 questions with 17 done leave 3.
        return Integer.parseInt(questionNum) - getDoQuestionNum();
    }

    public String getLimitedTime() {
        return limitedTime;
    }

    public List<TestPaperQuestionDoExercise.Part> getParts() {
        return parts;
    }

    public void setParts(List<TestPaperQuestionDoExercise.Part> parts) {
        this.parts = parts;
    }

    public String getName() {
        // Falls back to testPaperName when name is null.
        return name == null ? testPaperName : name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
