/*
 * Every field defaults to null, so an instance can be built from any subset of fields. The lists
 * themselves may also hold null entries, so each image or variant needs a null check.
 */
package catalog

/**
 * A catalog product with its images and variants; prices are decimal text.
 */
data class ProductItem(
    val id: String? = null,
    val title: String? = null,
    val image: Image? = null,
    val images: List<Image?>? = null,
    val vendor: String? = null,
    val handle: String? = null,
    val sku: String? = null,
    val barcode: String? = null,
    val optionString: String? = null,
    val optionTitle: String? = null,
    val availableQuantity: Int? = null,
    val retailPrice: String? = null,
    val sellingPrice: String? = null,
    val variants: List<Variant?>? = null
) {
    /**
     * A product image: its id and source, both nullable.
     */
    data class Image(val id: String? = null, val src: String? = null)

    /**
     * A variant has its own stock count and prices, separate from the product-level
     * availableQuantity, retailPrice and sellingPrice.
     */
    data class Variant(
        val id: String? = null,
        val title: String? = null,
        val sku: String? = null,
        val barcode: String? = null,
        val inventoryQuantity: Int? = null,
        val compareAtPrice: String? = null,
        val price: String? = null,
        val imageId: String? = null
    )
}
