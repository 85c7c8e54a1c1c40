/*
 * Runs the app once under Robolectric with native graphics so the screen can be drawn to real
 * pixels. It starts ApiStub, publishes its base URL in the skiindosat.api.url system property, and
 * looks up the MAIN/LAUNCHER activity through the package manager. It then builds that activity,
 * runs pending main-looper work, prints each visible text, and saves the decor view as
 * target/screen.png. The stub is stopped in a finally block.
 */
package com.valrirel.skiindosat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.ApiStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: the host's part only. Starts the API stand-in, points the app at it, starts
 * the launcher activity as the manifest names it, prints what is on screen and writes a picture of
 * it to target/screen.png. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        ApiStub stub = ApiStub.start(0);
        // The property is set before any activity is built, so the address is in place from the
        // app's first screen.
        System.setProperty("skiindosat.api.url", stub.baseUrl());
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launcher is resolved by intent rather than named, so the test follows whichever
            // activity the manifest marks MAIN/LAUNCHER.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
            // Idling the main looper runs posted work, so the screen that is printed and drawn is
            // the settled one.
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("On screen: " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());

            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
            // alpha; PNG compression at quality 100 is lossless either way.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the screen: " + png.getAbsolutePath());
        } finally {
            // Stopping in finally releases the stub even when any step above throws.
            stub.stop();
        }
    }

    /**
     * Walks the tree depth first from the given view and skips any view that is not VISIBLE
     * together with everything under it. A TextView, which includes an EditText, prints its text,
     * or its hint when the text is empty, and prints nothing when both are empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
