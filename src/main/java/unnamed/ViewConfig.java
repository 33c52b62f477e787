package unnamed;

import java.io.Serializable;

/**
 * Where a list's items come from, so that the detail screen can ask for the next page: type 1
 * the latest news, 2 a search for value, 3 the category with the id value, 12 the favorites.
 */
public class ViewConfig implements Serializable {

	private final int type;
	private final String value;
	private boolean enabled;

	public ViewConfig(int type) {
		this(type, null);
	}

	public ViewConfig(int type, String value) {
		this.type = type;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
