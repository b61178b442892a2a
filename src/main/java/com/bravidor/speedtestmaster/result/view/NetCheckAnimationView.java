/*
 * Inflates a layout holding a Lottie animation and a status text into this LinearLayout, then
 * plays that animation on demand with a caption built from a test error source. Every constructor
 * runs initView, so both child views are looked up once. startAnimation sets the caption and
 * plays. stopAnimation cancels playback and drops the animation view, so a later startAnimation
 * still updates the text but no longer plays anything.
 */
package com.bravidor.speedtestmaster.result.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.result.base.TestErrorSource;

import java.util.Locale;

public class NetCheckAnimationView extends LinearLayout {
    private LottieAnimationView lottieView;
    private TextView statusText;

    public NetCheckAnimationView(Context context) {
        super(context);
        initView(context);
    }

    public NetCheckAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NetCheckAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = View.inflate(context, R.layout.u1, this);
        lottieView = rootView.findViewById(R.id.I1);
        statusText = rootView.findViewById(R.id.J1);
    }

    /**
     * After this runs lottieView is null, so this view cannot be restarted without inflating it
     * again.
     */
    public void stopAnimation() {
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView = null;
        }
    }

    public void startAnimation(TestErrorSource reason, Animator.AnimatorListener listener) {
        String notice;
        // The caption changes only when both the text view and the reason exist; a null reason
        // keeps the old text while the animation still plays.
        if (statusText != null && reason != null) {
            notice = String.format(
                    Locale.US, getContext().getString(R.string.N4), getContext().getString(reason.getTitleRes()));
            statusText.setText(notice);
        }

        if (lottieView != null) {
            // The listener is attached before playback begins so it also receives the start
            // callback.
            lottieView.addAnimatorListener(listener);
            lottieView.playAnimation();
        }
    }
}
