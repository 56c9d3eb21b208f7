// Stand-in for the maker's card-scanning package (recognizer base); called members only.
package com.microblink.blinkcard.entities.recognizers

import java.io.Serializable

abstract class Recognizer<R : Recognizer.Result> : Serializable {
    abstract val result: R

    abstract class Result : Serializable
}
