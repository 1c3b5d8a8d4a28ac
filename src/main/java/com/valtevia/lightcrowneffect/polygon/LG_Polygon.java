package com.valtevia.lightcrowneffect.polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed outline through its vertices in the order they were added; it may be convex or
 * concave.
 */
public class LG_Polygon {

    private final List<LG_Point> vertices;

    private LG_Polygon(List<LG_Point> vertices) {
        this.vertices = vertices;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /**
     * Even-odd rule: a ray from the point to the right crosses the outline an odd number of times
     * when the point lies inside.
     */
    public boolean contains(LG_Point point) {
        boolean inside = false;
        for (int i = 0, j = vertices.size() - 1; i < vertices.size(); j = i++) {
            LG_Point a = vertices.get(i);
            LG_Point b = vertices.get(j);
            if ((a.posY > point.posY) != (b.posY > point.posY)
                    && point.posX < (b.posX - a.posX) * (point.posY - a.posY) / (b.posY - a.posY) + a.posX) {
                inside = !inside;
            }
        }
        return inside;
    }

    public static class Builder {
        private final List<LG_Point> vertices = new ArrayList<>();

        public Builder addVertex(LG_Point point) {
            vertices.add(point);
            return this;
        }

        public LG_Polygon build() {
            return new LG_Polygon(vertices);
        }
    }
}
