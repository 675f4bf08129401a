/*
 * Reads a dimension resource as a pixel size through the view's context resources.
 */
package app.ui.list

import android.view.View

fun dimensionPixelSize(view: View, resId: Int): Int {
    return view.viewDimensionPixelSize(resId)
}

internal fun View.viewDimensionPixelSize(resId: Int): Int {
    return this.context.resources.getDimensionPixelSize(resId)
}
