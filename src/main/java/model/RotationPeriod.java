/*
 * Holds a named rotation period of a roster: start and end dates as formatted text, plus a pattern
 * flattened into one string. It is built either from calendars and a list, or from a stored row.
 */
package model;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.landerex.util.BackupManager;
import com.landerex.util.SpanishCalendar;

import java.text.DateFormat;
import java.util.ArrayList;

public class RotationPeriod {
	private int id;
	private int idCuadrante;
	private String nombre;
	private String fechaInicio;
	private String fechaFin;
	private String patron;
	
	public RotationPeriod(){
		
	}
	
	/**
	 * Dates are formatted with SpanishCalendar.dateTimeFormat and the pattern list is joined by
	 * BackupManager.joinTildeList, producing the same kind of strings the row reader below copies
	 * back. The id is not set here and stays 0.
	 */
	public RotationPeriod(int idCuadrante, String nombre, SpanishCalendar fechaInicio, SpanishCalendar fechaFin, ArrayList<String> patron){
		this.setIdCuadrante(idCuadrante);
		this.setNombre(nombre);
		DateFormat dateFormat = SpanishCalendar.dateTimeFormat;
		this.setFechaInicio(dateFormat.format(fechaInicio.getTime()));
		this.setFechaFin(dateFormat.format(fechaFin.getTime()));
		this.setPatron(BackupManager.joinTildeList(patron));
	}
	
	/**
	 * Copies every column as stored without parsing the dates or splitting the pattern; callers
	 * need the matching format and splitting to recover calendars or a list.
	 */
	public RotationPeriod(Cursor cursor){
		setId(cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
		setIdCuadrante(cursor.getInt(cursor.getColumnIndexOrThrow("id_cuadrante")));
		setNombre(cursor.getString(cursor.getColumnIndexOrThrow("nombre")));
		setFechaInicio(cursor.getString(cursor.getColumnIndexOrThrow("fecha_inicio")));
		setFechaFin(cursor.getString(cursor.getColumnIndexOrThrow("fecha_fin")));
		setPatron(cursor.getString(cursor.getColumnIndexOrThrow("patron")));
	}

	public String getFechaFin() {
		return fechaFin;
	}

	public String getFechaInicio() {
		return fechaInicio;
	}

	public int getId() {
		return id;
	}

	public int getIdCuadrante() {
		return idCuadrante;
	}

	public String getNombre() {
		return nombre;
	}

	public String getPatron() {
		return patron;
	}

	public void setFechaFin(String fechaFin) {
		this.fechaFin = fechaFin;
	}

	public void setFechaInicio(String fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIdCuadrante(int idCuadrante) {
		this.idCuadrante = idCuadrante;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setPatron(String patron) {
		this.patron = patron;
	}
}
