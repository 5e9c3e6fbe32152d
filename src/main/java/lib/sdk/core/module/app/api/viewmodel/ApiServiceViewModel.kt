package lib.sdk.core.module.app.api.viewmodel

/**
 * Holds the API calls of an NNG screen; the web screen only creates it.
 */
class ApiServiceViewModel
