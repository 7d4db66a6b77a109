// Replacement backend for local runs and tests: the app's endpoints, answered from the Store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class Api {

    static final int PAGE_SIZE = 20;

    /** One request: method, path without prefix, query parameters and parsed JSON body. */
    static final class Req {
        String method;
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        JsonElement body;

        JsonObject obj() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        String p(String key) {
            String v = query.get(key);
            if (v != null) {
                return v;
            }
            JsonElement e = obj().get(key);
            if (e == null || e.isJsonNull()) {
                return null;
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String p(String key, String def) {
            String v = p(key);
            return v == null ? def : v;
        }

        int i(String key, int def) {
            try {
                return (int) Double.parseDouble(p(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    private final Store s;
    private final SecureRandom random = new SecureRandom();

    Api(Store store) {
        this.s = store;
    }

    // ---------------------------------------------------------------- envelope

    static JsonObject env(String code, String desc, JsonElement object) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("desc", desc);
        if (object != null) {
            o.add("object", object);
        }
        return o;
    }

    static JsonObject ok(String desc) {
        return env("000000", desc, null);
    }

    static JsonObject ok(JsonElement object) {
        return env("000000", "成功", object);
    }

    static JsonObject fail(String code, String desc) {
        return env(code, desc, null);
    }

    static JsonObject noData() {
        return env("000003", "没有更多数据了", null);
    }

    static JsonObject page(List<JsonObject> all, int page) {
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            return noData();
        }
        JsonArray a = new JsonArray();
        for (JsonObject o : all.subList(from, Math.min(all.size(), from + PAGE_SIZE))) {
            a.add(o);
        }
        return ok(a);
    }

    static JsonObject fields(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) {
                o.add(k, JsonNull.INSTANCE);
            } else if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static Double parseMoney(String v) {
        try {
            double d = Double.parseDouble(v.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (RuntimeException e) {
            return null;
        }
    }

    JsonArray pictures(List<String> urls) {
        JsonArray a = new JsonArray();
        for (String u : urls) {
            String name = u.substring(u.lastIndexOf('/') + 1);
            int dot = name.lastIndexOf('.');
            a.add(fields("hdPictureUrl", u, "suffix", dot > 0 ? name.substring(dot + 1) : null));
        }
        return a;
    }

    // ---------------------------------------------------------------- dispatch

    JsonObject handle(Req r) {
        String m = r.method;
        switch (r.path) {
            case "/mobile/section/defaultsection": return defaultSection(r);
            case "/mobile/section/updateMySectionOrder": return updateSectionOrder(r);
            case "/mobile/section/querySectionForTouGao": return sectionsForTougao(r);
            case "/mobile/user/getValidCode": return getValidCode(r);
            case "/mobile/user/login": return login(r);
            case "/mobile/user/selectUserInformation": return userInformation(r);
            case "/mobile/user/updateUserInfo": return updateUserInfo(r);
            case "/mobile/user/checkValidCode": return checkValidCode(r);
            case "/mobile/user/updatePwd": return setPayPwd(r);
            case "/mobile/user/checkIsAttention": return checkIsAttention(r);
            case "/mobile/rule/getUserLevelInfo": return levelInfo(r);
            case "/mobile/rule/getExperienceRuleList": return experienceRules();
            case "/mobile/rule/pageExperienceReceiveDetail": return experienceDetail(r);
            case "/mobile/fashion/getHotList": return hotList(r);
            case "/mobile/fashion/Rank": return rank(r);
            case "/mobile/fashion/All": return myNewsInSection(r, r.p("sectionCode", "0000002"));
            case "/mobile/fashion/selectMySideNews": return myNewsInSection(r, codeOfLabel("身边"));
            case "/mobile/fashion/selectMyCodeNews": return userNews(r);
            case "/mobile/fashion/selectFrameByNewsId": return frames(r);
            case "/mobile/news/selectOthersNews": return feed(r);
            case "/mobile/news/newsDetail": return newsDetail(r);
            case "/mobile/news/isHaveQuestionNaire": return hasQuestionnaire(r);
            case "/mobile/news/selectQuestionNair": return questionnaire(r);
            case "/mobile/news/submitQuestion": return submitQuestion(r);
            case "/mobile/news/selectQuestionPrecent": return questionPercent(r);
            case "/mobile/news/addVote": return addVote(r);
            case "/mobile/news/addListNewsQuestion": return addQuestionnaire(r);
            case "/mobile/news/addTouGaoQuestion": return addTougaoQuestion(r);
            case "/mobile/news/promotionList": return promotionList(r);
            case "/mobile/banner/addnewsshield": return shield(r);
            case "/mobile/banner/selectbanner": return banners();
            case "/mobile/banner/NewsAttention": return "DELETE".equals(m) ? unfollow(r) : followAuthor(r);
            case "/mobile/banner/AttentionUserId": return followUser(r);
            case "/mobile/banner/like": return like(r);
            case "/mobile/gather/selectyijinewsbroke": return brokes(r);
            case "/mobile/gather/selectyijinewsbrokeall": return brokesAll(r);
            case "/mobile/gather/selecterjinewsbroke": return additions(r);
            case "/mobile/gather/newsbroke": return newBroke(r);
            case "/mobile/gather/newschildbroke": return newAddition(r);
            case "/mobile/gather/reportAdd": return report(r);
            case "/mobile/gather/collectionAdd": return collect(r);
            case "/mobile/gather/addpraise": return praise(r);
            case "/mobile/gather/myBorke": return myBrokes(r);
            case "/mobile/person/deleteCollection": return uncollect(r);
            case "/mobile/person/myCollectionQuery": return myCollections(r);
            case "/mobile/person/queryTouGaoList": return myTougao(r);
            case "/mobile/person/addtougao": return addTougao(r);
            case "/mobile/person/suggestionAdd": return suggestion(r);
            case "/mobile/record/capitalDynamics": return capital(r);
            case "/mobile/record/transtactionAmount": return transactionAmount(r);
            case "/mobile/record/transtactionRecord": return transactionRecord(r);
            case "/mobile/record/systemNotification": return notices(r);
            case "/mobile/record/platformInteraction": return interactions(r);
            case "/mobile/order/awardOrder": return awardOrder(r);
            case "/mobile/order/chargeOrder": return chargeOrder(r);
            case "/mobile/order/withdrawOrder": return withdrawOrder(r);
            case "/mobile/order/alipaySign": return alipaySign(r);
            case "/mobile/order/wxSign": return wxSign(r);
            case "/mobile/order/brokeOrder": return brokeOrder(r);
            case "/mobile/order/payment": return payment(r);
            case "/mobile/order/wxBindOrder": return wxBindOrder(r);
            case "/mobile/order/checkPassword": return checkPassword(r);
            case "/mobile/order/isPayPwd": return isPayPwd(r);
            case "/mobile/order/updatePayPwd": return updatePayPwd(r);
            case "/mobile/order/voteOrder": return voteOrder(r);
            case "/mobile/order/voteOrderRenew": return voteOrderRenew(r);
            case "/mobile/order/findVoteOrderInfo": return findVoteOrderInfo(r);
            case "/mobile/order/voteAward": return voteAward(r);
            case "/mobile/acount/queryZfbAccount": return queryAccounts(r);
            case "/mobile/acount/bindingZfbAccount": return bindAlipay(r);
            case "/mobile/qiniu/token": return qiniuToken(r);
            case "/mobile/search/othersearch": return search(r);
            case "/common/verify/getVerifyPics": return ok(verifyFile());
            case "/common/share/weixin": return shareUrl(r);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private Store.User user(Req r) {
        String id = r.p("userId");
        return id == null ? null : s.users.get(id);
    }

    private static JsonObject noUser() {
        return fail("100002", "用户不存在，请重新登录");
    }

    private long now() {
        return System.currentTimeMillis();
    }

    private String nick(String userId) {
        Store.User u = s.users.get(userId);
        return u == null ? "" : u.nickName;
    }

    private String avatar(String userId) {
        Store.User u = s.users.get(userId);
        return u == null ? "" : u.userImg;
    }

    private String codeOfLabel(String label) {
        for (Store.Section sec : s.sections) {
            if (sec.lableName.equals(label)) {
                return sec.code;
            }
        }
        return "";
    }

    private String label(String code) {
        Store.Section sec = s.section(code);
        return sec == null ? "" : sec.lableName;
    }

    private boolean follows(String userId, String other) {
        Map<String, Integer> f = s.follows.get(userId);
        return f != null && f.containsKey(other);
    }

    private boolean liked(String itemId, String userId) {
        return userId != null && s.set(s.likes, itemId).contains(userId);
    }

    private boolean unliked(String itemId, String userId) {
        return userId != null && s.set(s.unlikes, itemId).contains(userId);
    }

    private List<Store.News> published() {
        List<Store.News> out = new ArrayList<>();
        for (Store.News n : s.news.values()) {
            if (n.status == 3) {
                out.add(n);
            }
        }
        out.sort(Comparator.comparingLong((Store.News n) -> n.createTime).reversed());
        return out;
    }

    /** The non-userId string value of a body that names an existing item (BasePostBody's first field). */
    private String itemIdIn(Req r) {
        for (String k : new String[] {"newsId", "targetId", "relationId", "id", "token"}) {
            if (s.isItem(r.p(k))) {
                return r.p(k);
            }
        }
        for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) {
            if (!e.getKey().equals("userId") && e.getValue().isJsonPrimitive() && s.isItem(e.getValue().getAsString())) {
                return e.getValue().getAsString();
            }
        }
        return null;
    }

    private void addExperience(Store.User u, String action, String itemId) {
        for (JsonObject rule : s.experienceRules) {
            if (action.equals(rule.get("action").getAsString())) {
                Store.ExpRecord e = new Store.ExpRecord();
                e.id = itemId == null ? "" : itemId;
                e.type = rule.get("name").getAsString();
                e.number = rule.get("number").getAsInt();
                e.createTime = now();
                u.experience += e.number;
                s.list(s.experience, u.id).add(0, e);
            }
        }
    }

    private void notice(String userId, String content) {
        Store.Notice n = new Store.Notice();
        n.createTime = now();
        n.content = content;
        s.list(s.notices, userId).add(0, n);
    }

    private void interaction(String toUserId, String fromUserId, String content, String title, String linkUrl) {
        if (toUserId == null || toUserId.equals(fromUserId)) {
            return;
        }
        Store.Interaction i = new Store.Interaction();
        i.createTime = now();
        i.content = content;
        i.nickName = nick(fromUserId);
        i.userImg = avatar(fromUserId);
        i.title = title == null ? "" : title;
        i.linkUrl = linkUrl == null ? "" : linkUrl;
        s.list(s.interactions, toUserId).add(0, i);
    }

    private void moneyRecord(String userId, int orderType, int method, int type, double amount) {
        Store.MoneyRecord m = new Store.MoneyRecord();
        m.createTime = now();
        m.orderType = orderType;
        m.method = method;
        m.type = type;
        m.amount = amount;
        s.list(s.money, userId).add(0, m);
    }

    private void capitalRecord(String userId, String type, double amount, String content, String linkUrl) {
        Store.Capital c = new Store.Capital();
        c.createTime = now();
        c.type = type;
        c.amount = amount;
        c.content = content;
        c.linkUrl = linkUrl == null ? "" : linkUrl;
        s.list(s.capital, userId).add(0, c);
    }

    private String newsTitle(String itemId) {
        if (s.news.containsKey(itemId)) {
            return s.news.get(itemId).title;
        }
        if (s.brokes.containsKey(itemId)) {
            Store.Broke b = s.brokes.get(itemId);
            return b.title.isEmpty() ? newsTitle(b.parentId) : b.title;
        }
        if (s.additions.containsKey(itemId)) {
            return newsTitle(s.additions.get(itemId).parentId);
        }
        return "";
    }

    /** The news item a link for an item should open. */
    private String newsLink(String itemId) {
        if (s.brokes.containsKey(itemId)) {
            return s.brokes.get(itemId).parentId;
        }
        if (s.additions.containsKey(itemId)) {
            return newsLink(s.additions.get(itemId).parentId);
        }
        return s.news.containsKey(itemId) ? itemId : "";
    }

    // ---------------------------------------------------------------- sections

    private List<Store.Section> tabsOf(Store.User u) {
        List<Store.Section> out = new ArrayList<>();
        if (u != null && u.tabs != null) {
            for (String code : u.tabs) {
                Store.Section sec = s.section(code);
                if (sec != null) {
                    out.add(sec);
                }
            }
        }
        if (out.isEmpty()) {
            out.addAll(s.sections);
        }
        return out;
    }

    private JsonObject defaultSection(Req r) {
        Store.User u = user(r);
        if ("3".equals(r.p("sectionType"))) {
            JsonArray pool = new JsonArray();
            for (Store.Section sec : s.sections) {
                pool.add(fields("code", sec.code, "lableName", sec.lableName));
            }
            return ok(pool);
        }
        JsonArray list = new JsonArray();
        for (Store.Section sec : tabsOf(u)) {
            list.add(fields("code", sec.code, "lableName", sec.lableName));
        }
        return ok(fields("list", list));
    }

    private JsonObject updateSectionOrder(Req r) {
        if (r.body == null || !r.body.isJsonArray()) {
            return fail("100001", "参数错误");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : r.body.getAsJsonArray()) {
            rows.add(e.getAsJsonObject());
        }
        if (rows.isEmpty()) {
            return fail("100001", "频道不能为空");
        }
        Store.User u = s.users.get(rows.get(0).has("userId") ? rows.get(0).get("userId").getAsString() : "");
        if (u == null) {
            return noUser();
        }
        rows.sort(Comparator.comparingInt(o -> o.has("orderNo") ? o.get("orderNo").getAsInt() : 0));
        List<String> codes = new ArrayList<>();
        for (JsonObject o : rows) {
            String code = o.has("code") ? o.get("code").getAsString() : "";
            if (s.section(code) != null && !codes.contains(code)) {
                codes.add(code);
            }
        }
        u.tabs = codes;
        return ok("频道保存成功");
    }

    private JsonObject sectionsForTougao(Req r) {
        JsonArray a = new JsonArray();
        for (Store.Section sec : tabsOf(user(r))) {
            if (s.publishChannels.contains(sec.code)) {
                a.add(fields("code", sec.code, "lableName", sec.lableName, "isExamine", sec.isExamine));
            }
        }
        for (Store.Section sec : s.sections) {
            boolean listed = false;
            for (JsonElement e : a) {
                listed |= e.getAsJsonObject().get("code").getAsString().equals(sec.code);
            }
            if (!listed && s.publishChannels.contains(sec.code)) {
                a.add(fields("code", sec.code, "lableName", sec.lableName, "isExamine", sec.isExamine));
            }
        }
        return ok(a);
    }

    // ---------------------------------------------------------------- account

    private static boolean isPhone(String p) {
        return p != null && p.trim().matches("^1[3-9]\\d{9}$");
    }

    private JsonObject getValidCode(Req r) {
        String mobile = r.p("mobileNo");
        if (!isPhone(mobile)) {
            return fail("100004", "手机号码格式不正确");
        }
        mobile = mobile.trim();
        int digits = 4 + random.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(random.nextInt(10));
        }
        s.validCodes.put(mobile, code.toString());
        s.lastCodes.put(mobile, code.toString());
        return env("000013", "验证码已发送", fields("verCode", code.toString()));
    }

    private boolean useCode(String mobile, String code) {
        if (mobile == null || code == null) {
            return false;
        }
        String expected = s.validCodes.get(mobile.trim());
        if (expected != null && expected.equals(code.trim())) {
            s.validCodes.remove(mobile.trim());
            return true;
        }
        return false;
    }

    private JsonObject login(Req r) {
        String mobile = r.p("mobileNo");
        if (!isPhone(mobile)) {
            return fail("100004", "手机号码格式不正确");
        }
        mobile = mobile.trim();
        if (!useCode(mobile, r.p("validCode"))) {
            return fail("100005", "验证码错误或已过期");
        }
        String id = s.userByMobile.get(mobile);
        Store.User u;
        if (id == null) {
            u = new Store.User();
            u.id = s.newId();
            u.mobileNo = mobile;
            u.nickName = "用户" + mobile.substring(mobile.length() - 4);
            u.accid = "acc" + u.id;
            u.createTime = now();
            s.users.put(u.id, u);
            s.userByMobile.put(mobile, u.id);
            notice(u.id, "欢迎加入，快去看看今天的热点吧！");
        } else {
            u = s.users.get(id);
        }
        u.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        u.yunToken = Long.toHexString(random.nextLong());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (!today.equals(u.lastLoginDay)) {
            u.lastLoginDay = today;
            addExperience(u, "login", null);
        }
        return env("000000", "登录成功", fields("accid", u.accid, "token", u.token, "yunToken", u.yunToken, "userId", u.id));
    }

    private JsonObject userInformation(Req r) {
        Store.User u = s.users.get(r.p("id", r.p("userId", "")));
        if (u == null) {
            return noUser();
        }
        return ok(fields("address", u.address, "availableAmountTotal", round2(u.balance - u.frozen),
                "balanceTotal", round2(u.balance), "birth", u.birth, "fANSCOUNT", s.fansOf(u.id),
                "fOLLOWCOUNT", s.followsOf(u.id), "forzenAmountTotal", round2(u.frozen), "id", u.id,
                "incomeTotal", round2(u.income), "lOGINNAME", u.mobileNo, "mOBILENO", u.mobileNo,
                "nickName", u.nickName, "rEALNAME", u.zfbName, "rEMARK", u.remark, "sEX", u.sex,
                "uSERIMG", u.userImg));
    }

    private JsonObject updateUserInfo(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        String nickName = r.p("nickName");
        if (nickName != null && nickName.trim().isEmpty()) {
            return fail("100001", "昵称不能为空");
        }
        if (nickName != null) {
            u.nickName = nickName.trim();
        }
        if (r.p("sex") != null) {
            u.sex = r.i("sex", u.sex);
        }
        if (r.p("birth") != null) {
            u.birth = r.p("birth");
        }
        if (r.p("remark") != null) {
            u.remark = r.p("remark");
        }
        if (r.p("userImg") != null) {
            u.userImg = r.p("userImg");
        }
        if (r.p("address") != null) {
            u.address = r.p("address");
        }
        return ok("修改成功");
    }

    private JsonObject checkValidCode(Req r) {
        String mobile = r.p("mobileNo");
        if (!useCode(mobile, r.p("validCode"))) {
            return fail("100005", "验证码错误或已过期");
        }
        String id = s.userByMobile.get(mobile.trim());
        if (id != null) {
            s.users.get(id).smsChecked = true;
        }
        return ok("验证成功");
    }

    private static boolean isPayPwdFormat(String p) {
        return p != null && p.matches("\\d{6}");
    }

    private JsonObject setPayPwd(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        if (!u.smsChecked) {
            return fail("100006", "请先完成短信验证");
        }
        String pwd = r.p("payPwd");
        if (!isPayPwdFormat(pwd)) {
            return fail("100007", "支付密码必须是六位数字");
        }
        u.payPwd = pwd;
        u.smsChecked = false;
        notice(u.id, "您的支付密码已设置成功");
        return ok("支付密码设置成功");
    }

    private JsonObject checkIsAttention(Req r) {
        return ok(new JsonPrimitive(follows(r.p("userId", ""), r.p("attentionId", "")) ? "Y" : "N"));
    }

    // ---------------------------------------------------------------- level / experience

    private JsonObject levelInfo(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        List<JsonObject> levels = new ArrayList<>(s.levels);
        levels.sort(Comparator.comparingInt(o -> o.get("number").getAsInt()));
        int idx = levels.size() - 1;
        for (int i = 0; i < levels.size(); i++) {
            if (u.experience < levels.get(i).get("number").getAsInt()) {
                idx = i;
                break;
            }
        }
        JsonObject cur = levels.get(idx);
        int upper = cur.get("number").getAsInt();
        int lower = idx == 0 ? 0 : levels.get(idx - 1).get("number").getAsInt();
        int level = cur.get("level").getAsInt();
        int next = levels.get(Math.min(idx + 1, levels.size() - 1)).get("level").getAsInt();
        int below = 0;
        for (Store.User o : s.users.values()) {
            if (o.experience < u.experience) {
                below++;
            }
        }
        int ratio = s.users.size() <= 1 ? 0 : below * 100 / (s.users.size() - 1);
        return ok(fields("levelName", cur.get("levelName").getAsString(),
                "upgradeNumber", String.valueOf(Math.max(0, upper - u.experience)),
                "number", String.valueOf(u.experience), "lowerLevelNumber", String.valueOf(upper),
                "exceedRatio", ratio + "%", "levelNumber", String.valueOf(lower),
                "level", String.valueOf(level), "lowerLevel", String.valueOf(next)));
    }

    private JsonObject experienceRules() {
        JsonArray a = new JsonArray();
        for (JsonObject rule : s.experienceRules) {
            a.add(fields("name", rule.get("name").getAsString(), "number", rule.get("number").getAsInt()));
        }
        return a.size() == 0 ? noData() : ok(a);
    }

    private JsonObject experienceDetail(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Store.ExpRecord e : s.list(s.experience, u.id)) {
            rows.add(fields("id", e.id, "type", e.type, "number", e.number, "createTime", e.createTime));
        }
        return page(rows, r.i("page", 1));
    }

    // ---------------------------------------------------------------- fashion / feeds

    private JsonObject hotList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        int sort = 1;
        for (String id : s.hotList) {
            Store.News n = s.news.get(id);
            if (n == null || n.status != 3) {
                continue;
            }
            rows.add(fields("id", n.id, "title", n.title, "nickName", nick(n.userId), "userImg", avatar(n.userId),
                    "viewCount", String.valueOf(n.viewCount), "msgCount", s.brokeCount(n.id),
                    "onlineNumber", String.valueOf(n.viewCount / 10 + s.set(s.likes, n.id).size()),
                    "sort", sort++, "status", 1));
        }
        return page(rows, r.i("page", 1));
    }

    private JsonObject rank(Req r) {
        final boolean fanRank = "1".equals(r.p("type"));
        String fanCode = codeOfLabel("范儿");
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            boolean in = fanRank ? u.fan : u.star;
            if (fanRank && !in) {
                for (Store.News n : s.news.values()) {
                    in |= n.status == 3 && n.userId.equals(u.id) && n.sectionCode.equals(fanCode);
                }
            }
            if (in) {
                list.add(u);
            }
        }
        list.sort((a, b) -> {
            int c = Integer.compare(s.fansOf(b.id), s.fansOf(a.id));
            return c != 0 ? c : Integer.compare(b.experience, a.experience);
        });
        List<JsonObject> rows = new ArrayList<>();
        for (Store.User u : list) {
            rows.add(fields("id", u.id, "nickName", u.nickName, "userImg", u.userImg));
        }
        return page(rows, r.i("page", 1));
    }

    private String existVote(String newsId) {
        return s.questionnaires.containsKey(newsId) ? "Y" : "N";
    }

    private String existVoteAward(String newsId) {
        Store.VoteAward a = s.voteAwards.get(newsId);
        return a != null && a.active ? "Y" : "N";
    }

    private String voteFinished(String newsId) {
        Store.VoteAward a = s.voteAwards.get(newsId);
        return a != null && a.active && a.claimed >= a.persons ? "Y" : "N";
    }

    private JsonObject myNewsInSection(Req r, String code) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        List<JsonObject> rows = new ArrayList<>();
        List<Store.News> all = new ArrayList<>(s.news.values());
        all.sort(Comparator.comparingLong((Store.News n) -> n.createTime).reversed());
        for (Store.News n : all) {
            if (n.userId.equals(u.id) && n.sectionCode.equals(code)) {
                rows.add(fields("id", n.id, "title", n.title, "content", plain(n.content), "createTime", n.createTime,
                        "location", n.location, "sectionCode", n.sectionCode, "status", n.status,
                        "existVote", existVote(n.id), "existVoteAward", existVoteAward(n.id),
                        "systemFilesList", pictures(n.pictures)));
            }
        }
        return page(rows, r.i("page", 1));
    }

    private JsonObject userNews(Req r) {
        String userId = r.p("userId", "");
        List<JsonObject> rows = new ArrayList<>();
        for (Store.News n : published()) {
            if (n.userId.equals(userId)) {
                rows.add(fields("id", n.id, "code", n.sectionCode, "title", n.title, "content", plain(n.content),
                        "createTime", n.createTime, "viewCount", n.viewCount, "lableName", label(n.sectionCode),
                        "systemFilesList", pictures(n.pictures)));
            }
        }
        return page(rows, r.i("page", 1));
    }

    private JsonObject frames(Req r) {
        JsonArray a = new JsonArray();
        if (s.news.containsKey(r.p("newsId", ""))) {
            for (JsonObject f : s.frames) {
                a.add(fields("id", f.get("id").getAsString(), "content", f.get("content").getAsString()));
            }
        }
        return ok(fields("frameContentList", a));
    }

    /** List rows carry a news item's content as the lists show it: the stored HTML without its tags. */
    private static String plain(String html) {
        return html.replaceAll("<[^>]*>", "");
    }

    private JsonObject feedItem(Store.News n) {
        return fields("id", n.id, "code", n.sectionCode, "sectionCode", n.sectionCode, "title", n.title,
                "content", plain(n.content), "createTime", n.createTime, "nickName", nick(n.userId),
                "userImg", avatar(n.userId), "viewCount", n.viewCount, "systemFilesList", pictures(n.pictures));
    }

    private JsonObject feed(Req r) {
        String code = r.p("sectionCode", "");
        Set<String> hidden = s.set(s.shields, r.p("userId", ""));
        List<JsonObject> rows = new ArrayList<>();
        for (Store.News n : published()) {
            if (n.sectionCode.equals(code) && !hidden.contains(n.id)) {
                rows.add(feedItem(n));
            }
        }
        return page(rows, r.i("page", 1));
    }

    private JsonObject shield(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        String newsId = r.p("newsId");
        if (!s.news.containsKey(newsId)) {
            return fail("100008", "新闻不存在");
        }
        s.set(s.shields, u.id).add(newsId);
        return ok("将减少此类内容的推荐");
    }

    private JsonObject banners() {
        JsonArray a = new JsonArray();
        for (JsonObject b : s.banners) {
            String id = b.get("newsId").getAsString();
            Store.News n = s.news.get(id);
            if (n != null && n.status == 3) {
                a.add(fields("id", id, "title", b.has("title") ? b.get("title").getAsString() : n.title,
                        "hdPictureUrl", s.picture(b.get("picture").getAsString())));
            }
        }
        return a.size() == 0 ? noData() : ok(a);
    }

    private JsonObject search(Req r) {
        String kw = r.p("keyWord", "").trim();
        if (kw.isEmpty()) {
            return fail("100001", "关键字不能为空");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Store.News n : published()) {
            if (n.title.contains(kw) || n.content.contains(kw)) {
                rows.add(fields("id", n.id, "title", n.title, "content", plain(n.content), "nickName", nick(n.userId),
                        "createTime", n.createTime, "viewCount", n.viewCount, "systemFilesList", pictures(n.pictures)));
            }
        }
        JsonObject p = page(rows, r.i("page", 1));
        if (p.has("object")) {
            p.add("object", fields("list", p.get("object")));
        }
        return p;
    }

    // ---------------------------------------------------------------- news detail

    private JsonObject newsJson(Store.News n, String uid) {
        LinkedHashSet<String> col = uid == null ? null : s.collections.get(uid);
        return fields("id", n.id, "title", n.title, "content", n.content, "createTime", n.createTime,
                "hasVideo", n.hasVideo, "isCollection", col != null && col.contains(n.id) ? 2 : 1,
                "isFollow", follows(uid, n.userId) ? 1 : 0, "latitude", n.latitude, "longitude", n.longitude,
                "location", n.location, "likeCount", s.set(s.likes, n.id).size(),
                "unlikeCount", s.set(s.unlikes, n.id).size(), "nickName", nick(n.userId), "parentId", "",
                "sectionCode", n.sectionCode, "sectionName", label(n.sectionCode), "showType", n.showType,
                "systemFilesList", pictures(n.pictures), "uSERIMG", avatar(n.userId), "userId", n.userId,
                "version", "1", "viewCount", n.viewCount, "hasLike", liked(n.id, uid) ? "Y" : "N",
                "hasUnlike", unliked(n.id, uid) ? "Y" : "N",
                "awardTotal", String.format(Locale.US, "%.4f", s.awardTotal(n.id)),
                "borkeCount", String.valueOf(s.brokeCount(n.id)));
    }

    private boolean locked(Store.Broke b, String uid) {
        return b.brokeAmount > 0 && !b.userId.equals(uid) && !s.hasBought(uid, b.id);
    }

    private JsonObject brokeAsNews(Store.Broke b, String uid) {
        boolean locked = locked(b, uid);
        Store.News parent = s.news.get(b.parentId);
        LinkedHashSet<String> col = uid == null ? null : s.collections.get(uid);
        String code = parent == null ? "" : parent.sectionCode;
        return fields("id", b.id, "title", b.frameContent + b.title, "content", locked ? "" : b.content,
                "createTime", b.createTime, "hasVideo", "0", "isCollection", col != null && col.contains(b.id) ? 2 : 1,
                "isFollow", follows(uid, b.userId) ? 1 : 0, "latitude", "", "longitude", "", "location", "",
                "likeCount", s.set(s.likes, b.id).size(), "unlikeCount", s.set(s.unlikes, b.id).size(),
                "nickName", nick(b.userId), "parentId", b.parentId, "sectionCode", code, "sectionName", label(code),
                "showType", 0, "systemFilesList", pictures(locked ? Collections.<String>emptyList() : b.pictures),
                "uSERIMG", avatar(b.userId), "userId", b.userId, "version", "1", "viewCount", b.viewCount,
                "hasLike", liked(b.id, uid) ? "Y" : "N", "hasUnlike", unliked(b.id, uid) ? "Y" : "N",
                "awardTotal", String.format(Locale.US, "%.4f", s.awardTotal(b.id)),
                "borkeCount", String.valueOf(s.additionCount(b.id)), "brokeAmount", priceFor(b, uid));
    }

    private JsonObject newsDetail(Req r) {
        String id = r.p("newsId", "");
        String uid = r.p("userId");
        JsonObject news;
        if (s.news.containsKey(id)) {
            Store.News n = s.news.get(id);
            if (n.status != 3 && !n.userId.equals(uid)) {
                return fail("100008", "新闻不存在或未通过审核");
            }
            n.viewCount++;
            news = newsJson(n, uid);
        } else if (s.brokes.containsKey(id)) {
            Store.Broke b = s.brokes.get(id);
            b.viewCount++;
            if (b.brokeAmount <= 0) {
                b.viewCountFree++;
            }
            news = brokeAsNews(b, uid);
        } else {
            return fail("100008", "新闻不存在");
        }
        JsonArray keyWords = new JsonArray();
        if (s.news.containsKey(id)) {
            for (JsonObject f : s.frames) {
                keyWords.add(f.get("content").getAsString());
            }
        }
        return ok(fields("news", news, "keyWords", keyWords));
    }

    // ---------------------------------------------------------------- questionnaires

    private JsonObject hasQuestionnaire(Req r) {
        return s.questionnaires.containsKey(r.p("newsId", "")) ? ok("已有调查问卷") : fail("000003", "暂无调查问卷");
    }

    private static String percent(int part, int total) {
        return total == 0 ? "0" : String.format(Locale.US, "%.3f", part / (double) total);
    }

    private JsonObject questionnaire(Req r) {
        Store.Questionnaire q = s.questionnaires.get(r.p("newsId", ""));
        if (q == null) {
            return fail("000003", "暂无调查问卷");
        }
        String uid = r.p("userId", "");
        JsonArray qs = new JsonArray();
        for (Store.Question question : q.questions) {
            JsonArray opts = new JsonArray();
            for (Store.Option o : question.options) {
                opts.add(fields("id", o.id, "voteName", o.voteName, "voteNum", o.voters.size(),
                        "precent", percent(o.voters.size(), question.voters.size()),
                        "hasVote", o.voters.contains(uid) ? "1" : "0"));
            }
            qs.add(fields("id", question.id, "isMust", question.isMust, "question", question.question,
                    "questionType", question.questionType, "voteCount", question.voters.size(), "newsVoteList", opts));
        }
        JsonObject voteData = fields("questionStatus", q.status, "hasVote", q.voters.contains(uid) ? "1" : "0",
                "voteCount", q.voters.size(), "questionTitle", q.title, "questionsList", qs);
        Store.VoteAward a = s.voteAwards.get(q.newsId);
        JsonElement awardData = a != null && a.active
                ? fields("averAward", money(a.total / a.persons), "awardNumber", String.valueOf(a.persons),
                        "hasAwardNumber", String.valueOf(a.claimed))
                : JsonNull.INSTANCE;
        return ok(fields("voteData", voteData, "awardData", awardData));
    }

    private Store.Question findQuestion(String id) {
        for (Store.Questionnaire q : s.questionnaires.values()) {
            for (Store.Question question : q.questions) {
                if (question.id.equals(id)) {
                    return question;
                }
            }
        }
        return null;
    }

    private JsonObject verifyFile() {
        List<String> codes = new ArrayList<>(s.verifyPictures);
        Collections.shuffle(codes, random);
        List<String> picked = codes.subList(0, Math.min(4, codes.size()));
        String target = picked.get(random.nextInt(picked.size()));
        JsonArray list = new JsonArray();
        for (String c : picked) {
            list.add(fields("picCode", c, "picUrl", s.picture("pic/verify_" + c + ".png")));
        }
        return fields("choosed", fields("picCode",
                Base64.getEncoder().encodeToString(target.getBytes(StandardCharsets.UTF_8))), "picList", list);
    }

    private JsonObject submitQuestion(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        Store.Questionnaire q = s.questionnaires.get(r.p("newsId", ""));
        if (q == null) {
            return fail("100009", "调查问卷不存在");
        }
        if (q.voters.contains(u.id)) {
            return fail("100029", "您已经参与过该调查了");
        }
        JsonElement list = r.obj().get("questionsList");
        if (list == null || !list.isJsonArray()) {
            return fail("100001", "参数错误");
        }
        Map<Store.Question, List<Store.Option>> picks = new LinkedHashMap<>();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject qo = e.getAsJsonObject();
            Store.Question question = findQuestion(qo.has("id") ? qo.get("id").getAsString() : "");
            if (question == null || !q.questions.contains(question)) {
                continue;
            }
            List<Store.Option> chosen = new ArrayList<>();
            if (qo.has("newsVoteList") && qo.get("newsVoteList").isJsonArray()) {
                for (JsonElement oe : qo.getAsJsonArray("newsVoteList")) {
                    String oid = oe.isJsonObject() ? oe.getAsJsonObject().get("id").getAsString() : oe.getAsString();
                    for (Store.Option o : question.options) {
                        if (o.id.equals(oid)) {
                            chosen.add(o);
                        }
                    }
                }
            }
            if ("1".equals(question.questionType) && chosen.size() > 1) {
                return fail("100010", question.question + "只能选一项");
            }
            picks.put(question, chosen);
        }
        for (Store.Question question : q.questions) {
            if (question.isMust == 1 && (!picks.containsKey(question) || picks.get(question).isEmpty())) {
                return fail("100010", question.question + "没有投票！");
            }
        }
        for (Map.Entry<Store.Question, List<Store.Option>> e : picks.entrySet()) {
            if (!e.getValue().isEmpty()) {
                e.getKey().voters.add(u.id);
                for (Store.Option o : e.getValue()) {
                    o.voters.add(u.id);
                }
            }
        }
        q.voters.add(u.id);
        addExperience(u, "question", q.newsId);
        Store.VoteAward a = s.voteAwards.get(q.newsId);
        boolean hadRecord = false;
        for (Store.AwardRecord rec : s.awardRecords.values()) {
            hadRecord |= rec.newsId.equals(q.newsId) && rec.userId.equals(u.id);
        }
        boolean allow = a != null && a.active && a.claimed < a.persons && !u.id.equals(a.payerId) && !hadRecord;
        String recordId = "";
        if (allow) {
            Store.AwardRecord rec = new Store.AwardRecord();
            rec.id = s.newId();
            rec.newsId = q.newsId;
            rec.userId = u.id;
            s.awardRecords.put(rec.id, rec);
            recordId = rec.id;
        }
        return env("000000", "提交成功，感谢参与！", fields("allowAward", allow, "recordId", recordId,
                "verifyFile", allow ? verifyFile() : JsonNull.INSTANCE));
    }

    private JsonObject questionJson(Store.Question question, String uid) {
        JsonArray opts = new JsonArray();
        for (Store.Option o : question.options) {
            opts.add(fields("voteId", o.id, "voteName", o.voteName,
                    "precent", percent(o.voters.size(), question.voters.size())));
        }
        return fields("question", question.question, "questionId", question.id, "questionType", question.questionType,
                "totalPeople", question.voters.size(), "type", question.voters.contains(uid) ? "1" : "0",
                "questionOption", opts);
    }

    private JsonObject questionPercent(Req r) {
        String id = r.p("newsId", "");
        String uid = r.p("userId", "");
        JsonArray a = new JsonArray();
        Store.Questionnaire q = s.questionnaires.get(id);
        if (q != null) {
            for (Store.Question question : q.questions) {
                a.add(questionJson(question, uid));
            }
        } else if (findQuestion(id) != null) {
            a.add(questionJson(findQuestion(id), uid));
        }
        return a.size() == 0 ? noData() : ok(a);
    }

    private JsonObject addVote(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) {
            if (e.getKey().equals("userId") || !e.getValue().isJsonPrimitive()) {
                continue;
            }
            String v = e.getValue().getAsString();
            for (Store.Questionnaire q : s.questionnaires.values()) {
                for (Store.Question question : q.questions) {
                    for (Store.Option o : question.options) {
                        if (o.id.equals(v)) {
                            if (question.voters.contains(u.id)) {
                                return fail("100029", "您已经投过票了");
                            }
                            o.voters.add(u.id);
                            question.voters.add(u.id);
                            return ok("投票成功");
                        }
                    }
                }
            }
        }
        return fail("100009", "投票选项不存在");
    }

    private static String firstString(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
                return e.getAsString();
            }
        }
        return null;
    }

    /** A question from the editor's body; the option list may be plain strings or objects. */
    private Store.Question parseQuestion(JsonObject qo) {
        Store.Question question = new Store.Question();
        question.id = s.newId();
        question.question = firstString(qo, "question", "questionName", "title", "content");
        String type = firstString(qo, "questionType", "type");
        question.questionType = "2".equals(type) ? "2" : "1";
        for (String k : new String[] {"votes", "newsVoteList", "options", "voteList", "items"}) {
            JsonElement list = qo.get(k);
            if (list == null || !list.isJsonArray()) {
                continue;
            }
            for (JsonElement e : list.getAsJsonArray()) {
                String name = e.isJsonPrimitive() ? e.getAsString()
                        : e.isJsonObject() ? firstString(e.getAsJsonObject(), "voteName", "name", "content", "vote", "option") : null;
                if (name != null && !name.trim().isEmpty()) {
                    Store.Option o = new Store.Option();
                    o.id = s.newId();
                    o.voteName = name.trim();
                    question.options.add(o);
                }
            }
            break;
        }
        return question.question == null || question.options.size() < 2 ? null : question;
    }

    private JsonObject addQuestionnaire(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        String newsId = r.p("newsId", "");
        if (!s.news.containsKey(newsId)) {
            return fail("100008", "新闻不存在");
        }
        if (s.questionnaires.containsKey(newsId)) {
            return fail("100028", "您已经添加了调查问卷!");
        }
        JsonElement list = r.obj().get("questionsList");
        Store.Questionnaire q = new Store.Questionnaire();
        q.newsId = newsId;
        q.title = r.p("questionTitle", "");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    Store.Question question = parseQuestion(e.getAsJsonObject());
                    if (question == null) {
                        return fail("100001", "问题和至少两个选项不能为空");
                    }
                    q.questions.add(question);
                }
            }
        }
        if (q.questions.isEmpty()) {
            return fail("100001", "至少需要一个问题！");
        }
        s.questionnaires.put(newsId, q);
        return ok("添加投票成功！");
    }

    private JsonObject addTougaoQuestion(Req r) {
        String newsId = r.p("newsId", "");
        if (!s.news.containsKey(newsId)) {
            return fail("100008", "新闻不存在");
        }
        Store.Question question = parseQuestion(r.obj());
        if (question == null) {
            return fail("100001", "问题和至少两个选项不能为空");
        }
        Store.Questionnaire q = s.questionnaires.get(newsId);
        if (q == null) {
            q = new Store.Questionnaire();
            q.newsId = newsId;
            s.questionnaires.put(newsId, q);
        }
        q.questions.add(question);
        return ok("添加投票成功！");
    }

    // ---------------------------------------------------------------- follows / likes / shields

    private JsonObject promotionList(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        JsonArray a = new JsonArray();
        Map<String, Integer> f = s.follows.get(u.id);
        if (f != null) {
            for (Map.Entry<String, Integer> e : f.entrySet()) {
                a.add(fields("attentionId", e.getKey(), "type", e.getValue(), "name", nick(e.getKey()),
                        "USERIMG", avatar(e.getKey()), "uSERIMG", avatar(e.getKey())));
            }
        }
        return ok(fields("userAttention", a));
    }

    private JsonObject follow(Store.User u, String other, int type) {
        if (!s.users.containsKey(other)) {
            return fail("100002", "用户不存在");
        }
        if (u.id.equals(other)) {
            return fail("100011", "不能关注自己");
        }
        LinkedHashMap<String, Integer> f = s.follows.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
        if (!f.containsKey(other)) {
            f.put(other, type);
            interaction(other, u.id, u.nickName + " 关注了你", "", "");
        }
        return ok("关注成功");
    }

    private JsonObject followAuthor(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        String itemId = itemIdIn(r);
        String author = itemId == null ? r.p("attentionId") : s.authorOf(itemId);
        if (author == null) {
            return fail("100008", "新闻不存在");
        }
        return follow(u, author, 1);
    }

    private JsonObject followUser(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        return follow(u, r.p("attentionId", ""), 1);
    }

    private JsonObject unfollow(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        Map<String, Integer> f = s.follows.get(u.id);
        String other = r.p("attentionId", "");
        if (f == null || f.remove(other) == null) {
            return fail("100012", "您还没有关注该用户");
        }
        return ok("已取消关注");
    }

    private JsonObject like(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        String itemId = itemIdIn(r);
        if (itemId == null) {
            return fail("100008", "新闻不存在");
        }
        String flag = null;
        for (String k : new String[] {"type", "likeType", "flag", "status", "isLike", "like", "operateType"}) {
            String v = r.p(k);
            if ("0".equals(v) || "1".equals(v)) {
                flag = v;
                break;
            }
        }
        if (flag == null) {
            for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) {
                if (e.getValue().isJsonPrimitive() && ("0".equals(e.getValue().getAsString()) || "1".equals(e.getValue().getAsString()))) {
                    flag = e.getValue().getAsString();
                }
            }
        }
        if (flag == null) {
            return fail("100001", "参数错误");
        }
        boolean isLike = "0".equals(flag);
        if (liked(itemId, u.id)) {
            return fail("100013", isLike ? "您已经赞过了" : "您已经赞过了，不能再踩");
        }
        if (unliked(itemId, u.id)) {
            return fail("100013", isLike ? "您已经踩过了，不能再赞" : "您已经踩过了");
        }
        if (isLike) {
            s.set(s.likes, itemId).add(u.id);
            addExperience(u, "like", newsLink(itemId));
            interaction(s.authorOf(itemId), u.id, u.nickName + " 赞了你的内容", newsTitle(itemId), newsLink(itemId));
            return ok("点赞成功");
        }
        s.set(s.unlikes, itemId).add(u.id);
        return ok("已踩");
    }

    private JsonObject praise(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        String id = r.p("baoliaoId", "");
        if (!s.additions.containsKey(id)) {
            return fail("100008", "爆料不存在");
        }
        if (!s.set(s.likes, id).add(u.id)) {
            return fail("100013", "您已经赞过了");
        }
        addExperience(u, "like", newsLink(id));
        interaction(s.authorOf(id), u.id, u.nickName + " 赞了你的追加爆料", newsTitle(id), newsLink(id));
        return ok("点赞成功");
    }

    private JsonObject collect(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        String itemId = itemIdIn(r);
        if (itemId == null || s.additions.containsKey(itemId)) {
            return fail("100008", "新闻不存在");
        }
        LinkedHashSet<String> col = s.collections.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        col.remove(itemId);
        col.add(itemId);
        return ok("收藏成功");
    }

    private JsonObject uncollect(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        LinkedHashSet<String> col = s.collections.get(u.id);
        if (col == null || !col.remove(r.p("newsId", ""))) {
            return fail("100014", "您还没有收藏该内容");
        }
        return ok("取消收藏成功");
    }

    private JsonObject myCollections(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        List<String> ids = new ArrayList<>(s.collections.computeIfAbsent(u.id, k -> new LinkedHashSet<>()));
        Collections.reverse(ids);
        List<JsonObject> rows = new ArrayList<>();
        for (String id : ids) {
            if (s.news.containsKey(id)) {
                Store.News n = s.news.get(id);
                rows.add(fields("id", n.id, "title", n.title, "content", plain(n.content), "createTime", n.createTime,
                        "nickName", nick(n.userId), "viewCount", n.viewCount, "systemFilesList", pictures(n.pictures)));
            } else if (s.brokes.containsKey(id)) {
                Store.Broke b = s.brokes.get(id);
                boolean locked = locked(b, u.id);
                rows.add(fields("id", b.id, "title", b.frameContent + b.title, "content", locked ? "" : b.content,
                        "createTime", b.createTime, "nickName", nick(b.userId), "viewCount", b.viewCount,
                        "systemFilesList", pictures(locked ? Collections.<String>emptyList() : b.pictures)));
            }
        }
        return page(rows, r.i("page", 1));
    }

    private JsonObject report(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        if (r.p("content", "").trim().isEmpty()) {
            return fail("100001", "举报内容不能为空");
        }
        if (!s.isItem(r.p("relationId"))) {
            return fail("100008", "举报对象不存在");
        }
        JsonObject rec = r.obj().deepCopy();
        rec.addProperty("createTime", now());
        s.reports.add(rec);
        return ok("举报成功，我们会尽快处理");
    }

    private JsonObject suggestion(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        if (r.p("content", "").trim().isEmpty()) {
            return fail("100001", "内容不能为空");
        }
        s.feedback.add(fields("userId", u.id, "content", r.p("content"), "createTime", now()));
        return ok("感谢您的反馈");
    }

    // ---------------------------------------------------------------- brokes

    private String priceFor(Store.Broke b, String uid) {
        if (b.brokeAmount <= 0 || s.hasBought(uid, b.id)) {
            return "0";
        }
        return money(b.brokeAmount);
    }

    private JsonObject brokeJson(Store.Broke b, String uid) {
        boolean locked = locked(b, uid);
        return fields("id", b.id, "title", b.title, "content", locked ? "" : b.content,
                "brokeAmount", priceFor(b, uid), "frameContent", b.frameContent,
                "childBrokeCount", String.valueOf(s.additionCount(b.id)), "createTime", b.createTime,
                "nickName", nick(b.userId), "userImg", avatar(b.userId), "showType", 0,
                "unlikeCount", s.set(s.unlikes, b.id).size(), "likeCount", s.set(s.likes, b.id).size(),
                "userId", b.userId, "viewCount", b.viewCount, "viewCountfree", b.viewCountFree, "parentId", b.parentId,
                "systemFilesList", pictures(locked ? Collections.<String>emptyList() : b.pictures));
    }

    private List<Store.Broke> brokesOf(String newsId, int type) {
        List<Store.Broke> list = new ArrayList<>();
        for (Store.Broke b : s.brokes.values()) {
            if (b.parentId.equals(newsId)) {
                list.add(b);
            }
        }
        Comparator<Store.Broke> newest = Comparator.comparingLong((Store.Broke b) -> b.createTime).reversed();
        if (type == 1) {
            list.sort(Comparator.comparingLong((Store.Broke b) -> b.viewCount + 5L * s.set(s.likes, b.id).size()
                    + 3L * s.additionCount(b.id)).reversed().thenComparing(newest));
        } else if (type == 3) {
            list.sort(Comparator.comparingDouble((Store.Broke b) -> b.brokeAmount + s.awardTotal(b.id)).reversed().thenComparing(newest));
        } else {
            list.sort(newest);
        }
        return list;
    }

    private JsonObject brokes(Req r) {
        String uid = r.p("userId", "");
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Broke b : brokesOf(r.p("parentId", ""), r.i("type", 2))) {
            rows.add(brokeJson(b, uid));
        }
        return page(rows, r.i("page", 1));
    }

    private JsonObject brokesAll(Req r) {
        String parent = r.p("parentId", "");
        String uid = r.p("userId", "");
        int size = Math.max(1, r.i("pageSize", 11));
        JsonObject o = new JsonObject();
        o.addProperty("brokeCount", String.valueOf(s.brokeCount(parent)));
        String[] keys = {"mostHot", "mostNews", "mostWorth"};
        int[] types = {1, 2, 3};
        for (int i = 0; i < 3; i++) {
            JsonArray a = new JsonArray();
            List<Store.Broke> list = brokesOf(parent, types[i]);
            for (Store.Broke b : list.subList(0, Math.min(size, list.size()))) {
                a.add(brokeJson(b, uid));
            }
            o.add(keys[i], a);
        }
        return ok(o);
    }

    private JsonObject additions(Req r) {
        String brokeId = r.p("newsId", "");
        String uid = r.p("userId", "");
        if (!s.brokes.containsKey(brokeId)) {
            return fail("100008", "爆料不存在");
        }
        List<Store.Addition> list = new ArrayList<>();
        for (Store.Addition a : s.additions.values()) {
            if (a.parentId.equals(brokeId)) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparingLong((Store.Addition a) -> a.createTime).reversed());
        int from = (Math.max(1, r.i("page", 1)) - 1) * PAGE_SIZE;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + PAGE_SIZE); i++) {
            Store.Addition a = list.get(i);
            Store.User author = s.users.get(a.userId);
            boolean paid = a.amount <= 0 || a.userId.equals(uid) || s.hasBought(uid, a.id);
            rows.add(fields("id", a.id, "userId", a.userId, "userImg", avatar(a.userId), "nickName", nick(a.userId),
                    "sEX", author == null ? 0 : author.sex, "title", a.title, "content", a.content,
                    "amount", a.amount, "likeCount", s.set(s.likes, a.id).size(),
                    "hasLike", liked(a.id, uid) ? "Y" : "N", "createTime", a.createTime, "paid", paid,
                    "systemFilesList", pictures(a.pictures)));
        }
        return ok(fields("newsBrokeList", rows, "total", String.valueOf(list.size())));
    }

    private List<String> pictureUrls(Req r) {
        List<String> out = new ArrayList<>();
        JsonElement files = r.obj().get("systemFilesList");
        if (files == null) {
            files = r.obj().get("files");
        }
        if (files != null && files.isJsonArray()) {
            for (JsonElement e : files.getAsJsonArray()) {
                if (e.isJsonObject() && e.getAsJsonObject().has("hdPictureUrl")) {
                    out.add(e.getAsJsonObject().get("hdPictureUrl").getAsString());
                }
            }
        }
        return out;
    }

    private JsonObject newBroke(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        String parent = r.p("parentId", "");
        if (!s.news.containsKey(parent)) {
            return fail("100008", "新闻不存在");
        }
        String content = r.p("content", "").trim();
        if (content.isEmpty()) {
            return fail("100001", "内容不能为空");
        }
        Double amount = parseMoney(r.p("brokeAmount", "0").isEmpty() ? "0" : r.p("brokeAmount", "0"));
        if (amount == null || amount < 0) {
            return fail("100015", "偷看金额不正确");
        }
        Store.Broke b = new Store.Broke();
        b.id = s.newId();
        b.parentId = parent;
        b.userId = u.id;
        b.title = r.p("title", "");
        b.content = content;
        b.brokeAmount = round2(amount);
        b.frameContent = r.p("frameContent", "");
        b.frameContentId = r.p("frameContentId", "");
        b.pictures.addAll(pictureUrls(r));
        b.createTime = now();
        s.brokes.put(b.id, b);
        addExperience(u, "broke", parent);
        interaction(s.news.get(parent).userId, u.id, u.nickName + " 在你的文章下发布了爆料", s.news.get(parent).title, parent);
        return ok("爆料发布成功");
    }

    private JsonObject newAddition(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        String parent = r.p("parentId", "");
        if (!s.brokes.containsKey(parent)) {
            return fail("100008", "爆料不存在");
        }
        String content = r.p("content", "").trim();
        if (content.isEmpty()) {
            return fail("100001", "内容不能为空");
        }
        Double amount = parseMoney(r.p("amount", "0").isEmpty() ? "0" : r.p("amount", "0"));
        if (amount == null || amount < 0) {
            return fail("100015", "偷看金额不正确");
        }
        Store.Addition a = new Store.Addition();
        a.id = s.newId();
        a.parentId = parent;
        a.userId = u.id;
        a.title = r.p("title", "");
        a.content = content;
        a.amount = round2(amount);
        a.pictures.addAll(pictureUrls(r));
        a.createTime = now();
        s.additions.put(a.id, a);
        addExperience(u, "addition", newsLink(parent));
        interaction(s.brokes.get(parent).userId, u.id, u.nickName + " 追加了你的爆料", newsTitle(parent), newsLink(parent));
        return ok("追加爆料成功");
    }

    private JsonObject myBrokes(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        List<Store.Broke> list = new ArrayList<>();
        for (Store.Broke b : s.brokes.values()) {
            if (b.userId.equals(u.id)) {
                list.add(b);
            }
        }
        list.sort(Comparator.comparingLong((Store.Broke b) -> b.createTime).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Broke b : list) {
            rows.add(fields("id", b.id, "frameContent", b.frameContent, "title", b.title, "content", b.content,
                    "childBrokeCount", String.valueOf(s.additionCount(b.id)), "viewCount", b.viewCount,
                    "nickName", u.nickName, "taskTitle", newsTitle(b.parentId), "createTime", b.createTime));
        }
        return page(rows, r.i("page", 1));
    }

    // ---------------------------------------------------------------- submissions

    private JsonObject myTougao(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        List<Store.News> list = new ArrayList<>();
        for (Store.News n : s.news.values()) {
            if (n.userId.equals(u.id) && n.tougao) {
                list.add(n);
            }
        }
        list.sort(Comparator.comparingLong((Store.News n) -> n.createTime).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (Store.News n : list) {
            rows.add(fields("id", n.id, "title", n.title, "content", plain(n.content), "sectionName", label(n.sectionCode),
                    "sectionCode", n.sectionCode, "status", n.status, "createTime", n.createTime,
                    "existVote", existVote(n.id), "existVoteAward", existVoteAward(n.id),
                    "voteFinished", voteFinished(n.id), "systemFilesList", pictures(n.pictures)));
        }
        return page(rows, r.i("page", 1));
    }

    private JsonObject addTougao(Req r) {
        JsonElement basicEl = r.obj().get("basic");
        if (basicEl == null || !basicEl.isJsonObject()) {
            return fail("100001", "参数错误");
        }
        JsonObject basic = basicEl.getAsJsonObject();
        Req b = new Req();
        b.body = basic;
        Store.User u = s.users.get(b.p("userId", ""));
        if (u == null) {
            return noUser();
        }
        Store.Section sec = s.section(b.p("sectionCode", ""));
        if (sec == null || !s.publishChannels.contains(sec.code)) {
            return fail("100016", "该频道不能投稿");
        }
        String title = b.p("title", "").trim();
        String content = b.p("content", "").trim();
        if (title.isEmpty() || content.isEmpty()) {
            return fail("100001", "标题和内容不能为空");
        }
        List<String> pics = pictureUrls(r);
        if (sec.lableName.equals("范儿") && pics.isEmpty()) {
            return fail("100017", "请添加图片后发布！");
        }
        if (sec.lableName.equals("身边") && b.p("longitude", "").isEmpty()) {
            return fail("100018", "身边版块需要定位后才能发布");
        }
        Store.News n = new Store.News();
        n.id = s.newId();
        n.sectionCode = sec.code;
        n.userId = u.id;
        n.title = title;
        n.content = content;
        n.showType = b.i("showType", 0);
        n.createTime = now();
        n.pictures.addAll(pics);
        n.location = b.p("location", "");
        n.longitude = b.p("longitude", "");
        n.latitude = b.p("latitude", "");
        n.hasVideo = b.p("hasVideo", "0");
        n.isAllowEditor = b.i("isAllowEditor", 1);
        n.tougao = true;
        n.status = "1".equals(sec.isExamine) ? 3 : 1;
        JsonElement votes = r.obj().get("votes");
        if (votes != null && votes.isJsonArray() && votes.getAsJsonArray().size() > 0) {
            Store.Question question = parseQuestion(r.obj());
            if (question == null) {
                return fail("100001", "投票问题和至少两个选项不能为空");
            }
            Store.Questionnaire q = new Store.Questionnaire();
            q.newsId = n.id;
            q.questions.add(question);
            s.questionnaires.put(n.id, q);
        }
        s.news.put(n.id, n);
        addExperience(u, "tougao", n.id);
        notice(u.id, n.status == 3 ? "您的投稿《" + n.title + "》已发布" : "您的投稿《" + n.title + "》已提交，等待审核");
        return ok("投稿成功");
    }

    // ---------------------------------------------------------------- records

    private JsonObject capital(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Capital c : s.list(s.capital, u.id)) {
            rows.add(fields("createTime", c.createTime, "amount", money(c.amount), "content", c.content,
                    "type", c.type, "linkUrl", c.linkUrl));
        }
        return page(rows, r.i("page", 1));
    }

    private static String month(long time, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getDefault());
        return f.format(new Date(time));
    }

    private JsonObject transactionAmount(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        String year = r.p("year", month(now(), "yyyy"));
        String mon = r.p("month", month(now(), "MM"));
        if (mon.length() == 1) {
            mon = "0" + mon;
        }
        double monthIn = 0, monthOut = 0, yearIn = 0, yearOut = 0;
        for (Store.MoneyRecord m : s.list(s.money, u.id)) {
            if (!month(m.createTime, "yyyy").equals(year)) {
                continue;
            }
            boolean inMonth = month(m.createTime, "MM").equals(mon);
            if (m.type == 0) {
                yearIn += m.amount;
                monthIn += inMonth ? m.amount : 0;
            } else {
                yearOut += m.amount;
                monthOut += inMonth ? m.amount : 0;
            }
        }
        return ok(fields("monthIn", round2(monthIn), "monthOut", round2(monthOut), "yearIn", round2(yearIn),
                "yearOut", round2(yearOut)));
    }

    private JsonObject transactionRecord(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        String date = r.p("date", month(now(), "yyyy-MM"));
        String orderType = r.p("orderType");
        List<JsonObject> rows = new ArrayList<>();
        for (Store.MoneyRecord m : s.list(s.money, u.id)) {
            if (!month(m.createTime, "yyyy-MM").equals(date)) {
                continue;
            }
            if (orderType != null && !orderType.isEmpty() && !orderType.equals(String.valueOf(m.orderType))) {
                continue;
            }
            rows.add(fields("createTime", m.createTime, "orderType", m.orderType, "method", m.method,
                    "type", m.type, "amount", round2(m.amount)));
        }
        return page(rows, r.i("page", 1));
    }

    private JsonObject notices(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Notice n : s.list(s.notices, u.id)) {
            rows.add(fields("content", n.content, "createTime", n.createTime));
        }
        return page(rows, r.i("page", 1));
    }

    private JsonObject interactions(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Interaction i : s.list(s.interactions, u.id)) {
            rows.add(fields("createTime", i.createTime, "content", i.content, "nickName", i.nickName,
                    "USERIMG", i.userImg, "uSERIMG", i.userImg, "title", i.title, "linkUrl", i.linkUrl));
        }
        return page(rows, r.i("page", 1));
    }

    // ---------------------------------------------------------------- orders and payment

    private int orderSeq;

    private Store.Order newOrder(String kind, String userId, double amount) {
        Store.Order o = new Store.Order();
        o.kind = kind;
        o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + String.format(Locale.US, "%04d", ++orderSeq % 10000);
        o.userId = userId;
        o.amount = round2(amount);
        o.createTime = now();
        s.orders.put(o.orderNo, o);
        return o;
    }

    private static JsonObject orderNo(Store.Order o) {
        return ok(fields("orderNo", o.orderNo));
    }

    private JsonObject awardOrder(Req r) {
        Store.User u = s.users.get(r.p("payId", r.p("userId", "")));
        if (u == null) {
            return noUser();
        }
        Double amount = parseMoney(r.p("balance", ""));
        if (amount == null || round2(amount) <= 0) {
            return fail("100015", "请选择正确的金额");
        }
        String rel = r.p("relationId", "");
        String payee = s.authorOf(rel);
        if (payee == null) {
            return fail("100008", "打赏对象不存在");
        }
        if (payee.equals(u.id)) {
            return fail("100019", "不能打赏自己");
        }
        Store.Order o = newOrder("award", u.id, amount);
        o.relationId = rel;
        o.payeeId = payee;
        o.type = r.i("type", 3);
        o.message = r.p("message", "");
        o.newsId = newsLink(rel);
        return orderNo(o);
    }

    private JsonObject chargeOrder(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        Double amount = parseMoney(r.p("amount", ""));
        if (amount == null || round2(amount) <= 0) {
            return fail("100015", "金额格式不对");
        }
        Store.Order o = newOrder("charge", u.id, amount);
        o.method = r.i("type", 0) == 1 ? 1 : 0;
        return orderNo(o);
    }

    /** Withdrawal to the bound account: refused above the available balance; paid with the pay password (payment). */
    private JsonObject withdrawOrder(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        Double amount = parseMoney(r.p("amount", ""));
        if (amount == null || round2(amount) <= 0) {
            return fail("100015", "金额格式不对");
        }
        if (round2(amount) > round2(u.balance - u.frozen)) {
            return fail("200020", "可提现余额不足");
        }
        Store.Order o = newOrder("withdraw", u.id, amount);
        o.type = r.i("type", 0);
        return orderNo(o);
    }

    private JsonObject brokeOrder(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        String rel = r.p("relationId", "");
        int type = r.i("type", 1);
        double price;
        String payee;
        if (type == 2 && s.additions.containsKey(rel)) {
            price = s.additions.get(rel).amount;
            payee = s.additions.get(rel).userId;
        } else if (type == 1 && s.brokes.containsKey(rel)) {
            price = s.brokes.get(rel).brokeAmount;
            payee = s.brokes.get(rel).userId;
        } else {
            return fail("100008", "爆料不存在");
        }
        if (price <= 0) {
            return fail("100020", "该爆料免费查看");
        }
        if (payee.equals(u.id)) {
            return fail("100020", "这是您自己的爆料");
        }
        Store.Order o = newOrder("broke", u.id, price);
        o.relationId = rel;
        o.type = type;
        o.payeeId = payee;
        o.newsId = r.p("newsId", newsLink(rel));
        return orderNo(o);
    }

    private JsonObject wxBindOrder(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        String name = r.p("wxName", "").trim();
        if (name.isEmpty()) {
            return fail("100001", "微信账号不能为空");
        }
        Store.Order o = newOrder("wxBind", u.id, 0.01);
        o.wxName = name;
        o.method = 1;
        return ok(fields("orderNo", o.orderNo));
    }

    private JsonObject voteOrder(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        String newsId = r.p("relationId", "");
        if (!s.news.containsKey(newsId)) {
            return fail("100008", "新闻不存在");
        }
        if (!s.questionnaires.containsKey(newsId)) {
            return fail("100009", "请先添加调查问卷");
        }
        Store.VoteAward a = s.voteAwards.get(newsId);
        if (a != null && a.active) {
            return fail("100021", "已经设置过赏金，请使用追加赏金");
        }
        Double total = parseMoney(r.p("awardAmount", ""));
        int persons = r.i("awardNumber", 0);
        if (total == null || persons <= 0 || round2(total) / persons < 0.01) {
            return fail("100015", "每人赏金不能少于0.01元");
        }
        Store.Order o = newOrder("vote", u.id, total);
        o.relationId = newsId;
        o.newsId = newsId;
        o.persons = persons;
        return orderNo(o);
    }

    private JsonObject voteOrderRenew(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        String newsId = r.p("relationId", "");
        Store.VoteAward a = s.voteAwards.get(newsId);
        if (a == null || !a.active) {
            return fail("200001", "请先设置赏金后，才能添加赏金！");
        }
        int persons = r.i("awardAmount", 0);
        Double total = parseMoney(r.p("awardTotal", ""));
        if (persons <= 0 || total == null || round2(total) <= 0) {
            return fail("100015", "金额不正确");
        }
        Store.Order o = newOrder("voteRenew", u.id, total);
        o.relationId = newsId;
        o.newsId = newsId;
        o.persons = persons;
        return orderNo(o);
    }

    private JsonObject findVoteOrderInfo(Req r) {
        Store.VoteAward a = s.voteAwards.get(r.p("relationId", ""));
        if (a == null || !a.active) {
            return fail("200001", "请先设置赏金后，才能添加赏金！");
        }
        return ok(fields("beforeAverAward", money(a.total / a.persons)));
    }

    private JsonObject voteAward(Req r) {
        Store.AwardRecord rec = s.awardRecords.get(r.p("id", ""));
        if (rec == null) {
            return fail("100022", "领取记录不存在");
        }
        if (rec.claimed) {
            return fail("100023", "您已经领取过了");
        }
        Store.VoteAward a = s.voteAwards.get(rec.newsId);
        if (a == null || !a.active || a.claimed >= a.persons) {
            return fail("100024", "赏金已经领完了");
        }
        double each = round2(a.total / a.persons);
        Store.User u = s.users.get(rec.userId);
        rec.claimed = true;
        a.claimed++;
        u.balance = round2(u.balance + each);
        u.income = round2(u.income + each);
        moneyRecord(u.id, 16, 2, 0, each);
        capitalRecord(u.id, "2", each, "参与调查获得赏金" + money(each) + "元", rec.newsId);
        return ok("领取成功");
    }

    private JsonObject alipaySign(Req r) {
        Store.Order o = s.orders.get(r.p("orderNo", ""));
        if (o == null) {
            return fail("100025", "订单不存在");
        }
        if (o.paid) {
            return fail("100026", "订单已支付");
        }
        o.method = 0;
        String biz = "{\"out_trade_no\":\"" + o.orderNo + "\",\"total_amount\":\"" + money(o.amount)
                + "\",\"subject\":\"order " + o.orderNo + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        String unsigned = "app_id=2021000000000000&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&sign_type=RSA2&timestamp=" + enc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                + "&version=1.0";
        String sign = Base64.getEncoder().encodeToString(digest("SHA-256", unsigned));
        return ok(fields("orderInfo", unsigned + "&sign=" + enc(sign)));
    }

    private JsonObject wxSign(Req r) {
        Store.Order o = s.orders.get(r.p("orderNo", ""));
        if (o == null) {
            return fail("100025", "订单不存在");
        }
        if (o.paid) {
            return fail("100026", "订单已支付");
        }
        o.method = 1;
        long ts = now() / 1000;
        String nonce = Long.toHexString(random.nextLong());
        String prepay = "wx" + o.orderNo;
        String unsigned = "appid=YOUR_WX_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid="
                + prepay + "&timestamp=" + ts;
        StringBuilder sign = new StringBuilder();
        for (byte b : digest("MD5", unsigned)) {
            sign.append(String.format("%02X", b));
        }
        return ok(fields("appid", "YOUR_WX_APP_ID", "partnerid", "1900000109", "prepayid", prepay,
                "package", "Sign=WXPay", "packageX", "Sign=WXPay", "noncestr", nonce, "timestamp", ts,
                "sign", sign.toString()));
    }

    private static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String alg, String v) {
        try {
            return MessageDigest.getInstance(alg).digest(v.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject payment(Req r) {
        Store.Order o = s.orders.get(r.p("orderNo", ""));
        if (o == null) {
            return fail("100025", "订单不存在");
        }
        if (o.paid) {
            return fail("100026", "订单已支付");
        }
        if ("charge".equals(o.kind) || "wxBind".equals(o.kind)) {
            return fail("100027", "该订单不能使用余额支付");
        }
        Store.User u = s.users.get(o.userId);
        if (u.payPwd == null) {
            return fail("200018", "请先设置支付密码");
        }
        if (!u.payPwd.equals(r.p("password"))) {
            return fail("200019", "支付密码错误");
        }
        if (u.balance - u.frozen + 1e-9 < o.amount) {
            return fail("200020", "余额不足，请先充值");
        }
        u.balance = round2(u.balance - o.amount);
        settle(o, 2);
        return ok("支付成功");
    }

    /** Marks an order paid by the given method and applies its effect; false when unknown or already paid. */
    boolean settle(Store.Order o, int method) {
        if (o == null || o.paid) {
            return false;
        }
        o.paid = true;
        o.method = method;
        Store.User payer = s.users.get(o.userId);
        switch (o.kind) {
            case "charge": {
                payer.balance = round2(payer.balance + o.amount);
                moneyRecord(payer.id, 0, method, 0, o.amount);
                notice(payer.id, "充值成功，金额" + money(o.amount) + "元");
                break;
            }
            case "wxBind": {
                payer.wxName = o.wxName;
                payer.balance = round2(payer.balance + o.amount);
                moneyRecord(payer.id, 0, method, 0, o.amount);
                notice(payer.id, "微信账号绑定成功");
                break;
            }
            case "award": {
                credit(o, 8, "4", payer.nickName + " 打赏了你" + money(o.amount) + "元");
                interaction(o.payeeId, payer.id, payer.nickName + " 打赏了你" + money(o.amount) + "元"
                        + (o.message.isEmpty() ? "" : "：" + o.message), newsTitle(o.relationId), o.newsId);
                notice(payer.id, "打赏成功，金额" + money(o.amount) + "元");
                break;
            }
            case "broke": {
                s.set(s.bought, payer.id).add(o.relationId);
                credit(o, o.type == 2 ? 13 : 7, o.type == 2 ? "8" : "7",
                        payer.nickName + " 付费查看了你的爆料，收入" + money(o.amount) + "元");
                notice(payer.id, "支付成功，可以查看爆料内容了");
                break;
            }
            case "vote": {
                Store.VoteAward a = new Store.VoteAward();
                a.newsId = o.relationId;
                a.payerId = payer.id;
                a.total = o.amount;
                a.persons = o.persons;
                a.active = true;
                s.voteAwards.put(a.newsId, a);
                moneyRecord(payer.id, 14, method, 1, o.amount);
                notice(payer.id, "调查赏金设置成功，共" + money(o.amount) + "元");
                break;
            }
            case "withdraw": {
                moneyRecord(payer.id, 1, method, 1, o.amount);
                capitalRecord(payer.id, "1", o.amount, "提现" + money(o.amount) + "元，将转入支付宝账号" + payer.zfbAccount, "");
                notice(payer.id, "提现申请已提交，金额" + money(o.amount) + "元");
                break;
            }
            case "voteRenew": {
                Store.VoteAward a = s.voteAwards.get(o.relationId);
                a.total = round2(a.total + o.amount);
                a.persons += o.persons;
                moneyRecord(payer.id, 15, method, 1, o.amount);
                notice(payer.id, "追加调查赏金成功，共" + money(o.amount) + "元");
                break;
            }
            default:
                break;
        }
        return true;
    }

    private void credit(Store.Order o, int orderType, String capitalType, String content) {
        moneyRecord(o.userId, orderType, o.method, 1, o.amount);
        Store.User payee = s.users.get(o.payeeId);
        if (payee != null) {
            payee.balance = round2(payee.balance + o.amount);
            payee.income = round2(payee.income + o.amount);
            moneyRecord(payee.id, orderType, o.method, 0, o.amount);
            capitalRecord(payee.id, capitalType, o.amount, content, o.newsId);
        }
    }

    private JsonObject checkPassword(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        if (u.payPwd == null) {
            return fail("200018", "请先设置支付密码");
        }
        return u.payPwd.equals(r.p("payPwd")) ? ok("验证成功") : fail("200019", "支付密码错误");
    }

    private JsonObject isPayPwd(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        return u.payPwd == null ? fail("200018", "请先设置支付密码") : ok("已设置支付密码");
    }

    private JsonObject updatePayPwd(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        if (u.payPwd == null) {
            return fail("200018", "请先设置支付密码");
        }
        if (!u.payPwd.equals(r.p("oldPwd"))) {
            return fail("200019", "原支付密码错误");
        }
        if (!isPayPwdFormat(r.p("payPwd"))) {
            return fail("100007", "支付密码必须是六位数字");
        }
        u.payPwd = r.p("payPwd");
        notice(u.id, "您的支付密码已修改");
        return ok("支付密码修改成功");
    }

    // ---------------------------------------------------------------- third-party accounts

    private JsonObject queryAccounts(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        return ok(fields("zfbAccount", u.zfbAccount, "zfbName", u.zfbName, "wxName", u.wxName));
    }

    private JsonObject bindAlipay(Req r) {
        Store.User u = user(r);
        if (u == null) {
            return noUser();
        }
        String account = r.p("zfbAccount", "").trim();
        if (account.isEmpty()) {
            return fail("100001", "支付宝账号不能为空");
        }
        u.zfbAccount = account;
        if (r.p("zfbName") != null) {
            u.zfbName = r.p("zfbName").trim();
        }
        return ok("支付宝账号绑定成功");
    }

    // ---------------------------------------------------------------- upload / share

    private JsonObject qiniuToken(Req r) {
        int number = Math.max(1, Math.min(20, r.i("number", 1)));
        List<String> keys = new ArrayList<>();
        JsonArray names = new JsonArray();
        for (int i = 0; i < number; i++) {
            String key = "up/" + Long.toHexString(now()) + Integer.toHexString(random.nextInt(0x1000000)) + "_" + i + ".jpg";
            keys.add(key);
            names.add(key);
        }
        String policy = Base64.getUrlEncoder().encodeToString(("{\"scope\":\"news\",\"deadline\":" + (now() / 1000 + 3600) + "}")
                .getBytes(StandardCharsets.UTF_8));
        String token = "localak:" + Base64.getUrlEncoder().encodeToString(digest("SHA-1", policy + random.nextLong())) + ":" + policy;
        s.uploadTokens.put(token, keys);
        return ok(fields("token", token, "fileName", names, "uploadUrl", s.pictureHost));
    }

    private JsonObject shareUrl(Req r) {
        String id = r.p("newsId", "");
        if (!s.news.containsKey(id) && !s.brokes.containsKey(id)) {
            return fail("100008", "新闻不存在");
        }
        return ok(fields("url", "https://news.example/share/" + id));
    }
}
