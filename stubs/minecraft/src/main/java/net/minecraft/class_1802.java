// Stand-in for Minecraft: Items, the two the mod names.
package net.minecraft;

public final class class_1802 {
    /** SPYGLASS */
    public static final class_1792 field_27070 = class_1792.byId("spyglass");
    /** NAME_TAG */
    public static final class_1792 field_8448 = class_1792.byId("name_tag");

    private class_1802() {
        throw new UnsupportedOperationException("Utility class");
    }
}
