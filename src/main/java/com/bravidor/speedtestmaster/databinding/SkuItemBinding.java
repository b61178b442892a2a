/*
 * Declares the views of the R.layout.n1 row, which are two dividers, a container, a title and a
 * price text. It also declares three bindable values, a SkuDetails, a position and a highlighted
 * flag, whose setters a subclass implements. The getters return the last stored values. The static
 * helpers inflate or wrap that layout through ViewDataBinding, filling in DataBindingUtil's
 * default component when none is given.
 */
package com.bravidor.speedtestmaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.billingclient.api.SkuDetails;
import com.bravidor.speedtestmaster.R;

public abstract class SkuItemBinding extends ViewDataBinding {
  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView priceText;

  /**
   * Each of these three bindable values starts null until the matching subclass setter runs.
   */
  @Bindable
  protected SkuDetails mSku;

  @Bindable
  protected Integer mPosition;

  @Bindable
  protected Boolean mHighlighted;

  /**
   * Keeps the views that have already been found; _localFieldCount is the number of observer slots
   * the subclass uses.
   */
  protected SkuItemBinding(Object _bindingComponent, View _root, int _localFieldCount, View topDivider,
      View bottomDivider, ConstraintLayout container, TextView titleText, TextView priceText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.container = container;
    this.titleText = titleText;
    this.priceText = priceText;
  }

  /**
   * Subclasses decide whether a change triggers a rebind; the getters below only read the stored
   * fields.
   */
  public abstract void setSku(@Nullable SkuDetails sku);

  public abstract void setPosition(@Nullable Integer position);

  public abstract void setHighlighted(@Nullable Boolean highlighted);

  @Nullable
  public SkuDetails getSku() {
    return mSku;
  }

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  @Nullable
  public Boolean getHighlighted() {
    return mHighlighted;
  }

  @NonNull
  public static SkuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot decides whether the new row is added to root or only takes its layout
    // parameters from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SkuItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and no attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SkuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SkuItemBinding>inflateInternal(inflater, R.layout.n1, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static SkuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<SkuItemBinding>inflateInternal(inflater, R.layout.n1, null, false, component);
  }

  public static SkuItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SkuItemBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an R.layout.n1 tree for the cast to hold.
    return (SkuItemBinding)bind(component, view, R.layout.n1);
  }
}
