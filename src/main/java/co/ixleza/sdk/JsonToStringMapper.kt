/*
 * Function object that turns a JSONObject into its compact JSON string.
 */
package co.ixleza.sdk

import org.json.JSONObject

internal object JsonToStringMapper : (JSONObject) -> CharSequence {

    fun toJsonString(json: JSONObject) = json.toString()

    override fun invoke(p1: JSONObject): CharSequence = toJsonString(p1)
}
