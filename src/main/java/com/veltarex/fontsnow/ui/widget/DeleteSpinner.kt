package com.veltarex.fontsnow.ui.widget

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Row menu: entry 0 is the header the spinner shows, 1 removes, 2 copies.
 */
class DeleteSpinner(context: Context, layoutRes: Int) :
    ArrayAdapter<String>(context, layoutRes, listOf("", "Remove", "Copy"))
