/*
 * Wraps one ARouter Postcard and forwards each setter to it, returning this so that calls can be
 * chained. The navigation methods end the chain by handing the finished postcard to ARouter.
 */
package route;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * One navigation by route path, built by {@link router.Router#build}: the extras, flags and
 * animation to go with it, then {@code navigation}.
 */
public class RouteBuilder {
    /**
     * All extras, flags and transitions build up on this single postcard until a navigation call
     * uses it.
     */
    private final Postcard postcard;

    public RouteBuilder(Postcard postcard) {
        this.postcard = postcard;
    }

    /** Adds the bundle's values to the extras (ARouter's own with(Bundle) replaces them). */
    public RouteBuilder with(Bundle bundle) {
        if (bundle != null) {
            // Merges into the postcard's existing extras, so keys set earlier by with* calls
            // survive unless the bundle has the same key, in which case the bundle's value wins.
            postcard.getExtras().putAll(bundle);
        }
        return this;
    }

    public RouteBuilder withString(String key, String value) {
        postcard.withString(key, value);
        return this;
    }

    public RouteBuilder withBoolean(String key, boolean value) {
        postcard.withBoolean(key, value);
        return this;
    }

    public RouteBuilder withInt(String key, int value) {
        postcard.withInt(key, value);
        return this;
    }

    public RouteBuilder withLong(String key, long value) {
        postcard.withLong(key, value);
        return this;
    }

    public RouteBuilder withParcelable(String key, Parcelable value) {
        postcard.withParcelable(key, value);
        return this;
    }

    public RouteBuilder withSerializable(String key, java.io.Serializable value) {
        postcard.withSerializable(key, value);
        return this;
    }

    public RouteBuilder withBundle(String key, Bundle value) {
        postcard.withBundle(key, value);
        return this;
    }

    public RouteBuilder withFlags(int flags) {
        postcard.withFlags(flags);
        return this;
    }

    public RouteBuilder withTransition(int enterAnim, int exitAnim) {
        postcard.withTransition(enterAnim, exitAnim);
        return this;
    }

    /**
     * Reads back whatever withFlags last stored on the postcard.
     */
    public int getFlags() {
        return postcard.getFlags();
    }

    public Object navigation() {
        return postcard.navigation();
    }

    public Object navigation(Context context) {
        return postcard.navigation(context);
    }

    /**
     * Starts with a request code, so the given activity receives the result in onActivityResult
     * when the route is an activity.
     */
    public void navigation(Activity activity, int requestCode) {
        postcard.navigation(activity, requestCode);
    }
}
