/*
 * Copies a collection into an array by following its iterator rather than its reported size, so a
 * collection that changes size meanwhile is still copied exactly as iterated.
 */
package app.types

object CollectionArrays {
	private val empty_array: Array<Any?> = arrayOfNulls(0)

	@JvmStatic
	fun toObjectArray(collection: Collection<*>): Array<Any?> {
		val size = collection.size
		if (0 == size) {
			return empty_array
		}
		val iterator = collection.iterator()
		if (!iterator.hasNext()) {
			return empty_array
		}
		var result = arrayOfNulls<Any?>(size)
		var i = 0
		while (true) {
			result[i] = iterator.next()
			if (i + 1 >= result.size) {
				if (!iterator.hasNext()) return result
				val oldCapacity = i + 1
				// Grows by about half: 10 slots become (31 ushr 1) = 15. The unsigned shift keeps
				// an overflowing 3 * oldCapacity positive, and a result no larger than before is
				// capped at Int.MAX_VALUE - 2.
				var newCapacity = (3 * oldCapacity + 1).ushr(1)
				if (newCapacity <= oldCapacity) {
					if (oldCapacity >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
					newCapacity = Int.MAX_VALUE - 2
				}
				result = result.copyOf(newCapacity)
			} else if (!iterator.hasNext()) return result.copyOf(i + 1)
			i++
		}
	}

	@JvmStatic
	fun copyToArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
		val size = collection.size
		if (0 == size) {
			if (array.isNotEmpty()) array[0] = null
			return array
		}
		val iterator = collection.iterator()
		if (!iterator.hasNext()) {
			if (array.isNotEmpty()) array[0] = null
			return array
		}
		@Suppress("UNCHECKED_CAST")
		var result = if (size > array.size) {
			// The new array keeps the argument's runtime component type, so a String array stays a
			// String array.
			java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
		} else {
			array
		}
		var i = 0
		while (true) {
			result[i] = iterator.next()
			if (i + 1 >= result.size) {
				if (!iterator.hasNext()) return result
				val oldCapacity = i + 1
				var newCapacity = (3 * oldCapacity + 1).ushr(1)
				if (newCapacity <= oldCapacity) {
					if (oldCapacity >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
					newCapacity = Int.MAX_VALUE - 2
				}
				result = result.copyOf(newCapacity)
			} else if (!iterator.hasNext()) {
				if (result === array) {
					// The null after the last element marks where the copy ends; slots beyond it
					// keep their old contents.
					array[i + 1] = null
					return array
				}
				return result.copyOf(i + 1)
			}
			i++
		}
	}
}
