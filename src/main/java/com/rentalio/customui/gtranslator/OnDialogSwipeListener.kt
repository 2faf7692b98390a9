/*
 * Passes each touch to a GestureDetector and reports a long, fast and mostly vertical fling as a
 * swipe up or down. Subclasses override onSwipeTop or onSwipeBottom; both do nothing by default.
 */
package com.rentalio.customui.gtranslator

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Touch listener that reports a mostly vertical fling on its view as a swipe up or down.
 */
abstract class OnDialogSwipeListener(context: Context?) : View.OnTouchListener {

    val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event makes onTouch return true for ACTION_DOWN. Without this the view
        // gets no later events of the gesture, and onFling never fires.
        override fun onDown(e: MotionEvent) = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // e1 is null when the detector did not see the gesture's down event, so there is no
            // start point to measure from.
            if (e1 == null) return false
            val dy = e2.y - e1.y
            // Distance is in pixels and velocity in pixels per second. For example, dy=150, dx=40
            // and velocityY=300 passes the test, while dy=150 with dx=200 is rejected as more
            // horizontal than vertical.
            if (abs(dy) < SWIPE_DISTANCE || abs(velocityY) < SWIPE_VELOCITY || abs(dy) < abs(e2.x - e1.x)) return false
            // Screen y grows downward, so a positive dy means the finger moved down.
            if (dy > 0) onSwipeBottom() else onSwipeTop()
            return true
        }
    })

    override fun onTouch(v: View, event: MotionEvent): Boolean = gestureDetector.onTouchEvent(event)

    open fun onSwipeTop() {}

    open fun onSwipeBottom() {}

    companion object {
        private const val SWIPE_DISTANCE = 100
        private const val SWIPE_VELOCITY = 100
    }
}
