package fi.peltevel.kuuratablet.bluetooth

/**
 * Interface for asking related to bluetooth permission.
 */
interface OnBtPermissionListener {
    /**
     * Notifies that user have decided to grant or deny bluetooth permission.
     *
     * @param permissionGranted True if user granted bluetooth permission, and false otherwise.
     */
    fun permissionGranted(permissionGranted: Boolean)
}
