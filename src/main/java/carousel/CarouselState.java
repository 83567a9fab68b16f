/*
 * Abstract base that stores only an index, fixed at construction, for its subclasses.
 */
package carousel;

public abstract class CarouselState {
    public final int index;

    public CarouselState(int index) {
        this.index = index;
    }
}
