package fi.peltevel.kuuratablet.adapter

/**
 * A row of a sectioned list such as the alignment drop-down: either a section header or an entry.
 */
interface Item {
    /**
     * True for a header row, which is shown differently and cannot be clicked.
     */
    val isSection: Boolean
}
