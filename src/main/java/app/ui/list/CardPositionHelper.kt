package app.ui.list

class CardPositionHelper(cardPositionPredicate: ImmerseUtils, position: Int) {
    init {
        // Construction always fails.
        throw NullPointerException()
    }
}
