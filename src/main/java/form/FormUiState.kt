package form

/**
 * An empty formFields list renders only the header and the submit button.
 */
internal data class FormUiState(
  val formFields: List<FormField>,
  val isLoading: Boolean = false,
)
