package tv.athena.service.api

/**
 * The service channel's state; status is the SDK's state code, declared in code order.
 */
enum class ConnectStatus(val status: Int) {
    UNKNOWN(0),
    CONNECTED(1),
    BINDED(2)
}
