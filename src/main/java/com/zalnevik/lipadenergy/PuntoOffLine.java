/*
 * Serializable holder with client and server id strings, the valori_punto string, last latitude
 * and longitude, and a list of image strings.
 */
package com.zalnevik.lipadenergy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PuntoOffLine implements Serializable {
	
	/**
	 * A fixed UID keeps serialized instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 897646L;
	
	public String id_client;
	public String id_server;
	public String valori_punto;
	public double last_lat;
	public double last_lon;
	
	List<String> lista_immagini = new ArrayList<String>();
}
