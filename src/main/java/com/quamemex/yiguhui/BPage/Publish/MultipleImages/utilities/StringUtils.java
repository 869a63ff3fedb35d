/*
 * Extracts the last slash-separated segment of a path.
 */
package com.quamemex.yiguhui.BPage.Publish.MultipleImages.utilities;

public class StringUtils {

    public static String getLastPathSegment(String path) {
        if (path == null || path.length() == 0) {
            return "";
        }
        String[] pathArray = path.split("/");
        // split drops trailing empty parts, so "a/b/" gives "b" and "/" gives "".
        return pathArray.length > 0 ? pathArray[pathArray.length - 1] : "";
    }

}
