/*
 * Constants for report setup: the bundled PDF asset, a 300 ms delay, and the reader's store page
 * and package.
 */
@file:JvmName("ReportFeaturesPresenterKt")

package fi.peltevel.kuuratablet.presenter.report

const val ASSET_FILE_NAME = "Dorrador_PDF.pdf"
const val ANIMATION_DURATION = 300L

const val READER_GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=com.xodo.pdf.reader&hl=en"
const val READER_PACKAGE_NAME = "com.xodo.pdf.reader"
