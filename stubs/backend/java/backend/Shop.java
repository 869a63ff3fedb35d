package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * Stand-in for the app server's shop ("ygh/shop/...") and address book ("ygh/users/...address"): categories, types,
 * goods, activities, favourites, carts, orders and addresses, seeded from seed/shop.json and kept in memory.
 * Order status: "0" unpaid, "1" paid, "2" sent, "3" finished.
 */
public class Shop {
    static final int PAGE = 10;
    private static final String[] MASTER = {"id", "name", "icon", "price", "count"};
    private static final String[] ORDER = {"id", "orderno", "status", "createtime", "remarks", "express", "courierno", "total", "goods"};
    private static final String[] ADDRESS = {"receiptaddressId", "name", "phone", "address", "isdefault"};

    private final JsonObject seed;
    private final JsonArray goods, activities, addresses, orders;
    private final Map<String, Map<String, Integer>> carts = new HashMap<>();
    private final Map<String, List<String>> collections = new HashMap<>();
    private int nextId = 100;

    public Shop(Server s) {
        seed = Server.seed("shop");
        goods = seed.getAsJsonArray("goods");
        activities = seed.getAsJsonArray("activities");
        addresses = seed.getAsJsonArray("addresses");
        orders = seed.getAsJsonArray("orders");

        s.on("ygh/shop/index", req -> index());
        s.on("ygh/shop/getCategories", req -> map(list(seed.getAsJsonArray("categories"), null, null), c -> pick(c, "categoryId", "name", "icon")));
        s.on("ygh/shop/getTypes", req -> map(list(seed.getAsJsonArray("types"), "categoryId", req.p("categoryId")), t -> pick(t, "typeId", "name", "icon")));
        s.on("ygh/shop/getGoods", req -> {
            List<JsonObject> list = list(goods, "typeId", req.p("typeId"));
            int type = req.i("type", 0);
            // 0 默认, 1 最新, 2 价格, 3 优惠; order 只用于价格与优惠: 0 升序 1 降序
            if (type == 1) {
                list.sort(Comparator.comparing((JsonObject g) -> num(g, "time")).reversed());
            } else if (type == 2 || type == 3) {
                Comparator<JsonObject> by = Comparator.comparing(g -> num(g, type == 2 ? "price" : "discount"));
                list.sort(req.i("order", 0) == 1 ? by.reversed() : by);
            }
            return page(list, req.i("page", 1), g -> pick(g, MASTER));
        });
        s.on("ygh/shop/getActivityDetail", req -> {
            JsonObject a = activity(req.need("activityId"));
            JsonObject out = pick(a, "id", "name", "icon", "time", "image", "content");
            out.add("goods", map(goodsOf(a), g -> pick(g, MASTER)));
            return out;
        });

        // 收藏
        s.on("ygh/shop/collect", req -> {
            List<String> list = collection(req.need("userId"));
            String goodsId = goods(req.need("goodsId")).get("id").getAsString();
            if (!list.contains(goodsId)) {
                list.add(0, goodsId);
            }
            return new Server.Reply(null, "收藏成功");
        });
        s.on("ygh/shop/cancelCollection", req -> {
            collection(req.need("userId")).remove(req.need("goodsId"));
            return new Server.Reply(null, "取消收藏成功");
        });
        s.on("ygh/shop/getUserCollection", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (String id : collection(req.need("userId"))) {
                list.add(goods(id));
            }
            return page(list, req.i("page", 1), g -> {
                JsonObject c = pick(g, "name", "icon", "count", "price");
                c.add("goodsId", g.get("id"));
                return c;
            });
        });

        // 购物车
        s.on("ygh/shop/getUserCartList", req -> {
            JsonArray cart = new JsonArray();
            for (Map.Entry<String, Integer> row : cart(req.need("userId")).entrySet()) {
                JsonObject g = goods(row.getKey());
                JsonObject c = pick(g, "name", "icon", "price");
                c.add("goodsId", g.get("id"));
                c.addProperty("count", String.valueOf(row.getValue()));
                c.add("goodsCount", g.get("count"));
                cart.add(c);
            }
            JsonObject out = new JsonObject();
            out.add("cart", cart);
            out.add("best", map(list(goods, null, null), g -> pick(g, MASTER)));
            return out;
        });
        s.on("ygh/shop/userHandleCart", req -> {
            Map<String, Integer> cart = cart(req.need("userId"));
            String goodsId = req.need("goodsId");
            String type = req.need("type");
            if (type.equals("1")) {
                int count = req.i("count", 1);
                if (count < 1) {
                    throw new Server.Fail("数量有误");
                }
                cart.merge(goods(goodsId).get("id").getAsString(), count, Integer::sum);
                return new Server.Reply(null, "已加入购物车");
            } else if (type.equals("4")) {
                if (cart.remove(goodsId) == null) {
                    throw new Server.Fail("购物车中没有该商品");
                }
                return new Server.Reply(null, "删除成功");
            }
            throw new Server.Fail("不支持的操作");
        });

        // 订单
        s.on("ygh/shop/orderPage", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : items(req)) {
                JsonObject g = pick(row, "name", "icon", "price");
                g.add("goodsId", row.get("id"));
                g.add("count", goods(row.get("id").getAsString()).get("count"));
                g.add("buyCount", row.get("count"));
                list.add(g);
            }
            JsonObject out = new JsonObject();
            JsonObject address = defaultAddress(req.need("userId"));
            out.add("address", address == null ? null : pick(address, ADDRESS));
            out.add("goodsList", list);
            out.add("express", seed.get("express"));
            return out;
        });
        s.on("ygh/shop/createOrder", req -> {
            String userId = req.need("userId");
            List<JsonObject> rows = items(req);
            JsonObject order = new JsonObject();
            order.addProperty("name", req.need("name"));
            order.addProperty("phone", req.need("phone"));
            order.addProperty("address", req.need("address"));
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject row : rows) {
                JsonObject g = goods(row.get("id").getAsString());
                if (num(g, "count").compareTo(num(row, "count")) < 0) {
                    throw new Server.Fail(g.get("name").getAsString() + " 库存不足");
                }
                total = total.add(num(row, "price").multiply(num(row, "count")));
            }
            JsonArray items = new JsonArray();
            for (JsonObject row : rows) {
                stock(row, -1);
                cart(userId).remove(row.get("id").getAsString());
                items.add(row);
            }
            String id = String.valueOf(nextId++);
            String now = String.valueOf(System.currentTimeMillis() / 1000);
            order.addProperty("id", id);
            order.addProperty("userId", userId);
            order.addProperty("orderno", "YGH" + now + id);
            order.addProperty("status", "0");
            order.addProperty("createtime", now);
            order.addProperty("remarks", req.p("remarks") == null ? "" : req.p("remarks"));
            order.addProperty("express", req.p("express") == null ? "" : req.p("express"));
            order.addProperty("courierno", "");
            order.addProperty("total", total.setScale(2).toPlainString());
            order.add("goods", items);
            orders.add(order);
            return charge(order, req.need("channel"));
        });
        s.on("ygh/shop/payOrder", req -> charge(order(req, "0", "订单无法支付"), req.need("channel")));
        s.on("ygh/shop/getUserOrderList", req -> {
            int type = req.i("type", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : list(orders, "userId", req.need("userId"))) {
                if (type == 0 || o.get("status").getAsString().equals(String.valueOf(type - 1))) {
                    list.add(0, o);
                }
            }
            return page(list, req.i("page", 1), o -> pick(o, ORDER));
        });
        s.on("ygh/shop/cancelOrder", req -> {
            JsonObject o = order(req, "0", "只能取消未付款的订单");
            for (JsonElement row : o.getAsJsonArray("goods")) {
                stock(row.getAsJsonObject(), 1);
            }
            orders.remove(o);
            return new Server.Reply(null, "订单已取消");
        });
        s.on("ygh/shop/confirmOrderStatus", req -> {
            order(req, "2", "订单尚未发货").addProperty("status", "3");
            return new Server.Reply(null, "确认收货成功");
        });
        s.on("ygh/shop/delOrder", req -> {
            orders.remove(order(req, "3", "只能删除已完成的订单"));
            return new Server.Reply(null, "删除成功");
        });

        // 收货地址
        s.on("ygh/users/getuseraddress", req -> map(list(addresses, "userId", req.need("userId")), a -> pick(a, ADDRESS)));
        s.on("ygh/users/submituseraddress", req -> {
            String userId = req.need("userId");
            JsonObject a = new JsonObject();
            a.addProperty("receiptaddressId", String.valueOf(nextId++));
            a.addProperty("userId", userId);
            a.addProperty("name", req.need("name"));
            a.addProperty("phone", req.need("phone"));
            a.addProperty("address", req.need("address"));
            a.addProperty("isdefault", "0");
            // 第一个地址总是默认地址
            if ("1".equals(req.p("isdefault")) || list(addresses, "userId", userId).isEmpty()) {
                makeDefault(a);
            }
            addresses.add(a);
            return new Server.Reply(null, "添加成功");
        });
        s.on("ygh/users/updateuseraddress", req -> {
            JsonObject a = address(req);
            for (String key : new String[]{"name", "phone", "address"}) {
                if (req.p(key) != null && !req.p(key).isEmpty()) {
                    a.addProperty(key, req.p(key));
                }
            }
            if ("1".equals(req.p("isdefault"))) {
                makeDefault(a);
            } else if ("0".equals(req.p("isdefault"))) {
                a.addProperty("isdefault", "0");
            }
            return new Server.Reply(null, "修改成功");
        });
        s.on("ygh/users/deluseraddress", req -> {
            addresses.remove(address(req));
            return new Server.Reply(null, "删除成功");
        });
    }

    /** The store front: banner, categories, then the rows in seed order. */
    private JsonObject index() throws Server.Fail {
        JsonArray rows = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("rows")) {
            JsonObject row = e.getAsJsonObject(), out = new JsonObject();
            String type = row.get("type").getAsString();
            out.addProperty("type", type);
            out.add("title", row.get("title"));
            if (type.equals("middleImage")) {
                // 一个活动的图片和它的商品
                JsonObject a = activity(row.get("activityId").getAsString());
                out.add("id", a.get("id"));
                out.add("title", a.get("name"));
                out.add("image", a.get("icon"));
                out.add("content", map(goodsOf(a), g -> pick(g, "id", "icon", "name", "price")));
            } else if (type.equals("microImage")) {
                out.add("content", map(list(activities, null, null), a -> {
                    JsonObject c = pick(a, "id", "icon", "name");
                    c.addProperty("goodsCount", String.valueOf(a.getAsJsonArray("goods").size()));
                    return c;
                }));
            } else {
                out.add("content", map(list(goods, null, null), g -> pick(g, "id", "icon", "name", "price")));
            }
            rows.add(out);
        }
        JsonObject out = new JsonObject();
        out.add("topGoods", seed.get("topGoods"));
        out.add("category", map(list(seed.getAsJsonArray("categories"), null, null), c -> pick(c, "categoryId", "name", "icon")));
        out.add("list", rows);
        return out;
    }

    /** A goods entry by id. */
    JsonObject goods(String id) throws Server.Fail {
        List<JsonObject> found = list(goods, "id", id == null ? "" : id.trim());
        if (found.isEmpty()) {
            throw new Server.Fail("商品不存在");
        }
        return found.get(0);
    }

    /** An activity by id. */
    JsonObject activity(String id) throws Server.Fail {
        List<JsonObject> found = list(activities, "id", id);
        if (found.isEmpty()) {
            throw new Server.Fail("活动不存在");
        }
        return found.get(0);
    }

    private List<JsonObject> goodsOf(JsonObject activity) throws Server.Fail {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : activity.getAsJsonArray("goods")) {
            list.add(goods(id.getAsString()));
        }
        return list;
    }

    /** The order rows of the comma lists goodsId and count: id, name, icon, price, count. */
    private List<JsonObject> items(Server.Req req) throws Server.Fail {
        String[] ids = req.need("goodsId").split(","), counts = req.need("count").split(",");
        if (ids.length != counts.length) {
            throw new Server.Fail("商品与数量不符");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            JsonObject row = pick(goods(ids[i]), "id", "name", "icon", "price");
            int count;
            try {
                count = Integer.parseInt(counts[i].trim());
            } catch (NumberFormatException e) {
                count = 0;
            }
            if (count < 1) {
                throw new Server.Fail("数量有误");
            }
            row.addProperty("count", String.valueOf(count));
            rows.add(row);
        }
        return rows;
    }

    /** Moves an order row's count out of (sign -1) or back into (sign 1) its goods' stock. */
    private void stock(JsonObject row, int sign) throws Server.Fail {
        JsonObject g = goods(row.get("id").getAsString());
        g.addProperty("count", num(g, "count").add(num(row, "count").multiply(BigDecimal.valueOf(sign))).toPlainString());
    }

    /** The user's order named by orderId, which must be in the given status. */
    private JsonObject order(Server.Req req, String status, String wrongStatus) throws Server.Fail {
        String userId = req.need("userId"), id = req.need("orderId");
        for (JsonObject o : list(orders, "id", id)) {
            if (o.get("userId").getAsString().equals(userId)) {
                if (!o.get("status").getAsString().equals(status)) {
                    throw new Server.Fail(wrongStatus);
                }
                return o;
            }
        }
        throw new Server.Fail("订单不存在");
    }

    /** The charge object the app hands to Ping++. */
    private static JsonObject charge(JsonObject order, String channel) {
        // This charge has only these few fields, with no credential, livemode or paid field, while
        // a charge created through the Ping++ API carries a credential that its client SDK hands
        // to the payment channel.
        JsonObject c = new JsonObject();
        c.addProperty("id", "ch_" + UUID.randomUUID().toString().replace("-", ""));
        c.addProperty("object", "charge");
        c.addProperty("amount", num(order, "total").movePointRight(2).intValue());
        c.addProperty("currency", "cny");
        c.addProperty("channel", channel);
        c.addProperty("orderId", order.get("id").getAsString());
        c.addProperty("order_no", order.get("orderno").getAsString());
        return c;
    }

    private JsonObject defaultAddress(String userId) {
        for (JsonObject a : list(addresses, "userId", userId)) {
            if ("1".equals(a.get("isdefault").getAsString())) {
                return a;
            }
        }
        return null;
    }

    private JsonObject address(Server.Req req) throws Server.Fail {
        String userId = req.need("userId");
        for (JsonObject a : list(addresses, "receiptaddressId", req.need("receiptaddressId"))) {
            if (a.get("userId").getAsString().equals(userId)) {
                return a;
            }
        }
        throw new Server.Fail("地址不存在");
    }

    /** Makes the address its user's only default. */
    private void makeDefault(JsonObject address) {
        for (JsonObject a : list(addresses, "userId", address.get("userId").getAsString())) {
            a.addProperty("isdefault", "0");
        }
        address.addProperty("isdefault", "1");
    }

    private Map<String, Integer> cart(String userId) {
        return carts.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private List<String> collection(String userId) {
        return collections.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    /** The objects of the array whose field key equals value (all of them when value is empty). */
    static List<JsonObject> list(JsonArray array, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (value == null || value.isEmpty() || (o.has(key) && o.get(key).getAsString().equals(value))) {
                out.add(o);
            }
        }
        return out;
    }

    /** Page `page` (from 1; 0 is the first) of the list, each turned by f. */
    static JsonArray page(List<JsonObject> all, int page, Function<JsonObject, JsonElement> f) {
        int from = (Math.max(page, 1) - 1) * PAGE;
        return map(all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size())), f);
    }

    static JsonArray map(List<JsonObject> list, Function<JsonObject, JsonElement> f) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(f.apply(o));
        }
        return out;
    }

    /** A copy of the object with only the given fields. */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (o.has(key)) {
                out.add(key, o.get(key).deepCopy());
            }
        }
        return out;
    }

    private static BigDecimal num(JsonObject o, String key) {
        return new BigDecimal(o.get(key).getAsString());
    }
}
