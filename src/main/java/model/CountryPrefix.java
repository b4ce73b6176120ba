/*
 * Holds a country's dialing code, name, workday count, percentage label and derived hours. It is
 * filled either from a database row matched against country arrays in the app resources, or
 * straight from one such array. Both filling constructors compute hours as workdays times the
 * percentage over 100.
 */
package model;

import android.content.res.Resources;
import android.database.Cursor;

import com.landerex.cuadraturnos.R;

public class CountryPrefix {
	// Posiciones del array de cada país:
	// 0 -> Nombre
	// 1 -> Indicativo
	// 2 -> Porcentaje

	public String code;
	public String country;
	public int workdays;
	public String percentage;
	public double hours;
	
	public CountryPrefix(){
		
	}
	
	public CountryPrefix(Resources res, Cursor cursor){
		String code1 = cursor.getString(cursor.getColumnIndexOrThrow("indicativo_part1"));
		// Each entry of this list is the name of another array resource, and the loop resolves
		// each name and compares its code with the row's code. The loop does not stop at a match,
		// so if two arrays share a code the last one wins. With no match, every field keeps its
		// default (null or 0).
		String countryPrefixList[] = res.getStringArray(R.array.listado_indicativos);
		String countryPrefix[]= new String[countryPrefixList.length];
		int i;
		for(i=0;i<countryPrefixList.length;i++){
			String varName = countryPrefixList[i];
			countryPrefix=res.getStringArray(res.getIdentifier(varName,"array","com.landerex.cuadraturnos"));
			if(countryPrefix[1].equals(code1)){
				this.setCode(cursor.getString(cursor.getColumnIndexOrThrow("indicativo_part1")));
				this.setCountry(countryPrefix[0]);
				this.setWorkdays(cursor.getInt(cursor.getColumnIndexOrThrow(res.getString(R.string.jornadas_mayusculas))));
				this.setPercentage(countryPrefix[2]+res.getString(R.string.porcentaje));
				// Example: 20 workdays and percentage 75 give 20*75/100. = 15.0 hours; the double
				// cast and the 100. keep the fraction, so 3 days at 50 give 1.5.
				this.setHours((double)cursor.getInt(cursor.getColumnIndexOrThrow(res.getString(R.string.jornadas_mayusculas)))*Integer.valueOf(countryPrefix[2])/100.);
			}
		}
	}
	
	public CountryPrefix(String[] country){
		this.setCode(country[1]);
		this.setCountry(country[0]);
		this.setWorkdays(0); //Inicialmente el número de días laborables es cero.
		this.setPercentage(country[2]+"%");
		this.setHours((double)getWorkdays()*Integer.valueOf(country[2])/100.); //Como inicialmente no hay días las horas serán cero.
	}

	public String getCountry() {
		return country;
	}

	public String getCode() {
		return code;
	}

	public double getHours() {
		return hours;
	}

	public int getWorkdays() {
		return workdays;
	}
	
	public String getPercentage() {
		return percentage;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setHours(double hours) {
		this.hours = hours;
	}

	public void setWorkdays(int workdays) {
		this.workdays = workdays;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}
}
