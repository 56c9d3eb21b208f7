package com.microblink.core.ping

/** How the scanned frames reached the SDK; decides how often a session pings. */
enum class PingScanType {
    VIDEO_STREAM,
    DIRECT_API_ON_VIDEO_STREAM,
    DIRECT_API,
}
