package app.factory

/**
 * Builds a service from positional arguments; each factory checks their types.
 */
abstract class ServiceFactory<T> {
    /**
     * Arguments arrive untyped and in order, so a wrong count or type fails only at run time.
     */
    abstract fun create(args: Array<out Any?>): T
}
