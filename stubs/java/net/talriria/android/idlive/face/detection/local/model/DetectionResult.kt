// Stand-in for the face SDK's detection result: the description and the optional check that failed.
package net.talriria.android.idlive.face.detection.local.model

import net.talriria.android.idlive.face.detection.model.DetectionShortDescription
import net.talriria.android.idlive.face.detection.model.OptionalCheck

class DetectionResult(val shortDescription: DetectionShortDescription, val optionalCheck: OptionalCheck?)
