/*
 * Holds the server base addresses and the endpoint URLs built from them. All of these are set
 * once, in the static initializer, when the class is first used. The debug flag chooses between
 * two fixed local hosts and values read from system properties, which have built-in defaults. Each
 * endpoint field is a base address plus a path, so a later change to the base address or the flag
 * does not reach the endpoints.
 */
package com.solvefen.reader.compress;

public class ApiConfig {

    public static boolean debug = false;

    private static String baseUrl;

    private static String secondaryBaseUrl;

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getSecondaryBaseUrl() {
        return secondaryBaseUrl;
    }

    public static String getPlatformName() {
        return "Android";
    }

    // 首页
    public static final String portalIndexUrl;

    // 排行榜
    public static final String rankListUrl;

    // 分类
    public static final String categoryIndexUrl;

    // 搜索
    public static final String searchUrl;

    // 账户记录（type=1）
    public static final String accountLogTypeOneUrl;

    // 账户记录（type=2）
    public static final String accountLogTypeTwoUrl;

    // 搜索首页
    public static final String searchIndexUrl;

    // 全本阅读
    public static final String readThroughUrl;

    static {
        if (debug) {
            baseUrl = "http://203.0.113.10:8081";
            secondaryBaseUrl = "http://203.0.113.10:8082";
        } else {
            // The system properties reader.baseUrl and reader.secondaryBaseUrl replace the
            // defaults only if they are set before this class initializes.
            baseUrl = System.getProperty("reader.baseUrl", "http://read.example");
            secondaryBaseUrl = System.getProperty("reader.secondaryBaseUrl", "http://h.example");
        }
        // Endpoints that end in ? or = are prefixes: callers append query parameters, the search
        // text or a book id directly.
        portalIndexUrl = baseUrl + "/portal/portalIndex.go?";
        rankListUrl = baseUrl + "/portal/rankList.go?type=9";
        categoryIndexUrl = baseUrl + "/portal/categoryIndex.go?";
        searchUrl = baseUrl + "/search/search.go?searchText=";
        accountLogTypeOneUrl = baseUrl + "/user/findUserAccountLog.go?type=1";
        accountLogTypeTwoUrl = baseUrl + "/user/findUserAccountLog.go?type=2";
        searchIndexUrl = baseUrl + "/search/searchIndex.go?";
        readThroughUrl = baseUrl + "/book/readThrough.go?bookId=";
    }
}
