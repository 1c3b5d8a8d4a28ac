/*
 * Mutable 2D point with float coordinates that prints itself rounded to two decimals, e.g.
 * (1.50,2.00).
 */
package com.valtevia.lightcrowneffect.polygon;

public class LG_Point {

    public float posX;
    public float posY;

    public LG_Point(float posX, float posY) {
        this.posX = posX;
        this.posY = posY;
    }

    @Override
    public String toString() {
        return String.format("(%.2f,%.2f)", posX, posY);
    }
}
