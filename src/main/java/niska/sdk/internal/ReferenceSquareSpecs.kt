package niska.sdk.internal

/**
 * The reference square AlignmentDeviceView draws for a mark type, or null for the types it draws
 * another way. The pattern is QR-like on a 25-cell grid: 7-cell finder squares in three corners
 * and a 5-cell square with a 1-cell core, 4 cells in from the fourth; Mini kinds are drawn at 0.8
 * of the full size.
 */
fun referenceSquareSpecFor(type: String): ReferenceSquareSpec? = when (type) {
    "SyteTix", "SuperQR" -> ReferenceSquareSpec(25, 7, 5, 1.0, 1, 4)
    "MiniSyteTix", "MiniSuperQR" -> ReferenceSquareSpec(25, 7, 5, 0.8, 1, 4)
    else -> null
}
