/*
 * Holds a suspend fetch and runs it unchanged on each invoke.
 */
package com.pelvorix.ptv.model

class FetchHomeActionsOnce(
    private val fetchOperation: suspend () -> Result<List<Action>>
) {
    suspend operator fun invoke(): Result<List<Action>> = fetchOperation()
}
