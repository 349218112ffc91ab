/*
 * Sets the static client code and saldo, opens MenuActivity, then checks both labels and that each
 * button starts its screen; no server is needed because the menu reads only Utilerias.
 */
package mx.com.zenraria.magacell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest
{
	@Test
	public void muestraClienteYSaldoYAbreLasPantallas()
	{
		Utilerias.codigoCliente = "1001";
		Utilerias.saldoCliente = new BigDecimal("1480.5");
		MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
		assertEquals("Cliente: 1001", ((TextView) a.findViewById(R.id.lblCliente)).getText().toString());
		// 1480.5 through the pattern "$ #,###.00" gives $ 1,480.50, with a grouping comma and two
		// forced decimals.
		assertEquals("Saldo: $ 1,480.50", ((TextView) a.findViewById(R.id.lblSaldo)).getText().toString());
		a.findViewById(R.id.btnRecargas).performClick();
		assertEquals(RecargasActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.btnHistorial).performClick();
		assertEquals(HistorialActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
