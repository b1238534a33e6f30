/*
 * Immutable holder for a calibration dialog's texts, int ids and input flag; only negative may be
 * null.
 */
package p.niska.model

import androidx.annotation.Keep

@Keep
data class CalibrationDialogModel(
    val title: String,
    val message: String,
    val image: Int,
    val positive: String,
    val negative: String?,
    val hasInput: Boolean,
    val pageIcon1: Int,
    val pageIcon2: Int
)
