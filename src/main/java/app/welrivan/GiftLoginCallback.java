/*
 * Carries a ListenZoneCard and its Activity into the login flow, so that a login status of 1 runs
 * the card's gift request again with that same Activity.
 */
package app.welrivan;

import android.app.Activity;

import app.login.IntTask;

public class GiftLoginCallback implements IntTask
{
    public final ListenZoneCard card;
    public final Activity activity;

    public GiftLoginCallback(ListenZoneCard card, Activity activity) 
    {
        super();
        this.card = card;
        this.activity = activity;
    }

    @Override
    public void doTask(int loginStatus) 
    {
        // Continue the gift request once login has succeeded
        if (loginStatus == 1) 
        {
            card.requestGift(activity);
        }
    }
}
