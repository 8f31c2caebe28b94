/*
 * Holds process-wide settings for the cloud client as static fields: a debug switch, the server
 * URLs, a charset name, a cookie, and the server and network flags. configure fills all seven URL
 * fields from the chosen product and environment, and may then rewrite their host from the
 * cloud.host system property. Until configure runs, the URL fields are null. Calling configure
 * again replaces every URL with the newly chosen set.
 */
package com.pelvolor.cloud;

public final class ServerConfig {

    /**
     * The response classes check this before logging a parse error, so false keeps those errors
     * out of the log.
     */
    public static boolean debugMode = false;

    /**
     * Null until configure runs; every branch of configure sets all seven of these URL fields.
     */
    public static String baseUrl;
    public static String apiUrl;
    public static String feedbackUrl;
    public static String extensionsUrl;
    public static String webAppsUrl;
    public static String iconUrl;
    public static String changePwdUrl;

    public static String charset = "UTF-8";
    public static String cookie = "";

    // the cloud server is on (BaseRequest.isServerEnabled; a 500 answer turns it off)
    public static boolean serverEnabled = false;
    // the network is up (BrowserActivity.setNetworkAvailable); BaseRequest.send needs it
    public static boolean networkEnabled = false;

    /**
     * Chooses a URL set by product, then picks one of three variants per URL by environment
     * through nested conditionals. DEVELOP is tested first, then TEST, and any other value takes
     * the last variant. A null product throws NullPointerException at the switch. A null env
     * equals neither DEVELOP nor TEST, so it gets the PRODUCTION variant.
     */
    public static void configure(Product product, Environment env) {
        switch (product) {
            // NS, NQ and any other product
            default:
                baseUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/" :
                        (env == Environment.TEST ? "http://test.vendor.example/" : "http://cloud.vendor.example/"));
                apiUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/browser/api" :
                        (env == Environment.TEST ? "http://test.vendor.example/browser/api" : "http://cloud.vendor.example/browser/api"));
                feedbackUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/browser/feedback" :
                        (env == Environment.TEST ? "http://test.vendor.example/browser/feedback" : "http://cloud.vendor.example/browser/feedback"));
                extensionsUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/browser/extensions" :
                        (env == Environment.TEST ? "http://test.vendor.example/browser/extensions" : "http://cloud.vendor.example/browser/extensions"));
                webAppsUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/browser/webapps" :
                        (env == Environment.TEST ? "http://test.vendor.example/browser/webapps" : "http://cloud.vendor.example/browser/webapps"));
                iconUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/browser/icon" :
                        (env == Environment.TEST ? "http://test.vendor.example/browser/icon" : "http://cloud.vendor.example/browser/icon"));
                // Unlike the six URLs above, its PRODUCTION variant has a host of its own and a
                // path without the leading "mcloud" segment that the DEVELOP and TEST variants
                // carry.
                changePwdUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/mcloud/user/changepwd" :
                        (env == Environment.TEST ? "http://test.vendor.example/mcloud/user/changepwd" : "http://m.vendor.example/user/changepwd"));
                break;
            // FM matches the default branch in DEVELOP and TEST; in PRODUCTION, all seven of its
            // URLs share a single host that differs from the default one.
            case FM:
                baseUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/" :
                        (env == Environment.TEST ? "http://test.vendor.example/" : "http://app.vendor.example/"));
                apiUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/browser/api" :
                        (env == Environment.TEST ? "http://test.vendor.example/browser/api" : "http://app.vendor.example/browser/api"));
                feedbackUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/browser/feedback" :
                        (env == Environment.TEST ? "http://test.vendor.example/browser/feedback" : "http://app.vendor.example/browser/feedback"));
                extensionsUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/browser/extensions" :
                        (env == Environment.TEST ? "http://test.vendor.example/browser/extensions" : "http://app.vendor.example/browser/extensions"));
                webAppsUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/browser/webapps" :
                        (env == Environment.TEST ? "http://test.vendor.example/browser/webapps" : "http://app.vendor.example/browser/webapps"));
                iconUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/browser/icon" :
                        (env == Environment.TEST ? "http://test.vendor.example/browser/icon" : "http://app.vendor.example/browser/icon"));
                changePwdUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/mcloud/user/changepwd" :
                        (env == Environment.TEST ? "http://test.vendor.example/mcloud/user/changepwd" : "http://app.vendor.example/user/changepwd"));
                break;
            // APD's TEST URLs carry an explicit port. In DEVELOP, its base URL has a different
            // host from its other six URLs. Its PRODUCTION URLs are the same as FM's.
            case APD:
                baseUrl = (env == Environment.DEVELOP ? "http://dev.vendor.example/" :
                        (env == Environment.TEST ? "http://test.vendor.example:8083/" : "http://app.vendor.example/"));
                apiUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/browser/api" :
                        (env == Environment.TEST ? "http://test.vendor.example:8083/browser/api" : "http://app.vendor.example/browser/api"));
                feedbackUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/browser/feedback" :
                        (env == Environment.TEST ? "http://test.vendor.example:8083/browser/feedback" : "http://app.vendor.example/browser/feedback"));
                extensionsUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/browser/extensions" :
                        (env == Environment.TEST ? "http://test.vendor.example:8083/browser/extensions" : "http://app.vendor.example/browser/extensions"));
                webAppsUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/browser/webapps" :
                        (env == Environment.TEST ? "http://test.vendor.example:8083/browser/webapps" : "http://app.vendor.example/browser/webapps"));
                iconUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/browser/icon" :
                        (env == Environment.TEST ? "http://test.vendor.example:8083/browser/icon" : "http://app.vendor.example/browser/icon"));
                changePwdUrl = (env == Environment.DEVELOP ? "http://192.168.85.15:8080/mcloud/user/changepwd" :
                        (env == Environment.TEST ? "http://test.vendor.example:8083/mcloud/user/changepwd" : "http://app.vendor.example/user/changepwd"));
                break;
        }
        // The setting -Dcloud.host=http://HOST:PORT (e.g. the stand-in server of stubs/) puts that host in every url above.
        String host = System.getProperty("cloud.host");
        if (host != null) {
            // The property value is used as a regex replacement string, so a "$" or backslash in
            // it is read as a group reference or escape. Because baseUrl keeps its trailing slash,
            // a property value that ends in a slash gives a double slash.
            baseUrl = baseUrl.replaceFirst("^http://[^/]+", host);
            apiUrl = apiUrl.replaceFirst("^http://[^/]+", host);
            feedbackUrl = feedbackUrl.replaceFirst("^http://[^/]+", host);
            extensionsUrl = extensionsUrl.replaceFirst("^http://[^/]+", host);
            webAppsUrl = webAppsUrl.replaceFirst("^http://[^/]+", host);
            iconUrl = iconUrl.replaceFirst("^http://[^/]+", host);
            changePwdUrl = changePwdUrl.replaceFirst("^http://[^/]+", host);
        }
    }

}
