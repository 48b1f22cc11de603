package ir.velvania.mresalat.ui.api.dataclass.subdataclass

/**
 * Wraps a single theme-mode string so it can travel as one object.
 */
data class UI(val theme_mode: String)
