/*
 * Suspend operations that return OkHttp Calls for app updates, screen pings and unpairing.
 */
package notiz.signage.player.domain.repository

import okhttp3.Call

interface ISignageRepository {

    suspend fun getAppUpdates(version: String): Call

    suspend fun pingScreen(identifier: String): Call

    suspend fun unpair(identifier: String): Call

}
