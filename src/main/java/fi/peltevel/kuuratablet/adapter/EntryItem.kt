package fi.peltevel.kuuratablet.adapter

/**
 * A selectable row: a model's id, its title and version. Negative ids mark the special entries
 * (none, nearest, no alignments) rather than real models.
 */
class EntryItem(val id: Int, val title: String, val version: Int) : Item {
    override val isSection: Boolean
        get() = false

    /**
     * ArrayAdapter's default rows show toString, so they show the title.
     */
    override fun toString(): String = title
}
