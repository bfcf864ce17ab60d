/*
 * Binds the three counter views of a ProfileFragment.ValueViewHolder by id from the view handed to
 * it, and clears them again on unbind.
 */
package net.seltera.dathkg_reborn.fragments;

import android.view.View;

import butterknife.ButterKnife;

import net.seltera.dathkg_reborn.R;

public class ProfileFragment$ValueViewHolder$$ViewBinder<T extends ProfileFragment.ValueViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pl_beer, "field 'profileBeer'");
        target.profileBeer = finder.castView(view, R.id.pl_beer, "field 'profileBeer'");
        view = finder.findRequiredView(source, R.id.pl_plastic, "field 'profilePlastic'");
        target.profilePlastic = finder.castView(view, R.id.pl_plastic, "field 'profilePlastic'");
        view = finder.findRequiredView(source, R.id.pl_block, "field 'profileBlock'");
        target.profileBlock = finder.castView(view, R.id.pl_block, "field 'profileBlock'");
    }

    /**
     * Clears exactly the three fields that bind sets, so both methods must be edited together.
     */
    @Override public void unbind(T target) {
        target.profileBeer = null;
        target.profilePlastic = null;
        target.profileBlock = null;
    }
}
