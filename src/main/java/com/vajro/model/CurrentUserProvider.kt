package com.vajro.model

/**
 * The signed-in customer; a guest has an empty id and email.
 */
class CurrentUserProvider(val id: String, val email: String) {
    companion object {
        /**
         * Replace user on sign-in; ReservationViewModel reads it on each request.
         */
        var user = CurrentUserProvider("", "")

        @JvmStatic
        fun getCurrentUser(): CurrentUserProvider = user
    }
}
