package com.vajro.robin.kotlin.data.model.response

/**
 * A client app as the client list gives it: the same record as [Client].
 */
typealias ClientApp = Client
