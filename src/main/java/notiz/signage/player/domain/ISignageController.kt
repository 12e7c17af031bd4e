/*
 * Contract exposing a single start call that takes no arguments and returns nothing.
 */
package notiz.signage.player.domain

interface ISignageController {
    fun start()
}
