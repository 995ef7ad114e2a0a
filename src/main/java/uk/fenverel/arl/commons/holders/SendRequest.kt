package uk.fenverel.arl.commons.holders

/**
 * Body of the contact POST; the property names are the JSON keys.
 */
data class SendRequest(val fullName: String,
                       val email: String,
                       val message: String)
