/*
 * One-method interface a lambda can implement; NavControllerFactory variant 3 returns its value.
 */
package support

fun interface ValueProvider {
    fun provide(): Any?
}
