/*
 * Binds a list of Concurso records to RecyclerView rows inflated from item_concurso, writing each
 * contest's zero-padded number, its date and its six drawn numbers into a ConcursosViewHolder. The
 * list is held by reference, so removeItem changes the caller's list and notifies the view, while
 * setListaConcursos swaps the list without any notification.
 */
package es.bradador.fabiohideki.megagenerator.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.bradador.fabiohideki.megagenerator.R;
import es.bradador.fabiohideki.megagenerator.model.Concurso;
import es.bradador.fabiohideki.megagenerator.viewHolder.ConcursosViewHolder;

import java.util.List;

public class ListaConcursosAdapter extends RecyclerView.Adapter<ConcursosViewHolder>{
    private List<Concurso> itens;
    private Context context;

    public ListaConcursosAdapter(Context context, List<Concurso> concursos) {
        this.context = context;
        this.itens = concursos;
    }

    @Override
    public ConcursosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_concurso, parent, false);
        ConcursosViewHolder viewHolder = new ConcursosViewHolder(context, view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ConcursosViewHolder viewHolder, int position) {
        Concurso concurso = itens.get(position);

        // %04d pads to four digits, so contest 7 shows as "0007"; numbers above 9999 keep all
        // their digits.
        viewHolder.numero.setText(String.format("%04d", concurso.getNumero()));
        viewHolder.data.setText(concurso.getData());
        // The stored dezenas string must hold at least six values separated by "-", as in
        // "04-15-23-31-42-58"; fewer parts throw ArrayIndexOutOfBoundsException on the lines
        // below.
        String[] dezenas = concurso.getDezenas().split("-");
        viewHolder.bola1.setText(dezenas[0]);
        viewHolder.bola2.setText(dezenas[1]);
        viewHolder.bola3.setText(dezenas[2]);
        viewHolder.bola4.setText(dezenas[3]);
        viewHolder.bola5.setText(dezenas[4]);
        viewHolder.bola6.setText(dezenas[5]);
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the contest number as the row id.
        return itens.get(position).getNumero();
    }

    public void setListaConcursos(List<Concurso> itens) {
        this.itens = itens;
    }

    public Concurso removeItem(int position) {
        final Concurso item = itens.remove(position);
        notifyItemRemoved(position);
        return item;
    }
}
