package app.chat3

/**
 * A link under a service; it opens mainDomain or pl1Domain plus path.
 */
data class ServiceTopItem(
    val id: Int,
    val type: String,
    val title: String,
    val icon: Int,
    val mainDomain: String,
    val pl1Domain: String,
    val path: String,
    val needLogin: Boolean?,
    var shown: Boolean?
) {
    /**
     * The form MresalatData calls: each set bit of defaults (bit n for argument n) makes that
     * argument take its default, needLogin false and shown true. The last argument is unused.
     */
    constructor(
        id: Int, type: String, title: String, icon: Int, mainDomain: String, pl1Domain: String,
        path: String, needLogin: Boolean?, shown: Boolean?, defaults: Int, marker: Any?
    ) : this(
        id, type, title, icon, mainDomain, pl1Domain, path,
        if (defaults and 128 != 0) false else needLogin,
        if (defaults and 256 != 0) true else shown
    )
}
