/*
 * Holds public static, non-final connection settings and a database version number that any class
 * can read or overwrite.
 */
package com.zalnevik.lipadenergy;

public class Utili

{

    static public String conn_url = "www.energyservice.example/service";
    static public String main_connection_url = "";
    static public int db_version = 1;



}
