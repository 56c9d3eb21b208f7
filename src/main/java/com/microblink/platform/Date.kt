package com.microblink.platform

/**
 * Represents a calendar date.
 *
 * This class encapsulates the date (day, month, year) as an object.
 *
 * @property day The day of the month (1-31). Can be null if not available.
 * @property month The month of the year (1-12). Can be null if not available.
 * @property year The full four-digit year (e.g., 1995). Can be null if not available.
 */
data class Date(
    val day: Int?,
    val month: Int?,
    val year: Int?
)
