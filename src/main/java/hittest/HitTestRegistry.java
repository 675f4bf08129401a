/*
 * Accepts hit-test areas through addArea, whose empty body keeps none of them.
 */
package hittest;

public class HitTestRegistry {
    public void addArea(HitTestArea hitTestArea) {}
}
