/*
 * Static helpers for Robolectric tests. save paints the given window roots onto one ARGB bitmap,
 * in the order given, and writes it as a PNG; surface views' frames come from
 * ShadowFrameSurfaceView's holders. The shadow applies only where a test configures it, and only
 * views it shadows contribute frames. Views must be laid out first, since every step reads widths,
 * heights and window locations.
 */
package com.bravidor.speedtestmaster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

/**
 * What a user sees, for the tests of the screens: a PNG in target/screens/ (native graphics) of
 * windows stacked as the device shows them, and checks that a view is wholly on screen.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Saves the first window with the others centred over it (a dialog over its activity, dimmed
     * as its window asks); each surface view's last posted frame lies over its window, as the
     * compositor lays it.
     */
    public static void save(String name, View... windows) throws Exception {
        View base = windows[0];
        // At least 1×1, since createBitmap rejects zero sizes; an unlaid base therefore saves a
        // 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            if (window != base && window.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    // Drawn before this window, over everything already on the canvas, so only
                    // earlier windows are darkened; a dimAmount of 0.6 gives alpha 153.
                    canvas.drawColor(Color.argb((int) (255 * params.dimAmount), 0, 0, 0));
                }
            }
            // save and restore stop each window's translation from adding to the next one's.
            canvas.save();
            // With a 1080×1920 base and a 900×600 dialog, the dialog is drawn at (90, 660).
            canvas.translate((base.getWidth() - window.getWidth()) / 2f, window == base ? 0 : (base.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            // Passing the window as both root and start makes surface offsets relative to its
            // top-left corner, which the translate has made the canvas origin.
            drawSurfaces(canvas, window, window);
            canvas.restore();
        }
        // The relative path resolves against the test process's working directory, and an earlier
        // file of the same name is overwritten.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void drawSurfaces(Canvas canvas, View window, View view) {
        // An INVISIBLE or GONE view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof SurfaceView && Shadow.extract(view) instanceof ShadowFrameSurfaceView) {
            int[] at = new int[2];
            int[] origin = new int[2];
            // The difference between the two window locations places the frame relative to the
            // window's top-left corner.
            view.getLocationInWindow(at);
            window.getLocationInWindow(origin);
            ((ShadowFrameSurfaceView) Shadow.extract(view)).holder.drawPosted(canvas, at[0] - origin[0], at[1] - origin[1]);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawSurfaces(canvas, window, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Fails unless the view is shown and no part of it lies off screen or outside its parents. */
    public static void assertWhollyShown(String what, View view) {
        Rect visible = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible.
        assertTrue(what + " is shown", view.isShown() && view.getGlobalVisibleRect(visible));
        // Any clipping by the screen or a parent makes the visible rect narrower or shorter than
        // the view.
        assertTrue(what + " is wholly on screen: " + visible.toShortString() + " of " + view.getWidth() + "x" + view.getHeight(),
                visible.width() == view.getWidth() && visible.height() == view.getHeight());
    }

    /** Runs the main looper (its clock too) until the condition holds, or fails after the given seconds. */
    public static void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        // The deadline is in wall-clock time, while the looper's own clock moves only through
        // idleFor.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // The condition is checked first, so one already met returns without running the looper.
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in " + seconds + " s", System.currentTimeMillis() < end);
            // Advances the looper's clock by 50 ms and runs whatever falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives other threads, such as one drawing to a surface, time to work
            // between rounds.
            Thread.sleep(50);
        }
    }

    /**
     * A surface view whose holder draws into a bitmap of the view's size, as a device's surface
     * does; Robolectric's own holder gives no canvas, so nothing drawn on a surface would show.
     */
    @Implements(SurfaceView.class)
    public static class ShadowFrameSurfaceView extends ShadowSurfaceView {
        @RealObject
        private SurfaceView view;
        /**
         * One holder per shadowed view, so every getHolder call returns the same frame.
         */
        private final FrameHolder holder = new FrameHolder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        private class FrameHolder extends FakeSurfaceHolder {
            private final ReentrantLock lock = new ReentrantLock();
            private Bitmap frame;
            private boolean posted;

            @Override
            public Canvas lockCanvas() {
                // Returns null before layout without taking the lock, so a caller must not post
                // after a null canvas.
                if (view.getWidth() == 0 || view.getHeight() == 0) {
                    return null;
                }
                // Held until unlockCanvasAndPost, which must come from the same thread, since
                // ReentrantLock requires it; drawPosted therefore never copies a half-drawn frame.
                lock.lock();
                // Replaced only when the view's size changes; otherwise the same bitmap is reused,
                // so a new frame draws over the old pixels.
                if (frame == null || frame.getWidth() != view.getWidth() || frame.getHeight() != view.getHeight()) {
                    frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                }
                return new Canvas(frame);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                // Stays true from the first post onwards.
                posted = true;
                lock.unlock();
            }

            void drawPosted(Canvas canvas, int x, int y) {
                lock.lock();
                try {
                    // Until the first post nothing is drawn, and the window's own pixels show
                    // through.
                    if (posted) {
                        canvas.drawBitmap(frame, x, y, null);
                    }
                } finally {
                    lock.unlock();
                }
            }
        }
    }
}
