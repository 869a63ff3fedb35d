// Stands in for xUtils 2 (com.lidroid.xutils), which no package registry serves.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件：实体类、where 条件（值作为参数）与排序
 */
public class Selector {

    private final Class<?> entityType;
    private String where;
    private final List<String> whereArgs = new ArrayList<String>();
    private String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * op 是 SQL 运算符（"="、"<" 等），value 以参数传入
     */
    public Selector where(String columnName, String op, Object value) {
        where = "\"" + columnName + "\" " + op + " ?";
        // A second where replaces the first condition, and this stub has no and/or to combine
        // several, which the xUtils 2 Selector offers.
        whereArgs.clear();
        whereArgs.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy = "\"" + columnName + "\"" + (desc ? " DESC" : " ASC");
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getWhere() {
        return where;
    }

    public String[] getWhereArgs() {
        return where == null ? null : whereArgs.toArray(new String[0]);
    }

    public String getOrderBy() {
        return orderBy;
    }
}
