package com.vajro.robin.kotlin.data.network

/**
 * Addresses of the signed-in customer (no call is made through it yet).
 */
interface MyAddressApi
