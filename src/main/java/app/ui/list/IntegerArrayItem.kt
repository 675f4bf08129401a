/*
 * List item with a blank title and summary that carries an array of nullable integers.
 */
package app.ui.list

class IntegerArrayItem protected constructor() : BaseItem("", "") {
    /**
     * This throws if called before setIntegerArray.
     */
    fun getIntegerArray(): Array<Int?> {
        return mIntegerArray
    }

    fun setIntegerArray(integerArray: Array<Int?>) {
        mIntegerArray = integerArray
    }

    private lateinit var mIntegerArray: Array<Int?>
}
