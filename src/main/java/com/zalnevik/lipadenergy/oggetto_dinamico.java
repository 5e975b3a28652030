/*
 * Bundles a type string and field name with an arbitrary object and an optional LinearLayout, both
 * null by default.
 */
package com.zalnevik.lipadenergy;

import android.widget.LinearLayout;

public class oggetto_dinamico
{
public String tipo;
public String nome_campo;
public Object oggetto = null;
public LinearLayout linearespanso = null;
}
