/*
 * Describes one backup file for a listing: the File constructor derives its display name, its
 * formatted last-modified time and its size in whole kilobytes.
 */
package model;

import java.io.File;
import java.util.Calendar;

import com.landerex.util.SpanishCalendar;

/**
 * Class backup file
 * 
 */
public class BackupFile {
	private String name;
	private String date;
	private long sizeKb;

	public BackupFile() {
	}

	public BackupFile(File backupFile) {
		String name = backupFile.getName();
		// Keeps only the text before the first ".cdt", so "roster.cdt" becomes "roster"; a name
		// without ".cdt" makes indexOf return -1 and substring throw.
		name = name.substring(0, name.indexOf(".cdt"));
		this.setName(name);
		Calendar calendar = new SpanishCalendar();
		calendar.setTimeInMillis(backupFile.lastModified());
		this.setDate(SpanishCalendar.dateTimeFormat.format(calendar.getTime()));
		// Integer division truncates, so 1500 bytes gives 1 and anything under 1024 bytes gives 0.
		this.setSizeKb(backupFile.length() / 1024L);
	}

	public String getDate() {
		return date;
	}

	public String getName() {
		return name;
	}

	public long getSizeKb() {
		return sizeKb;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSizeKb(long sizeKb) {
		this.sizeKb = sizeKb;
	}
	
}
