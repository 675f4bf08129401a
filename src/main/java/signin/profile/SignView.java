package signin.profile;

import com.qq.reader.core.utils.PresenterHost;
import com.qq.reader.signup.bean.SignInfo;
import com.qq.reader.signup.bean.SignItem;

import signin.gift.GiftInfo;

import java.util.ArrayList;

/**
 * View contract driven by the sign presenters.
 */
public interface SignView extends PresenterHost{

	void showLoading();
	void hideLoading();
	void dismissDialog();
	void showSignSuccess();
	void showGiftDialog(GiftInfo giftInfo);
	void showMessage(String message);
	void showSignItem(SignItem signItem);
	/**
	 * 签到是否成功
	 */
	void onSignResult(boolean b,SignItem signItem, ArrayList<Object> items, SignInfo userInfo);
	void showToast(String message);
	void onSignRefreshed();
	/**
	 * Takes a string resource id, as ProfileSignPresenter passes from R.string.
	 */
	void showErrorRes(int res);
	/**
	 * The lottery of the seventh day is due: shows its draw dialog. Views without one show nothing.
	 */
	default void showDrawDialog() {
	}
	/**
	 * A prize came back but the sign records it belongs to are not loaded yet.
	 */
	default void onSignRecordsMissing() {
	}
}
