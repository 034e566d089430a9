/*
 * Contract for reading one of the app's strings by its resource id.
 */
package co.belvirex.app.utils.repositories.resourcerepository

import androidx.annotation.StringRes

interface ResourceRepositoryInterface {
    fun getString(@StringRes id: Int): String
}
