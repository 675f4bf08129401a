package signresult;

import java.util.ArrayList;

import signin.gift.GiftInfo;

/**
 * The answer to a sign-in: the awards given ({@link GiftInfo#items}; none when today was already
 * signed) and the week's days the request signed, counted from 1.
 */
public class ReaderSubMenu extends GiftInfo {
    public ArrayList<Integer> signedDays = new ArrayList<>();
}
