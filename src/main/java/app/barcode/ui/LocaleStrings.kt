package app.barcode.ui

/**
 * One text in three locales, picked by LocaleText: the default, simplified and traditional Chinese.
 */
data class LocaleStrings(val default: String, val simplified: String, val traditional: String)
