/*
 * Robolectric test that builds the activity through setup and visible, on a page file when -Dpage
 * names one, then draws the decor view into a bitmap and saves it. Native graphics mode makes
 * drawing produce real pixels rather than blank ones.
 */
package com.evdelia.webaxn.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, the Android host here, on the page named by -Dpage (the
 * app's own page when none is given), and writes a screenshot of its window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String page = System.getProperty("page");
        if (page != null && !page.isEmpty()) {
            // A relative path resolves against the working directory, and the activity opens the
            // URI's path.
            intent.setData(Uri.fromFile(new File(page).getAbsoluteFile()));
        }
        WebAxnActivity activity = Robolectric.buildActivity(WebAxnActivity.class, intent).setup().visible().get();
        View window = activity.getWindow().getDecorView();
        // Sized to the decor view as laid out by setup and visible.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        File file = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
