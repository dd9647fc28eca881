/*
 * An EditText that shows a delete icon at its right end only while it has focus and holds text,
 * and clears the text when a touch is released near that end. Every constructor runs initRootView,
 * which sizes the touch strip, sets the drawable padding and shows or hides the icon once. It also
 * adds a text watcher and a focus listener that both call setEditTextDrawable, so the icon follows
 * edits and focus changes. onTouchEvent then checks each release against that strip before passing
 * the event on.
 */
package com.caltevex.aiqingceshi.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.util.SizeUtil

@SuppressLint("AppCompatCustomView")
class DeleteEditTextView : EditText {

    /**
     * Width in pixels of the strip along the right edge that counts as a tap on the delete icon.
     */
    private var mCloseAreaSize: Int = 0

    constructor(context: Context) : super(context) {
        initRootView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initRootView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initRootView()
    }

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        super.setText(text, type)
        // Puts the cursor after the new text, so after setText("") it sits at position zero.
        setSelection(text.length)
    }

    private fun initRootView() {
        mCloseAreaSize = SizeUtil.dp2px(context, 30f)
        val drawablePadding = resources.getDimensionPixelSize(R.dimen.default_dis_size_small)
        compoundDrawablePadding = drawablePadding
        setEditTextDrawable()
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                setEditTextDrawable()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        // Assigning this replaces any earlier listener, and a listener set later would stop the
        // icon updating on focus changes.
        onFocusChangeListener = View.OnFocusChangeListener { _, _ ->
            setEditTextDrawable()
        }
    }

    internal fun setEditTextDrawable() {
        if (text.isNotEmpty() && isFocused) {
            // The left drawable at index 0 is kept, while the top and bottom drawables are
            // cleared.
            setCompoundDrawablesWithIntrinsicBounds(
                    compoundDrawables[0], null,
                    ContextCompat.getDrawable(context, R.mipmap.ic_delete), null
            )
        } else {
            setCompoundDrawablesWithIntrinsicBounds(
                    compoundDrawables[0], null,
                    null, null
            )
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_UP) {
            if (isFocused) {
                // A release over the delete icon area clears the text and cancels the touch
                val eventStartX = event.x.toInt()
                // For example, with a strip of 60 px on a 600 px wide view, any release at an x
                // above 540 clears the text, even when no icon is showing.
                if (eventStartX > width - mCloseAreaSize) {
                    setText("")
                    // Turning the release into a cancel makes super.onTouchEvent treat the gesture
                    // as aborted rather than as a click.
                    event.action = MotionEvent.ACTION_CANCEL
                }
            }
        }

        return super.onTouchEvent(event)
    }
}
