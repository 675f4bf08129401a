/*
 * A ResultChannel over Any values that adds no members of its own.
 */
package app.cache.base

class ObjectCache : ResultChannel<Any>()
