/*
 * Gives a FrameLayout a fragment-like lifecycle. The first attach to a window runs onCreate,
 * onCreateView, onViewCreated, onStart and onResume in that order, each with a null saved state.
 * Later attaches run none of them; onPause, onStop and onDestroy are left for the host to call.
 */
package lib.sdk.core.module.app.ui.base

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/**
 * An NNG screen part that is a view: it creates its content when first attached to a window and
 * takes the lifecycle calls of the screen it is shown in.
 */
abstract class BaseFragment : FrameLayout {

    /**
     * Set on the first attach and never cleared, so re-attaching after a detach does not create
     * the content again.
     */
    private var created = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    abstract fun onCreateView(inflater: LayoutInflater): View

    /** What the screen was opened with (the web screen: its URL). */
    open fun onArgument(argument: Any?) {
    }

    open fun onCreate(savedInstanceState: Bundle?) {
    }

    open fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
    }

    open fun onStart() {
    }

    open fun onResume() {
    }

    open fun onPause() {
    }

    open fun onStop() {
    }

    open fun onDestroy() {
    }

    /** The view the keyboard detector keeps above the keyboard. */
    abstract fun getAnchorViewUsingByKeyboardDetector(): View

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!created) {
            created = true
            onCreate(null)
            // The inflater comes from this view's context; the returned view is handed to
            // onViewCreated and is not added to this layout here.
            val view = onCreateView(LayoutInflater.from(context))
            onViewCreated(view, null)
            onStart()
            onResume()
        }
    }
}
