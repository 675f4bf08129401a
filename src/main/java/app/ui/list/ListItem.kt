/*
 * List entry with an optional title and summary, adding empty key and value lists.
 */
package app.ui.list

class ListItem(title: CharSequence = "", summary: CharSequence = "") : BaseItem(title, summary) {
    val keys: List<String> = ArrayList<String>()
    val values: List<Int?> = ArrayList<Int?>()
}
