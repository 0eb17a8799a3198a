package com.sysazo.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysazo.browser.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric, the host, as a device would: the launcher's SplashActivity, then
 * the activity it starts after its delay; with -Dstart.url=URL instead the activity that a tapped link
 * (VIEW, resolved by the package manager) opens; with -Dstart.activity=CLASS that activity by name, with
 * the start.url as its "url" extra. Prints the activity shown, its visible texts and those of
 * any dialog it shows, and saves the activity's screen as target/screen.png. Run with the README's start commands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApplication.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String url = System.getProperty("start.url");
        String screen = System.getProperty("start.activity");
        Intent next;
        // start.activity wins over start.url when both are given.
        if (screen != null) {
            // A screen by name, as the host opens it; the link goes as the "url" extra that some screens read.
            next = new Intent().setClassName(app, screen);
            if (url != null) next.putExtra("url", url);
        } else if (url != null) {
            // A tapped link: VIEW for it, started on the activity the package manager resolves it to.
            next = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
            // MATCH_DEFAULT_ONLY keeps only activities a real tap could open.
            ResolveInfo resolved = app.getPackageManager().resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolved == null) throw new AssertionError("No activity opens " + url);
            // The intent is made explicit so buildActivity starts that class.
            next.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        } else {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // 3600 ms, enough to run past the splash delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
            next = shadowOf(splash).getNextStartedActivity();
        }
        // The named class must be an Activity.
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Lets posted work run for one second before reading the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = shown.getWindow().getDecorView();
        // An exact 480 x 800 layout, the same size as the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("Activity shown: " + shown.getClass().getName());
        printTexts(root);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown list can hold dialogs already closed; only open ones are printed.
            if (dialog.isShowing()) {
                System.out.println("Dialog shown:");
                printTexts(dialog.getWindow().getDecorView());
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; target must exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/screen.png");
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
