package signin.gift;

import com.qq.reader.signup.bean.SignItem;

import java.util.ArrayList;

/**
 * What a sign-in gave: its award items (an item of type 1 is a gift shown in the gift dialog).
 */
public class GiftInfo {
    public ArrayList<SignItem> items = new ArrayList<>();
}
