/*
 * Launches the app and requires Splash_MenuActivity as the first screen. It then walks the decor
 * view tree depth first, collects the text of every shown, non-empty TextView, prints the texts
 * and requires "Daily Prices" among them. Last, it draws the root view into an ARGB_8888 bitmap
 * the size of its layout and writes it as a PNG. The NATIVE graphics mode makes the drawing
 * produce real pixels.
 */
package com.obronor.price.live.petrol.diesel.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obronor.price.live.petrol.diesel.daily.activity.Splash_MenuActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the launcher opens the menu. Also the README's start command: it prints the
 * screen's visible texts and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherOpensTheMenu() throws Exception {
        Activity screen = launch();
        assertEquals(Splash_MenuActivity.class, screen.getClass());

        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        visibleTexts(root, texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        assertTrue(texts.contains("Daily Prices"));

        // The bitmap takes the root's laid-out width and height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must exist or
        // FileOutputStream throws.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * isShown() is false when the view or any of its ancestors is not visible, so a hidden group
     * cuts off its whole subtree; texts are collected in the order of the view tree.
     */
    private static void visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
