/*
 * Exposes the container's close button as a plain View.
 */
package ads;

import android.view.View;

/**
 * 广告容器里的关闭按钮
 */
public interface CloseViewProvider {
    View getAdCloseView();
}
