/*
 * Binds the keypad and conversation widgets from an inflated layout onto a CallAppActivity and
 * clears them on unbind. A lookup throws if an id is missing or the view has another type. A
 * second unbind throws, because target is nulled after the first.
 */
package com.galbetia.activity.conversation.callapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbetia.R;
import com.galbetia.widget.ConversationView;
import com.galbetia.widget.KeyBoardView;

public class CallAppActivity_ViewBinding<T extends CallAppActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CallAppActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'keyboardView'", KeyBoardView.class);
    target.conversationView = Utils.findRequiredViewAsType(source, R.id.conversation_view, "field 'conversationView'", ConversationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.keyboardView = null;
    target.conversationView = null;

    this.target = null;
  }
}
