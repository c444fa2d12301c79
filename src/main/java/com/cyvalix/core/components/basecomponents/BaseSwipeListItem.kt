/*
 * A list row that a horizontal swipe slides aside to reveal an external button. Touches on the
 * main container go to a gesture detector, and its scroll callback slides the main container and
 * the button container together. Subclasses set the row height through baseLayoutHeight and fill
 * the header, main and footer containers through the protected helpers. isExternalButtonVisible
 * and canSwipe are shared by these steps: canSwipe is false from animation start to end, so swipes
 * during an animation do nothing.
 */
package com.cyvalix.core.components.basecomponents

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.view.GestureDetectorCompat

import com.cyvalix.core.R
import com.cyvalix.core.UiComponent
import com.cyvalix.core.buttons.CardViewButton
import com.cyvalix.core.components.insystem.MIN_NEGATIVE_SWIPE
import com.cyvalix.core.components.insystem.MIN_POSITIVE_SWIPE

abstract class BaseSwipeListItem @JvmOverloads constructor(
    context: Context,attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), UiComponent {

    private var mDetector : GestureDetectorCompat
    private var isExternalButtonVisible: Boolean = false
    /**
     * Starts as a no-op until setOnSwipeAction replaces it. It receives the requested visibility.
     */
    private var swipeAction: (visible: Boolean) -> Unit = {}
    /**
     * Accessors are synchronized because animation callbacks and touch handling both change this
     * flag.
     */
    @get:Synchronized @set:Synchronized
    protected var canSwipe = true

    private var gDetector = object : GestureDetector.OnGestureListener{
        // Taking the down event keeps the rest of the gesture coming to this row.
        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }

        override fun onShowPress(e: MotionEvent?) {
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            return false
        }

        // GestureDetector gives distanceX as the previous X minus the current X, so it is positive
        // when the finger moves left. A leftward scroll past the positive threshold shows the
        // button, and a rightward one past the negative threshold hides it.
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent?,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            if (distanceX > MIN_POSITIVE_SWIPE){
                showExternalButton(showButton = true, animation = true)
            }else if (distanceX < MIN_NEGATIVE_SWIPE){
                showExternalButton(showButton = false, animation = true)
            }

            return true
        }

        override fun onLongPress(e: MotionEvent?) {
        }

        // Flings are not handled. Only scroll distances drive the swipe.
        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent?,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            return false
        }

    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.base_swipe_list_item, this, true)
        // Runs during superclass construction, so the subclass's baseLayoutHeight must not depend
        // on subclass properties that are not yet set.
        setItemHeight()

        mDetector = GestureDetectorCompat(context, gDetector)
        // The listener returns the detector's result. Because onDown returns true, the following
        // move events reach onScroll.
        view.findViewById<LinearLayout>(R.id.main_container).setOnTouchListener { _, event ->
            mDetector.onTouchEvent(event)
        }

        view.findViewById<CardViewButton>(R.id.external_button).setSelectedTextMode(CardViewButton.SelectedTextMode.LIGHT)
    }

    /**
     * Returning null or a value of zero or less keeps the layout's own height.
     */
    abstract fun baseLayoutHeight():Int?

    private fun setItemHeight() {
        baseLayoutHeight()?.let {
            if (it > 0){
                // For example, 120 makes the main container 120 px tall at full width.
                val params = LayoutParams( LayoutParams.MATCH_PARENT, it)
                findViewById<LinearLayout>(R.id.main_container).layoutParams = params
            }
        }
    }

    private fun showButton(showButton: Boolean, animation: Boolean){
        val duration = if (animation) 500L else 0L

        var mainAnimation: ViewPropertyAnimator? = null
        var backgroundAnimation: ViewPropertyAnimator? = null

        // The button is shown only if it is hidden and no animation is running, and hidden only if
        // it is visible. With the main container at x 0 and a button container 200 wide, both
        // views translate to -200 to show and back to 0 to hide.
        if (showButton && !isExternalButtonVisible && canSwipe){
            mainAnimation = findViewById<LinearLayout>(R.id.main_container).animate().translationX(findViewById<LinearLayout>(R.id.main_container).x - findViewById<FrameLayout>(R.id.external_view_container).layoutParams.width)
            backgroundAnimation = findViewById<FrameLayout>(R.id.external_view_container).animate().translationX(findViewById<LinearLayout>(R.id.main_container).x - findViewById<FrameLayout>(R.id.external_view_container).layoutParams.width)

        }else if(!showButton && isExternalButtonVisible && canSwipe){
            mainAnimation = findViewById<LinearLayout>(R.id.main_container).animate().translationX(findViewById<LinearLayout>(R.id.main_container).x + findViewById<FrameLayout>(R.id.external_view_container).layoutParams.width)
            backgroundAnimation = findViewById<FrameLayout>(R.id.external_view_container).animate().translationX(findViewById<LinearLayout>(R.id.main_container).x + findViewById<FrameLayout>(R.id.external_view_container).layoutParams.width)
        }

        mainAnimation?.setDuration(duration)
        backgroundAnimation?.setDuration(duration)

        // When neither branch matched there is no animator, so no flag changes and no callback.
        // The flags are set at animation start, so scroll events during the slide are ignored.
        backgroundAnimation?.withStartAction {
            swipeAction(showButton)

            isExternalButtonVisible = showButton
            canSwipe = false
        }?.withEndAction {
            canSwipe = true
        }
    }

    /**
     * Passing animation false gives a zero duration, so the row jumps at once but still goes
     * through the start and end actions.
     */
    fun showExternalButton(showButton: Boolean, animation: Boolean){
        this.showButton(showButton, animation)
    }

    /**
     * Replaces any earlier callback. Only one is kept.
     */
    fun setOnSwipeAction(onSwipeAction: (visible: Boolean) -> Unit){
        swipeAction = onSwipeAction
    }

    protected fun addMainView(mainView: View){
        findViewById<LinearLayout>(R.id.main_container).addView(mainView)
    }

    protected fun addHeaderView(headerView: View){
        findViewById<LinearLayout>(R.id.header_container).addView(headerView)
    }

    protected fun addFooterView(footerView: View){
        findViewById<LinearLayout>(R.id.footer_container).addView(footerView)
    }

    protected fun removeHeaderViews(){
        findViewById<LinearLayout>(R.id.header_container).removeAllViews()
    }

    protected fun removeFooterViews(){
        findViewById<LinearLayout>(R.id.footer_container).removeAllViews()
    }

    /**
     * Looked up in the inflated layout on every read.
     */
    val externalButton: CardViewButton get(){
        return findViewById<CardViewButton>(R.id.external_button)
    }

    /**
     * Sets the label and icon, then wraps the click action so it runs when the external button is
     * clicked.
     */
    fun setupExternalButton(title: String, icon: Drawable, onClickAction: () -> Unit){
        findViewById<CardViewButton>(R.id.external_button).text.text = title
        findViewById<CardViewButton>(R.id.external_button).icon.setImageDrawable(icon)
        findViewById<CardViewButton>(R.id.external_button).setOnClickAction {
            onClickAction()
        }
    }
}
