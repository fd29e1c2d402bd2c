/*
 * Parses semicolon-separated code-list text into items, sorts them by code and binary-searches
 * them. searchList is only correct on a list sorted with the same comparator, as parseFileAndSort
 * produces. The nested classes hold a loaded list, copy descriptions onto log points, and report
 * file load results.
 */
package fi.peltevel.kuuratablet.model

import android.os.Handler

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.room.Ignore

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.context.ContextInterface

import java.util.Collections

class CodeListItem(item: String) : BaseObservable(), ListItem {

    @Expose
    @SerializedName("code")
    @Bindable
    var code = ""
    @Expose
    @SerializedName("description")
    var description = ""

    companion object {
        /**
         * Case-sensitive lexicographic comparison of codes only; descriptions are ignored.
         */
        private val codelistComparator : Comparator<CodeListItem>  = Comparator<CodeListItem> { lhs, rhs ->
            lhs.code.compareTo(rhs.code)
        }

        /**
         * " ; ; " splits into three fields, so init succeeds; it serves only as a search key.
         */
        private fun getEmpty() = CodeListItem(" ; ; ")

        fun parseFile(file: String): List<CodeListItem> {
            if (file.isEmpty()) return listOf()
            // Text is split on the platform line separator, so input lines must use that
            // separator.
            val lineSeparator = System.getProperty("line.separator")!!
            val listOfLines = file.split(lineSeparator)
            val list = mutableListOf<CodeListItem>()
            // Skips blank lines and lines whose first non-space character is '!'.
            listOfLines
                    .filter { it.trim().isNotEmpty() && it.trim()[0] != '!' }
                    .forEach { list.add(CodeListItem(it)) }

            return list
        }

        fun parseFileAndSort(file: String): List<CodeListItem> {
            val list = parseFile(file)
            Collections.sort(list, codelistComparator)
            return list
        }

        /**
         * Returns the index of a match, or -(insertionPoint) - 1 when the code is absent.
         */
        fun searchList(codelist: List<CodeListItem>, code: String ): Int {
            val codeListItem = getEmpty()
            codeListItem.code = code
            return codelist.binarySearch(codeListItem, codelistComparator)
        }
    }

    init {
        // A line with fewer than three fields throws IndexOutOfBoundsException. For example,
        // "A1;x;Pipe" gives code "A1" and description "Pipe".
        val line = item.split(";")

        // Fields are "code;<unused>;description"
        this.code = line[0]
        this.description = line[2]
    }

    override fun getText(): String {
        return "$code - $description"
    }

    abstract class CodeListRepository {

        @Ignore
        lateinit var codeList: List<CodeListItem>

        @Ignore
        val handler = Handler()

        fun isCodeListInitialized(): Boolean {
            // Call this before reading codeList, because a lateinit property throws if it is read
            // unset.
            return ::codeList.isInitialized
        }
    }

    abstract class CodeListDrawing {

        @Ignore
        lateinit var codeList: List<CodeListItem>

        fun addCodeDescriptionToPoint(logpoint: UserLogpoint) {
            // Linear scan where the first matching code wins; with no match, codeDescription is
            // left unchanged.
            for (codelistItem in codeList) {
                if (logpoint.code == codelistItem.code) {
                    logpoint.codeDescription = codelistItem.description
                    break
                }
            }
        }
    }

    interface OnCodeListLoadedListener : ContextInterface {

        fun onNfclFileLoaded(file: String)

        fun onNfclFileNotLoaded() {}
    }
}
