// Stands in for xUtils 2 (com.lidroid.xutils), which no package registry serves.
package com.lidroid.xutils.exception;

/**
 * 数据库操作失败时抛出
 */
public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
