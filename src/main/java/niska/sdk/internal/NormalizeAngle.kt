package niska.sdk.internal

/**
 * The angle brought into [0, π/2): a square mark looks the same after each quarter turn, so
 * AngleEvaluator compares mark rotations in that range.
 */
fun normalizeAngle(angle: Float): Float {
    val quarterTurn = (Math.PI / 2).toFloat()
    val rest = angle % quarterTurn
    return if (rest < 0) rest + quarterTurn else rest
}
