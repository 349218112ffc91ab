/*
 * Static helpers and shared state for a client: a server port and address (the address can be
 * overridden by the magacell.servidor system property), mutable static session fields that start
 * at "0" or zero, and text utilities. The utilities pad or cut values to a fixed width, split text
 * on a separator, map carrier names to two-letter codes and format ten-digit numbers. The setDatos
 * methods break '+'-delimited records with split and drop the last piece, which is the empty piece
 * left when the text ends with '+'.
 */
package mx.com.zenraria.magacell;

import java.math.BigDecimal;
import java.util.ArrayList;

public class Utilerias {
	public static final int SERVERPORT = 40011;
	public static final String SERVER_IP = System.getProperty("magacell.servidor", "203.0.113.10");
	public static String codigoCliente  = "0";
	public static String usuarioCliente = "0";
	public static String passwdCliente  = "0";
	public static BigDecimal saldoCliente   = BigDecimal.ZERO;
	public static int selecReporte = 0;
	
	/**
	 * Pads or cuts the trimmed text to longitud. "I" pads on the left and keeps the rightmost
	 * characters; "D" pads on the right and keeps the leftmost. For example, fill(42,"0",5,"I")
	 * gives "00042".
	 */
	public static String fill(Object objeto, String caracter,int longitud, String lado) {

		StringBuffer res = new StringBuffer();
		String cadena = String.valueOf(objeto).trim();
		int len = cadena.length();
		// An exact-length value is returned as is, even when lado is invalid.
		if (len == longitud) {
			res.append(cadena);
		} else if (lado.equals("I")) {
			if (len < longitud) {
				for (int i = 0; i < longitud - len; i++)
					res.append(caracter);
				res.append(cadena);
			} else if (len > longitud)
				res.append(cadena.substring(len - longitud, len));
		} else
			if (lado.equals("D")) {
			if (len < longitud) {
				res.append(cadena);
				for (int i = 0; i < longitud - len; i++)
					res.append(caracter);
			} else if (len > longitud)
				res.append(cadena.substring(0, longitud));
		} else
			res.append("ERROR_LADO");
		return res.toString();
	}//fill

	/**
	 * Text with no separator gives an empty array, not a one-element array. "a+b+" gives
	 * {"a","b",""}.
	 */
	public static String[] split(String cadena, String caracter){
	    boolean encontrado = true;int cantidad = 0, posicion = 0, indicador = 0, k = 0, j = 0;

	    // cuenta las apariciones del separador
	    while(encontrado){
	        indicador = cadena.indexOf(caracter, posicion);
	        if(indicador != -1)
	            posicion = indicador + 1;
	        if((indicador != -1) && (cantidad <= cadena.length()))
	            cantidad++;
	        else
	            encontrado = false;
	    }
	    // There is one more piece than there are separators.
	    cantidad++;
	    String []palabras;
	    if(posicion > 0){
	        palabras = new String[cantidad];

	        // corta la cadena en cada separador
	        encontrado = true;
	        while(encontrado){
	            indicador = cadena.indexOf(caracter, 0);
	            if(indicador != -1){
	                palabras[k] = cadena.substring(0, indicador);
	                k++;
	            }
	            else{
	                // The remainder after the last separator becomes the final piece, which may be
	                // empty.
	                palabras[k] = cadena.substring(0, cadena.length());
	                k++;
	            }
	            if(indicador != -1)
	                cadena = cadena.substring(indicador + 1, cadena.length());
	            else
	                j = indicador;

	            if((k >= cantidad) || (j == -1))
	                encontrado = false;
	        }
	    }
	    else
	        palabras = new String[0];
	    return palabras;
	}//split
	
	/**
	 * Only exact, case-sensitive names match. Any other name gives "s/d".
	 */
	public static String getTelefonica(String telefonica){
		String sTele="s/d";
		if(telefonica.compareTo("TELCEL")==0){
			sTele="TL";
		}else if(telefonica.compareTo("MOVISTAR")==0){
			sTele="MV";
		}else if(telefonica.compareTo("AT&T")==0){
			sTele="AT";
		}else if(telefonica.compareTo("IUSACELL")==0){
			sTele="IU";
		}else if(telefonica.compareTo("UNEFON")==0){
			sTele="UN";
		}else if(telefonica.compareTo("NEXTEL")==0){
			sTele="NT";
		}else if(telefonica.compareTo("VIRGIN")==0){
			sTele="VG";
		}else if(telefonica.compareTo("CIERTO")==0){
			sTele="CI";
		}else if(telefonica.compareTo("MAZTIEMPO")==0){
			sTele="MT";
		}else if(telefonica.compareTo("TUENTI")==0){
			sTele="TT";
		}else if(telefonica.compareTo("ALO")==0){
			sTele="AL";
		}else if(telefonica.compareTo("AMIGO SIN LIMITE")==0){
			sTele="AM";
		}else if(telefonica.compareTo("INTERNET")==0){
			sTele="IN";
		}else if(telefonica.compareTo("PAQUETE ILIMITADO")==0){
			sTele="PI";
		}
			

		return sTele;
	}
		
	/**
	 * Needs at least ten characters, or substring throws. For example, "5512345678" becomes
	 * "55-1234-5678".
	 */
	public static String getSeparacion(String celular){
		String uno=celular.substring(0, 2);
		String dos=celular.substring(2, 6);
		String tres=celular.substring(6, 10);
		
		return uno+"-"+dos+"-"+tres;
	}
	
	/**
	 * Returns a single placeholder row of four columns.
	 */
	public static ArrayList<String[]> getDatosVentas(){
		ArrayList<String[]> datos=new ArrayList<String[]>();
		for(int i=0;i<=0;i++){
			String[] cad=new String[] {"SIN REGISTROS","","",""};
			datos.add(cad);
		}
		
		return datos;
	}
	
	/**
	 * With no records, returns a placeholder row. Otherwise each record must hold at least six '+'
	 * fields, and the last array element is skipped.
	 */
	public static ArrayList<String[]> setDatosVentas(String[] sDat){
		ArrayList<String[]> datos=new ArrayList<String[]>();
		String[] cads=null;
		if(sDat.length==0){
			String[] cad=new String[] {"AUN NO HAY REGISTROS DEL DIA","----","Folio:---- ","-----"};
			datos.add(cad);
		}else{
			for(int i=0;i<(sDat.length-1);i++){
				cads=split(sDat[i],"+");
				//aquie meto array_cad para 4 items
				String[] cad=new String[] {cads[0]+" / "+cads[1]+" / "+cads[2],cads[3],"Folio: " +cads[4] ,"fecha: "+cads[5]};
				System.out.println("arr_cad:"+cad);
				datos.add(cad);
			}
		}
		
		return datos;
	}
	
	/**
	 * The three header labels come first, followed by every split field except the last. Input
	 * without '+' yields only the headers.
	 */
	public static ArrayList<String> setDatosOperacion(String sDat){
		ArrayList<String> datos=new ArrayList<String>();
		datos.add("Operacion");
		datos.add("Monto");
		datos.add("Telefonica");
		String[] cads=split(sDat,"+");
		for(int i=0;i<(cads.length-1);i++){
			datos.add(cads[i]);
		}
		
		return datos;
	}
}
