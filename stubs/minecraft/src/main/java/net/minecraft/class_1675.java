// Stand-in for Minecraft: ProjectileUtil.
package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

public final class class_1675 {
    private class_1675() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * raycast: the nearest entity of the source's world, other than the source, that meets the
     * box and the predicate and that the segment from min to max enters within the squared
     * distance; null when there is none.
     */
    public static class_3966 method_18075(class_1297 source, class_243 min, class_243 max, class_238 box,
            Predicate<class_1297> predicate, double maxSquaredDistance) {
        class_3966 best = null;
        double bestSq = maxSquaredDistance;
        for (class_1297 e : source.world.entities) {
            if (e == source || !e.method_5829().intersects(box) || !predicate.test(e)) continue;
            class_238 eb = e.method_5829();
            Optional<class_243> hit = eb.contains(min) ? Optional.of(min) : eb.raycast(min, max);
            if (hit.isPresent()) {
                double sq = min.squaredDistanceTo(hit.get());
                if (sq < bestSq) {
                    bestSq = sq;
                    best = new class_3966(e, hit.get());
                }
            }
        }
        return best;
    }
}
