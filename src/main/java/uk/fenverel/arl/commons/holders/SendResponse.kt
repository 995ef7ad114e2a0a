package uk.fenverel.arl.commons.holders

/**
 * Answer to the contact POST. The property name is the JSON key "success"; Java reads it as
 * isSuccess().
 */
data class SendResponse(@get:JvmName("isSuccess") val success: Boolean)
