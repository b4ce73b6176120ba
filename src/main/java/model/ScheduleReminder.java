/*
 * Holds one reminder of a roster day: the day, a start and end time, a note, and the id, date and
 * time of its notification. All of these are kept as the text or integers stored in the database.
 * One constructor fills it from a cursor row, and the other gives an empty reminder to fill
 * through the setters.
 */
package model;

import android.content.res.Resources;
import android.database.Cursor;
import android.provider.BaseColumns;

public class ScheduleReminder {
	private int id;
	private int idCuadrante;
	private String dia;
	private String horaIni;
	private String horaFin;
	private String nota;
	private int idNotificacion;
	private String fechaNotificacion;
	private String horaNotificacion;
	
	/**
	 * Starts id and idNotificacion at -1 instead of the int default 0; idCuadrante stays 0 and
	 * every text field stays null until set.
	 */
	public ScheduleReminder(){
		setId(-1);
		setIdNotificacion(-1);
	}
	
	/**
	 * Reads the cursor's current row by column name, so the query must select all nine columns;
	 * getColumnIndexOrThrow throws IllegalArgumentException for any that is missing. The day,
	 * times, and notification date and time are copied as text without parsing.
	 */
	public ScheduleReminder(Resources res,Cursor cursor){
		setId(cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
		setIdCuadrante(cursor.getInt(cursor.getColumnIndexOrThrow("id_cuadrante")));
		setDia(cursor.getString(cursor.getColumnIndexOrThrow("dia")));
		setHoraIni(cursor.getString(cursor.getColumnIndexOrThrow("hora_ini")));
		setHoraFin(cursor.getString(cursor.getColumnIndexOrThrow("hora_fin")));
		setNota(cursor.getString(cursor.getColumnIndexOrThrow("nota")));
		setIdNotificacion(cursor.getInt(cursor.getColumnIndexOrThrow("id_notificacion")));
		setFechaNotificacion(cursor.getString(cursor.getColumnIndexOrThrow("fecha_notificacion")));
		setHoraNotificacion(cursor.getString(cursor.getColumnIndexOrThrow("hora_notificacion")));
	}

	public String getDia() {
		return dia;
	}

	public String getFechaNotificacion() {
		return fechaNotificacion;
	}

	public String getHoraFin() {
		return horaFin;
	}

	public String getHoraIni() {
		return horaIni;
	}

	public String getHoraNotificacion() {
		return horaNotificacion;
	}

	public int getId() {
		return id;
	}

	public int getIdCuadrante() {
		return idCuadrante;
	}

	public int getIdNotificacion() {
		return idNotificacion;
	}

	public String getNota() {
		return nota;
	}

	public void setDia(String dia) {
		this.dia = dia;
	}

	public void setFechaNotificacion(String fechaNotificacion) {
		this.fechaNotificacion = fechaNotificacion;
	}

	public void setHoraFin(String horaFin) {
		this.horaFin = horaFin;
	}

	public void setHoraIni(String horaIni) {
		this.horaIni = horaIni;
	}

	public void setHoraNotificacion(String horaNotificacion) {
		this.horaNotificacion = horaNotificacion;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIdCuadrante(int idCuadrante) {
		this.idCuadrante = idCuadrante;
	}

	public void setIdNotificacion(int idNotificacion) {
		this.idNotificacion = idNotificacion;
	}

	public void setNota(String nota) {
		this.nota = nota;
	}
	
	
}
