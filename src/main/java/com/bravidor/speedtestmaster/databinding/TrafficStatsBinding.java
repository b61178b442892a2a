/*
 * Holds the views of the R.layout.Y0 summary, which are mobile, wifi and total sections each with
 * a value text, plus a header. It also holds a bindable TrafficAppViewModel whose setter a
 * subclass supplies. The static inflate and bind helpers all resolve to that layout id through
 * ViewDataBinding. The short overloads fill in DataBindingUtil's default component.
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

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.app.TrafficAppViewModel;

public abstract class TrafficStatsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout mobileLayout;

  @NonNull
  public final ConstraintLayout totalLayout;

  @NonNull
  public final ConstraintLayout wifiLayout;

  @NonNull
  public final TextView headerText;

  /**
   * Of these texts, TrafficStatsSummaryBinding sets only headerText; the value texts are exposed
   * for callers to fill.
   */
  @NonNull
  public final TextView mobileValue;

  @NonNull
  public final TextView totalValue;

  @NonNull
  public final TextView wifiValue;

  /**
   * Null until a subclass setter stores a model; getTrafficViewModel returns it as it stands.
   */
  @Bindable
  protected TrafficAppViewModel mTrafficViewModel;

  /**
   * _localFieldCount is the number of observer slots the subclass registers.
   */
  protected TrafficStatsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout mobileLayout, ConstraintLayout totalLayout, ConstraintLayout wifiLayout,
      TextView headerText, TextView mobileValue, TextView totalValue, TextView wifiValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mobileLayout = mobileLayout;
    this.totalLayout = totalLayout;
    this.wifiLayout = wifiLayout;
    this.headerText = headerText;
    this.mobileValue = mobileValue;
    this.totalValue = totalValue;
    this.wifiValue = wifiValue;
  }

  public abstract void setTrafficViewModel(@Nullable TrafficAppViewModel trafficViewModel);

  @Nullable
  public TrafficAppViewModel getTrafficViewModel() {
    return mTrafficViewModel;
  }

  @NonNull
  public static TrafficStatsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot true adds the inflated tree to root; false uses root only for layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TrafficStatsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TrafficStatsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TrafficStatsBinding>inflateInternal(inflater, R.layout.Y0, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static TrafficStatsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<TrafficStatsBinding>inflateInternal(inflater, R.layout.Y0, null, false, component);
  }

  public static TrafficStatsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TrafficStatsBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an R.layout.Y0 tree for the cast to hold.
    return (TrafficStatsBinding)bind(component, view, R.layout.Y0);
  }
}
