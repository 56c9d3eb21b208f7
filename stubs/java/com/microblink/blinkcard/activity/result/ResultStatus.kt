// Stand-in for the maker's card-scanning package (scan activity result status); called members only.
package com.microblink.blinkcard.activity.result

enum class ResultStatus { FINISHED, CANCELLED, EXCEPTION }
