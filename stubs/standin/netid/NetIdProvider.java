// Stand-in for the NetID OpenID Connect provider (a sign-in service not to be had here): discovery, authorize and token on https://127.0.0.1 for one NetID account.
package standin.netid;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.security.GeneralSecurityException;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * The provider's one account (subject {@link #SUBJECT}, linked to the seeded panelist) signs in at once: the
 * authorize endpoint answers the app's redirect URI with a code, and the token endpoint trades that code for an
 * id_token carrying the request's nonce. Its certificate is made at start; {@link #trust()} is what a device that
 * trusts it uses.
 */
public final class NetIdProvider {
    public static final String CLIENT_ID = "standin-netid-client";
    public static final String SUBJECT = "netid-anna-0001";
    public static final String EMAIL = "anna.tester@example.com";

    private final HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
    private final HttpsServer https;
    private final Map<String, String> nonceByCode = new ConcurrentHashMap<>();

    private NetIdProvider(int port) throws IOException {
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // TLS from the process's preferred provider, the same one its clients get (under Robolectric, Conscrypt).
        HandshakeCertificates own = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        try {
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(new KeyManager[] {own.keyManager()}, new TrustManager[] {own.trustManager()}, null);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        // The discovery document lists a jwks_uri, but no /jwks context is registered, so that
        // path gets a 404 from this server, whereas an OpenID provider serves its signing keys
        // there.
        https.createContext("/.well-known/openid-configuration", x -> answer(x, 200, "{\"issuer\":\"" + issuer() + "\","
                + "\"authorization_endpoint\":\"" + issuer() + "/authorize\",\"token_endpoint\":\"" + issuer() + "/token\","
                + "\"jwks_uri\":\"" + issuer() + "/jwks\",\"response_types_supported\":[\"code\"],"
                + "\"subject_types_supported\":[\"public\"],\"id_token_signing_alg_values_supported\":[\"RS256\"]}"));
        https.createContext("/authorize", this::authorize);
        https.createContext("/token", this::token);
    }

    public static NetIdProvider start() {
        return start(0);
    }

    /** Starts it on [port] (0: a free one); its TLS comes from the security provider the process prefers now. */
    public static NetIdProvider start(int port) {
        try {
            NetIdProvider provider = new NetIdProvider(port);
            provider.https.start();
            return provider;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String issuer() {
        return "https://127.0.0.1:" + port();
    }

    public int port() {
        return https.getAddress().getPort();
    }

    /** A socket factory that trusts this provider's certificate. */
    public SSLSocketFactory trust() {
        HandshakeCertificates trusted = new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
        try {
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, new TrustManager[] {trusted.trustManager()}, null);
            return tls.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        https.stop(0);
    }

    private void authorize(HttpExchange x) throws IOException {
        Map<String, String> q = form(x.getRequestURI().getRawQuery());
        // Any redirect_uri is accepted and nothing is shown to the user, unlike an OpenID
        // provider, which checks the URI against the client's registered ones and authenticates
        // the user first.
        if (!CLIENT_ID.equals(q.get("client_id")) || !"code".equals(q.get("response_type")) || q.get("redirect_uri") == null) {
            answer(x, 400, "{\"error\":\"invalid_request\"}");
            return;
        }
        String code = UUID.randomUUID().toString();
        nonceByCode.put(code, q.getOrDefault("nonce", ""));
        String location = q.get("redirect_uri") + (q.get("redirect_uri").contains("?") ? "&" : "?") + "code=" + code
                + (q.get("state") == null ? "" : "&state=" + URLEncoder.encode(q.get("state"), StandardCharsets.UTF_8));
        x.getResponseHeaders().set("Location", location);
        x.sendResponseHeaders(302, -1);
        x.close();
    }

    private void token(HttpExchange x) throws IOException {
        Map<String, String> body = form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String nonce = nonceByCode.remove(String.valueOf(body.get("code")));
        // Neither a client secret nor the redirect_uri is checked here, although OAuth 2.0
        // requires the token request's redirect_uri to match the one sent to authorize.
        if (!"authorization_code".equals(body.get("grant_type")) || nonce == null || !CLIENT_ID.equals(body.get("client_id"))) {
            answer(x, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        String claims = "{\"iss\":\"" + issuer() + "\",\"sub\":\"" + SUBJECT + "\",\"aud\":\"" + CLIENT_ID + "\",\"iat\":" + now
                + ",\"exp\":" + (now + 3600) + (nonce.isEmpty() ? "" : ",\"nonce\":\"" + nonce + "\"") + ",\"email\":\"" + EMAIL + "\"}";
        // The third segment is a fixed encoded text, not an RS256 signature, so a client that
        // verifies id_token signatures rejects this token.
        String idToken = b64("{\"alg\":\"RS256\",\"typ\":\"JWT\"}") + "." + b64(claims) + "." + b64("stand-in");
        answer(x, 200, "{\"access_token\":\"" + UUID.randomUUID() + "\",\"token_type\":\"Bearer\",\"expires_in\":3600,"
                + "\"id_token\":\"" + idToken + "\"}");
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void answer(HttpExchange x, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json");
        x.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }
}
