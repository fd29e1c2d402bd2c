/*
 * Tutorial switch and prompt delay shared with ReportsActivity.
 */
@file:JvmName("ReportsActivityKt")

package fi.peltevel.kuuratablet.activity

internal const val TUTORIAL_IS_ENABLED = true
internal const val INTRO_DELAY = 800L
