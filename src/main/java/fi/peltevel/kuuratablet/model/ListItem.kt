/*
 * Lets a list show any model through its single text getter.
 */
package fi.peltevel.kuuratablet.model

interface ListItem {
    fun getText(): String
}
