package app.support.common.math;

public class MathUtil {
    /** value * numerator / denominator + offset */
    public static int scaleAndAdd(int value, int numerator, int denominator, int offset) {
        // Multiplies before dividing: 7 * 3 / 2 + 1 is 11, while dividing first would give 8.
        // Large products overflow int.
        return value * numerator / denominator + offset;
    }
}
