/*
 * Holds the form's field list and a loading flag for the screen.
 */
package form

internal data class FormUiState(
  val formFields: List<UiFormField>,
  val isLoading: Boolean = false,
)
