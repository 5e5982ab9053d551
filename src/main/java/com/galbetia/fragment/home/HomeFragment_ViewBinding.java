/*
 * Wires HomeFragment's views from the inflated layout. The constructor looks up the list and the
 * three tappable entries, and Utils fails when any id is missing. All three entries share one
 * debouncing listener that forwards to onViewClicked. unbind reverses this and can run only once,
 * because it nulls target and a second call throws.
 */
package com.galbetia.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbetia.R;

/**
 * Binds the home tab's list and routes its three entries to onViewClicked.
 */
public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  /**
   * These views are kept only so unbind can detach the listener from them.
   */
  private View searchView;
  private View shortView;
  private View longView;

  @UiThread
  public HomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // One listener serves all three entries. DebouncingOnClickListener drops a click that comes
    // right after another, and onViewClicked has to tell the entries apart by the id of p0.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    searchView = Utils.findRequiredView(source, R.id.search_tv, "method 'onViewClicked'");
    searchView.setOnClickListener(listener);
    shortView = Utils.findRequiredView(source, R.id.short_sound_tv, "method 'onViewClicked'");
    shortView.setOnClickListener(listener);
    longView = Utils.findRequiredView(source, R.id.long_sound_tv, "method 'onViewClicked'");
    longView.setOnClickListener(listener);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of reaching views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    searchView.setOnClickListener(null);
    searchView = null;
    shortView.setOnClickListener(null);
    shortView = null;
    longView.setOnClickListener(null);
    longView = null;

    this.target = null;
  }
}
