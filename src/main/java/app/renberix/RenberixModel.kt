/*
 * Defines the JSON payload Gson builds for a tracked event: an event name, a token, the customer's
 * email and a Properties block. Properties has an eighteen-field primary constructor plus four
 * secondary ones. Each secondary constructor fills one subset of fields and passes null for the
 * rest. The four subsets are user and login fields with one product, a product list with price
 * totals, a viewed collection, and search results.
 */
package app.renberix

import com.google.gson.annotations.SerializedName

data class RenberixModel(
    @SerializedName("customer_properties")
    val customerProperties: CustomerProperties,
    @SerializedName("event")
    val event: String,
    @SerializedName("properties")
    val properties: Properties,
    @SerializedName("token")
    val token: String
) {
    /**
     * The JSON key is the literal string $email; the backslash only stops Kotlin from reading $ as
     * a string template.
     */
    data class CustomerProperties(
        @SerializedName("\$email")
        val email: String
    )

    /**
     * The secondary constructors call this primary constructor by position, so the eighteen
     * parameters must keep this order. Adding, removing or reordering a field means updating every
     * null list below. With Gson's default settings, the null fields are left out of the JSON.
     */
    data class Properties(
        @SerializedName("unique_user_id")
        val userId: String?,
        @SerializedName("status")
        val status: String?,
        @SerializedName("method_used")
        val loginType: String?,
        @SerializedName("social_login_type")
        val socialLoginType: String?,
        @SerializedName("products")
        val productList: List<Product>?,
        @SerializedName("product")
        val product: Product?,
        @SerializedName("search_term")
        val search_term: String?,
        @SerializedName("collection_viewed")
        val collectionViewed: CollectionViewed?,
        @SerializedName("total_price")
        val totalPrice: Float?,
        @SerializedName("tax")
        val tax: Float?,
        @SerializedName("shipping")
        val shipping: Float?,
        @SerializedName("coupon")
        val coupon: String?,
        @SerializedName("number_of_out_of_stock")
        val outOfStockProductsCount: Int?,
        @SerializedName("number_of_search_results")
        val productsCount: String?,
        @SerializedName("page_number")
        val pageNumber: Int?,
        @SerializedName("transaction_id")
        val transactionId: String?,
        @SerializedName("total_cart_line_item")
        val totalCartLineItem: Int?,
        @SerializedName("primary_product_count")
        val primaryProductCount: Int?
    ) {
        /**
         * Sets the first four fields and product. productList and the twelve fields after product
         * are null.
         */
        constructor(
            userId: String?,
            status: String?,
            loginType: String?,
            socialLoginType: String?,
            product: Product?
        ) : this(
            userId, status, loginType, socialLoginType, null, product, null, null, null, null, null, null, null,
            null, null, null, null, null
        )

        /**
         * Argument order differs from the primary: totalCartLineItem and primaryProductCount
         * arrive third and fourth but land in the last two slots. transactionId goes to slot
         * sixteen.
         */
        constructor(
            productList: List<Product>?,
            totalPrice: Float?,
            primaryProductCount: Int?,
            totalCartLineItem: Int?,
            tax: Float?,
            shipping: Float?,
            coupon: String?,
            transactionId: String?
        ) : this(
            null, null, null, null, productList, null, null, null, totalPrice, tax, shipping, coupon, null, null,
            null, transactionId, totalCartLineItem, primaryProductCount
        )

        /**
         * Only collectionViewed, the eighth slot, is set; the seven slots before it and the ten
         * after are null.
         */
        constructor(collectionViewed: CollectionViewed?) : this(
            null, null, null, null, null, null, null, collectionViewed, null, null, null, null, null, null, null,
            null, null, null
        )

        /**
         * search_term goes to slot seven and the other three to slots thirteen through fifteen.
         * productsCount is a String here, while outOfStockProductsCount and pageNumber are Int.
         */
        constructor(
            search_term: String?,
            outOfStockProductsCount: Int?,
            productsCount: String?,
            pageNumber: Int?
        ) : this(
            null, null, null, null, null, null, search_term, null, null, null, null, null, outOfStockProductsCount,
            productsCount, pageNumber, null, null, null
        )
    }

    /**
     * title is written under the key category_name. collection_id defaults to null, so callers may
     * omit it.
     */
    data class CollectionViewed(
        @SerializedName("category_name")
        val title: String,
        @SerializedName("collection_id")
        val collection_id: String? = null
    )

    /**
     * productName, productId, sellingPrice and stockAvailability have no defaults and must be
     * given. collectionId, variantId and currency default to null, so they can be skipped when the
     * other arguments are passed by name.
     */
    data class Product(
        @SerializedName("product_name")
        val productName: String,
        @SerializedName("product_id")
        val productId: String,
        @SerializedName("collection_id")
        val collectionId: String? = null,
        @SerializedName("variant_id")
        val variantId: String? = null,
        @SerializedName("selling_price")
        val sellingPrice: Float,
        @SerializedName("currency")
        val currency: String? = null,
        @SerializedName("stock_availability")
        val stockAvailability: Int
    )
}
