/*
 * JSON model of the products answer. @Keep on both classes keeps field names matching the server's
 * keys after shrinking, and every field is nullable.
 */
package com.synerix.android.purchase.data

import androidx.annotation.Keep

/**
 * The products the server sells for an app: Play product ids and the package they belong to.
 */
@Keep
class ProductsData {
    var products: List<Product>? = null

    @Keep
    class Product {
        var product_id: String? = null
        var app_package_name: String? = null
    }
}
