/*
 * Holds four log strings, printed by toString.
 */
package notiz.signage.player.domain.model

class PlayerLogs(val screenName: String, val mac: String, val contentName: String, val contentUrl: String) {

    override fun toString(): String {
        // Prints labels item, itemType, screen, playlist for screenName, mac, contentName,
        // contentUrl respectively.
        return "PlayerLogs{" +
                "item='" + screenName + '\'' +
                ", itemType='" + mac + '\'' +
                ", screen='" + contentName + '\'' +
                ", playlist='" + contentUrl + '\'' +
                '}'
    }
}
