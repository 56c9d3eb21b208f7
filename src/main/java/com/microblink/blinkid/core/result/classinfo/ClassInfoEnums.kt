/*
 * The document classes the native engine reports, by ordinal. Only None is known to the project:
 * the engine in use classifies no document.
 */
package com.microblink.blinkid.core.result.classinfo

import kotlinx.serialization.Serializable

@Serializable
enum class Country { None }

@Serializable
enum class Region { None }

@Serializable
enum class Type { None }
