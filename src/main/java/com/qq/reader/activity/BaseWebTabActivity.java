/*
 * Hosts tabbed web pages and adds a bottom menu with one refresh item. The menu key builds a new
 * menu on each press and stores it in bottomMenu. The menu's click handler and the back path read
 * that field to dismiss it. Choosing refresh reloads the current page's fragment when it is a
 * WebBrowserFragment. Activity results go to the fragment on the visible page before the base
 * class sees them.
 */
package com.qq.reader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.qq.reader.appcommon.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.web.js.v1.JsAdEvent;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.view.linearmenu.LinearBaseMenu;
import com.qq.reader.view.linearmenu.LinearMenuOfBottom;

/**
 * 带有顶部TAB栏的Web Activity
 */
public abstract class BaseWebTabActivity extends AbsBaseTabActivity implements JsAdEvent.TouchState {
	/**
	 * Holds the most recently built menu and stays null until the menu key is first pressed, so
	 * readers must check for null.
	 */
	public LinearMenuOfBottom bottomMenu;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBarTabs();
	}
	
     private void initActionBarTabs() {
        // With zero or one tab the visibility update is skipped.
        if (tabInfos != null && tabInfos.size() > 1) {
             updateTabVisibility();
         } 
     }
     
     public boolean shouldRefreshOnResume() {
 		return false;
 	}
 	
    @Override
	public void onResume() {
 		super.onResume();
 		shouldRefreshOnResume();
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	    if (keyCode ==  KeyEvent.KEYCODE_MENU) {
    	    	    // Each press replaces bottomMenu with a new instance, and the key event is
    	    	    // still passed to the base class afterwards.
    	    	    createBottomMenu().show();
    	    }
		return super.onKeyDown(keyCode, event);
	}
    
    @Override
	public void onDestroy() {
		super.onDestroy();
	}

	public LinearBaseMenu createBottomMenu() {
		bottomMenu = new LinearMenuOfBottom(this);
    	    // Item id 0 is the refresh entry that onBottomMenuItemSelected handles.
    	    bottomMenu.addItem(0, CommonUtility.getStringById(R.string.menu_refresh), null);
    	    bottomMenu.setItemClickListener(new LinearBaseMenu.ItemClickListener() {

			@Override
			public boolean onItemSelected(int itemId, Bundle bundle) {
				// The menu is dismissed before the selection handler runs.
				getBottomMenu(BaseWebTabActivity.this).cancel();
				return onBottomMenuItemSelected(itemId, bundle);
			}
    	    });
    	    bottomMenu.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the menu also closes every panel open on the window.
				getWindow().closeAllPanels();
			}
    	    });
    	    return bottomMenu;
	}
    
    public boolean onBottomMenuItemSelected(int itemId, Bundle bundle) {
        BaseFragment fragment = getCurrentFragment();
        boolean ret = false;
        switch (itemId) {
        // Id 0 reports handled even when the current page is not a web fragment and nothing is
        // refreshed; any other id returns false.
        case 0:
            if (fragment != null && fragment instanceof WebBrowserFragment) {
                ((WebBrowserFragment) fragment).refresh();
            }
            ret = true;
            break;
        }
        return ret;
    }
	
	/** Closes the page's bottom menu before the page goes back. */
	public void prepareBackEvent() {
		if (bottomMenu != null) {
			bottomMenu.cancel();
		}
	}

	public static LinearMenuOfBottom getBottomMenu(BaseWebTabActivity activity) {
		return activity.bottomMenu;
	}
	  
    @Override
	public int getLayoutId() {
		return R.layout.base_web_tab_layout;
	}
    
	@Override
	public void onBackEvent() {
		// The menu is dismissed before the base class handles the back event.
		prepareBackEvent();
		super.onBackEvent();
	}
	
	@Override
    public void setTouched(boolean state) {
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null fragment at the pager's current position skips forwarding, but the base class
        // still receives the result.
        if (pagerAdapter.getFragmentAt(viewPager.getCurrentItem()) != null) {
            pagerAdapter.getFragmentAt(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

}
