/*
 * Binds to the view with id n in the activity's layout and keeps an ActionBarMenuItem for each
 * slot it drives in menuItems. inflateMenu moves up to three options-menu entries onto the views
 * t0 and u0 and hides them in the native menu. Every item click comes back through onClick, which
 * finds the item by view id and offers it to menuItemClickListener. For the spinner, showSpinner
 * runs initSpinner once; after that, clicks on the icon or title toggle the drop-down, and a
 * selection updates the title and calls the navigation or spinner listener. Most methods do
 * nothing when actionBarView is null.
 */
package com.qq.reader.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.qq.reader.baseui.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

public class ReaderActionBar2 implements ReaderActionBar, ActionBarDropDown.DropDownVisibilityListener, View.OnClickListener
{
	public Activity activity;
	public View actionBarView;
	/**
	 * Order matters: setupDefaultItems adds the s0 item (off the Samsung channel) before the home
	 * item, so index 0, which setIconInternal and setFirstItemTitle change, is the s0 item there
	 * and the home item on Samsung.
	 */
	public List<ActionBarMenuItem> menuItems = new ArrayList<ActionBarMenuItem>();
	public OnMenuItemClickListener menuItemClickListener;
	public SpinnerAdapter spinnerAdapter;
	public OnSpinnerListener spinnerListener;
	public OnNavigationListener navigationListener;
	public TextView titleView;
	public ActionBarDropDown dropDownMenu;
	public ImageView iconView;
	/**
	 * Set by the first showSpinner call; later calls only change the selection and keep the first
	 * adapter and listener.
	 */
	public boolean spinnerInitialized = false;
	public boolean homeVisible = true;
	public boolean searchVisible = true;
	public View.OnClickListener iconClickListener;

	
	public ReaderActionBar2(Activity activity)
	{
		super();
		this.activity = activity;
		
		// Must run after setContentView, because the lookup of n returns null before the layout
		// exists; isActionBarMissing then reports true and most setters return early.
		actionBarView = activity.findViewById(R.id.n);
		if (actionBarView != null)
		{
			actionBarView.setVisibility(View.VISIBLE);
			titleView = activity.findViewById(R.id.w0);
			setupDefaultItems();
		}
		else
		{
			Log.e("ReaderActionBar", "ReaderActionBar初始化失败。有可能是布局里没有common_titler布局id，也有可能是在setContentView之前调用了该代码");
		}
	}
	

	public void setSpinnerSelection(int position)
	{
		// dropDownMenu is created only by initSpinner, so calling this before showSpinner throws
		// NullPointerException.
		dropDownMenu.setSelection(position);
	}

	@Override
	public void setOnMenuItemClickListener(OnMenuItemClickListener listener)
	{
		menuItemClickListener = listener;
	}

	@Override
	public void setBackIconRes(int resId)
	{
		setIconRes(resId, true);
	}

	@Override
	public void setHomeAsUpEnabled(boolean enabled)
	{
		ActionBarDefaults.setHomeAsUpEnabled(this, enabled);
	}
	
	@Override
	public void setTitle(String text)
	{
		if (this.titleView != null)
		{
			this.titleView.setText(text);
		}
	}

	@Override
	public void setTitleColor(int color)
	{
		if (this.titleView != null)
		{
			this.titleView.setTextColor(color);
		}
	}

	@Override
	public boolean isActionBarMissing()
	{
		return actionBarView == null;
	}

	
	@Override
	public void setCustomView(View view)
	{
		// Custom views cannot be set here; getCustomView delegates to ActionBarDefaults instead.
		throw new UnsupportedOperationException();
	}

	@Override
	public ActionBarMenuItem findItem(int id)
	{
		ActionBarMenuItem r = null;
		// Scans the whole list without stopping, so with duplicate ids the last-added item wins;
		// returns null when no item has the id.
		for (ActionBarMenuItem item : menuItems)
		{
			if (item.getItemId() == id) r = item;
		}
		return r;
	}

	
	@Override
	public void inflateMenu(int menuResId, Menu menu)
	{
		// A zero resource id means no menu, so nothing is inflated or moved.
		if(menuResId == 0) return;
		
		activity.getMenuInflater().inflate(menuResId, menu);
		
		// 将菜单项转到标题栏上
		if(menu != null)
		{
			for(int i=0; i<menu.size(); ++i)
			{
				// Stops at the first null item, so later entries are neither moved nor hidden.
				if(menu.getItem(i) == null) break;
				
				String title = (String) menu.getItem(i).getTitle();
				int itemId = menu.getItem(i).getItemId();
				
				boolean visible = menu.getItem(i).isVisible();
				
				// Entries 0 and 2 both go to t0 and entry 1 goes to u0; for a three-entry menu,
				// entry 0's item is dropped before entry 1 is placed, so t0 ends up holding entry
				// 2. Entries past index 2 get no slot and are only hidden.
				if(i == 0)
				{
					if(title != null)
					{
						addTitledMenuItem(title, itemId, visible, 1);
					}
					else
					{
						addMenuItem(0, itemId, visible, 1);
					}
				}
				else if(i == 1)
				{
					// Before the second entry is placed, t0 is hidden and the item placed on t0
					// is removed from menuItems.
					removeSecondaryItem();
					if(title != null)
					{
						addTitledMenuItem(title, itemId, visible, 2);
					}
					else
					{
						addMenuItem(0, itemId, visible, 2);
					}
				}
				else if(i == 2)
				{
					if(title != null)
					{
						addTitledMenuItem(title, itemId, visible, 1);
					}
					else
					{
						addMenuItem(0, itemId, visible, 1);
					}
				}
				// Each processed entry is hidden in the native menu so that it appears only on the
				// bar.
				menu.getItem(i).setVisible(false);

			}
		}
	}
	
	
	
	@Override
	public void hideBackButton()
	{
		View arrowView = activity.findViewById(R.id.e);
		if (arrowView != null)
		{
			arrowView.setVisibility(View.GONE);
		}
	}

	
	@Override
	public View getBackView()
	{
		return activity.findViewById(R.id.e);
	}

	@Override
	public View getBackgroundView()
	{
		return actionBarView;
	}

	@Override
	public void refresh()
	{
		activity.invalidateOptionsMenu();
	}

	@Override
	public View getCustomView()
	{
		return ActionBarDefaults.getCustomView(this);
	}

	
	@Override
	public void setTitleMaxLength(int maxLength){
		if (this.titleView != null)
		{
			// Replaces any filters already on the title with a single length limit; with 10,
			// longer text is cut to its first 10 characters.
			this.titleView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});  
		}
	}



	@Override
	public boolean onSpinnerItemSelected(int itemPosition, Bundle bundle)
	{
		// 更新主标题和下拉的条目
		if (this.spinnerAdapter != null && this.spinnerAdapter.getCount() > itemPosition)
		{
			this.setTitle(spinnerAdapter.getItem(itemPosition).toString());
			this.setSpinnerSelection(itemPosition);
		}
		
		// The navigation listener takes precedence and its result is returned; the spinner
		// listener's call counts as handled (true); with neither set, false is returned.
		if(navigationListener != null)
		{
			return navigationListener.onNavigationItemSelected(itemPosition, 0L);
		}
		else if (spinnerListener != null)
		{
			spinnerListener.onItemSelected(itemPosition, 0L);
			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * Called by the drop-down as it opens or closes, matching the drawables toggleDropDown sets;
	 * iconView is already set because showSpinner registers this listener only after initSpinner.
	 */
	@Override
	public void onShow()
	{
		iconView.setImageResource(R.drawable.p);		
	}


	@Override
	public void onCancel()
	{
		iconView.setImageResource(R.drawable.a);
	}

	@Override
	public void onClick(View v)
	{
		// If no item uses the clicked view's id, the listener receives null.
		ActionBarMenuItem item = null;
		for (ActionBarMenuItem i : this.menuItems)
		{
			if (i.getViewId() == v.getId()) item = i;
		}

		// Unless the listener returns true, a click on q0, r0 or s0 finishes the activity.
		if (menuItemClickListener == null || !menuItemClickListener.onClick(item))
		{
			if (v.getId() == R.id.q0 || v.getId() == R.id.r0 || v.getId() == R.id.s0)
			{
				activity.finish();
			}
		}
	}
	
	public final void setupDefaultItems()
	{
		if (actionBarView == null) return;
				
		// The home item wraps view r0 and reports android.R.id.home as its item id; q0 is hidden
		// and s0 shown.
		ActionBarMenuItem homeItem = new ActionBarMenuItem(activity, R.id.r0);
		if (this.activity.findViewById(R.id.q0) != null)
		{
			this.activity.findViewById(R.id.q0).setVisibility(View.GONE);
		}
		if (this.activity.findViewById(R.id.s0) != null)
		{
			this.activity.findViewById(R.id.s0).setVisibility(View.VISIBLE);
		}
		homeItem.setVisible(true);
		// Only off the Samsung channel does s0 get its image, this click listener and an item of
		// its own.
		if(!ChannelChecker.isSamsung())
		{
			ImageView more = activity.findViewById(R.id.s0);
			more.setImageResource(R.drawable.e0);
			more.setOnClickListener(this);
			
			ActionBarMenuItem moreItem = new ActionBarMenuItem(activity, R.id.s0);
			menuItems.add(moreItem);
		}
		
		homeItem.setOnClickListener(this);
		homeItem.setItemId(android.R.id.home);
		menuItems.add(homeItem);
	}

	
	
	public final void addMenuItem(int icon, int menuId, boolean show, int location)
	{
		// A location other than 1 or 2 leaves the view id 0. An icon of 0 means no icon;
		// inflateMenu always passes 0.
		int vId = 0;
		if (location == 1)
		{
			vId = R.id.t0;
		}
		else if (location == 2)
		{
			vId = R.id.u0;
		}

		ActionBarMenuItem item = new ActionBarMenuItem(activity, vId);

		item.setVisible(show);

		if (icon != 0)
		{
			item.setIcon(activity.getResources().getDrawable(icon));
		}

		item.setOnClickListener(this);
		item.setItemId(menuId);
		menuItems.add(item);
	}
	
	
	public final void addTitledMenuItem(String title, int menuId, boolean show, int location)
	{
		if (actionBarView == null) return;
		
		int vId = 0;
		if (location == 1)
		{
			vId = R.id.t0;
		}
		else if (location == 2)
		{
			vId = R.id.u0;
		}

		ActionBarMenuItem item = new ActionBarMenuItem(activity, vId);
		item.setVisible(show);
		item.setTitle(title);
		
		item.setOnClickListener(this);
		item.setItemId(menuId);
		menuItems.add(item);
		
	}
	
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem i)
	{
		return true;
	}

	@Override
	public void showRightIcon(int res)
	{
		if (actionBarView != null)
		{
			// A zero resource leaves s0 unchanged.
			if (res != 0)
			{
				ImageView more = activity.findViewById(R.id.s0);
				more.setImageResource(res);
				more.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void hide()
	{

	}

	@Override
	public void show()
	{

	}
	
	
	@Override
	public void showSpinner(OnSpinnerListener listener, SpinnerAdapter adapter, int defaultSelected)
	{
		// Filling the drop-down from the adapter happens only once; entries come from each item's
		// toString.
		if (!this.spinnerInitialized)
		{
			this.initSpinner();
			this.spinnerInitialized = true;
			
			dropDownMenu.clear();
			
			for (int i = 0; i < adapter.getCount(); i ++)
			{
				dropDownMenu.addItem(i, adapter.getItem(i).toString(), null);
			}
			this.spinnerAdapter = adapter;
			this.spinnerListener = listener;
			
			dropDownMenu.setVisibilityListener(this);
		}
		
		// Runs on every call, after initSpinner has already selected position 0.
		this.setSpinnerSelection(defaultSelected);
	}
	
	public final void initDropDownMenu()
	{
	}

	
	public final void initSpinner()
	{
		iconView = this.activity.findViewById(R.id.x0);
		if (dropDownMenu == null)
		{
			dropDownMenu = new ActionBarDropDown(this.activity);
			initDropDownMenu();
		}
		this.setSpinnerSelection(0);
		iconView.setVisibility(View.VISIBLE);
		iconView.setImageResource(R.drawable.a);
		// The same listener goes on the icon and the title, so tapping either toggles the
		// drop-down.
		iconClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				handleIconClick(ReaderActionBar2.this);
			}
		};
		iconView.setOnClickListener(iconClickListener);
		titleView.setOnClickListener(iconClickListener);
	}

	public static void handleIconClick(ReaderActionBar2 actionBar)
	{
		actionBar.toggleDropDown();
	}

	public final void toggleDropDown(){
		// Requires initSpinner to have run; the icon drawable is switched before the drop-down
		// opens or closes.
		if(dropDownMenu.isShowing()) {
			iconView.setImageResource(R.drawable.a);
			dropDownMenu.dismiss();
		} else
		{
			iconView.setImageResource(R.drawable.p);
			dropDownMenu.show();
		}
	}
	
	
	public final void removeSecondaryItem()
	{
		TextView secondarySection = activity.findViewById(R.id.t0);
		// Without t0 in the layout, menuItems is left untouched.
		if(secondarySection == null) return;
		
		secondarySection.setVisibility(View.GONE);
		// This removes the item placed on t0, whatever its position.
		if (this.menuItems != null)
		{
			for (int i = menuItems.size() - 1; i >= 0; i--)
			{
				if (menuItems.get(i).getViewId() == R.id.t0)
				{
					menuItems.remove(i);
					break;
				}
			}
		}
	}
	
	public final void setIconRes(int res, boolean visible)
	{	
		setIconInternal(activity.getResources().getDrawable(res), visible);
	}

	public final void setIconInternal(Drawable icon, boolean visible)
	{
		if(actionBarView == null) return;
		
		menuItems.get(0).setVisible(visible);
		
		ImageView more = ((ImageView) activity.findViewById(R.id.s0));
		more.setVisibility(visible ? View.VISIBLE : View.GONE);
		more.setImageResource(R.drawable.e0);
	}
	

	@Override
	public void setBackgroundResource(int resId)
	{
		if (actionBarView != null)
		{
			actionBarView.setBackgroundResource(resId);
		}
	}
	
	@Override
	public void setBackgroundColor(int color)
	{
		ActionBarDefaults.setBackgroundColor(this, color);
	}


	@Override
	public void setIcon(Drawable icon)
	{
		setIconInternal(icon, true);
	}


	@Override
	public void setTitle(int titleResId)
	{
		if (this.titleView != null)
		{
			this.titleView.setText(titleResId);
		}
	}


	public final void setFirstItemTitle(String title, boolean show)
	{
		if(actionBarView == null) return;
		
		ActionBarMenuItem firstItem = menuItems.get(0);
		firstItem.setVisible(show);
		firstItem.setTitle(title);
	}


	@Override
	public void setTitleText(String text)
	{
		setFirstItemTitle(text, true);
	}

}
