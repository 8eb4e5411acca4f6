/*
 * Robolectric tests that drive a freshly started MainActivity through its WebView's clients as a
 * page would. They cover link routing, downloads, file uploads with their permission round trip,
 * page media permissions, the progress-hiding script, load and SSL errors, and back navigation.
 * Permission answers are fed back by answer, which takes the same activity-result path Android
 * uses, so each one passes through onRequestPermissionsResult and resultRegistry to
 * MainResultCallback.
 */
package com.shuzi.shequ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 2 to 8, each through the WebView and clients of a started MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {
    private MainActivity activity;
    private ShadowActivity shadowActivity;
    private ShadowApplication application;
    private ShadowWebView webView;
    private WebViewClient client;

    /**
     * Runs before each test, so every test gets a new activity with empty permissions, history and
     * started-activity queues.
     */
    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowActivity = shadowOf(activity);
        application = shadowOf((Application) RuntimeEnvironment.getApplication());
        webView = shadowOf(activity.webView);
        client = webView.getWebViewClient();
    }

    @Test
    public void linksStayInThePageOrGoOutside() throws Exception {
        // A main-frame web link with no app that claims it stays in the WebView, so the client
        // returns false.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://example.com/a", true)));
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, ""));
        // Empty and null addresses also stay in the page instead of throwing.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, (String) null));
        // A WhatsApp link with no app to take it loads in the page.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "https://wa.me/123"));
        // None of these links may start an activity.
        assertNull(application.getNextStartedActivity());

        // Each install adds an app whose browsable VIEW filter takes one scheme, so the package
        // manager can resolve links with that scheme.
        install("com.whatsapp", "https");
        install("com.example.tel", "tel");
        install("com.example.scan", "zxing");
        install("com.android.vending", "market");
        // Once an installed app claims https, this link leaves the WebView and the started Intent
        // carries the same address.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://wa.me/123"));
        assertEquals(Uri.parse("https://wa.me/123"), application.getNextStartedActivity().getData());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "tel:123"));
        assertEquals(Uri.parse("tel:123"), application.getNextStartedActivity().getData());

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "intent://scan/#Intent;scheme=zxing;package=com.example.scan;end"));
        assertEquals(Uri.parse("zxing://scan/"), application.getNextStartedActivity().getData());
        // No app handles scheme none, so the decoded browser_fallback_url is loaded in the WebView
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView,
                "intent://scan/#Intent;scheme=none;S.browser_fallback_url=https%3A%2F%2Fexample.com%2Ffallback;end"));
        assertEquals("https://example.com/fallback", webView.getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "intent://scan/#Intent;scheme=none;package=com.example.app;end"));
        assertEquals(Uri.parse("market://details?id=com.example.app"), application.getNextStartedActivity().getData());

        // The params value is JSON with a fallback field, URL-encoded as it would arrive in the
        // link.
        String params = Uri.encode("{\"fallback\":\"https://example.com/box\"}");
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "baiduboxapp://v?action=sendIntent&params=" + params));
        assertEquals("https://example.com/box", webView.getLastLoadedUrl());
        // The fallback loads in the page and no activity is started for this scheme.
        assertNull(application.getNextStartedActivity());
    }

    @Test
    public void downloadsOpenOutsideOrToast() {
        // A download opens a VIEW Intent for the file's address outside the app.
        webView.getDownloadListener().onDownloadStart("https://example.com/f.pdf", "", "", "application/pdf", 1);
        assertEquals(Uri.parse("https://example.com/f.pdf"), shadowActivity.getNextStartedActivity().getData());

        // With checkActivities on, starting an Intent that nothing resolves throws, which shows
        // the download_no_app toast.
        application.checkActivities(true);
        webView.getDownloadListener().onDownloadStart("https://example.com/f.pdf", "", "", "application/pdf", 1);
        assertEquals(activity.getString(R.string.download_no_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileUploadAsksPermissionsThenAnswersThePage() {
        List<Uri[]> answers = new ArrayList<>();
        // An upload asks for the camera and for reading media images, in this order, before the
        // chooser opens.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};

        webView.getWebChromeClient().onShowFileChooser(activity.webView, answers::add, null);
        assertArrayEquals(permissions, shadowActivity.getLastRequestedPermission().requestedPermissions);
        application.grantPermissions(permissions);
        // Both permissions granted lets the chooser launch through chooserLauncher.
        answer(permissions, new int[]{0, 0});
        Intent chooser = shadowActivity.getNextStartedActivityForResult().intent;
        // The gallery pick is the chooser's EXTRA_INTENT and allows several files.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // Several picked files come back as clip data without data.
        Intent picked = new Intent();
        Uri first = Uri.parse("content://media/1");
        Uri second = Uri.parse("content://media/2");
        picked.setClipData(ClipData.newRawUri("", first));
        picked.getClipData().addItem(new ClipData.Item(second));
        shadowActivity.receiveResult(chooser, Activity.RESULT_OK, picked);
        // Clip-data items come back to the page in order, as one array.
        assertArrayEquals(new Uri[]{first, second}, answers.get(0));

        webView.getWebChromeClient().onShowFileChooser(activity.webView, answers::add, null);
        // A cancelled chooser answers the page with null, so the page's callback is not left
        // waiting.
        shadowActivity.receiveResult(shadowActivity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(1));

        application.denyPermissions(Manifest.permission.CAMERA);
        webView.getWebChromeClient().onShowFileChooser(activity.webView, answers::add, null);
        // A refused camera permission ends the upload before any chooser starts.
        answer(new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertNull(answers.get(2));
        assertEquals(activity.getString(R.string.upload_permission_denied), ShadowToast.getTextOfLatestToast());
        // Three uploads give exactly three answers, so each page callback is answered once.
        assertEquals(3, answers.size());
    }

    @Test
    public void pagePermissionsAreGrantedAskedOrRefused() {
        String[] microphone = {Manifest.permission.RECORD_AUDIO};
        // With CAMERA already granted, a video request is granted at once and Android is not
        // asked.
        application.grantPermissions(Manifest.permission.CAMERA);
        FakeRequest camera = new FakeRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        webView.getWebChromeClient().onPermissionRequest(camera);
        assertTrue(camera.granted);

        FakeRequest asked = new FakeRequest(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        // RECORD_AUDIO is missing, so Android is asked and the request waits in
        // pendingPermissionRequest.
        webView.getWebChromeClient().onPermissionRequest(asked);
        assertArrayEquals(microphone, shadowActivity.getLastRequestedPermission().requestedPermissions);
        // Cancelling the older request leaves the pending one.
        webView.getWebChromeClient().onPermissionRequestCanceled(camera);
        assertSame(asked, activity.pendingPermissionRequest);
        application.grantPermissions(microphone);
        // A granted answer lets the waiting request be granted for its resources.
        answer(microphone, new int[]{0});
        assertTrue(asked.granted);

        application.denyPermissions(microphone);
        FakeRequest refused = new FakeRequest(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        webView.getWebChromeClient().onPermissionRequest(refused);
        // Nothing is refused until Android answers.
        assertFalse(refused.denied);
        answer(microphone, new int[]{-1});
        // A refusal denies the page's request and shows the page_permission_denied toast.
        assertTrue(refused.denied);
        assertEquals(activity.getString(R.string.page_permission_denied), ShadowToast.getTextOfLatestToast());

        FakeRequest cancelled = new FakeRequest(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        webView.getWebChromeClient().onPermissionRequest(cancelled);
        webView.getWebChromeClient().onPermissionRequestCanceled(cancelled);
        // Cancelling the request that is waiting clears the slot, so a late answer has nothing to
        // grant.
        assertNull(activity.pendingPermissionRequest);
    }

    @Test
    public void progressBarsAreHiddenAtPageStartAndFinish() {
        client.onPageStarted(activity.webView, "http://localhost:8080/", null);
        // onPageStarted evaluates the script that carries the __hide_progress__ marker.
        assertTrue(webView.getLastEvaluatedJavascript().contains("__hide_progress__"));
        // Evaluating an empty script first proves that the next match comes from onPageFinished
        // and not from the earlier call.
        activity.webView.evaluateJavascript("", null);
        client.onPageFinished(activity.webView, "http://localhost:8080/");
        assertTrue(webView.getLastEvaluatedJavascript().contains("__hide_progress__"));
    }

    @Test
    public void failedLoadsStepBackAndSslErrorsCancel() {
        webView.pushEntryToHistory("http://localhost:8080/");
        webView.pushEntryToHistory("http://localhost:8080/next");
        // -10 is WebViewClient.ERROR_UNSUPPORTED_SCHEME; on a sub-frame it leaves history alone.
        client.onReceivedError(activity.webView, request("weixin://pay", false), error(-10));
        assertEquals(0, webView.getGoBackInvocations());
        // The same error on the main frame steps back one page, off the address the WebView cannot
        // show.
        client.onReceivedError(activity.webView, request("weixin://pay", true), error(-10));
        assertEquals(1, webView.getGoBackInvocations());

        boolean[] cancelled = {false};
        // SslError is null here; the client cancels the load without reading the error.
        client.onReceivedSslError(activity.webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void backStepsThroughHistoryThenCloses() {
        webView.pushEntryToHistory("http://localhost:8080/");
        webView.pushEntryToHistory("http://localhost:8080/next");
        // With two history entries, the first back press goes back a page and keeps the activity
        // open.
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // With nothing left to go back to, the second press closes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Hands Android's answer to the last permission request back the way Android does. */
    private void answer(String[] permissions, int[] results) {
        // Reuses the request code of the last request, so the answer reaches the launcher that
        // asked.
        int requestCode = shadowActivity.getLastRequestedPermission().requestCode;
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // This key makes Activity route the result into onRequestPermissionsResult, as a real
        // permission answer would.
        shadowActivity.internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, data);
    }

    private void install(String packageName, String scheme) throws Exception {
        // Registers an activity of the package with a VIEW filter (DEFAULT and BROWSABLE) for one
        // scheme, so links with that scheme resolve to it.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /**
     * Only the address and the main-frame flag change between calls; the other fields are fixed.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * Only the error code matters to the client; the description is left empty.
     */
    private static WebResourceError error(int code) {
        return new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return ""; }
        };
    }

    /**
     * Records whether the client granted or denied instead of answering a real page, and asks for
     * one resource.
     */
    private static final class FakeRequest extends PermissionRequest {
        final String[] resources;
        boolean granted;
        boolean denied;

        FakeRequest(String resource) {
            resources = new String[]{resource};
        }

        public Uri getOrigin() { return Uri.parse("http://localhost:8080/"); }
        public String[] getResources() { return resources; }
        public void grant(String[] granted) { this.granted = true; }
        public void deny() { denied = true; }
    }
}
