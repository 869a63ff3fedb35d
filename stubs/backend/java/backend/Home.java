package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in for the app server's home page ("ygh/homepage/..."): recommendations, news and the two film lists,
 * seeded from seed/home.json. The recommended goods and activities come from Shop, the posts from Posts.
 */
public class Home {
    private final Server s;
    private final JsonObject seed;
    private final JsonArray information;

    public Home(Server s) {
        this.s = s;
        seed = Server.seed("home");
        information = seed.getAsJsonArray("information");

        s.on("ygh/homepage/index", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("sections")) {
                JsonObject section = e.getAsJsonObject(), out = new JsonObject();
                String type = section.get("type").getAsString();
                JsonArray content = new JsonArray();
                if (type.equals("information")) {
                    for (JsonElement id : section.getAsJsonArray("ids")) {
                        content.addAll(Shop.map(Shop.list(information, "id", id.getAsString()), i -> i));
                    }
                } else if (type.equals("actgoods")) {
                    // 每一项自带类型：activity 在上方两列，goods 在下方三列
                    Shop shop = s.area(Shop.class);
                    JsonArray activities = new JsonArray(), goods = new JsonArray();
                    for (JsonElement id : section.getAsJsonArray("activities")) {
                        activities.add(Shop.pick(shop.activity(id.getAsString()), "id", "name", "icon"));
                    }
                    for (JsonElement id : section.getAsJsonArray("goods")) {
                        goods.add(Shop.pick(shop.goods(id.getAsString()), "id", "name", "icon", "price"));
                    }
                    content.add(group("activity", activities));
                    content.add(group("goods", goods));
                } else {
                    for (JsonElement id : section.getAsJsonArray("ids")) {
                        JsonObject post = post(id.getAsString());
                        if (post != null) {
                            content.add(post);
                        }
                    }
                }
                out.addProperty("type", type);
                out.add("title", section.get("title"));
                out.add("content", content);
                list.add(out);
            }
            JsonObject out = new JsonObject();
            out.add("advertisement", seed.get("advertisement"));
            out.add("list", list);
            return out;
        });
        s.on("ygh/homepage/information", req -> {
            JsonObject out = new JsonObject();
            out.add("top", seed.get("top"));
            out.add("list", Shop.page(Shop.list(information, null, null), req.i("page", 1), i -> i));
            return out;
        });
        s.on("ygh/homepage/getothermovielist", req -> films("othermovie", req.i("page", 1)));
        s.on("ygh/homepage/getboxofficelist", req -> films("boxoffice", req.i("page", 1)));
    }

    /** A page of a film list. */
    private JsonArray films(String name, int page) {
        return Shop.page(Shop.list(seed.getAsJsonArray(name), null, null), page, i -> i);
    }

    private static JsonObject group(String type, JsonArray content) {
        JsonObject out = new JsonObject();
        out.addProperty("type", type);
        out.add("content", content);
        return out;
    }

    /** A post as the home page shows it (the fields of InvitationBean it reads), or null when unknown. */
    private JsonObject post(String postId) {
        Posts posts = s.area(Posts.class);
        JsonObject p = posts.post(postId);
        if (p == null) {
            return null;
        }
        JsonObject author = s.area(Users.class).user(p.get("userId").getAsString());
        JsonObject out = new JsonObject();
        out.add("postId", p.get("postId"));
        out.addProperty("name", author == null ? "" : author.get("name").getAsString());
        out.addProperty("avatar", author == null ? "" : author.get("image").getAsString());
        for (JsonObject tag : Shop.list(Server.seed("posts").getAsJsonArray("tags"), "movietypeid", p.get("movietypeid").getAsString())) {
            out.add("movietypename", tag.get("name"));
        }
        out.addProperty("posttime", p.get("time").getAsString());
        out.add("article", p.get("article"));
        out.add("thumimage", p.get("image").deepCopy());
        List<JsonObject> comments = posts.newestComments();
        out.addProperty("replycount", String.valueOf(comments.stream().filter(c -> c.get("postId").getAsString().equals(postId)).count()));
        return out;
    }
}
