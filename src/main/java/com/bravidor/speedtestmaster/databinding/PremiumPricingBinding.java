/*
 * Exposes the views of the R.layout.M1 layout, which are a guideline, an icon, a plan container
 * and three nested SkuItemBinding rows, together with a bindable PremiumViewModel slot whose
 * setter a concrete subclass supplies. Every static inflate and bind helper ends in
 * ViewDataBinding.inflateInternal or bind with that same layout id. The shorter overloads fill in
 * DataBindingUtil's default component. A caller gets a typed binding either by inflating fresh
 * views or by wrapping a view tree that already exists.
 */
package com.bravidor.speedtestmaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.premium.viewmodel.PremiumViewModel;

public abstract class PremiumPricingBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView iconView;

  /**
   * Each plan row is its own SkuItemBinding, so its sku, position and highlight can be driven
   * through that child binding's setters rather than through this class.
   */
  @NonNull
  public final SkuItemBinding planOne;

  @NonNull
  public final SkuItemBinding planTwo;

  @NonNull
  public final SkuItemBinding planThree;

  @NonNull
  public final LinearLayout planContainer;

  /**
   * Nothing in this class assigns it, so it stays null until a subclass setter stores a model, and
   * getPremiumViewModel returns it as it stands.
   */
  @Bindable
  protected PremiumViewModel mPremiumViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observer slots the subclass will register; the
   * views passed in are kept in the public fields for callers.
   */
  protected PremiumPricingBinding(Object _bindingComponent, View _root, int _localFieldCount, Guideline guideline,
      ImageView iconView, SkuItemBinding planOne, SkuItemBinding planTwo, SkuItemBinding planThree,
      LinearLayout planContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline = guideline;
    this.iconView = iconView;
    this.planOne = planOne;
    this.planTwo = planTwo;
    this.planThree = planThree;
    this.planContainer = planContainer;
  }

  public abstract void setPremiumViewModel(@Nullable PremiumViewModel premiumViewModel);

  @Nullable
  public PremiumViewModel getPremiumViewModel() {
    return mPremiumViewModel;
  }

  @NonNull
  public static PremiumPricingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component; attachToRoot true adds
    // the inflated tree to root, false uses root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PremiumPricingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the returned root view is detached and
    // the caller must add it to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PremiumPricingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PremiumPricingBinding>inflateInternal(inflater, R.layout.M1, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static PremiumPricingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PremiumPricingBinding>inflateInternal(inflater, R.layout.M1, null, false, component);
  }

  public static PremiumPricingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PremiumPricingBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated R.layout.M1 tree so that the binding returned for
    // that layout id matches this type for the cast.
    return (PremiumPricingBinding)bind(component, view, R.layout.M1);
  }
}
