package niska.sdk.internal

import app.lordevio.FullResult

/**
 * Sees each result before the capture listener does. Returning true means the handler has taken
 * the result over (it resumes or shows it itself); false lets the result go on to the listener.
 */
abstract class ChallengeHandler {
    open fun onResultReady(
        controller: CameraController2,
        result: FullResult,
        resume: Runnable,
        showResult: Runnable
    ): Boolean = false
}
