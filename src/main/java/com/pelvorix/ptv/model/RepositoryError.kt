/*
 * Defines a closed set of repository failure exceptions; each data-class case passes its reason on
 * as the exception message, and each object case is a singleton with a fixed message.
 */
package com.pelvorix.ptv.model

sealed class RepositoryError(message: String? = null) : Exception(message) {

    data class Unauthorized(val reason: String) : RepositoryError(reason)

    data class NotFound(val reason: String) : RepositoryError(reason)

    data class ServerError(val reason: String) : RepositoryError(reason)

    object Network : RepositoryError("Ցանցային սխալ տեղի ունեցավ")

    object EmptyResponse : RepositoryError("Դատարկ պատասխան սերվերից")

    data class Unknown(val reason: String?) : RepositoryError(reason)

    object MissingToken : RepositoryError("Օգտատերը գոյություն չունի։")

    object PaymentRequired : RepositoryError("Օգտատերը ակտիվ վճարումներ չունի։")
}
