/*
 * Wires the login screen's six widgets into the activity's fields by view id, and clears them
 * again. bind looks each id up in source with findRequiredView, so a layout that lacks any of
 * these ids fails at bind time. Each found view is then cast to the field's type. unbind sets
 * every one of those fields back to null so the activity stops holding the views.
 */
package net.seltera.dathkg_reborn.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import net.seltera.dathkg_reborn.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email, "field 'mEmailView'");
    target.mEmailView = finder.castView(view, R.id.email, "field 'mEmailView'");
    view = finder.findRequiredView(source, R.id.password, "field 'mPasswordView'");
    target.mPasswordView = finder.castView(view, R.id.password, "field 'mPasswordView'");
    view = finder.findRequiredView(source, R.id.login_swipe_refresh_layout, "field 'laySwipe'");
    target.laySwipe = finder.castView(view, R.id.login_swipe_refresh_layout, "field 'laySwipe'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.email_sign_in_button, "field 'mEmailSignInButton'");
    target.mEmailSignInButton = finder.castView(view, R.id.email_sign_in_button, "field 'mEmailSignInButton'");
    view = finder.findRequiredView(source, R.id.guest_sign_in_button, "field 'mGuestButton'");
    target.mGuestButton = finder.castView(view, R.id.guest_sign_in_button, "field 'mGuestButton'");
  }

  /**
   * Nulls the same six fields bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.mEmailView = null;
    target.mPasswordView = null;
    target.laySwipe = null;
    target.icon = null;
    target.mEmailSignInButton = null;
    target.mGuestButton = null;
  }
}
