/*
 * Signs the user in against the socket server with a client code, an operator and a password.
 * acceso checks that all three fields are filled and that fewer than three rejections have
 * happened, then starts ClientThread. ClientThread sends a code 01 request ending in ETX and reads
 * the reply up to ETX. A 50|OK reply copies the credentials and the parsed balance into Utilerias
 * and opens MenuActivity. A 50 reply with any other status shows the server's text and counts one
 * failed attempt. A progress dialog covers each attempt and is dismissed on every path.
 */
package mx.com.zenraria.magacell;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class LoginActivity extends AppCompatActivity
{	//datos necesarios para la conexion con el server
	private BufferedReader entrada;
	private PrintWriter salida;
	private Socket socket;
	/**
	 * Static and shared: the ClientThread constructor writes it, and run sends it.
	 */
	public static String mensaje=null;
	private static final char ETX = (char) 3;
	//Botones de la IU
	private Button btnIng;
	private EditText txtCod,txtOpe,txtCla;
	//Datos de acceso
	public static String codigo,usuario,passwd;
	public static String clave;
	ProgressDialog ventanaBarraProgreso;
	/**
	 * Counts only server rejections; empty fields and connection failures do not add to it, and it
	 * is never reset.
	 */
	Integer contador=0;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_login);

		//Recuperando objetos de la activity
		txtCod=(EditText) findViewById(R.id.txtCodigo);
		txtOpe=(EditText) findViewById(R.id.txtOperador);
		txtCla=(EditText) findViewById(R.id.txtClave);
		btnIng=(Button) findViewById(R.id.btnIngreso);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			return true;
		}

		return false;
	}
//click sobre el boton de registro
	public void registro(View view)
	{
	}

	//Listener al presionar boton acceder
	public void acceso(View v)
	{
		// Obteniendo instancia del Toast
		Toast toast = new Toast( getBaseContext());
		//tomamos los datos de la IU
		String codigo=txtCod.getText ().toString ();
		String usuario=txtOpe.getText ().toString ();
		String clave=txtCla.getText ().toString ();
		Log.i("Acceso","dt: |"+codigo+"|"+usuario);

		// The dialog is shown before any check, so every branch below has to dismiss it; it cannot
		// be cancelled, so the user waits for that dismissal.
		ventanaBarraProgreso =new ProgressDialog(v.getContext());
		ventanaBarraProgreso.setCancelable(false);
		ventanaBarraProgreso.setMessage("Verificando Acceso...");
		ventanaBarraProgreso.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		ventanaBarraProgreso.setProgress(0);
		ventanaBarraProgreso.setMax(0);
		ventanaBarraProgreso.show();

		//verificamos si aun tenemos intentos
		if(contador<3)
		{	//verificando datos (Cod. usuario, Operador, clave)
			// Fields are checked in order (code, operator, password), and only the first empty one
			// is reported and focused.
			if(codigo.length()==0)
			{
				// Obteniendo instancia de Layoutinflater
				LayoutInflater inflater = getLayoutInflater();
				//Seleccionamos que layout mostraremos en Layoutinflater
				View layout = inflater.inflate(R.layout.toast_mensaje, (ViewGroup) findViewById(R.id.toast_layout_root));
				TextView txtMen=(TextView) layout.findViewById(R.id.txtMensaje);
				txtMen.setText("--E R R O R--\n\nIntroduce tu codigo de Cliente");
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();

				ventanaBarraProgreso.dismiss();
				txtCod.requestFocus();
			}
			else if(usuario.length()==0)
			{
				// Obteniendo instancia de Layoutinflater
				LayoutInflater inflater = getLayoutInflater();
				//Seleccionamos que layout mostraremos en Layoutinflater
				View layout = inflater.inflate(R.layout.toast_mensaje, (ViewGroup) findViewById(R.id.toast_layout_root));
				TextView txtMen=(TextView) layout.findViewById(R.id.txtMensaje);
				txtMen.setText("--E R R O R--\n\nIntroduce tu usuario");
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();

				ventanaBarraProgreso.dismiss();
				txtOpe.requestFocus();
			}
			else if(clave.length()==0)
			{
				// Obteniendo instancia de Layoutinflater
				LayoutInflater inflater = getLayoutInflater();
				//Seleccionamos que layout mostraremos en Layoutinflater
				View layout = inflater.inflate(R.layout.toast_mensaje, (ViewGroup) findViewById(R.id.toast_layout_root));
				TextView txtMen=(TextView) layout.findViewById(R.id.txtMensaje);
				txtMen.setText("--E R R O R--\n\nIntroduce tu clave de acceso");
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();

				ventanaBarraProgreso.dismiss();
				txtCla.requestFocus();
			}else
			{
				//Todo en orden y ejecutamos el thread
				ClientThread ch = new ClientThread(toast,"01",codigo,usuario,clave);
				Thread t = new Thread(ch);
				t.start();
			}
		}
		else
		{
			//quitar la posibilidad de acceder al sistema
			btnIng.setEnabled(false);
			// Obteniendo instancia de Layoutinflater
			LayoutInflater inflater = getLayoutInflater();
			//Seleccionamos que layout mostraremos en Layoutinflater
			View layout = inflater.inflate(R.layout.toast_mensaje, (ViewGroup) findViewById(R.id.toast_layout_root));
			TextView txtMen=(TextView) layout.findViewById(R.id.txtMensaje);
			txtMen.setText("--E R R O R--\n\nDemasiados Intentos\nSi no recuerdas tu contraseña contacta al administrador.");
			ImageView img=(ImageView) layout.findViewById(R.id.imgLogo);
			img.setImageResource(R.drawable.ico_fallo);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
			ventanaBarraProgreso.dismiss();
		}
	}
	//thread para menejar la conexion con el servidor
	class ClientThread implements Runnable
	{
		public Toast toast;
		/**
		 * Only the key "01" builds the request and stores the credentials. For example, "A1", "op"
		 * and "x" give "01|A1|op|x|" followed by ETX.
		 */
		public ClientThread(Toast tt,String clave,String codigoE,String usuarioE,String passwdE)
		{
			if(clave.trim().equals("01"))
			{
				mensaje = "01|"+codigoE+"|"+usuarioE+"|"+passwdE+"|"+ETX;
				codigo=codigoE;
				usuario=usuarioE;
				passwd=passwdE;
			}
			toast=tt;
		}
		@Override
		public void run()
		{	boolean conectado=false;
			try
			{
				Log.i("Run","conectando a: |"+Utilerias.SERVER_IP+"|"+Utilerias.SERVERPORT);
				//Nos conectamos al servidor especifico
				SocketAddress socketAddress = new InetSocketAddress(Utilerias.SERVER_IP,Utilerias.SERVERPORT);
				socket = new Socket();
				// A connect that takes longer than 5000 ms raises an IOException that is caught
				// below and ends as a connection error.
				socket.connect(socketAddress,5000);
				entrada = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				salida = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()),true);
				Log.i("Run","enviando...");
				salida.println(mensaje);
				salida.flush();
				//obtenemos los datos del server
				String cadena;
				StringBuffer sb = new StringBuffer();
				int c;
				// Reads characters until ETX or end of stream; the ETX is dropped and the rest is
				// trimmed.
				while ((c = entrada.read()) != ETX && c != -1)
					sb.append((char) c);
				cadena = sb.toString().trim ();
				Log.i("Run","Datos Recibidos...: "+cadena);
				String[] sCad = Utilerias.split(cadena, "|");
				try
				{
					//cerramos la conexion
					entrada.close();salida.close();socket.close();
				} catch (Exception e){Log.e("ERROR_1","Error cerrando conexion remota.: ");}
				//verificamos la respuesta
				if(sCad[0].trim().equals("50"))
				{	//verificamos el resultado de la consulta
					if(sCad[1].trim().equals("OK"))
					{	Log.i("Run_50","CORRECTO****");
					try
					{

						Log.i("Run-50","Datos01: "+codigo+"|"+sCad[2]);
						// The client code is stored before the balance is parsed, so it keeps the
						// new value even if parsing fails.
						Utilerias.codigoCliente = codigo;
						// A balance that is not a valid decimal throws NumberFormatException,
						// which is logged by the catch below. MenuActivity is then not opened, but
						// no connection error is shown either.
						Utilerias.saldoCliente = new BigDecimal(sCad[2]);
						Utilerias.usuarioCliente = usuario;
						Utilerias.passwdCliente = passwd;
						Log.i("Run-50","Datos01: "+Utilerias.codigoCliente+"|"+Utilerias.saldoCliente);

					  // Pasando de Activity a otro
					  Intent intent = new Intent(LoginActivity.this, MenuActivity.class);
					   LoginActivity.this.startActivity(intent);
					  LoginActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}catch (Exception e){Log.e("ERROR_50","Error_parseInt: "+e.getMessage());}
					}else
					{
						// Obteniendo instancia de Layoutinflater
						LayoutInflater inflater = getLayoutInflater ();
						//Seleccionamos que layout mostraremos en Layoutinflater
						View layout = inflater.inflate (R.layout.toast_mensaje, (ViewGroup) findViewById (R.id.toast_layout_root));
						TextView text = (TextView) layout.findViewById (R.id.txtMensaje);
						text.setText (sCad[2]);
						toast.setGravity (Gravity.CENTER_VERTICAL, 0, 0);
						toast.setDuration (Toast.LENGTH_LONG);
						toast.setView (layout);
						toast.show ();
						Log.i("Run-50","INCORRECTO");
						// Only a status other than OK counts toward the three-attempt limit
						// checked in acceso.
						contador++;
					}
					// Set only when the reply code is 50; any other code, or any exception, falls
					// through to the connection message below.
					conectado=true;
				}
			}catch (UnknownHostException e){Log.e("ERROR_c","Errr_U : "+e.toString ());
			}catch (IOException e){Log.e("ERROR_c","Errr_I : "+e.toString ());
			}catch (Exception e){Log.e("ERROR_c","Errr_e : "+e.toString ());}
			finally
			{
				try{socket.close();} catch (Exception e){Log.e("ERROR_1","Error cerrando conexion remota.: ");}
				// Dismissing here closes the spinner after success, rejection and every exception
				// alike.
				ventanaBarraProgreso.dismiss();
			}

			// Also covers replies whose code is not 50, since those never set conectado.
			if(conectado!=true)
			{
					// Obteniendo instancia de Layoutinflater
					LayoutInflater inflater = getLayoutInflater();
					//Seleccionamos que layout mostraremos en Layoutinflater
					View layout = inflater.inflate(R.layout.toast_mensaje, (ViewGroup) findViewById(R.id.toast_layout_root));
					TextView txtMen=(TextView) layout.findViewById(R.id.txtMensaje);
					txtMen.setText("--E R R O R--\n\nProblemas en conexion\nverifique si tiene activada su red");
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();

					Log.i("Run-50","ERROR EN LA CONECION");
			}
			Log.i("Run-50","fin run ");
		}
	}

}
