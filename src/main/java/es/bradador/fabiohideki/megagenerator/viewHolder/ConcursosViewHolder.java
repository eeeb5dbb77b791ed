/*
 * Holds the views of one draw row in a RecyclerView list and lets the user copy that draw. The
 * constructor looks up the contest number, date and six ball TextViews once and registers the
 * holder as the row's context-menu listener. On a long press, onCreateContextMenu adds a "Copiar"
 * item. Clicking it reads the views' current texts, puts them on the clipboard and shows a toast,
 * so it copies whatever was last set on the views.
 */
package es.bradador.fabiohideki.megagenerator.viewHolder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import es.bradador.fabiohideki.megagenerator.R;

public class ConcursosViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener
{
     public TextView numero;
     public TextView data;
     public TextView bola1;
     public TextView bola2;
     public TextView bola3;
     public TextView bola4;
     public TextView bola5;
     public TextView bola6;
    
     /**
      * Used both to get the clipboard service and to show the toast, so it must be non-null.
      */
     private Context context;
    
    public ConcursosViewHolder(Context context, View itemView)
    {
        super(itemView);
        this.context = context;
        
        this.numero = (TextView) itemView.findViewById(R.id.item_concurso);
        this.data = (TextView) itemView.findViewById(R.id.item_data);
        this.bola1 = (TextView) itemView.findViewById(R.id.bola1);
        this.bola2 = (TextView) itemView.findViewById(R.id.bola2);
        this.bola3 = (TextView) itemView.findViewById(R.id.bola3);
        this.bola4 = (TextView) itemView.findViewById(R.id.bola4);
        this.bola5 = (TextView) itemView.findViewById(R.id.bola5);
        this.bola6 = (TextView) itemView.findViewById(R.id.bola6);

        // Without this registration a long press on the row opens no menu.
        itemView.setOnCreateContextMenuListener(this);
    }

    /**
     * Runs each time the menu opens, so a fresh item and click listener are built every time.
     */
    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        MenuItem copiar = menu.add("Copiar");
        copiar.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Older platforms only offer the plain-text clipboard API
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                    // The date is left out; for contest "1234" with balls 05, 12, 23, 34, 45, 56
                    // this yields "1234: 05-12-23-34-45-56".
                    clipboard.setText(numero.getText()  + ": " + bola1.getText() + "-" + bola2.getText()+ "-" + bola3.getText()+ "-" + bola4.getText()+ "-" + bola5.getText()+ "-" + bola6.getText());
                } else {
                    ClipData clip = ClipData.newPlainText("sorteio copiado", numero.getText() + ": " + bola1.getText() + "-" + bola2.getText()+ "-" + bola3.getText()+ "-" + bola4.getText()+ "-" + bola5.getText()+ "-" + bola6.getText());
                    clipboard.setPrimaryClip(clip);
                }
                Toast.makeText(context, "sorteio " + numero.getText() + " copiado", Toast.LENGTH_SHORT).show();

                // Returning true marks the click as handled, so no further menu-item handling
                // runs.
                return true;
            }
        });
    }

}
