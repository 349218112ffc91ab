/*
 * Drives LoginActivity through its three fields and the login button against the running server.
 * Good credentials must open MenuActivity and fill the Utilerias session, and each empty field
 * must get its own toast. Three rejected attempts must disable the button, and a closed server
 * must give a connection-problem toast without counting an attempt.
 */
package mx.com.zenraria.magacell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ConServidor
{
	private LoginActivity abrir()
	{
		// Uses the package's launch intent, so the activity starts as if opened from the launcher.
		Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("mx.com.zenraria.magacell");
		return Robolectric.buildActivity(LoginActivity.class, lanzador).setup().get();
	}

	private void acceder(LoginActivity a, String codigo, String usuario, String clave)
	{
		((EditText) a.findViewById(R.id.txtCodigo)).setText(codigo);
		((EditText) a.findViewById(R.id.txtOperador)).setText(usuario);
		((EditText) a.findViewById(R.id.txtClave)).setText(clave);
		a.findViewById(R.id.btnIngreso).performClick();
	}

	@Test
	public void accesoCorrectoAbreElMenu() throws Exception
	{
		LoginActivity a = abrir();
		acceder(a, "1001", "cajero", "1234");
		// The answer comes from a background connection, so the test waits until a started
		// activity is recorded.
		esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(MenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1001", Utilerias.codigoCliente);
		assertEquals("cajero", Utilerias.usuarioCliente);
		// The expected saldo is the one the server sends back in its 50|OK|saldo reply for client
		// 1001.
		assertEquals(new BigDecimal("500.00"), Utilerias.saldoCliente);
	}

	@Test
	public void camposVaciosPidenElDato()
	{
		LoginActivity a = abrir();
		acceder(a, "", "cajero", "1234");
		assertTrue(ultimoToast().endsWith("Introduce tu codigo de Cliente"));
		acceder(a, "1001", "", "1234");
		assertTrue(ultimoToast().endsWith("Introduce tu usuario"));
		acceder(a, "1001", "cajero", "");
		assertTrue(ultimoToast().endsWith("Introduce tu clave de acceso"));
		assertTrue(a.findViewById(R.id.btnIngreso).isEnabled());
		// One toast per empty field, three in all, and none of the three empty-field attempts
		// disables the button.
		assertEquals(3, ShadowToast.shownToastCount());
	}

	@Test
	public void tresRechazosBloqueanElAcceso() throws Exception
	{
		LoginActivity a = abrir();
		for (int i = 1; i <= 3; i++)
		{
			acceder(a, "1001", "cajero", "mala");
			final int intentos = i;
			// Waiting for contador to reach i ties each pass to one server rejection before the
			// next attempt starts.
			esperar(() -> a.contador == intentos);
			assertEquals("Codigo, usuario o clave incorrectos", ultimoToast());
		}
		// The fourth attempt has the right clave, yet the button is disabled and no activity
		// starts, so the block does not depend on the credentials.
		acceder(a, "1001", "cajero", "1234");
		assertFalse(((Button) a.findViewById(R.id.btnIngreso)).isEnabled());
		assertTrue(ultimoToast().contains("Demasiados Intentos"));
		assertEquals(null, shadowOf(a).peekNextStartedActivity());
	}

	@Test
	public void sinServidorAvisaProblemasDeConexion() throws Exception
	{
		// Closed before the activity opens, so nothing listens on the port and the connection
		// fails.
		servidor.close();
		LoginActivity a = abrir();
		acceder(a, "1001", "cajero", "1234");
		esperar(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ultimoToast().contains("Problemas en conexion"));
		// A failed connection must leave contador at 0 instead of counting as a rejection.
		assertEquals(Integer.valueOf(0), a.contador);
	}
}
