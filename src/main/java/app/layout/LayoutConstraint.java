package app.layout;

/**
 * Marks the objects that place a component in a table layout, such as {@link CellConstraints}.
 */
public interface LayoutConstraint {
}
