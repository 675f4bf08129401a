/*
 * Base fragment that inflates the layout named by getLayoutResId and, once the view exists, calls
 * initData with the saved state before initView.
 */
package com.qq.reader.shortvideo.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class AbsBaseFragment extends Fragment {
   @LayoutRes
   public abstract int getLayoutResId();

   public abstract void initView();

   public abstract void initData(@Nullable Bundle savedInstanceState);

   @Override
   @Nullable
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      return inflater.inflate(this.getLayoutResId(), container, false);
   }

   @Override
   public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // initData runs first so that initView can use whatever the data step prepared.
      this.initData(savedInstanceState);
      this.initView();
   }
}
