/*
 * Holds when a session started and an end time that stays null until set.
 */
package co.ixleza.sdk

import java.util.Date

data class ActiveSession(val startedAt: Date, var endedAt: Date? = null)
