package app.chat3

/**
 * One service of a group: its title, icon, the two domains and path its page opens at, and the
 * links listed under it.
 */
data class ServiceSubItem(
    val id: Int,
    val subSubTitle: String,
    val mainDomain: String,
    val pl1Domain: String,
    val path: String,
    val icon: Int,
    val subsubItem: List<ServiceTopItem>,
    val needLogin: Boolean?,
    var shown: Boolean?,
    val tag: String?
) {
    /**
     * The form MresalatData calls: each set bit of defaults (bit n for argument n) makes that
     * argument take its default, needLogin false, shown true and tag empty. The last argument is
     * unused.
     */
    constructor(
        id: Int, subSubTitle: String, mainDomain: String, pl1Domain: String, path: String, icon: Int,
        subsubItem: List<ServiceTopItem>, needLogin: Boolean?, shown: Boolean?, tag: String?,
        defaults: Int, marker: Any?
    ) : this(
        id, subSubTitle, mainDomain, pl1Domain, path, icon, subsubItem,
        if (defaults and 128 != 0) false else needLogin,
        if (defaults and 256 != 0) true else shown,
        if (defaults and 512 != 0) "" else tag
    )
}
