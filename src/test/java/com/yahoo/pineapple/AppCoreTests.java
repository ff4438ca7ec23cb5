package com.yahoo.pineapple;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import android.net.Uri;
import android.webkit.WebView;

import com.yahoo.mobile.client.share.account.server.AccountServer;


import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the app core tests share: running the main looper while the app works on its own threads.
 */
public final class AppCoreTests {
    private AppCoreTests() {
    }

    /**
     * Opens the app as the launcher does: the manifest's launcher activity, then each activity it
     * goes on to start (as Android would show them), until one shows a screen of the given type
     * or 20 s pass. Returns the last activity shown.
     */
    public static Activity launch(Class<? extends Activity> until) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        long end = System.currentTimeMillis() + 20_000;
        while (intent != null) {
            shown = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            if (until.isInstance(shown)) {
                break;
            }
            intent = null;
            while (intent == null && System.currentTimeMillis() < end) {
                pass();
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        idle();
        return shown;
    }

    /**
     * Nobody signed in, as on a fresh install: Parse's and the account SDK's process-wide state
     * outlives a test's application under Robolectric.
     */
    public static void signOut() {
        com.parse.ParseUser.logOut();
        com.yahoo.mobile.client.share.account.AccountManager.resetInstance();
    }

    /** Waits for the app to start an activity of the given type; returns the intent. */
    public static Intent awaitStarted(Class<? extends Activity> type) throws Exception {
        return await(type.getSimpleName(), () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && type.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper with its clock moved on by the time that really passed (50 ms). */
    private static void pass() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition gives a value (not null, not false); 20 s at most. */
    public static <T> T await(String what, Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pass();
        }
    }

    // ---- the Parse stand-in, as its operator (master key)

    /** Sets parameters of the Parse config (a {"__op":"Delete"} value removes one). */
    public static void setConfig(JSONObject params) throws Exception {
        master("PUT", "config", new JSONObject().put("params", params));
    }

    /** A REST request to the Parse stand-in with the master key; returns the reply. */
    public static JSONObject master(String method, String path, JSONObject body) throws Exception {
        String base = System.getProperty("pineapple.parse_server_url", "http://127.0.0.1:1337/parse/");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", System.getProperty("pineapple.parse_app_id", "local-app"));
        connection.setRequestProperty("X-Parse-Master-Key", System.getProperty("pineapple.parse_master_key", "local-master-key"));
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
        if (status >= 400) {
            throw new IOException(method + " " + path + ": " + status + " " + text);
        }
        return new JSONObject(text);
    }

    // ---- the account SDK's sign-up screen, as a user fills it (the account stand-in serves it)

    private static final Pattern INPUT = Pattern.compile("<input name=\"([^\"]+)\"(?: type=\"[a-z]+\")?(?: value=\"([^\"]*)\")?");
    private static final Pattern HIDDEN = Pattern.compile("<input type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"");
    private static final Pattern ACTION = Pattern.compile("<form method=\"post\"(?: action=\"([^\"]+)\")?");

    /**
     * The account screen started with this intent: the user posts its form with the name and
     * password, the screen's web view follows the page's answer, and the screen finishes.
     */
    public static Activity fillAccountScreen(Intent intent, String name, String password) throws Exception {
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        WebView web = screen.findViewById(com.yahoo.mobile.client.android.libs.account.R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        await("account page", () -> shadow.getLastLoadDataWithBaseURL() != null || shadow.getLastLoadedUrl() != null);
        String pageUrl = shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL().baseUrl : shadow.getLastLoadedUrl();
        String page = shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL().data : read(new URL(pageUrl).openStream());
        Map<String, String> form = new LinkedHashMap<>();
        for (Matcher m = INPUT.matcher(page); m.find(); ) {
            form.put(m.group(1), m.group(2) == null ? "" : m.group(2));
        }
        for (Matcher m = HIDDEN.matcher(page); m.find(); ) {
            form.put(m.group(1), m.group(2).replace("&amp;", "&").replace("&quot;", "\""));
        }
        form.put("login", name);
        form.put("passwd", password);
        form.put("firstName", "Alice");
        form.put("lastName", "Liddell");
        Matcher action = ACTION.matcher(page);
        action.find();
        Uri base = Uri.parse(pageUrl);
        HttpURLConnection post = (HttpURLConnection) new URL(base.getScheme() + "://" + base.getEncodedAuthority()
                + action.group(1)).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(AccountServer.form(form).getBytes(StandardCharsets.UTF_8));
        }
        post.getResponseCode();
        String next = post.getHeaderField("Location");
        if (Uri.parse(next).getPath().isEmpty()) {
            next = Uri.parse(next).buildUpon().path("/").build().toString();
        }
        if (!shadow.getWebViewClient().shouldOverrideUrlLoading(web, next)) {
            web.loadUrl(next);
        }
        await("account screen done", screen::isFinishing);
        return screen;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
