/*
 * Shows an alarm system as a card with a title, a status, event lines and up to three action
 * buttons. It comes in a small list form or a full-screen form that adds animated status circles.
 * The constructor inflates the layout for viewSize and binds its views. setInSystemMode then adds
 * the disarm, arm and partial buttons, and setInSystemLoadingStatus recolours icons, texts and
 * button visibility for each LoadingMode. setAlarm lays an alarm look over that state and, in full
 * screen, starts a timer-driven pulse that stops once the alarm clears. Editing, restoring and log
 * modes reuse the same views with other visibilities and backgrounds, and colour comes from theme
 * when set, else from colors.
 */
package com.cyvalix.core.widget

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.ColorUtils
import androidx.core.view.get
import com.cyvalix.core.R
import com.cyvalix.core.UiComponent
import com.cyvalix.core.buttons.CardViewButton
import com.cyvalix.core.colors.Colors
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.util.SiaMessageGroup
import com.cyvalix.core.util.SystemListItemType
import com.cyvalix.core.util.getLayerList
import com.cyvalix.core.util.inflate
import com.cyvalix.core.util.isEllipsized
import java.util.Timer
import java.util.TimerTask

/**
 * Separator after the troubles label; in full screen setTroubles also starts its colour span at
 * the first space in the built text.
 */
const val SPACE = " "
/**
 * Alpha for dimmed text in restoring mode: 127 of 255, about half opacity.
 */
const val ALPHA_50 = 127

/**
 * Divisors used by editStatusSize. For a 400 px status the middle circle gets 50 px of padding on
 * each side and the inner circle 100 px. The icon gets a quarter of the inner circle's height.
 */
private const val INNER_DIVIDER = 4
private const val MIDDLE_DIVIDER = 8
private const val ICON_DIVIDER = 4

/**
 * Share of the buttons scroll view's width that the fullscreen status takes when that width is
 * less than the widget's height.
 */
internal const val STATUS_SIZE_RATIO = 0.55f
/**
 * Start scales of the pulses. The alarm pulse starts the middle circle at 70 % and the outer one
 * at 50 %, the normal pulse starts both at 50 %, and both grow to full size.
 */
private const val SCALE_70 = 0.7f
private const val SCALE_HALF = 0.5f
private const val SCALE_FULL = 1f

/**
 * Shake of the status icon and inner circle. It starts 300 ms after each alarm tick and runs for
 * 700 ms through these translationX keyframes in pixels, each swing smaller than the last, ending
 * at rest.
 */
private const val SHAKE_DURATION = 700L
private const val SHAKE_DELAY = 300L
private val SHAKE_VARARGS = arrayOf(-2f, 2f, -1f, 1f, -.5f, .5f, .0f, .0f, .0f)
/**
 * Alarm timer period: the first tick runs at once, then one every 2000 ms. Each alarm pulse lasts
 * 1800 ms, so it ends 200 ms before the next tick.
 */
private const val REPEAT_ANIMATION_DELAY = 2000L
private const val ANIMATION_DURATION = 600L
private const val ANIMATION_DURATION_ALARM = 1800L
/**
 * Fade-in time of the full-screen status text when a status becomes READY.
 */
private const val STATUS_TEXT_ANIMATION_DURATION = 400L
/**
 * Drawable alphas, out of 255, for the normal circles: outer 51 (20 %) and middle 102 (40 %). The
 * inner circle stays opaque.
 */
private const val ANIMATION_OUTER_CIRCLE_ALPHA = 51
private const val ANIMATION_MIDDLE_CIRCLE_ALPHA = 102
private const val ALPHA_VISIBLE = 1.0f
private const val ALPHA_INVISIBLE = 0.0f

/**
 * Views inflated from XML go through the two-argument constructor, so they always get
 * ViewSize.SMALL; FULLSCREEN needs the four-argument call, and viewSize can't change afterwards.
 */
@SuppressLint("ViewConstructor")
class CardViewWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val viewSize: ViewSize = ViewSize.SMALL
) : LinearLayout(context, attrs, defStyleAttr), UiComponent, LogCardViewWidget {
    /**
     * NO_WEIGHT and WEIGHT_2 are the weightSum values that reset and setAlarm give the buttons
     * row. MAX_BUTTON_AMOUNT caps addButton.
     */
    companion object {
        const val NO_WEIGHT = 0f
        const val WEIGHT_2 = 2f
        const val MAX_BUTTON_AMOUNT = 3
        const val MAX_CHILDREN_FOR_SHRINK = 1
    }

    /**
     * Read by toggleViewsVisibilityBasedOnMode. The enter and exit methods set it before calling
     * that method.
     */
    var mode = Mode.STANDARD
    var theme: Theme? = null
    /**
     * Created on the first full-screen alarm, then cancelled and set to null when the alarm
     * clears, so at most one timer runs at a time.
     */
    private var alarmTimer: Timer? = null
    /**
     * Counts successful addButton calls and is only ever incremented. Once three buttons have been
     * added, every later addButton call returns null.
     */
    private var addedButtons: Int = 0
    /**
     * True while an alarm icon is shown. It gates the timer's pulse posts, blocks the normal
     * circle animation and decides the background in exitEditingMode.
     */
    private var hasAlarm: Boolean = false
    /**
     * Set by setInSystemMode and null before that, so every state method that touches them does
     * nothing until then.
     */
    private var armButton: CardViewButton? = null
    private var disarmButton: CardViewButton? = null
    private var partialButton: CardViewButton? = null
    /**
     * Fallback colours, used wherever theme, its current mode or its colour set is null.
     */
    var colors: Colors = Colors()
    /**
     * Chosen by setInSystemMode. The in-system methods throw IllegalStateException unless it is
     * IN_SYSTEM, and setHeaderButtonsMode throws unless it is HEADER.
     */
    private var type: Type = Type.REGULAR
    /**
     * Drawable alphas, out of 255, for the circles during an alarm. updateColors raises them to
     * 250 and 200 for a dark theme in full screen.
     */
    private var animationMiddleCircleAlphaAlarm = 200
    private var animationOuterCircleAlphaAlarm = 150
    /**
     * These views exist only in the full-screen layout. In SMALL size they stay null and every ?.
     * call on them does nothing.
     */
    internal var widget: LinearLayout? = null
    internal var statusContainer: FrameLayout? = null
    private var circlesContainer: FrameLayout? = null
    internal var innerCircle: ImageView? = null
    private var outerCircle: ImageView? = null
    internal var middleCircle: ImageView? = null
    private var buttonsScrollView: ScrollView? = null
    /**
     * Bound in init from either layout. title is internal so the space listener can change its
     * layout params.
     */
    internal lateinit var title: TextView
    private lateinit var status: TextView
    private lateinit var statusIcon: ImageView
    private lateinit var event: TextView
    private lateinit var timestamp: TextView
    private lateinit var secondSubTitle: TextView
    val buttonsContainer: LinearLayout
    private lateinit var reorderButton: ImageView
    private lateinit var removeButton: CardViewButton
    private lateinit var eventRecordButton: CardViewButton
    private lateinit var eventInfoTime: TextView
    private lateinit var restoreButton: TextView
    private lateinit var container: RelativeLayout
    private lateinit var subtitleDesc: TextView

    /**
     * Mode of the latest setInSystemLoadingStatus call, whether or not it was saved. setAlarm
     * reads it to decide whether disarm becomes a stop-alarm button.
     */
    private var loadingMode: LoadingMode = LoadingMode.DISARMED
    /**
     * Written only when setInSystemLoadingStatus runs with saveState = true. setLastState replays
     * them, and the clearing path of setAlarm reads lastMode to pick the background.
     */
    var lastStatus: LoadingStatus? = null
    var lastMode: LoadingMode? = null
    /**
     * When true, the partial button shows the stay label instead of partial arming, and the STAY
     * mode hides it.
     */
    var isBravoSystem: Boolean = false
    /**
     * Follow-up run by setIntendedStableState. After a LOADING status it re-applies READY in the
     * same mode with saving on; after READY it does nothing.
     */
    private var stableStateCommand: () -> Unit = {}
    /**
     * Last group passed to setAlarm. exitEditingMode replays it while an alarm is active.
     */
    private var alarmType: SiaMessageGroup = SiaMessageGroup.NONE


    /**
     * In FULLSCREEN the circle views and the scroll view are bound before
     * checkFullscreenButtonsSpace runs at the end, because that method needs buttonsScrollView; in
     * SMALL it returns at once.
     */
    init {
        when (viewSize) {
            ViewSize.SMALL -> inflate(R.layout.card_view, true)
            ViewSize.FULLSCREEN -> {
                inflate(R.layout.card_view_fullscreen, true)
                widget = findViewById(R.id.widget)
                statusContainer = findViewById(R.id.status_container)
                circlesContainer = findViewById(R.id.circles_container)
                innerCircle = findViewById(R.id.inner_circle_image_view)
                outerCircle = findViewById(R.id.outer_circle_image_view)
                middleCircle = findViewById(R.id.middle_circle_image_view)
                buttonsScrollView = findViewById(R.id.buttons_scroll_container)
            }
        }
        title = findViewById(R.id.lbl_title)
        status = findViewById(R.id.lbl_status)
        statusIcon = findViewById(R.id.lbl_status_icon)
        event = findViewById(R.id.lbl_info_title_description)
        timestamp = findViewById(R.id.lbl_info_subtitle_description)
        secondSubTitle = findViewById(R.id.lbl_info_second_subtitle_description)
        buttonsContainer = findViewById(R.id.buttons)
        reorderButton = findViewById(R.id.reorder_btn)
        removeButton = findViewById(R.id.remove_system_btn)
        eventRecordButton = findViewById(R.id.event_record_btn)
        eventInfoTime = findViewById(R.id.lbl_event_info_time)
        restoreButton = findViewById(R.id.restore_system_btn)
        container = findViewById(R.id.card_container)
        // Same view id as timestamp, so hiding subtitleDesc in setInSystemMode also hides the
        // timestamp text.
        subtitleDesc = findViewById(R.id.lbl_info_subtitle_description)
        checkFullscreenButtonsSpace()
    }

    /**
     * Builds a button with the given id, label and icon, applies the theme when one is set, and
     * appends it; returns null without adding anything once three buttons exist. SMALL buttons
     * share the row equally through width 0 and weight 1, with a right margin. FULLSCREEN buttons
     * fill the width and stack vertically, and they get a top gap only when the container already
     * has a child, so the first button sits flush.
     */
    fun addButton(buttonId: Int, buttonText: Int, buttonIcon: Int): CardViewButton? {
        if (!isMaxButtonCountReached()) {
            val button = CardViewButton(context).apply {
                icon.setImageDrawable(resources.getDrawable(buttonIcon, null))
                id = buttonId
                text.text = context.getString(buttonText)
                this@CardViewWidget.theme?.let { updateTheme(it) }
                layoutParams = when (viewSize) {
                    ViewSize.SMALL -> {
                        LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
                            setMargins(
                                0, 0,
                                resources.getDimensionPixelSize(R.dimen.button_margin_right), 0
                            )
                            weight = 1f
                        }
                    }
                    ViewSize.FULLSCREEN -> {
                        LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                            setMargins(
                                resources.getDimensionPixelSize(R.dimen.margins_size),
                                if (buttonsContainer.childCount > 0) resources.getDimensionPixelSize(
                                    R.dimen.dialog_button_small_margin
                                ) else 0,
                                resources.getDimensionPixelSize(R.dimen.margins_size),
                                0
                            )
                        }
                    }
                }
            }
            // The container is made visible once a button is in it. The counter rises only on this
            // path, so it matches successful additions.
            buttonsContainer.addView(button)
            buttonsContainer.visibility = View.VISIBLE
            addedButtons++
            button.gravity = Gravity.CENTER
            return button
        }
        return null
    }

    @Suppress("DEPRECATION")
    private fun getButtonWidth(): Int {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        return (width - resources.getDimensionPixelSize(R.dimen.margins_between_btns_sum)) / buttonsContainer.childCount
    }

    /**
     * Compares against calls made, not current children, so removing a child view doesn't free a
     * slot.
     */
    private fun isMaxButtonCountReached(): Boolean {
        return addedButtons >= MAX_BUTTON_AMOUNT
    }

    fun getTitle(): CharSequence? {
        return title.text
    }

    fun setTitle(titleText: String) {
        title.text = titleText
    }

    enum class Status {
        OFFLINE,
        ACTIVE,
        BUSY
    }

    /**
     * Picks the colour for the status (theme first, else colors), tints the active_bg circle with
     * it, and passes colour, icon and localized label to changeStatus.
     */
    fun setStatus(newStatus: Status) {
        val circleIcon = resources.getDrawable(R.drawable.active_bg, null)
        val progressColor: Int = when (newStatus) {
            // Each colour comes from the theme's current colours when theme, mode and colour set
            // are all non-null, else from colors. The same fallback is used throughout the class.
            Status.ACTIVE -> theme?.currentThemeBasedOnMode?.themeColors?.statusOnlineColor
                ?: colors.statusOnlineColor
            Status.OFFLINE -> theme?.currentThemeBasedOnMode?.themeColors?.statusNotAvailableColor
                ?: colors.statusNotAvailableColor
            Status.BUSY -> theme?.currentThemeBasedOnMode?.themeColors?.statusBusyColor
                ?: colors.statusBusyColor
        }
        circleIcon.setTint(progressColor)
        val text = when (newStatus) {
            Status.ACTIVE -> context.getString(R.string.online)
            Status.OFFLINE -> context.getString(R.string.offline)
            Status.BUSY -> context.getString(R.string.busy)
        }
        changeStatus(progressColor, circleIcon, text)
    }

    /**
     * REGULAR is the default, and a REGULAR card can use neither the in-system methods nor the
     * header methods.
     */
    enum class Type {
        HEADER,
        IN_SYSTEM,
        REGULAR
    }

    /**
     * Turns the card into a control for one system. It hides the status, reorder, subtitle and
     * event views, then adds disarm, arm and partial buttons in that order, each with its theme
     * colours and a click that only forwards to the given lambda. If three buttons already exist,
     * addButton returns null and the three button fields end up null.
     */
    fun setInSystemMode(
        type: Type,
        disarmOnClick: () -> Unit,
        armOnClick: () -> Unit,
        partialOnClick: () -> Unit
    ) {
        // type is stored first because the IN_SYSTEM branch below ends in
        // setInSystemLoadingStatus, which throws unless type is IN_SYSTEM.
        this.type = type
        widget?.visibility = View.VISIBLE
        status.visibility = View.GONE
        statusIcon.visibility = View.GONE
        reorderButton.visibility = View.GONE
        subtitleDesc.visibility = View.GONE
        event.visibility = View.GONE
        disarmButton = addButton(R.id.btn_disarm, R.string.disarm, R.drawable.ic_status_disarmed)
        disarmButton?.setButtonColor(
            theme?.currentThemeBasedOnMode?.themeColors?.disarmBackgroundColor
                ?: colors.disarmBackgroundColor,
            theme?.currentThemeBasedOnMode?.themeColors?.disarmButtonBorder
                ?: colors.disarmButtonBorder,
            theme?.currentThemeBasedOnMode?.themeColors?.disarmColorIcon
                ?: colors.disarmColorIcon
        )
        disarmButton?.setOnClickAction {
            disarmOnClick()
        }
        disarmButton?.setRootType(checkRootType(type))
        armButton = addButton(R.id.btn_arm, R.string.arm, R.drawable.ic_status_armed)
        armButton?.setButtonColor(
            theme?.currentThemeBasedOnMode?.themeColors?.armBackgroundColor
                ?: colors.armBackgroundColor,
            theme?.currentThemeBasedOnMode?.themeColors?.armColorButtonBorder
                ?: colors.armColorButtonBorder,
            theme?.currentThemeBasedOnMode?.themeColors?.armColorIcon
                ?: colors.armColorIcon
        )
        armButton?.setOnClickAction {
            armOnClick()
        }
        armButton?.setRootType(checkRootType(type))

        partialButton = addButton(R.id.btn_partial, R.string.partial, R.drawable.ic_status_partial)
        partialButton?.setButtonColor(
            theme?.currentThemeBasedOnMode?.themeColors?.partialBackgroundColor
                ?: colors.partialBackgroundColor,
            theme?.currentThemeBasedOnMode?.themeColors?.partialButtonBorder
                ?: colors.partialButtonBorder,
            theme?.currentThemeBasedOnMode?.themeColors?.partialColorIcon
                ?: colors.partialColorIcon
        )
        partialButton?.setOnClickAction {
            partialOnClick()
        }
        partialButton?.setRootType(checkRootType(type))
        val containerParams =
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        // A header card gets side margins and the highlighted background. In full screen an
        // IN_SYSTEM card keeps its layout params.
        if (type == Type.HEADER) {
            containerParams.setMargins(
                resources.getDimensionPixelSize(R.dimen.left_right_margin_card_view),
                0,
                resources.getDimensionPixelSize(R.dimen.left_right_margin_card_view),
                0
            )
            container.layoutParams = containerParams
            setBackgroundColor(
                theme?.currentThemeBasedOnMode?.themeColors?.backgroundHighlightedStateColor
                    ?: colors.backgroundHighlightedStateColor
            )
        } else if (type == Type.IN_SYSTEM) {
            when (viewSize) {
                ViewSize.SMALL -> {
                    event.visibility = View.GONE
                    container.layoutParams = containerParams
                }
                ViewSize.FULLSCREEN -> {
                }
            }
            // Starts as ready and armed with saveState false. lastStatus and lastMode keep their
            // earlier values, so setLastState doesn't replay this initial state.
            setInSystemLoadingStatus(LoadingStatus.READY, LoadingMode.ARMED)
        }
    }

    /**
     * HEADER cards get header-styled buttons; IN_SYSTEM and REGULAR both map to REGULAR.
     */
    private fun checkRootType(type: Type): CardViewButton.RootType {
        return if (type == Type.HEADER) CardViewButton.RootType.HEADER
        else CardViewButton.RootType.REGULAR
    }

    /**
     * Shows the troubles line, allowing up to two lines, only when troubles isn't empty, though
     * the text is rebuilt either way. Full screen colours everything after the label with
     * colors.lightAssistiveColor; the small card puts the label in bold instead.
     */
    fun setTroubles(troubles: String) {
        event.visibility = if (troubles.isNotEmpty()) View.VISIBLE else View.GONE
        event.maxLines = 2
        val eventBuilder = SpannableStringBuilder()
        when (viewSize) {
            ViewSize.FULLSCREEN -> {
                eventBuilder.append(context.getString(R.string.troubles) + SPACE)
                eventBuilder.append(troubles)
                // The span runs from the first space in the text to its end, covering the
                // separator and the troubles text.
                eventBuilder.setSpan(
                    ForegroundColorSpan(colors.lightAssistiveColor),
                    eventBuilder.indexOf(SPACE),
                    eventBuilder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            ViewSize.SMALL -> {
                // startEventSpan is 0 because the builder is new, so the bold span covers the
                // label and its trailing space. INCLUSIVE_EXCLUSIVE keeps text appended after the
                // span out of the bold.
                val startEventSpan = eventBuilder.length
                eventBuilder.append(context.getString(R.string.troubles) + SPACE)
                eventBuilder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startEventSpan,
                    eventBuilder.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                eventBuilder.append(troubles)
            }
        }
        event.text = eventBuilder
    }

    /**
     * Renders one system state. LOADING shows the spinner and hides the circles. READY shows the
     * status text, restyles the small card's background and restarts the circle pulse. Every call
     * first resets the disarm button, then sets all three buttons active, and the mode branch
     * picks colour, icon, label and which buttons show. Throws IllegalStateException unless type
     * is IN_SYSTEM.
     */
    fun setInSystemLoadingStatus(
        status: LoadingStatus,
        loadingMode: LoadingMode,
        isBravoSystem: Boolean = false,
        saveState: Boolean = false
    ) {
        if (saveState) {
            lastStatus = status
            lastMode = loadingMode
            this.isBravoSystem = isBravoSystem
        }
        stableStateCommand =
            if (status == LoadingStatus.LOADING) {
                {
                    setInSystemLoadingStatus(
                        LoadingStatus.READY,
                        loadingMode,
                        isBravoSystem,
                        saveState = true
                    )
                }
            } else {
                {}
            }

        if (type != Type.IN_SYSTEM) throw IllegalStateException("Method can be used only with Type: IN_SYSTEM")
        reset()
        this.loadingMode = loadingMode
        when (status) {
            LoadingStatus.LOADING -> {
                findViewById<LinearLayout>(R.id.in_system_status_container).visibility =
                    View.VISIBLE
                findViewById<ProgressBar>(R.id.in_system_progress).visibility =
                    View.VISIBLE
                // INVISIBLE keeps the status text's space in the full-screen layout, while GONE
                // frees it on the small card.
                findViewById<TextView>(R.id.in_system_status).visibility =
                    when (viewSize) {
                        ViewSize.SMALL -> View.GONE
                        ViewSize.FULLSCREEN -> View.INVISIBLE
                    }
                // LOADING clears hasAlarm without stopping the alarm timer; the timer's ticks then
                // post nothing.
                circlesContainer?.visibility = View.GONE
                hasAlarm = false
            }
            LoadingStatus.READY -> {
                findViewById<LinearLayout>(R.id.in_system_status_container).visibility =
                    View.VISIBLE
                findViewById<ProgressBar>(R.id.in_system_progress).visibility = View.GONE
                findViewById<TextView>(R.id.in_system_status).visibility =
                    View.VISIBLE
                // On full screen, READY fades the status text in over 400 ms. On the small card
                // the background becomes the armed layer only for ARMED, and the disarmed layer
                // for every other mode; this happens only when a theme is set.
                if (viewSize == ViewSize.FULLSCREEN) {
                    findViewById<TextView>(R.id.in_system_status).alpha = ALPHA_INVISIBLE
                    findViewById<TextView>(R.id.in_system_status).animate().alpha(ALPHA_VISIBLE)
                        .setDuration(STATUS_TEXT_ANIMATION_DURATION)
                } else {
                    theme?.let {
                        this.background = getLayerList(
                            it,
                            this,
                            if (loadingMode == LoadingMode.ARMED) SystemListItemType.REGULAR_ARMED
                            else SystemListItemType.REGULAR_DISARMED
                        )
                    }
                }
                circlesContainer?.visibility = View.VISIBLE
                // The pulse runs only when no alarm is active; while an alarm is active, the alarm
                // timer drives the circles.
                playFullScreenStatusCirclesAnimation()
            }
        }
        armButton?.setState(CardViewButton.State.ACTIVE)
        disarmButton?.setState(CardViewButton.State.ACTIVE)
        partialButton?.setState(CardViewButton.State.ACTIVE)
        disarmButton?.text?.text = context.getString(R.string.disarm)
        val textColor = theme?.currentThemeBasedOnMode?.themeColors?.genericTextColor
            ?: colors.genericTextColor
        // DISARMED and DISARMED_NOT_READY hide disarm. ARMED hides arm and greys out partial.
        // SLEEP and STAY show all three, with partial labelled as the other partial mode. ENTRY
        // and EXIT keep only disarm active. Example: ARMED with isBravoSystem true shows disarm
        // and an inactive partial labelled stay_button.
        when (loadingMode) {
            LoadingMode.DISARMED -> {
                val disarmColor = theme?.currentThemeBasedOnMode?.themeColors?.disarmColor
                    ?: colors.disarmColor
                val circleIcon = if (viewSize == ViewSize.FULLSCREEN) {
                    resources.getDrawable(R.drawable.ic_status_disarmed_full, null)
                } else {
                    resources.getDrawable(R.drawable.ic_status_disarmed, null)
                }
                // getIconTintColor returns white when the full-screen status is READY, because the
                // icon sits on the filled circle. While loading, and always on the small card, the
                // icon takes the mode colour.
                circleIcon.setTint(getIconTintColor(disarmColor, status))
                setFullScreenStatusCircleColor(disarmColor, status)
                findViewById<ImageView>(R.id.in_system_status_icon).setImageDrawable(
                    circleIcon
                )
                findViewById<TextView>(R.id.in_system_status).text =
                    resources.getString(R.string.disarmed)
                findViewById<ProgressBar>(R.id.in_system_progress).indeterminateTintList =
                    ColorStateList.valueOf(disarmColor)
                findViewById<TextView>(R.id.in_system_status).setTextColor(textColor)
                disarmButton?.visibility = GONE
                armButton?.visibility = VISIBLE
                partialButton?.visibility = VISIBLE
                partialButton?.setState(CardViewButton.State.ACTIVE)
                partialButton?.text?.text = context.getString(R.string.partial_arming)
                // isBravoSystem swaps the label to stay_button, which canSleep and
                // getPartialButtonState read back as the stay state.
                if (isBravoSystem) partialButton?.text?.text =
                    context.getString(R.string.stay_button)
            }
            LoadingMode.ARMED -> {
                val armColor = theme?.currentThemeBasedOnMode?.themeColors?.armColor
                    ?: colors.armColor
                val circleIcon = if (viewSize == ViewSize.FULLSCREEN) {
                    resources.getDrawable(R.drawable.ic_status_armed_full, null)
                } else {
                    resources.getDrawable(R.drawable.ic_status_armed, null)
                }
                circleIcon.setTint(getIconTintColor(armColor, status))
                setFullScreenStatusCircleColor(armColor, status)
                findViewById<ImageView>(R.id.in_system_status_icon).setImageDrawable(
                    circleIcon
                )
                findViewById<TextView>(R.id.in_system_status).text =
                    resources.getString(R.string.armed)
                findViewById<ProgressBar>(R.id.in_system_progress).indeterminateTintList =
                    ColorStateList.valueOf(armColor)
                findViewById<TextView>(R.id.in_system_status).setTextColor(textColor)
                armButton?.visibility = GONE
                disarmButton?.visibility = VISIBLE
                partialButton?.visibility = VISIBLE
                partialButton?.text?.text = context.getString(R.string.partial_arming)
                partialButton?.setState(CardViewButton.State.INACTIVE)
                if (isBravoSystem) partialButton?.text?.text =
                    context.getString(R.string.stay_button)
            }
            LoadingMode.SLEEP -> {
                val partialColor =
                    theme?.currentThemeBasedOnMode?.themeColors?.partialColor
                        ?: colors.partialColor
                val circleIcon = if (viewSize == ViewSize.FULLSCREEN) {
                    resources.getDrawable(R.drawable.ic_status_partial_full, null)
                } else {
                    resources.getDrawable(R.drawable.ic_status_partial, null)
                }
                circleIcon.setTint(getIconTintColor(partialColor, status))
                setFullScreenStatusCircleColor(partialColor, status)
                findViewById<ImageView>(R.id.in_system_status_icon).setImageDrawable(
                    circleIcon
                )
                findViewById<TextView>(R.id.in_system_status).text =
                    resources.getString(R.string.sleep)
                findViewById<ProgressBar>(R.id.in_system_progress).indeterminateTintList =
                    ColorStateList.valueOf(partialColor)
                findViewById<TextView>(R.id.in_system_status).setTextColor(textColor)
                armButton?.visibility = VISIBLE
                disarmButton?.visibility = VISIBLE
                partialButton?.visibility = VISIBLE
                partialButton?.text?.text = context.getString(R.string.stay_button)
            }
            LoadingMode.STAY -> {
                val partialColor =
                    theme?.currentThemeBasedOnMode?.themeColors?.partialColor
                        ?: colors.partialColor
                val circleIcon = if (viewSize == ViewSize.FULLSCREEN) {
                    resources.getDrawable(R.drawable.ic_status_partial_full, null)
                } else {
                    resources.getDrawable(R.drawable.ic_status_partial, null)
                }
                circleIcon.setTint(getIconTintColor(partialColor, status))
                setFullScreenStatusCircleColor(partialColor, status)
                findViewById<ImageView>(R.id.in_system_status_icon).setImageDrawable(
                    circleIcon
                )
                findViewById<TextView>(R.id.in_system_status).text =
                    resources.getString(R.string.stay)
                findViewById<ProgressBar>(R.id.in_system_progress).indeterminateTintList =
                    ColorStateList.valueOf(partialColor)
                findViewById<TextView>(R.id.in_system_status).setTextColor(textColor)
                armButton?.visibility = VISIBLE
                disarmButton?.visibility = VISIBLE
                partialButton?.visibility = VISIBLE
                partialButton?.text?.text = context.getString(R.string.sleep)
                // On an isBravoSystem system STAY hides the partial button, so canStay and
                // canSleep both return false.
                if (isBravoSystem) partialButton?.visibility = GONE
            }
            LoadingMode.DISARMED_NOT_READY -> {
                val disarmColor = theme?.currentThemeBasedOnMode?.themeColors?.disarmColor
                    ?: colors.disarmColor
                val circleIcon = if (viewSize == ViewSize.FULLSCREEN) {
                    resources.getDrawable(R.drawable.ic_status_disarmed_full, null)
                } else {
                    resources.getDrawable(R.drawable.ic_status_disarmed, null)
                }
                circleIcon.setTint(getIconTintColor(disarmColor, status))
                setFullScreenStatusCircleColor(disarmColor, status)
                findViewById<ImageView>(R.id.in_system_status_icon).setImageDrawable(
                    circleIcon
                )
                findViewById<TextView>(R.id.in_system_status).text =
                    resources.getString(R.string.disarmed_not_ready)
                findViewById<ProgressBar>(R.id.in_system_progress).indeterminateTintList =
                    ColorStateList.valueOf(disarmColor)
                findViewById<TextView>(R.id.in_system_status).setTextColor(textColor)
                disarmButton?.visibility = GONE
                armButton?.visibility = VISIBLE
                partialButton?.visibility = VISIBLE
                partialButton?.setState(CardViewButton.State.ACTIVE)
                partialButton?.text?.text = context.getString(R.string.partial_arming)
                if (isBravoSystem) partialButton?.text?.text =
                    context.getString(R.string.stay_button)
            }
            // ENTRY and EXIT change only the icon, spinner tint and text colour. The status text,
            // circle colours and button visibility stay as the previous mode left them.
            LoadingMode.ENTRY -> {
                val armColor = theme?.currentThemeBasedOnMode?.themeColors?.armColor
                    ?: colors.armColor
                val circleIcon = resources.getDrawable(R.drawable.ic_status_entry, null)
                circleIcon.setTint(armColor)
                findViewById<ImageView>(R.id.in_system_status_icon).setImageDrawable(
                    circleIcon
                )
                findViewById<ProgressBar>(R.id.in_system_progress).indeterminateTintList =
                    ColorStateList.valueOf(armColor)
                findViewById<TextView>(R.id.in_system_status).setTextColor(textColor)
                setButtonsTimeState()
            }
            LoadingMode.EXIT -> {
                val armColor = theme?.currentThemeBasedOnMode?.themeColors?.armColor
                    ?: colors.armColor
                val circleIcon = resources.getDrawable(R.drawable.ic_status_exit, null)
                circleIcon.setTint(armColor)
                findViewById<ImageView>(R.id.in_system_status_icon)
                    .setImageDrawable(circleIcon)
                findViewById<ProgressBar>(R.id.in_system_progress)
                    .indeterminateTintList = ColorStateList.valueOf(armColor)
                findViewById<TextView>(R.id.in_system_status)
                    .setTextColor(textColor)
                setButtonsTimeState()
            }
        }
        // Recomputes the full-screen button margins now that visibility may have changed.
        checkVisibleMargins()
    }

    /**
     * Throws unless type is IN_SYSTEM. Running the command applies READY, which stores a no-op, so
     * a second call changes nothing more.
     */
    fun setIntendedStableState() {
        if (type != Type.IN_SYSTEM) throw IllegalStateException("Method can be used only with Type: IN_SYSTEM")
        stableStateCommand()
    }


    /**
     * Runs only in full screen, and only when the scroll view was bound. Each call registers one
     * more listener; init makes one such call.
     */
    fun checkFullscreenButtonsSpace() {
        if (viewSize != ViewSize.FULLSCREEN) return
        buttonsScrollView?.let { scrollView ->
            // The listener resizes the status views after the first layout pass, then removes
            // itself.
            scrollView.viewTreeObserver.addOnGlobalLayoutListener(
                CheckFullscreenButtonsSpaceListener(scrollView, this)
            )
        }
    }

    /**
     * Makes the status area a square of the given size and sets circle paddings from it. The icon
     * size comes from innerCircle.height, which is the height from the last layout pass rather
     * than the new size, and is 0 before the circle is laid out.
     */
    internal fun editStatusSize(size: Int) {
        statusContainer?.layoutParams = LayoutParams(size, size)
        middleCircle?.setPadding(size / MIDDLE_DIVIDER, size / MIDDLE_DIVIDER, size / MIDDLE_DIVIDER, size / MIDDLE_DIVIDER)
        innerCircle?.setPadding(size / INNER_DIVIDER, size / INNER_DIVIDER, size / INNER_DIVIDER, size / INNER_DIVIDER)
        innerCircle?.let {
            val iconSizeLayoutParamsStatusImage =
                FrameLayout.LayoutParams(it.height / ICON_DIVIDER, it.height / ICON_DIVIDER)
            iconSizeLayoutParamsStatusImage.gravity = Gravity.CENTER
            findViewById<ImageView>(R.id.in_system_status_icon)
                ?.layoutParams = iconSizeLayoutParamsStatusImage
        }
    }

    /**
     * Rebuilds each button's full-screen layout params so only visible buttons after the first get
     * the small top gap. The counter starts at -1, so the first visible button brings it to 0 and
     * keeps a zero margin. Example: with disarm hidden and arm and partial visible, the counts are
     * -1, 0 and 1, so only partial gets the gap. Every child must be a CardViewButton, or the cast
     * throws ClassCastException.
     */
    private fun checkVisibleMargins() {
        if (viewSize != ViewSize.FULLSCREEN) return
        var visibleButtonsCount = -1
        for (buttonIndex in 0 until buttonsContainer.childCount) {
            val button = buttonsContainer.getChildAt(buttonIndex) as CardViewButton
            if (button.visibility == View.VISIBLE) visibleButtonsCount++
            button.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(
                    button.resources.getDimensionPixelSize(R.dimen.margins_size),
                    if (visibleButtonsCount > 0) button.resources.getDimensionPixelSize(R.dimen.dialog_button_small_margin) else 0,
                    button.resources.getDimensionPixelSize(R.dimen.margins_size),
                    0
                )
            }
        }
    }

    private fun getIconTintColor(color: Int, status: LoadingStatus): Int {
        return if (viewSize == ViewSize.FULLSCREEN) when (status) {
            LoadingStatus.LOADING -> color
            LoadingStatus.READY -> Color.WHITE
        } else color
    }

    /**
     * Replays the saved status and mode without saving them again. Does nothing until a call with
     * saveState = true has stored both.
     */
    fun setLastState() {
        if (lastStatus != null && lastMode != null) setInSystemLoadingStatus(
            lastStatus ?: return, lastMode ?: return, isBravoSystem, saveState = false
        )
    }

    /**
     * Used for ENTRY and EXIT: only disarm stays active.
     */
    private fun setButtonsTimeState() {
        armButton?.setState(CardViewButton.State.INACTIVE)
        disarmButton?.setState(CardViewButton.State.ACTIVE)
        partialButton?.setState(CardViewButton.State.INACTIVE)
    }

    /**
     * Starts with all three buttons active and the plain partial label, then applies the mode.
     * DISARM, ARM and PARTIAL mark their button selected, and ARM also greys out partial. STAY and
     * SLEEP only relabel partial, EXIT and ENTRY grey out arm and partial, NONE greys out all
     * three, and REGULAR keeps the defaults. Throws unless type is HEADER.
     */
    fun setHeaderButtonsMode(mode: HeaderButtonsMode) {
        if (type != Type.HEADER) throw IllegalStateException("Method can be used only with Type: HEADER")
        disarmButton?.setState(CardViewButton.State.ACTIVE)
        armButton?.setState(CardViewButton.State.ACTIVE)
        partialButton?.setState(CardViewButton.State.ACTIVE)
        partialButton?.text?.text = resources.getString(R.string.partial)

        when (mode) {
            HeaderButtonsMode.DISARM -> {
                disarmButton?.setState(CardViewButton.State.SELECTED)
            }
            HeaderButtonsMode.ARM -> {
                armButton?.setState(CardViewButton.State.SELECTED)
                partialButton?.setState(CardViewButton.State.INACTIVE)
            }
            HeaderButtonsMode.PARTIAL -> {
                partialButton?.setState(CardViewButton.State.SELECTED)
            }
            HeaderButtonsMode.STAY -> {
                partialButton?.text?.text = resources.getString(R.string.stay_button)
            }
            HeaderButtonsMode.SLEEP -> {
                partialButton?.text?.text = resources.getString(R.string.sleep)
            }
            HeaderButtonsMode.EXIT -> {
                armButton?.setState(CardViewButton.State.INACTIVE)
                partialButton?.setState(CardViewButton.State.INACTIVE)
            }
            HeaderButtonsMode.ENTRY -> {
                armButton?.setState(CardViewButton.State.INACTIVE)
                partialButton?.setState(CardViewButton.State.INACTIVE)
            }
            HeaderButtonsMode.NONE -> {
                disarmButton?.setState(CardViewButton.State.INACTIVE)
                armButton?.setState(CardViewButton.State.INACTIVE)
                partialButton?.setState(CardViewButton.State.INACTIVE)
            }
            HeaderButtonsMode.REGULAR -> {
            }
        }
    }

    /**
     * Only ever sets INACTIVE. setInSystemLoadingStatus and setHeaderButtonsMode are what make
     * buttons active again.
     */
    fun setButtonsInactive(button: Buttons) {
        when (button) {
            Buttons.ARM_BUTTON -> {
                armButton?.setState(CardViewButton.State.INACTIVE)
            }
            Buttons.DISARM_BUTTON -> {
                disarmButton?.setState(CardViewButton.State.INACTIVE)
            }
            Buttons.PARTIAL_BUTTON -> {
                partialButton?.setState(CardViewButton.State.INACTIVE)
            }
            Buttons.ALL_BUTTONS -> {
                disarmButton?.setState(CardViewButton.State.INACTIVE)
                armButton?.setState(CardViewButton.State.INACTIVE)
                partialButton?.setState(CardViewButton.State.INACTIVE)
            }
        }
    }

    enum class Buttons {
        DISARM_BUTTON,
        ARM_BUTTON,
        PARTIAL_BUTTON,
        ALL_BUTTONS
    }

    /**
     * Switches the disarm button between a stop-alarm icon and label and its normal disarm look,
     * both tinted with the disarm icon colour. setAlarm calls it with true in disarmed modes;
     * reset calls it with false.
     */
    private fun setDisarmButtonAlarmMode(hasAlarm: Boolean) {
        val disarmColorIcon =
            theme?.currentThemeBasedOnMode?.themeColors?.disarmColorIcon ?: colors.disarmColorIcon
        if (hasAlarm) {
            val alarmIcon = resources.getDrawable(R.drawable.ic_event_alarm_off, null)
            alarmIcon.setTint(disarmColorIcon)
            disarmButton?.icon?.setImageDrawable(alarmIcon)
            disarmButton?.text?.text = context.getString(R.string.stop_alarm)
        } else {
            val disarmIcon = resources.getDrawable(R.drawable.ic_status_disarmed, null)
            disarmIcon.setTint(disarmColorIcon)
            disarmButton?.icon?.setImageDrawable(disarmIcon)
            disarmButton?.text?.text = context.getString(R.string.disarm)
        }
    }

    enum class HeaderButtonsMode {
        DISARM,
        ARM,
        PARTIAL,
        NONE,
        REGULAR,
        STAY,
        SLEEP,
        EXIT,
        ENTRY
    }

    enum class LoadingStatus {
        LOADING,
        READY
    }

    enum class LoadingMode {
        DISARMED,
        ARMED,
        STAY,
        SLEEP,
        DISARMED_NOT_READY,
        ENTRY,
        EXIT
    }

    /**
     * The label is centred and coloured, while the icon keeps whatever tint the caller gave it.
     */
    fun changeStatus(color: Int, icon: Drawable, text: String) {
        status.text = text
        status.gravity = Gravity.CENTER
        status.setTextColor(color)
        statusIcon.setImageDrawable(icon)
    }

    /**
     * Only the small card shows the last event, with a bold label in front. An empty event, or
     * full-screen size, leaves the previous text and visibility untouched. setAlarm later relies
     * on this shape: label first, then the event text.
     */
    fun setEvent(newEvent: String, maxLines: Int = 1) {
        if (newEvent.isNotEmpty() && viewSize == ViewSize.SMALL) {
            event.visibility = View.VISIBLE
            event.maxLines = maxLines
            val eventBuilder = SpannableStringBuilder()

            val startEventSpan = eventBuilder.length
            eventBuilder.append(context.getString(R.string.last_event))
            eventBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                startEventSpan,
                eventBuilder.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            eventBuilder.append(newEvent)

            event.text = eventBuilder
        }
    }

    fun setTimestamp(newTimestamp: String) {
        timestamp.text = newTimestamp
    }

    /**
     * True only when the arm button exists, is visible and reports isButtonEnabled. canDisarm
     * checks the disarm button the same way.
     */
    fun canArm(): Boolean {
        return armButton != null && armButton?.visibility == View.VISIBLE && armButton?.isButtonEnabled == true
    }

    fun canDisarm(): Boolean {
        return disarmButton != null && disarmButton?.visibility == View.VISIBLE && disarmButton?.isButtonEnabled == true
    }

    fun hasActiveAlarm(): Boolean {
        return hasAlarm
    }

    /**
     * The partial button counts as stay unless its label is the sleep text, so the partial-arming
     * label passes both canStay and canSleep. A hidden partial button passes neither.
     */
    fun canStay(): Boolean {
        return partialButton != null && partialButton?.visibility == View.VISIBLE && partialButton?.isButtonEnabled == true && partialButton?.text?.text != partialButton?.resources?.getString(
            R.string.sleep
        )
    }

    fun canSleep(): Boolean {
        return partialButton != null && partialButton?.visibility == View.VISIBLE && partialButton?.isButtonEnabled == true && partialButton?.text?.text != partialButton?.resources?.getString(
            R.string.stay_button
        )
    }

    /**
     * Reads the state back from the label: stay_button gives STAY and sleep gives SLEEP. Any other
     * label, a null label or a missing button gives REGULAR. GONE is never returned, even when the
     * button is hidden.
     */
    fun getPartialButtonState(): PartialButtonState {
        val partialButtonType = partialButton?.text?.text
        return when (partialButtonType) {
            resources.getString(R.string.stay_button) -> PartialButtonState.STAY
            resources.getString(R.string.sleep) -> PartialButtonState.SLEEP
            else -> PartialButtonState.REGULAR
        }
    }

    /**
     * GONE hides the button and leaves its label as it was. The other states change only the label
     * and don't make a hidden button visible again.
     */
    fun setPartialButtonState(partialButtonState: PartialButtonState) {
        when (partialButtonState) {
            PartialButtonState.STAY -> {
                partialButton?.text?.text = resources.getString(R.string.stay_button)
            }
            PartialButtonState.SLEEP -> {
                partialButton?.text?.text = resources.getString(R.string.sleep)
            }
            PartialButtonState.GONE -> {
                partialButton?.visibility = View.GONE
            }
            PartialButtonState.REGULAR -> {
                partialButton?.text?.text = resources.getString(R.string.partial_arming)
            }
        }
    }

    enum class PartialButtonState {
        REGULAR,
        SLEEP,
        STAY,
        GONE
    }

    /**
     * Leaves only icons on the row's buttons and on the remove button. The type check skips
     * non-button children and the null results that getChildAt returns.
     */
    fun setButtonsFallBack() {
        for (index in 0..buttonsContainer.childCount) {
            val cardViewButton = buttonsContainer.getChildAt(index)
            if (cardViewButton is CardViewButton) {
                cardViewButton.hideButtonText()
            }
        }
        removeButton.hideButtonText()
    }

    /**
     * Removes the label and the icon's padding so the icon takes no extra space.
     */
    private fun CardViewButton.hideButtonText() {
        text.visibility = View.GONE
        icon.setPadding(0, 0, 0, 0)
    }


    /**
     * Returns false as soon as isEllipsized reports any button label; returns true for an empty
     * row.
     */
    fun hasSpaceForNormalButtons(): Boolean {
        for (index in 0..buttonsContainer.childCount) {
            val view = buttonsContainer.getChildAt(index)
            if (view is CardViewButton) {
                if (view.text.isEllipsized()) {
                    return false
                }
            }
        }
        return true
    }


    /**
     * Applies or clears the alarm look. getDrawableIconByAlarmType returns 0 for TROUBLE and for
     * every group it doesn't map, and 0 takes the clearing path, so a trouble never counts as an
     * alarm. With an icon, the method sets hasAlarm, the alarm background and circle pulse (both
     * only when a theme is set), the icon and, on IN_SYSTEM cards, a single disarm button.
     */
    fun setAlarm(type: SiaMessageGroup, message: String? = null) {
        alarmType = type
        val iconType = getDrawableIconByAlarmType(type)
        if (iconType != 0) {
            hasAlarm = true
            val alarmColor =
                theme?.currentThemeBasedOnMode?.themeColors?.alarmColor ?: colors.alarmColor
            theme?.let {
                background = getLayerList(it, this, SystemListItemType.ALARM)
                setFullScreenStatusCircleAlarmMode(true)
            }
            if (this.type != Type.IN_SYSTEM) {
                // Recolours the event text that setEvent built. It cuts off the last-event label
                // by its length, adds the label back in bold and colours the rest with the alarm
                // colour. The current text must be at least as long as that label, or subSequence
                // throws.
                val oldText = event.text.subSequence(
                    context.getString(R.string.last_event).length,
                    event.text.length
                ).toString()
                val eventBuilder = SpannableStringBuilder()
                val startEventSpan = eventBuilder.length
                eventBuilder.append(context.getString(R.string.last_event))
                eventBuilder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startEventSpan,
                    eventBuilder.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                eventBuilder.append(oldText)
                eventBuilder.setSpan(
                    ForegroundColorSpan(alarmColor),
                    eventBuilder.indexOf(oldText),
                    eventBuilder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                event.text = eventBuilder
            }
            val drawable = AppCompatResources.getDrawable(context, iconType)

            // The small card puts the icon, tinted with the alarm colour, to the left of the
            // title. Full screen puts it in white inside the status circle and replaces the status
            // text with message when one is given.
            when (viewSize) {
                ViewSize.SMALL -> {
                    drawable?.setTint(alarmColor)
                    title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                    title.gravity = Gravity.START
                    title.compoundDrawablePadding =
                        resources.getDimensionPixelSize(R.dimen.alarm_icon_padding)
                }
                ViewSize.FULLSCREEN -> {
                    drawable?.setTint(Color.WHITE)
                    findViewById<ImageView>(R.id.in_system_status_icon)
                        .setImageDrawable(drawable)
                    message?.let { findViewById<TextView>(R.id.in_system_status).text = it }
                }
            }
            // IN_SYSTEM cards keep only disarm visible. On the small card, where buttons have
            // weight 1, a weight sum of 2 gives disarm half the row. Only a disarmed mode turns it
            // into a stop-alarm button.
            if (this.type == Type.IN_SYSTEM) {
                partialButton?.visibility = GONE
                armButton?.visibility = GONE
                disarmButton?.visibility = VISIBLE
                if (loadingMode == LoadingMode.DISARMED || loadingMode == LoadingMode.DISARMED_NOT_READY) setDisarmButtonAlarmMode(
                    true
                )
                buttonsContainer.weightSum = WEIGHT_2
            }
        } else {
            // Clearing: reset restores the disarm button and the weight. The background follows
            // lastMode: ARMED or EXIT give the armed layer, and anything else, including null,
            // gives the disarmed layer. Non-IN_SYSTEM cards get REGULAR. Button visibility isn't
            // restored here; the next setInSystemLoadingStatus call does that.
            reset()
            hasAlarm = false
            val currentType = if (this.type == Type.IN_SYSTEM) {
                when (lastMode) {
                    LoadingMode.ARMED -> SystemListItemType.REGULAR_ARMED
                    LoadingMode.EXIT -> SystemListItemType.REGULAR_ARMED
                    else -> SystemListItemType.REGULAR_DISARMED
                }
            } else SystemListItemType.REGULAR

            theme?.let { background = getLayerList(it, this, currentType) }
            event.setTextColor(
                theme?.currentThemeBasedOnMode?.themeColors?.genericTextColor
                    ?: colors.genericTextColor
            )
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            setFullScreenStatusCircleAlarmMode(false)
        }
    }

    private fun getDrawableIconByAlarmType(alarmType: SiaMessageGroup?): Int {
        return when (alarmType) {
            SiaMessageGroup.TROUBLE -> 0
            SiaMessageGroup.ALARM -> R.drawable.ic_status_alarm_in_system
            SiaMessageGroup.MEDICAL -> R.drawable.ic_event_medical
            SiaMessageGroup.PANIC -> R.drawable.ic_event_panic
            SiaMessageGroup.TAMPER -> R.drawable.ic_event_tamper
            SiaMessageGroup.FIRE -> R.drawable.ic_event_fire
            else -> 0
        }
    }

    /**
     * Icon for a log entry. The ARM group shows the disarmed icon only for OPEN, and the armed
     * icon for CLOSE or a null event. Null or unlisted groups fall back to the special icon.
     */
    private fun getDrawableIconBySIAType(
        alarmType: SiaMessageGroup?,
        event: ArmEvent?
    ): Int {
        return when (alarmType) {
            SiaMessageGroup.ARM -> {
                when (event) {
                    ArmEvent.OPEN -> R.drawable.ic_status_disarmed
                    else -> R.drawable.ic_status_armed
                }
            }
            SiaMessageGroup.INFO -> R.drawable.ic_about
            SiaMessageGroup.ALARM -> R.drawable.ic_status_alarm_in_system
            SiaMessageGroup.MEDICAL -> R.drawable.ic_event_medical
            SiaMessageGroup.PANIC -> R.drawable.ic_event_panic
            SiaMessageGroup.TAMPER -> R.drawable.ic_event_tamper
            SiaMessageGroup.FIRE -> R.drawable.ic_event_fire
            SiaMessageGroup.SPECIAL -> R.drawable.ic_event_special
            SiaMessageGroup.TROUBLE -> R.drawable.ic_event_trouble
            else -> R.drawable.ic_event_special
        }
    }

    /**
     * Does nothing without a theme. Otherwise it re-themes every button, recolours the texts and
     * resets the background to the regular layer, which replaces any alarm, in-system or log
     * background set earlier. The cast throws ClassCastException if any child of buttonsContainer
     * isn't a CardViewButton.
     */
    override fun updateColors() {
        theme?.let {
            for (i in 0 until buttonsContainer.childCount) {
                val button: CardViewButton = buttonsContainer[i] as CardViewButton
                button.updateTheme(it)
            }
            background = getLayerList(it, this, SystemListItemType.REGULAR)
            setElementsColor()
            if (viewSize == ViewSize.FULLSCREEN) {
                // A dark theme raises the alarm circle alphas from 200 and 150 to 250 and 200.
                if (it.themeMode == Theme.ThemeMode.DARK) {
                    animationMiddleCircleAlphaAlarm = 250
                    animationOuterCircleAlphaAlarm = 200
                }
            }
        }
    }

    /**
     * Stores the theme first, so updateColors reads the new one.
     */
    override fun updateTheme(theme: Theme) {
        this.theme = theme
        updateColors()
    }

    override fun updateThemeMode(themeMode: Theme.ThemeMode) {
        theme?.updateThemeMode(themeMode)
    }

    /**
     * First hides the buttons, the status and the title icon. EDITING then shows remove and
     * reorder, PENDING_UPDATE shows restore and reorder, and STANDARD hides all three and brings
     * back the buttons and status. Both editing modes also drop the alarm colour and the title
     * icon.
     */
    fun toggleViewsVisibilityBasedOnMode() {
        buttonsContainer.visibility = GONE
        statusIcon.visibility = GONE
        status.visibility = GONE
        title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

        when (mode) {
            Mode.EDITING -> {
                removeButton.visibility = VISIBLE
                reorderButton.visibility = VISIBLE
                restoreButton.visibility = GONE
                toggleViewsVisibilityWhenEditing(GONE)
                removeAlarmWhenEditing()
            }
            Mode.STANDARD -> {
                removeButton.visibility = GONE
                restoreButton.visibility = GONE
                reorderButton.visibility = GONE
                toggleViewsVisibilityWhenEditing(VISIBLE)
            }
            Mode.PENDING_UPDATE -> {
                removeButton.visibility = GONE
                restoreButton.visibility = VISIBLE
                reorderButton.visibility = VISIBLE
                toggleViewsVisibilityWhenEditing(GONE)
                removeAlarmWhenEditing()
            }
        }
    }

    private fun removeAlarmWhenEditing() {
        event.setTextColor(
            theme?.currentThemeBasedOnMode?.themeColors?.genericTextColor
                ?: colors.genericTextColor
        )
        title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }


    /**
     * The buttons row is shown only if it holds buttons; the status icon and text always follow
     * the given visibility.
     */
    private fun toggleViewsVisibilityWhenEditing(visibility: Int) {
        if (buttonsContainer.childCount > 0) buttonsContainer.visibility = visibility
        statusIcon.visibility = visibility
        status.visibility = visibility
    }


    /**
     * Returns to STANDARD. With a theme and an active alarm, setAlarm(alarmType) restores the
     * title icon and event colour that editing removed, and the alarm background is then set
     * again. Without a theme only the visibilities and text colours change.
     */
    fun exitEditingMode() {
        mode = Mode.STANDARD
        toggleViewsVisibilityBasedOnMode()
        theme?.let {
            background = if (hasAlarm) {
                setAlarm(alarmType)
                getLayerList(it, this, SystemListItemType.ALARM)
            } else {
                event.setTextColor(
                    it.currentThemeBasedOnMode?.themeColors?.genericTextColor
                        ?: colors.genericTextColor
                )
                getLayerList(it, this, SystemListItemType.REGULAR)
            }
        }
        setElementsColor()
    }

    fun enterEditingMode() {
        mode = Mode.EDITING
        toggleViewsVisibilityBasedOnMode()
        theme?.let { background = getLayerList(it, this, SystemListItemType.REGULAR) }
        setElementsColor()
    }

    /**
     * PENDING_UPDATE dims the title, event, timestamp and reorder icon to alpha 127 and uses the
     * restore background.
     */
    fun enterRestoringMode() {
        mode = Mode.PENDING_UPDATE
        toggleViewsVisibilityBasedOnMode()
        setElementsColor(true)
        theme?.let { background = getLayerList(it, this, SystemListItemType.RESTORE) }
    }

    /**
     * Styles the remove button with the arm colours plus its own icon and text colours, taken from
     * the theme's current colours or else from colors. setElementsColor runs it again on every
     * colour change.
     */
    fun setupRemoveButton() {
        val themeColors = theme?.currentThemeBasedOnMode?.themeColors ?: colors
        removeButton.icon.setImageDrawable(resources.getDrawable(R.drawable.ic_system_delete, null))
        removeButton.text.text = context.getString(R.string.remove)
        theme?.let { removeButton.updateTheme(it) }
        removeButton.setSelectedTextMode(CardViewButton.SelectedTextMode.LIGHT)
        removeButton.setButtonColor(
            themeColors.armBackgroundColor,
            themeColors.armColorButtonBorder,
            themeColors.armColorIconRemoveButton,
            themeColors.textColorRemoveButton
        )
    }

    fun getRemoveButton(): CardViewButton {
        return removeButton
    }

    /**
     * Title and event take the main text colour, and timestamp and reorder icon take the light
     * assistive colour. With setAlpha, both colours drop to alpha 127.
     */
    private fun setElementsColor(setAlpha: Boolean = false) {
        val mainTextColor = theme?.currentThemeBasedOnMode?.themeColors?.genericTextColor
            ?: colors.genericTextColor
        val mainButtonColorAssistive = theme?.currentThemeBasedOnMode?.themeColors?.lightAssistiveColor
            ?: colors.lightAssistiveColor
        val titleTextColor =
            if (setAlpha) ColorUtils.setAlphaComponent(mainTextColor, ALPHA_50) else mainTextColor
        val subtitleTextColor =
            if (setAlpha) ColorUtils.setAlphaComponent(mainButtonColorAssistive, ALPHA_50) else mainButtonColorAssistive
        title.setTextColor(titleTextColor)
        event.setTextColor(titleTextColor)
        timestamp.setTextColor(subtitleTextColor)
        reorderButton.setColorFilter(subtitleTextColor)
        setupRemoveButton()
    }

    fun getReorderBtn(): ImageView {
        return reorderButton
    }

    /**
     * Restores the disarm button's normal look. On the small card it also sets weightSum to 0,
     * which makes LinearLayout use the sum of the children's weights again, undoing the 2 that
     * setAlarm sets.
     */
    fun reset() {
        setDisarmButtonAlarmMode(false)
        when (viewSize) {
            ViewSize.SMALL -> {
                buttonsContainer.weightSum = NO_WEIGHT
            }
            ViewSize.FULLSCREEN -> {
            }
        }
    }

    /**
     * Rearranges the card as a log row: hides status and reorder, shows the second subtitle and
     * the time, and shows a record button sized by changeButtonTypeToSmall(false). The colour part
     * needs a theme with colours, while sizes and visibility apply either way.
     */
    fun setLogMode() {
        statusIcon.visibility = View.GONE
        reorderButton.visibility = View.GONE
        status.visibility = View.GONE
        findViewById<View>(R.id.space)?.visibility = View.GONE
        // INVISIBLE blanks the event line but keeps its space.
        event.visibility = View.INVISIBLE
        secondSubTitle.visibility = View.VISIBLE
        eventInfoTime.visibility = View.VISIBLE
        val colors = theme?.currentThemeBasedOnMode?.themeColors
        if (colors != null) {
            eventRecordButton.setButtonColor(
                colors.mainLightColor,
                colors.mainLightBorderColor,
                colors.mainColor
            )
            eventRecordButton.setSelectedTextMode(CardViewButton.SelectedTextMode.LIGHT)
            eventRecordButton.icon.setImageResource(R.drawable.ic_video_recorded)
            status.setTextColor(colors.lightAssistiveColor)
            secondSubTitle.setTextColor(colors.lightAssistiveColor)
            eventInfoTime.setTextColor(colors.lightAssistiveColor)
        }
        eventRecordButton.changeButtonTypeToSmall(false)
        eventRecordButton.visibility = View.VISIBLE
        // Text sizes are read as pixel dimensions and set in COMPLEX_UNIT_PX, so they aren't
        // scaled a second time.
        status.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.subtitle_text_size))
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.log_title_text_size))
        status.setPadding(resources.getDimensionPixelSize(R.dimen.alarm_icon_padding), 0, 0, 0)
    }

    /**
     * Turning on colours the circles with the alarm colour and alarm alphas and, in full screen
     * only, starts a timer if none is running. Turning off clears the circle animations, cancels
     * the timer and drops it. A cancelled Timer can't be scheduled again, so the next alarm
     * creates a new one.
     */
    private fun setFullScreenStatusCircleAlarmMode(hasActiveAlarm: Boolean) {
        val alarmColor = theme?.currentThemeBasedOnMode?.themeColors?.alarmColor ?: colors.alarmColor
        if (hasActiveAlarm) {
            setFullScreenStatusCircleColor(
                alarmColor,
                LoadingStatus.READY,
                animationMiddleCircleAlphaAlarm,
                animationOuterCircleAlphaAlarm
            )
            if (viewSize == ViewSize.FULLSCREEN) {
                if (alarmTimer == null) {
                    alarmTimer = Timer()
                    alarmTimer?.purge()
                    // The task runs on the timer's own thread, so the view changes are posted to
                    // the main looper. Each tick resets the circles to their start scale at full
                    // alpha, shakes the icon and inner circle, and starts a new pulse. hasAlarm is
                    // checked on the timer thread at each tick.
                    alarmTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            if (hasAlarm) {
                                val handler = Handler(Looper.getMainLooper())
                                handler.post {
                                    middleCircle?.scaleX = SCALE_70
                                    middleCircle?.scaleY = SCALE_70
                                    middleCircle?.alpha = ALPHA_VISIBLE
                                    outerCircle?.scaleX = SCALE_HALF
                                    outerCircle?.scaleY = SCALE_HALF
                                    outerCircle?.alpha = ALPHA_VISIBLE
                                    shakeAnimation(findViewById<ImageView>(R.id.in_system_status_icon))
                                    shakeAnimation(innerCircle)
                                    middleCircle?.let { animateStatusFullScreenCircleAlarm(it) }
                                    outerCircle?.let { animateStatusFullScreenCircleAlarm(it) }
                                }
                            }
                        }
                    }, 0, REPEAT_ANIMATION_DELAY)
                }
            }
        } else {
            middleCircle?.clearAnimation()
            outerCircle?.clearAnimation()
            alarmTimer?.cancel()
            alarmTimer?.purge()
            alarmTimer = null
        }
    }

    /**
     * Both calls drive the view's single ViewPropertyAnimator, so growing to full size and fading
     * out run together for 1800 ms. At the end, if the alarm has cleared, the circle is made
     * opaque and the normal pulse starts; this is how the circles return from the alarm pulse.
     */
    private fun animateStatusFullScreenCircleAlarm(circle: ImageView) {
        circle.animate().scaleX(SCALE_FULL).scaleY(SCALE_FULL).setDuration(ANIMATION_DURATION_ALARM)
        circle.animate().alpha(ALPHA_INVISIBLE).setDuration(ANIMATION_DURATION_ALARM).withEndAction {
            if (!hasAlarm) {
                circle.alpha = ALPHA_VISIBLE
                playFullScreenStatusCirclesAnimation()
            }
        }
    }

    /**
     * toFloatArray turns the boxed array into the primitive array that the vararg needs. A new
     * main-looper Handler is made on each call.
     */
    private fun shakeAnimation(view: View?) {
        Handler(Looper.getMainLooper()).postDelayed({
            ObjectAnimator.ofFloat(
                view,
                View.TRANSLATION_X,
                *SHAKE_VARARGS.toFloatArray()
            ).setDuration(SHAKE_DURATION).start()
        }, SHAKE_DELAY)
    }

    /**
     * Grows both circles from half to full size over 600 ms at full opacity. Does nothing during
     * an alarm, or on the small card, where the circles are null.
     */
    fun playFullScreenStatusCirclesAnimation() {
        if (!hasAlarm) {
            middleCircle?.scaleX = SCALE_HALF
            middleCircle?.scaleY = SCALE_HALF
            outerCircle?.scaleX = SCALE_HALF
            outerCircle?.scaleY = SCALE_HALF
            middleCircle?.alpha = ALPHA_VISIBLE
            outerCircle?.alpha = ALPHA_VISIBLE
            middleCircle?.animate()?.scaleX(SCALE_FULL)?.scaleY(SCALE_FULL)?.setDuration(ANIMATION_DURATION)
            outerCircle?.animate()?.scaleX(SCALE_FULL)?.scaleY(SCALE_FULL)?.setDuration(ANIMATION_DURATION)
        }
    }

    /**
     * Works only in full screen and for READY: each circle gets a newly loaded circle shape in the
     * given colour, the inner one opaque and the others at the given 0–255 alphas. LOADING leaves
     * the circles unchanged, since setInSystemLoadingStatus hides them then.
     */
    private fun setFullScreenStatusCircleColor(
        color: Int, status: LoadingStatus, middleCircleAlpha: Int = ANIMATION_MIDDLE_CIRCLE_ALPHA, outerCircleAlpha: Int = ANIMATION_OUTER_CIRCLE_ALPHA
    ) {
        if (viewSize != ViewSize.FULLSCREEN) return
        when (status) {
            LoadingStatus.READY -> {
                innerCircle?.let {
                    val drawable = resources.getDrawable(R.drawable.circles_shape, null)
                    (drawable as GradientDrawable).setColor(color)
                    it.setImageDrawable(drawable)
                }
                middleCircle?.let {
                    val drawable = resources.getDrawable(R.drawable.circles_shape, null)
                    (drawable as GradientDrawable).setColor(color)
                    drawable.alpha = middleCircleAlpha
                    it.setImageDrawable(drawable)
                }
                outerCircle?.let {
                    val drawable = resources.getDrawable(R.drawable.circles_shape, null)
                    (drawable as GradientDrawable).setColor(color)
                    drawable.alpha = outerCircleAlpha
                    it.setImageDrawable(drawable)
                }
            }
            LoadingStatus.LOADING -> {
            }
        }
    }

    /**
     * Puts the log icon to the left of the title. The icon is tinted with the theme's main colour
     * when a theme is set; otherwise it keeps its own colours.
     */
    override fun setLogIcon(type: SiaMessageGroup, arm: ArmEvent?) {
        val drawable =
            AppCompatResources.getDrawable(
                context,
                getDrawableIconBySIAType(type, arm)
            )
        theme?.currentThemeBasedOnMode?.themeColors?.mainColor?.let { drawable?.setTint(it) }
        title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        title.gravity = Gravity.START
        title.compoundDrawablePadding =
            resources.getDimensionPixelSize(R.dimen.alarm_icon_padding)
    }

    override fun setLogTitle(message: String) {
        title.text = message
    }

    override fun setLogTime(timestamp: String) {
        eventInfoTime.text = timestamp
    }

    /**
     * The first description goes into the timestamp view, which setElementsColor colours with the
     * assistive colour.
     */
    override fun setLogDescriptionOne(eventMessage: String) {
        timestamp.text = eventMessage
    }

    override fun setLogDescriptionTwo(subject: String) {
        secondSubTitle.text = subject
    }

    override fun getRecordButton(): CardViewButton {
        return eventRecordButton
    }

    /**
     * Seen and unseen log rows differ only in their background layer; without a theme nothing
     * changes.
     */
    override fun setSeen(isSeen: Boolean) {
        val currentType = if (isSeen) SystemListItemType.LOG_SEEN else SystemListItemType.LOG
        theme?.let { background = getLayerList(it, this, currentType) }
    }

    /**
     * STANDARD shows buttons and status; EDITING and PENDING_UPDATE hide them and show the remove
     * or restore control.
     */
    enum class Mode {
        STANDARD,
        EDITING,
        PENDING_UPDATE
    }

    /**
     * Each value carries a code string that this class doesn't read; getDrawableIconBySIAType
     * compares only the constant itself.
     */
    enum class ArmEvent(val event: String) {
        OPEN("OQ"),
        CLOSE("CQ")
    }

    /**
     * SMALL inflates card_view. FULLSCREEN inflates card_view_fullscreen, which has the status
     * circles and the buttons scroll view.
     */
    enum class ViewSize {
        SMALL,
        FULLSCREEN
    }
}
