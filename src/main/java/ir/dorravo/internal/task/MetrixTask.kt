package ir.dorravo.internal.task

import androidx.work.Data

// Sugar functions
fun taskDataOf(vararg pairs: Pair<String, Any?>): Data = pairs.fold(
    Data.Builder(),
) { builder, kv -> builder.put(kv.first, kv.second) }.build()
