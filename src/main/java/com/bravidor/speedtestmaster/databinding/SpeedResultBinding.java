/*
 * Exposes non-null, typed references to the views of R.layout.speed_result and a bindable
 * ResultViewModel. The views include text and image views, several ConstraintLayout, LinearLayout
 * and RelativeLayout containers, a CardView, a Guideline, two Space views, a BannerAdContainer, a
 * LottieAnimationView, a ScrollViewExt and a ViewStubProxy. Static inflate overloads without a
 * component fill in DataBindingUtil's default component and forward to overloads that pass
 * R.layout.speed_result to ViewDataBinding.inflateInternal. The bind pair attaches to a view
 * already inflated from that layout. The model setter is abstract, so the subclass implementing it
 * decides how the model reaches these views.
 */
package com.bravidor.speedtestmaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.airbnb.lottie.LottieAnimationView;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.ad.v3.banner.BannerAdContainer;
import com.bravidor.speedtestmaster.result.ResultViewModel;
import com.bravidor.speedtestmaster.view.RtlCompatImageView;
import com.bravidor.speedtestmaster.view.ScrollViewExt;

public abstract class SpeedResultBinding extends ViewDataBinding {
  /**
   * Each field is final and set once in the constructor, so it keeps pointing at the same view for
   * the binding's life; its declared type decides which methods callers can use without a cast.
   */
  @NonNull
  public final BannerAdContainer adContainer;

  @NonNull
  public final View viewTopLine;

  @NonNull
  public final View viewBottomLine;

  @NonNull
  public final ConstraintLayout layoutSpeed;

  @NonNull
  public final ConstraintLayout layoutPing;

  @NonNull
  public final ConstraintLayout layoutJitter;

  @NonNull
  public final ConstraintLayout layoutLoss;

  @NonNull
  public final ConstraintLayout layoutServer;

  /**
   * Unlike the other fields, this is a proxy around a ViewStub rather than a view. The stub's
   * inflated view and binding exist only after it has been inflated, so callers should check
   * isInflated() or set an inflate listener before using them.
   */
  @NonNull
  public final ViewStubProxy stubResultDetail;

  @NonNull
  public final ConstraintLayout layoutDownload;

  @NonNull
  public final ConstraintLayout layoutUpload;

  @NonNull
  public final ConstraintLayout layoutResultTop;

  @NonNull
  public final CardView cardResult;

  @NonNull
  public final View viewDivider1;

  @NonNull
  public final View viewDivider2;

  /**
   * A Guideline draws nothing; it only positions the ConstraintLayout children constrained to it,
   * so changing its position moves those children.
   */
  @NonNull
  public final Guideline guideResult;

  /**
   * Declared with the project's RtlCompatImageView type rather than ImageView, so callers reach
   * that class's own methods directly.
   */
  @NonNull
  public final RtlCompatImageView imageShare;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final AppCompatImageView imageIconSpeed;

  @NonNull
  public final AppCompatImageView imageIconPing;

  @NonNull
  public final ImageView imageBadge;

  @NonNull
  public final ImageView imageBackground;

  /**
   * Stored only as a reference here; starting or stopping the Lottie animation is up to whoever
   * holds this binding.
   */
  @NonNull
  public final LottieAnimationView animationLoading;

  @NonNull
  public final View viewSpeedBg;

  @NonNull
  public final View viewPingBg;

  @NonNull
  public final View viewJitterBg;

  @NonNull
  public final View viewLossBg;

  @NonNull
  public final View viewServerBg;

  @NonNull
  public final View viewShadow;

  @NonNull
  public final LinearLayout layoutMetrics;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final LinearLayout layoutHeader;

  @NonNull
  public final LinearLayout layoutFooter;

  @NonNull
  public final RelativeLayout layoutRelativeTop;

  @NonNull
  public final RelativeLayout layoutRelativeBottom;

  @NonNull
  public final Space spacerTop;

  @NonNull
  public final Space spacerBottom;

  /**
   * Typed as ScrollViewExt, so members that class adds beyond a plain scroll view are reachable
   * without casting.
   */
  @NonNull
  public final ScrollViewExt scrollContent;

  @NonNull
  public final AppCompatTextView textSpeedValue;

  @NonNull
  public final AppCompatTextView textPingValue;

  @NonNull
  public final AppCompatTextView textJitterValue;

  @NonNull
  public final AppCompatTextView textLossValue;

  @NonNull
  public final TextView textServerName;

  @NonNull
  public final AppCompatTextView textServerAddress;

  @NonNull
  public final AppCompatTextView textTitle;

  @NonNull
  public final AppCompatTextView textUnit;

  @NonNull
  public final TextView textTip;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final AppCompatTextView textDownloadValue;

  @NonNull
  public final AppCompatTextView textUploadValue;

  @NonNull
  public final AppCompatTextView textLabelDown;

  @NonNull
  public final AppCompatTextView textLabelUp;

  @NonNull
  public final AppCompatTextView textAction;

  @NonNull
  public final AppCompatTextView textShare;

  @NonNull
  public final AppCompatTextView textRetry;

  @NonNull
  public final AppCompatTextView textDone;

  @Bindable
  protected ResultViewModel resultModel;

  /**
   * Views are passed positionally in a long fixed order, so adding or reordering a parameter must
   * be mirrored in every caller. Each argument is copied into its field without any check.
   */
  protected SpeedResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BannerAdContainer adContainer, View viewTopLine, View viewBottomLine,
      ConstraintLayout layoutSpeed, ConstraintLayout layoutPing, ConstraintLayout layoutJitter,
      ConstraintLayout layoutLoss, ConstraintLayout layoutServer, ViewStubProxy stubResultDetail,
      ConstraintLayout layoutDownload, ConstraintLayout layoutUpload,
      ConstraintLayout layoutResultTop, CardView cardResult, View viewDivider1, View viewDivider2,
      Guideline guideResult, RtlCompatImageView imageShare, ImageView imageLogo,
      AppCompatImageView imageIconSpeed, AppCompatImageView imageIconPing, ImageView imageBadge,
      ImageView imageBackground, LottieAnimationView animationLoading, View viewSpeedBg,
      View viewPingBg, View viewJitterBg, View viewLossBg, View viewServerBg, View viewShadow,
      LinearLayout layoutMetrics, LinearLayout layoutButtons, LinearLayout layoutHeader,
      LinearLayout layoutFooter, RelativeLayout layoutRelativeTop,
      RelativeLayout layoutRelativeBottom, Space spacerTop, Space spacerBottom,
      ScrollViewExt scrollContent, AppCompatTextView textSpeedValue,
      AppCompatTextView textPingValue, AppCompatTextView textJitterValue,
      AppCompatTextView textLossValue, TextView textServerName,
      AppCompatTextView textServerAddress, AppCompatTextView textTitle,
      AppCompatTextView textUnit, TextView textTip, TextView textSubtitle,
      AppCompatTextView textDownloadValue, AppCompatTextView textUploadValue,
      AppCompatTextView textLabelDown, AppCompatTextView textLabelUp, AppCompatTextView textAction,
      AppCompatTextView textShare, AppCompatTextView textRetry, AppCompatTextView textDone) {
    // The base class must be set up before any field is assigned; _localFieldCount tells it how
    // many observable slots to track for this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.viewTopLine = viewTopLine;
    this.viewBottomLine = viewBottomLine;
    this.layoutSpeed = layoutSpeed;
    this.layoutPing = layoutPing;
    this.layoutJitter = layoutJitter;
    this.layoutLoss = layoutLoss;
    this.layoutServer = layoutServer;
    this.stubResultDetail = stubResultDetail;
    this.layoutDownload = layoutDownload;
    this.layoutUpload = layoutUpload;
    this.layoutResultTop = layoutResultTop;
    this.cardResult = cardResult;
    this.viewDivider1 = viewDivider1;
    this.viewDivider2 = viewDivider2;
    this.guideResult = guideResult;
    this.imageShare = imageShare;
    this.imageLogo = imageLogo;
    this.imageIconSpeed = imageIconSpeed;
    this.imageIconPing = imageIconPing;
    this.imageBadge = imageBadge;
    this.imageBackground = imageBackground;
    this.animationLoading = animationLoading;
    this.viewSpeedBg = viewSpeedBg;
    this.viewPingBg = viewPingBg;
    this.viewJitterBg = viewJitterBg;
    this.viewLossBg = viewLossBg;
    this.viewServerBg = viewServerBg;
    this.viewShadow = viewShadow;
    this.layoutMetrics = layoutMetrics;
    this.layoutButtons = layoutButtons;
    this.layoutHeader = layoutHeader;
    this.layoutFooter = layoutFooter;
    this.layoutRelativeTop = layoutRelativeTop;
    this.layoutRelativeBottom = layoutRelativeBottom;
    this.spacerTop = spacerTop;
    this.spacerBottom = spacerBottom;
    this.scrollContent = scrollContent;
    this.textSpeedValue = textSpeedValue;
    this.textPingValue = textPingValue;
    this.textJitterValue = textJitterValue;
    this.textLossValue = textLossValue;
    this.textServerName = textServerName;
    this.textServerAddress = textServerAddress;
    this.textTitle = textTitle;
    this.textUnit = textUnit;
    this.textTip = textTip;
    this.textSubtitle = textSubtitle;
    this.textDownloadValue = textDownloadValue;
    this.textUploadValue = textUploadValue;
    this.textLabelDown = textLabelDown;
    this.textLabelUp = textLabelUp;
    this.textAction = textAction;
    this.textShare = textShare;
    this.textRetry = textRetry;
    this.textDone = textDone;
  }

  /**
   * Abstract so the implementing subclass can store the model, mark its bindings dirty and
   * schedule a rebind.
   */
  public abstract void setResultModel(@Nullable ResultViewModel resultModel);

  @Nullable
  public ResultViewModel getResultModel() {
    // Returns the last stored model, or null if none was set or null was passed.
    return resultModel;
  }

  @NonNull
  public static SpeedResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component to the two-argument overload, which inflates without a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SpeedResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SpeedResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.speed_result under root, attaching the result only when attachToRoot is
    // true, and returns the binding created for the inflated tree.
    return ViewDataBinding.<SpeedResultBinding>inflateInternal(inflater, R.layout.speed_result, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static SpeedResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflater does not apply the layout's root layout parameters, and the
    // caller must attach getRoot() itself.
    return ViewDataBinding.<SpeedResultBinding>inflateInternal(inflater, R.layout.speed_result, null, false, component);
  }

  public static SpeedResultBinding bind(@NonNull View view) {
    // Use this for a view that was already inflated from R.layout.speed_result; the default
    // component is supplied here.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SpeedResultBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding looked up for this view belongs to R.layout.speed_result, the
    // id passed to the lookup.
    return (SpeedResultBinding)bind(component, view, R.layout.speed_result);
  }
}
