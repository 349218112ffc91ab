/*
 * Lets the user choose a recharge type, a carrier and an amount, enter a 10-digit number twice,
 * and send the recharge to a server over a TCP socket. The three llenarAdaptador methods load the
 * carrier spinner and set tipoRecarga. The carrier listener uses tipoRecarga to load the matching
 * amount list into spnMontos, and both spinner listeners copy the current choices into telef and
 * mto. realizarRecarga shows a progress dialog, validates the numbers and, after the user
 * confirms, starts a ClientThread on a new thread. ClientThread builds the request into the static
 * mensaje, exchanges it with the server and posts the result to handler, which updates
 * lblRespuesta and dismisses the progress dialog on the main thread.
 */
package mx.com.zenraria.magacell;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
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

public class RecargasActivity extends AppCompatActivity {

	 /**
	  * Created anew on each realizarRecarga call. It is dismissed by validation failures, by the
	  * confirmation dialog's cancel paths, or by handler once the server thread reports.
	  */
	 ProgressDialog ventanaBarraProgreso;
	
	 Spinner spnTelefonicas;
	 Spinner spnMontos;
	 EditText celular;
	 EditText confirmacion;
	 
	 /**
	  * Shows the outcome text that handler sets; realizarRecarga clears it at the start of each
	  * attempt.
	  */
	 TextView lblRespuesta;
	 
	 
	/**
	 * Carrier lists for the three recharge types. Their order matters because the carrier listener
	 * maps each position to an amount array, e.g. position 1 of this list to movistT.
	 */
	private static final String[] telefonicasTA = {"TELCEL","MOVISTAR","AT&T","IUSACELL","UNEFON","NEXTEL","VIRGIN","CIERTO","MAZTIEMPO","TUENTI","ALO"};
	private static final String[] telefonicasAK = {"AMIGO SIN LIMITE"};
	private static final String[] telefonicasIN = {"INTERNET","PAQUETE ILIMITADO"};
	 /**
	  * Written by the ClientThread constructor and read by its run on another thread; since it is
	  * static, each new ClientThread overwrites the previous request.
	  */
	 static public String mensaje = null;
	 /**
	  * ASCII end-of-text control character: it ends the request, and its arrival ends the read of
	  * the server reply.
	  */
	 private static final char ETX = 0x03;
	 private Socket socket;
     private BufferedReader entrada;
     private PrintWriter salida;
	 
	 /**
	  * Amount choices per carrier, kept as strings because the selected text goes unchanged into
	  * the request's amount field.
	  */
	 String[] telcelT = {"10","20","30","50","80","100","150","200","300","500"};
	 String[] movistT = { "10","20","30","40","50","60","70","80","100","120","150","200","250","300","400","500"};
	 String[] attT = { "10", "20", "30", "50", "55", "100", "150", "200", "300", "500", "600", "800", "900", "1200" };
	 String[] iusaceT = { "10", "20", "30", "50", "55", "100", "150", "200", "300", "500", "600", "800", "900", "1200"};
	 String[] unefonT = { "10", "20", "30", "50", "55", "100", "150", "200", "300", "500", "600", "800", "900", "1200" };
	 String[] nextelT = { "10", "20", "30", "50", "55", "100", "150", "200", "300", "500", "600", "800", "900", "1200"};
	 String[] virginT = {"20","30","40","50","100","150","200","300","500"};
	 String[] ciertoT = {"20","30","50","100","200","300","500"};
	 String[] maztieT = {"10","20","30","50","60","100","120","150","200","300","500"};
	 String[] tuentiT = {"10","20","30","40","50","60","70","80","100","120","150","200","250","300","400","500"};
	 String[] aloT    = {"10", "20", "30", "50", "100", "150", "200", "300", "500"};
	 String[] amigoA  = {"20","30","50","80","100","150","200","300","500"};
	 String[] interI  = {"20","30","50","100","150","200","300","500"};
	 String[] ilimiI  = {"30"};
	 
	/**
	 * One adapter per amount array, built once in onCreate and swapped into spnMontos by the
	 * carrier listener.
	 */
	ArrayAdapter<String> adaptadorTL;
    ArrayAdapter<String> adaptadorMV;
    ArrayAdapter<String> adaptadorAT;
    ArrayAdapter<String> adaptadorIU;
    ArrayAdapter<String> adaptadorUN;
    ArrayAdapter<String> adaptadorNT;
    ArrayAdapter<String> adaptadorVR;
    ArrayAdapter<String> adaptadorCR;
    ArrayAdapter<String> adaptadorMT;
    ArrayAdapter<String> adaptadorTT;
    ArrayAdapter<String> adaptadorAL;
    ArrayAdapter<String> adaptadorAM; 
    ArrayAdapter<String> adaptadorIN; 
    ArrayAdapter<String> adaptadorIL;
    
    /**
     * 0, 1 or 2 for the carrier list now loaded (telefonicasTA, telefonicasAK, telefonicasIN). It
     * must match the list in spnTelefonicas, because the carrier listener reads positions through
     * it.
     */
    Integer tipoRecarga = 0;
    AlertDialog.Builder aDialog = null;
    
    /**
     * Last carrier and amount text chosen in the spinners; both feed the confirmation dialog and
     * the request.
     */
    String telef ="";
    String mto ="";
    
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("MSG:", "msg:" + msg);
            switch (msg.what) {
                case 1:  {
                	lblRespuesta.setText((String)msg.obj);
                    ventanaBarraProgreso.dismiss();
                    celular.requestFocus();
                    break;
                }
                case 2: {
                	lblRespuesta.setText((String)msg.obj);
                	ventanaBarraProgreso.dismiss();
                	celular.setText("");
                	confirmacion.setText("");
                    celular.requestFocus();
                    break;
                }
                default: {
                	lblRespuesta.setText((String)msg.obj);
                	ventanaBarraProgreso.dismiss();
                	break;
                }
            }
            super.handleMessage(msg);
        }
    };	
    
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recargas);
        aDialog = new AlertDialog.Builder(this);

        ImageButton imgbtnR1 = (ImageButton)findViewById(R.id.btnRecargaTA);
        ImageButton imgbtnR2 = (ImageButton)findViewById(R.id.btnRecargaAK);
        ImageButton imgbtnR3 = (ImageButton)findViewById(R.id.btnRecargaIN);
        
        spnTelefonicas = (Spinner) findViewById(R.id.spnTelefonicas);
        spnMontos = (Spinner)findViewById(R.id.spnMontos);
        
        celular = (EditText)findViewById(R.id.txtCelular);
        confirmacion = (EditText)findViewById(R.id.txtConfirmacion);
        lblRespuesta = (TextView)findViewById(R.id.lblRespuesta);
        
        adaptadorTL = new ArrayAdapter<String>(this,
                 android.R.layout.simple_spinner_dropdown_item, telcelT);
        
        adaptadorMV = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, movistT);
        adaptadorAT = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, attT);
        adaptadorIU = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, iusaceT);
        adaptadorUN = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, unefonT);
        adaptadorNT = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, nextelT);
        adaptadorVR = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, virginT);
        adaptadorCR = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, ciertoT);
        adaptadorMT = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, maztieT);
        adaptadorTT = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, tuentiT);
        adaptadorAL = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, aloT);
            
        adaptadorAM = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, amigoA);
        
        adaptadorIN  = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, interI);
        adaptadorIL  = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, ilimiI);
        
    	// Copies the chosen carrier into telef, then picks the amount adapter by tipoRecarga and
    	// position. For example, with tipoRecarga 2 and position 1, spnMontos gets adaptadorIL,
    	// whose only amount is 30. A position with no branch leaves the previous amount list in
    	// place.
    	spnTelefonicas.setOnItemSelectedListener(
    			new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int posicion, long id)
                {
                	 Log.i("Tele","selecionT: " + posicion+"|" + parentView.getItemAtPosition(posicion));
                	 
                	telef = parentView.getItemAtPosition(posicion).toString();
    			   	 Log.i("Monto","tipoT:" + tipoRecarga + "|telefonica Sel: " + telef);
    			   	 
    			   	 //TELEFONICAS 
    			   	 if (tipoRecarga==0) { 
  	
    		   	 		if (posicion == 0) {

    		   	 		   	spnMontos.setAdapter(adaptadorTL);
    		   	 		
                    } else if (posicion == 1) {

     		   	 		   	spnMontos.setAdapter(adaptadorMV);
    		   	 		
     		   	 		} else if (posicion == 2) {

     		   	 		   	spnMontos.setAdapter(adaptadorAT);
    		   	 		
                    } else if (posicion == 3) {
   
     		   	 		   	spnMontos.setAdapter(adaptadorIU);
    		   	 		 
     		   	 	} else if (posicion == 4) {

     		   	 		   	spnMontos.setAdapter(adaptadorUN);
    		   	 		
     		   	 		} else if (posicion == 5) {

     		   	 		   	spnMontos.setAdapter(adaptadorNT);
    		   	 		
     		   	 		} else if (posicion == 6) {

     		   	 		   	spnMontos.setAdapter(adaptadorVR);
    		   	 		
    		   	 		} else if (posicion == 7) {
   
     		   	 		   	spnMontos.setAdapter(adaptadorCR);
    		   	 		 
     		   	 	} else if (posicion == 8) {

     		   	 		   	spnMontos.setAdapter(adaptadorMT);
    		   	 		
     		   	 		} else if (posicion == 9) {

     		   	 		   	spnMontos.setAdapter(adaptadorTT);
    		   	 		
     		   	 		} else if (posicion == 10) {

    	   	 		   	spnMontos.setAdapter(adaptadorAL);
    		   	 		
    		   	 		}

    			   	 } else if (tipoRecarga==1) { 
				
    			   		if (posicion == 0) {

	   	 		   	    	spnMontos.setAdapter(adaptadorAM);
	   	 		
    			   		}

    			   	 } else if (tipoRecarga==2) { 
		
    			   		if (posicion == 0) {

	   	 		   	    	spnMontos.setAdapter(adaptadorIN);
	   	 		
    			   		} else if (posicion == 1) {

	   	 		   	    	spnMontos.setAdapter(adaptadorIL);
	   	 		
    			   		} 

    			   	 }
    		   	 } 
                public void onNothingSelected(AdapterView<?> arg0)
                {
                }
            });
    	
        spnMontos.setOnItemSelectedListener(
            		new AdapterView.OnItemSelectedListener()
                {
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int posicion, long id)
                    {
                    	 Log.i("Monto","selecionM: " + posicion+"|" + parentView.getItemAtPosition(posicion));
                    	 
                    	 // mto follows whatever the amount spinner reports as selected, including
                    	 // after the carrier listener swaps in a new adapter.
                    	 mto = parentView.getItemAtPosition(posicion).toString();
        			   	 Log.i("Monto","monto Sel: " + mto);
        			   	 
        			}
                    public void onNothingSelected(AdapterView<?> arg0)
                    {	
                    }
                });
    	 // Starts on the first recharge type; the method ignores its view argument, so null is
    	 // enough here.
    	 llenarAdaptadorTA(null);
    }
    
   @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
   public void llenarAdaptadorTA(View v) {
    	
        ArrayAdapter<String> adaptador =
                new ArrayAdapter<String>(this, 
                		android.R.layout.simple_spinner_dropdown_item, 
                		telefonicasTA);	
    
        // A fresh adapter is built on each call from the static carrier list.
        spnTelefonicas.setAdapter(adaptador);
        // Both spinners take this type's colors: the closed view uses one color resource and the
        // popup another.
        spnTelefonicas.setBackground(getResources().getDrawable(R.color.colorRecargaTAT));
        spnTelefonicas.setPopupBackgroundDrawable(getResources().getDrawable(R.color.colorRecargaTA));
        
        spnMontos.setBackground(getResources().getDrawable(R.color.colorRecargaTAT));
        spnMontos.setPopupBackgroundDrawable(getResources().getDrawable(R.color.colorRecargaTA));
		 
        // Must stay in step with the list set above, since the carrier listener maps positions by
        // this value.
        tipoRecarga = 0;
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	public void llenarAdaptadorAK(View v) {

        ArrayAdapter<String> adaptador =
                new ArrayAdapter<String>(this, 
                		android.R.layout.simple_spinner_dropdown_item, 
                		telefonicasAK);	
    
        spnTelefonicas.setAdapter(adaptador);
        spnTelefonicas.setBackground(getResources().getDrawable(R.color.colorRecargaAKT));
        spnTelefonicas.setPopupBackgroundDrawable(getResources().getDrawable(R.color.colorRecargaAK));
        
        spnMontos.setBackground(getResources().getDrawable(R.color.colorRecargaAKT));
        spnMontos.setPopupBackgroundDrawable(getResources().getDrawable(R.color.colorRecargaAK));

        tipoRecarga = 1;
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void llenarAdaptadorIN(View v) {

       ArrayAdapter<String> adaptador =
               new ArrayAdapter<String>(this, 
               		android.R.layout.simple_spinner_dropdown_item, 
               		telefonicasIN);	
   
       spnTelefonicas.setAdapter(adaptador);
       spnTelefonicas.setBackground(getResources().getDrawable(R.color.colorRecargaINT));
       spnTelefonicas.setPopupBackgroundDrawable(getResources().getDrawable(R.color.colorRecargaIN));
       
       spnMontos.setBackground(getResources().getDrawable(R.color.colorRecargaINT));
       spnMontos.setPopupBackgroundDrawable(getResources().getDrawable(R.color.colorRecargaIN));

       tipoRecarga = 2;
   }
 
    
	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is handled: it finishes the activity with a fade and returns true. Other keys
		// return false without reaching the superclass handler.
		boolean res = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
				super.finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				res = true;
		}
		return res;
	}
	
	/**
	 * The view only supplies the context for the progress dialog; the carrier and amount come from
	 * telef and mto.
	 */
	public void realizarRecarga(final View v) {

		// One Toast is used for validation errors here and is handed to ClientThread for
		// server-side errors.
		final Toast toast = new Toast(getBaseContext());
		lblRespuesta.setText("");

		final String cel1=celular.getText().toString().trim();
	    final String cel2=confirmacion.getText().toString().trim();
		// --------------- Proceso
   	    ventanaBarraProgreso = new ProgressDialog(v.getContext());
	    // The dialog is shown before validation, so each failing branch below dismisses it. When
	    // validation passes it stays up until handler or a cancel path dismisses it.
	    ventanaBarraProgreso.setCancelable(false);
	    ventanaBarraProgreso.setMessage("Procesando recarga...\n\ncelular: " + cel1);
	    ventanaBarraProgreso.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    ventanaBarraProgreso.setProgress(0);
	    ventanaBarraProgreso.setMax(0);
	    ventanaBarraProgreso.show();
	    
	    Log.i("Error_Rcg:", "realizar recarga de TA...");
	 	LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_mensaje,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.txtMensaje);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);

    	// Checks run in order: number length, confirmation length, then equality. Only length is
    	// tested, and trim removes only outer spaces. E.g. 5512345678 against 5512345687 passes
    	// both length checks and fails the third.
    	boolean continua=true; 
	    //--------------------------- validacion
	    if (cel1.length() != 10) {
            continua = false;
        	text.setText("ERROR:\n\nEl número de celular debe de contener 10 Dígitos\n\nFavor de verificar");
 	    	toast.show();
 	    	ventanaBarraProgreso.dismiss();
        }  else {
        	if (cel2.length() != 10) {
           		continua = false;
           	    text.setText("ERROR:\n\nLa Confirmación debe de contener 10 Dígitos\n\nFavor de verificar");
      	    	toast.show();
      	    	ventanaBarraProgreso.dismiss();
        	} else {
        		if (cel1.compareTo(cel2)!=0) {
 	           		continua = false;
 	           	    text.setText("ERROR:\n\nLa confirmación del celular es INCORRECTA\n\nFavor de verificar");
 	      	    	toast.show();
 	      	    	ventanaBarraProgreso.dismiss();
        		} 
        	}
        }
    Log.i("Recarga", "realizar recarga de TA...:|"+ continua);
	// The negative button and a back or outside cancel both dismiss the progress dialog; only OK
	// sends the recharge.
	if (continua==true) {
		aDialog.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle("RECARGA DE TIEMPO AIRE")
		.setMessage("Datos de recarga: \n\nTelefónica: "+telef+ "\nMonto: "+mto+"\nCelular: "+cel1+"\n\nDeseas realizar la recarga?")
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						ventanaBarraProgreso.dismiss();
					}

				}).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Log.i("Recarga", "Mandando la recarga al server");
						// "10" is the only code for which ClientThread builds a request. telef and
						// mto are the spinner values at the moment OK is tapped.
						Runnable ch = new ClientThread(toast, "10", telef, mto, cel1, lblRespuesta);
						Thread tcl = new Thread(ch);
						tcl.start();

					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						ventanaBarraProgreso.dismiss();
					}

				}).show();
	}

	
  }
  
  /**
   * Inner, non-static class, so it reaches the activity's socket, entrada, salida, handler and the
   * static mensaje; one is created for each confirmed recharge.
   */
  class ClientThread implements Runnable {
      public String cell;
      public TextView Respuesta;
      
      public Toast toast;
      
      public ClientThread(Toast tt, String clave, String telefonica, 
    		  String monto, String celular, TextView txtRes ){
    	  
          // For clave "10" the request reads 10|code|user|password|carrier value|amount|number|
          // followed by ETX, where the carrier value is what Utilerias.getTelefonica returns for
          // the name. Any other clave leaves mensaje as it was.
          if (clave.trim().equals("10")) {
      	    	String codigo  = Utilerias.codigoCliente;
      	    	String usuario = Utilerias.usuarioCliente;
      	    	String passwd  = Utilerias.passwdCliente;
      			this.cell = celular;
      			this.Respuesta=txtRes;
              	mensaje = "10|" + codigo + "|" + usuario + "|" + passwd + "|" + Utilerias.getTelefonica(telefonica) + "|" + monto + "|" + celular + "|"+ETX;
      	    	 
          } 
          this.toast = tt;
     };

      /**
       * Connects with a 5000 ms connect timeout, sends mensaje, reads the reply and reports
       * through handler. conectado becomes true only after the reply is handled, so any exception,
       * including a reply too short for the indexes used below, ends in the connection-problem
       * branch.
       */
      public void run() {
       	boolean conectado = false;
    	try {
			Log.i("Conectando a Servidor:", "Conectando a: |"+Utilerias.SERVER_IP+"|"+Utilerias.SERVERPORT);
	   		SocketAddress socketAddress = new InetSocketAddress(Utilerias.SERVER_IP, Utilerias.SERVERPORT);
	   		socket = new Socket();
			socket.connect(socketAddress, 5000);
			entrada = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			salida = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()), true);
			// the message carries the client's password, so it is not logged
			Log.i("Conectando a Servidor:", "enviando...");
			// println appends a line separator after the ETX already at the end of mensaje.
			salida.println(RecargasActivity.mensaje);
			salida.flush();
			StringBuffer sb = new StringBuffer();
			int c;
			// the response ends with ETX or at end of stream
			while ((c = entrada.read()) != ETX && c != -1) {
			    sb.append((char) c);
			}
			// The ETX itself is never appended, so cadena holds only the reply fields, split on
			// "|" next.
			String cadena = sb.toString().trim();
			Log.i("Conectando a Servidor:", "Datos Recibidos...: "+cadena);
			String[] sCad = Utilerias.split(cadena,"|");
    	    // The streams and socket close before the reply is interpreted; a failure here is only
    	    // logged.
    	    try {
 	            entrada.close();
     	        salida.close();
    	        socket.close();
    	    } catch (Exception e) {
       	    	Log.e("Error_trama:", "Error cerrando conexion remota.: ");
    	    }
								
       	    // A first field of 60 with a second of 00 is success. For example, 60|00|F1|x|120.50
       	    // sets saldoCliente to 120.50 and shows folio F1 with what 2; field 3 is not read.
       	    if (sCad[0].trim().equals("60")) {
				if (sCad[1].trim().equals("00")) {
					Log.i("Respuesta de Servidor:", "CORRECTO****");
				    try {
						Utilerias.saldoCliente = new BigDecimal(sCad[4]);
			   	 		Log.i("Respuesta de Servidor:", "Datos01: "+Utilerias.codigoCliente+"|"+Utilerias.saldoCliente);
						Message msg = new Message();
			            msg.what = 2;
			            msg.obj  = "RECARGA EXITOSA\n"+this.cell+"\n\nFolio: "+ sCad[2];
			            handler.sendMessage(msg);
		    	
				    } catch(Exception e) {
				    	Log.e("Error_Rec:", "Error_parseInt: "+e.getMessage());
				    }
				} else {

	      			LayoutInflater inflater = getLayoutInflater();
	                View layout = inflater.inflate(R.layout.toast_mensaje,
	                        (ViewGroup) findViewById(R.id.toast_layout_root));

	                TextView text = (TextView) layout.findViewById(R.id.txtMensaje);

	                text.setText(sCad[2]);
               	    this.toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	   	    	    this.toast.setDuration(Toast.LENGTH_LONG);
	   	    	    this.toast.setView(layout);
	   	    	    this.toast.show();
	   	    	    Log.i("Respuesta de Servidor:", "INCORRECTO");
				    Message msg = new Message();
		            msg.what = 1;
		            msg.obj  = sCad[2];
		            handler.sendMessage(msg);
				}
				
       	    } else { 
      			LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.toast_mensaje,
                        (ViewGroup) findViewById(R.id.toast_layout_root));
                TextView text = (TextView) layout.findViewById(R.id.txtMensaje);
                text.setText("Error de al recibir respuesta, reportalo");
          	    this.toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	    	    this.toast.setDuration(Toast.LENGTH_LONG);
	    	    this.toast.setView(layout);
	    	    this.toast.show();				
	    	    Message msg = new Message();
	    	    msg.what = 0;
	    	    msg.obj  = "Error de al recibir respuesta, reportalo";
	    	    handler.sendMessage(msg);
       	    }
	    	conectado = true;
      	} catch (UnknownHostException e1) {
		    Log.e("Error_Cnx:", "Errr_U : "+e1);
		} catch (IOException e1) {
		    Log.e("Error_Cnx:", "Errr_I : "+e1);
		} catch (Exception e1) {
		    Log.e("Error_Cnx:", "Errr_e : "+e1);
		} finally {
		    // Closes the socket again after the normal close; a failure on that second close only
		    // lands in the catch.
		    try {
		        socket.close();
		    } catch (Exception e) {
		        Log.e("Error_trama:", "Error cerrando conexion remota.: ");
		    }
		}
    	// Reached after connect, I/O or parsing failures. It reports with what 0, which dismisses
    	// the progress dialog and keeps the entered numbers; the toast's y offset of 350 places it
    	// below the center.
    	if (conectado==false) {
  			LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_mensaje,
                    (ViewGroup) findViewById(R.id.toast_layout_root));

            TextView text = (TextView) layout.findViewById(R.id.txtMensaje);

            text.setText("Problemas en conexion\nverifique si tiene activada su red");
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 350);
    		toast.setDuration(Toast.LENGTH_LONG);
    		toast.setView(layout);
    		toast.show();
    		
    		Log.i("Respuesta de Servidor:", "ERROR EN LA CONECION");
    		Message msg = new Message();
    		msg.what = 0;
    		msg.obj  = "Problemas en conexion\nverifique si tiene activada su red";
    		handler.sendMessage(msg);
		} 
	     	Log.i("Servidor:", "fin run ");
      }
      
  }
 
}
