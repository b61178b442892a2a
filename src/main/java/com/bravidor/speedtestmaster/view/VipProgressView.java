/*
 * A custom view that draws a rounded horizontal progress bar in four layers: a full-size
 * background, a track inset by one density unit, a solid fill, and a repeating bitmap texture over
 * the fill. The setters store a clamped progress and a maximum. onDraw recomputes the fill width
 * from them on every pass, and the shared progressBounds rectangle gives the fill and the texture
 * the same area.
 */
package com.bravidor.speedtestmaster.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.internet.speedtest.check.wifi.meter.R;

import kotlin.ranges.RangesKt;

public final class VipProgressView extends View {
   private int progress;
   /**
    * Reset with new coordinates on each draw rather than allocated per frame.
    */
   private final Rect progressBounds;
   /**
    * Defaults to 100; a maximum of zero or below makes onDraw draw nothing at all.
    */
   private int maxProgress;
   private final ShapeDrawable backgroundDrawable;
   private final ShapeDrawable trackDrawable;
   private final ShapeDrawable progressDrawable;
   private final ShapeDrawable textureDrawable;
   private final float density;

   public VipProgressView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.progressBounds = new Rect();
      this.maxProgress = 100;
      this.backgroundDrawable = this.createShapeDrawable(this.createCornerShape(), ContextCompat.getColor(this.getContext(), R.color.default_tab_text_color));
      this.trackDrawable = this.createShapeDrawable(this.createCornerShape(), ContextCompat.getColor(this.getContext(), R.color.tools_bg_color));
      this.progressDrawable = this.createShapeDrawable(this.createCornerShape(), ContextCompat.getColor(this.getContext(), R.color.green_color2));
      this.textureDrawable = this.createTextureDrawable(this.createCornerShape());
      this.density = this.getResources().getDisplayMetrics().density;
   }

   private final ShapeDrawable createShapeDrawable(Shape shape, int color) {
      ShapeDrawable drawable = new ShapeDrawable(shape);
      Paint paint = drawable.getPaint();
      paint.setColor(color);
      return drawable;
   }

   private final RoundRectShape createCornerShape() {
      float radius = this.getResources().getDimension(R.dimen.corner_radius);
      // Eight values give an x and y radius for each of the four corners, so every corner gets the
      // same rounding; the null inset arguments make the shape solid.
      float[] outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
      return new RoundRectShape(outerRadii, null, null);
   }

   // Overlay that tiles the VIP texture horizontally over the filled part.
   private final ShapeDrawable createTextureDrawable(Shape shape) {
      Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.texture_vip_progress);
      // REPEAT tiles the texture across the width, while CLAMP extends its edge pixels vertically.
      BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
      ShapeDrawable drawable = new ShapeDrawable(shape);
      Paint paint = drawable.getPaint();
      paint.setShader(bitmapShader);
      return drawable;
   }

   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (this.maxProgress > 0) {
         if (canvas != null) {
            this.backgroundDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
            this.backgroundDrawable.draw(canvas);
            // Truncated to whole pixels, so a density of 2.75 gives a 2 px inset.
            int padding = (int)this.density;
            this.trackDrawable.setBounds(0 + padding, 0 + padding, this.getWidth() - padding, this.getHeight() - padding);
            this.trackDrawable.draw(canvas);
            // Example: progress 40, max 100, width 300, padding 2 gives 0.4 * 296 = 118.4,
            // truncated to 118, so the fill ends at x = 120.
            int progress = (int)((float)this.progress / (float)this.maxProgress * (float)(this.getWidth() - padding * 2));
            this.progressBounds.set(0 + padding, 0 + padding, padding + progress, this.getHeight() - padding);
            this.progressDrawable.setBounds(this.progressBounds);
            this.textureDrawable.setBounds(this.progressBounds);
            this.progressDrawable.draw(canvas);
            this.textureDrawable.draw(canvas);
         }
      }
   }

   /**
    * Neither re-clamps the current progress nor invalidates, so a following setProgress call is
    * needed to apply the new maximum.
    */
   public final void setMaxProgress(int max) {
      this.maxProgress = max;
   }

   public final void setProgress(int progress) {
      // The upper clamp runs first, so with a negative maximum the lower clamp still yields 0.
      // Example: 150 with max 100 becomes 100, and -5 becomes 0.
      this.progress = RangesKt.coerceAtMost(progress, this.maxProgress);
      this.progress = RangesKt.coerceAtLeast(this.progress, 0);
      this.invalidate();
   }
}
