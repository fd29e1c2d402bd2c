@file:JvmName("ModelLinesDialogKt")

package fi.peltevel.kuuratablet.dialog

import fi.peltevel.kuuratablet.model.lines.ModelLines

// Names of the string lines that have a "name" property; the others are skipped.
internal fun ModelLines.toArray() = ArrayList<CharSequence>().let { list ->
    stringlines?.forEach {
        val name = it.props?.get("name") ?: return@forEach
        list.add(name)
    }
    list.toTypedArray()
}
