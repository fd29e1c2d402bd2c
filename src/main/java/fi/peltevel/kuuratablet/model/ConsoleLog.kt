/*
 * Observable log text for data binding; every assignment notifies BR.log. currentTime formats the
 * clock time in a fixed GMT+2 zone as "hh:mm:ss " with a trailing space.
 */
package fi.peltevel.kuuratablet.model

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.BR

import java.util.Calendar
import java.util.TimeZone

class ConsoleLog : BaseObservable() {

    @Expose
    @SerializedName("log")
    @Bindable
    var log = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.log)
        }

    companion object {
        fun currentTime(): String {
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+2:00"))
            // Calendar.HOUR is the 12-hour field, 0 to 11, so 14:05:09 gives "02:05:09 ".
            val hour = calendar.get(Calendar.HOUR)
            val minute = calendar.get(Calendar.MINUTE)
            val second = calendar.get(Calendar.SECOND)
            return (make2Digits(hour) + ":"
                    + make2Digits(minute) + ":"
                    + make2Digits(second) + " ")
        }

        /**
         * Pads values below 10 with one zero, so 7 gives "07" and 42 stays "42".
         */
        fun make2Digits(value: Int) = if (value < 10) "0$value" else value.toString()
    }
}
