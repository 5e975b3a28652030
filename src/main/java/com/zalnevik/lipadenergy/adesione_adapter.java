/*
 * Adapts a list of adesione records into rows of the l_adesioni layout, one row per record. Each
 * row shows the record's nome and its data prefixed with "Attivo dal". The detail image copies id,
 * deflat and deflon into Global, opens Home and finishes the hosting activity, so that activity
 * must be an Adesioni.
 */
package com.zalnevik.lipadenergy;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class adesione_adapter extends ArrayAdapter<adesione> {
    private final Context context;
    private final List<adesione> values;

    public adesione_adapter(Context context, List<adesione> values) {
        super(context, R.layout.l_adesioni, values);
        this.context = context;
        this.values = values;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call rather than reusing convertView; attachToRoot is
        // false because the list adds the row to parent itself.
        View rowView = inflater.inflate(R.layout.l_adesioni, parent, false);
        TextView nome_txt = rowView.findViewById(R.id.txt_nome);
        nome_txt.setText(values.get(position).nome);
        TextView txt_data = rowView.findViewById(R.id.txt_data);
        txt_data.setText("Attivo dal " + values.get(position).data);
        ImageView img_dettaglio = rowView.findViewById(R.id.imagedettaglio);
        img_dettaglio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Home reads its selection from these Global fields, so all three must be set
                // before startActivity.
                Global.id_adesione = values.get(position).id;
                Global.deflat = values.get(position).deflat;
                Global.deflon = values.get(position).deflon;
                // The cast in the next line throws ClassCastException if this adapter was built
                // with any context other than an Adesioni activity.
                context.startActivity(new Intent(context,Home.class));
                ((Adesioni)context).finish();
            }
        });
        return rowView;
    }


}
