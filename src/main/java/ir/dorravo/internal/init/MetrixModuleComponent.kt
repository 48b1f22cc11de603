package ir.dorravo.internal.init

/** A module's component, registered with and found through [ir.dorravo.internal.MetrixInternals]. */
interface MetrixModuleComponent
