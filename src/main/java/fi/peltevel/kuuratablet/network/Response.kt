package fi.peltevel.kuuratablet.network

/**
 * A generic class that contains data and status about loading this data.
 */
data class Response<out T>(
        val data: T? = null,
        val message: String = "",
        val status: Status
)
