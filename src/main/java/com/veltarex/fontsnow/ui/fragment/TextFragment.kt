/*
 * Base fragment that shows one string resource as a white, padded, scrolling text view. The four
 * subclasses below only choose which string it shows.
 */
package com.veltarex.fontsnow.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.veltarex.fontsnow.R

/**
 * A screen that shows one text, opened through FunctionActivity.
 */
open class TextFragment(private val textResId: Int) : Fragment() {
    /**
     * The TextView is the whole screen and is built in code, with no layout file. The padding is
     * 48 pixels on every side, not density-independent units.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return TextView(requireContext()).apply {
            setText(textResId)
            setBackgroundColor(Color.WHITE)
            setPadding(48, 48, 48, 48)
            // Lets a long text scroll inside the TextView itself, since no ScrollView wraps it.
            movementMethod = ScrollingMovementMethod()
        }
    }
}

class AboutFragment : TextFragment(R.string.text_about)

class PrivacyPolicyFragment : TextFragment(R.string.text_privacy_policy)

class TermConditionFragment : TextFragment(R.string.text_terms_conditions)

class SubscriptionsTermFragment : TextFragment(R.string.text_subscription_terms)
