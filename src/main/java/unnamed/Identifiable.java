package unnamed;

/**
 * Marks the screens of the news program. It has nothing to implement.
 */
public interface Identifiable {
}
