/*
 * Immutable id and name of one news category. openCategory passes the id to the category screen
 * and shows the name as the title.
 */
package unnamed;

public class Category {

	private final String id;
	private final String name;

	public Category(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * The name, as a list of categories shows it.
	 */
	@Override
	public String toString() {
		return name;
	}
}
