/*
 * Wraps a circular floating action button layout and animates it. A gesture detector, fed by touch
 * events from a container passed to setFabAnimation, shrinks the button to scale 0 and hides it on
 * scrolling one way, and grows it back on scrolling the other way. show, hide and enableFabButton
 * use the same setAnimation path. View tags keyed by the show and hide animation ids record which
 * animation is running, so a repeated trigger is skipped. In DIALOG mode runIconDialogAnimation
 * rotates the icon and swaps it between the main and alternate icons, and updateTheme must run
 * before updateColors or updateThemeMode.
 */
package com.cyvalix.core.buttons

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.core.view.GestureDetectorCompat
import com.cyvalix.core.R
import com.cyvalix.core.UiComponent
import com.cyvalix.core.colors.Theme
import kotlinx.android.synthetic.main.btn_fab.view.*

class FabButton : FrameLayout, UiComponent {

    companion object {
        const val FAB_ANIMATION_DURATION = 500L
    }

    // Set only through updateTheme; reading it before then throws because it is lateinit.
    lateinit var theme: Theme

    private lateinit var gDetector: GestureDetector.OnGestureListener
    private lateinit var mDetector: GestureDetectorCompat
    private var mLastFirstVisibleItem: Int = 0
    // Cleared by enableFabButton(false); while false, scroll gestures neither show nor hide the
    // button, though show and hide still work.
    private var isButtonEnabled: Boolean = true
    private var mode: Mode = Mode.SYSTEM
    private var mainIcon: Drawable? = null
    private var animIcon: Drawable? = null
    // Previous position given to runIconDialogAnimation, so the icon swap happens only when the
    // position first leaves zero.
    private var animPosition: Float = SCALE_MIN

    enum class Mode {
        SYSTEM, DIALOG
    }

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.btn_fab, this)
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.btn_fab, this)
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.btn_fab, this)
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.btn_fab, this)
        init()
    }

    // A null colour leaves the background unchanged; otherwise the circle drawable is loaded and
    // filled with the colour.
    fun setBackgroundColorValue(color: Int?) {
        color?.let {
            val shape = context.getDrawable(R.drawable.circle) as GradientDrawable
            shape.setColor(color)
            btn_fab.background = shape
        }
    }

    // A null listener is ignored, so any listener already on the inner button stays.
    override fun setOnClickListener(clickListener: View.OnClickListener?) {
        clickListener?.let { btn_fab.setOnClickListener(it) }
    }

    fun setIcon(mainIcon: Drawable?, animIcon: Drawable? = null) {
        this.mainIcon = mainIcon
        this.animIcon = animIcon
        icon.setImageDrawable(mainIcon)
    }

    // Only the drawable overload records icons for the dialog animation, so this icon is not what
    // a return to zero restores.
    fun setIcon(@DrawableRes iconResource: Int) {
        icon.setImageResource(iconResource)
    }

    fun setIconColor(color: Int?) {
        color?.let { icon.setColorFilter(it, PorterDuff.Mode.SRC_IN) }
    }

    fun setMode(mode: Mode) {
        this.mode = mode
    }

    override fun updateColors() {
        setBackgroundColorValue(theme.currentThemeBasedOnMode.themeColors.mainColor)
    }

    override fun updateTheme(theme: Theme) {
        this.theme = theme
    }

    override fun updateThemeMode(themeMode: Theme.ThemeMode) {
        theme.updateThemeMode(themeMode)
    }

    // Rotation is 45 degrees times position, so 0.5 gives 22.5. When position moves off zero from
    // a previous zero, the icon shrinks over 50 ms, swaps to the alternate icon and grows back.
    // When it returns to exactly zero, the same sequence restores the main icon. In SYSTEM mode
    // nothing happens.
    fun runIconDialogAnimation(position: Float) {
        if (mode == Mode.DIALOG) {
            icon.rotation = ICON_ANGLE * position

            if (position > SCALE_MIN && animPosition == SCALE_MIN) {
                icon.animate().scaleX(SCALE_MIN).scaleY(SCALE_MIN).setDuration(ANIM_DURATION).withEndAction {
                    icon.setImageDrawable(animIcon)
                    icon.animate().scaleX(SCALE_MAX).scaleY(SCALE_MAX).duration = ANIM_DURATION
                }
            } else if (position == SCALE_MIN) {
                icon.animate().scaleX(SCALE_MIN).scaleY(SCALE_MIN).setDuration(ANIM_DURATION).withEndAction {
                    icon.setImageDrawable(mainIcon)
                    icon.animate().scaleX(SCALE_MAX).scaleY(SCALE_MAX).duration = ANIM_DURATION
                }
            }

            animPosition = position
        }
    }

    private fun init() {
        gDetector = object : GestureDetector.OnGestureListener {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return false
            }

            override fun onShowPress(e: MotionEvent) {
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // distanceY above 10 pixels (finger moving up) hides the button and below -10
                // shows it; smaller movements are ignored.
                if (distanceY > 10 && isButtonEnabled) setAnimation(R.id.fab_hide_animation, SCALE_MIN, false)
                else if (distanceY < -10 && isButtonEnabled) setAnimation(R.id.fab_show_animation, SCALE_MAX, true)
                return false
            }

            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                return false
            }

            override fun onDown(e: MotionEvent): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent) {
            }
        }

        mDetector = GestureDetectorCompat(context, gDetector)
    }

    private fun setAnimation(tag: Int, scale: Float, clickable: Boolean) {
        // Skip when this animation is already running
        (getTag(tag) as? Boolean)?.let { isPlaying ->
            if (isPlaying) return
        }

        updateTags(tag)

        // Showing makes the view visible before it scales up, while hiding sets GONE only in the
        // end action, so the shrink stays visible.
        if (clickable)
            this.visibility = View.VISIBLE

        animate().scaleX(scale).scaleY(scale).duration = FAB_ANIMATION_DURATION

        animate().withEndAction {
            // Clearing the flag lets the same animation start again later.
            setTag(tag, false)

            btn_fab.isClickable = clickable

            if (!clickable)
                this.visibility = View.GONE
        }
    }

    // Marks one animation as running and the other as not, so a hide can start during a show and
    // the reverse.
    private fun updateTags(tag: Int) {
        when {
            tag == R.id.fab_show_animation -> {
                setTag(R.id.fab_show_animation, true)
                setTag(R.id.fab_hide_animation, false)
            }
            tag == R.id.fab_hide_animation -> {
                setTag(R.id.fab_hide_animation, true)
                setTag(R.id.fab_show_animation, false)
            }
        }
    }

    fun setFabAnimation(container: View?) {
        container?.setOnTouchListener { view, motionEvent -> mDetector.onTouchEvent(motionEvent) }
    }

    fun enableFabButton(isEnabled: Boolean) {
        isButtonEnabled = isEnabled

        val scale = if (isEnabled) SCALE_MAX else SCALE_MIN

        // Disabling plays the hide animation, so it is not skipped while a show is still running.
        setAnimation(if (isEnabled) R.id.fab_show_animation else R.id.fab_hide_animation, scale, isEnabled)
    }

    fun hide() {
        setAnimation(R.id.fab_hide_animation, SCALE_MIN, false)
    }

    fun show() {
        setAnimation(R.id.fab_show_animation, SCALE_MAX, true)
    }
}
