/*
 * Builds the floating ball's drawables and the icons, backgrounds, text colors and labels shown
 * for actions and preview skins, all as static helpers that take a Context for display density and
 * resources. Ball styles go through createStyleDrawable, which picks a base drawable per BallStyle
 * from createShapeBase, createGradientShape or createSolidShape and stacks a GlossDrawable on top.
 * parseAction turns a stored string into an Action, whose type then drives createActionIcon and
 * getActionLabel. Several switches key on enum ordinals rather than constants, so they depend on
 * the declaration order of ActionType and PreviewStyle.
 */
package app.galvotix;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import com.zenbetix.floatmenu.R;
import kotlin.jvm.internal.Intrinsics;
import android.util.Pair;

public abstract class BallFactory {
    public static final int[] indices = {0, 1};
    public static final Pair[] sizes = {new Pair(24, 72), new Pair(32, 104), new Pair(40, 148)};
    public static final int[] order = {3, 4, 0, 1, 2};
    public static final float[] scales = {0.85f, 1.0f, 1.2f, 1.4f};

    /**
     * Returns an oval (shape 1) for CIRCLE or a rectangle (shape 0) for SQUARE. Only the square
     * gets the corner radius, converted from dp, so CIRCLE ignores cornerRadiusDp. No fill or
     * stroke is set here; callers add their own.
     */
    public static final GradientDrawable createShapeBase(Context context, BallShape ballShape, float cornerRadiusDp) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(ballShape == BallShape.SQUARE ? 0 : 1);
        if (ballShape == BallShape.SQUARE) {
            gradientDrawable.setCornerRadius(dpToPx(context, cornerRadiusDp));
        }
        return gradientDrawable;
    }

    /**
     * Builds the base shape with a fixed 15dp corner radius and fills it with a top-left to
     * bottom-right gradient from color1 to color2. A stroke is added only for a positive width, so
     * 0 or a negative width leaves the edge bare.
     */
    public static final GradientDrawable createGradientShape(Context context, BallShape ballShape, int color1, int color2, float strokeWidthDp, int strokeColor) {
        GradientDrawable createShapeBase = createShapeBase(context, ballShape, 15.0f);
        createShapeBase.setOrientation(GradientDrawable.Orientation.TL_BR);
        createShapeBase.setColors(new int[]{color1, color2});
        if (strokeWidthDp > 0.0f) {
            createShapeBase.setStroke(dpToPx(context, strokeWidthDp), strokeColor);
        }
        return createShapeBase;
    }

    /**
     * This still draws the two-color diagonal gradient; passing width 0 only makes
     * createGradientShape skip the stroke.
     */
    public static final GradientDrawable createSolidShape(Context context, BallShape ballShape, int color1, int color2) {
        return createGradientShape(context, ballShape, color1, color2, 0.0f, 0);
    }

    /**
     * Returns a start and end color per style as packed ARGB ints. GRADIENT and OUTLINE share one
     * pair. For JADE, AMBER and CORAL the second color equals the end color createStyleDrawable
     * uses for the same style, so change both places together. A null style.style throws from the
     * enum switch, and the default branch is reached only by a constant with no case here.
     */
    public static final int[] getGradientColors(BallStyleOption style) {
        Intrinsics.checkNotNullParameter(style, "style");
        switch (style.style) {
            case GRADIENT:
                return new int[]{-8678401, -10781446};
            case RING:
                return new int[]{-1775118, -5852991};
            case GLASS:
                return new int[]{-525827, -4011046};
            case SMOKE:
                return new int[]{-8616814, -12893877};
            case JADE:
                return new int[]{-10562640, -15762590};
            case AMBER:
                return new int[]{-13981, -2524650};
            case CORAL:
                return new int[]{-22856, -1946770};
            case OBSIDIAN:
                return new int[]{-7695450, -14012870};
            case OUTLINE:
                return new int[]{-8678401, -10781446};
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    /**
     * Picks a base drawable for the style and shape, then returns a two-layer LayerDrawable with a
     * GlossDrawable drawn over that base. GRADIENT loads a packaged background resource, RING
     * stacks three shapes, and every other style builds a single GradientDrawable with its own
     * fill and stroke.
     */
    public static final LayerDrawable createStyleDrawable(Context context, BallStyleOption style) {
        Drawable base;
        Intrinsics.checkNotNullParameter(style, "style");
        BallShape ballShape = style.shape;
        BallStyle ballStyle = style.style;
        switch (ballStyle) {
            case GRADIENT: {
                Drawable drawable = context.getDrawable(ballShape == BallShape.SQUARE ? R.drawable.ball_background_square : R.drawable.ball_background);
                // getDrawable can return null for a missing resource; that becomes an exception
                // here instead of a ball with no background.
                if (drawable == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }
                base = drawable;
                break;
            }
            case RING: {
                // Layer 0 is a translucent fill, layer 1 a 3.5dp outer stroke, and layer 2 a 2.5dp
                // inner stroke inset by 1.75dp on every side. The inner shape's 13.25dp radius is
                // 15 minus that 1.75 inset, which keeps its square corners concentric with the
                // outer ones.
                GradientDrawable createShapeBase = createShapeBase(context, ballShape, 15.0f);
                createShapeBase.setColor(520093696);
                GradientDrawable createShapeBase2 = createShapeBase(context, ballShape, 15.0f);
                createShapeBase2.setStroke(dpToPx(context, 3.5f), 1493172224);
                GradientDrawable createShapeBase3 = createShapeBase(context, ballShape, 13.25f);
                createShapeBase3.setStroke(dpToPx(context, 2.5f), -167772161);
                Drawable[] drawableArr = {createShapeBase, createShapeBase2, createShapeBase3};
                int inset = dpToPx(context, 1.75f);
                LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
                // Index 2 is the inner stroke; layers 0 and 1 keep the full bounds.
                layerDrawable.setLayerInset(2, inset, inset, inset, inset);
                base = layerDrawable;
                break;
            }
            case GLASS: {
                GradientDrawable glass = createShapeBase(context, ballShape, 15.0f);
                glass.setColor(1509949439);
                glass.setStroke(dpToPx(context, 1.0f), -1711276033);
                base = glass;
                break;
            }
            case SMOKE: {
                GradientDrawable smoke = createShapeBase(context, ballShape, 15.0f);
                smoke.setColor(-1979711488);
                smoke.setStroke(dpToPx(context, 1.0f), 654311423);
                base = smoke;
                break;
            }
            case JADE:
                base = createSolidShape(context, ballShape, -13650804, -15762590);
                break;
            case AMBER:
                base = createSolidShape(context, ballShape, -675794, -2524650);
                break;
            case CORAL:
                base = createSolidShape(context, ballShape, -32616, -1946770);
                break;
            case OBSIDIAN:
                base = createGradientShape(context, ballShape, -12235942, -15460836, 1.0f, 872415231);
                break;
            case OUTLINE: {
                GradientDrawable outline = createShapeBase(context, ballShape, 15.0f);
                outline.setColor(352321535);
                outline.setStroke(dpToPx(context, 2.0f), -11768075);
                base = outline;
                break;
            }
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        // The gloss layer receives the square flag, a flag that is true only for RING and OUTLINE,
        // and the display density.
        return new LayerDrawable(new Drawable[]{base, new GlossDrawable(ballShape == BallShape.SQUARE, ballStyle == BallStyle.RING || ballStyle == BallStyle.OUTLINE, context.getResources().getDisplayMetrics().density)});
    }

    /**
     * Multiplies by display density and truncates toward zero; 3.5dp at density 2.75 gives 9.625,
     * returned as 9.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Two skins are matched by ordinal (2 and 3) and two by constant, and the ordinal checks run
     * first. Every other skin falls back to the text_primary color resource read through the given
     * context.
     */
    public static final int getTextColor(Context context, PreviewStyle skin) {
        Intrinsics.checkNotNullParameter(skin, "skin");
        int ordinal = skin.ordinal();
        if (ordinal == 2) {
            return -12703209;
        }
        if (ordinal == 3) {
            return -857899;
        }
        if (skin == PreviewStyle.SMOKE || skin == PreviewStyle.INK_SCROLL) {
            return -854792;
        }
        return context.getColor(R.color.text_primary);
    }

    /**
     * Returns an ImageView with the installed app's icon for LAUNCH_APP when that icon resolves,
     * otherwise a padded resource icon on a rounded, tinted background. size and cornerRadius are
     * pixels: size only sets the padding and cornerRadius goes straight to the background, so
     * sizing the view is left to the caller.
     */
    public static final ImageView createActionIcon(ContextWrapper contextWrapper, Action action, int size, int cornerRadius) {
        Intrinsics.checkNotNullParameter(action, "action");
        ActionType type = action.type;
        if (type == ActionType.LAUNCH_APP) {
            Drawable drawable;
            // Any failure looking up the package, such as an unknown name, leaves drawable null so
            // the generic icon path below is used instead.
            try {
                drawable = contextWrapper.getPackageManager().getApplicationIcon(action.param);
            } catch (Throwable th) {
                drawable = null;
            }
            if (drawable != null) {
                ImageView imageView = new ImageView(contextWrapper);
                imageView.setImageDrawable(drawable);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The app icon is returned bare, without the padding and tinted background the
                // other icons get.
                return imageView;
            }
        }
        ImageView imageView2 = new ImageView(contextWrapper);
        int iconRes;
        // Icons are chosen by ActionType ordinal, so adding or reordering ActionType constants
        // shifts this mapping; an ordinal past 34 throws.
        switch (type.ordinal()) {
            case 0:
                iconRes = R.drawable.ic_action_none;
                break;
            case 1:
                iconRes = R.drawable.ic_action_menu;
                break;
            case 2:
                iconRes = R.drawable.ic_action_back;
                break;
            case 3:
                iconRes = R.drawable.ic_action_home;
                break;
            case 4:
                iconRes = R.drawable.ic_action_recents;
                break;
            case 5:
                iconRes = R.drawable.ic_action_switch_app;
                break;
            case 6:
                iconRes = R.drawable.ic_action_notify;
                break;
            case 7:
                iconRes = R.drawable.ic_action_close_shade;
                break;
            case 8:
                iconRes = R.drawable.ic_action_lock;
                break;
            case 9:
                iconRes = R.drawable.ic_action_power_menu;
                break;
            case 10:
                iconRes = R.drawable.ic_action_quick_settings;
                break;
            case 11:
                iconRes = R.drawable.ic_action_split_screen;
                break;
            case 12:
                iconRes = R.drawable.ic_action_screenshot;
                break;
            case 13:
                iconRes = R.drawable.ic_action_touch_lock;
                break;
            case 14:
                iconRes = R.drawable.ic_action_region;
                break;
            case 15:
                iconRes = R.drawable.ic_action_keep_on;
                break;
            case 16:
                iconRes = R.drawable.ic_action_landscape;
                break;
            case 17:
                iconRes = R.drawable.ic_action_force_portrait;
                break;
            case 18:
                iconRes = R.drawable.ic_action_apps;
                break;
            case 19:
                iconRes = R.drawable.ic_action_torch;
                break;
            case 20:
                iconRes = R.drawable.ic_action_mute;
                break;
            case 21:
                iconRes = R.drawable.ic_action_vol_up;
                break;
            case 22:
                iconRes = R.drawable.ic_action_vol_down;
                break;
            case 23:
                iconRes = R.drawable.ic_action_volume_panel;
                break;
            case 24:
                iconRes = R.drawable.ic_action_network_panel;
                break;
            case 25:
                iconRes = R.drawable.ic_action_brightness_up;
                break;
            case 26:
                iconRes = R.drawable.ic_action_brightness_down;
                break;
            case 27:
                iconRes = R.drawable.ic_action_auto_brightness;
                break;
            case 28:
                iconRes = R.drawable.ic_action_media_play_pause;
                break;
            case 29:
                iconRes = R.drawable.ic_action_media_next;
                break;
            case 30:
                iconRes = R.drawable.ic_action_media_prev;
                break;
            case 31:
                iconRes = R.drawable.ic_action_clear_notify;
                break;
            case 32:
                iconRes = R.drawable.ic_action_launch;
                break;
            case 33:
                iconRes = R.drawable.ic_action_ball;
                break;
            case 34:
                iconRes = R.drawable.ic_action_settings;
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        imageView2.setImageResource(iconRes);
        imageView2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Padding is 22% of size on every side, truncated; a 48px size gives 10px (10.56).
        int padding = (int) (size * 0.22f);
        imageView2.setPadding(padding, padding, padding, padding);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Shape 0 is a rectangle, rounded by the pixel cornerRadius on the next line.
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(cornerRadius);
        // Background tint per action type; types not listed keep the default.
        int tint = -8753936;
        // Also keyed by ordinal. Ordinals 11 and 18 break without assigning, so they keep the
        // value set above.
        switch (type.ordinal()) {
            case 0:
            case 33:
                tint = -6643538;
                break;
            case 1:
            case 32:
                tint = -11768075;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                tint = -10781446;
                break;
            case 6:
            case 7:
            case 31:
                tint = -12936193;
                break;
            case 8:
            case 9:
                tint = -8750442;
                break;
            case 10:
                tint = -9663772;
                break;
            case 11:
            case 18:
                break;
            case 12:
            case 14:
                tint = -12602753;
                break;
            case 13:
                tint = -13722468;
                break;
            case 15:
            case 25:
            case 26:
            case 27:
                tint = -2975701;
                break;
            case 16:
            case 17:
                tint = -10847272;
                break;
            case 19:
                tint = -1465542;
                break;
            case 20:
            case 21:
            case 22:
            case 23:
                tint = -7443495;
                break;
            case 24:
                tint = -13654585;
                break;
            case 28:
            case 29:
            case 30:
                tint = -2074257;
                break;
            case 34:
                tint = -9733488;
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        gradientDrawable.setColor(tint);
        imageView2.setBackground(gradientDrawable);
        return imageView2;
    }

    /**
     * Builds the preview panel background for the skin chosen by ordinal. Skins 0 and 1 are
     * rounded rectangles that use cornerRadius in pixels and ignore scale; skins 2 and 3 are
     * GradientBallDrawable instances whose cap width is 13dp and corner radius 2.5dp, both
     * multiplied by scale. For example scale 1.2 at density 2 gives a 31px cap (31.2) and a 6px
     * radius. Only the first four skins by ordinal have a branch; any other reaches the throwing
     * default.
     */
    public static final Drawable createBackground(Context context, PreviewStyle skin, float cornerRadius, float scale) {
        GradientDrawable gradientDrawable;
        Intrinsics.checkNotNullParameter(skin, "skin");
        switch (skin.ordinal()) {
            case 0:
                gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(0);
                gradientDrawable.setCornerRadius(cornerRadius);
                gradientDrawable.setColor(context.getColor(R.color.preview_background));
                return gradientDrawable;
            case 1:
                gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(0);
                gradientDrawable.setCornerRadius(cornerRadius);
                gradientDrawable.setColor(-15263457);
                gradientDrawable.setStroke(dpToPxAlt(context, 1.0f), -13354942);
                return gradientDrawable;
            case 2:
                return new GradientBallDrawable(-727869, -1913952, -5207218, -10732768, -6525891, dpToPxAlt(context, 13.0f * scale), dpToPxAlt(context, scale * 2.5f));
            case 3:
                return new GradientBallDrawable(-13619670, -14343393, -3561110, -15724786, -10857660, dpToPxAlt(context, 13.0f * scale), dpToPxAlt(context, scale * 2.5f));
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    /**
     * Same dp conversion as dpToPx: multiply by density, then truncate.
     */
    public static int dpToPxAlt(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp);
    }

    // Parses "TYPE" or "TYPE|param".
    public static Action parseAction(String raw) {
        // Null or empty input yields Action.DEFAULT. Only the first '|' splits, so "A|b|c" gives
        // the type looked up from "A" with param "b|c", and "A|" gives an empty param.
        int end;
        if (raw == null || raw.length() == 0) {
            return Action.DEFAULT;
        }
        end = raw.indexOf('|', 0);
        if (end < 0) {
            ActionType.Companion.getClass();
            // Without a separator the whole string is the type name, passed to lookup unchanged.
            return new Action(ActionType.Companion.lookup(raw), 2);
        }
        ActionType.Companion.getClass();
        String substring = raw.substring(0, end);
        Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
        ActionType lookup = ActionType.Companion.lookup(substring);
        // Everything after the first separator becomes the parameter, untrimmed.
        String substring2 = raw.substring(end + 1);
        Intrinsics.checkNotNullExpressionValue(substring2, "substring(...)");
        return new Action(lookup, substring2);
    }

    // Returns the app's label, or the package name if it cannot be resolved.
    public static final String getAppLabel(Context context, String packageName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        // An empty package name returns the generic launch-app label without querying the package
        // manager.
        if (packageName.length() == 0) {
            String string = context.getString(R.string.action_launch_app);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            return string;
        }
        try {
            // Any Throwable while resolving, not only a missing package, makes this return the raw
            // package name.
            return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0)).toString();
        } catch (Throwable th) {
            return packageName;
        }
    }

    /**
     * Actions other than LAUNCH_APP use their type's label resource. LAUNCH_APP labels come from
     * the app named by action.param through getAppLabel, which still returns a string for an empty
     * or unknown package.
     */
    public static final String getActionLabel(Action action, Context context) {
        Intrinsics.checkNotNullParameter(action, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        ActionType type = action.type;
        if (type != ActionType.LAUNCH_APP) {
            String string = context.getString(type.labelRes);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            return string;
        }
        return getAppLabel(context, action.param);
    }
}
