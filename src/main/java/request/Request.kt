/*
 * An empty class with no members or state.
 */
package request

class Request
