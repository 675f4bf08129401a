/*
 * Carries the colours and display flags of one reader style as a mutable bean. Values come in
 * through the constructor or the setters and are read back unchanged, with no field computed from
 * another.
 */
package com.ixlefen.cooperate.adsdk.model;

public class ReaderStyle {

	private int backgroundColor;
	private int textColor;
	private int contentColor;
	private boolean nightMode;
	private boolean pageChangeAnimation;
	private int iconColorFilter;
	private int styleId;
	/**
	 * Because the field keeps its "is" prefix, the getter is isShowBg() and the setter is
	 * setShowBg.
	 */
	private boolean isShowBg;

	public ReaderStyle() {

	}

	/**
	 * Arguments run nightMode, textColor, backgroundColor, contentColor, styleId, which is not the
	 * field order. The three colours are all ints, so swapping two of them still compiles.
	 * pageChangeAnimation, iconColorFilter and isShowBg are left at false, 0 and false.
	 */
	public ReaderStyle(boolean nightMode, int textColor, int backgroundColor,
			int contentColor,int styleId) {
		super();
		this.nightMode = nightMode;
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		this.contentColor = contentColor;
		this.styleId = styleId;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getContentColor() {
		return contentColor;
	}

	public int getIconColorFilter() {
		return iconColorFilter;
	}

	public int getStyleId() {
		return styleId;
	}

	public int getTextColor() {
		return textColor;
	}

	public boolean isNightMode() {
		return nightMode;
	}

	public boolean isPageChangeAnimation() {
		return pageChangeAnimation;
	}

	public boolean isShowBg() {
		return isShowBg;
	}

	public void setBackgroundColor(int backColor) {
		backgroundColor = backColor;
	}

	public void setContentColor(int interColor) {
		contentColor = interColor;
	}

	public void setIconColorFilter(int color) {
		this.iconColorFilter = color;
	}

	public void setNightMode(boolean mode) {
		nightMode = mode;
	}

	public void setPageChangeAnimation(boolean Change) {
		pageChangeAnimation = Change;
	}

	public void setShowBg(boolean isShow) {
		this.isShowBg = isShow;
	}

	public void setStyleId(int id) {
		styleId = id;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	/**
	 * Prints all eight fields on one line, for example ReaderStyle{nightMode=false, textColor=0,
	 * ...} for an instance made with the empty constructor.
	 */
	@Override
	public String toString()
	{
		return "ReaderStyle{nightMode=" + nightMode + ", textColor="
				+ textColor + ", backgroundColor=" + backgroundColor 
				+ ", pageChangeAnimation=" + pageChangeAnimation
				+ ", iconColorFilter=" + iconColorFilter + ", contentColor="
				+ contentColor + ", styleId=" + styleId + ", isShowBg="
				+ isShowBg + "}";
	}

}
