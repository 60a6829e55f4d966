// Stand-in for Minecraft: SimpleOption, one value of the game options.
package net.minecraft;

public class class_7172<T> {
    private T value;

    public class_7172(T value) {
        this.value = value;
    }

    /** getValue */
    public T method_41753() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
