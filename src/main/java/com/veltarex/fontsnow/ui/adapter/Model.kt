/*
 * Links each of two constants to a number and an in-app activity layout.
 */
package com.veltarex.fontsnow.ui.adapter

import com.veltarex.fontsnow.R

enum class Model(val titleResId: Int, val layoutResId: Int) {
    RED(1, R.layout.activity_in_app_1),
    BLUE(2, R.layout.activity_in_app_2)
}
