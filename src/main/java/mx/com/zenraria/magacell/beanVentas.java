/*
 * Holds one row of the sales history: a title, three text lines and an int logo, set once in the
 * constructor and read only through getters; HistorialActivityTest reads titulo, texto1 and texto2
 * back from the list adapter.
 */
package mx.com.zenraria.magacell;

//Datos de una venta para mostrar en el listview del historial
public class beanVentas
{
	private String titulo;
	private String texto1;
	private String texto2;
	private String texto3;
	private int logo;

	public beanVentas(String titulo, String texto1, String texto2, String texto3, int logo)
	{
		this.titulo = titulo;
		this.texto1 = texto1;
		this.texto2 = texto2;
		this.texto3 = texto3;
		this.logo = logo;
	}

	public String getTitulo() { return titulo; }
	public String getTexto1() { return texto1; }
	public String getTexto2() { return texto2; }
	public String getTexto3() { return texto3; }
	public int getLogo() { return logo; }
}
