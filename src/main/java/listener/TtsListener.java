/*
 * Three callbacks, each handed the ElementList of the position package.
 */
package listener;

import position.ElementList;

public interface TtsListener {
    void onPageChange(ElementList elementList);
    void onPageEnd(ElementList elementList);
    void onPageStart(ElementList elementList);
}
