// Stand-in for Minecraft: ClientWorld, a map of blocks (air where unset), block light and entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_638 {
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, Integer> blockLight = new HashMap<>();
    public final List<class_1297> entities = new ArrayList<>();

    public void setBlock(class_2338 pos, class_2248 block, Integer light) {
        blocks.put(pos, block.getDefaultState());
        if (light != null) blockLight.put(pos, light);
    }

    public void spawn(class_1297 entity) {
        entity.world = this;
        entities.add(entity);
    }

    /** getBlockState */
    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2248.byId("air").getDefaultState());
    }

    /** getLightLevel: block light as set at the position, 0 elsewhere. */
    public int method_8314(class_1944 type, class_2338 pos) {
        // The light type is ignored here; Minecraft reads the given type from its lighting
        // provider.
        return blockLight.getOrDefault(pos, 0);
    }

    private boolean stops(class_2680 state, class_3959.class_3960 shape) {
        return shape == class_3959.class_3960.field_17558 ? state.method_51367()
                : !state.method_26215() && !state.isFluid();
    }

    /**
     * raycast: walks the unit cells along the segment, in order, and stops at the first block the
     * shape type stops at, on the face the ray enters; a MISS at the end point otherwise.
     */
    public class_3965 method_17742(class_3959 ctx) {
        double[] s = {ctx.start.field_1352, ctx.start.field_1351, ctx.start.field_1350};
        double[] d = {ctx.end.field_1352 - s[0], ctx.end.field_1351 - s[1], ctx.end.field_1350 - s[2]};
        int[] cell = {(int) Math.floor(s[0]), (int) Math.floor(s[1]), (int) Math.floor(s[2])};
        int[] step = new int[3];
        double[] tNext = new double[3];
        double[] tDelta = new double[3];
        for (int i = 0; i < 3; i++) {
            step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            tDelta[i] = step[i] == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d[i]);
            double boundary = step[i] > 0 ? cell[i] + 1 : cell[i];
            tNext[i] = step[i] == 0 ? Double.MAX_VALUE : (boundary - s[i]) / d[i];
        }
        class_2350[][] faces = {{class_2350.field_11034, class_2350.field_11039},
                {class_2350.field_11036, class_2350.field_11033}, {class_2350.field_11035, class_2350.field_11043}};
        double t = 0.0;
        int axis = -1;
        while (t <= 1.0) {
            class_2338 pos = new class_2338(cell[0], cell[1], cell[2]);
            // Each stopping block counts as a full cube here; Minecraft intersects the ray with
            // the block's actual outline or collision shape.
            if (stops(method_8320(pos), ctx.shapeType)) {
                class_2350 side = axis < 0 ? class_2350.field_11036 : faces[axis][step[axis] > 0 ? 1 : 0];
                return new class_3965(false, new class_243(s[0] + d[0] * t, s[1] + d[1] * t, s[2] + d[2] * t),
                        side, pos);
            }
            axis = tNext[0] < tNext[1] ? (tNext[0] < tNext[2] ? 0 : 2) : (tNext[1] < tNext[2] ? 1 : 2);
            t = tNext[axis];
            tNext[axis] += tDelta[axis];
            cell[axis] += step[axis];
        }
        class_243 end = ctx.end;
        return new class_3965(true, end, class_2350.field_11036,
                new class_2338((int) Math.floor(end.field_1352), (int) Math.floor(end.field_1351),
                        (int) Math.floor(end.field_1350)));
    }
}
