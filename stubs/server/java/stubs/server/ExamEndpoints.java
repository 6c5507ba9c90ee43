/*
 * Part of the school server stand-in: the question bank and test taking (queryFor calls of the
 * esBridge exam paths, exam icons, result sharing). Counts, scores and ranks come from
 * testpaperResults; a question's status for a user is that of their latest answer to it.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import static stubs.server.SchoolServer.data;
import static stubs.server.SchoolServer.now;

public final class ExamEndpoints {

    private static final Map<String, String> PART_NAMES = new HashMap<>();

    static {
        String[] names = {"choice", "选择题", "single_choice", "单选题", "multiple_choice", "多选题",
                "uncertain_choice", "不定项选择题", "determine", "判断题", "fill", "填空题", "essay", "问答题", "material", "材料题"};
        for (int i = 0; i < names.length; i += 2) {
            PART_NAMES.put(names[i], names[i + 1]);
        }
    }

    private final SchoolServer s;

    private ExamEndpoints(SchoolServer server) {
        s = server;
    }

    static void register(SchoolServer server) {
        ExamEndpoints e = new ExamEndpoints(server);
        for (JsonElement result : server.list("testpaperResults")) {
            e.score(result.getAsJsonObject());
        }
        server.route("GET ExamIcons", e::icons);
        server.route("PATCH checkin/{libraryId}/sharing/{testpaperResultId}", e::share);
        server.queryFor("Custom_Exam_MyExam_myStats", e::myStats);
        server.queryFor("Custom_Exam_Category_queryCategories", r -> data(server.list("examCategories")));
        server.queryFor("Custom_Exam_Library_queryLibraries", r -> data(array(server.where("examLibraries", "categoryId", r.intParam("categoryId", 0)))));
        server.queryFor("Custom_Exam_Library_statisticalSelf", e::statisticalSelf);
        server.queryFor("Custom_Exam_KnowledgePoint_queryTree", e::knowledgePoints);
        server.queryFor("Custom_Exam_Testpaper_queryTestpapers", e::testpapers);
        server.queryFor("Custom_Exam_MyExam_listByType", r -> e.records(r, "testpaperType", r.param("type")));
        server.queryFor("Custom_Exam_MyExam_redoList", r -> e.records(r, "testpaperId", r.intParam("testpaperId", 0)));
        server.queryFor("Custom_Exam_MyExam_noteList", e::myNotes);
        server.queryFor("Custom_Exam_Exercise_draw", e::draw);
        server.queryFor("Custom_Exam_Testpaper_doTestpaper", e::doTestpaper);
        server.queryFor("Custom_Exam_Testpaper_submit", e::submit);
        server.queryFor("Custom_Exam_Testpaper_report", e::report);
        server.queryFor("Custom_Exam_Question_noteList", e::questionNotes);
        server.queryFor("Custom_Exam_Question_submitNote", e::submitNote);
        server.queryFor("Custom_Exam_Question_favorite", r -> e.favorite(r, true));
        server.queryFor("Custom_Exam_Question_unfavorite", r -> e.favorite(r, false));
        server.queryFor("Custom_Exam_Question_fixWrong", e::fixWrong);
    }

    // ---- small helpers

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private static int i(JsonObject object, String field) {
        return object.get(field).getAsInt();
    }

    private static List<String> strings(JsonElement element) {
        List<String> list = new ArrayList<>();
        if (element != null && element.isJsonArray()) {
            element.getAsJsonArray().forEach(e -> list.add(e.getAsString().trim()));
        }
        return list;
    }

    private static int percent(int part, int whole) {
        return whole == 0 ? 0 : Math.round(part * 100f / whole);
    }

    private int uid(SchoolServer.Request r) {
        return i(r.requireUser(), "id");
    }

    private List<JsonObject> page(List<JsonObject> list, SchoolServer.Request r) {
        int offset = Math.min(r.intParam("offset", 0), list.size());
        return list.subList(offset, Math.min(list.size(), offset + r.intParam("limit", list.size())));
    }

    private static JsonObject must(JsonObject found, String message) {
        if (found == null) {
            throw new SchoolServer.ApiError(404, message);
        }
        return found;
    }

    private JsonObject library(int id) {
        return s.require("examLibraries", id, "题库不存在");
    }

    /**
     * The questions one answers (all but material stems), of a library or of all (0).
     */
    private List<JsonObject> answerable(int libraryId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.list("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (!q.get("type").getAsString().equals("material") && (libraryId == 0 || i(q, "libraryId") == libraryId)) {
                list.add(q);
            }
        }
        return list;
    }

    /**
     * Question id to "right"/"wrong" of the user's latest answer to it.
     */
    private Map<Integer, String> latest(int userId) {
        Map<Integer, String> latest = new HashMap<>();
        for (JsonObject result : s.where("testpaperResults", "userId", userId)) {
            for (Map.Entry<String, JsonElement> e : result.getAsJsonObject("results").entrySet()) {
                if (!e.getValue().getAsString().equals("noAnswer")) {
                    latest.put(Integer.parseInt(e.getKey()), e.getValue().getAsString());
                }
            }
        }
        return latest;
    }

    /**
     * A knowledge point's id and those of all points under it.
     */
    private Set<Integer> subtree(int id) {
        Set<Integer> ids = new HashSet<>(Collections.singleton(id));
        for (JsonObject child : s.where("knowledgePoints", "parentId", id)) {
            ids.addAll(subtree(i(child, "id")));
        }
        return ids;
    }

    /**
     * The library's knowledge-point tree; fill makes a node from a point and its subtree, or
     * null to leave it out.
     */
    private JsonArray tree(int libraryId, int parentId, BiFunction<JsonObject, Set<Integer>, JsonObject> fill) {
        JsonArray nodes = new JsonArray();
        for (JsonObject kp : s.where("knowledgePoints", "libraryId", libraryId)) {
            if (i(kp, "parentId") == parentId) {
                JsonObject node = fill.apply(kp, subtree(i(kp, "id")));
                if (node != null) {
                    node.add("subs", tree(libraryId, i(kp, "id"), fill));
                    nodes.add(node);
                }
            }
        }
        return nodes;
    }

    private JsonObject ownResult(int userId, int id) {
        JsonObject result = s.find("testpaperResults", id);
        return must(result != null && i(result, "userId") == userId ? result : null, "答卷不存在");
    }

    // ---- scoring

    /**
     * Scores a result from its answers, in the app's encoding: choice option indexes, "0" for
     * 正确 of a determine question (stored answers use "1" for true), fill blanks in order, essay
     * text. A paper with essay questions waits for review.
     */
    private void score(JsonObject result) {
        JsonObject answers = result.getAsJsonObject("answers");
        JsonObject results = new JsonObject();
        int score = 0;
        boolean essay = false;
        for (JsonElement id : result.getAsJsonArray("questionIds")) {
            JsonObject q = s.find("questions", id.getAsInt());
            if (q == null || q.get("type").getAsString().equals("material")) {
                continue;
            }
            String type = q.get("type").getAsString();
            essay |= type.equals("essay");
            List<String> mine = strings(answers.get(id.getAsString()));
            List<String> key = strings(q.get("answer"));
            boolean right;
            if (type.equals("fill")) {
                JsonArray accepted = q.getAsJsonArray("answer1");
                right = mine.size() == accepted.size();
                for (int n = 0; right && n < mine.size(); n++) {
                    right = strings(accepted.get(n)).contains(mine.get(n));
                }
            } else {
                if (type.equals("determine")) {
                    key = Collections.singletonList(key.get(0).equals("1") ? "0" : "1");
                }
                if (type.equals("multiple_choice") || type.equals("uncertain_choice")) {
                    key = new ArrayList<>(key);
                    Collections.sort(key);
                    Collections.sort(mine);
                }
                right = mine.equals(key);
            }
            String status = String.join("", mine).isEmpty() ? "noAnswer" : right ? "right" : "wrong";
            score += status.equals("right") ? i(q, "score") : 0;
            results.addProperty(id.getAsString(), status);
        }
        result.add("results", results);
        result.addProperty("score", score);
        result.addProperty("status", essay ? "reviewing" : "finished");
    }

    /**
     * Other results of the same paper (a drawn exercise: same type and knowledge point), the
     * given one included.
     */
    private List<JsonObject> samePaper(JsonObject result) {
        List<JsonObject> same = new ArrayList<>();
        for (JsonObject other : s.where("testpaperResults", "testpaperId", i(result, "testpaperId"))) {
            if (i(other, "libraryId") == i(result, "libraryId") && other.get("testpaperType").equals(result.get("testpaperType"))
                    && (i(result, "testpaperId") > 0 || i(other, "knowledgePointId") == i(result, "knowledgePointId"))) {
                same.add(other);
            }
        }
        return same;
    }

    private int beatRate(JsonObject result) {
        List<JsonObject> same = samePaper(result);
        return percent((int) same.stream().filter(o -> i(o, "score") < i(result, "score")).count(), same.size());
    }

    // ---- questions and papers as the app reads them

    private JsonObject view(SchoolServer.Request r, int userId, JsonObject q, JsonObject result) {
        JsonObject v = q.deepCopy();
        int id = i(q, "id");
        if (!v.has("is_expend")) {
            v.addProperty("is_expend", "0");
        }
        for (String media : new String[]{"stemMedia", "analysisMedia"}) {
            if (v.has(media)) {
                JsonObject m = v.getAsJsonObject(media);
                m.addProperty("mediaUri", r.url(m.get("mediaUri").getAsString()));
            }
        }
        if (v.has("options")) {
            v.getAsJsonArray("options").forEach(o -> {
                o.getAsJsonObject().addProperty("questionId", String.valueOf(id));
                o.getAsJsonObject().add("libraryId", q.get("libraryId"));
            });
        }
        Set<Integer> users = new HashSet<>();
        int answerNum = 0;
        int rightNum = 0;
        for (JsonElement e : s.list("testpaperResults")) {
            JsonElement status = e.getAsJsonObject().getAsJsonObject("results").get(String.valueOf(id));
            if (status != null && !status.getAsString().equals("noAnswer")) {
                users.add(i(e.getAsJsonObject(), "userId"));
                answerNum++;
                rightNum += status.getAsString().equals("right") ? 1 : 0;
            }
        }
        v.addProperty("userNum", String.valueOf(users.size()));
        v.addProperty("answerNum", String.valueOf(answerNum));
        v.addProperty("rightNum", String.valueOf(rightNum));
        boolean favorite = s.where("questionFavorites", "questionId", id).stream().anyMatch(f -> i(f, "userId") == userId);
        v.addProperty("isFavorite", favorite ? 1 : 0);
        v.addProperty("notesCount", s.where("questionNotes", "questionId", id).size());
        if (result != null) {
            JsonObject questionResult = new JsonObject();
            JsonElement status = result.getAsJsonObject("results").get(String.valueOf(id));
            questionResult.addProperty("status", status == null ? "noAnswer" : status.getAsString());
            JsonElement answer = result.getAsJsonObject("answers").get(String.valueOf(id));
            questionResult.add("answer", answer == null ? new JsonArray() : answer);
            v.add("result", questionResult);
        }
        return v;
    }

    /**
     * A paper of the given answerable questions: one part per type in order of appearance, the
     * sub-questions of a material under its stem; with result, each question carries its result.
     */
    private JsonObject paper(SchoolServer.Request r, int userId, int id, String name, List<Integer> ids, JsonObject result) {
        Map<String, JsonArray> parts = new LinkedHashMap<>();
        Map<Integer, JsonObject> materials = new HashMap<>();
        int score = 0;
        for (int questionId : ids) {
            JsonObject q = s.find("questions", questionId);
            if (q == null || q.get("type").getAsString().equals("material")) {
                continue;
            }
            score += i(q, "score");
            JsonObject v = view(r, userId, q, result);
            int parentId = i(q, "parentId");
            if (parentId > 0) {
                if (!materials.containsKey(parentId)) {
                    JsonObject material = view(r, userId, s.find("questions", parentId), null);
                    material.add("subQuestions", new JsonArray());
                    materials.put(parentId, material);
                    parts.computeIfAbsent("material", t -> new JsonArray()).add(material);
                }
                materials.get(parentId).getAsJsonArray("subQuestions").add(v);
            } else {
                parts.computeIfAbsent(q.get("type").getAsString(), t -> new JsonArray()).add(v);
            }
        }
        JsonArray partList = new JsonArray();
        parts.forEach((type, questions) -> {
            JsonObject part = new JsonObject();
            part.addProperty("name", PART_NAMES.get(type));
            part.add("questions", questions);
            partList.add(part);
        });
        JsonObject paper = new JsonObject();
        paper.addProperty("id", id);
        paper.addProperty("name", name);
        paper.addProperty("testPaperName", name);
        paper.addProperty("score", score);
        paper.add("parts", partList);
        return paper;
    }

    private JsonObject exercise(JsonObject library, JsonObject testpaper) {
        JsonObject lib = new JsonObject();
        lib.addProperty("id", String.valueOf(i(library, "id")));
        lib.add("name", library.get("name"));
        JsonObject exercise = new JsonObject();
        exercise.add("library", lib);
        exercise.add("testpaper", testpaper);
        return data(exercise);
    }

    /**
     * The answerable ids of a paper's questions, a material's sub-questions in its place.
     */
    private List<Integer> expand(JsonArray questionIds) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement id : questionIds) {
            JsonObject q = s.find("questions", id.getAsInt());
            if (q.get("type").getAsString().equals("material")) {
                s.where("questions", "parentId", id.getAsInt()).forEach(sub -> ids.add(i(sub, "id")));
            } else {
                ids.add(id.getAsInt());
            }
        }
        return ids;
    }

    // ---- handlers

    private Object icons(SchoolServer.Request r) {
        JsonArray icons = new JsonArray();
        for (JsonElement e : s.list("examIcons")) {
            JsonObject icon = e.getAsJsonObject().deepCopy();
            icon.addProperty("src", r.url(icon.get("src").getAsString()));
            icon.addProperty("href", r.url(icon.get("href").getAsString()));
            icons.add(icon);
        }
        return icons;
    }

    private Object myStats(SchoolServer.Request r) {
        Map<Integer, String> latest = latest(uid(r));
        int total = answerable(0).size();
        int right = Collections.frequency(latest.values(), "right");
        JsonObject stats = new JsonObject();
        stats.addProperty("doneRate", percent(latest.size(), total) + "%");
        stats.addProperty("rightRate", percent(right, latest.size()) + "%");
        stats.addProperty("questionsNums", total);
        stats.addProperty("doneNums", latest.size());
        stats.addProperty("rightNums", right);
        JsonObject result = new JsonObject();
        result.add("stats", stats);
        return result;
    }

    private Object statisticalSelf(SchoolServer.Request r) {
        int userId = uid(r);
        Set<Integer> libraries = new HashSet<>();
        s.where("examLibraries", "categoryId", r.intParam("categoryId", 0)).forEach(l -> libraries.add(i(l, "id")));
        int wrong = 0;
        for (Map.Entry<Integer, String> e : latest(userId).entrySet()) {
            JsonObject q = s.find("questions", e.getKey());
            wrong += e.getValue().equals("wrong") && q != null && libraries.contains(i(q, "libraryId")) ? 1 : 0;
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("wrongNumber", wrong);
        stats.addProperty("favoriteNumber", s.where("questionFavorites", "userId", userId).stream().filter(f -> libraries.contains(i(f, "libraryId"))).count());
        stats.addProperty("noteNumber", s.where("questionNotes", "userId", userId).stream().filter(n -> libraries.contains(i(n, "libraryId"))).count());
        return data(stats);
    }

    private Object knowledgePoints(SchoolServer.Request r) {
        Map<Integer, String> latest = latest(uid(r));
        int libraryId = i(library(r.intParam("libraryId", 0)), "id");
        List<JsonObject> questions = answerable(libraryId);
        return data(tree(libraryId, 0, (kp, ids) -> {
            int total = 0;
            int done = 0;
            int right = 0;
            for (JsonObject q : questions) {
                if (ids.contains(i(q, "knowledgePointId"))) {
                    String status = latest.get(i(q, "id"));
                    total++;
                    done += status != null ? 1 : 0;
                    right += "right".equals(status) ? 1 : 0;
                }
            }
            JsonObject node = kp.deepCopy();
            node.addProperty("publicNum", total);
            JsonObject stats = new JsonObject();
            stats.addProperty("doQuestionNum", done);
            stats.addProperty("rightQuestionNum", right);
            node.add("knowledgeStats", stats);
            return node;
        }));
    }

    private Object testpapers(SchoolServer.Request r) {
        List<JsonObject> quotes = new ArrayList<>();
        for (JsonObject paper : s.where("testpapers", "libraryId", r.intParam("libraryId", 0))) {
            JsonObject quote = new JsonObject();
            quote.add("id", paper.get("id"));
            quote.add("name", paper.get("name"));
            quote.addProperty("questionNum", expand(paper.getAsJsonArray("questionIds")).size());
            quote.add("limitedTime", paper.get("limitedTime"));
            quotes.add(quote);
        }
        return data(array(page(quotes, r)));
    }

    /**
     * The user's results of a library whose field has the value, newest first.
     */
    private Object records(SchoolServer.Request r, String field, Object value) {
        int userId = uid(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject result : s.where("testpaperResults", field, value)) {
            if (i(result, "userId") == userId && i(result, "libraryId") == r.intParam("libraryId", 0)) {
                found.add(0, result);
            }
        }
        JsonArray results = new JsonArray();
        for (JsonObject result : page(found, r)) {
            JsonObject record = new JsonObject();
            for (String key : new String[]{"id", "status", "score", "testpaperId", "libraryId", "testpaperType", "createdTime", "usedTime", "testPaperName"}) {
                record.addProperty(key, result.get(key).getAsString());
            }
            JsonObject marks = result.getAsJsonObject("results");
            record.addProperty("questionNum", String.valueOf(marks.size()));
            record.addProperty("rightObjectiveNum", String.valueOf(marks.entrySet().stream().filter(e -> e.getValue().getAsString().equals("right")).count()));
            long attempt = samePaper(result).stream().filter(o -> i(o, "userId") == userId && i(o, "id") <= i(result, "id")).count();
            JsonObject extra = new JsonObject();
            extra.addProperty("exerciseNum", String.valueOf(attempt));
            record.add("extra", extra);
            results.add(record);
        }
        JsonObject record = new JsonObject();
        record.add("results", results);
        return data(record);
    }

    private Object myNotes(SchoolServer.Request r) {
        int userId = uid(r);
        List<JsonObject> notes = new ArrayList<>();
        for (JsonObject note : s.where("questionNotes", "userId", userId)) {
            if (i(note, "libraryId") == r.intParam("libraryId", 0)) {
                notes.add(0, note);
            }
        }
        JsonArray records = new JsonArray();
        for (JsonObject note : page(notes, r)) {
            int questionId = i(note, "questionId");
            int resultId = 0;
            for (JsonObject result : s.where("testpaperResults", "userId", userId)) {
                resultId = result.getAsJsonObject("results").has(String.valueOf(questionId)) ? i(result, "id") : resultId;
            }
            JsonObject record = new JsonObject();
            record.add("content", note.get("content"));
            record.add("createdTime", note.get("createdTime"));
            record.add("libraryId", note.get("libraryId"));
            record.addProperty("questionId", questionId);
            record.addProperty("testPaperResultId", resultId);
            record.add("question", view(r, userId, s.find("questions", questionId), null));
            records.add(record);
        }
        return data(records);
    }

    private Object draw(SchoolServer.Request r) {
        int userId = uid(r);
        JsonObject library = library(r.intParam("libraryId", 0));
        int kpId = r.intParam("knowledgePointId", 0);
        int count = r.intParam("count", 0);
        String mode = r.param("mode") == null ? "" : r.param("mode");
        Set<Integer> kps = kpId > 0 ? subtree(kpId) : null;
        Map<Integer, String> latest = latest(userId);
        List<Integer> ids = new ArrayList<>();
        for (JsonObject q : answerable(i(library, "id"))) {
            String status = latest.get(i(q, "id"));
            boolean fits = mode.equals("notDone") ? status == null : mode.equals("done") ? status != null
                    : !mode.equals("mistake") || "wrong".equals(status);
            if ((kps == null || kps.contains(i(q, "knowledgePointId"))) && fits && (count == 0 || ids.size() < count)) {
                ids.add(i(q, "id"));
            }
        }
        if (ids.isEmpty()) {
            throw new SchoolServer.ApiError(400, "试题不足");
        }
        JsonObject kp = kpId > 0 ? s.find("knowledgePoints", kpId) : null;
        String name = kp != null ? kp.get("name").getAsString() : library.get("name").getAsString();
        JsonObject testpaper = paper(r, userId, 0, name, ids, null);
        if (kp != null) {
            testpaper.add("knowledgePont", kp);
        }
        return exercise(library, testpaper);
    }

    private Object doTestpaper(SchoolServer.Request r) {
        int userId = uid(r);
        JsonObject paper = s.find("testpapers", r.intParam("testpaperId", 0));
        must(paper != null && i(paper, "libraryId") == r.intParam("libraryId", 0) ? paper : null, "试卷不存在");
        JsonObject testpaper = paper(r, userId, i(paper, "id"), paper.get("name").getAsString(), expand(paper.getAsJsonArray("questionIds")), null);
        testpaper.add("description", paper.get("description"));
        return exercise(library(i(paper, "libraryId")), testpaper);
    }

    private Object submit(SchoolServer.Request r) {
        int userId = uid(r);
        JsonObject library = library(r.intParam("libraryId", 0));
        JsonObject result = new JsonObject();
        result.addProperty("userId", userId);
        result.add("libraryId", library.get("id"));
        int paperId = r.intParam("testpaperId", 0);
        JsonObject named = s.find("testpapers", paperId);
        named = named != null ? named : s.find("knowledgePoints", r.intParam("knowledgePointId", 0));
        String name = r.param("testPaperName");
        if (name == null || name.isEmpty()) {
            name = (named != null ? named : library).get("name").getAsString();
        }
        result.addProperty("testpaperId", paperId);
        result.addProperty("testPaperName", name);
        result.addProperty("testpaperType", r.param("type"));
        result.addProperty("domode", r.param("domode"));
        result.addProperty("knowledgePointId", r.intParam("knowledgePointId", 0));
        result.addProperty("usedTime", r.intParam("usedTime", 0));
        result.addProperty("createdTime", now());
        try {
            result.add("questionIds", new JsonParser().parse(r.param("questionIds")).getAsJsonArray());
            result.add("answers", r.param("answers") == null ? new JsonObject() : new JsonParser().parse(r.param("answers")).getAsJsonObject());
        } catch (RuntimeException e) {
            throw new SchoolServer.ApiError(400, "答卷格式错误");
        }
        if (r.param("type") == null || result.getAsJsonArray("questionIds").size() == 0) {
            throw new SchoolServer.ApiError(400, "答卷没有题目");
        }
        score(result);
        s.insert("testpaperResults", result);
        JsonObject answer = new JsonObject();
        answer.add("resultId", result.get("id"));
        answer.add("testpaperType", result.get("testpaperType"));
        return answer;
    }

    private Object report(SchoolServer.Request r) {
        int userId = uid(r);
        JsonObject result = ownResult(userId, r.intParam("testpaperResultId", 0));
        List<Integer> ids = new ArrayList<>();
        result.getAsJsonArray("questionIds").forEach(id -> ids.add(id.getAsInt()));
        JsonObject marks = result.getAsJsonObject("results");
        int questionNum = marks.size();
        int right = 0;
        int wrong = 0;
        float difficulty = 0;
        for (Map.Entry<String, JsonElement> e : marks.entrySet()) {
            right += e.getValue().getAsString().equals("right") ? 1 : 0;
            wrong += e.getValue().getAsString().equals("wrong") ? 1 : 0;
            String level = s.find("questions", Integer.parseInt(e.getKey())).get("difficulty").getAsString();
            difficulty += level.equals("simple") ? 1 : level.equals("normal") ? 2 : 3;
        }
        List<JsonObject> same = samePaper(result);
        int score = i(result, "score");
        JsonObject paper = s.find("testpapers", i(result, "testpaperId"));
        JsonObject out = new JsonObject();
        for (String key : new String[]{"libraryId", "testPaperName", "testpaperType", "status", "score", "usedTime"}) {
            out.add(key, result.get(key));
        }
        out.add("name", result.get("testPaperName"));
        out.addProperty("limitedTime", paper == null ? "0" : paper.get("limitedTime").getAsString());
        out.addProperty("questionNum", String.valueOf(questionNum));
        out.addProperty("rightObjectiveNum", String.valueOf(right));
        out.addProperty("mistakeNum", String.valueOf(wrong));
        out.addProperty("missNum", String.valueOf(questionNum - right - wrong));
        out.addProperty("difficulty", String.valueOf(questionNum == 0 ? 0 : difficulty / questionNum));
        out.addProperty("rank", String.valueOf(1 + same.stream().filter(o -> i(o, "score") > score).count()));
        out.addProperty("beatRate", beatRate(result));
        out.addProperty("averageScore", String.format(Locale.ROOT, "%.1f", same.stream().mapToInt(o -> i(o, "score")).average().orElse(0)));
        out.add("knowledgePointReport", tree(i(result, "libraryId"), 0, (kp, kps) -> {
            int total = 0;
            int done = 0;
            int mistakes = 0;
            for (Map.Entry<String, JsonElement> e : marks.entrySet()) {
                if (kps.contains(i(s.find("questions", Integer.parseInt(e.getKey())), "knowledgePointId"))) {
                    total++;
                    done += e.getValue().getAsString().equals("noAnswer") ? 0 : 1;
                    mistakes += e.getValue().getAsString().equals("wrong") ? 1 : 0;
                }
            }
            if (total == 0) {
                return null;
            }
            JsonObject row = new JsonObject();
            row.addProperty("knowledgePointId", kp.get("id").getAsString());
            row.add("name", kp.get("name"));
            row.addProperty("totalNum", String.valueOf(total));
            row.addProperty("doneNum", String.valueOf(done));
            row.addProperty("notDoneNum", String.valueOf(total - done));
            row.addProperty("mistakeNum", String.valueOf(mistakes));
            return row;
        }));
        JsonObject report = new JsonObject();
        report.add("result", out);
        report.add("parts", paper(r, userId, i(result, "testpaperId"), result.get("testPaperName").getAsString(), ids, result).get("parts"));
        return data(report);
    }

    private Object questionNotes(SchoolServer.Request r) {
        int userId = uid(r);
        boolean mine = "my".equals(r.param("type"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject note : s.where("questionNotes", "questionId", r.intParam("questionId", 0))) {
            if ((i(note, "userId") == userId) == mine) {
                found.add(0, note);
            }
        }
        JsonArray notes = new JsonArray();
        for (JsonObject note : page(found, r)) {
            JsonObject author = s.find("users", i(note, "userId"));
            JsonObject item = new JsonObject();
            item.addProperty("smallAvatar", author.has("avatar") ? r.url(author.get("avatar").getAsString()) : "");
            item.add("userName", author.get("nickname"));
            item.add("createdTime", note.get("createdTime"));
            item.add("content", note.get("content"));
            notes.add(item);
        }
        JsonObject questionNote = new JsonObject();
        questionNote.add("notes", notes);
        return data(questionNote);
    }

    private JsonObject question(SchoolServer.Request r) {
        return s.require("questions", r.intParam("questionId", 0), "题目不存在");
    }

    private JsonObject userRow(SchoolServer.Request r, String list, String field) {
        JsonObject q = question(r);
        JsonObject row = new JsonObject();
        row.addProperty("userId", uid(r));
        row.add("libraryId", q.get("libraryId"));
        row.add("questionId", q.get("id"));
        String value = r.param(field);
        if (field != null) {
            if (value == null || value.trim().isEmpty()) {
                throw new SchoolServer.ApiError(400, "内容不能为空");
            }
            row.addProperty(field, value);
            row.addProperty("createdTime", now());
        }
        return s.insert(list, row);
    }

    private Object submitNote(SchoolServer.Request r) {
        userRow(r, "questionNotes", "content");
        return data(new JsonPrimitive(1));
    }

    private Object favorite(SchoolServer.Request r, boolean add) {
        int userId = uid(r);
        int questionId = i(question(r), "id");
        Iterator<JsonElement> favorites = s.list("questionFavorites").iterator();
        while (favorites.hasNext()) {
            JsonObject f = favorites.next().getAsJsonObject();
            if (i(f, "userId") == userId && i(f, "questionId") == questionId) {
                favorites.remove();
            }
        }
        if (add) {
            userRow(r, "questionFavorites", null);
        }
        return data(new JsonParser().parse("{\"success\": 1}"));
    }

    private Object fixWrong(SchoolServer.Request r) {
        userRow(r, "fixWrongs", "reason");
        return new JsonParser().parse("{\"success\": true}");
    }

    private Object share(SchoolServer.Request r) {
        JsonObject result = ownResult(uid(r), r.intPath("testpaperResultId"));
        JsonObject share = new JsonObject();
        share.addProperty("text", String.format("我在《%s》中得了%s分，击败了%d%%的同学", result.get("testPaperName").getAsString(), result.get("score").getAsString(), beatRate(result)));
        share.addProperty("link", r.url("/h5/index.html#/exam/result?libraryId=" + result.get("libraryId").getAsString() + "&testpaperResultId=" + i(result, "id")));
        share.addProperty("cover", r.url("/files/exam_share_" + i(result, "id") + ".png"));
        return share;
    }
}
