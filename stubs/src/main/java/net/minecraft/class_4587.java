// Stand-in for the game's MatrixStack (class_4587): a stack of 2D scale-and-translate transforms with z.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    /** x' = sx * x + tx, y' = sy * y + ty, z' = sz * z + tz. */
    private float[] top = {1, 1, 1, 0, 0, 0};
    private final Deque<float[]> saved = new ArrayDeque<>();

    public void method_22903() { saved.push(top.clone()); }

    public void method_22909() { top = saved.pop(); }

    public void method_46416(float x, float y, float z) {
        top[3] += top[0] * x;
        top[4] += top[1] * y;
        top[5] += top[2] * z;
    }

    public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); }

    public void method_22905(float x, float y, float z) {
        top[0] *= x;
        top[1] *= y;
        top[2] *= z;
    }

    public float screenX(float x) { return top[0] * x + top[3]; }

    public float screenY(float y) { return top[1] * y + top[4]; }

    public float screenZ(float z) { return top[2] * z + top[5]; }
}
