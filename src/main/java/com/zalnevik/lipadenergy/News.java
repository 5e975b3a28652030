/*
 * Plain data for one news item, filled by Login.completato_news and shown by News_adapter.
 */
package com.zalnevik.lipadenergy;

public class News {
	public String testo="";
	public String link="";
	public String type="";
	public String data_inserimento="";
}
