/*
 * Routes a login result through the optional after-login step to the listeners. A failure skips
 * that step. A success is reported as whatever the processor passes to its callback, or as true
 * when no processor is set.
 */
package com.navercorp.navergamesdk.nidadapter

/**
 * Takes a Naver login result: on success it runs the app's after-login process first; then it
 * tells the waiting one-time listeners (once each) and the default listener.
 */
class NaverLoginHandler {
    private var afterLoginProcessor: AfterLoginProcessor? = null
    private var defaultLoggedInListener: ((Boolean) -> Unit)? = null
    private val tempListeners = ArrayList<(Boolean) -> Unit>()

    fun setLoginAdapterHandler(processor: AfterLoginProcessor) {
        afterLoginProcessor = processor
    }

    fun setDefaultLoggedInListener(listener: ((Boolean) -> Unit)?) {
        defaultLoggedInListener = listener
    }

    fun addTempListener(listener: ((Boolean) -> Unit)?) {
        listener?.let { tempListeners.add(it) }
    }

    fun run(success: Boolean) {
        if (success) {
            executeLoginProcess { result -> notifyListeners(result) }
        } else {
            notifyListeners(false)
        }
    }

    fun executeLoginProcess(callback: (Boolean) -> Unit) {
        val processor = afterLoginProcessor
        if (processor == null) {
            // With no processor, a login counts as finished at once.
            callback(true)
        } else {
            processor.executeLoginProcess(callback)
        }
    }

    fun executeLogoutProcess() {
        afterLoginProcessor?.executeLogoutProcess()
    }

    private fun notifyListeners(success: Boolean) {
        // Copying and clearing first means that a temp listener added during these calls waits for
        // the next result.
        val listeners = ArrayList(tempListeners)
        tempListeners.clear()
        listeners.forEach { it(success) }
        defaultLoggedInListener?.invoke(success)
    }
}
