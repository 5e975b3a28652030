/*
 * Simple record holding an id and an icona string, both defaulting to empty strings.
 */
package com.zalnevik.lipadenergy;

public class punto
{
public String id = "";
public String icona = "";
}
