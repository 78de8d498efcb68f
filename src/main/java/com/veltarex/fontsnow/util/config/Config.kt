/*
 * Holds the product identifier strings for in-app purchases and subscriptions, plus a license key
 * and a merchant ID; everything except the merchant ID is a compile-time constant.
 */
package com.veltarex.fontsnow.util.config

object Config {
    /**
     * Never assigned, so it stays null and getMERCHANT_ID always returns null; callers must handle
     * that.
     */
    private val MERCHANT_ID: String? = null
    const val LICENSE_KEY =
        "YOUR_LICENSE_KEY"
    /**
     * A const val is inlined into calling code at compile time, so changing one means recompiling
     * everything that uses it.
     */
    const val PRODUCT_ID_IAP = "iap.rdf.19.99"
    const val PRODUCT_ID_IAP_2 = "iap.rdf.9.99"
    const val WEEK99 = "com.fontsnow.sub.week.p99"
    const val WEEK9 = "com.fontsnow.sub.week.p9"
    const val WEEK29 = "com.fontsnow.sub.week.p29"
    const val WEEK39 = "com.fontsnow.sub.week.p39"
    const val WEEK49 = "com.fontsnow.sub.week.p49"
    const val MONTH11 = "com.fontsnow.sub.month.p11"
    const val MONTH19 = "com.fontsnow.sub.month.p19"
    const val MONTH29 = "com.fontsnow.sub.month.p29"
    const val MONTH49 = "com.fontsnow.sub.month.p49"
    const val YEAR19 = "com.fontsnow.sub.year19"
    const val YEAR29 = "com.fontsnow.sub.year29"
    const val YEAR39 = "com.fontsnow.sub.year39"
    const val LIFETIME = "com.fontsnow.purchase.lifetime"

    fun getMERCHANT_ID(): String? {
        return MERCHANT_ID
    }
}
