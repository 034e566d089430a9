/*
 * Defines three SDK states, each overriding the SdkConfig checks with fixed answers for postman
 * runs, preverified-list saving and database saving.
 */
package co.ixleza.sdk.models

import co.ixleza.sdk.SdkConfig

enum class SdkStatus :
    SdkConfig {
    /**
     * Before the website ID status is known, events may go to the preverified list but not to the
     * database.
     */
    INITIAL {
        override fun title(): String =
            "Initial state when website ID status is not yet known"

        override fun allowsRunningPostman(): Boolean = true
        override fun allowsToSaveEventsToPreverifiedList(): Boolean = true
        override fun allowsToSaveEventsToDatabase(): Boolean = false
    },
    ACTIVE {
        override fun title(): String = "Active, events tracking is enabled"
        override fun allowsRunningPostman(): Boolean = true
        override fun allowsToSaveEventsToPreverifiedList(): Boolean = false
        override fun allowsToSaveEventsToDatabase(): Boolean = true
    },
    /**
     * Denies all three permissions.
     */
    INACTIVE {
        override fun title(): String = "Inactive, events tracking is disabled"
        override fun allowsRunningPostman(): Boolean = false
        override fun allowsToSaveEventsToPreverifiedList(): Boolean = false
        override fun allowsToSaveEventsToDatabase(): Boolean = false
    }
}
