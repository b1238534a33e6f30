/*
 * Decides, for each finished camera result, whether to hand it to the fragment after repeated
 * failures. A result counts only if its verdict is Unrecognized, TooBlur or Fail, its error code
 * is in the retry set, and the controller is not busy and is supported. Failures are counted per
 * mark ID and type in a companion map that every instance shares. The third counted failure resets
 * that count, notifies the fragment and switches the page.
 */
package niska.sdk.internal

import android.app.Activity
import app.lordevio.FullResult
import app.lordevio.VerifyResult

class RetryPolicyHandler(
    private val activity: Activity,
    private val fragment: CalibrationFragment
) : ChallengeHandler() {

    companion object {
        val RETRY_ERROR_CODES: Array<Int> = arrayOf(
            687, 941, 519, 374, 692, 456, 680, 64, 391, 199, 463, 407, 416, 503, 811, 884,
            536, 452, 930, 953, 397, 506, 451, 344, 341, 611, 625, 438, 389, 616, 458, 419, 825, 565, 765, 292, 358,
            631, 415, 496, 691, 663, 347, 776, 892, 739, 894, 736, 369
        )

        fun getCodes(): Array<Int> {
            return RETRY_ERROR_CODES
        }

        /**
         * True for any code in RETRY_ERROR_CODES and also for 244, which is checked apart from the
         * array.
         */
        fun isRetryCode(code: Int): Boolean {
            return getCodes().contains(code) || code == 244
        }

        // Failed attempt count per mark ID and type
        private val barcodeRetryCounts = mutableMapOf<String, Int>()
        private const val MAX_RETRIES = 3
    }


    override fun onResultReady(
        controller: CameraController2,
        result: FullResult,
        resume: Runnable,
        showResult: Runnable
    ): Boolean {
        val info = result.info as BarcodeProcessingResult
        val errorCode = info.errorCode
        val retryError = errorCode != null && RetryPolicyHandler.isRetryCode(errorCode)
        val canRetry = !controller.isBusy() && retryError && controller.isSupported()
        if (result.result == VerifyResult.Unrecognized || result.result == VerifyResult.TooBlur || result.result == VerifyResult.Fail) {
            if (canRetry) {
                val barcodeKey = "${info.processorOutput.markID}${info.processorOutput.type}"
                if (!barcodeRetryCounts.containsKey(barcodeKey)) {
                    barcodeRetryCounts[barcodeKey] = 0
                }

                // Counts this failure, so a key at 2 goes to 3, which meets MAX_RETRIES below.
                barcodeRetryCounts[barcodeKey] = barcodeRetryCounts[barcodeKey]!! + 1

                if (barcodeRetryCounts[barcodeKey]!! >= MAX_RETRIES) {
                    // Max retries reached, show result
                    barcodeRetryCounts[barcodeKey] = 0
                    fragment.onProcessorOutput(info.processorOutput, false)

                    // switchPage gets resume and showResult as callbacks, and returning true tells
                    // the caller that this handler took the result.
                    fragment.switchPage(
                        { resume.run() },
                        { showResult.run() }
                    )
                    return true
                }
            }
        }

        // False on every other path, including counted failures still below the limit.
        return false
    }
}
