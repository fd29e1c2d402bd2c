package fi.peltevel.kuuratablet.map

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.model.UserLogpoint
import fi.peltevel.kuuratablet.util.Utils
import fi.peltevel.kuuratablet.view.PointGuidanceView

/**
 * The lint check is suppressed because this class installs adapters on marker collections from the
 * map's marker manager, which would otherwise warn about overriding map-level behaviour.
 */
@SuppressLint("PotentialBehaviorOverride")
class PopupAdapter(
    private val inflater: LayoutInflater,
    private val mapHandler: MapHandler
) {
    private val context: Context = inflater.context

    /**
     * Each collection gets its own adapter, so vehicle, as-built and model point markers each show
     * a different popup layout.
     */
    init {
        mapHandler.markerManager.vehicleCollection
            .setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
                override fun getInfoContents(marker: Marker): View? {
                    // Inflated without a parent, because the map renders the returned view itself
                    // rather than adding it to a hierarchy.
                    val infoWindow: View = inflater.inflate(R.layout.popup, null)
                    val title: TextView = infoWindow.findViewById(R.id.popup_title)
                    // Title contains vehicle name
                    title.text = marker.title
                    // Snippet contains vehicle info and phone number
                    val snippet: String = marker.snippet!!
                        .split("\n").fold("") { toSnippet: String, snippetLine: String ->
                            // Phone number is left out of the snippet text
                            if (snippetLine.startsWith(context.getString(R.string.snippet_gsm))) {
                                // Lines starting with the GSM prefix are dropped here and shown
                                // only in the phone number field below.
                                return@fold toSnippet
                            }

                            // Each kept line is followed by a line break, so "Speed 40\nGSM
                            // 123\nDriver X" becomes "Speed 40\nDriver X\n" with a trailing
                            // newline.
                            return@fold toSnippet + """
                        $snippetLine
                        
                        """.trimIndent()
                        }
                    // Phone number goes to its own field
                    val phoneNumberContainer: TextView = infoWindow.findViewById(R.id.popup_phonenumber)
                    val snippetContainer: TextView = infoWindow.findViewById(R.id.popup_snippet)
                    snippetContainer.text = snippet

                    // If several lines carry the GSM prefix, the last one wins. If none do, the
                    // field keeps its layout default text.
                    marker.snippet!!
                        .split("\n")
                        .filter { it.startsWith(context.getString(R.string.snippet_gsm)) }
                        .forEach { phoneNumberContainer.text = it }

                    return infoWindow
                }

                override fun getInfoWindow(marker: Marker): View? {
                    // Returning null keeps the default window frame and uses getInfoContents for
                    // the body.
                    return null // NOP
                }
            })

        mapHandler.asBuiltObjectRepo.clusterManager
            .markerCollection
            .setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
                override fun getInfoContents(marker: Marker): View? {
                    return getInflatedLogpointView(marker)
                }

                override fun getInfoWindow(marker: Marker): View? {
                    return null // NOP
                }

            })

        enableModelPointMarkerClickListener(true)
    }


    /**
     * Shared by the as-built and model point popups. Newlines become <br> because the snippet is
     * rendered as HTML, where plain newlines would collapse.
     */
    private fun getInflatedLogpointView(marker: Marker): View {
        // Inflate final view
        val infoWindow: View = inflater.inflate(R.layout.popup, null)

        // Assign correct marker title and snippet strings to title and info texts
        val title: TextView = infoWindow.findViewById(R.id.popup_title)
        title.text = marker.title
        val snippet: TextView = infoWindow.findViewById(R.id.popup_snippet)
        val markerData: String = marker.snippet!!.replace("\n".toRegex(), "<br>")
        snippet.text = Utils.General.getTextFromHtml(markerData)
        return infoWindow
    }


    /**
     * Enables the user to see model point popups by clicking a model point marker if bool is true.
     * Also setting the model point click in [PointGuidanceView] accordingly.
     * Disables the adapter if bool is false.
     *
     * @param enabled whether the model point popup adapter is set
     */
    fun enableModelPointMarkerClickListener(enabled: Boolean) {
        // Show model point info when a model point marker is clicked
        if (enabled) {
            mapHandler.markerManager.modelPointCollection
                .setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
                    override fun getInfoContents(marker: Marker): View? {
                        // Marker may not have the corresponding "Tag" data
                        if (marker.tag == null) {
                            // Returning null here makes the map fall back to its default info
                            // window for this marker.
                            return null
                        }
                        // Retrieve corresponding data
                        PointGuidanceView.clickedLogpoint = marker.tag as UserLogpoint
                        return getInflatedLogpointView(marker)
                    }

                    override fun getInfoWindow(marker: Marker): View? {
                        return null // NOP
                    }
                })
        } else {
            // Removing the adapter also stops clickedLogpoint from being updated by model point
            // markers.
            mapHandler.markerManager.modelPointCollection.setInfoWindowAdapter(null)
        }
    }


}
