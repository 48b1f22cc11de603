/*
 * A single method, injectFields, fills the dependencies of an instance that already exists, in
 * place.
 */
package ir.dorravo.utils.common.di

/** Sets the dependency fields of an instance the system created (workers, services, activities). */
interface FieldsInjector<T> {
    fun injectFields(instance: T)
}
