/*
 * Base activity that records lifecycle state in Crashlytics keys. onResume sets the runtime class
 * name and Resumed, while onPause and onDestroy set their state before calling super. onCreate
 * stores the activity in AppController through a weak reference, so the activity can still be
 * collected once destroyed.
 */
package fi.peltevel.kuuratablet.activity

import android.annotation.SuppressLint
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import fi.peltevel.kuuratablet.CrashlyticsKeys
import fi.peltevel.kuuratablet.app.AppController

import java.lang.ref.WeakReference

@SuppressLint("Registered")
abstract class CrashlyticsStateActivity: FragmentActivity()
{
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		AppController.currentRunningActivity = WeakReference(this)
	}

	override fun onDestroy()
	{
		CrashlyticsKeys.set(CrashlyticsKeys.State, CrashlyticsKeys.Destroyed)
		super.onDestroy()
	}

	override fun onPause()
	{
		CrashlyticsKeys.set(CrashlyticsKeys.State, CrashlyticsKeys.Paused)
		super.onPause()
	}

	override fun onResume()
	{
		super.onResume()
		// This is the runtime class, so subclasses report their own name, e.g. "CommentActivity".
		val activity = this.javaClass.simpleName
		CrashlyticsKeys.set(CrashlyticsKeys.Activity, activity)
		CrashlyticsKeys.set(CrashlyticsKeys.State, CrashlyticsKeys.Resumed)
	}
}
