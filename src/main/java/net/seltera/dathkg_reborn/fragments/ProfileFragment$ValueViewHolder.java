package net.seltera.dathkg_reborn.fragments;

import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.widgets.AnimatingTextView;

/**
 * Holds the beer, plastic and block counters, bound from the view given to the constructor.
 */
public class ProfileFragment$ValueViewHolder {
  final ProfileFragment fragment;

  @Bind(R.id.pl_beer) public AnimatingTextView profileBeer;
  @Bind(R.id.pl_plastic) public AnimatingTextView profilePlastic;
  @Bind(R.id.pl_block) public AnimatingTextView profileBlock;

  public ProfileFragment$ValueViewHolder(ProfileFragment fragment, View view) {
    this.fragment = fragment;

    // Binding runs in the constructor, so the counters are usable as soon as the holder exists.
    ButterKnife.bind(this, view);
  }
}
