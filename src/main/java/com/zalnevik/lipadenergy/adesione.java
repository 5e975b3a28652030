/*
 * Plain record for one membership row; every field starts as an empty string so the adapter can
 * read them without null checks.
 */
package com.zalnevik.lipadenergy;

public class adesione
{
    public String nome = "";
    public String data = "";
    public String id = "";
    public String deflat = "";
    public String deflon = "";
}
