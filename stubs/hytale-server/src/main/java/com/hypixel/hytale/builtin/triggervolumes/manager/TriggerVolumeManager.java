package com.hypixel.hytale.builtin.triggervolumes.manager;

import org.joml.Vector3d;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game server's API: a world's trigger volumes, boxes that apply rules to what is inside them. */
public class TriggerVolumeManager {

    private final List<Volume> volumes = new ArrayList<>();

    public boolean hasVolumes() {
        return !volumes.isEmpty();
    }

    public void addVolume(Volume volume) {
        volumes.add(volume);
    }

    /** The rules of the given class of every volume that holds the position, in volume order. */
    public <R> List<R> getActiveRules(Vector3d pos, Class<R> ruleClass) {
        List<R> active = new ArrayList<>();
        for (Volume volume : volumes) {
            if (volume.contains(pos)) {
                for (Object rule : volume.rules) {
                    if (ruleClass.isInstance(rule)) {
                        active.add(ruleClass.cast(rule));
                    }
                }
            }
        }
        return active;
    }

    /** A box (min inclusive, max exclusive) and its rules. */
    public static class Volume {
        private final Vector3d min;
        private final Vector3d max;
        private final List<Object> rules;

        public Volume(Vector3d min, Vector3d max, List<Object> rules) {
            this.min = min;
            this.max = max;
            this.rules = rules;
        }

        public boolean contains(Vector3d p) {
            return p.x >= min.x && p.x < max.x && p.y >= min.y && p.y < max.y && p.z >= min.z && p.z < max.z;
        }
    }
}
