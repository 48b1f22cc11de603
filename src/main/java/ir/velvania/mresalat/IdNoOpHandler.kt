package ir.velvania.mresalat

/** Ignores the given id. */
internal object IdNoOpHandler : Function1<String, Unit> {
    /**
     * Used where an id callback is required but nothing should happen.
     */
    override fun invoke(id: String) {}
}
