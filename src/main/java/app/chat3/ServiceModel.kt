package app.chat3

/**
 * Root of the service tree built by MresalatData: items hold ServiceItem groups.
 */
data class ServiceModel(
    val id: Int,
    val type: String,
    val title: String,
    val banner: Int,
    val items: List<ServiceItem>,
    val description: String,
    val needLogin: Boolean?,
    val shown: Boolean?
) {
    /**
     * The form MresalatData calls: each set bit of defaults (bit n for argument n) makes that
     * argument take its default, needLogin false and shown true. The last argument is unused.
     */
    constructor(
        id: Int, type: String, title: String, banner: Int, items: List<ServiceItem>,
        description: String, needLogin: Boolean?, shown: Boolean?, defaults: Int, marker: Any?
    ) : this(
        id, type, title, banner, items, description,
        if (defaults and 64 != 0) false else needLogin,
        if (defaults and 128 != 0) true else shown
    )
}
