package com.pelvolor.browsercn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start in its host, Robolectric (not a test: surefire's patterns leave it out; the README runs it by name).
 * Runs the manifest's Application and launcher activity, follows the activities they start, and writes a picture of
 * the screen it reaches (start/screen.png in the build dir, target by default) and the texts it shows (start/texts.txt).
 * -Dstart.url=ADDRESS sends the browser a VIEW intent for that address once it is up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServers.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Intent next = launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = null;
        ActivityController<? extends Activity> controller = null;
        for (int hop = 0; next != null && hop < 5; hop++) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("start: " + cls.getName());
            controller = Robolectric.buildActivity(cls, next).setup();
            activity = controller.get();
            for (int i = 0; i < 20 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            }
            if (next != null && next.getComponent() == null) {
                next = null;
            }
        }
        String url = System.getProperty("start.url");
        if (url != null && !url.isEmpty() && activity != null) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            controller.newIntent(view);
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        }
        ShadowLooper.idleMainLooper();
        File dir = new File(System.getProperty("build.dir", "target"), "start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter texts = new PrintWriter(new File(dir, "texts.txt"), "UTF-8")) {
            texts.println("screen: " + activity.getClass().getName());
            collectTexts(root, texts);
        }
        System.out.println("start: reached " + activity.getClass().getName() + "; wrote " + dir.getAbsolutePath() + "/screen.png and texts.txt");
        StubServers.stop();
    }

    private static void collectTexts(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
