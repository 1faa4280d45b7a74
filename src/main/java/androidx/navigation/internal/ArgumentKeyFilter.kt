/*
 * Predicate over argument keys that returns true only when deepLink.b() does not contain the key,
 * for any type value.
 */
package androidx.navigation.internal

import androidx.navigation.NavDeepLink

internal class ArgumentKeyFilter(private val deepLink : NavDeepLink, private val type : Int) : (String) -> Boolean {

  override operator fun invoke(key : String) : Boolean {

        return !when (type) {
            0 -> deepLink.b().contains(key)
            else -> deepLink.b().contains(key)
        }}
}
