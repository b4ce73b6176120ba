/*
 * Maps one day-type row of the roster database into a plain object. Flag columns are turned into
 * booleans by comparing them against RosterDatabase.flagOn and flagOff, and the description is
 * resolved through string resources. The Cursor must already sit on a row that has every column
 * named in the constructor, since each lookup uses getColumnIndexOrThrow.
 */
package model;

import android.content.res.Resources;
import android.database.Cursor;
import android.provider.BaseColumns;

import app.db.RosterDatabase;

public class DayType2 {
	public int id;
	private int idCuadrante;
	public String idTipoDia;
	public String idShow;
	public String descripcion;
	public int disponibles;
	public String periodicity;
	public int anno;
	public boolean trabajado;
	public boolean borrable;
	public boolean cambiable;
	public String color;
	public String horaInicioTurno;
	public String horaFinTurno;
	public String horasTurno;
	
	/**
	 * Leaves every field at its Java default (0, false or null) for callers that fill it through
	 * the setters.
	 */
	public DayType2(){
		
	}
	
	/**
	 * Reads the cursor's current row without moving the cursor; a missing column throws
	 * IllegalArgumentException from getColumnIndexOrThrow.
	 */
	public DayType2(Resources res, Cursor cursor){
		this.setId(cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
		this.setIdCuadrante(cursor.getInt(cursor.getColumnIndexOrThrow("id_cuadrante")));
		this.setIdTipoDia(cursor.getString(cursor.getColumnIndexOrThrow("id_tipo_dia")));
		this.setIdShow(cursor.getString(cursor.getColumnIndexOrThrow("id_show")));

		// The stored description may be the name of a string resource, which getIdentifier looks
		// up in the app package and getString turns into the localized text. When no resource has
		// that name, getIdentifier returns 0 and getString throws Resources.NotFoundException.
		// That exception is caught so the raw stored text is kept instead, and a null description
		// is stored as null.
		String readedDescription = cursor.getString(cursor.getColumnIndexOrThrow("descripcion"));
		try{
	        if(readedDescription!=null){
	        	this.setDescripcion(res.getString(res.getIdentifier(readedDescription,"string","com.landerex.cuadraturnos")));
	        }
	        else{
	        	this.setDescripcion(readedDescription);
	        }
	        
		}
		catch(Resources.NotFoundException resException){
			this.setDescripcion(readedDescription);
		}
				
		this.setDisponibles(cursor.getInt(cursor.getColumnIndexOrThrow("disponibles")));

		this.setPeriodicity(cursor.getString(cursor.getColumnIndexOrThrow("perioricidad")));
		
		this.setAnno(cursor.getInt(cursor.getColumnIndexOrThrow("anno")));
		
		// A value equal to neither flagOn nor flagOff sets nothing, so trabajado keeps its field
		// default false; the same holds for borrable and cambiable below.
		int isWorked = cursor.getInt(cursor.getColumnIndexOrThrow("es_trabajado"));
		if(isWorked==RosterDatabase.flagOn){
			this.setTrabajado(true);
		}
		else if(isWorked==RosterDatabase.flagOff){
			this.setTrabajado(false);
		}
		
		int isErasable = cursor.getInt(cursor.getColumnIndexOrThrow("es_borrable"));
		if(isErasable==RosterDatabase.flagOn){
			this.setBorrable(true);
		}
		else if(isErasable==RosterDatabase.flagOff){
			this.setBorrable(false);
		}
		
		int isChangeable = cursor.getInt(cursor.getColumnIndexOrThrow("es_cambiable"));
		if(isChangeable==RosterDatabase.flagOn){
			this.setCambiable(true);
		}
		else if(isChangeable==RosterDatabase.flagOff){
			this.setCambiable(false);
		}
		
		// Color and the shift start, end and length are kept as the raw strings from the row, with
		// no parsing or checking of their format.
		this.setColor(cursor.getString(cursor.getColumnIndexOrThrow("color")));

		this.setHoraInicioTurno(cursor.getString(cursor.getColumnIndexOrThrow("hora_inicio_turno")));
		
		this.setHoraFinTurno(cursor.getString(cursor.getColumnIndexOrThrow("hora_fin_turno")));
		
		this.setHorasTurno(cursor.getString(cursor.getColumnIndexOrThrow("horas_turno")));
	}
	
	public int getAnno() {
		return anno;
	}

	public String getColor() {
		return color;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public int getDisponibles() {
		return disponibles;
	}

	public boolean isBorrable() {
		return borrable;
	}
	public boolean isCambiable() {
		return cambiable;
	}
	public boolean isTrabajado() {
		return trabajado;
	}
	public String getHoraFinTurno() {
		return horaFinTurno;
	}

	public String getHoraInicioTurno() {
		return horaInicioTurno;
	}

	public String getHorasTurno() {
		return horasTurno;
	}

	public String getIdTipoDia() {
		return idTipoDia;
	}

	public int getIdCuadrante() {
		return idCuadrante;
	}

	public void setIdShow(String idShow) {
		this.idShow = idShow;
	}

	public String getIdShow() {
		return idShow;
	}

	public void setPeriodicity(String periodicity) {
		this.periodicity = periodicity;
	}

	public String getPeriodicity() {
		return periodicity;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setAnno(int anno) {
		this.anno = anno;
	}

	public void setColor(String color) {
		this.color = color;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public void setDisponibles(int disponibles) {
		this.disponibles = disponibles;
	}
	public void setBorrable(boolean borrable) {
		this.borrable = borrable;
	}
	
	public void setCambiable(boolean cambiable) {
		this.cambiable = cambiable;
	}
	
	public void setTrabajado(boolean trabajado) {
		this.trabajado = trabajado;
	}
	public void setHoraFinTurno(String horaFinTurno) {
		this.horaFinTurno = horaFinTurno;
	}

	public void setHoraInicioTurno(String horaInicioTurno) {
		this.horaInicioTurno = horaInicioTurno;
	}

	public void setHorasTurno(String horasTurno) {
		this.horasTurno = horasTurno;
	}

	public void setIdTipoDia(String idTipoDia) {
		this.idTipoDia = idTipoDia;
	}

	public void setIdCuadrante(int idCuadrante) {
		this.idCuadrante = idCuadrante;
	}
}
