/*
 * An immutable dp padding value for the dialogs' root layouts. Each side is fixed at 0, and
 * equality uses a small float tolerance.
 */
package feedback;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Padding in dp applied to a feedback dialog's root layout.
 */
public final class Margin {
    /**
     * Final fields with initializers give every instance 0 on each side, so the dialogs always
     * apply 0 px padding.
     */
    public final float left = 0.0F;
    public final float top = 0.0F;
    public final float right = 0.0F;
    public final float bottom = 0.0F;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Margin.class != o.getClass()) return false;
        Margin margin = (Margin) o;
        // Two sides count as equal when they differ by less than 1e-7.
        return Math.abs(left - margin.left) < 1e-7F
                && Math.abs(top - margin.top) < 1e-7F
                && Math.abs(right - margin.right) < 1e-7F
                && Math.abs(bottom - margin.bottom) < 1e-7F;
    }

    @Override
    public int hashCode() {
        // Hashes the four boxed float values.
        return Objects.hash(left, top, right, bottom);
    }

    @NonNull
    @Override
    public String toString() {
        return "Margin{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }
}
