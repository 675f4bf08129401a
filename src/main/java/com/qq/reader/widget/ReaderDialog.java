/*
 * Dialog built on BaseDialog that attaches stored click listeners when its content is set and
 * keeps a subtitle string. The listeners must be set before setContentView, since they are applied
 * only there.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.qq.reader.baseui.R;

import v2.BaseDialog;

public class ReaderDialog extends BaseDialog
{

	
	public View.OnClickListener secondaryClickListener;
	public String subtitle;
	public View.OnClickListener clickListener;
	public ReaderDialog(Context context)
	{
		super(context);
	}
	
	
	
	public ReaderDialog(Window window)
	{
		super(window);
	}

	
	public String getSubtitle()
	{
		return subtitle;
	}
	
	
	/**
	 * The call is deferred through post, and the listener then receives a null view, so it must
	 * not use its argument.
	 */
	public void postClickListener(final View.OnClickListener listener)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				invokeClick(listener);
			}
		});
	}
	
	
	public static void invokeClick(View.OnClickListener l)
	{
		if(l != null)
		{
			l.onClick(null);
		}
	}
	
	@Override
	public void setContentView(View view)
	{
		super.setContentView(view);
		
		if(view == null) return;
		
		if(clickListener != null)
		{
			view.setOnClickListener(clickListener);
		}
		
		// The secondary listener goes on the child o of the content view; both listeners are
		// skipped when view is null.
		if(secondaryClickListener != null && getContentView() != null)
		{
			View v = getContentView().findViewById(R.id.o);
			v.setOnClickListener(secondaryClickListener);
		}
	}


	public void setClickListener(View.OnClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	
	/**
	 * 按钮点击后的监听
	 * @param listener
	 */
	public void setSecondaryClickListener(View.OnClickListener listener)
	{
		this.secondaryClickListener = listener;
	}

	
	public void setSubtitle(String s)
	{
		this.subtitle = s;
	}
	
}
