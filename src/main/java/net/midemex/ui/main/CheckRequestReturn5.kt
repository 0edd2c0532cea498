/*
 * Provides a no-argument callable whose invoke does nothing.
 */
package net.midemex.ui.main

internal class CheckRequestReturn5 : () -> Unit {
    override fun invoke() {
    }
}
