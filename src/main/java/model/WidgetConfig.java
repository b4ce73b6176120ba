/*
 * Links a widget id to a profile id and a size text, read from a database row or set through the
 * setters.
 */
package model;

import android.database.Cursor;

public class WidgetConfig {
	private int idWidget;
	private int idPerfil;
	private String size;

	/**
	 * Reads the cursor's current row; each of the three columns must exist or
	 * getColumnIndexOrThrow throws.
	 */
	public WidgetConfig(Cursor cursor){
		this.setIdWidget(cursor.getInt(cursor.getColumnIndexOrThrow("id_widget")));
		this.setIdPerfil(cursor.getInt(cursor.getColumnIndexOrThrow("id_perfil")));
		this.setSize(cursor.getString(cursor.getColumnIndexOrThrow("size")));
	}
	
	public WidgetConfig(){
		
	}

	public int getIdPerfil() {
		return idPerfil;
	}

	public int getIdWidget() {
		return idWidget;
	}

	public String getSize() {
		return size;
	}

	public void setIdPerfil(int idPerfil) {
		this.idPerfil = idPerfil;
	}

	public void setIdWidget(int idWidget) {
		this.idWidget = idWidget;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
