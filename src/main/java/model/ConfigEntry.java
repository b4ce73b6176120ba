package model;

/**
 * One configuracion_aux row: an option and its value.
 */
public class ConfigEntry {
	private String option;
	private String value;

	/**
	 * Both fields stay null until they are set.
	 */
	public ConfigEntry() {
	}

	public String getOption() {
		return option;
	}

	public String getValue() {
		return value;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
