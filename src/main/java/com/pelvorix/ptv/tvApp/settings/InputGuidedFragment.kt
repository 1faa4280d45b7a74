/*
 * Asks for one line of text in a guided step that has an editable action and an OK action. OK
 * returns the text as the "input" fragment result and closes the step.
 */
package com.pelvorix.ptv.tvApp.settings

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction

class InputGuidedFragment : GuidedStepSupportFragment() {

    override fun onCreateActions(
        actions: MutableList<GuidedAction>,
        savedInstanceState: Bundle?
    ) {

        // Id 1 with descriptionEditable makes the description the editable text field that
        // onGuidedActionClicked reads back.
        val input = GuidedAction.Builder(
            requireContext()
        )
            .id(1)
            .title("Enter here")
            .descriptionEditable(true)
            .build()

        actions.add(input)

        actions.add(
            GuidedAction.Builder(
                requireContext()
            )
                .id(2)
                .title("OK")
                .build()
        )
    }

    override fun onGuidedActionClicked(guidedAction: GuidedAction) {

        if (guidedAction.id == 2L) {

            // Index 0 is the input action because onCreateActions adds it first, so reordering the
            // list would read the wrong action.
            val input = actions[0].description

            val text =
                input?.toString() ?: ""

            // Passed on as the "input" result, under "text", before the step closes.
            parentFragmentManager.setFragmentResult("input", bundleOf("text" to text))
            parentFragmentManager.popBackStack()
        }
    }

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {

        // If the arguments or their "title" key are missing, the title is empty.
        return GuidanceStylist.Guidance(
            arguments?.getString("title") ?: "",
            "Enter value",
            "",
            null
        )
    }

    companion object
}
