/*
 * Stand-in for the company's recharge server, which can't be had here: a small working server
 * that speaks shared/PROTOCOLO.md (01/50 login, 10/60 recarga, 15/70 ventas del dia) on 127.0.0.1.
 * Its clients come from stubs/servidor/clientes.txt (codigo|usuario|clave|saldo); saldos, folios
 * and ventas live in memory while it runs.
 * Start it alone: java stubs/servidor/ServidorRecargas.java [puerto] [archivo de clientes]
 */
package servidor;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServidorRecargas implements Runnable, Closeable
{
	private static final char ETX = (char) 3;
	//codigos de telefonica que manda Utilerias.getTelefonica
	private static final Set<String> TELEFONICAS = Set.of("TL","MV","AT","IU","UN","NT","VG","CI","MT","TT","AL","AM","IN","PI");
	private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final String INCORRECTO = "Codigo, usuario o clave incorrectos";

	record Venta(LocalDate dia, String texto) {}

	static class Cliente
	{
		String usuario, clave;
		BigDecimal saldo;
		List<Venta> ventas = new ArrayList<>();
	}

	private final Map<String, Cliente> clientes = new HashMap<>();
	private final ServerSocket servidor = new ServerSocket();
	private int folio = 0;

	public ServidorRecargas(int puerto, Path archivo) throws IOException
	{
		for (String linea : Files.readAllLines(archivo))
		{
			String[] c = linea.split("\\|");
			if (c.length < 4)
				continue;
			Cliente cli = new Cliente();
			cli.usuario = c[1];
			cli.clave = c[2];
			cli.saldo = new BigDecimal(c[3]);
			clientes.put(c[0], cli);
		}
		servidor.setReuseAddress(true);
		servidor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto));
	}

	//una conexion por mensaje: una linea que termina en ETX, una respuesta que termina en ETX
	@Override
	public void run()
	{
		while (!servidor.isClosed())
		{
			try (Socket s = servidor.accept())
			{
				BufferedReader entrada = new BufferedReader(new InputStreamReader(s.getInputStream()));
				String linea = String.valueOf(entrada.readLine()).replace(String.valueOf(ETX), "").trim();
				PrintWriter salida = new PrintWriter(s.getOutputStream());
				salida.print(responder(linea) + ETX);
				salida.flush();
			} catch (IOException | RuntimeException e)
			{
				if (!servidor.isClosed())
					System.err.println("ServidorRecargas: " + e);
			}
		}
	}

	public String responder(String linea)
	{
		String[] c = linea.split("\\|", -1);
		Cliente cli = c.length > 3 ? clientes.get(c[1]) : null;
		boolean valido = cli != null && cli.usuario.equals(c[2]) && cli.clave.equals(c[3]);
		switch (c[0])
		{
			case "01": //acceso
				return valido ? "50|OK|" + cli.saldo + "|" : "50|NO|" + INCORRECTO + "|";
			case "10": //recarga: telefonica, monto, celular
				if (!valido)
					return "60|01|" + INCORRECTO + "|";
				if (c.length < 7 || !TELEFONICAS.contains(c[4]))
					return "60|02|Telefonica desconocida|";
				BigDecimal monto = new BigDecimal(c[5]);
				String venta = c[4] + "+" + c[5] + "+" + c[6] + "+";
				String fecha = LocalDateTime.now().format(FECHA);
				if (cli.saldo.compareTo(monto) < 0)
				{
					cli.ventas.add(new Venta(LocalDate.now(), venta + "FALLIDA+----+" + fecha));
					return "60|03|Saldo insuficiente: " + cli.saldo + "|";
				}
				cli.saldo = cli.saldo.subtract(monto);
				folio++;
				cli.ventas.add(new Venta(LocalDate.now(), venta + "EXITOSA+" + folio + "+" + fecha));
				return "60|00|" + folio + "|" + c[5] + "|" + cli.saldo + "|";
			case "15": //ventas del dia
				if (!valido)
					return "70|01|" + INCORRECTO + "|";
				StringBuilder sb = new StringBuilder("70|00|");
				for (Venta v : cli.ventas)
					if (v.dia().equals(LocalDate.now()))
						sb.append(v.texto()).append('*');
				return sb + "|";
			default:
				return "99|01|Mensaje desconocido|";
		}
	}

	@Override
	public void close() throws IOException
	{
		servidor.close();
	}

	public static void main(String[] args) throws IOException
	{
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 40011;
		Path archivo = Path.of(args.length > 1 ? args[1] : "stubs/servidor/clientes.txt");
		ServidorRecargas s = new ServidorRecargas(puerto, archivo);
		System.out.println("ServidorRecargas (stand-in) en 127.0.0.1:" + puerto);
		s.run();
	}
}
