package app.flow

import app.util.Strings

object FlowDefaults {

    /**
     * Always 0; the property read in init below does not change it.
     */
    @JvmField
    val DEFAULT_CONCURRENCY: Int = 0

    init {
        // The system property is read, but its value is not stored.
        Strings.systemProp("kotlinx.coroutines.flow.defaultConcurrency", 16, 1, Int.MAX_VALUE)
    }
}
