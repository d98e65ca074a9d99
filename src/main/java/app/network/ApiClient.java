/*
 * Sends HTTP requests to the app's backend and returns JSON replies, either through a Retrofit
 * instance built on one shared OkHttpClient or through blocking HttpURLConnection calls. fetch and
 * sendPostBody first pass the URL through RequestSigner.prepareUrl, then hand off to sendGet and
 * sendPost; sendGet calls itself to follow redirects. The raw methods copy a JSONObject of headers
 * onto the connection after adding an Authorization signature and device-info headers (sendPut
 * only when a header object is given). They return the parsed body for status 200 or 201 and null
 * for any other status or caught exception. A header object passed in gets the added keys written
 * into it.
 */
package app.network;

import com.vajro.robin.kotlin.MyApplicationKt;

import app.support.AppUtils;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;
import com.vajro.model.AppConstants;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import util.RequestSigner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers only; apart from the shared OkHttpClient no state survives between calls.
 */
public class ApiClient {

        /**
         * Every Retrofit built by getRetrofit uses this one client, so they share its connection
         * pool.
         */
        private static final OkHttpClient httpClient = new OkHttpClient();

        /** Redirects followed for one GET, as many as HttpURLConnection follows by itself. */
        private static final int MAX_REDIRECTS = 20;

        /**
         * Retrofit on AppConstants.BASE_API_URL as it is when called: String bodies go as plain
         * text, other bodies and results through Gson, and calls return Deferred results.
         */
        public static Retrofit getRetrofit() {
              // Read on each call, so a changed base URL takes effect on the next getRetrofit.
              String baseUrl = AppConstants.INSTANCE.getBASE_API_URL();
              // Retrofit needs a base URL ending in "/", so ".../v1" becomes ".../v1/". Scalars
              // comes before Gson because Gson accepts any type and would otherwise take String
              // bodies too.
              return new Retrofit.Builder()
                      .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                      .client(httpClient)
                      .addConverterFactory(ScalarsConverterFactory.create())
                      .addConverterFactory(GsonConverterFactory.create())
                      .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                      .build();
        }

        /**
         * Uses no caller headers, so sendGet adds only the app headers and allows up to
         * MAX_REDIRECTS hops.
         */
        public static JSONObject fetch(final String urlStr) {

              return sendGet(RequestSigner.prepareUrl(urlStr), null);

        }

    /**
     * Goes through sendPost, which requires an https URL after prepareUrl.
     */
    public static JSONObject sendPostBody(final String urlStr, final JSONObject body  ) {

        return sendPost(RequestSigner.prepareUrl(urlStr), null, body );

    }


        /**
         * Public entry: app headers are on and the full redirect budget is given.
         */
        public static JSONObject sendGet(final String stringUrl, final JSONObject headers) {

            return sendGet(stringUrl, headers, true, MAX_REDIRECTS);
        }

        /**
         * A port of -1 means none was written, so the scheme default is used; an https URL without
         * a port and one with :443 both compare as 443 and count as the same origin.
         */
        private static boolean isSameOrigin(URL a, URL b) {
            int portA = a.getPort() == -1 ? a.getDefaultPort() : a.getPort();
            int portB = b.getPort() == -1 ? b.getDefaultPort() : b.getPort();
            return a.getProtocol().equalsIgnoreCase(b.getProtocol())
                    && a.getHost().equalsIgnoreCase(b.getHost())
                    && portA == portB;
        }

        /**
         * Recursive worker: withAppHeaders turns false after a cross-origin hop, and redirectsLeft
         * drops by one on each hop.
         */
        private static JSONObject sendGet(final String stringUrl, final JSONObject headers, final boolean withAppHeaders, final int redirectsLeft) {

            URL url = null;
            HttpURLConnection urlConnection = null;

            try {
                url = new URL(stringUrl);

                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(30000);

                // Automatic redirects are off so each hop can decide whether headers carry over.
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setReadTimeout(2000000);

                JSONObject mHeaders ;

                // A caller's object is written into directly, so the puts below stay visible to
                // the caller.
                if(headers == null) {
                    mHeaders = new JSONObject();
                }else {
                    mHeaders = headers;
                }
                // The signature is made for this hop's URL, so a same-origin redirect is signed
                // again for its new URL.
                if (withAppHeaders) {
                    mHeaders.put("Authorization", RequestSigner.sign(stringUrl, "GET"));
                    mHeaders.put("X-OS-PLATFORM", "ANDROID");
                    mHeaders.put("X-APP-VERSION", AppUtils.getDeviceInfo().getAppVersion());
                    mHeaders.put("X-BUILD-VERSION", AppUtils.getDeviceInfo().getBuildVersion());
                    mHeaders.put("X-OS-VERSION", AppUtils.getDeviceInfo().getOsVersion());
                    mHeaders.put("X-DEVICE-HASH", AppUtils.getDeviceInfo().getDeviceHash());
                    mHeaders.put("X-PREVIEW-APP", AppUtils.getDeviceInfo().getPreviewApp());
                    mHeaders.put("X-SHOPIFY-CUSTOMER-ID", AppUtils.getDeviceInfo().getShopifyCustomerId());
                    mHeaders.put("X-APP-SESSION-ID", AppUtils.getDeviceInfo().getSessionId());
                    mHeaders.put("X-APP-ID", AppUtils.getDeviceInfo().getAppId());
                }
                  try {
                      // With no caller headers and app headers off, the object is empty and
                      // names() returns null; the exception is caught here and logged, and the
                      // request still goes out with no custom headers.
                      for (int i = 0; i < mHeaders.names().length(); i++) {
                          String key = mHeaders.names().get(i).toString();
                          urlConnection.setRequestProperty(key, mHeaders.getString(key));
                      }
                  } catch (Exception e) {
                      MyApplicationKt.logException(e, true);
                      e.printStackTrace();
                  }

                // getResponseCode below sends the request if needed and reads the status line.
                urlConnection.connect();

                int rc = urlConnection.getResponseCode();

                // Lines are joined without newlines, which JSON parsing ignores; a body that is
                // not a JSON object, such as an array, ends in JSONException and null.
                if (rc == HttpURLConnection.HTTP_OK || rc == HttpURLConnection.HTTP_CREATED) {

                    BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    StringBuffer response = new StringBuffer();
                    while ((line = rd.readLine()) != null) {
                        response.append(line);

                    }
                    rd.close();
                    try {
                        return new JSONObject(response.toString());
                    } catch (JSONException e) {
                        MyApplicationKt.logException(e, true);
                        return null;
                    }

                } else if (rc == HttpURLConnection.HTTP_MOVED_TEMP || rc == HttpURLConnection.HTTP_SEE_OTHER || rc == HttpURLConnection.HTTP_MOVED_PERM) {

                    // Past MAX_REDIRECTS hops, as with two URLs that redirect to each other, gives null.
                    if (redirectsLeft == 0) {
                        return null;
                    }

                    // Redirects are followed manually; the header object is only reused on the same origin
                    String location = urlConnection.getHeaderFields().get("Location").get(0);
                    // Location is resolved against the current URL, so a relative "/next" keeps
                    // this hop's scheme, host and port.
                    URL redirect = new URL(url, location);
                    if (isSameOrigin(url, redirect)) {
                        // The reused object already holds this hop's Authorization, which the next
                        // hop overwrites with a fresh signature.
                        return sendGet(redirect.toString(), mHeaders, withAppHeaders, redirectsLeft - 1);
                    }
                    // Neither the caller's headers nor the app headers, Authorization included,
                    // reach the other origin, and because withAppHeaders stays false they stay off
                    // for the rest of the chain, even if it leads back.
                    return sendGet(redirect.toString(), null, false, redirectsLeft - 1);

                } else {
                    // Any other status, such as 204, 307, 308 or an error code, gives null without
                    // reading the body.
                    return null;
                }

            } catch (MalformedURLException e) {
                // Every exception path logs and falls through to the null at the end.
                MyApplicationKt.logException(e, true);
                e.printStackTrace();

            } catch (ProtocolException e) {
                MyApplicationKt.logException(e, true);
                e.printStackTrace();

            } catch (IOException e) {
                MyApplicationKt.logException(e, true);
                e.printStackTrace();
            } catch (Exception e1) {
                MyApplicationKt.logException(e1, true);
                e1.printStackTrace();
            } finally {
                // Runs even when the try returns, so on a redirect this hop's connection is
                // released only after the recursive call has finished.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // Reached only after an exception was caught.
            return null;
        }



    /**
     * Follows no redirects itself and always adds the app headers; the cast means a plain http URL
     * fails with ClassCastException, which is caught and gives null.
     */
    public static JSONObject sendPost(final String stringUrl, final JSONObject headers,
                                     final JSONObject jsonObject) {
        // The connection is disconnected when the call ends, which also releases its streams.
        HttpsURLConnection urlConnection = null;

        URL url = null;
        try {

            try {
                url = new URL(stringUrl);
            } catch (MalformedURLException e) {
                MyApplicationKt.logException(e, true);
                e.printStackTrace();
            }

            urlConnection = (HttpsURLConnection) url.openConnection();
            // Set before the caller's headers, so a caller key with the same name overrides these
            // values.
            urlConnection.setRequestProperty("Accept-Encoding", "");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(2000000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            JSONObject mHeaders;

            if (headers == null) {
                mHeaders = new JSONObject();
            } else {
                mHeaders = headers;
            }

            // The signature covers stringUrl and "POST", so a body change does not alter it.
            mHeaders.put("Authorization", RequestSigner.sign(stringUrl, "POST"));
            mHeaders.put("X-OS-PLATFORM", "ANDROID");
            mHeaders.put("X-APP-VERSION", AppUtils.getDeviceInfo().getAppVersion());
            mHeaders.put("X-BUILD-VERSION", AppUtils.getDeviceInfo().getBuildVersion());
            mHeaders.put("X-OS-VERSION", AppUtils.getDeviceInfo().getOsVersion());
            mHeaders.put("X-DEVICE-HASH", AppUtils.getDeviceInfo().getDeviceHash());
            mHeaders.put("X-PREVIEW-APP", AppUtils.getDeviceInfo().getPreviewApp());
            mHeaders.put("X-SHOPIFY-CUSTOMER-ID", AppUtils.getDeviceInfo().getShopifyCustomerId());
            mHeaders.put("X-APP-SESSION-ID", AppUtils.getDeviceInfo().getSessionId());
            mHeaders.put("X-APP-ID", AppUtils.getDeviceInfo().getAppId());
            try {
                for (int i = 0; i < mHeaders.names().length(); i++) {
                    String key = mHeaders.names().get(i).toString();
                    urlConnection.setRequestProperty(key, mHeaders.getString(key));
                }
            } catch (Exception e) {
                MyApplicationKt.logException(e, true);
                e.printStackTrace();
            }

            // getOutputStream opens the connection itself, so the connect call below has no
            // further effect; a null jsonObject throws here and ends in null.
            OutputStream os = urlConnection.getOutputStream();
            // Encoded as UTF-8 to match the JSON content type.
            os.write(jsonObject.toString().getBytes("UTF-8"));
            os.close();

            urlConnection.connect();

            int rc = urlConnection.getResponseCode();

            // Same rule as GET: only 200 and 201 are parsed.
            if (rc == HttpURLConnection.HTTP_OK || rc == HttpURLConnection.HTTP_CREATED) {

                BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                StringBuffer response = new StringBuffer();
                while ((line = rd.readLine()) != null) {
                    response.append(line);

                }
                rd.close();

                try {
                    return new JSONObject(response.toString());
                } catch (JSONException e) {
                    MyApplicationKt.logException(e, true);
                   return null;
                }



            } else {
                return null;
            }


        } catch (ProtocolException e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();

        } catch (IOException e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        } catch (Exception e1) {
            MyApplicationKt.logException(e1, true);
            e1.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Reached only after an exception was caught.
        return null;
    }

    /**
     * Same flow as sendPost with method PUT, except that the app headers depend on a header object
     * being given.
     */
    public static JSONObject sendPut(final String stringUrl, final JSONObject headers,
                                    final JSONObject jsonObject) {
        HttpsURLConnection urlConnection = null;

        URL url = null;
        try {

            try {
                url = new URL(stringUrl);
            } catch (MalformedURLException e) {
                MyApplicationKt.logException(e, true);
                e.printStackTrace();
            }

            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Accept-Encoding", "");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestMethod("PUT");
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(2000000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // Header values are only added when a header object is given
            if (headers != null) {

                // All puts and the copy share one try, so a failing device-info getter skips the
                // headers after it, yet the body is still sent.
                try {
                    headers.put("Authorization", RequestSigner.sign(stringUrl, "PUT"));
                    headers.put("X-OS-PLATFORM", "ANDROID");
                    headers.put("X-APP-VERSION", AppUtils.getDeviceInfo().getAppVersion());
                    headers.put("X-BUILD-VERSION", AppUtils.getDeviceInfo().getBuildVersion());
                    headers.put("X-OS-VERSION", AppUtils.getDeviceInfo().getOsVersion());
                    headers.put("X-DEVICE-HASH", AppUtils.getDeviceInfo().getDeviceHash());
                    headers.put("X-PREVIEW-APP", AppUtils.getDeviceInfo().getPreviewApp());
                    headers.put("X-SHOPIFY-CUSTOMER-ID", AppUtils.getDeviceInfo().getShopifyCustomerId());
                    headers.put("X-APP-SESSION-ID", AppUtils.getDeviceInfo().getSessionId());
                    headers.put("X-APP-ID", AppUtils.getDeviceInfo().getAppId());

                    // Here the object holds at least the app keys, so names() is never null.
                    for (int i = 0; i < headers.names().length(); i++) {
                        String key = headers.names().get(i).toString();
                        urlConnection.setRequestProperty(key, headers.getString(key));
                    }
                } catch (Exception e) {
                    MyApplicationKt.logException(e, true);
                    e.printStackTrace();
                }


            }

            // The body is written with or without headers; a null jsonObject throws and ends in
            // null.
            OutputStream os = urlConnection.getOutputStream();
            os.write(jsonObject.toString().getBytes("UTF-8"));
            os.close();

            urlConnection.connect();

            int rc = urlConnection.getResponseCode();

            // As in sendPost, only 200 and 201 are read.
            if (rc == HttpURLConnection.HTTP_OK || rc == HttpURLConnection.HTTP_CREATED) {

                BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                StringBuffer response = new StringBuffer();
                while ((line = rd.readLine()) != null) {
                    response.append(line);

                }
                rd.close();
                try {
                    return new JSONObject(response.toString());
                } catch (JSONException e) {
                    MyApplicationKt.logException(e, true);
                    return null;
                }


            } else {
                return null;
            }


        } catch (ProtocolException e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();

        } catch (IOException e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        } catch (Exception e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Reached only after an exception was caught.
        return null;
    }



}
