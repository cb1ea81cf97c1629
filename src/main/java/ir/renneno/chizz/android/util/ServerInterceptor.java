package ir.renneno.chizz.android.util;

import java.io.IOException;
import java.net.URI;

/**
 * Sends every http(s) request to the base URL in the system property {@code chizz.server}, with
 * the path and query kept. While the property is unset, URLs stay as they are. One instance works
 * as an interceptor of OkHttp 2 and of OkHttp 3 clients; {@link #rewrite(String)} serves the rest.
 */
public class ServerInterceptor implements com.squareup.okhttp.Interceptor, okhttp3.Interceptor {

    public static final String SETTING = "chizz.server";

    public static String rewrite(String url) {
        String base = System.getProperty(SETTING);
        if (base == null || base.isEmpty() || url == null
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        URI uri = URI.create(url);
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path + query;
    }

    @Override
    public com.squareup.okhttp.Response intercept(com.squareup.okhttp.Interceptor.Chain chain)
            throws IOException {
        com.squareup.okhttp.Request request = chain.request();
        String url = rewrite(request.urlString());
        if (!url.equals(request.urlString())) {
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }

    @Override
    public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        okhttp3.Request request = chain.request();
        String url = rewrite(request.url().toString());
        if (!url.equals(request.url().toString())) {
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
