package com.welneria.framework.util;

public class CommonStringUtil {

    /** Replaces every space with "%20", e.g. for a mailto URI. */
    public static String encodeUrlSpaces(String url) {
        return url.replace(" ", "%20");
    }
}
