/*
 * Accepts an ImmerseUtils and a position but keeps neither as a property.
 */
package app.ui.list

import app.bookdetail.ImmerseUtils

class CardPositionHelper(cardPositionPredicate: ImmerseUtils, position: Int) {
    init {
        // Construction always fails.
        throw NullPointerException()
    }
}
