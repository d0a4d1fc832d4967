/*
 * Performs blocking GET requests that return text bodies, and answers connectivity questions for
 * the SDK's module system. fetchAuto picks the plain or TLS path from the URL scheme and derives a
 * short tag that names a pinned certificate asset. fetchHttp and fetchHttpsWithSsl each open one
 * connection and return an HttpResult whose status stays -1 if no response arrived. On failure
 * they may retry: a cleartext refusal is upgraded to HTTPS, and other errors swap the domain for a
 * root fetched by reflection when a domain was given. The GlobalSettings module supplies the
 * region used for host rewriting and the mode that turns pinning on.
 */
package com.galtenor.lbsdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.galtenor.lbsdk.module.BaseModule;
import com.galtenor.lbsdk.log.LogUtil;
import com.galtenor.lbsdk.reflect.ReflectInvoker;
import com.galtenor.lbsdk.settings.GlobalSettings;
import com.galtenor.lbsdk.tls.TlsSocketFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class NetworkClient extends BaseModule {

    private String toHttpsUrl(Context context, String url) {
        String newUrl;
        String replaceValue = "";
        String originalValue = "";
        GlobalSettings globalSettings = (GlobalSettings) getModule("GlobalSettings");
        int area = globalSettings.getSelectedArea();
        if (area == 2) {
            replaceValue = "secure.tw-updates.example";
            originalValue = "plain.tw-updates.example";
            newUrl = url.replace("http://", "https://");
        } else {
            replaceValue = ".secure-updates.example";
            originalValue = ".updates.example";
            newUrl = url.replace("http://", "https://");
        }

        newUrl = newUrl.replace(originalValue, replaceValue);
        return newUrl;
    }

    /**
     * Calls BaseUtil.getInstance, then checkDomain, then getUrlRoot on the singleton by
     * reflection, and replaces every occurrence of domain in url with the returned root. A null
     * block defaults to "r" before the lookup.
     */
    private String resolveUrl(String domain, String block, String url) {
        Context appContext = getContext();
        ReflectInvoker reflector = new ReflectInvoker("com.galtenor.lbsdk.base.BaseUtil", appContext);
        Object baseUtil = reflector.call("getInstance", new Class[]{Context.class}, appContext);
        reflector.call(baseUtil, "checkDomain");
        if (block == null) {
            block = "r";
        }
        String replace = (String) reflector.call(baseUtil, "getUrlRoot",
                new Class[]{String.class}, new Object[]{block});
        return url.replace(domain, replace);
    }

    /**
     * Non-HTTPS connections pass through untouched. HTTPS connections get a verifier bound to
     * their own host, so a redirect or certificate for another name fails verification.
     */
    private HttpURLConnection applySslSettings(HttpURLConnection conn, boolean tlsSocketFactory) {
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
            if (tlsSocketFactory) {
                httpsConn.setSSLSocketFactory(new TlsSocketFactory());
            }
            String host = httpsConn.getURL().getHost();
            httpsConn.setHostnameVerifier(createHostnameVerifier(host));
        }
        return conn;
    }

    /**
     * Drains the stream in 4096-byte chunks until read returns -1. An empty stream yields a
     * zero-length array, and the stream is left open for the caller to close.
     */
    private static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] readBuf = new byte[4096];

        while (true) {
            int i = inputStream.read(readBuf);
            if (-1 == i) {
                break;
            }
            outputStream.write(readBuf, 0, i);
        }

        return outputStream.toByteArray();
    }

    //用重复的 key 逐字节异或
    private static byte[] xorWithKey(byte[] data) {
        // The key repeats over the data by index modulo its length, so applying the same function
        // twice restores the input.
        byte[] key = new byte[] {(byte)'K', (byte)'E', (byte)'Y'};
        int keySize = key.length;
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; ++i) {
            result[i] = (byte)(data[i] ^ key[i % keySize]);
        }

        return result;
    }

    private static InputStream toInputStream(byte[] data) {
        return new ByteArrayInputStream(data);
    }

    /**
     * Both checks must pass: an exact, case-sensitive match of the requested host against the
     * captured name, and the platform's default verification of the session.
     */
    private static HostnameVerifier createHostnameVerifier(final String baseUrl) {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return baseUrl.equals(s) && HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        };
    }

    /**
     * Loads "lebian/crt/<tag>.bin" from assets, XORs it back to certificate bytes, and builds a
     * TLS context whose trust store holds only that certificate under the alias "ca". Any failure,
     * such as a missing asset, bad certificate data or an absent AndroidOpenSSL provider, is
     * logged and null is returned, so callers must check the result.
     */
    private static SSLContext buildSslContext(final Context context, String baseUrl) {
        SSLContext sc = null;
        try {
            String serverCrt = baseUrl + ".bin";
            String assetCrt = "lebian/crt" + File.separator + serverCrt;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream is = toInputStream(xorWithKey(readAll(context.getAssets().open(assetCrt))));
            Certificate ca = cf.generateCertificate(is);
            is.close();
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            String algorithm = "X509";
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(algorithm);
            kmf.init(keyStore, null);
            KeyManager[] keyManagers = kmf.getKeyManagers();

            String tmfAlgorithm = "X509";
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            TrustManager[] trustManagers = tmf.getTrustManagers();

            String sslContext = "TLS";
            String androidOpenSSL = "AndroidOpenSSL";
            sc = SSLContext.getInstance(sslContext, androidOpenSSL);
            sc.init(keyManagers, trustManagers, null);

        } catch (Exception e) {
            LogUtil.error("NetworkUtil", e);
        }

        return sc;
    }

    /**
     * Exceptions from the connectivity service are swallowed, so null means either no active
     * network or a failed query.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = null;
        try {
            activeNetInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return activeNetInfo;
    }

    /**
     * A value of 1 makes fetchHttpsWithSsl pin to a bundled certificate; any other value uses the
     * default trust setup.
     */
    private int getSslMode() {
        GlobalSettings globalSettings = (GlobalSettings) getModule("GlobalSettings");
        return globalSettings.getHttpMode();
    }

    /**
     * Passes no domain, so a failed request is not retried against a resolved root.
     */
    public HttpResult fetch(String url, Context context) {
        return fetchAuto(null, null, url, context);
    }

    /**
     * Skips scheme detection and always goes through the plain path. It passes a null domain,
     * which stops the retry chain after this call.
     */
    public HttpResult fetchWithTag(String url, Context context, String tag) {
        return fetchHttp(null, null, url, context, tag);
    }

    public HttpResult fetchAuto(String domain, String block, String url, Context context) {
        String tag;
        int beginIndex = url.indexOf(".") + 1;
        if (!url.contains("aishengji")) {
            tag = url.substring(beginIndex, beginIndex + 4);
        } else {
            tag = "aishengji";
        }

        return url.startsWith("https://") ?
                fetchHttpsWithSsl(domain, block, url, context, tag) :
                fetchHttp(domain, block, url, context, tag);
    }

    public HttpResult fetchHttp(String domain, String block, String url, Context context, String tag) {
        HttpURLConnection conn = null;
        HttpResult result = new HttpResult();
        // Stays -1 when an exception occurs before a status line is read, so callers can tell a
        // network failure from an HTTP error.
        result.statusCode = -1;

        try {
            URL furl = new URL(url);
            conn = (HttpURLConnection) furl.openConnection();

            conn.setRequestMethod("GET");
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);

            result.statusCode = conn.getResponseCode();
            LogUtil.info("NetworkUtil", "responseCode=%d, url=%s", result.statusCode, furl);
            // Only a 200 response reads the body. For any other status the body field keeps
            // whatever HttpResult starts with.
            if (HttpURLConnection.HTTP_OK == result.statusCode) {
                InputStream inStream = conn.getInputStream();

                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }

                // Decodes with the platform default charset.
                result.body = new String(outStream.toByteArray());
                LogUtil.info("NetworkUtil", "response=%s", result.body);

                inStream.close();
                outStream.close();
            }
        } catch (Exception e) {
            LogUtil.info("NetworkUtil", "url=%s, e=%s", url, e.toString());
            // A cleartext-traffic refusal is detected by message text and retried once over HTTPS
            // with the rewritten URL. That retry passes no domain, so it does not chain further.
            if (e.toString().toLowerCase().contains("cleartext")) {
                String https = toHttpsUrl(context, url);
                LogUtil.info("NetworkUtil", "reqHttp: change url to https");
                result = fetchHttps(https, context, tag);
            } else {
                LogUtil.error("NetworkUtil", e);
                // Other errors are retried only when a domain was supplied, and fetchWithTag drops
                // the domain, so there is at most one retry.
                if (domain != null) {
                    url = resolveUrl(domain, block, url);
                    result = fetchWithTag(url, context, tag);
                }
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    public HttpURLConnection openConnection(URL url, Context context) throws IOException {
        // On devices below Lollipop, this replaces the process-wide default socket factory for
        // hosts outside the secure domain. The change then affects every later HttpsURLConnection
        // in the process, and the instanceof check keeps it from being installed twice.
        if (url.getProtocol().startsWith("https")) {
            String host = url.getHost();
            if (!host.contains(".secure-updates.example") && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
                if (!(factory instanceof TlsSocketFactory)) {
                    LogUtil.warn("NetworkUtil", factory.getClass().toString());
                    HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
                }
            }
        }

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (url.getProtocol().startsWith("https")) {
            conn = applySslSettings(conn, Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP);
        }
        return conn;
    }

    /**
     * A null or disconnected network info both count as offline.
     */
    public boolean isNetworkConnected(Context context) {
        NetworkInfo ni = getActiveNetworkInfo(context);
        return ni != null && ni.isConnected();
    }

    /**
     * Returns false when offline. Otherwise it is true only for Wi-Fi or Ethernet, so mobile and
     * other transports report false.
     */
    public boolean isWifiOrEthernet(Context context) {
        NetworkInfo ni = getActiveNetworkInfo(context);
        if (ni != null && ni.isConnected()) {
            return (ni.getType() == ConnectivityManager.TYPE_WIFI ||
                    ni.getType() == ConnectivityManager.TYPE_ETHERNET);
        }
        return false;
    }

    public HttpResult fetchHttps(String url, Context context, String tag) {
        return fetchHttpsWithSsl(null, null, url, context, tag);
    }

    public HttpResult fetchHttpsWithSsl(String domain, String block, String url, Context context, String tag) {
        HttpsURLConnection conn = null;
        HttpResult result = new HttpResult();
        result.statusCode = -1;

        try {
            URL furl = null;
            if (getSslMode() == 1) {
                // The tag chooses the certificate asset. A null context is turned into an
                // exception here, so the catch block below handles it like any other failure,
                // including the domain fallback.
                SSLContext sslContext = buildSslContext(context, tag);
                if (sslContext == null) {
                    throw new RuntimeException("Self Certificate Error");
                }

                furl = new URL(url);
                conn = (HttpsURLConnection) furl.openConnection();
                conn.setSSLSocketFactory(sslContext.getSocketFactory());
                conn.setHostnameVerifier(createHostnameVerifier(furl.getHost()));
            } else {
                furl = new URL(url);
                conn = (HttpsURLConnection) furl.openConnection();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    conn.setSSLSocketFactory(new TlsSocketFactory());
                }
            }

            conn.setRequestMethod("GET");
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);

            result.statusCode = conn.getResponseCode();
            LogUtil.info("NetworkUtil", "responseCode=%d, url=%s", result.statusCode, furl);
            if (HttpURLConnection.HTTP_OK == result.statusCode) {
                InputStream inStream = conn.getInputStream();

                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }

                result.body = new String(outStream.toByteArray());
                LogUtil.info("NetworkUtil", "response=%s", result.body);

                inStream.close();
                outStream.close();
            }
        } catch (Exception e) {
            LogUtil.info("NetworkUtil", "url=%s", url);
            LogUtil.error("NetworkUtil", e);
            // The retry goes through fetchHttps with a null domain, so a second failure returns
            // that result without recursing.
            if (domain != null) {
                url = resolveUrl(domain, block, url);
                result = fetchHttps(url, context, tag);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

}
