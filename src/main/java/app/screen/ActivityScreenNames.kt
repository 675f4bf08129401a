/*
 * Activity extensions take the screen name and properties from ScreenNamed when it is implemented,
 * and otherwise fall back to the class name and null.
 */
package app.screen

import app.analytics.ScreenNamed
import app.analytics.ScreenProperties

val android.app.Activity.screenName : String
    get() {
        return if(this is ScreenNamed) screenName else javaClass.name
    }

val android.app.Activity.screenProperties: ScreenProperties?
    get() {
        return if(this is ScreenNamed) screenProperties else null
    }
