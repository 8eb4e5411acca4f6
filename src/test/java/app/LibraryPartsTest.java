/*
 * Robolectric tests that call library pieces directly on a plain started Activity. They check that
 * a text appearance sets the line height only when it defines one, that a theme overlay wraps a
 * context at most once, and that CallResultTask posts its result (or null on failure) to the main
 * looper. They also check that a queued view operation is applied once, and that
 * IntentUrlHandler.load answers its emoji callback on a thread named EmojiCompatInitializer.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;
import androidx.fragment.app.Q_2;

import app.async.CallResultTask;
import app.async.ResultCallable;
import app.async.ResultSink;
import app.textview.LineHeightTextView;
import app.theme.ThemeUtils;
import app.webview.IntentUrlHandler;

import com.shuzi.shequ.R;

import contexts.ThemeContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 9 to 13: the library parts, called as their callers would. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /**
     * A plain Activity is used, so no WebView or client is built for these tests.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void textAppearanceAppliesItsLineHeight() {
        LineHeightTextView view = new LineHeightTextView(activity, null, 0);
        // The platform's TextAppearance defines no line height, so the 50 set here must survive
        // the first setTextAppearance.
        view.setLineHeight(50);
        view.setTextAppearance(activity, android.R.style.TextAppearance);
        assertEquals(50, view.getLineHeight());
        // This style supplies a line height, so after applying it the value must read 24.
        view.setTextAppearance(activity, R.style.TextAppearance_LineHeight);
        assertEquals(24, view.getLineHeight());
    }

    @Test
    public void themeOverlayWrapsTheContextOnce() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.themeOverlay, "@android:style/ThemeOverlay.Material.Dark")
                .build();
        Context wrapped = ThemeUtils.wrapContextDefault(activity, attrs, 0, 0);
        assertEquals(android.R.style.ThemeOverlay_Material_Dark, ((ThemeContextWrapper) wrapped).themeResource);
        // A context that is already a ThemeContextWrapper comes back unchanged, so wrapping it
        // twice does not stack overlays.
        assertSame(wrapped, ThemeUtils.wrapContextDefault(wrapped, attrs, 0, 0));
        // With no themeOverlay attribute, the original activity is returned as is.
        assertSame(activity, ThemeUtils.wrapContextDefault(activity, Robolectric.buildAttributeSet().build(), 0, 0));
    }

    @Test
    public void callResultTaskPostsTheResultOrNull() {
        List<Object> results = new ArrayList<>();
        CallResultTask task = new CallResultTask();
        task.target = new Handler(Looper.getMainLooper());
        task.arg = (ResultSink) results::add;
        task.source = (ResultCallable) () -> "done";
        // run only posts the result to the handler, so results stays empty until the main looper
        // is idled.
        task.run();
        task.source = (ResultCallable) () -> {
            throw new IllegalStateException();
        };
        // A throwing source still posts, with null as the result, so the sink hears about every
        // run.
        task.run();
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("done"), results.subList(0, 1));
        assertNull(results.get(1));
    }

    @Test
    public void callResultTaskAppliesTheFinalStateOnce() {
        FrameLayout parent = new FrameLayout(activity);
        View view = new View(activity);
        parent.addView(view);
        Q_2 operation = new Q_2(3, view);
        ArrayList<Q_2> queue = new ArrayList<>(List.of(operation));
        CallResultTask task = new CallResultTask(new androidx.fragment.app.i_2(), queue, operation);
        // The test expects the 3 given to the operation to end as View.GONE, the same value
        // ViewStateHelper.applyState uses, and expects the operation to leave the queue.
        task.run();
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(queue.isEmpty());
        view.setVisibility(View.VISIBLE);
        // The operation has left the queue, so this second run must not hide the view again.
        task.run();
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void backgroundLoaderAnswersOnItsNamedThread() throws Exception {
        CountDownLatch answered = new CountDownLatch(1);
        String[] thread = new String[1];
        Throwable[] failure = new Throwable[1];
        new IntentUrlHandler(activity).load(new EmojiCompat.MetadataRepoLoaderCallback() {
            @Override
            public void onLoaded(MetadataRepo result) {
                thread[0] = Thread.currentThread().getName();
                answered.countDown();
            }

            @Override
            public void onFailed(Throwable error) {
                thread[0] = Thread.currentThread().getName();
                failure[0] = error;
                answered.countDown();
            }
        });
        // Waits up to ten seconds for either callback; Robolectric has no emoji font provider, so
        // onFailed is the path expected.
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals("EmojiCompatInitializer", thread[0]);
        assertEquals("No emoji font provider is installed", failure[0].getMessage());
    }
}
