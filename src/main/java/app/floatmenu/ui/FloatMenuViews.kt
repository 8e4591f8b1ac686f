/*
 * Builds styled text views, an action button, top-margin layout params and two scrolling
 * single-choice dialogs in code for an AppCompatActivity, and copies text to the clipboard. Sizes
 * are given in dp and turned into pixels with the display density, either directly or through
 * BallFactory.dpToPx. Both dialogs follow the same flow: a vertical LinearLayout inside a
 * ScrollView, an AlertDialog with a close button, then one clickable row per option. Each row's
 * click listener is handed the dialog, so the dialog is created before the rows and shown only
 * after all rows are added. defaultActions is the only state kept between calls, and it is
 * read-only.
 */
package app.floatmenu.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zenbetix.floatmenu.R
import app.galvotix.Action
import app.galvotix.BallFactory
import app.floatmenu.ActionClickListener

object FloatMenuViews {
    /**
     * Secondary body text at 14sp in text_secondary; the line-spacing multiplier of 1.1 adds no
     * fixed extra pixels.
     */
    @JvmStatic fun createSecondaryText(activity: AppCompatActivity, text: String): TextView = TextView(activity).apply {
        this.text = text
        textSize = 14f
        setTextColor(activity.getColor(R.color.text_secondary))
        setLineSpacing(0f, 1.1f)
    }

    /**
     * Selectable monospace block at 13sp on a rounded divider-colored background, with 12dp
     * padding on every side, so the user can select and copy parts of the text.
     */
    @JvmStatic fun createMonospaceText(activity: AppCompatActivity, text: String): TextView = TextView(activity).apply {
        this.text = text
        typeface = Typeface.MONOSPACE
        textSize = 13f
        setTextColor(activity.getColor(R.color.text_primary))
        background = android.graphics.drawable.GradientDrawable().apply {
            // The radius is cut to whole pixels before it becomes a float. For example, density
            // 2.75 gives 33f and density 1.5 gives 18f.
            cornerRadius = (12 * resources.displayMetrics.density).toInt().toFloat()
            setColor(activity.getColor(R.color.divider))
        }
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setTextIsSelectable(true)
    }

    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("ADB Command", text))
        android.widget.Toast.makeText(context, R.string.adb_copied, android.widget.Toast.LENGTH_SHORT).show()
    }

    /**
     * Centered bold label in the primary color on a rounded window_background rectangle; the click
     * is passed to ActionClickListener together with the given lambda.
     */
    @JvmStatic fun createActionButton(activity: AppCompatActivity, text: String, action: () -> Unit): TextView = TextView(activity).apply {
        this.text = text
        textSize = 14f
        gravity = Gravity.CENTER
        typeface = Typeface.DEFAULT_BOLD
        setTextColor(activity.getColor(R.color.primary))
        background = android.graphics.drawable.GradientDrawable().apply {
            cornerRadius = (12 * resources.displayMetrics.density).toInt().toFloat()
            setColor(activity.getColor(R.color.window_background))
        }
        // Only vertical padding of 10dp is set, so the button's width comes from the layout params
        // the caller supplies.
        setPadding(0, (10 * resources.displayMetrics.density).toInt(), 0, (10 * resources.displayMetrics.density).toInt())
        isClickable = true
        setOnClickListener(ActionClickListener(action, 1))
    }

    @JvmStatic fun createTopMarginParams(
        activity: AppCompatActivity,
        marginTop: Int,
    ): LinearLayout.LayoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT,
    ).apply {
        // marginTop is in dp and is truncated to pixels. For example, 16 at density 2.625 gives
        // 42.
        topMargin = (marginTop * activity.resources.displayMetrics.density).toInt()
    }

    // Actions offered in the action picker, in display order.
    @JvmField
    val defaultActions = listOf(app.galvotix.ActionType.OPEN_MENU,
        app.galvotix.ActionType.BACK,
        app.galvotix.ActionType.HOME,
        app.galvotix.ActionType.RECENTS,
        app.galvotix.ActionType.SWITCH_APP,
        app.galvotix.ActionType.NOTIFICATIONS,
        app.galvotix.ActionType.CLOSE_SHADE,
        app.galvotix.ActionType.QUICK_SETTINGS,
        app.galvotix.ActionType.SPLIT_SCREEN,
        app.galvotix.ActionType.LOCK_SCREEN,
        app.galvotix.ActionType.POWER_MENU,
        app.galvotix.ActionType.SCREENSHOT,
        app.galvotix.ActionType.REGION_SCREENSHOT,
        app.galvotix.ActionType.TOUCH_LOCK,
        app.galvotix.ActionType.KEEP_SCREEN_ON,
        app.galvotix.ActionType.FORCE_LANDSCAPE,
        app.galvotix.ActionType.FORCE_PORTRAIT,
        app.galvotix.ActionType.APP_DRAWER,
        app.galvotix.ActionType.FLASHLIGHT,
        app.galvotix.ActionType.MUTE,
        app.galvotix.ActionType.VOLUME_UP,
        app.galvotix.ActionType.VOLUME_DOWN,
        app.galvotix.ActionType.VOLUME_PANEL,
        app.galvotix.ActionType.BRIGHTNESS_UP,
        app.galvotix.ActionType.BRIGHTNESS_DOWN,
        app.galvotix.ActionType.TOGGLE_AUTO_BRIGHTNESS,
        app.galvotix.ActionType.MEDIA_PLAY_PAUSE,
        app.galvotix.ActionType.MEDIA_PREV,
        app.galvotix.ActionType.MEDIA_NEXT,
        app.galvotix.ActionType.NETWORK_PANEL,
        app.galvotix.ActionType.CLEAR_NOTIFICATIONS,
        app.galvotix.ActionType.TOGGLE_BALL,
        app.galvotix.ActionType.APP_SETTINGS)

    /**
     * Lists every pickable action with an icon and a label. What happens on a tap is left to
     * DismissClickListener, which receives both callbacks.
     */
    @JvmStatic fun showActionPicker(
        activity: AppCompatActivity,
        onSelect: (Action) -> Unit,
        onConfirm: () -> Unit,
    ) {
        // The order is Action.DEFAULT first, then the 33 defaultActions in their listed order,
        // then LAUNCH_APP, giving 35 rows. The 10 is only an initial capacity, and the list grows
        // past it.
        val options = buildList(10) {
            add(Action.DEFAULT)
            defaultActions.forEach { add(Action(it, 2)) }
            add(Action(app.galvotix.ActionType.LAUNCH_APP, 2))
        }
        val container = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, (6 * resources.displayMetrics.density).toInt(), 0, (6 * resources.displayMetrics.density).toInt())
        }
        val scroll = ScrollView(activity).apply { addView(container) }
        // The dialog must exist before the loop because every row's listener holds it. A close
        // button with a null listener simply dismisses the dialog.
        val dialog = AlertDialog.Builder(activity).apply { setTitle(R.string.dialog_pick_action); setView(scroll); setNegativeButton(R.string.btn_close, null) }.create()
        // The icon is a 34dp square cut to whole pixels, for example 94 at density 2.75.
        val iconSizePx = (34 * activity.resources.displayMetrics.density).toInt()
        for (action in options) {
            // This flag picks the row's label and is also passed to the row's listener, so the
            // launch-app row can be handled differently from the others.
            val isLaunchApp = action.type == app.galvotix.ActionType.LAUNCH_APP
            val row = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                val horizontalPadding = BallFactory.dpToPx(activity, 20f)
                setPadding(horizontalPadding, BallFactory.dpToPx(activity, 9f), horizontalPadding, BallFactory.dpToPx(activity, 9f))
                isClickable = true
                isFocusable = true
                setOnClickListener(
                    DismissClickListener(
                        dialog,
                        isLaunchApp,
                        onConfirm,
                        onSelect,
                        action,
                    ),
                )
            }
            row.addView(
                app.galvotix.BallFactory.createActionIcon(activity, action, iconSizePx, BallFactory.dpToPx(activity, 11f)),
                LinearLayout.LayoutParams(iconSizePx, iconSizePx).apply { marginEnd = BallFactory.dpToPx(activity, 14f) },
            )
            // A zero width with weight 1 lets the label take all the row width left after the
            // icon.
            row.addView(
                TextView(activity).apply {
                    // The launch-app row uses its own string; every other row uses BallFactory's
                    // label for its action.
                    text = if (isLaunchApp) activity.getString(R.string.dialog_pick_action_launch_app) else app.galvotix.BallFactory.getActionLabel(action, activity)
                    textSize = 15f
                    setTextColor(activity.getColor(R.color.text_primary))
                },
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f),
            )
            container.addView(row)
        }
        // The dialog is shown only after every row is in the container.
        dialog.show()
    }

    /**
     * Shows a single-choice list. The row at index checked gets a checkmark, and each tap passes
     * the row's index to callback through ActionClickListener.
     */
    @JvmStatic fun showChoiceDialog(
        activity: AppCompatActivity,
        titleRes: Int,
        items: List<*>,
        checked: Int,
        customIcon: ((Int) -> View)?,
        callback: (Int) -> Unit,
    ) {
        val container = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, (6 * resources.displayMetrics.density).toInt(), 0, (6 * resources.displayMetrics.density).toInt())
        }
        val scroll = ScrollView(activity).apply { addView(container) }
        val dialog = AlertDialog.Builder(activity).apply { setTitle(titleRes); setView(scroll); setNegativeButton(R.string.btn_close, null) }.create()
        // Each index of items produces one row. An empty list shows only the title and the close
        // button.
        for (index in items.indices) {
            val row = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                val horizontalPadding = BallFactory.dpToPx(activity, 20f)
                setPadding(horizontalPadding, BallFactory.dpToPx(activity, 9f), horizontalPadding, BallFactory.dpToPx(activity, 9f))
                isClickable = true
                isFocusable = true
                setOnClickListener(app.floatmenu.ui.ActionClickListener(dialog, callback, index, 1))
            }
            if (customIcon != null) {
                // customIcon is called once per row with that row's index, and its view is sized
                // to its own content.
                row.addView(customIcon(index) as View, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { marginEnd = BallFactory.dpToPx(activity, 14f) })
            }
            // Every element of items must be a CharSequence; any other element makes the cast
            // throw.
            row.addView(TextView(activity).apply { text = items[index] as CharSequence; textSize = 15f; setTextColor(activity.getColor(R.color.text_primary)) }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            // The checkmark is INVISIBLE rather than GONE on unchecked rows, so it keeps its space
            // and all labels end at the same width. A checked value outside the item indices shows
            // no checkmark at all.
            row.addView(TextView(activity).apply { text = "✓"; textSize = 18f; includeFontPadding = false; setTextColor(activity.getColor(R.color.primary)); visibility = if (index == checked) View.VISIBLE else View.INVISIBLE })
            container.addView(row)
        }
        dialog.show()
    }
}
