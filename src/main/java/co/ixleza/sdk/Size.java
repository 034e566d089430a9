package co.ixleza.sdk;

/**
 * Mutable width-and-height pair with value semantics in equals and hashCode.
 */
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

    public final void setWidth(int i) {
        this.width = i;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int i) {
        this.height = i;
    }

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
     * with i=9 gives Size(9,4).
     */
    public static /* synthetic */ Size copy$default(Size size, int i, int i2, int i3, Object obj) {
        if ((i3 & 1) != 0) {
            i = size.width;
        }
        if ((i3 & 2) != 0) {
            i2 = size.height;
        }
        return size.copy(i, i2);
    }

    public String toString() {
        return "Size(width=" + this.width + ", height=" + this.height + ')';
    }

    public int hashCode() {
        // Combines the two fields as width*31 + height, so Size(1,2) hashes to 33.
        return (Integer.hashCode(this.width) * 31) + Integer.hashCode(this.height);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Size)) {
            return false;
        }
        Size size = (Size) other;
        // Equal only when both dimensions match; since the fields are mutable, a changed Size
        // stored in a hash set cannot be found again.
        if (this.width != size.width) {
            return false;
        }
        return this.height == size.height;
    }
}
