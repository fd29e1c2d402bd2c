package fi.peltevel.kuuratablet.identity

/**
 * The state of the cookie, also
 * valid when the tablet is offline
 */
enum class CookieState {
    NO_COOKIE,
    /**
     * Meaning depends on how callers set and read each state.
     */
    COOKIE,
    WAITING_FOR_NETWORK
}
