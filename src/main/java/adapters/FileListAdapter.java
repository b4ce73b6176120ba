/*
 * Lists backup files, one row per entry, in the listado_ficheros layout. Each row shows a fixed
 * backup icon, the file's name, its date and its size in kilobytes. All of these come from the
 * BackupFile at the same index as the row.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landerex.cuadraturnos.R;

import model.BackupFile;

/**
 * Adaptador personalizado de ArrayAdapter para implemetar los
 * resultados de las vistas de listado de ficheros de backup.
 */
public class FileListAdapter extends ArrayAdapter<String> {

	private Context context;
	private LayoutInflater inflater;
	private final BackupFile[] backups;

	public FileListAdapter(Context context, BackupFile[] backups,
			String[] values) {

		// The row count comes from values, but getView reads backups[position]. So backups must
		// have at least as many entries as values.
		super(context, R.layout.listado_ficheros, values);

		this.context = context;
		this.backups = backups;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates only when no recycled row is given. A reused row has its icon and three texts
		// overwritten below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listado_ficheros, parent,
					false);
		}

		// set image
		ImageView imagen = (ImageView) convertView
				.findViewById(R.id.backupImage);
		imagen.setImageResource(R.drawable.backup);

		// set backup name
		TextView nombre = (TextView) convertView.findViewById(R.id.LF_fileName);
		String nombreFichero = backups[position].getName();
		nombre.setText(nombreFichero);
		// The file name is also stored as the view's tag, so it can be read back from the row
		// itself.
		nombre.setTag(nombreFichero);

		// set backup date
		TextView fecha = (TextView) convertView.findViewById(R.id.LF_fileDate);
		fecha.setText(backups[position].getDate());

		// set backup size
		TextView tamanio = (TextView) convertView.findViewById(R.id.LF_fileSize);
		// Shows the whole number from getSizeKb followed by the kilobyte suffix string. For
		// example, 12 becomes "12" plus that suffix.
		tamanio.setText(new Long(backups[position].getSizeKb()).toString()
				+ context.getString(R.string.kilobyte));

		return convertView;
	}

}
