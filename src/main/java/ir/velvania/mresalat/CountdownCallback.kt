/*
 * Counts finished operations in a shared counter and, once the count reaches total, passes the
 * shared success flag to callback.
 */
package ir.velvania.mresalat

import kotlin.jvm.internal.Ref

class CountdownCallback(
  private val counter: Ref.IntRef,
  private val total: Int,
  private val callback: Function1<Boolean, Unit>,
  private val allOps: Ref.BooleanRef,
) : Function0<Unit> {
  override fun invoke() {
    counter.element++
    if (counter.element >= total) {
      callback(allOps.element)
    }
  }
}
