/*
 * Mutable address whose fields are all nullable vars, starting at null and set one by one after
 * construction.
 */
package com.vajro.model

class Address {
    var addressID: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var address1: String? = null
    var address2: String? = null
    var city: String? = null
    var company: String? = null
    var state: String? = null
    var country: String? = null
    var countryCode: String? = null
    var zipcode: String? = null
    var phone: String? = null
}
