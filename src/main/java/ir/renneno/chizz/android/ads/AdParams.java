/*
 * Splits the query part of an ad URL into decoded name-value pairs for lookup by name.
 */
package ir.renneno.chizz.android.ads;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of an ad URL, e.g. "saba_vision?zone=feed&width=600&height=314".
 */
public class AdParams {
    private final Map<String, String> params = new HashMap<>();

    public AdParams(String adUrl) {
        int start = adUrl.indexOf('?');
        // With no '?' the map stays empty and every lookup gives null.
        if (start < 0) {
            return;
        }
        for (String pair : adUrl.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            try {
                // A pair without '=' maps its name to an empty value, and a repeated name keeps
                // its last value; a malformed percent escape makes URLDecoder throw out of the
                // constructor.
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The value of a parameter, or null. */
    public String get(String key) {
        return params.get(key);
    }
}
