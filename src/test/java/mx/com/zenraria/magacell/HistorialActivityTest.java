/*
 * Checks that HistorialActivity shows one row for each sale the server holds for the session
 * client. Successful and failed sales get different backgrounds, and a client without sales gets a
 * single placeholder row.
 */
package mx.com.zenraria.magacell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistorialActivityTest extends ConServidor
{
	private ListView abrir() throws Exception
	{
		HistorialActivity a = Robolectric.buildActivity(HistorialActivity.class).setup().get();
		ListView lista = a.findViewById(R.id.listVentas);
		// The check takes a first row that is no longer titled SIN REGISTROS to mean the server
		// answer has been applied; getItem(0) assumes the adapter always has at least one row.
		esperar(() -> !"SIN REGISTROS".equals(((beanVentas) lista.getAdapter().getItem(0)).getTitulo()));
		return lista;
	}

	private int fondo(ListView lista, int posicion)
	{
		// Builds the row without a recycled view so its background comes from that row's own data;
		// the cast assumes a plain ColorDrawable background.
		View renglon = lista.getAdapter().getView(posicion, null, lista);
		return ((ColorDrawable) renglon.getBackground()).getColor();
	}

	@Test
	public void muestraLasVentasDelDia() throws Exception
	{
		// Sent straight to the server as message 10 (codigo, usuario, clave, telefonica, monto,
		// celular): this one succeeds with folio 1, and the next, 900 against the 480.00 left, is
		// stored as FALLIDA.
		servidor.responder("10|1001|cajero|1234|TL|20|5512345678|");
		servidor.responder("10|1001|cajero|1234|MV|900|5587654321|");
		sesion("1001", "cajero", "1234");
		ListView lista = abrir();
		assertEquals(2, lista.getAdapter().getCount());
		beanVentas exitosa = (beanVentas) lista.getAdapter().getItem(0);
		assertEquals("TL / 20 / 5512345678", exitosa.getTitulo());
		assertEquals("EXITOSA", exitosa.getTexto1());
		assertEquals("Folio: 1", exitosa.getTexto2());
		beanVentas fallida = (beanVentas) lista.getAdapter().getItem(1);
		assertEquals("MV / 900 / 5587654321", fallida.getTitulo());
		assertEquals("FALLIDA", fallida.getTexto1());
		assertNotEquals(fondo(lista, 0), fondo(lista, 1));
	}

	@Test
	public void sinVentasLoDice() throws Exception
	{
		// Each test gets a fresh server, so client 1002 has no sales and the reply lists nothing.
		sesion("1002", "cajera", "5678");
		ListView lista = abrir();
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("AUN NO HAY REGISTROS DEL DIA", ((beanVentas) lista.getAdapter().getItem(0)).getTitulo());
	}
}
