package fi.peltevel.kuuratablet.view

/**
 * Listener for events happening on BottomDrawerView.
 */
interface BottomDrawerViewEventListener {
    /**
     * All callbacks carry no arguments; the receiver reads state such as getDescription() itself.
     */
    fun onDeleteClicked()
    fun onCheckClicked()
    fun onSetStationClicked()
    fun onLocationClicked()
    fun onEditNameClicked()
}
