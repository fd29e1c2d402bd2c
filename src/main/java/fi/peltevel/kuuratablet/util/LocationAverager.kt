/*
 * Gathers location fixes into a batch and, after a delay set in seconds by
 * locationAveragingFilter, overwrites the last received message's coordinates and accuracy with
 * the batch mean. It then passes that message to the activity. The first fix of an empty batch
 * posts the averaging Runnable on the activity handler, and later fixes only join the batch.
 * startLogpointEpoch cancels the pending run and makes the next fix start a fresh batch with a
 * delay shortened by the time since the epoch began. Its returned subject emits the batch size
 * after each fix.
 */
package fi.peltevel.kuuratablet.util

import android.location.Location
import android.view.View
import android.widget.TextView

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.message.LocationMessage

import io.reactivex.subjects.BehaviorSubject

class LocationAverager(private val activity: MainActivity) {
  /**
   * True while the average is computed; fixes arriving then are dropped.
   */
  var locationLock = false
  var locationAveraged = false
    private set
  var logpointAveraged = false
  /**
   * A BehaviorSubject replays the latest count to each new subscriber.
   */
  private var logpointAveragedCounter = BehaviorSubject.create<Int>()

  private val locations = mutableListOf<Location>()
  private val tvAverageLocationCount: TextView by lazy { activity.findViewById<TextView>(R.id.average_location_count) }
  private lateinit var lastLocationMessage: LocationMessage
  private var logpointEpochStarted: Long = 0
  private var logpointEpochReset = false

  /**
   * Messages without a location are ignored and don't update lastLocationMessage.
   */
  private fun averageLocationCalculation(message: LocationMessage) {
    if (locationLock) return
    val location = message.location ?: return
    lastLocationMessage = message

    if (logpointEpochReset) {
      locations.clear()
      logpointEpochReset = false
    }

    if (locations.isEmpty()) {
      startNewEpoch()
    }
    locations.add(location)
  }

  /**
   * Fixes at latitudes 60.0, 60.2 and 60.4 average to 60.2. The message's location object is
   * changed in place before being handed to the activity.
   */
  private val averageCalculation = Runnable {
    locationLock = true

    var latitude = 0.0
    var longitude = 0.0
    var accuracy = 0.0f
    for (avgLocation in locations) {
      latitude += avgLocation.latitude
      longitude += avgLocation.longitude
      accuracy += avgLocation.accuracy
    }
    with(lastLocationMessage) {
      location?.latitude = latitude / locations.size
      location?.longitude = longitude / locations.size
      location?.accuracy = accuracy / locations.size
    }

    locationAveraged = true
    locations.clear()
    activity.handleLocationMessage(lastLocationMessage)
    locationLock = false
  }

  private fun resetLogpointAveragedCounter() = logpointAveragedCounter.onNext(0)

  /**
   * A filter of 5 gives 5000 ms. In logpoint mode, an epoch started 2000 ms earlier leaves 3000
   * ms.
   */
  private fun startNewEpoch() {
    activity.handler.removeCallbacks(averageCalculation)
    var normalDelay = Settings.settings.locationAveragingFilter * 1000L
    if (logpointAveraged) {
      val logDelay = System.currentTimeMillis() - logpointEpochStarted
      normalDelay -= logDelay
    }
    activity.handler.postDelayed(averageCalculation, normalDelay)
  }

  private fun updateAverageCounter() {
    // Three collected fixes show as "(3)".
    tvAverageLocationCount.text = "(${locations.size})"
    tvAverageLocationCount.visibility = View.VISIBLE
    logpointAveragedCounter.onNext(locations.size)
  }

  fun addNewLocation(message: LocationMessage) {
    averageLocationCalculation(message)
    updateAverageCounter()
  }

  fun isLocationAveraged(): Boolean {
    return locationAveraged
  }

  fun isLogpointAveraged(): Boolean {
    return logpointAveraged
  }

  fun setLocationAvg(locAvg: Boolean) {
    locationAveraged = locAvg
    tvAverageLocationCount.text = ""
  }

  /**
   * Starts the returned counter at 0 and clears any pending average, so the next fix begins a new
   * batch.
   */
  fun startLogpointEpoch(): BehaviorSubject<Int> {
    resetLogpointAveragedCounter()
    activity.handler.removeCallbacks(averageCalculation)

    logpointEpochStarted = System.currentTimeMillis()
    logpointEpochReset = true
    logpointAveraged = true

    return logpointAveragedCounter
  }
}
