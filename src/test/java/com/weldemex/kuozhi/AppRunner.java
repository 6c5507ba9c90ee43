/*
 * Drives the real start path. The looper clock is advanced so the splash activity's hand-off
 * fires, and the intent it requested is replayed to start the main page. The test then polls until
 * the icon row has children and every visible image has a drawable. Finally, the decor view is
 * laid out at a fixed 1080×1920, drawn into a bitmap, and walked depth-first to record each
 * visible non-empty text.
 */
package com.weldemex.kuozhi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldemex.kuozhi.v3.ui.DefaultPageActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app (README: mvn -B test -Dtest=AppRunner): the school server from stubs/, then
 * KuozhiActivity under Robolectric until the main page shows; writes target/app-start.png and
 * target/app-start.txt (the texts shown).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner extends AppTestCase {

    @Test
    public void run() throws Exception {
        start(KuozhiActivity.class);
        // This advances simulated time, not real time; until the clock moves on, nextStarted
        // returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = nextStarted();
        DefaultPageActivity page = start(DefaultPageActivity.class, main);
        LinearLayout icons = page.findViewById(R.id.ll_icon_buttons);
        // Both checks are needed: imagesSet is true for an empty row, so the child count guards
        // against passing before the icons arrive. waitFor fails after ten seconds.
        waitFor(() -> icons.getChildCount() > 0 && imagesSet(icons));
        View root = page.getWindow().getDecorView();
        // Measure and layout use the same 1080×1920 as the bitmap, so the drawn tree fills the
        // picture exactly.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs returns false and does nothing when the directory already exists; the paths are
        // relative to the working directory.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter texts = new PrintWriter("target/app-start.txt", "UTF-8")) {
            writeTexts(root, texts);
        }
    }

    /**
     * Whether every shown image under the view has its image (Glide sets the icons later).
     */
    private static boolean imagesSet(View view) {
        // Hidden or gone subtrees count as done, so a placeholder that never gets an image cannot
        // stall the wait.
        if (view.getVisibility() != View.VISIBLE) {
            return true;
        }
        // An ImageView is treated as a leaf: only its own drawable decides the result.
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!imagesSet(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        // Any other leaf passes, and so does a group whose children all pass; an empty group
        // therefore returns true.
        return true;
    }

    private void writeTexts(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped but the walk still descends; an invisible parent prunes its
        // whole subtree, as in imagesSet.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
