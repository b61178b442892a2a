/*
 * Holds non-null references to a few views of R.layout.premium (a LinearLayoutCompat, three
 * TextViews and a plain View) and a bindable PremiumViewModel. It also offers static factories
 * that either inflate that layout or attach to a view already inflated from it. Each overload
 * without a component argument fills in DataBindingUtil's default component and forwards to a
 * component-taking overload, which hands R.layout.premium to ViewDataBinding. The model setter is
 * abstract, so a concrete subclass decides how the model reaches the views, while the getter only
 * reads the protected field.
 */
package com.bravidor.speedtestmaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.premium.viewmodel.PremiumViewModel;

public abstract class PremiumBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat containerLayout;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textPeriod;

  @NonNull
  public final TextView textFeature;

  @NonNull
  public final View viewDivider;

  @Bindable
  protected PremiumViewModel premiumModel;

  protected PremiumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat containerLayout, TextView textPrice, TextView textPeriod,
      TextView textFeature, View viewDivider) {
    // The base class is set up first with the component, the root view and the number of
    // observable slots it must track; the view fields are then assigned once and stay fixed for
    // the binding's life.
    super(_bindingComponent, _root, _localFieldCount);
    this.containerLayout = containerLayout;
    this.textPrice = textPrice;
    this.textPeriod = textPeriod;
    this.textFeature = textFeature;
    this.viewDivider = viewDivider;
  }

  public abstract void setPremiumModel(@Nullable PremiumViewModel premiumModel);

  @Nullable
  public PremiumViewModel getPremiumModel() {
    // Returns whatever the setter last stored, which is null until a model is set or after null is
    // passed.
    return premiumModel;
  }

  @NonNull
  public static PremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PremiumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PremiumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PremiumBinding>inflateInternal(inflater, R.layout.premium, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static PremiumBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, the view is returned unattached, so the caller
    // must add getRoot() to a container itself.
    return ViewDataBinding.<PremiumBinding>inflateInternal(inflater, R.layout.premium, null, false, component);
  }

  public static PremiumBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PremiumBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from R.layout.premium, the layout id passed
    // to the lookup.
    return (PremiumBinding)bind(component, view, R.layout.premium);
  }
}
