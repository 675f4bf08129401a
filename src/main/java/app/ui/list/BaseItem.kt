/*
 * Open base for list entries holding a title, summary, position range and span count, plus empty
 * tag and text lists.
 */
package app.ui.list

open class BaseItem(title: CharSequence, summary: CharSequence) {
    var title: CharSequence
    var summary: CharSequence
    var startPosition: Int = 0
    var endPosition: Int = 0
    var spanCount: Int = 0


    val tags: List<String> = ArrayList<String>()
    val texts: List<String> = ArrayList<String>()

    init {
        this.title = title
        this.summary = summary
    }
}
