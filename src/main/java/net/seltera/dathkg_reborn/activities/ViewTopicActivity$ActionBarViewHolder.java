/*
 * Holds the views of the topic viewer's custom action bar and sets the colours of its counters.
 * The constructor binds the layout's views first and then picks colours. A user's custom action
 * bar colours take priority, a white theme otherwise gets the dark resource variants, and any
 * other theme keeps the layout's own colours.
 */
package net.seltera.dathkg_reborn.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.widgets.AnimatingTextView;

public class ViewTopicActivity$ActionBarViewHolder {
  public final View layout;
  @Bind(R.id.author_mode) public TextView authorMode;
  @Bind(R.id.title) public TextView title;
  @Bind(R.id.good) public AnimatingTextView good;
  @Bind(R.id.bad) public AnimatingTextView bad;
  @Bind(R.id.replies) public AnimatingTextView replies;
  @Bind(R.id.good_container) public RelativeLayout goodContainer;
  @Bind(R.id.bad_container) public RelativeLayout badContainer;
  /**
   * The constructor reads theme settings and resources through this activity.
   */
  final ViewTopicActivity activity;

  public ViewTopicActivity$ActionBarViewHolder(ViewTopicActivity activity, View layout) {
    this.activity = activity;
    this.layout = layout;
    // Binding has to happen before the colour calls, because good, bad and replies stay null until
    // ButterKnife fills them.
    ButterKnife.bind(this, layout);
    if (DatColorTheme.hasCustomActionBarTextColor(activity)) {
      good.setTextColor(DatColorTheme.getColor(activity, DatColorType.GOOD_COLOR));
      bad.setTextColor(DatColorTheme.getColor(activity, DatColorType.BAD_COLOR));
      replies.setTextColor(DatColorTheme.getColor(activity, DatColorType.REPLY_COUNT_COLOR));
    } else if (DatColorTheme.isWhiteTheme(activity)) {
      good.setTextColor(activity.getResources().getColor(R.color.good_color_dark));
      bad.setTextColor(activity.getResources().getColor(R.color.bad_color_dark));
      replies.setTextColor(activity.getResources().getColor(R.color.reply_count_color_dark));
    }
  }
}
