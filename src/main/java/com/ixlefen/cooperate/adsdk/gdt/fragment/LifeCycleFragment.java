/*
 * Ties native ad objects to this fragment's lifecycle. Ads are held in a concurrent map keyed by
 * position id, resumed together in onResume, and destroyed when removed, replaced under the same
 * id, or when the fragment is destroyed. Once an ad is added, its destruction is handled here.
 */
package com.ixlefen.cooperate.adsdk.gdt.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.qq.e.tg.nativ.NativeUnifiedADData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LifeCycleFragment extends Fragment {
    /**
     * A concurrent map lets ads be added or removed while onResume or onDestroy iterate without a
     * ConcurrentModificationException.
     */
    public final Map<String, NativeUnifiedADData> nativeAdMap = new ConcurrentHashMap<>();

    public void addNativeAd(String posId, NativeUnifiedADData nativeUnifiedADData) {
        // An empty id or null ad is dropped silently; this also keeps nulls out of
        // ConcurrentHashMap, which rejects them with a NullPointerException.
        if (!TextUtils.isEmpty(posId) && nativeUnifiedADData != null) {
            // A second ad under the same posId replaces the first and destroys it.
            NativeUnifiedADData old = this.nativeAdMap.put(posId, nativeUnifiedADData);
            // The identity check stops re-adding the same ad from destroying the ad just stored.
            if (old != null && old != nativeUnifiedADData) {
                old.destroy();
            }
        }
    }

    public void removeNativeAd(String posId) {
        // posId must not be null, since ConcurrentHashMap.remove throws on a null key.
        NativeUnifiedADData remove = this.nativeAdMap.remove(posId);
        if (remove != null) {
            remove.destroy();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("LifeCycleFragment", "LifeCycleFragment => onAttach()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every held ad is destroyed and the map cleared, so a later removeNativeAd or onResume
        // finds nothing to touch.
        if (this.nativeAdMap.size() > 0) {
            for (NativeUnifiedADData next : this.nativeAdMap.values()) {
                if (next != null) {
                    next.destroy();
                }
            }
            this.nativeAdMap.clear();
        }
        Log.i("LifeCycleFragment", "LifeCycleFragment => onDestroy()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("LifeCycleFragment", "LifeCycleFragment => onDetach()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("LifeCycleFragment", "LifeCycleFragment => onResume()");
        // Each held ad is resumed whenever the fragment resumes.
        if (this.nativeAdMap.size() > 0) {
            for (NativeUnifiedADData next : this.nativeAdMap.values()) {
                if (next != null) {
                    next.resume();
                }
            }
        }
    }
}
