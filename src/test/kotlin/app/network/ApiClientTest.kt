/*
 * Runs ApiClient against two local MockWebServer instances. One acts as the app's own server and
 * the other as a foreign origin for redirects. The tests check the headers sent with a request,
 * including an Authorization value equal to RequestSigner.sign of the exact URL and method. They
 * also check how 3xx redirects are followed, and which answers give null: statuses other than
 * success, JSON that is not an object, redirect loops, and POST to a plain http URL. APP_ID is set
 * before each test because both the signing key and X-APP-ID are taken from it.
 */
package app.network

import com.vajro.model.AppConstants
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import util.RequestSigner
import java.net.InetAddress
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private val server = MockWebServer()
    private val other = MockWebServer()

    @Before
    fun setUp() {
        AppConstants.APP_ID = "app42"
        // Port 0 picks a free port, so the two servers form two origins on the same host that
        // differ only in port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        other.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun tearDown() {
        server.shutdown()
        other.shutdown()
    }

    @Test
    fun getSendsTheSignedAppHeadersAndParsesTheJson() {
        server.enqueue(MockResponse().setBody("{\"name\":\"shop\"}"))
        val url = server.url("/v1/store?a=b").toString()
        // The URL is passed with spaces around it, but the expected signature uses the bare URL,
        // so the value is trimmed before it is signed.
        assertEquals("shop", ApiClient.fetch(" $url ")!!.getString("name"))
        val request = server.takeRequest()
        assertEquals(RequestSigner.sign(url, "GET"), request.getHeader("Authorization"))
        assertEquals("app42", request.getHeader("X-APP-ID"))
        assertEquals("ANDROID", request.getHeader("X-OS-PLATFORM"))
        assertEquals(AppConstants.VAJRO_VERSION, request.getHeader("X-APP-VERSION"))
        assertEquals("7", request.getHeader("X-BUILD-VERSION"))
        // A SHA-256 digest is 32 bytes, which is 64 characters when hex encoded.
        assertEquals(64, request.getHeader("X-DEVICE-HASH")!!.length)
    }

    @Test
    fun redirectsKeepTheHeadersOnlyOnTheSameOrigin() {
        // The chain is a 303 to the relative path /moved on the same server, then a 302 to the
        // other server, and that server finally answers.
        server.enqueue(MockResponse().setResponseCode(303).setHeader("Location", "/moved"))
        server.enqueue(MockResponse().setResponseCode(302).setHeader("Location", other.url("/away").toString()))
        server.enqueue(MockResponse().setBody("{}"))
        other.enqueue(MockResponse().setBody("{\"at\":\"other\"}"))
        val result = ApiClient.sendGet(server.url("/start").toString(), JSONObject().put("X-Custom", "1"))
        assertEquals("other", result!!.getString("at"))
        // This takes /start off the queue so that the next request taken is the redirected one.
        server.takeRequest()
        val moved = server.takeRequest()
        assertEquals("/moved", moved.path)
        assertEquals("1", moved.getHeader("X-Custom"))
        // A same-origin redirect is signed again for its new URL, not for /start, and the caller's
        // custom header is kept.
        assertEquals(RequestSigner.sign(server.url("/moved").toString(), "GET"), moved.getHeader("Authorization"))
        val away = other.takeRequest()
        // On a hop to another origin, neither the signature nor the caller's own headers are sent.
        assertNull(away.getHeader("Authorization"))
        assertNull(away.getHeader("X-Custom"))
    }

    @Test
    fun urlsThatRedirectToEachOtherGiveNull() {
        // /a redirects to /b and every other path redirects back to /a, so the chain never ends.
        // sendGet must stop following it and return null.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setResponseCode(302).setHeader("Location", if (request.path == "/a") "/b" else "/a")
        }
        assertNull(ApiClient.sendGet(server.url("/a").toString(), null))
    }

    @Test
    fun otherStatusesAndBodiesThatAreNotJsonObjectsGiveNull() {
        // A 404 gives null even with an object body. The array "[1,2]" parses as JSON but is not
        // an object, so it also gives null.
        server.enqueue(MockResponse().setResponseCode(404).setBody("{}"))
        server.enqueue(MockResponse().setBody("[1,2]"))
        assertNull(ApiClient.sendGet(server.url("/missing").toString(), null))
        assertNull(ApiClient.sendGet(server.url("/array").toString(), null))
        // POST and PUT need an https URL.
        assertNull(ApiClient.sendPost(server.url("/plain").toString(), null, JSONObject()))
    }

    @Test
    fun postAndPutSendJsonOverHttps() {
        // The certificate is valid for both the IP and the name. The client trusts only this
        // certificate, and only for this test.
        val certificate = HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").addSubjectAlternativeName("localhost").build()
        val serverCertificates = HandshakeCertificates.Builder().heldCertificate(certificate).build()
        val clientCertificates = HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build()
        server.useHttps(serverCertificates.sslSocketFactory(), false)
        val defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
        // The default factory applies to the whole process, so the old one is restored in finally
        // even when an assertion fails.
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCertificates.sslSocketFactory())
        try {
            server.enqueue(MockResponse().setResponseCode(201).setBody("{\"id\":1}"))
            server.enqueue(MockResponse().setBody("{\"id\":2}"))
            server.enqueue(MockResponse().setBody("not json"))
            val url = server.url("/items").toString()
            // A 201 counts as success, and the body is sent as the compact JSON text of the
            // object.
            assertEquals(1, ApiClient.sendPostBody(url, JSONObject().put("q", 3))!!.getInt("id"))
            val post = server.takeRequest()
            assertEquals("{\"q\":3}", post.body.readUtf8())
            assertEquals(RequestSigner.sign(url, "POST"), post.getHeader("Authorization"))

            assertEquals(2, ApiClient.sendPut(url, JSONObject(), JSONObject().put("q", 4))!!.getInt("id"))
            val put = server.takeRequest()
            assertEquals("PUT", put.method)
            assertEquals(RequestSigner.sign(url, "PUT"), put.getHeader("Authorization"))
            // The third queued body is "not json", so this PUT gets null rather than an exception.
            assertNull(ApiClient.sendPut(url, null, JSONObject()))
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory)
        }
    }
}
