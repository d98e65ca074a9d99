/*
 * Null counts as false, so null.isTrue() returns false.
 */
package util

fun Boolean?.isTrue(): Boolean = this == true
