// Stand-in for the panel backend (HTTP side of /v2/public/{client_uuid}/...), written for local runs and tests.
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;
import standin.backend.PanelStore.ApiError;

/**
 * A working replacement of the panel REST backend on 127.0.0.1, holding its state in memory
 * (seeded from seed.json). Tests start it with {@code PanelServer.start(0)} and point the app at
 * {@link #baseUrl()}; codes and tokens a real server would e-mail are printed to System.out and
 * readable through {@link #lastMail(String)}.
 */
public final class PanelServer {

    /** One request: the path segments after the client uuid, the query, the body and the Authorization header. */
    final class Req {
        final String method, path, client, authorization;
        final List<String> args = new ArrayList<>();
        final Map<String, String> query;
        final String rawBody;

        Req(String method, String path, String client, Map<String, String> query, String rawBody, String authorization) {
            this.method = method;
            this.path = path;
            this.client = client;
            this.query = query;
            this.rawBody = rawBody;
            this.authorization = authorization;
        }

        String arg(int i) {
            return args.get(i);
        }

        Map<String, Object> body() {
            return rawBody.isBlank() ? new LinkedHashMap<>() : PanelStore.obj(store.parse(rawBody));
        }

        Map<String, Object> me() {
            return store.authenticate(authorization);
        }

        Set<String> include() {
            return Arrays.stream(query.getOrDefault("include", "").split(",")).map(String::trim)
                    .filter(s -> !s.isEmpty()).collect(Collectors.toSet());
        }
    }

    private record Route(String method, String[] pattern, Function<Req, Object> handler) {}

    private final PanelStore store = new PanelStore();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService executor;

    private PanelServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        routes();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static PanelServer start(int port) {
        try {
            PanelServer server = new PanelServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last code or token "e-mailed" to this address (confirmation token, password reset code, invitation link), or null. */
    public String lastMail(String email) {
        synchronized (store) {
            return store.lastMail(email);
        }
    }

    /** The devices this member's app reported through POST me/device (heartbeats), each as last sent, or null for no such member. */
    public List<Map<String, Object>> devices(String login) {
        synchronized (store) {
            Map<String, Object> p = store.panelistByLogin(login);
            Object devices = p == null ? null : p.get("_devices");
            return p == null ? null : devices == null ? List.of() : new ArrayList<>(PanelStore.obj(devices).values().stream().map(PanelStore::obj).toList());
        }
    }

    /** Sets one server text (GET app_strings), as the panel's operators change them; texts named after a bool resource switch it. */
    public void appString(String key, String value) {
        synchronized (store) {
            store.appStrings.put(key, value);
        }
    }

    /** Every "e-mail" so far, one line each: MAIL to <address> | <subject> | <code or token>. */
    public List<String> mailLog() {
        synchronized (store) {
            return new ArrayList<>(store.mailLog);
        }
    }

    /** Books a bonus of [points] for the panelist with this e-mail, as the panel does; its transaction. */
    public Map<String, Object> credit(String email, long points, String description) {
        synchronized (store) {
            return store.credit(store.panelistByLogin(email), points, "bonus", description, null, null);
        }
    }

    /** Publishes the current Android app version for every panel (in place of the earlier one), as the panel's admin does. */
    public void publishAppVersion(String version, boolean forceUpdate) {
        synchronized (store) {
            store.appVersions.removeIf(v -> "android".equals(v.get("medium")) && v.get("panel_id") == null);
            store.appVersions.add(PanelStore.map("id", store.appVersions.size() + 1, "client_id", 1, "panel_id", null,
                    "medium", "android", "version", version, "force_update", forceUpdate));
        }
    }

    public static void main(String[] args) throws InterruptedException {
        PanelServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[standin-backend] listening on " + server.baseUrl() + " (API under v2/public/{client_uuid}/)");
        Thread.currentThread().join();
    }

    private void on(String method, String pattern, Function<Req, Object> handler) {
        routes.add(new Route(method, pattern.isEmpty() ? new String[0] : pattern.split("/"), handler));
    }

    /** The 39 calls of TalkOnlineService, by path after /v2/public/{client_uuid}/ ("*" is a path parameter). */
    private void routes() {
        PanelStore s = store;
        on("GET", "", r -> PanelStore.data(PanelStore.map("name", s.client.get("name"), "uuid", r.client,
                "authentication_providers", s.client.get("authentication_providers"),
                "authentication_methods", s.client.get("authentication_methods"))));
        on("POST", "authenticate", r -> s.login(r.body()));
        on("GET", "token", r -> PanelStore.data(PanelStore.map("token", s.issueToken(r.me()))));
        on("GET", "app_strings", r -> s.appStrings);
        on("GET", "app_versions", r -> s.appVersion(r.query));
        on("GET", "external-auth-providers", r -> PanelStore.data(PanelStore.map("netid", !s.netIdEnabled() ? null
                : PanelStore.map("panel_ids", s.panels.stream().filter(p -> Boolean.TRUE.equals(p.get("_netid")))
                        .map(p -> p.get("id")).collect(Collectors.toList())))));
        on("POST", "external-auth", r -> s.externalLogin(r.body()));

        on("GET", "panels", r -> {
            List<Map<String, Object>> panels = s.panels.stream().filter(p -> PanelStore.matches(p, r.query))
                    .map(p -> s.panelView(p, r.include())).collect(Collectors.toCollection(ArrayList::new));
            PanelStore.order(panels, r.query, "id");
            return PanelStore.page(panels, r.query, 15);
        });
        on("GET", "panels/*", r -> PanelStore.data(s.panelView(s.panel(r.arg(0)), r.include())));
        on("GET", "panels/*/products", r -> {
            Map<String, Object> panel = s.panel(r.arg(0));
            List<Map<String, Object>> items = s.products.stream()
                    .filter(p -> PanelStore.str(p.get("panel_id")).equals(PanelStore.str(panel.get("id"))))
                    .filter(p -> PanelStore.matches(p, r.query)).collect(Collectors.toCollection(ArrayList::new));
            PanelStore.order(items, r.query, "sequence");
            Map<String, Object> page = PanelStore.page(items, r.query, 15);
            page.put("data", PanelStore.maps(page.get("data")).stream().map(p -> s.productView(p, r.include()))
                    .collect(Collectors.toList()));
            return page;
        });
        on("GET", "panels/*/products/*", r -> PanelStore.data(s.productView(s.product(s.panel(r.arg(0)), r.arg(1)), r.include())));
        on("GET", "panels/*/product_categories", r -> {
            Map<String, Object> panel = s.panel(r.arg(0));
            List<Map<String, Object>> items = s.categories.stream()
                    .filter(c -> PanelStore.str(c.get("panel_id")).equals(PanelStore.str(panel.get("id"))))
                    .filter(c -> PanelStore.matches(c, r.query)).collect(Collectors.toCollection(ArrayList::new));
            PanelStore.order(items, r.query, "sequence");
            return PanelStore.page(items, r.query, 15);
        });
        on("GET", "panels/*/info/*/app", r -> {
            Map<String, Object> panel = s.panel(r.arg(0));
            Object path = PanelStore.obj(panel.get("_info_pages")).get(r.arg(1));
            if (path == null) throw new ApiError(404, "Info page not found.");
            return PanelStore.data(PanelStore.map("web_url", panel.get("url") + PanelStore.str(path)));
        });
        on("GET", "surveys/*", r -> PanelStore.scenario(s.survey(r.arg(0))));
        on("POST", "registration_surveys/*", r -> s.register(r.arg(0), r.body(), r.include()));
        on("POST", "confirm/*", r -> s.confirm(r.arg(0)));
        on("POST", "confirm_email", r -> s.resendConfirmation(r.body()));
        on("POST", "password_reset", r -> {
            Map<String, Object> body = r.body();
            body.putIfAbsent("langcode", r.query.get("langcode"));
            return s.passwordReset(body);
        });
        on("POST", "password_reset_code_verification", r -> s.verifyResetCode(r.body()));
        on("POST", "reset_password", r -> s.resetPassword(r.body()));
        on("GET", "panelist/*/offerwall", r -> s.offerwall(r.arg(0), r.query));

        on("GET", "me", r -> PanelStore.data(s.userView(r.me(), r.include())));
        on("DELETE", "me", r -> s.deleteMe(r.me()));
        on("GET", "me/transactions", r -> {
            List<Map<String, Object>> items = new ArrayList<>(s.ownedBy(s.transactions, r.me()));
            PanelStore.order(items, r.query, "id");
            return PanelStore.page(items, r.query, 15);
        });
        on("POST", "me/answers", r -> s.updateAnswers(r.me(), r.body()));
        on("GET", "me/questions", r -> PanelStore.scenario(s.profileQuestionsSurvey(r.me())));
        on("GET", "me/purchase/*/answers", r -> s.purchaseAnswers(r.me(), r.arg(0)));
        on("POST", "me/purchase/*", r -> s.purchase(r.me(), r.arg(0), r.body()));
        on("GET", "profile_surveys/*", r -> s.profileSurveyAnswers(r.me(), r.arg(0)));
        on("POST", "profile_surveys/*", r -> s.submitProfileSurvey(r.me(), r.arg(0), r.body(), r.include()));
        on("GET", "me/profile_survey_invites", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> page = PanelStore.page(s.openProfileInvites(me), r.query, 15);
            page.put("data", PanelStore.maps(page.get("data")).stream().map(i -> s.inviteView(i, me, r.include(), ""))
                    .collect(Collectors.toList()));
            return page;
        });
        on("GET", "me/external_survey_invites", r -> externalInvites(r, ""));
        on("GET", "me/panel-one-surveys", r -> externalInvites(r, "&device=" + r.query.getOrDefault("device", "")
                + "&clickSource=" + r.query.getOrDefault("clickSource", "18")));
        on("POST", "me/recruit", r -> s.recruit(r.me(), r.body()));
        on("POST", "me/device", r -> s.heartbeat(r.me(), r.body()));
        on("POST", "me/external-auth-unlink", r -> s.unlink(r.me(), r.body()));
        on("GET", "me/notifications", r -> {
            List<Map<String, Object>> items = new ArrayList<>(s.ownedBy(s.notifications, r.me()));
            PanelStore.order(items, Map.of("order_by[id]", "desc"), "id");
            return PanelStore.page(items, r.query, 15);
        });
        on("POST", "notifications/*/status/*", r -> s.notificationStatus(r.me(), r.arg(0), r.arg(1)));
    }

    /** Open, not yet completed external invites for the platform asked for; expired ones come flagged is_expired. */
    private Object externalInvites(Req r, String urlQuery) {
        Map<String, Object> me = r.me();
        String platform = r.query.get("platform");
        List<Map<String, Object>> items = store.invitesOf(me, "external").stream()
                .filter(i -> i.get("completed_at") == null)
                .filter(i -> platform == null || i.get("_platforms") == null || PanelStore.list(i.get("_platforms")).contains(platform))
                .map(i -> store.inviteView(i, me, r.include(), urlQuery)).collect(Collectors.toList());
        return PanelStore.map("data", items, "meta", PanelStore.map("pagination", PanelStore.map("total", items.size(),
                "count", items.size(), "per_page", Math.max(1, items.size()), "current_page", 1, "total_pages", 1)));
    }

    /** POST v2/panelists/{id} (relative to the base URL, outside /public): the panelist's verto_enabled answer. */
    private Object panelist(Req r) {
        Map<String, Object> me = r.me();
        if (!r.arg(0).equals(PanelStore.str(me.get("id"))) && !r.arg(0).equals(me.get("uuid"))) {
            throw new ApiError(403, "You may only read your own record.");
        }
        Map<String, Object> user = store.userView(me, Set.of("answersShort"));
        Map<String, Object> data = new LinkedHashMap<>();
        if (r.include().contains("answersShort") || !r.query.containsKey("include")) data.put("answersShort", user.get("answersShort"));
        return PanelStore.data(data);
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        int status = 200;
        byte[] bytes;
        try {
            Map<String, String> query = new LinkedHashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (!pair.isEmpty()) query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            List<String> segments = Arrays.stream(path.split("/")).filter(x -> !x.isEmpty()).map(PanelServer::decode)
                    .collect(Collectors.toList());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            synchronized (store) {
                bytes = store.json.toJson(dispatch(method, path, segments, query, body, auth)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            bytes = error(e.status, e.getMessage(), method + " " + path + ": " + e.getMessage(), e.errors);
        } catch (RuntimeException e) {
            status = 500;
            bytes = error(500, "Server error.", method + " " + path + ": " + e, null);
            e.printStackTrace();
        }
        System.out.println("[standin-backend] " + method + " " + path + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(String method, String path, List<String> seg, Map<String, String> query, String body, String auth) {
        if (seg.size() == 3 && seg.get(0).equals("v2") && seg.get(1).equals("panelists") && method.equals("POST")) {
            Req r = new Req(method, path, null, query, body, auth);
            r.args.add(seg.get(2));
            return panelist(r);
        }
        if (seg.size() < 3 || !seg.get(0).equals("v2") || !seg.get(1).equals("public")) throw new ApiError(404, "Not found.");
        List<String> rest = seg.subList(3, seg.size());
        for (Route route : routes) {
            if (!route.method.equals(method) || route.pattern.length != rest.size()) continue;
            Req r = new Req(method, path, seg.get(2), query, body, auth);
            boolean match = true;
            for (int i = 0; i < rest.size() && match; i++) {
                if (route.pattern[i].equals("*")) r.args.add(rest.get(i));
                else match = route.pattern[i].equals(rest.get(i));
            }
            if (match) return route.handler.apply(r);
        }
        throw new ApiError(404, "Not found.");
    }

    private byte[] error(int status, String message, String developerMessage, Map<String, List<String>> errors) {
        Map<String, Object> e = PanelStore.map("message", message, "developerMessage", developerMessage, "status_code", status);
        if (errors != null) e.put("errors", errors);
        return store.json.toJson(PanelStore.map("error", e)).getBytes(StandardCharsets.UTF_8);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
