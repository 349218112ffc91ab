package mx.com.zenraria.magacell;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;

public class MenuActivity extends AppCompatActivity
{
	private TextView lblCliente, lblSaldo;
	DecimalFormat m = new DecimalFormat("$ #,###.00");

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_menu);

		//Recuperando objetos de la activity
		lblCliente=(TextView) findViewById(R.id.lblCliente);
		lblSaldo=(TextView) findViewById(R.id.lblSaldo);
	}

	@Override
	protected void onResume ()
	{
		super.onResume ();
		//cada vuelta al menu muestra el saldo actual (cambia con cada recarga)
		lblCliente.setText("Cliente: "+Utilerias.codigoCliente);
		lblSaldo.setText("Saldo: "+m.format(Utilerias.saldoCliente));
	}

	//Listener del boton de recargas
	public void abrirRecargas(View v)
	{
		startActivity(new Intent(MenuActivity.this, RecargasActivity.class));
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	//Listener del boton de historial
	public void abrirHistorial(View v)
	{
		startActivity(new Intent(MenuActivity.this, HistorialActivity.class));
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
