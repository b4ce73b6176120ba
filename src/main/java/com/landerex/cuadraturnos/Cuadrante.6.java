package com.landerex.cuadraturnos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import adapters.CalendarAdapter;
import app.db.RosterDatabase;
import exception.DataException;
import model.AppPreferences;
import model.DayType2;
import model.DutyRecord;
import model.FieldConfig;
import com.landerex.util.SpanishCalendar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

public class Cuadrante extends Activity
{
	public static DayType2 shifts[];
	
	private static AppPreferences config;
	
	private static FieldConfig cambios[];
	
	private static TextView cellTextView;
	
	
	ViewPager viewPager;
	
 	CalendarAdapter calendarAdapter;

	private Button endDateButton;
	
	public CheckBox checkBox;
	
 	View currentPage;
 	int currentPageIndex = 1;
 	
 	
 	// Click largo sobre un día
 	View.OnLongClickListener dayLongClickListener = new View.OnLongClickListener()
 	{
 		@Override
 		public boolean onLongClick(View v)
 		{
 			return showDeleteDialog(v);
 		}
 	};
 	
 	
 	// Click largo sobre una nota: se muestran sus opciones en un cuadro de dialogo
 	View.OnLongClickListener dayLongClickListener2 = new View.OnLongClickListener()
 	{
 		@Override
 		public boolean onLongClick(View v)
 		{
 			return showNoteOptions(v);
 		}
 	};

 	
 	/**
 	 * Shows a dialog allowing the user to delete or edit a note from the database
 	 * @param view - element whose tag holds the id of the note selected
 	 * @return - true
 	 */
 	public boolean showNoteOptions(final View view)
 	{
 		CharSequence[] items = {view.getContext().getString(R.string.editar), view.getContext().getString(R.string.borrar)};
 		final int noteId = Integer.valueOf(view.getTag().toString());
 		final ArrayList fields = config.getFields();
		
 		
 		// Obtener la fecha de la casilla seleccionada
 		int v= calendarAdapter.getSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getCurrentMonth()) + 
 				SpanishCalendar.twoDigits(calendarAdapter.getCurrentYear()));
 		
 		// The selected-day key is the day, two-digit month and year joined as digits and read as
 		// an int, so a leading zero on the day is lost. For example "05"+"03"+"2024" becomes
 		// 5032024. The date parts are therefore cut from the right: the last 4 digits are the
 		// year, the 2 before them are the month, and whatever remains is the day ("5").
 		Integer val= Integer.valueOf(v); 
 		
 		// Convertir el valor de la cela en un substring
 		String value= val.toString().substring(val.toString().length()- 4);
 		
 		// Obtener el año
 		final String year = value;
 		
 		// Obtener el mes
 		value = val.toString();
 		// The month is always the two characters just before the year, so it keeps any leading
 		// zero ("03"), while the day may be one or two digits.
 		final String month = value.substring(value.length()- 6, value.length()- 4);
 		
 		// Obtener el dia
 		value = val.toString();
 		final String day = value.substring(0, value.length()- 6);
 		
 		
 		// This key is also the view id of the day's cell on every calendar page, so the same value
 		// finds the cell on each page.
 		final int index = v;
 		
 		
 		// Mostrar las opciones del dialog
 		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
 		builder.setTitle(view.getContext().getString(R.string.opciones));
 		builder.setItems(items, new DialogInterface.OnClickListener()
 		{
 			public void onClick(DialogInterface dialog, int item)
 			{
 				Toast toast;
 				switch(item)
 				{ 
 				// Modificar la nota
 				case 0:
 					Intent intent= new Intent(Cuadrante.this, NotaDia.class);
 					intent.putExtra("idNota", noteId);
 					intent.putExtra("day", day);
 					intent.putExtra("month", month);
 					intent.putExtra("year", year);
 					// Request code 4 is used both when editing an existing note and when adding a
 					// new one.
 					startActivityForResult(intent, 4);
 					
 					break;

 				// Borrar la nota
 				case 1:
 					try
 					{
 						// Borrar la nota de la BD
 						RosterDatabase.deleteNota(view.getContext(), noteId);
 						
 						
 						// Obtener la fecha de la nota eliminada
						int yearValue = Integer.valueOf(year);
						int monthtValue = Integer.valueOf(month);
						int dayValue = Integer.valueOf(day);
						Calendar calendar=  new SpanishCalendar(dayValue, monthtValue, yearValue);
						
						// The note indicator is cleared only when hasTurnos returns false for that
						// date. Otherwise the cells are left as they are and only the notes are
						// reloaded below.
						if(RosterDatabase.hasTurnos(view.getContext(), (SpanishCalendar)calendar, fields))
						{}
						else
						{	
							// Recargar las notas
							loadNotes();
							
							// Cambiar la imagen en la cela del dia seleccionado
							RelativeLayout relativeLayout = (RelativeLayout) currentPage.findViewById(index);
							TextView textView= (TextView) relativeLayout.findViewById(R.id.CI_hayNotas);
							textView.setVisibility(View.GONE);
							
							// Quitando imagen en los días de los meses anterior y siguiente			
							View page1= (View) calendarAdapter.getPages().get(0);
							RelativeLayout relativeLayout1 = (RelativeLayout) page1.findViewById(index);
							if(relativeLayout1!= null)
							{
								TextView dayTypeTextView1 = (TextView) relativeLayout1.findViewById(R.id.CI_hayNotas);
								dayTypeTextView1.setVisibility(View.GONE);
							}
							
							
							View page2= (View) calendarAdapter.getPages().get(2);
							RelativeLayout relativeLayout2 = (RelativeLayout) page2.findViewById(index);
									
							if(relativeLayout2!= null)
							{
								TextView dayTypeTextView2 = (TextView) relativeLayout2.findViewById(R.id.CI_hayNotas);
								dayTypeTextView2.setVisibility(View.GONE);
							}
						}
						
 						// This runs whether or not the indicator was cleared, so the notes list is
 						// always refreshed after a delete.
 						loadNotes();
 						
 						
 					}
 					catch(DataException e)
 					{
 						Toast.makeText(view.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
 					}
 					
 					break;
 				
 				
 				default:
 					toast= Toast.makeText(view.getContext(), view.getContext().getString(R.string.opcion_no_valida),
 							Toast.LENGTH_LONG);
 					toast.show();
 					break;
 				}
 				
 				// Liberar los recursos del dialogo
 				dialog.dismiss();
 			}
 		});
 		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
 		{
 			@Override
 			public void onCancel(DialogInterface dialogInterface)
 			{
 				// Liberar los recursos del dialogo
 				dialogInterface.dismiss();
 			}
 		});
 		AlertDialog alertDialog = builder.create();
 		alertDialog.show();
 		
 		return true;
 	}
 	
 	
 	public void addNote(View view)
 	{
 		// Obtener la fecha de la casilla seleccionada
 		int v= calendarAdapter.getSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getCurrentMonth()) + 
 				SpanishCalendar.twoDigits(calendarAdapter.getCurrentYear()));
 		
 		Integer val= Integer.valueOf(v); 
 		
 		// Convertir el valor de la celda en un substring 
 		String year= val.toString().substring(val.toString().length()- 4);
 		
 		// Obtener el mes
 		String month= val.toString().substring(val.toString().length()- 6, val.toString().length()- 4);
 		
 		// Obtener el dia
 		String day= val.toString().substring(0, val.toString().length()- 6);
 		
 		Intent intent= new Intent(Cuadrante.this, NotaDia.class);
		// An idNota of -1 tells NotaDia to create a new note rather than edit one.
		intent.putExtra("idNota", -1); // Quiere decir que aun no está en la base de datos.
		intent.putExtra("day", day);
		intent.putExtra("month", month);
		intent.putExtra("year", year);
		startActivityForResult(intent, 4);
 	}
 	
 	
 	public boolean showChangeOptions(View view)
 	{
 		AlertDialog.Builder builder;
 		AlertDialog alertDialog;
 		CharSequence[] items;
 		final int idRegistro;
 		Calendar dateCompare;
 		String fechaStr;
 		
		items= new String[2];
		final RelativeLayout view1= (RelativeLayout) view;

		items[0]= getString(R.string.editar);
		items[1]= getString(R.string.deshacerCambio);
		
		
		// Obtener el ID del registro
		idRegistro= Integer.valueOf(view1.getTag().toString());
		
		// Construir la fecha en el formato java.util.Date que tiene el registro de la tabla de cambio
		fechaStr= ((TextView) view.findViewById(R.id.diaCambio1)).getTag().toString();
		dateCompare= new SpanishCalendar();
		// If the tag does not parse, dateCompare keeps the current date and no error is shown.
		try {dateCompare.setTime(SpanishCalendar.dateTimeFormat.parse(fechaStr)); } catch (ParseException e) {}
		
		
		builder= new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.opciones));
		builder.setItems(items, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int item)
									{
										Toast toast;
										String msg;
										switch(item)
										{
										// Modificar el cambio de día
										case 0:
											Intent cambioDia= new Intent(Cuadrante.this, CambioDia.class);
											cambioDia.putExtra("id", idRegistro);
											// Request code 3 is used when editing a day change.
											startActivityForResult(cambioDia, 3);
											
											break;
											
										case 1:
											// Deshacer el cambio de día
											try
											{
												// Obtener el registro
												DutyRecord dayChange= RosterDatabase.getCambioDia(getApplicationContext(), 
																									idRegistro);
												RosterDatabase.undoCambio(getApplicationContext(), idRegistro);
												
												
												// Actualizar la tabla de cambios
												loadChangesTab();
												
												
												// Tener la fecha actual y la del registro
												SpanishCalendar today= new SpanishCalendar();
												SpanishCalendar date1= new SpanishCalendar();
												SpanishCalendar date2= new SpanishCalendar();
												
												
												// Convertir las fechas a formato java.util.Date
												date1.setTime(SpanishCalendar.dateTimeFormat.parse(dayChange.getDate1()));
		
												
												// Generar las claves en Integer de las celas donde estan las fechas
												int keyDate1R= Integer.valueOf((SpanishCalendar.twoDigits(date1.get(Calendar.DAY_OF_MONTH)) + 
																	SpanishCalendar.twoDigits(date1.get(Calendar.MONTH) ) +
																	SpanishCalendar.twoDigits(date1.get(Calendar.YEAR))));
												
												int keyDate2R;
												if(dayChange.getDate2() != null)
												{
													date2.setTime(SpanishCalendar.dateTimeFormat.parse(dayChange.getDate2()));
													
													keyDate2R= Integer.valueOf((SpanishCalendar.twoDigits(date2.get(Calendar.DAY_OF_MONTH)) + 
																		SpanishCalendar.twoDigits(date2.get(Calendar.MONTH)) +
																		SpanishCalendar.twoDigits(date2.get(Calendar.YEAR))));
												}
												else
												{
													// A value of 0 marks a change with no second date.
													// The day 2 lookup below then runs with this key.
													keyDate2R= 0;
												}
												int nShifts= 0;
												RelativeLayout relativeLayout= null;
												
												// Ahora que esta su información en la BD acutalizarlo en la interfaz gráfica 
												for(int i=0; i < calendarAdapter.getPages().size()  ; i++)
												{
													View page= (View) calendarAdapter.getPages().get(i);
													// Both days of the change are repainted on every
													// page, because each date can be visible on more
													// than one page.
													relativeLayout = (RelativeLayout) page.findViewById(keyDate1R);
											
													TextView dayTypeTextView;
													
													// Actualizar el día 1
													if(relativeLayout!= null)
													{
														// No hay cambio
														((ImageView) relativeLayout.findViewById(R.id.CI_hayCambio)).setVisibility(View.GONE);
														
														
														// Buscar el tipo de día anterior al cambio
														for(nShifts=0; nShifts < shifts.length; nShifts++)
														{
															if(shifts[nShifts].getIdTipoDia().equals(dayChange.getPreviousDayType1()))
															{
																// The background colour is set only on the page
																// whose tag (month+year) matches the date. On other
																// pages, where the date is a spill-over day, only
																// the text is updated.
																if(page.getTag().equals(SpanishCalendar.twoDigits(date1.get(Calendar.MONTH)) + 
																					SpanishCalendar.twoDigits(date1.get(Calendar.YEAR))))
																		{
																			// Today's cell keeps its own outer background. Only
																			// the inner CI_colorFondo layer takes the restored
																			// colour.
																			if(keyDate1R != (Integer.valueOf(new String(SpanishCalendar.twoDigits(today.get(Calendar.DAY_OF_MONTH)) + 
																						 SpanishCalendar.twoDigits(today.get(Calendar.MONTH)) + 
																						 SpanishCalendar.twoDigits(today.get(Calendar.YEAR))))))
																				relativeLayout.setBackgroundColor(Color.parseColor(shifts[nShifts].getColor()));
																					
																			((RelativeLayout) relativeLayout.findViewById(R.id.CI_colorFondo)).
																					setBackgroundColor(Color.parseColor(shifts[nShifts].getColor()));
																		}
																
																// Apuntar al TextView para ponerle el valor del turno
																dayTypeTextView= (TextView) relativeLayout.findViewById(R.id.CI_valorDia);
																dayTypeTextView.setText(shifts[nShifts].getIdShow());
		
																break;
															}
														}
														
														// The loop ran to the end with no match, so the
														// previous day type is not among the shifts. The
														// cell is reset to white with empty text.
														if(nShifts== shifts.length)
														{																	
															if(page.getTag().equals(SpanishCalendar.twoDigits(date1.get(Calendar.MONTH)) + SpanishCalendar.twoDigits(date1.get(Calendar.YEAR))))
															{
																if(keyDate1R != Integer.valueOf(SpanishCalendar.twoDigits(today.get(Calendar.DAY_OF_MONTH)) + 
																								SpanishCalendar.twoDigits(today.get(Calendar.MONTH)) + 
																								SpanishCalendar.twoDigits(today.get(Calendar.YEAR))))																						
																	relativeLayout.setBackgroundColor(Color.WHITE);
																((RelativeLayout) relativeLayout.findViewById(R.id.CI_colorFondo)).setBackgroundColor(Color.WHITE);
															}
															
															dayTypeTextView= (TextView) relativeLayout.findViewById(R.id.CI_valorDia);
															dayTypeTextView.setText("");
															
															// Ajustar el foco de la celda
															if(calendarAdapter.getSelectedDay(SpanishCalendar.twoDigits(date1.get(Calendar.MONTH)) + SpanishCalendar.twoDigits(date1.get(Calendar.YEAR))) == 
																								(Integer.valueOf(SpanishCalendar.twoDigits(date1.get(Calendar.DAY_OF_MONTH)) + 
																										 SpanishCalendar.twoDigits(date1.get(Calendar.MONTH)) +
																										 SpanishCalendar.twoDigits(date1.get(Calendar.YEAR)))))
																setFocusOnDay(relativeLayout);
															else
																clearFocusOnDay(relativeLayout);
														}
													}
													
											
														
													// Actualizar el día 2
													relativeLayout = (RelativeLayout) page.findViewById(keyDate2R);
															
													if(relativeLayout != null)
													{
														// No hay cambio
														((ImageView) relativeLayout.findViewById(R.id.CI_hayCambio)).setVisibility(View.GONE);
														
														
														// Buscar el tipo de día anterior al cambio
														for(nShifts=0; nShifts < shifts.length; nShifts++)
														{
															if(shifts[nShifts].getIdTipoDia().equals(dayChange.getPreviousDayType2()))
															{
																if(page.getTag().equals(SpanishCalendar.twoDigits(date2.get(Calendar.MONTH)) + 
																					SpanishCalendar.twoDigits(date2.get(Calendar.YEAR))))
																		{
																			if(keyDate2R != Integer.valueOf(SpanishCalendar.twoDigits(today.get(Calendar.DAY_OF_MONTH)) + 
																							 	SpanishCalendar.twoDigits(today.get(Calendar.MONTH)) + 
																							 	SpanishCalendar.twoDigits(today.get(Calendar.YEAR))))
																				relativeLayout.setBackgroundColor(Color.parseColor(shifts[nShifts].getColor()));
																			
																			((RelativeLayout) relativeLayout.findViewById(R.id.CI_colorFondo)).
																					setBackgroundColor(Color.parseColor(shifts[nShifts].getColor()));
																		}
																
																
																// Apuntar al TextView para ponerle el valor del turno
																dayTypeTextView= (TextView) relativeLayout.findViewById(R.id.CI_valorDia);
																dayTypeTextView.setText(shifts[nShifts].getIdShow());
		
																break;
															}
														}
														
														if(nShifts== shifts.length)
														{
															if(page.getTag().equals(SpanishCalendar.twoDigits(date2.get(Calendar.MONTH)) + SpanishCalendar.twoDigits(date2.get(Calendar.YEAR))))
															{
																if(keyDate2R != (Integer.valueOf(SpanishCalendar.twoDigits(today.get(Calendar.DAY_OF_MONTH)) + 
																							 	SpanishCalendar.twoDigits(today.get(Calendar.MONTH)) + 
																							 	SpanishCalendar.twoDigits(today.get(Calendar.YEAR)))))
																	relativeLayout.setBackgroundColor(Color.WHITE);
																((RelativeLayout) relativeLayout.findViewById(R.id.CI_colorFondo)).setBackgroundColor(Color.WHITE);
																
															}
															
															dayTypeTextView= (TextView) relativeLayout.findViewById(R.id.CI_valorDia);
															dayTypeTextView.setText("");
															
															// Ajustar el foco de la celda
															if(calendarAdapter.getSelectedDay(SpanishCalendar.twoDigits(date2.get(Calendar.MONTH)) + SpanishCalendar.twoDigits(date2.get(Calendar.YEAR))) == 
																	(Integer.valueOf(SpanishCalendar.twoDigits(date2.get(Calendar.DAY_OF_MONTH)) + 
																	 		 SpanishCalendar.twoDigits(date2.get(Calendar.MONTH)) +
																	 		 SpanishCalendar.twoDigits(date2.get(Calendar.YEAR)))))
																setFocusOnDay(relativeLayout);
															else
																clearFocusOnDay(relativeLayout);
														}
													}
												}
												
												// On success this break skips the error toast below.
												// msg is only assigned in the catch blocks.
												break;
												
											} 
											catch (DataException e)
											{
												msg= e.getMessage();
											}
											catch (ParseException e)
											{
												msg= e.getMessage();
											}
											
											toast= Toast.makeText(getApplicationContext(), msg, 
																	Toast.LENGTH_LONG);
											toast.show();
	
											break;
	
										default:
											toast= Toast.makeText(getApplicationContext(), 
																	getString(R.string.opcion_no_valida),
																	Toast.LENGTH_LONG);
											toast.show();
											break;
										}
										
										// Liberar los recursos del dialogo
										dialog.dismiss();
									}
								});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
									{
										@Override
										public void onCancel(DialogInterface dialog)
										{
											// Liberar los recursos del dialogo
											dialog.dismiss();
										}
									});
		alertDialog= builder.create();
		alertDialog.show();

 		return true;
 	}
 	
 	
 	public boolean showExtraHoursOptions(View view)
 	{
 		AlertDialog.Builder builder;
 		AlertDialog alertDialog;
 		CharSequence[] items;
 		Calendar dateCompare;
 		
		items= new String[2];
		final RelativeLayout view1= (RelativeLayout) view;

		items[0]= getString(R.string.editar);
		items[1]= getString(R.string.borrar);
		
		
		// Obtener la fecha de la fila de horas extra
		final SpanishCalendar date;
 		String fechaStr= ((TextView) view1.findViewById(R.id.LHE_fecha)).getTag().toString();
 		dateCompare= new SpanishCalendar();
		try {dateCompare.setTime(SpanishCalendar.dateTimeFormat.parse(fechaStr)); } catch (ParseException e) {}		
		// If the tag does not parse, date is the current date, and the edit or delete below acts
		// on that day.
		date= (SpanishCalendar) dateCompare;
		
		// Mostrar las opciones posibles con un dialogo
		builder= new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.opciones));
		builder.setItems(items, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int item)
									{
										Toast toast;
										switch(item)
										{
										// Modificar el día de las horas extra
										case 0:
											// Obtener el día desde var tag de la fecha
											Intent intent= new Intent(Cuadrante.this, HorasExtraDia.class);
											// These strings are not zero-padded, unlike the ones
											// built for notes, and the month is the raw
											// Calendar.MONTH value.
											String year= Integer.valueOf(date.get(Calendar.YEAR)).toString();
											String month= Integer.valueOf(date.get(Calendar.MONTH)).toString();
											String day= Integer.valueOf(date.get(Calendar.DAY_OF_MONTH)).toString();
											intent.putExtra("day", day);
											intent.putExtra("month", month);
											intent.putExtra("year", year);
											// Request code 5 is used when editing extra hours.
											startActivityForResult(intent, 5);
											
											break;
										
										// Borrar el registro seleccionado de la BD y el campo horas_extra de la casilla
										// del dia seleccionado.
										case 1:
								 			try
								 			{
								 				// The 1 passed here selects which day data is
								 				// deleted; this branch treats it as the extra-hours
								 				// data.
								 				RosterDatabase.deleteDatoDia((Context) getApplicationContext(), 
								 											(SpanishCalendar) date, 1);
			    								// The calendar is restored before the indicators are
			    								// cleared, and refreshCalendar runs last so the
			    								// hours table reflects the deletion.
			    								restoreCalendar(); // Para restaurar el calendario
								 				
								 				// Actualizar los calendarios y las tablas
								 				Integer clave= Integer.valueOf(SpanishCalendar.twoDigits(date.get(Calendar.DAY_OF_MONTH)) +
			    													SpanishCalendar.twoDigits((date.get(Calendar.MONTH))) + 
						    										SpanishCalendar.twoDigits(date.get(Calendar.YEAR)));

								 				// Ajuste para quitar las horas extra de la tabla
								 				for(int i=0; i< calendarAdapter.getPages().size(); i++)
													{
														View page=  (View) calendarAdapter.getPages().get(i);
											
														// Obtener la celda del dia
														RelativeLayout relativeLayout= (RelativeLayout) page.findViewById(clave);
													
														
														// Quitar el indicador de horas extra
														if(relativeLayout!= null)
														{
															((TextView) relativeLayout.findViewById(R.id.CI_hayHorasExtra)).setVisibility(View.GONE);
														}
													}
								 				
								 				// Actualizar el Calendar y su tabla de horas
								 				refreshCalendar();
								 			}
								 			catch(DataException e)
								 			{
								 				toast= Toast.makeText(getApplicationContext(), e.getMessage(), 
								 									Toast.LENGTH_LONG);
								 				toast.show();
								 			}
											
											break;
	
										default:
											toast= Toast.makeText(getApplicationContext(), 
																	getString(R.string.opcion_no_valida),
																	Toast.LENGTH_LONG);
											toast.show();
											break;
										}
										
										// Liberar los recursos del dialogo
										dialog.dismiss();
									}
								});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
									{
										@Override
										public void onCancel(DialogInterface dialog)
										{
											// Liberar los recursos del dialogo
											dialog.dismiss();
										}
									});
		alertDialog= builder.create();
		alertDialog.show();

 		return true;
 	}
}
