/*
 * Pairs an image name with its Bitmap; bmp stays null until a caller sets it.
 */
package com.zalnevik.lipadenergy;

import android.graphics.Bitmap;

public class cache_image
{
public String nome="";
public Bitmap bmp = null;
}
