/*
 * Exercises RecargasActivity. A category button fills the telefonica and monto spinners, and a bad
 * phone or confirmation is rejected with a toast before any confirmation dialog. Accepting that
 * dialog sends the recharge, and the server reply is shown in lblRespuesta and changes the saldo
 * in Utilerias. One helper runs the whole flow and waits for the reply, and both server tests
 * reuse it.
 */
package mx.com.zenraria.magacell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RecargasActivityTest extends ConServidor
{
	private RecargasActivity abrir()
	{
		return Robolectric.buildActivity(RecargasActivity.class).setup().get();
	}

	private void elegir(RecargasActivity a, int boton, int telefonica, int monto)
	{
		a.findViewById(boton).performClick();
		// Idling after each step runs the callbacks that refill the lists, so the next
		// setSelection finds its spinner already filled.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) a.findViewById(R.id.spnTelefonicas)).setSelection(telefonica);
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) a.findViewById(R.id.spnMontos)).setSelection(monto);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void recargar(RecargasActivity a, String celular, String confirmacion)
	{
		((EditText) a.findViewById(R.id.txtCelular)).setText(celular);
		((EditText) a.findViewById(R.id.txtConfirmacion)).setText(confirmacion);
		a.findViewById(R.id.btnRecargar).performClick();
	}

	private String respuesta(RecargasActivity a)
	{
		return ((TextView) a.findViewById(R.id.lblRespuesta)).getText().toString();
	}

	//TA, TELCEL, 20 al 5512345678 y OK en la confirmacion
	private RecargasActivity recargarTelcel20() throws Exception
	{
		RecargasActivity a = abrir();
		elegir(a, R.id.btnRecargaTA, 0, 1);
		recargar(a, "5512345678", "5512345678");
		// Accepting the confirmation is what sends the recharge; the helper then waits until
		// lblRespuesta has text.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		esperar(() -> !respuesta(a).isEmpty());
		return a;
	}

	@Test
	public void lasCategoriasLlenanTelefonicasYMontos()
	{
		RecargasActivity a = abrir();
		Spinner telefonicas = a.findViewById(R.id.spnTelefonicas);
		Spinner montos = a.findViewById(R.id.spnMontos);
		elegir(a, R.id.btnRecargaAK, 0, 0);
		assertEquals(1, telefonicas.getCount());
		assertEquals("AMIGO SIN LIMITE", telefonicas.getSelectedItem());
		// These counts are the sizes of the lists the activity loads for each category and
		// telefonica, so any change to those lists must update the numbers here.
		assertEquals(9, montos.getCount());
		elegir(a, R.id.btnRecargaIN, 1, 0);
		assertEquals(2, telefonicas.getCount());
		// With category IN the second telefonica leaves a single monto, so montos follows the
		// chosen telefonica as well as the category.
		assertEquals("PAQUETE ILIMITADO", telefonicas.getSelectedItem());
		assertEquals(1, montos.getCount());
		elegir(a, R.id.btnRecargaTA, 0, 0);
		assertEquals(11, telefonicas.getCount());
		assertEquals("TELCEL", telefonicas.getSelectedItem());
		assertEquals(10, montos.getCount());
	}

	@Test
	public void celularInvalidoNoSeEnvia()
	{
		RecargasActivity a = abrir();
		elegir(a, R.id.btnRecargaTA, 0, 1);
		recargar(a, "55123", "55123");
		assertTrue(ultimoToast().contains("debe de contener 10 Dígitos"));
		// The latest dialog is still the progress window, which shows that invalid input opened no
		// confirmation dialog.
		assertSame(a.ventanaBarraProgreso, ShadowAlertDialog.getLatestAlertDialog());
		// Ten digits this time, but the confirmation differs in its last digit.
		recargar(a, "5512345678", "5512345679");
		assertTrue(ultimoToast().contains("es INCORRECTA"));
		assertSame(a.ventanaBarraProgreso, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void cerrarLaConfirmacionQuitaElProgreso()
	{
		RecargasActivity a = abrir();
		elegir(a, R.id.btnRecargaTA, 0, 1);
		recargar(a, "5512345678", "5512345678");
		// Cancelling the confirmation must also hide the progress window; the looper is idled
		// first so the cancel handling has run.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.ventanaBarraProgreso.isShowing());
	}

	@Test
	public void recargaExitosaBajaElSaldo() throws Exception
	{
		sesion("1001", "cajero", "1234");
		Utilerias.saldoCliente = new BigDecimal("500.00");
		RecargasActivity a = recargarTelcel20();
		// This is the first sale on a fresh server, so it gets folio 1 and leaves 500.00 - 20 =
		// 480.00 in Utilerias; both phone fields must be emptied after success.
		assertEquals("RECARGA EXITOSA\n5512345678\n\nFolio: 1", respuesta(a));
		assertEquals("", ((EditText) a.findViewById(R.id.txtCelular)).getText().toString());
		assertEquals("", ((EditText) a.findViewById(R.id.txtConfirmacion)).getText().toString());
		assertEquals(new BigDecimal("480.00"), Utilerias.saldoCliente);
	}

	@Test
	public void saldoInsuficienteMuestraElMensaje() throws Exception
	{
		sesion("1002", "cajera", "5678");
		RecargasActivity a = recargarTelcel20();
		// Client 1002 has less than the 20 asked, so the server answers 60|03 with its saldo, and
		// the activity puts that text in both the label and a toast.
		assertEquals("Saldo insuficiente: 15.00", respuesta(a));
		assertEquals("Saldo insuficiente: 15.00", ultimoToast());
	}
}
