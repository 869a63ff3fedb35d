/*
 * Registers the account, code, profile, message, referral and own-post routes on the given Server
 * and answers them from in-memory state seeded at construction. A code from either send-code route
 * goes only to standard output, waits in the phone-keyed map and is removed once registration or
 * password reset accepts it. The post, reply and participation lists read posts and comments from
 * the Posts area and cut them into pages of ten.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the server's ygh/users/... endpoints (account, codes, profile, messages, referrals and
 * the user's own community records); seeded from seed/users.json, state kept in memory.
 */
public class Users {

    static final int PAGE_SIZE = 10;

    private final Server s;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>(); // 手机号 -> 验证码
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> suggests = new ArrayList<>();
    private final JsonObject version;
    private final Random random = new Random();

    public Users(Server s) {
        this.s = s;
        JsonObject seed = Server.seed("users");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.put(e.getAsJsonObject().get("userId").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            messages.add(e.getAsJsonObject());
        }
        version = seed.getAsJsonObject("version");

        s.on("ygh/users/login", req -> {
            JsonObject u = byPhone(req.need("phone"));
            if (u == null || !u.get("password").getAsString().equals(req.need("password"))) {
                throw new Server.Fail("手机号或密码错误");
            }
            return login(u);
        });
        s.on("ygh/users/getnewversion", req -> version);
        s.on("ygh/users/logout", req -> new Server.Reply(null, "退出成功"));
        s.on("ygh/users/registsendcode", req -> {
            String phone = req.need("phone");
            if (byPhone(phone) != null) {
                throw new Server.Fail("该手机号已注册");
            }
            return sendCode(phone);
        });
        s.on("ygh/users/forgotsendcode", req -> {
            String phone = req.need("phone");
            if (byPhone(phone) == null) {
                throw new Server.Fail("该手机号未注册");
            }
            return sendCode(phone);
        });
        s.on("ygh/users/registuser", req -> {
            String phone = req.need("phone");
            String password = req.need("password");
            String referrer = req.p("referral") == null ? "" : req.p("referral").trim();
            if (byPhone(phone) != null) {
                throw new Server.Fail("该手机号已注册");
            }
            checkCode(phone, req.need("code"));
            if (!referrer.isEmpty() && users.values().stream().noneMatch(u -> referrer.equals(u.get("referral").getAsString()))) {
                throw new Server.Fail("邀请码不存在");
            }
            String id = String.valueOf(users.keySet().stream().mapToInt(Integer::parseInt).max().orElse(0) + 1);
            JsonObject u = new JsonObject();
            u.addProperty("userId", id);
            u.addProperty("phone", phone);
            u.addProperty("password", password);
            u.addProperty("name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
            u.addProperty("sex", "");
            u.addProperty("image", "");
            u.addProperty("birthday", "0");
            u.addProperty("referral", String.format("YGH%03d", Integer.parseInt(id)));
            u.addProperty("referrer", referrer);
            users.put(id, u);
            codes.remove(phone);
            return login(u);
        });
        s.on("ygh/users/forgotupdatepassword", req -> {
            String phone = req.need("phone");
            JsonObject u = byPhone(phone);
            if (u == null) {
                throw new Server.Fail("该手机号未注册");
            }
            checkCode(phone, req.need("code"));
            u.addProperty("password", req.need("password"));
            codes.remove(phone);
            return new Server.Reply(null, "密码修改成功");
        });
        s.on("ygh/users/updateuserpassword", req -> {
            JsonObject u = me(req);
            if (!u.get("password").getAsString().equals(req.need("oldpassword"))) {
                throw new Server.Fail("原密码错误");
            }
            u.addProperty("password", req.need("newpassword"));
            return new Server.Reply(null, "密码修改成功");
        });
        s.on("ygh/users/updateuser", req -> {
            JsonObject u = me(req);
            String type = req.need("type");
            if (type.equals("image")) {
                if (req.files.isEmpty()) {
                    throw new Server.Fail("请选择头像");
                }
                String name = s.store("avatar", req.files.values().iterator().next());
                u.addProperty("image", name);
                return name;
            }
            String value = req.need("value");
            if (type.equals("name")) {
                u.addProperty("name", value);
            } else if (type.equals("sex") && (value.equals("0") || value.equals("1"))) {
                u.addProperty("sex", value);
            } else if (type.equals("birthday")) {
                try {
                    // 客户端传 yyyy-MM-dd，存为秒
                    u.addProperty("birthday", String.valueOf(LocalDate.parse(value).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
                } catch (Exception e) {
                    throw new Server.Fail("日期格式错误");
                }
            } else {
                throw new Server.Fail("参数错误");
            }
            return new Server.Reply(null, "修改成功");
        });
        s.on("ygh/users/submitsuggest", req -> {
            JsonObject u = me(req);
            JsonObject suggest = new JsonObject();
            suggest.addProperty("userId", u.get("userId").getAsString());
            suggest.addProperty("content", req.need("content"));
            suggest.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            suggests.add(suggest);
            return new Server.Reply(null, "提交成功");
        });
        s.on("ygh/users/getmessagelist", req -> {
            String id = me(req).get("userId").getAsString();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : messages) {
                if (m.get("userId").getAsString().equals(id)) {
                    JsonObject bean = new JsonObject();
                    bean.add("messageId", m.get("messageId"));
                    bean.add("article", m.get("article"));
                    bean.add("time", m.get("time"));
                    list.add(bean);
                }
            }
            list.sort(Comparator.comparingLong((JsonObject m) -> m.get("time").getAsLong()).reversed());
            return page(list, req);
        });
        s.on("ygh/users/myrefer", req -> {
            String code = me(req).get("referral").getAsString();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : users.values()) {
                if (code.equals(u.get("referrer").getAsString())) {
                    JsonObject bean = new JsonObject();
                    bean.add("userId", u.get("userId"));
                    bean.add("userName", u.get("name"));
                    bean.add("image", u.get("image"));
                    list.add(bean);
                }
            }
            return page(list, req);
        });
        // 我的帖子
        s.on("ygh/users/getuserpostlist", req -> {
            String id = me(req).get("userId").getAsString();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : posts().newest()) {
                if (p.get("userId").getAsString().equals(id)) {
                    list.add(postRow(p));
                }
            }
            return page(list, req);
        });
        // 回复@我：别人对我帖子的评论和对我的回复
        s.on("ygh/users/getuserreplylist", req -> {
            String id = me(req).get("userId").getAsString();
            Posts posts = posts();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : posts.newestComments()) {
                JsonObject p = posts.post(c.get("postId").getAsString());
                boolean reply = c.has("replyuserId");
                String to = reply ? c.get("replyuserId").getAsString() : p.get("userId").getAsString();
                if (!to.equals(id) || c.get("userId").getAsString().equals(id)) {
                    continue;
                }
                JsonObject from = user(c.get("userId").getAsString());
                JsonObject bean = postRow(p);
                bean.remove("posttime");
                bean.add("name", from.get("name"));
                bean.add("avatar", from.get("image"));
                bean.add("userid", from.get("userId"));
                bean.add("content", c.get("content"));
                bean.addProperty("replytime", c.get("time").getAsString());
                bean.addProperty("type", reply ? "2" : "1");
                list.add(bean);
            }
            return page(list, req);
        });
        // 参与帖子：我评论过的帖子
        s.on("ygh/users/getuserpartlist", req -> {
            String id = me(req).get("userId").getAsString();
            Posts posts = posts();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : posts.newest()) {
                if (posts.newestComments().stream().anyMatch(c -> c.get("postId").equals(p.get("postId"))
                        && c.get("userId").getAsString().equals(id))) {
                    list.add(postRow(p));
                }
            }
            return page(list, req);
        });
    }

    /** The stored user, or null when unknown. */
    public JsonObject user(String userId) {
        return userId == null ? null : users.get(userId);
    }

    /** The user named by the request's userId; an unknown one is a failure. */
    JsonObject me(Server.Req req) throws Server.Fail {
        JsonObject u = user(req.p("userId"));
        if (u == null) {
            throw new Server.Fail("用户不存在，请重新登录");
        }
        return u;
    }

    /** Page "page" (from 1) of a list, PAGE_SIZE a page. */
    static <T> List<T> page(List<T> list, Server.Req req) {
        int from = (Math.max(req.i("page", 1), 1) - 1) * PAGE_SIZE;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }

    private Posts posts() {
        return s.area(Posts.class);
    }

    // 帖子的列表行：LeftPageBean / RightPageBean
    private static JsonObject postRow(JsonObject p) {
        JsonObject bean = new JsonObject();
        bean.add("postId", p.get("postId"));
        bean.add("article", p.get("article"));
        bean.addProperty("posttime", p.get("time").getAsString());
        bean.add("thumimage", p.get("image").deepCopy());
        return bean;
    }

    private JsonObject byPhone(String phone) {
        return users.values().stream().filter(u -> u.get("phone").getAsString().equals(phone)).findFirst().orElse(null);
    }

    private Object sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("短信验证码 " + phone + ": " + code);
        return new Server.Reply(null, "验证码已发送");
    }

    private void checkCode(String phone, String code) throws Server.Fail {
        if (!code.equals(codes.get(phone))) {
            throw new Server.Fail("验证码错误");
        }
    }

    // LoginBean
    private static JsonObject login(JsonObject u) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"userId", "name", "sex", "image", "birthday", "referral", "phone"}) {
            bean.add(key, u.get(key));
        }
        return bean;
    }
}
