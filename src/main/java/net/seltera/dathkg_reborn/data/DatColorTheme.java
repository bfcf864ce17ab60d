/*
 * Provides a fixed set of color themes built from color resource ids, and serves the colors of the
 * theme chosen in shared preferences. getTheme reads the "color_theme" preference once, prepares
 * the matching constant with initTheme, and caches it in the static currentTheme until resetThemes
 * clears it. initTheme rewrites each int field of a constant in place. For ordinary constants it
 * turns resource ids into color values, and for CUSTOM it loads them from "custom_" preferences.
 * It then sets isHexColor so this happens once. getColor, isWhiteTheme and the icon and dialog
 * helpers all go through getTheme, so whichever runs first triggers the load.
 */
package net.seltera.dathkg_reborn.data;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.lang.reflect.Field;

import net.seltera.dathkg_reborn.activities.MainActivity;

import unnamed.DialogThemeListener;

/**
 * Constants built with twelve arguments leave goodColor, badColor and replyCountColor at zero.
 * Those built with fifteen set all three. CUSTOM takes no arguments and gets every value in
 * initTheme.
 */
public enum DatColorTheme {
    @SuppressWarnings("SpellCheckingInspection")
    BLUE_GREY(2131492985, 2131492986, 2131492986, 2131492987,
            2131492985, 2131492984, 2131492983,
            2131493043, 2131493042, 2131493042,
            2131492987, 2131493172),
    DEEP_GREY(2131493070, 2131493071, 2131493071, 2131493060,
            2131493070, 2131493068, 2131493067,
            2131493043, 2131493042, 2131493042,
            2131493060, 2131493172),
    GREY(2131493068, 2131493070, 2131493070, 2131493071,
            2131493068, 2131493067, 2131493066,
            2131493043, 2131493042, 2131493042,
            2131493071, 2131493172),
    DARK_PURPLE(2131493164, 2131493165, 2131493165, 2131493166,
            2131493164, 2131493163, 2131493162,
            2131493043, 2131493042, 2131493042,
            2131493166, 2131493172),
    DARK_BLUE(2131492970, 2131492971, 2131492971, 2131492972,
            2131492970, 2131492969, 2131492968,
            2131493043, 2131493042, 2131493042,
            2131492972, 2131493172),
    DARK_TEAL(2131493193, 2131493194, 2131493194, 2131493195,
            2131493193, 2131493192, 2131493191,
            2131493043, 2131493042, 2131493042,
            2131493195, 2131493172),
    DARK_CYAN(2131493007, 2131493008, 2131493008, 2131493008,
            2131493007, 2131493006, 2131493005,
            2131493043, 2131493042, 2131493042,
            2131493008, 2131493172),
    /**
     * Every name starting with "LIGHT_" makes isWhiteTheme return true, so renaming one of these
     * constants changes how its colors are adjusted.
     */
    LIGHT_6IXTY_8IGHT(2131493143, 2131493061, 2131493064, 2131493070,
            2131493253, 2131493061, 2131493142,
            2131493142, 2131493144, 2131493144,
            2131493143, 2131493147, 2131493045, 2131493173, 2131492948),
    LIGHT_AMBER(2131492952, 2131493061, 2131493064, 2131493070,
            2131493253, 2131493061, 2131492949,
            2131492950, 2131492953, 2131492953,
            2131492952, 2131493174, 2131493047, 2131493172, 2131492947),
    LIGHT_BLUE(2131492967, 2131493061, 2131493064, 2131493070,
            2131493253, 2131493061, 2131492964,
            2131492965, 2131492968, 2131492968,
            2131492967, 2131493174, 2131493045, 2131493172, 2131492948),
    LIGHT_PURPLE(2131493158, 2131493061, 2131493064, 2131493070,
            2131493253, 2131493061, 2131493156,
            2131493156, 2131493159, 2131493159,
            2131493158, 2131493174, 2131493045, 2131493172, 2131492948),
    LIGHT_RED(2131493172, 2131493061, 2131493064, 2131493070,
            2131493253, 2131493061, 2131493171,
            2131493171, 2131493174, 2131493174,
            2131493172, 2131493174, 2131493045, 2131493171, 2131492948),
    LIGHT_DEEP_RED(2131493174, 2131493061, 2131493064, 2131493070,
            2131493253, 2131493061, 2131493171,
            2131493171, 2131493176, 2131493176,
            2131493173, 2131493174, 2131493045, 2131493171, 2131492948),
    LIGHT_GREEN(2131493046, 2131493061, 2131493064, 2131493070,
            2131493253, 2131493061, 2131493044,
            2131493044, 2131493047, 2131493047,
            2131493046, 2131493174, 2131493049, 2131493172, 2131492948),
    LIGHT_DEEP_GREEN(2131493049, 2131493061, 2131493064, 2131493070,
            2131493253, 2131493061, 2131493044,
            2131493044, 2131493050, 2131493050,
            2131493049, 2131493174),
    CUSTOM;

    /**
     * Null means no theme has been loaded yet. It is set only after initTheme has run on the
     * chosen constant.
     */
    private static DatColorTheme currentTheme;
    private static final DatColorTheme DEFAULT_THEME = BLUE_GREY;
    /**
     * A single shared instance, handed out unchanged by getShowListener.
     */
    private static final DialogInterface.OnShowListener showListener = new DialogThemeListener();
    /**
     * Before initTheme these fields hold color resource ids, and after it they hold resolved color
     * values. initTheme rewrites every declared int field, so any int field added here is treated
     * as a color resource id too.
     */
    private int colorPrimary, colorPrimaryDark, windowBackground;
    private int actionModeBackground;
    private int postColor, postColorTouched, postColorFlashing, postColorSelected;
    private int urlColor, titleIndicatorLineColor, titleIndicatorBackgroundColor;
    private int negativeColor;
    private int goodColor, badColor, replyCountColor;

    /**
     * Stops initTheme from running a second time on the same constant. A second pass would hand
     * already resolved color values to getColor as if they were resource ids.
     */
    private boolean isHexColor;

    DatColorTheme() {
    }

    DatColorTheme(int colorPrimary, int colorPrimaryDark, int windowBackground,
                  int actionModeBackground,
                  int postColor, int postColorTouched, int postColorFlashing,
                  int postColorSelected, int urlColor, int titleIndicatorLineColor,
                  int titleIndicatorBackgroundColor, int negetiveColor) {
        this.colorPrimary = colorPrimary;
        this.colorPrimaryDark = colorPrimaryDark;
        this.windowBackground = windowBackground;
        this.actionModeBackground = actionModeBackground;
        this.postColor = postColor;
        this.postColorTouched = postColorTouched;
        this.postColorFlashing = postColorFlashing;
        this.postColorSelected = postColorSelected;
        this.urlColor = urlColor;
        this.titleIndicatorLineColor = titleIndicatorLineColor;
        this.titleIndicatorBackgroundColor = titleIndicatorBackgroundColor;
        this.negativeColor = negetiveColor;
    }

    DatColorTheme(int colorPrimary, int colorPrimaryDark, int windowBackground,
                  int actionModeBackground,
                  int postColor, int postColorTouched, int postColorFlashing,
                  int postColorSelected, int urlColor, int titleIndicatorLineColor,
                  int titleIndicatorBackgroundColor, int negetiveColor,
                  int goodActionBarTextColor, int badActionBarTextColor, int replyCountActionBarTextColor) {
        // Sets the twelve shared fields first. The three action bar text colors are filled in only
        // by this constructor.
        this(colorPrimary, colorPrimaryDark, windowBackground, actionModeBackground, postColor, postColorTouched, postColorFlashing,
                postColorSelected, urlColor, titleIndicatorLineColor, titleIndicatorBackgroundColor, negetiveColor);
        goodColor = goodActionBarTextColor;
        badColor = badActionBarTextColor;
        replyCountColor = replyCountActionBarTextColor;
    }

    /**
     * Forces the next getTheme to reread the preference. Only CUSTOM's flag is cleared, so CUSTOM
     * reloads its "custom_" preferences, while the other constants keep the colors they already
     * resolved.
     */
    public static void resetThemes() {
        currentTheme = null;
        CUSTOM.isHexColor = false;
    }

    /**
     * Resolves the resource id to a color, and changes it only when a white theme is active. In
     * that case two groups of ids are swapped for fixed replacement colors, and any other id has
     * its saturation inverted.
     */
    public static int whiteThemeColor(Context context, @ColorRes int id) {
        int color = context.getResources().getColor(id);
        if (isWhiteTheme(context)) {
            switch (id) {
                case 2131492870: // Fall Through
                case 2131493235:
                    color = context.getResources().getColor(2131493236);
                    break;
                case 2131492927: // Fall Through
                case 2131492939:
                case 2131493202:
                case 2131493222:
                    color = context.getResources().getColor(2131492955);
                    break;
                default:
                    color = invertColorSaturation(color);
            }
        }
        return color;
    }

    /**
     * Maps saturation s to s - 2(s - 0.5), which is 1 - s. For example, 0.8 becomes 0.2, and 0.5
     * stays at 0.5. Hue and value are left unchanged.
     */
    public static int invertColorSaturation(int color) {
        final float[] colorHSV = new float[3];
        Color.colorToHSV(color, colorHSV);
        colorHSV[1] -= (colorHSV[1] - 0.5F) * 2F;
        return Color.HSVToColor(colorHSV);
    }

    /**
     * On a non-white theme the ImageView is left untouched, so any existing color filter stays.
     */
    public static void primaryColorIcon(ImageView imageView) {
        if (isWhiteTheme(imageView.getContext())) {
            imageView.setColorFilter(getColor(imageView.getContext(), DatColorType.COLOR_PRIMARY));
        }
    }

    /**
     * Any failure, such as a stored name that is not a constant, falls back to the default theme
     * and caches it, so the bad preference is not retried until resetThemes. The fallback is
     * passed through initTheme here.
     */
    public static DatColorTheme getTheme(Context context) {
        if (currentTheme != null) {
            return currentTheme;
        } else {
            try {
                // valueOf needs the stored string to match a constant name exactly, including
                // case. A missing preference yields DEFAULT_THEME's name.
                DatColorTheme theme = valueOf(MainActivity.getSP(context).getString("color_theme", DEFAULT_THEME.name()));
                theme.initTheme(context);
                // The cache is assigned only after initTheme returns, so an exception from either
                // call leaves the default theme in the cache.
                currentTheme = theme;
            } catch (Exception e) {
                e.printStackTrace();
                DEFAULT_THEME.initTheme(context);
                currentTheme = DEFAULT_THEME;
            }
            return currentTheme;
        }
    }

    /**
     * Returns a resolved color value, not a resource id, because getTheme has already run
     * initTheme. For a twelve-argument theme, GOOD_COLOR, BAD_COLOR and REPLY_COUNT_COLOR return
     * 0.
     */
    public static int getColor(Context context, DatColorType type) {
        DatColorTheme theme = getTheme(context);
        switch (type) {
            case COLOR_PRIMARY:
                return theme.colorPrimary;
            case COLOR_PRIMARY_DARK:
                return theme.colorPrimaryDark;
            case WINDOW_BACKGROUND:
                return theme.windowBackground;
            case ACTION_MODE_BACKGROUND:
                return theme.actionModeBackground;
            case POST_COLOR:
                return theme.postColor;
            case POST_COLOR_TOUCHED:
                return theme.postColorTouched;
            case POST_COLOR_FLASHING:
                return theme.postColorFlashing;
            case POST_COLOR_SELECTED:
                return theme.postColorSelected;
            case URL_COLOR:
                return theme.urlColor;
            case TITLE_INDICATOR_LINE_COLOR:
                return theme.titleIndicatorLineColor;
            case TITLE_INDICATOR_BACKGROUND_COLOR:
                return theme.titleIndicatorBackgroundColor;
            case NEGATIVE_COLOR:
                return theme.negativeColor;
            case GOOD_COLOR:
                return theme.goodColor;
            case BAD_COLOR:
                return theme.badColor;
            case REPLY_COUNT_COLOR:
                return theme.replyCountColor;
            default:
                return theme.colorPrimary;
        }
    }

    public static boolean hasCustomActionBarTextColor(Context context) {
        DatColorTheme theme = getTheme(context);
        // A zero in any of the three fields counts as unset. CUSTOM copies zeros for unset
        // preferences from BLUE_GREY, which has none of these colors, so CUSTOM returns true only
        // when all three "custom_" preferences hold non-zero values.
        return theme.goodColor != 0 && theme.badColor != 0 && theme.replyCountColor != 0;
    }

    /**
     * Reads MaterialDialog's private "icon" field by reflection. If the field is absent or holds
     * no ImageView, the exception is printed and the icon is left as it was. Dialogs of any other
     * type are ignored.
     */
    public static void handleDialog(DialogInterface dialog) {
        if (dialog instanceof MaterialDialog) {
            MaterialDialog materialDialog = (MaterialDialog) dialog;
            try {
                Field f = materialDialog.getClass().getDeclaredField("icon");
                f.setAccessible(true);
                primaryColorIcon((ImageView) f.get(materialDialog));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static DialogInterface.OnShowListener getShowListener() {
        return showListener;
    }

    /**
     * && binds tighter than ||, so the preference counts only when the current theme is CUSTOM.
     */
    public static boolean isWhiteTheme(Context context) {
        return getTheme(context).name().startsWith("LIGHT_") ||
                getTheme(context) == CUSTOM && MainActivity.getSP(context).getBoolean("custom_is_white_theme", false);

    }

    /**
     * Only the color fields are declared as int, since isHexColor is a boolean and the static
     * fields hold objects.
     */
    public void initTheme(Context context) {
        if (!isHexColor) {
            for (Field field : DatColorTheme.class.getDeclaredFields()) {
                if (field.getType().equals(int.class)) {
                    field.setAccessible(true); // Access private fields
                    if (this == CUSTOM) {
                        // The preference key is built from the field name, so for example
                        // colorPrimary reads "custom_colorPrimary". Renaming a field therefore
                        // changes which preference it reads. A stored 0 is treated the same as a
                        // missing key.
                        int i = MainActivity.getSP(context).getInt("custom_" + field.getName(), 0);
                        if (i == 0) {
                            try {
                                // Copies the default theme value after resolving the default
                                // theme.
                                DEFAULT_THEME.initTheme(context);
                                field.setInt(this, field.getInt(DEFAULT_THEME));
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                field.setInt(this, i);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Replace the color resource id with the resolved color value
                        int originalIntValue = 0;
                        try {
                            originalIntValue = field.getInt(this);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                        // Fields left at zero, such as goodColor on twelve-argument themes, are
                        // skipped and stay zero.
                        if (originalIntValue != 0) {
                            try {
                                field.setInt(this, context.getResources().getColor(originalIntValue));
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // The flag is set even if some fields failed to update, so those fields are not
            // retried until the flag is cleared.
            isHexColor = true;
        }
    }
}
