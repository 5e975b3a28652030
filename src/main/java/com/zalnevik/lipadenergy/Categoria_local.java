/*
 * Holds two public strings, id and campi_json_return, both starting empty.
 */
package com.zalnevik.lipadenergy;

public class Categoria_local{
	public String id="";
	public String campi_json_return = "";
}
