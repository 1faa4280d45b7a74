/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.pelvorix.ptv.tvApp.login

class AuthManager
