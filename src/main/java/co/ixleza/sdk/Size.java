/*
 * A mutable width/height pair with value semantics: equality and hashing use both fields, and the
 * copy helpers mirror Kotlin data-class copying.
 */
package co.ixleza.sdk;

public final class Size {
    private int width;
    private int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * component1 and component2 return width and then height, so destructuring follows that order.
     */
    public final int component1() {
        return this.width;
    }

    public final int component2() {
        return this.height;
    }

    public final Size copy(int width, int height) {
        return new Size(width, height);
    }

    /**
     * Bit 1 of the mask keeps the current width and bit 2 the current height; mask 2 on Size(3,4)
     * with width=9 gives Size(9,4).
     */
    public static /* synthetic */ Size copy$default(Size size, int width, int height, int mask, Object unused) {
        if ((mask & 1) != 0) {
            width = size.width;
        }
        if ((mask & 2) != 0) {
            height = size.height;
        }
        return size.copy(width, height);
    }

    public String toString() {
        return "Size(width=" + this.width + ", height=" + this.height + ')';
    }

    /**
     * Size(3,4) hashes to 3*31+4 = 97 while Size(4,3) gives 127, so field order matters; mutating
     * a Size held as a hash key changes its hash.
     */
    public int hashCode() {
        return (Integer.hashCode(this.width) * 31) + Integer.hashCode(this.height);
    }

    /**
     * Two sizes are equal only when both width and height match; an object of any other type is
     * never equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Size)) {
            return false;
        }
        Size size = (Size) other;
        if (this.width != size.width) {
            return false;
        }
        return this.height == size.height;
    }
}
