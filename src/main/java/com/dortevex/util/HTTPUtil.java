package com.dortevex.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HttpURLConnection requests that return the body as text, or null when the request fails
 * or the status is an error. Cookies that responses set are kept and sent back on later requests.
 */
public class HTTPUtil {

    /**
     * null sends no agent of its own, so the JVM's http.agent applies.
     */
    private static String defaultUserAgent = null;

    /**
     * A null store means an in-memory one, so cookies last only as long as the JVM; ACCEPT_ALL
     * keeps every cookie a response sets.
     */
    private static final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    static {
        // This applies to every HttpURLConnection in the JVM, not only these requests, from the
        // first use of HTTPUtil on.
        CookieHandler.setDefault(cookieManager);
    }

    public static String getDefaultUserAgent() {
        return defaultUserAgent;
    }

    public static void setDefaultUserAgent(String user_agent) {
        defaultUserAgent = user_agent;
    }

    public static String doGet(String url) {
        return doGet(url, defaultUserAgent);
    }

    public static String doGet(String url, String userAgent) {
        return request("GET", url, userAgent, null, null);
    }

    public static String doGetWithHeaders(String url, Map<String, String> headers) {
        return request("GET", url, defaultUserAgent, headers, null);
    }

    public static String doPost(String url, String params, Map<String, String> headers) {
        return request("POST", url, defaultUserAgent, headers, params);
    }

    /**
     * The value of the cookie name that a response set for domain or one of its subdomains; null
     * when there is none.
     */
    public static String getCookie(String domain, String name) {
        for (HttpCookie cookie : cookieManager.getCookieStore().getCookies()) {
            // A leading dot is dropped, so ".sina.com.cn" compares as "sina.com.cn".
            String cookieDomain = cookie.getDomain().replaceFirst("^\\.", "");
            // A dot must come before the domain: "sina.com.cn" matches "v.sina.com.cn" but not
            // "xsina.com.cn". When several cookies match, the first one the store lists wins.
            if (cookie.getName().equals(name)
                    && (cookieDomain.equalsIgnoreCase(domain) || cookieDomain.toLowerCase().endsWith("." + domain.toLowerCase()))) {
                return cookie.getValue();
            }
        }
        return null;
    }

    private static String request(String method, String url, String userAgent, Map<String, String> headers, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // These are set after User-Agent, so an entry for it in headers replaces the
                    // agent.
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                // This is set after the caller's headers, so a POST always goes out as a form
                // body, whatever Content-Type they name.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Asking for the code sends the request, and the body of an error status is never
            // read.
            if (conn.getResponseCode() >= 400) return null;
            // For example, "text/html; charset=GBK" gives "GBK"; a quoted charset="utf-8" loses
            // its quotes below.
            String charset = StrUtil.findSubStrByReg(conn.getContentType(), "(?<=charset=)[^;\\s]+");
            InputStream in = conn.getInputStream();
            byte[] data = in.readAllBytes();
            in.close();
            // With no charset named, UTF-8 is used. A charset name Java doesn't know throws, and
            // the request gives null.
            return new String(data, charset == null ? "UTF-8" : charset.replace("\"", ""));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
