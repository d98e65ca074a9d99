/*
 * An empty class with no members or state.
 */
package size

class Size
