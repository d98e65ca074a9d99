/*
 * A customer's postal address held as plain values; every field, even the address id, may be null.
 */
package address

data class MailingAddress(
    val addressId: String?,
    val firstName: String?,
    val lastName: String?,
    val address1: String?,
    val address2: String?,
    val city: String?,
    val country: String?,
    val countryCode: String?,
    val state: String?,
    val postalCode: String?,
    val phoneNumber: String?,
    val company: String?
)
