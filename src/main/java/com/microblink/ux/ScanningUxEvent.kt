package com.microblink.ux

/** An event of a scanning session that the scanning UI turns into feedback. */
interface ScanningUxEvent
