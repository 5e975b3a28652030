package com.zalnevik.lipadenergy;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class Home extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);

		//Adesione scelta in Adesioni
		TextView txt_adesione = findViewById(R.id.txt_adesione);
		txt_adesione.setText("Adesione " + Global.id_adesione + "\nPosizione: " + Global.deflat + ", " + Global.deflon);
	}
}
