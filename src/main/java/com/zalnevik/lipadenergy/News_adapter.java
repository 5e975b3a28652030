/*
 * Binds a list of News to l_news rows. Each row shows the item's date and text. When the item's
 * link is non-empty, the text turns blue, the internet icon is set, and tapping the row opens the
 * link with an ACTION_VIEW intent from the stored context. The list passed in is kept in mylist,
 * and getView reads items from it by position.
 */
package com.zalnevik.lipadenergy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class News_adapter extends ArrayAdapter<News>{
	List<News> mylist;
	Context mycontext;
	
	public News_adapter(Context _context, List<News> _mylist){
		super(_context,R.layout.l_news,_mylist);
		this.mycontext=_context;
		this.mylist=_mylist;		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		
		
	    // A fresh row is inflated on every call and any recycled convertView is ignored. That way
	    // a row never keeps the click listener, blue text or icon from a different item.
	    convertView = ((LayoutInflater)getContext().getSystemService(
	    		Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.l_news, parent, false);  
	    
	    
	    TextView txt_data= convertView.findViewById(R.id.txt_data);
	    txt_data.setText(mylist.get(position).data_inserimento);
	    
	    TextView txt_news = convertView.findViewById(R.id.txt_news);
	    txt_news.setText(mylist.get(position).testo);
	    
	    ImageView image = convertView.findViewById(R.id.image);
	    
	    // An empty link leaves the layout's default look and adds no click handler.
	    if(!mylist.get(position).link.equals("")){
	    	convertView.setOnClickListener(new View.OnClickListener() {
	              @Override
	              public void onClick(View v) {
	                 // position is final so the listener reads the link of the item this row was
	                 // built for.
	                 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mylist.get(position).link));
	                 mycontext.startActivity(browserIntent);
	                 
	                 }
	              });
	    	
	    	txt_news.setTextColor(Color.BLUE);
	    	
	    	image.setImageDrawable(mycontext.getResources().getDrawable( R.drawable.internet));
	    }

	    
        return convertView;
    }	
}
