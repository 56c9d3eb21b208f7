/*
 * Serializable SubmitInteractiveStepMultipart subtype carrying a nullable BlinkIdExtractResult
 * under serial name BlinkIdMultipart.
 */
package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("BlinkIdMultipart")
internal class BlinkIdMultipart(
    public val extraction: BlinkIdExtractResult?,
) : SubmitInteractiveStepMultipart()
