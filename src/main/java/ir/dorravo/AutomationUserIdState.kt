/*
 * Two states of the automation user id: not set, or holding a value.
 */
package ir.dorravo

enum class AutomationUserIdState { EMPTY, VALUED }
