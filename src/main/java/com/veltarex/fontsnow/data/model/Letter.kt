/*
 * Immutable model holding one nullable label string, and equality compares only that label.
 */
package com.veltarex.fontsnow.data.model

data class Letter(val label: String?)
