/*
 * Shows a list of sales history records and refreshes it from a socket server. onCreate starts
 * ClientThread and then fills the shared venta list from rows already held by Utilerias, binding
 * it to the ListView through AdaptadorVentas. ClientThread sends a code 15 request built from the
 * client data in Utilerias and reads the reply up to the ETX character. On reply code 70 with
 * status 00, it passes the parsed rows to the handler as message 2. The handler runs on the main
 * thread, rebuilds venta from those rows and sets a new adapter. Other replies and connection
 * failures are reported through a custom toast layout.
 */
package mx.com.zenraria.magacell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HistorialActivity extends AppCompatActivity
{
	//datos necesarios para la conexion con el server
	private BufferedReader entrada;
	private PrintWriter salida;
	private Socket socket;
	/**
	 * Static, so it is shared by every ClientThread: the constructor writes it and run sends
	 * whatever it holds at that moment.
	 */
	public static String mensaje=null;
	/**
	 * Marks the end of a message in both directions: it is appended to each request, and the read
	 * loop in run stops on it.
	 */
	private static final char ETX = (char) 3;
	//Variables para mostrar en el listview
	private ListView lstVenta;
	/**
	 * Backing list for the ListView; AdaptadorVentas receives this reference at construction and
	 * getView also reads it by position.
	 */
	public List<beanVentas> venta = null;
	DecimalFormat m = new DecimalFormat("$ #,###.00");
	AdaptadorVentas adaptador = null;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		// Only message 2 is handled here, and every message then goes on to the superclass.
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 2: //HISTORIAL
					// Each row is a String array whose first four entries become the title and
					// three text lines of one list item.
					ArrayList<String[]> dtoVta= (ArrayList<String[]>) msg.obj;
					Log.i("Datos l:","datos encontrados: "+dtoVta.size());
					String[] dd;
					// A new list is built rather than the old one being cleared, so the adapter
					// created in onCreate still points at the old list and a new adapter has to be
					// made below.
					venta = new ArrayList<beanVentas>();
					for (int i=0;i<dtoVta.size();i++)
					{
						 dd = dtoVta.get(i);
						// Rows from the server get the camera icon, while the cached rows loaded
						// in onCreate get the phone icon.
						venta.add(new beanVentas(dd[0],dd[1],dd[2],dd[3],R.drawable.ic_camera_front_variant_white_18dp));
					}
					adaptador=new AdaptadorVentas(HistorialActivity.this);
					lstVenta.setAdapter (adaptador);
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_historial );
		// Obteniendo instancia del Toast
		Toast toast = new Toast( getBaseContext());
		//ejecucion de la conexion
			ClientThread ch = new ClientThread(toast,"15");
			// The network exchange runs on its own thread because Android refuses socket work on
			// the main thread.
			Thread t = new Thread(ch);
			t.start();
		// Rows already cached in Utilerias are shown at once; the server reply replaces them later
		// through the handler.
		ArrayList<String[]> dtoVta= Utilerias.getDatosVentas();
		Log.i("arr","datos encontrados: "+dtoVta.size());
		String[] dd;
		venta = new ArrayList<beanVentas>();
		for (int i=0;i<dtoVta.size();i++)
		{
			Log.i("for",i+"-Cad: "+String.valueOf((dtoVta.get(i))[0]));
			dd = dtoVta.get(i);
			venta.add(new beanVentas(dd[0],dd[1],dd[2],dd[3],R.drawable.celular));
		}

			adaptador=new AdaptadorVentas(this);
			// lstVenta is only assigned here, after the thread has started, and the handler also
			// uses it when it sets its adapter.
			lstVenta = (ListView) findViewById(R.id.listVentas);
			lstVenta.setAdapter(adaptador);

			//listener para obtener los elementos seleccionados del ListView
			lstVenta.setOnItemClickListener (new AdapterView.OnItemClickListener ()
			{
				@Override
				public void onItemClick (AdapterView<?> parent, View v, int position, long id)
				{
					// Both values are read from the clicked bean and only logged.
					String opcion = ((beanVentas) parent.getAdapter ().getItem (position)).getTitulo ();
					String opcion2 = ((beanVentas) parent.getAdapter ().getItem (position)).getTexto1 ();
					Log.i ("bean", "Tit: " + opcion);
					Log.i ("bean", "Tex: " + opcion2);
				}
			});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the screen with a fade and consumes the key; every other key returns false
		// without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			return true;
		}

		return false;
	}
//thread para menejar la conexion con el servidor
	class ClientThread implements Runnable
	{
		public Toast toast;
		/**
		 * Only the key "15" builds a request; any other key leaves the shared mensaje unchanged.
		 * For example, codigo "A1", usuario "op" and passwd "x" give "15|A1|op|x|" followed by
		 * ETX.
		 */
		public ClientThread(Toast t, String clave)
		{
			if(clave.trim().equals("15"))
			{
				String codigo = Utilerias.codigoCliente;
				String usuario = Utilerias.usuarioCliente;
				String passwd = Utilerias.passwdCliente;

				mensaje = "15|"+codigo+"|"+usuario+"|"+passwd+"|"+ETX;
			}
			toast=t;
		}
		@Override
		public void run()
		{	boolean conectado=false;
			try
			{
				Log.i("Conexion","conectando a: |"+Utilerias.SERVER_IP+"|"+Utilerias.SERVERPORT);
				//Nos conectamos al servidor especifico
				SocketAddress socketAddress = new InetSocketAddress(Utilerias.SERVER_IP,Utilerias.SERVERPORT);
				socket = new Socket();
				// Waits at most 5000 ms; a timeout raises an IOException that is caught below,
				// leaving conectado false.
				socket.connect(socketAddress,5000);
				entrada = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				// Autoflush is on, and println adds a line separator after the ETX that is already
				// in mensaje.
				salida = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()),true);
				Log.i("Env","enviando...");
				salida.println(mensaje);
				salida.flush();
				//obtenemos los datos del server
				String cadena,datos;
				StringBuffer sb = new StringBuffer();
				int c;
				// Reads one character at a time until ETX or end of stream; the ETX itself is not
				// kept.
				while ((c = entrada.read()) != ETX && c != -1)
					sb.append((char) c);
				cadena = sb.toString().trim();
				Log.i("Dat","Datos Recibidos...: "+cadena);
				// The fields are then read by position: index 0 is the reply code, index 1 the
				// status and index 2 the payload or the server's message text.
				String[] sCad = Utilerias.split(cadena, "|");
				try
				{
					//cerramos la conexion
					entrada.close();salida.close();socket.close();
				} catch (Exception e){Log.e("Err_ExClose","Error cerrando conexion remota.: ");}
				//verificamos la respuesta
				if(sCad[0].trim().equals("70"))
				{	//verificamos el resultado de la consulta
					// On status 00, the payload is split on "*" into records, which
					// Utilerias.setDatosVentas turns into rows. A failure there is only logged, so
					// the list keeps its current rows.
					if(sCad[1].trim().equals("00"))
					{
						datos = sCad[2];
						Log.i("R00","datos-|"+datos+"|-");
						String[] sDat = Utilerias.split(datos, "*");
						Log.i("R00", "registros:----|" + sDat.length);
						try
						{
							ArrayList<String[]> arr = Utilerias.setDatosVentas(sDat); //datos del historial
									Message msg = new Message ();
									msg.what = 2;
									msg.obj = arr;
									handler.sendMessage (msg);
						} catch (Exception e){Log.e("Err_R00","Error_parseInt: "+e.getMessage()+"|"+e.getCause());}
					}else
					{
						// Obteniendo instancia de Layoutinflater
						LayoutInflater inflater = getLayoutInflater();
						//Seleccionamos que layout mostraremos en Layoutinflater
						View layout = inflater.inflate (R.layout.toast_mensaje, (ViewGroup) findViewById (R.id.toast_layout_root));
						TextView text = (TextView) layout.findViewById (R.id.txtMensaje);
						// Any other status shows the server's own text from the third field.
						text.setText (sCad[2]);
						toast.setGravity (Gravity.CENTER_VERTICAL, 0, 0);
						toast.setDuration (Toast.LENGTH_LONG);
						toast.setView (layout);
						toast.show();
						Log.i("R00","INCORRECTO");
						Message msg = new Message ();
						msg.what = 1;
						msg.obj = sCad[2];
						handler.sendMessage (msg);
					}
				}else
				{	//Id_De mensaje no coincide con lo esperado
					// Obteniendo instancia de Layoutinflater
					LayoutInflater inflater = getLayoutInflater();
					//Seleccionamos que layout mostraremos en Layoutinflater
					View layout = inflater.inflate(R.layout.toast_mensaje, (ViewGroup) findViewById(R.id.toast_layout_root));
					TextView text = (TextView) layout.findViewById(R.id.txtMensaje);
					// Any reply code other than 70 gets this fixed text.
					text.setText("Error de al recibir respuesta, reportalo");
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
				}
				// Reached only when the reply was read and handled without an exception; every
				// caught exception skips it and leads to the connection message below.
				conectado=true;
			}catch (UnknownHostException e){Log.e("Err_host","Errr_U : "+e.toString());
			}catch (IOException e){Log.e("Err_IO","Errr_I : "+e.toString());
			}catch (Exception e){Log.e("Err_Ex","Errr_e : "+e.toString());}
			finally
			{
				try{socket.close();} catch (Exception e){Log.e("Err_ExClose","Error cerrando conexion remota.: ");}
			}

			if(conectado!=true)
			{
				// Obteniendo instancia de Layoutinflater
				LayoutInflater inflater = getLayoutInflater();
				//Seleccionamos que layout mostraremos en Layoutinflater
				View layout = inflater.inflate(R.layout.toast_mensaje, (ViewGroup) findViewById(R.id.toast_layout_root));
				TextView txtMen=(TextView) layout.findViewById(R.id.txtMensaje);
				txtMen.setText("Problemas en conexion\nverifique si tiene activada su red");
				// The vertical offset of 350 places this message lower than the reply messages.
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 350);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();

				Log.e("Err_cnx","ERROR EN LA CONECION");
			}
			Log.i("Trama","fin run ");
		}
	}

	//Adaptador de las ventas realizadas
	@SuppressLint("InflateParams")
	class AdaptadorVentas extends ArrayAdapter<beanVentas>
	{
		/**
		 * Kept so that getView can get a LayoutInflater from the activity.
		 */
		Activity context;

		AdaptadorVentas (Activity context)
		{
			// Hands the current venta list to ArrayAdapter. Later reassigning the field does not
			// change the data this adapter counts, which is why the handler creates a new adapter.
			super (context, R.layout.lista_de_recargas, venta);
			this.context = context;
		}

		@Override
		public View getView (int position, View convertView, ViewGroup parent)
		{
			// The row layout is chosen per item: a first text exactly equal to "FALLIDA" uses the
			// failure layout, and anything else uses the normal one.
			Log.i("R:",position+"-dato:"+venta.get (position).getTexto1());
			LayoutInflater inflater = context.getLayoutInflater ();
			View item;

			//Layout de las ventas exitosas y otro para las fallidas
			if(venta.get (position).getTexto1().compareTo("FALLIDA")==0)
			{	item = inflater.inflate (R.layout.lista_de_recargas_fail, null);
			}else
			{item = inflater.inflate (R.layout.lista_de_recargas, null);}

			TextView lblTitulo = (TextView) item.findViewById (R.id.lblTitulo);
			lblTitulo.setText (venta.get (position).getTitulo ());

			TextView lblTexto1 = (TextView) item.findViewById (R.id.lblTexto1);
			lblTexto1.setText (venta.get (position).getTexto1 ());

			TextView lblTexto2 = (TextView) item.findViewById (R.id.lblTexto2);
			lblTexto2.setText (venta.get (position).getTexto2 ());

			TextView lblTexto3 = (TextView) item.findViewById (R.id.lblTexto3);
			lblTexto3.setText (venta.get (position).getTexto3 ());

			ImageView img = (ImageView) item.findViewById (R.id.imgLogo);
			img.setImageResource (venta.get (position).getLogo ());

			return (item);
		}
	}
}
