/*
 * Defines the single start hook that every presenter here must provide.
 */
package com.veltarex.fontsnow.presenter

interface BasePresenter {
    fun start()
}
