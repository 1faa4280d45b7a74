/*
 * An internal singleton that only declares an empty MessageHandler interface.
 */
package com.pelvorix.ptv.tvApp.tv

internal object PasswordDialogHelper {
    interface MessageHandler
}
