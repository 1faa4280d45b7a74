package com.pelvorix.ptv.tvApp.settings

import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction

class InputGuidedFragment : GuidedStepSupportFragment() {

    override fun l0(
        actions: MutableList<GuidedAction>
    ) {

        // Action 1 keeps the typed text in its editable description.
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

    override fun n0(guidedAction: GuidedAction) {

        // Only the OK action (id 2) reacts to clicks.
        if (guidedAction.id == 2L) {

            // Index 0 is the input action, since it was added first.
            val input = o0[0].description

            val text =
                input?.toString() ?: ""

            parentFragmentManager.popBackStack()
        }
    }

    override fun m0(): GuidanceStylist.Guidance {

        // The title is taken from the "title" argument, or is empty when there are no arguments or
        // no such key.
        return GuidanceStylist.Guidance(
            arguments?.getString("title") ?: "",
            "Enter value",
            "",
            null
        )
    }

    companion object
}
