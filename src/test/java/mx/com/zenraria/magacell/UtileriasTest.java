/*
 * Plain JUnit tests of the static helpers in Utilerias: the literal-separator split, the turning
 * of the server's sales string into four-column rows, and the mapping of telefonica names to
 * two-letter codes.
 */
package mx.com.zenraria.magacell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class UtileriasTest
{
	@Test
	public void splitCortaEnElSeparadorLiteral()
	{
		// + and | are regex metacharacters, so these cases show that split treats the separator
		// literally.
		assertArrayEquals(new String[] {"TL", "20", "5512345678"}, Utilerias.split("TL+20+5512345678", "+"));
		// A trailing separator gives a final empty field, unlike String.split, which drops
		// trailing empties; an empty input gives no fields at all.
		assertArrayEquals(new String[] {"60", "00", "7", ""}, Utilerias.split("60|00|7|", "|"));
		assertEquals(0, Utilerias.split("", "*").length);
	}

	@Test
	public void setDatosVentasSinRegistros()
	{
		ArrayList<String[]> datos = Utilerias.setDatosVentas(new String[0]);
		assertEquals(1, datos.size());
		assertEquals("AUN NO HAY REGISTROS DEL DIA", datos.get(0)[0]);
	}

	@Test
	public void setDatosVentasHaceUnRenglonPorVenta()
	{
		// Each sale is telefonica+monto+celular+estado+folio+fecha followed by *, the same shape
		// the server's 70 reply builds.
		String[] sDat = Utilerias.split("TL+20+5512345678+EXITOSA+1+2026-12-18 10:00*TL+900+5512345678+FALLIDA+----+2026-12-18 10:05*", "*");
		ArrayList<String[]> datos = Utilerias.setDatosVentas(sDat);
		assertEquals(2, datos.size());
		assertArrayEquals(new String[] {"TL / 20 / 5512345678", "EXITOSA", "Folio: 1", "fecha: 2026-12-18 10:00"}, datos.get(0));
		assertEquals("FALLIDA", datos.get(1)[1]);
	}

	@Test
	public void getTelefonica()
	{
		assertEquals("AT", Utilerias.getTelefonica("AT&T"));
		assertEquals("PI", Utilerias.getTelefonica("PAQUETE ILIMITADO"));
		// Matching is exact, so a lower-case name gives s/d.
		assertEquals("s/d", Utilerias.getTelefonica("telcel"));
	}
}
