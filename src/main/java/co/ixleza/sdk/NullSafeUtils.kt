/*
 * Runs block only when both arguments are non-null; otherwise it returns null.
 */
package co.ixleza.sdk

fun <A, B, R> letBoth(a: A?, b: B?, block: (A, B) -> R): R? {
    if (a != null && b != null) return block(a, b)
    return null
}
