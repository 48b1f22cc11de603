/*
 * Renders a type parameter as its variance keyword followed by its name, such as "out T".
 */
package app.types

import kotlin.reflect.KTypeParameter
import kotlin.reflect.KVariance

abstract class TypeParameterRenderer : KTypeParameter {
	companion object {
		fun render(typeParameter: KTypeParameter): String {
			val sb = StringBuilder()
			when (typeParameter.variance) {
				KVariance.IN -> sb.append("in ")
				KVariance.OUT -> sb.append("out ")
				else -> {}
			}
			sb.append(typeParameter.name)
			return sb.toString()
		}
	}
}
