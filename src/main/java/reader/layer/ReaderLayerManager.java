/*
 * Holds an ordered list of ReaderPageLayer objects and fans each operation out to every layer in
 * insertion order: hide, pin, lock, recycle, draw and message handling. The WeakHandler built with
 * this manager as its callback delivers messages to handleMessage, which passes each one to all
 * layers. Layers are added through addLayer, and the list itself is exposed both by getLayers and
 * by the public field.
 */
package reader.layer;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

import page.BookResource;

import com.qq.reader.core.utils.WeakHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * ReaderPageLayer管理器
 * 统一负责管理所有layer的回收、绘制、事件分发等
 */
public class ReaderLayerManager implements Handler.Callback {
    
    /**
     * 获取所有layers
     */
    public List<ReaderPageLayer> getLayers() {
        return layers;
    }
    
    public List<ReaderPageLayer> layers = new ArrayList<>();
    public final Handler layerHandler = new WeakHandler(this);

    public void hideAllLayers(){
        for (ReaderPageLayer layer : layers) {
            layer.hideLayer();
        }
    }

    public void setAllPinned(Boolean isPinned) {
        for (ReaderPageLayer layer : layers) {
            layer.setPinned(isPinned);
        }
    }
    
    public void setAllLocked(boolean isLocked) {
        for (ReaderPageLayer layer : layers) {
            layer.setLocked(isLocked);
        }
    }

    public void releaseAllLayers() {
        // Only this method and shouldInterceptForPage guard against a null list; the other loops
        // assume it is non-null.
        if(this.layers != null && !this.layers.isEmpty()){
            for (ReaderPageLayer layer : layers) {
                layer.onRecycle();
            }
        }
    }

    public boolean drawAllLayers(Canvas canvas, BookResource readerPager) {
        for (ReaderPageLayer layer : layers) {
            layer.drawIfVisible(canvas, readerPager);
        }
        // Returns true whether or not any layer actually drew.
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        for (ReaderPageLayer layer : layers) {
            layer.handleMessage(msg);
        }
        // Returning false tells the Handler the message is not fully handled, so the Handler's own
        // handleMessage still runs.
        return false;
    }

    public boolean isAnyLayerTarget(BookResource readerPager) {
        boolean isTarget = false;
        for (ReaderPageLayer layer : layers) {
            // The non-short-circuit OR asks every layer, even after a match; the result is true if
            // any layer targets the page type.
            isTarget = isTarget | layer.isTargetPage(readerPager.getType());
        }
        return isTarget;
    }

    /**
     * The first layer that targets the page decides, so insertion order sets priority. Example:
     * layer A does not target page 5 and layer B does, with intercept true, so the result is true.
     * Layers after B are never asked.
     */
    public boolean shouldInterceptForPage(int pageIndex) {
        if (this.layers == null) {
            return false;
        } else {
            for (ReaderPageLayer layer : this.layers) {
                if (layer.isTargetPage(pageIndex)) {
                    return layer.shouldInterceptTouch();
                }
            }
            return false;
        }
    }

    public void addLayer(ReaderPageLayer layer) {
        layers.add(layer);
    }

    public Handler getHandler() {
        return layerHandler;
    }
}
