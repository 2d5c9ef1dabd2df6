/*
 * Adds HTTPS on port 443 using the library's default SSL socket factory.
 */
package cn.uc.paysdk.common.http;

import android.content.Context;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Adds the https scheme to a client's registry.
 */
public class SchemeConfigurer {

    public static void configure(Context context, SchemeRegistry registry, DefaultHttpClient client) {
        // Registering under the name https replaces any https scheme the registry held before.
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
    }
}
