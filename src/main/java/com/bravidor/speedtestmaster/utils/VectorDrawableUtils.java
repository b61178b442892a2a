/*
 * Loads a drawable resource through AppCompat, so vector drawables inflate on older platforms too.
 * It then tints a mutable, wrapped copy with a colour resolved from a colour resource.
 */
package com.bravidor.speedtestmaster.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Drawables (vector ones included) tinted with a colour resource.
 */
public class VectorDrawableUtils {

    /** A tinted copy of the drawable, leaving the shared one as it is; null when there is none. */
    public static Drawable getDrawable(Context context, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the tint does not reach other users of the
        // same resource. wrap lets DrawableCompat apply the tint where the platform has no native
        // tinting.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes));
        return drawable;
    }
}
