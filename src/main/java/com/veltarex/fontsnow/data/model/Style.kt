/*
 * Mutable model for a style row in which every constructor field is nullable, so callers must
 * handle missing values.
 */
package com.veltarex.fontsnow.data.model

data class Style(
    var id: Int?,
    var name: String?,
    var sample: String?,
    var lockType: String?,
    var inAppId: String?
) {
    // Not part of equals/hashCode/copy
    var isFavourite = false
}
