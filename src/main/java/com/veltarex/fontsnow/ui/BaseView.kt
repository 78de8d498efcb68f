/*
 * Gives a view a presenter that it can read and replace.
 */
package com.veltarex.fontsnow.ui

interface BaseView<T> {
    var presenter: T
}
