package com.veltarex.fontsnow.ui.widget

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Row menu: entry 0 is the header the spinner shows, 1 saves, 2 copies.
 */
class SaveSpinner(context: Context, layoutRes: Int) :
    ArrayAdapter<String>(context, layoutRes, listOf("", "Save", "Copy"))
