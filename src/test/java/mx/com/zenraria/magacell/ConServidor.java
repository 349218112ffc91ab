/*
 * Base for Robolectric tests that need the recharge server. Before each test it starts a fresh
 * ServidorRecargas on Utilerias.SERVERPORT in a background thread, and after each test it closes
 * that server. It also has helpers that pump the main looper until a condition holds, read the
 * text of the latest toast and fill the static session fields of Utilerias.
 */
package mx.com.zenraria.magacell;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorRecargas;

//Levanta el servidor sustituto (stubs/servidor) en 127.0.0.1 para cada prueba
public abstract class ConServidor
{
	protected ServidorRecargas servidor;

	@Before
	public void iniciarServidor() throws Exception
	{
		// The server binds in its constructor, so the port is already taken before its thread
		// starts, and an early client connection waits in the backlog instead of failing.
		servidor = new ServidorRecargas(Utilerias.SERVERPORT, Path.of("stubs/servidor/clientes.txt"));
		new Thread(servidor).start();
	}

	@After
	public void detenerServidor() throws Exception
	{
		servidor.close();
	}

	//los hilos de conexion contestan por el looper principal: se atiende hasta que llega el resultado
	static void esperar(BooleanSupplier condicion) throws InterruptedException
	{
		long fin = System.currentTimeMillis() + 10000;
		while (!condicion.getAsBoolean())
		{
			// Fails the test after 10 seconds instead of looping forever.
			Assert.assertTrue("sin respuesta a tiempo", System.currentTimeMillis() < fin);
			// Runs the main looper's posted work while the background threads get real time from
			// the sleep.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	static String ultimoToast()
	{
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtMensaje)).getText().toString();
	}

	static void sesion(String codigo, String usuario, String clave)
	{
		Utilerias.codigoCliente = codigo;
		Utilerias.usuarioCliente = usuario;
		Utilerias.passwdCliente = clave;
	}
}
