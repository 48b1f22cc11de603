/*
 * Defers start-up work behind three one-shot gates and one list keyed by state. The matching
 * complete or captured call releases waiting actions on the caller's thread, in registration
 * order. Actions registered after a gate has opened run at once on the registering thread, and
 * gates never close again.
 */
package ir.dorravo.internal

import ir.dorravo.AutomationUserIdState

/**
 * Start-up gates: actions wait for pre-init (stores loaded), post-init (every module started)
 * and for the user id capture; an action added after its gate opened runs at once.
 */
class CoreLifecycle {
    private class Gate {
        private var open = false
        private val waiting = mutableListOf<() -> Unit>()

        fun waitFor(action: () -> Unit) {
            // The action runs outside the lock, so it can register with or open other gates, and a
            // long action does not block other callers.
            val runNow = synchronized(this) { if (!open) waiting += action; open }
            if (runNow) action()
        }

        fun open() {
            // Copying and then clearing means a second open runs nothing. Actions added while
            // these run go straight through, because open is already true.
            val toRun = synchronized(this) { open = true; waiting.toList().also { waiting.clear() } }
            toRun.forEach { it() }
        }

        val isOpen get() = synchronized(this) { open }
    }

    private val preInit = Gate()
    private val postInit = Gate()
    private val userIdCapture = Gate()
    private var automationUserIdState: AutomationUserIdState? = null
    private val automationWaiters = mutableListOf<Pair<AutomationUserIdState, () -> Unit>>()

    fun preInitComplete() = preInit.open()
    fun postInitComplete() = postInit.open()
    fun isPreInitComplete() = preInit.isOpen
    fun isPostInitComplete() = postInit.isOpen

    fun waitForPreInit(action: () -> Unit) = preInit.waitFor(action)
    fun waitForPostInit(action: () -> Unit) = postInit.waitFor(action)

    fun userIdCaptured() = userIdCapture.open()
    fun waitForUserIdCapture(action: () -> Unit) = userIdCapture.waitFor(action)

    fun automationUserIdCaptured(state: AutomationUserIdState) {
        val toRun = synchronized(automationWaiters) {
            automationUserIdState = state
            // Only waiters for the state just set run and are removed. A waiter for B registered
            // while the state is A stays until B is captured.
            automationWaiters.filter { it.first == state }.also { automationWaiters.removeAll(it) }
        }
        toRun.forEach { it.second() }
    }

    /** Runs [action] once the automation user id is in [state] (now, if it already is). */
    fun waitForAutomationUserIdCapture(state: AutomationUserIdState, action: () -> Unit) {
        val runNow = synchronized(automationWaiters) {
            (automationUserIdState == state).also { if (!it) automationWaiters += state to action }
        }
        if (runNow) action()
    }
}
