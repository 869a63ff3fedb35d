package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the server's ygh/posts/... endpoints (the community: posts, tags, comments, replies, likes
 * and publishing); seeded from seed/posts.json, state kept in memory.
 */
public class Posts {

    private final Server s;
    private final List<JsonObject> posts = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final JsonArray tags;

    public Posts(Server s) {
        this.s = s;
        JsonObject seed = Server.seed("posts");
        tags = seed.getAsJsonArray("tags");
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            posts.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            comments.add(e.getAsJsonObject());
        }

        s.on("ygh/posts/getposttarget", req -> tags);
        s.on("ygh/posts/getnewpostlist", req -> {
            long time = time(req);
            String type = req.p("movietypeid");
            boolean byType = "2".equals(req.p("type"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : newest()) {
                if (p.get("time").getAsLong() <= time && (!byType || p.get("movietypeid").getAsString().equals(type))) {
                    list.add(bean(p, req.p("userId")));
                }
            }
            return Users.page(list, req);
        });
        s.on("ygh/posts/getnewpostdetail", req -> bean(need(req), req.p("userId")));
        s.on("ygh/posts/getpostcomment", req -> {
            String postId = need(req).get("postId").getAsString();
            long time = time(req);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : newestComments()) {
                if (c.get("postId").getAsString().equals(postId) && c.get("time").getAsLong() <= time) {
                    JsonObject from = users().user(c.get("userId").getAsString());
                    JsonObject bean = new JsonObject();
                    bean.add("replyId", c.get("replyId"));
                    bean.add("userid", c.get("userId"));
                    bean.addProperty("avatar", from == null ? "" : from.get("image").getAsString());
                    bean.addProperty("name", from == null ? "" : from.get("name").getAsString());
                    if (c.has("replyuserId")) {
                        JsonObject to = users().user(c.get("replyuserId").getAsString());
                        bean.add("replyuserid", c.get("replyuserId"));
                        bean.addProperty("replyname", to == null ? "" : to.get("name").getAsString());
                    }
                    bean.add("content", c.get("content"));
                    bean.addProperty("replytime", c.get("time").getAsString());
                    list.add(bean);
                }
            }
            return Users.page(list, req);
        });
        s.on("ygh/posts/usercommentpost", req -> {
            comment(req, null);
            return new Server.Reply(null, "评论成功");
        });
        s.on("ygh/posts/userreplypost", req -> {
            String to = req.need("replyuserId");
            if (users().user(to) == null) {
                throw new Server.Fail("回复的用户不存在");
            }
            comment(req, to);
            return new Server.Reply(null, "回复成功");
        });
        s.on("ygh/posts/userlikepost", req -> {
            String userId = users().me(req).get("userId").getAsString();
            JsonObject p = need(req);
            JsonArray likers = p.getAsJsonArray("likers");
            if (likers.contains(new JsonPrimitive(userId))) {
                throw new Server.Fail("您已经点过赞了");
            }
            likers.add(userId);
            p.addProperty("likecount", p.get("likecount").getAsInt() + 1);
            return new Server.Reply(null, "点赞成功");
        });
        s.on("ygh/posts/usersubmitpost", req -> {
            String userId = users().me(req).get("userId").getAsString();
            String article = req.need("article");
            String type = req.need("movietypeid");
            if (tag(type) == null) {
                throw new Server.Fail("请选择标签");
            }
            JsonArray images = new JsonArray();
            for (Server.Upload upload : req.files.values()) {
                images.add(s.store("post", upload));
            }
            JsonObject p = new JsonObject();
            p.addProperty("postId", String.valueOf(posts.stream().mapToInt(x -> x.get("postId").getAsInt()).max().orElse(0) + 1));
            p.addProperty("userId", userId);
            p.addProperty("movietypeid", type);
            p.addProperty("article", article);
            p.addProperty("time", System.currentTimeMillis() / 1000);
            p.add("image", images);
            p.addProperty("likecount", 0);
            p.add("likers", new JsonArray());
            posts.add(p);
            return new Server.Reply(null, "发表成功");
        });
    }

    /** The stored post, or null when unknown. */
    JsonObject post(String postId) {
        return posts.stream().filter(p -> p.get("postId").getAsString().equals(postId)).findFirst().orElse(null);
    }

    /** All posts, newest first (a later one first when the times are equal). */
    List<JsonObject> newest() {
        List<JsonObject> list = new ArrayList<>(posts);
        java.util.Collections.reverse(list);
        list.sort(Comparator.comparingLong((JsonObject p) -> p.get("time").getAsLong()).reversed());
        return list;
    }

    /** All comments and replies, newest first (a later one first when the times are equal). */
    List<JsonObject> newestComments() {
        List<JsonObject> list = new ArrayList<>(comments);
        java.util.Collections.reverse(list);
        list.sort(Comparator.comparingLong((JsonObject c) -> c.get("time").getAsLong()).reversed());
        return list;
    }

    private Users users() {
        return s.area(Users.class);
    }

    private JsonObject need(Server.Req req) throws Server.Fail {
        JsonObject p = post(req.need("postId"));
        if (p == null) {
            throw new Server.Fail("帖子不存在");
        }
        return p;
    }

    // 请求的时间（秒），没有则为现在
    private static long time(Server.Req req) {
        try {
            return Long.parseLong(req.p("time").trim());
        } catch (Exception e) {
            return System.currentTimeMillis() / 1000;
        }
    }

    private JsonObject tag(String id) {
        for (JsonElement t : tags) {
            if (t.getAsJsonObject().get("movietypeid").getAsString().equals(id)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    private void comment(Server.Req req, String replyUserId) throws Server.Fail {
        String userId = users().me(req).get("userId").getAsString();
        JsonObject p = need(req);
        JsonObject c = new JsonObject();
        c.addProperty("replyId", String.valueOf(comments.stream().mapToInt(x -> x.get("replyId").getAsInt()).max().orElse(0) + 1));
        c.add("postId", p.get("postId"));
        c.addProperty("userId", userId);
        if (replyUserId != null) {
            c.addProperty("replyuserId", replyUserId);
        }
        c.addProperty("content", req.need("content"));
        c.addProperty("time", System.currentTimeMillis() / 1000);
        comments.add(c);
    }

    // InvitationBean；缩略图与原图同名（替身不生成缩略图）
    private JsonObject bean(JsonObject p, String viewer) {
        JsonObject author = users().user(p.get("userId").getAsString());
        JsonObject tag = tag(p.get("movietypeid").getAsString());
        String postId = p.get("postId").getAsString();
        JsonObject bean = new JsonObject();
        bean.add("postId", p.get("postId"));
        bean.addProperty("name", author == null ? "" : author.get("name").getAsString());
        bean.addProperty("avatar", author == null ? "" : author.get("image").getAsString());
        bean.addProperty("movietypename", tag == null ? "" : tag.get("name").getAsString());
        bean.addProperty("posttime", p.get("time").getAsString());
        bean.add("article", p.get("article"));
        bean.addProperty("replycount", String.valueOf(comments.stream().filter(c -> c.get("postId").getAsString().equals(postId)).count()));
        bean.addProperty("likecount", p.get("likecount").getAsString());
        bean.addProperty("like", viewer != null && p.getAsJsonArray("likers").contains(new JsonPrimitive(viewer)) ? "1" : "0");
        bean.add("image", p.get("image").deepCopy());
        bean.add("thumimage", p.get("image").deepCopy());
        return bean;
    }
}
