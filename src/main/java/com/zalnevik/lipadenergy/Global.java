/*
 * Process-wide static state: Login fills identity, trial flag and points, and Adesioni reads id
 * and id_interno for its query.
 */
package com.zalnevik.lipadenergy;

public final class Global {
	public static String id="";
	public static String username="";
	public static String id_interno="";
	public static String id_adesione="";
	public static String deflat="";
	public static String deflon="";
	public static boolean versione_di_prova=false;
	public static Integer punti_rimanenti=null;
	public static boolean work_offline=false;
}
