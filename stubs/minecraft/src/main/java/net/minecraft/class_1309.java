// Stand-in for Minecraft: LivingEntity, with health and empty hands.
package net.minecraft;

/**
 * Health never changes here and both hands always hold the empty stack, unlike Minecraft.
 */
public class class_1309 extends class_1297 {
    private final float health;
    private final float maxHealth;

    public class_1309(class_1299<?> type, String name, double width, double height, float health, float maxHealth) {
        super(type, name, width, height);
        this.health = health;
        this.maxHealth = maxHealth;
    }

    public float method_6032() {
        return health;
    }

    public float method_6063() {
        return maxHealth;
    }

    @Override
    public boolean method_5805() {
        return health > 0;
    }

    @Override
    public boolean method_5863() {
        return method_5805();
    }

    /** getMainHandStack */
    public class_1799 method_6047() {
        return class_1799.field_8037;
    }

    /** getOffHandStack */
    public class_1799 method_6079() {
        return class_1799.field_8037;
    }
}
