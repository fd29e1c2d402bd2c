package fi.peltevel.kuuratablet.adapter

/**
 * A header row, e.g. the name of the folder that the following entries are in.
 */
class SectionItem(val title: String) : Item {
    override val isSection: Boolean
        get() = true

    /**
     * ArrayAdapter's default rows show toString, so they show the header name.
     */
    override fun toString(): String = title
}
