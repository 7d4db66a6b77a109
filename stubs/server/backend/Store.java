// Replacement backend for local runs and tests: the in-memory data (seeded from stubs/seed.json) the server computes its answers from.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds all server data in public mutable collections, filled once by load, which parses a UTF-8
 * JSON seed and passes it to seed. Records without an id take the next value of the shared counter
 * that newId also uses, so generated ids start at 90001. Picture names not starting with http get
 * pictureHost prefixed, after the seed may have replaced it. The lookup helpers scan these
 * collections linearly, and set and list create an empty entry on first access. Only the id
 * counter is atomic; the maps and lists are plain unsynchronised collections.
 */
public class Store {

    public static class Section {
        public String code;
        public String lableName;
        public String isExamine;
    }

    public static class User {
        public String id;
        public String mobileNo;
        public String nickName;
        public int sex;
        public String birth = "";
        public String remark = "";
        public String userImg = "";
        public String address = "";
        public String accid;
        public String token;
        public String yunToken;
        public double balance;
        public double frozen;
        public double income;
        public String payPwd;
        public boolean smsChecked;
        public String zfbAccount = "";
        public String zfbName = "";
        public String wxName = "";
        public int experience;
        public boolean star;
        public boolean fan;
        public List<String> tabs;
        public String lastLoginDay;
        public long createTime;
    }

    public static class News {
        public String id;
        public String sectionCode;
        public String userId;
        public String title;
        public String content;
        public int showType;
        public long createTime;
        public long viewCount;
        public List<String> pictures = new ArrayList<>();
        public String location = "";
        public String longitude = "";
        public String latitude = "";
        public String hasVideo = "0";
        /** 1 waiting for review, 2 in review, 3 published, 4 rejected. */
        public int status = 3;
        public int isAllowEditor = 1;
        public boolean tougao;
    }

    public static class Broke {
        public String id;
        public String parentId;
        public String userId;
        public String title = "";
        public String content;
        public double brokeAmount;
        public String frameContent = "";
        public String frameContentId = "";
        public List<String> pictures = new ArrayList<>();
        public long createTime;
        public long viewCount;
        public long viewCountFree;
    }

    public static class Addition {
        public String id;
        public String parentId;
        public String userId;
        public String title = "";
        public String content;
        public double amount;
        public List<String> pictures = new ArrayList<>();
        public long createTime;
    }

    public static class Option {
        public String id;
        public String voteName;
        public Set<String> voters = new LinkedHashSet<>();
    }

    public static class Question {
        public String id;
        public String question;
        public String questionType = "1";
        public int isMust = 1;
        public List<Option> options = new ArrayList<>();
        public Set<String> voters = new LinkedHashSet<>();
    }

    public static class Questionnaire {
        public String newsId;
        public String title = "";
        public int status = 1;
        public List<Question> questions = new ArrayList<>();
        public Set<String> voters = new LinkedHashSet<>();
    }

    public static class VoteAward {
        public String newsId;
        public String payerId;
        public double total;
        public int persons;
        public int claimed;
        public boolean active;
    }

    public static class AwardRecord {
        public String id;
        public String newsId;
        public String userId;
        public boolean claimed;
    }

    public static class Order {
        /** award, broke, charge, vote, voteRenew, wxBind */
        public String kind;
        public String orderNo;
        public String userId;
        public String payeeId;
        public double amount;
        public String relationId;
        public String newsId;
        public int type;
        public String message = "";
        public int persons;
        public String wxName;
        public boolean paid;
        /** 0 Alipay, 1 WeChat, 2 balance; -1 not chosen yet. */
        public int method = -1;
        public long createTime;
    }

    public static class MoneyRecord {
        public long createTime;
        public int orderType;
        public int method;
        /** 0 income, 1 expense. */
        public int type;
        public double amount;
    }

    public static class Capital {
        public long createTime;
        public double amount;
        public String content;
        public String type;
        public String linkUrl = "";
    }

    public static class Notice {
        public long createTime;
        public String content;
    }

    public static class Interaction {
        public long createTime;
        public String content;
        public String nickName;
        public String userImg;
        public String title = "";
        public String linkUrl = "";
    }

    public static class ExpRecord {
        public String id;
        public String type;
        public int number;
        public long createTime;
    }

    public static class Upload {
        public String key;
        public byte[] bytes;
        public String contentType;
    }

    public final AtomicLong ids = new AtomicLong(90000);
    public String pictureHost = "https://news.example/files/";

    public final List<Section> sections = new ArrayList<>();
    public final List<String> publishChannels = new ArrayList<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> userByMobile = new HashMap<>();
    /** Codes issued by getValidCode and not used yet, by phone number. */
    public final Map<String, String> validCodes = new HashMap<>();
    /** Last code issued per phone number (kept after use). */
    public final Map<String, String> lastCodes = new HashMap<>();
    public final Map<String, News> news = new LinkedHashMap<>();
    public final Map<String, Broke> brokes = new LinkedHashMap<>();
    public final Map<String, Addition> additions = new LinkedHashMap<>();
    /** Item id (news, broke or addition) -> users who liked / unliked it. */
    public final Map<String, Set<String>> likes = new HashMap<>();
    public final Map<String, Set<String>> unlikes = new HashMap<>();
    /** User id -> collected news ids, oldest first. */
    public final Map<String, LinkedHashSet<String>> collections = new HashMap<>();
    /** User id -> followed user id -> follow type. */
    public final Map<String, LinkedHashMap<String, Integer>> follows = new HashMap<>();
    /** User id -> news ids hidden from that user's feeds. */
    public final Map<String, Set<String>> shields = new HashMap<>();
    public final List<JsonObject> reports = new ArrayList<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    public final Map<String, Questionnaire> questionnaires = new LinkedHashMap<>();
    public final Map<String, VoteAward> voteAwards = new HashMap<>();
    public final Map<String, AwardRecord> awardRecords = new HashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** User id -> broke / addition ids bought by that user. */
    public final Map<String, Set<String>> bought = new HashMap<>();
    public final Map<String, List<MoneyRecord>> money = new HashMap<>();
    public final Map<String, List<Capital>> capital = new HashMap<>();
    public final Map<String, List<Notice>> notices = new HashMap<>();
    public final Map<String, List<Interaction>> interactions = new HashMap<>();
    public final Map<String, List<ExpRecord>> experience = new HashMap<>();
    public final Map<String, Upload> uploads = new HashMap<>();
    /** Qiniu upload token -> keys handed out with it. */
    public final Map<String, List<String>> uploadTokens = new HashMap<>();
    public final List<String> hotList = new ArrayList<>();
    public final List<JsonObject> banners = new ArrayList<>();
    public final List<JsonObject> frames = new ArrayList<>();
    public final List<JsonObject> levels = new ArrayList<>();
    public final List<JsonObject> experienceRules = new ArrayList<>();
    public final List<String> verifyPictures = new ArrayList<>();

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public String picture(String name) {
        return name.startsWith("http") ? name : pictureHost + name;
    }

    public static Store load(Path seedFile) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(seedFile), StandardCharsets.UTF_8)) {
            Store s = new Store();
            s.seed(JsonParser.parseReader(r).getAsJsonObject());
            return s;
        }
    }

    public static Store load() throws IOException {
        return load(Paths.get("stubs/seed.json"));
    }

    private static String str(JsonObject o, String k, String def) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    private String idOf(JsonObject o) {
        return o.has("id") ? o.get("id").getAsString() : newId();
    }

    private static List<String> strings(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        if (o.has(k)) {
            for (JsonElement e : o.getAsJsonArray(k)) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    /**
     * Reads the seed in a fixed order, so pictureHost is set before any picture name is prefixed.
     * The arrays sections, users, news, brokes, additions, banners, frames, levels,
     * experienceRules and verifyPictures must exist, because getAsJsonArray gives null for a
     * missing key and the loop then throws; follows and questionnaires are optional. Every seeded
     * follow gets type 1, and every user gets the same fixed createTime.
     */
    private void seed(JsonObject d) {
        pictureHost = str(d, "pictureHost", pictureHost);
        for (JsonElement e : d.getAsJsonArray("sections")) {
            JsonObject o = e.getAsJsonObject();
            Section sec = new Section();
            sec.code = str(o, "code", "");
            sec.lableName = str(o, "lableName", "");
            sec.isExamine = str(o, "isExamine", "0");
            sections.add(sec);
        }
        publishChannels.addAll(strings(d, "publishChannels"));
        for (JsonElement e : d.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = idOf(o);
            u.mobileNo = str(o, "mobileNo", "");
            u.nickName = str(o, "nickName", "");
            u.sex = o.has("sex") ? o.get("sex").getAsInt() : 0;
            u.birth = str(o, "birth", "");
            u.remark = str(o, "remark", "");
            u.address = str(o, "address", "");
            u.userImg = o.has("avatar") ? picture(str(o, "avatar", "")) : "";
            u.star = o.has("star") && o.get("star").getAsBoolean();
            u.fan = o.has("fan") && o.get("fan").getAsBoolean();
            u.experience = o.has("experience") ? o.get("experience").getAsInt() : 0;
            u.accid = "acc" + u.id;
            u.createTime = 1704067200000L;
            users.put(u.id, u);
            userByMobile.put(u.mobileNo, u.id);
        }
        for (JsonElement e : d.getAsJsonArray("news")) {
            JsonObject o = e.getAsJsonObject();
            News n = new News();
            n.id = idOf(o);
            n.sectionCode = str(o, "sectionCode", "");
            n.userId = str(o, "userId", "");
            n.title = str(o, "title", "");
            n.content = str(o, "content", "");
            n.showType = o.has("showType") ? o.get("showType").getAsInt() : 0;
            n.createTime = o.get("createTime").getAsLong();
            n.viewCount = o.has("viewCount") ? o.get("viewCount").getAsLong() : 0;
            for (String p : strings(o, "pictures")) {
                n.pictures.add(picture(p));
            }
            n.location = str(o, "location", "");
            n.hasVideo = str(o, "hasVideo", "0");
            news.put(n.id, n);
        }
        for (JsonElement e : d.getAsJsonArray("brokes")) {
            JsonObject o = e.getAsJsonObject();
            Broke b = new Broke();
            b.id = idOf(o);
            b.parentId = str(o, "parentId", "");
            b.userId = str(o, "userId", "");
            b.title = str(o, "title", "");
            b.content = str(o, "content", "");
            b.brokeAmount = o.get("brokeAmount").getAsDouble();
            b.frameContent = str(o, "frameContent", "");
            for (String p : strings(o, "pictures")) {
                b.pictures.add(picture(p));
            }
            b.createTime = o.get("createTime").getAsLong();
            b.viewCount = o.has("viewCount") ? o.get("viewCount").getAsLong() : 0;
            brokes.put(b.id, b);
        }
        for (JsonElement e : d.getAsJsonArray("additions")) {
            JsonObject o = e.getAsJsonObject();
            Addition a = new Addition();
            a.id = idOf(o);
            a.parentId = str(o, "parentId", "");
            a.userId = str(o, "userId", "");
            a.content = str(o, "content", "");
            a.amount = o.get("amount").getAsDouble();
            for (String p : strings(o, "pictures")) {
                a.pictures.add(picture(p));
            }
            a.createTime = o.get("createTime").getAsLong();
            additions.put(a.id, a);
        }
        hotList.addAll(strings(d, "hotList"));
        for (JsonElement e : d.getAsJsonArray("banners")) {
            banners.add(e.getAsJsonObject());
        }
        if (d.has("follows")) {
            for (JsonElement e : d.getAsJsonArray("follows")) {
                JsonObject o = e.getAsJsonObject();
                follows.computeIfAbsent(str(o, "userId", ""), k -> new LinkedHashMap<>()).put(str(o, "attentionId", ""), 1);
            }
        }
        for (JsonElement e : d.getAsJsonArray("frames")) {
            frames.add(e.getAsJsonObject());
        }
        for (JsonElement e : d.getAsJsonArray("levels")) {
            levels.add(e.getAsJsonObject());
        }
        for (JsonElement e : d.getAsJsonArray("experienceRules")) {
            experienceRules.add(e.getAsJsonObject());
        }
        for (JsonElement e : d.getAsJsonArray("verifyPictures")) {
            verifyPictures.add(str(e.getAsJsonObject(), "picCode", ""));
        }
        if (d.has("questionnaires")) {
            for (JsonElement e : d.getAsJsonArray("questionnaires")) {
                JsonObject o = e.getAsJsonObject();
                Questionnaire q = new Questionnaire();
                q.newsId = str(o, "newsId", "");
                q.title = str(o, "title", "");
                JsonArray qs = o.getAsJsonArray("questions");
                for (JsonElement qe : qs) {
                    JsonObject qo = qe.getAsJsonObject();
                    Question question = new Question();
                    question.id = idOf(qo);
                    question.question = str(qo, "question", "");
                    question.questionType = str(qo, "questionType", "1");
                    for (JsonElement oe : qo.getAsJsonArray("options")) {
                        Option opt = new Option();
                        opt.id = idOf(oe.getAsJsonObject());
                        opt.voteName = str(oe.getAsJsonObject(), "voteName", "");
                        question.options.add(opt);
                    }
                    q.questions.add(question);
                }
                questionnaires.put(q.newsId, q);
            }
        }
    }

    public Section section(String code) {
        for (Section s : sections) {
            if (s.code.equals(code)) {
                return s;
            }
        }
        return null;
    }

    /** Author of a news item, broke or addition; null when the id is unknown. */
    public String authorOf(String itemId) {
        if (news.containsKey(itemId)) {
            return news.get(itemId).userId;
        }
        if (brokes.containsKey(itemId)) {
            return brokes.get(itemId).userId;
        }
        if (additions.containsKey(itemId)) {
            return additions.get(itemId).userId;
        }
        return null;
    }

    public boolean isItem(String id) {
        return id != null && (news.containsKey(id) || brokes.containsKey(id) || additions.containsKey(id));
    }

    public Set<String> set(Map<String, Set<String>> map, String key) {
        return map.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    public <T> List<T> list(Map<String, List<T>> map, String key) {
        return map.computeIfAbsent(key, k -> new ArrayList<>());
    }

    public int fansOf(String userId) {
        int n = 0;
        for (Map<String, Integer> f : follows.values()) {
            if (f.containsKey(userId)) {
                n++;
            }
        }
        return n;
    }

    public int followsOf(String userId) {
        Map<String, Integer> f = follows.get(userId);
        return f == null ? 0 : f.size();
    }

    public boolean hasBought(String userId, String relationId) {
        Set<String> s = bought.get(userId);
        return s != null && s.contains(relationId);
    }

    public int brokeCount(String newsId) {
        int n = 0;
        for (Broke b : brokes.values()) {
            if (b.parentId.equals(newsId)) {
                n++;
            }
        }
        return n;
    }

    public int additionCount(String brokeId) {
        int n = 0;
        for (Addition a : additions.values()) {
            if (a.parentId.equals(brokeId)) {
                n++;
            }
        }
        return n;
    }

    /** Paid tips on a news item or broke. */
    public double awardTotal(String itemId) {
        double sum = 0;
        for (Order o : orders.values()) {
            if (o.paid && "award".equals(o.kind) && itemId.equals(o.relationId)) {
                sum += o.amount;
            }
        }
        return sum;
    }
}
