package com.yahoo.mobile.client.share.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.controller.Constants;
import com.yahoo.mobile.client.share.account.controller.activity.SSOActivity;
import com.yahoo.mobile.client.share.account.controller.activity.SignInWebActivity;
import com.yahoo.mobile.client.share.account.server.AccountServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The sign-in service stand-in, the SDK pointed at it, and the steps a user and the web view take
 * on the SDK's web screens (the pages are real, the web view under Robolectric renders nothing).
 */
public class AccountFixture {
    private static final Pattern INPUT = Pattern.compile("<input name=\"([^\"]+)\"(?: type=\"[a-z]+\")?(?: value=\"([^\"]*)\")?");
    private static final Pattern HIDDEN = Pattern.compile("<input type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"");
    private static final Pattern ACTION = Pattern.compile("<form method=\"post\"(?: action=\"([^\"]+)\")?");

    final AccountServer server;
    final Application app = RuntimeEnvironment.getApplication();
    final Activity caller;

    AccountFixture() throws IOException {
        server = new AccountServer(0);
        server.start();
        System.setProperty(Constants.SERVER_URL_PROPERTY, server.baseUrl());
        AccountManager.resetInstance();
        // Every device has one; Robolectric's has none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    void close() {
        System.clearProperty(Constants.SERVER_URL_PROPERTY);
        server.stop();
    }

    AccountManager accountManager() {
        return (AccountManager) AccountManager.getInstance(app);
    }

    /**
     * Signs the user in through AccountManager.signIn and the sign-in web screen (from the account
     * picker's "add account" when accounts are already there).
     */
    void signIn(String name, String password) throws Exception {
        accountManager().signIn(caller, null, null, null);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<SSOActivity> picker = null;
        if (SSOActivity.class.getName().equals(intent.getComponent().getClassName())) {
            picker = Robolectric.buildActivity(SSOActivity.class, intent).setup();
            picker.get().findViewById(R.id.account_sso_add_account).performClick();
            intent = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        }
        ActivityController<SignInWebActivity> screen = Robolectric.buildActivity(SignInWebActivity.class, intent).setup();
        followRedirect(screen.get(), submit(screen.get(), name, password));
        await(screen.get()::isFinishing);
        // The screens close: the app is back where it was.
        screen.pause().stop().destroy();
        if (picker != null) {
            picker.pause().stop().destroy();
        }
    }

    /** The activity the caller started last, created and resumed. */
    <T extends Activity> ActivityController<T> startedScreen(Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Fills the form of the page the screen shows and posts it; returns where the page sends the web view. */
    public static String submit(Activity screen, String name, String password) throws Exception {
        ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.webview));
        await(() -> web.getLastLoadDataWithBaseURL() != null || web.getLastLoadedUrl() != null);
        // The screen either fetched the page itself or has the web view load it.
        String pageUrl = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().baseUrl : web.getLastLoadedUrl();
        String page = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : get(pageUrl);
        Map<String, String> form = new LinkedHashMap<>();
        Matcher m = INPUT.matcher(page);
        while (m.find()) {
            form.put(m.group(1), m.group(2) == null ? "" : m.group(2));
        }
        for (m = HIDDEN.matcher(page); m.find(); ) {
            form.put(m.group(1), m.group(2).replace("&amp;", "&").replace("&quot;", "\""));
        }
        form.put("login", name);
        form.put("passwd", password);
        form.put("firstName", "Alice");
        form.put("lastName", "Liddell");
        m = ACTION.matcher(page);
        assertTrue(m.find());
        Uri base = Uri.parse(pageUrl);
        // A form without an action posts back to its page.
        String action = m.group(1) == null ? pageUrl : base.getScheme() + "://" + base.getEncodedAuthority() + m.group(1);
        HttpURLConnection connection = (HttpURLConnection) new URL(action).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(AccountServer.form(form).getBytes(StandardCharsets.UTF_8));
        }
        connection.getResponseCode();
        return connection.getHeaderField("Location");
    }

    static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * The web view reaches a URL: its client decides, as it does for a page's redirect. The web
     * view hands on URLs in canonical form (an empty path is "/").
     */
    public static void followRedirect(Activity screen, String url) {
        if (Uri.parse(url).getPath().isEmpty()) {
            url = Uri.parse(url).buildUpon().path("/").build().toString();
        }
        WebView web = screen.findViewById(R.id.webview);
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
    }

    /**
     * Runs the main looper, its clock going along, until the condition holds (background tasks
     * post their results there).
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
