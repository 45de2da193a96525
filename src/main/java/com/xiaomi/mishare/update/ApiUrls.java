/*
 * Builds the update-check URL template once at class load; checkGrayUpdate fills its %s with the
 * uuid.
 */
package com.xiaomi.mishare.update;

public final class ApiUrls
{
    private static String baseUrl;
    public static final String grayUpdateUrl;
    
    static {
        baseUrl = String.format("https://%s/v2", "api.chat.example");
        grayUpdateUrl = ApiUrls.baseUrl + "/user/%s/grayupgarde";
    }
}
