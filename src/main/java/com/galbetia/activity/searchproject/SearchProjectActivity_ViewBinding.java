/*
 * Connects SearchProjectActivity's layout to its fields and click handler. The constructor binds
 * the recycler and search field into the activity and routes clicks on the back image and the
 * search text to onViewClicked through debouncing listeners. The two clickable views have no field
 * in the activity and are held here only for unbind, which clears everything and throws if called
 * twice.
 */
package com.galbetia.activity.searchproject;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.magic.common.widget.ClearEditTextView;
import com.galbetia.R;

public class SearchProjectActivity_ViewBinding<T extends SearchProjectActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View searchView;

  @UiThread
  public SearchProjectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.searchRecycler = Utils.findRequiredViewAsType(source, R.id.search_recycler, "field 'searchRecycler'", RecyclerView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", ClearEditTextView.class);
    View view;
    // Looked up as a required view but not cast, since the activity declares no field for it; only
    // its click listener is needed.
    view = Utils.findRequiredView(source, R.id.backs_img, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_tv, "method 'onViewClicked'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the two views that have activity fields are nulled here; the clickable views are
    // released below.
    target.searchRecycler = null;
    target.searchEdit = null;

    // Listeners are detached before the references are dropped, so later clicks no longer reach
    // the unbound activity.
    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;

    this.target = null;
  }
}
