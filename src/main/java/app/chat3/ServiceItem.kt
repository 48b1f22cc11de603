package app.chat3

/**
 * A group of the service tree: its title, description and the sub-items shown under it.
 */
data class ServiceItem(
    val id: Int,
    val SubTitle: String,
    val description: String,
    val SubItem: List<ServiceSubItem>,
    val link: String,
    val needLogin: Boolean?,
    var shown: Boolean?
) {
    /**
     * The form MresalatData calls: each set bit of defaults (bit n for argument n) makes that
     * argument take its default, needLogin false and shown true. The last argument is unused.
     */
    constructor(
        id: Int, SubTitle: String, description: String, SubItem: List<ServiceSubItem>, link: String,
        needLogin: Boolean?, shown: Boolean?, defaults: Int, marker: Any?
    ) : this(
        id, SubTitle, description, SubItem, link,
        if (defaults and 32 != 0) false else needLogin,
        if (defaults and 64 != 0) true else shown
    )
}
