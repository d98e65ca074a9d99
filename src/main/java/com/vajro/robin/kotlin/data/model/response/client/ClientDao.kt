/*
 * Shorter name, in this package, for the Dao type nested in Client.
 */
package com.vajro.robin.kotlin.data.model.response.client

import com.vajro.robin.kotlin.data.model.response.Client

typealias ClientDao = Client.Dao
