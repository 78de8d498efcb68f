/*
 * Three kinds of row a list can tell apart: manager, add-new and keyboard.
 */
package com.veltarex.fontsnow.util

enum class ItemViewType {
    MANAGER_VIEW_TYPE,
    ADD_NEW_VIEW_TYPE,
    KEYBOARD_VIEW_TYPE
}
