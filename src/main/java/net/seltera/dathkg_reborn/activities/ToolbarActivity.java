/*
 * Abstract base that gives activities a themed toolbar. onCreate paints the window background with
 * the dark primary color and switches to the light theme when the white theme is active. Every
 * setContentView overload then calls initToolbar. That method binds the views with ButterKnife,
 * installs the toolbar as the support action bar, and colors both reveal views. A subclass must
 * therefore call setContentView, with a layout containing toolbar, reveal and revealBackground,
 * before it uses getSupportActionBar or its own bound fields.
 */
package net.seltera.dathkg_reborn.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.utils.MiscUtils;

public abstract class ToolbarActivity extends AppCompatActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.reveal)
    View reveal;
    @Bind(R.id.revealBackground)
    View revealBackground;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(DatColorTheme.getColor(this, DatColorType.COLOR_PRIMARY_DARK)));

        // The theme is applied here, before any subclass calls setContentView, so views inflated
        // afterwards pick it up.
        if (DatColorTheme.isWhiteTheme(this)) {
            setTheme(R.style.Theme_DatHKG_Reborn_Light);
        }
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        initToolbar();
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initToolbar();
    }

    public void initToolbar() {
        // ButterKnife binds with the binder of the runtime class, so subclass fields such as
        // SearchActivity's laySwipe are set here too.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        reveal.setBackgroundColor(DatColorTheme.getColor(this, DatColorType.COLOR_PRIMARY));
        revealBackground.setBackgroundColor(DatColorTheme.getColor(this, DatColorType.COLOR_PRIMARY));

        // Before KitKat the toolbar gets a fixed 56dp height without padding
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // One LayoutParams instance is shared by all three views, giving each a match-parent
            // width and a 56dp height.
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(this, 56));
            toolbar.setPadding(0, 0, 0, 0);
            toolbar.setLayoutParams(layoutParams);
            reveal.setPadding(0, 0, 0, 0);
            reveal.setLayoutParams(layoutParams);
            revealBackground.setPadding(0, 0, 0, 0);
            revealBackground.setLayoutParams(layoutParams);
        }
    }
}
