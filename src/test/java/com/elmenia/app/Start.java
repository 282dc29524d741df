/*
 * Starts the backend, puts the app on screen in Robolectric with native graphics, and dumps that
 * screen. The backend listens on the port of BaseParams.BASEURL and is stopped in the finally
 * block even when launching fails. Phone state is faked before any activity is built. The shown
 * activity is the one WelcomeActivity starts after its delay, or the named one. settle() pumps the
 * main looper so backend replies land, then show() walks the view tree for text and renders the
 * decor view into a PNG.
 */
package com.elmenia.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmenia.app.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import server.Backend;
import utils.BaseParams;

/**
 * The start: runs the backend stand-in where the base_url setting points, launches WelcomeActivity
 * as Android would (READ_PHONE_STATE granted, a device id present), follows the activity it opens,
 * prints the visible text of the screen and saves a PNG of it under target/.
 * -Dstart.activity=<class name> opens that activity instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The seed folder is resolved against the working directory the test runs in.
        Backend backend = new Backend(new File("stubs/server/seed"));
        // URL.getPort() gives -1 when BASEURL names no explicit port.
        backend.start(new URL(BaseParams.BASEURL).getPort());
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("867530912345678");
            // An empty value selects the normal welcome path.
            String name = System.getProperty("start.activity", "");
            Activity shown;
            if (name.isEmpty()) {
                Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
                // Backend replies are let in first; then the clock is moved 2 s, which WelcomeTest
                // shows is when WelcomeActivity starts the next screen.
                settle();
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                Intent next = shadowOf(welcome).getNextStartedActivity();
                // No started activity (for example when the device id is refused) leaves the
                // welcome screen itself as the one shown.
                shown = next == null ? welcome : open(next);
            } else {
                // A bare name gets the activity package: "LoginActivity" becomes
                // "com.elmenia.app.activity.LoginActivity"; a name with a dot is taken as a full
                // class name.
                shown = open(new Intent(app, Class.forName(name.contains(".") ? name : "com.elmenia.app.activity." + name)));
            }
            // The newly opened activity gets its own chance for backend replies before it is
            // captured.
            settle();
            show(shown);
        } finally {
            backend.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        // Needs an explicit component in the intent; getComponent() is null for an implicit one
        // and this line would throw.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Building with the intent passes its extras to the activity, as a real start would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets answers from the backend arrive. */
    private static void settle() throws InterruptedException {
        // A fixed budget of 50 rounds of 20 ms, about one second: sleeping gives replies time to
        // arrive and idling runs what they posted. Slower replies are not waited for.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("=== " + activity.getClass().getName() + " ===");
        System.out.print(text);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured and laid out at exactly the display size so that draw() fills
        // the whole bitmap of that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if target/ does not exist.
        File png = new File("target/screen-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== saved " + png.getAbsolutePath() + " ===");
    }

    private static void collect(View view, StringBuilder text) {
        // isShown() is false when this view or any ancestor is not visible, so whole hidden
        // subtrees are skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped; the rest are appended depth-first in child order, one per line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
