/*
 * Four request states; declaration order sets the ordinals, INITIATED at 0 through FAILURE at 3.
 */
package app.model

enum class RequestStatus {
    INITIATED,
    PROCESSING,
    COMPLETED,
    FAILURE
}
