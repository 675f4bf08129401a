/*
 * Clickable text span that paints its link text in a fixed colour and toggles its underline;
 * subclasses still supply the click handling.
 */
package com.qq.reader.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class ColorUnderlineSpan extends ClickableSpan {
	public int color;
	public boolean underlined;
	
	public ColorUnderlineSpan(int color, boolean underlined){
		this.color = color;
		this.underlined = underlined;
	}
	
	@Override
	public void updateDrawState(TextPaint tp) {
		tp.linkColor = color;
		tp.setColor(tp.linkColor);
		tp.setUnderlineText(underlined);
	}
}
