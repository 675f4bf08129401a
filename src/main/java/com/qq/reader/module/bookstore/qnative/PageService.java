/*
 * Declares a component, set up with a Context, that builds a NativeBasePage from a Bundle and an
 * event listener, and tests a page against a name.
 */
package com.qq.reader.module.bookstore.qnative;

import android.content.Context;
import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;

import component.ComponentInitializer;

import card.CardEventListener;

public interface PageService extends ComponentInitializer {

	NativeBasePage getPage(Bundle bundle,CardEventListener event);

	@Override
	void init(Context context);
	
	boolean isInstanceOf(NativeBasePage page,String name);
}
